/*
 * Shows and edits the signed-in user's profile: avatar, nickname, WeChat ID, masked phone, sex,
 * address, signature and industry tags, all read from the UserMessage singleton. On create it
 * fills the views from that cache, then posts a request for per-period limits and reward amounts,
 * stores them through saveLimitData and shows a red amount beside each of the avatar, nickname and
 * WeChat rows that is still unfilled, with their sum in a banner. An avatar change runs from the
 * picker through onActivityResult (request 188) to an Aliyun OSS upload, then a profile-update
 * POST, then a cache update and bus event 22. Text fields are edited in other activities started
 * for result and written back to views and cache in onActivityResult, while sex is picked on an
 * in-page overlay. Between onCreate and onDestroy the activity is registered on the event bus,
 * where codes 33, 8143 and 8144 refresh tags or clear rewards.
 */
package com.weltano.moment.Main.Me.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Model.IndustryTag;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.ALiYunOSS.GetOSSObjectKey;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.PermissionsChecker;
import com.weltano.moment.Utils.PictureAndVideo.ChoosePictureOrVideo;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.DatePicker.OnConfirmeListener;
import com.weltano.moment.View.LoadingDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener, with onClick dispatching on view id, and as the OnConfirmeListener
 * whose result method receives a date string.
 */
public class UserInfoActivity2 extends AppCompatActivity implements View.OnClickListener, OnConfirmeListener {
    private static final int REQUEST_ONE_PIC_CODE = 1;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to know which
     * view and cache field the returned "user_message" extra belongs to.
     */
    private static final int UPDATE_USER_NAME = 2;
    private static final int UPDATE_USER_WX = 3;
    private static final int UPDATE_USER_AGENCY_TYPE = 4;
    private static final int UPDATE_USER_AGENCY_BRAND = 5;
    private static final int UPDATE_USER_SEX = 6;
    private static final int UPDATE_USER_WORK_EXP = 7;
    private static final int UPDATE_USER_EDU_EXP = 8;
    private static final int UPDATE_USER_HOMETOWN = 9;
    private static final int UPDATE_USER_BIRTHDAY = 10;
    private static final int UPDATE_USER_ADDRESS = 11;
    private static final int UPDATE_USER_SIGN = 12;
    private TextView mTvTitle;
    private HeadImageView mImgUserHead;
    private TextView mTvName, mTvWx, mTvTel, mTvIndustry, mTvSex, mTvAddress, mTvSign;
    private RelativeLayout sexLayout;
    private RelativeLayout nameLayout;
    private LoadingDialog loadingDialog;
    private FrameLayout mFlcontainer;
    /**
     * Passed to the picker as the current selection and replaced by the picker's returned list in
     * onActivityResult.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private PermissionsChecker permissionsChecker;
    /**
     * Both permissions are checked with lacksPermissions before the image picker is opened, in
     * onClick and in onResume.
     */
    private String[] Permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Set false by onRequestPermissionsResult when any permission is denied; the next onResume
     * then skips the picker check once and sets it back to true.
     */
    private boolean isRequireCheck = true;
    /**
     * onResume opens the picker only while this is true and no permission is missing, and clears
     * it right after opening.
     */
    private boolean isCanUpdateHead = false;
    private String imageUrl;
    /**
     * Cached tag text; when it is empty, initData fetches the tags from the server.
     */
    private String industryTags;
    //相关奖励数据
    private static final int PERMISSION_REQUEST_CODE = 1;
    private TextView mTvReviseHead, mTvReviseName, mTvReviseWXNumber, mTvAllRebate;
    /**
     * Reward amounts held as decimal strings; initShow sets each one to "0" once its label is
     * hidden, so the banner sum can always run Double.parseDouble on all three.
     */
    private String exAvaterGain;
    private String exNicknameGain;
    private String exWechatGain;
    /**
     * Snapshot of cached profile values taken after the limits load; initShow uses them to decide
     * whether a field still counts as unfilled.
     */
    private String headUrl;
    private String wxNumber;
    private String nickName;

    /**
     * Order matters: initViews must find the views before initData and the limits callback write
     * to them, and the EventBus registration here pairs with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info2);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        permissionsChecker = new PermissionsChecker(this);
        EventManager.register(this);
        // The result is set up front, so the caller gets ME_USER_INFO_RESULT_CODE however the
        // screen is closed.
        setResult(Constant.ME_USER_INFO_RESULT_CODE, new Intent());
        initViews();
        initData();
        getLimitData();
    }

    /**
     * Shows a loading dialog and POSTs to the limit-data endpoint; the content container is made
     * visible in both callbacks, so it appears once the request ends either way. A non-200 code,
     * empty data or a null user leaves the reward labels untouched.
     */
    private void getLimitData() {
        // A local dialog, separate from the field, so this request's dismiss cannot close a dialog
        // opened by a submit.
        final LoadingDialog loadingDialog = new LoadingDialog(this, "正在加载");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.UserInfoUrl + Urls.getLimitData,
                new VolleyResultCallBack() {

                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        mFlcontainer.setVisibility(View.VISIBLE);
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                            UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                            if (null != user) {
                                saveLimitData(user);
                                // Read after saveLimitData, so the reward amounts are the ones
                                // just stored from this response, while the profile values come
                                // from the existing cache.
                                headUrl = UserMessage.getInstance().GetImageUrl();
                                wxNumber = UserMessage.getInstance().GetWxNum();
                                nickName = UserMessage.getInstance().GetNickName();
                                exAvaterGain = UserMessage.getInstance().getExAvaterGain();
                                exNicknameGain = UserMessage.getInstance().getExNicknameGain();
                                exWechatGain = UserMessage.getInstance().getExWechatGain();
                                initShow();
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        mFlcontainer.setVisibility(View.VISIBLE);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /** 保存各个接口的调用次数信息（登录后主页也加载它） */
    public static void saveLimitData(UserBean user) {
        UserMessage.getInstance().setExAvaterGain(user.getExAvaterGain());
        UserMessage.getInstance().setExNicknameGain(user.getExNicknameGain());
        UserMessage.getInstance().setExWechatGain(user.getExWechatGain());
        //保存领取红包的周期
        try {
            // If storing the period throws, "0" is stored instead and the rest of the fields are
            // still saved.
            UserMessage.getInstance().setObtainRedPackageUnitTime(user.getObtainPeriod());
        } catch (Exception e) {
            UserMessage.getInstance().setObtainRedPackageUnitTime("0");
        }
        //保存每个周期可领取多少次普通红包
        UserMessage.getInstance().setCanObtainRedPackageCountUnitTime(user.getTimesPerPeriod());
        //保存每个周期可领取多少次钻石红包
        UserMessage.getInstance().setDiamondCanObtainRedPackageCountUnitTime(user.getDiamondTimesPerPeriod());
        //保存发布红包的最小金额
        UserMessage.getInstance().setPublishRedPackageAmount(user.getMinAmount());
        //保存上次领取红包的时间
        UserMessage.getInstance().setLastObtainPeriod(user.getLastObtainDateTime());
        //保存已经领取了多少次
        UserMessage.getInstance().setAlreadyObtainRedPackageCountUnitTime(user.getPeriodInCount());
    }

    /**
     * After a return from the permission dialog with everything granted and isCanUpdateHead set,
     * the single-image picker opens and the flag is cleared so it opens only once. When the last
     * request was denied, isRequireCheck is false: this resume skips the check and resets the flag
     * so the next resume checks again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            if (isCanUpdateHead && !permissionsChecker.lacksPermissions(Permissions)) {
                ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this,
                        PictureMimeType.ofImage(),
                        true, selectMedia);
                isCanUpdateHead = false;
            }
        } else {
            isRequireCheck = true;
        }
    }

    /**
     * Runtime permission requests exist only from API 23 on; below that nothing is requested. The
     * answer arrives in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, Permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Records in isRequireCheck whether every permission was granted, for the next onResume to
     * read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSION_REQUEST_CODE is 1. REQUEST_ONE_PIC_CODE is also 1, so the
        // two codes cannot be told apart here.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (permissionsChecker.hasAllPermission(grantResults))
                isRequireCheck = true;
            else
                isRequireCheck = false;
        }
    }

    /**
     * Caches view references; it must run before any method that sets text. The loadingDialog
     * field created here is replaced later in SubmitUserHead2ALiYun.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在提交");
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("个人资料");
        mImgUserHead = (HeadImageView) findViewById(R.id.modify_user_info_head_img);
        mTvName = (TextView) findViewById(R.id.user_info_name);
        mTvWx = (TextView) findViewById(R.id.user_info_wx);
        mTvTel = (TextView) findViewById(R.id.user_info_tel);
        mTvSex = (TextView) findViewById(R.id.user_info_sex);
        mTvAddress = (TextView) findViewById(R.id.user_info_address);
        mTvSign = (TextView) findViewById(R.id.user_info_sign);
        mTvIndustry = (TextView) findViewById(R.id.user_info_industry);
        sexLayout = (RelativeLayout) findViewById(R.id.user_info_sex_layout);
        nameLayout = (RelativeLayout) findViewById(R.id.modify_user_info_name_relative_layout);
        mFlcontainer = (FrameLayout) findViewById(R.id.frame_layout_container);
        mTvReviseHead = (TextView) findViewById(R.id.revise_head_rebate);
        mTvReviseName = (TextView) findViewById(R.id.revise_name_rebate);
        mTvReviseWXNumber = (TextView) findViewById(R.id.revise_weixin_number_rebate);
        mTvAllRebate = (TextView) findViewById(R.id.revise_all_rebate);
    }


    /**
     * Fills the views from the cached profile. The avatar falls back to the default image while
     * loading, for an empty URI and on failure. Tags come from the cache, or from getIndustryTags
     * asynchronously when the cache is empty.
     */
    private void initData() {
        industryTags = UserMessage.getInstance().getIndustryTag();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))// 设置图片下载期间显示的图片
                .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))// 设置图片加载或解码过程中发生错误显示的图片
                .build();
        ImageLoader.getInstance().displayImage(UserMessage.getInstance().GetImageUrl(), mImgUserHead, options);
        mTvName.setText(UserMessage.getInstance().GetNickName());
        // Masks the characters at index 3 to 6, so "13812345678" becomes "138****5678", and
        // "12345" becomes "123****" because the end index is clamped to the length. A number
        // shorter than three characters makes replace throw, and a null makes the constructor
        // throw; both are caught and the raw value is shown.
        try {
            StringBuilder strBuilder = new StringBuilder(UserMessage.getInstance().GetUserTel());
            strBuilder.replace(3, 7, "****");
            mTvTel.setText(strBuilder.toString());
        } catch (Exception e) {
            mTvTel.setText(UserMessage.getInstance().GetUserTel());
        }
        mTvIndustry.setText(UserMessage.getInstance().getIndustryTag());
        mTvWx.setText(UserMessage.getInstance().GetWxNum());
        mTvSex.setText(UserMessage.getInstance().GetUserSex());
        mTvAddress.setText(UserMessage.getInstance().GetAddress());
        mTvSign.setText(UserMessage.getInstance().GetSignature());

        if (TextUtils.isEmpty(industryTags)) {
            getIndustryTags();
        } else {
            mTvIndustry.setText(industryTags);
        }
    }

    /**
     * For each reward, an amount of "0" or empty hides the label. Otherwise the label shows
     * "<amount>元" in red only while the field is unfilled: no avatar URL, a nickname that is empty
     * or starts with "new_user", or an empty WeChat ID. Every hidden case resets the amount to "0"
     * so the banner sums only rewards still open. Example: avatar "1.5", nickname "2", WeChat "0",
     * no avatar and nickname "new_user01" give 3.50元.
     */
    private void initShow() {
        if ("0".equals(exAvaterGain) || TextUtils.isEmpty(exAvaterGain)) {
            mTvReviseHead.setVisibility(View.GONE);
            exAvaterGain = "0";
        } else {
            if (TextUtils.isEmpty(headUrl)) {
                mTvReviseHead.setText(exAvaterGain + "元");
                // 获取本应用 resources 的实例
                Resources res = getResources();
                // 获取 res 中定义的 color
                int mColor = res.getColor(R.color.color_f2274d);
                mTvReviseHead.setTextColor(mColor);
                mTvReviseHead.setVisibility(View.VISIBLE);
            } else {
                mTvReviseHead.setVisibility(View.GONE);
                exAvaterGain = "0";
            }
        }
        if ("0".equals(exNicknameGain) || TextUtils.isEmpty(exNicknameGain)) {
            mTvReviseName.setVisibility(View.GONE);
            exNicknameGain = "0";
        } else {
            // A nickname starting with "new_user" is treated like an empty one, so the nickname
            // reward still shows.
            if (TextUtils.isEmpty(nickName) || nickName.startsWith("new_user")) {
                mTvReviseName.setText(exNicknameGain + "元");
                // 获取本应用 resources 的实例
                Resources res = getResources();
                // 获取 res 中定义的 color
                int mColor = res.getColor(R.color.color_f2274d);
                mTvReviseName.setTextColor(mColor);
                mTvReviseName.setVisibility(View.VISIBLE);
            } else {
                mTvReviseName.setVisibility(View.GONE);
                exNicknameGain = "0";
            }
        }
        if ("0".equals(exWechatGain) || TextUtils.isEmpty(exWechatGain)) {
            mTvReviseWXNumber.setVisibility(View.GONE);
            exWechatGain = "0";
        } else {
            if (TextUtils.isEmpty(wxNumber)) {
                mTvReviseWXNumber.setText(exWechatGain + "元");
                // 获取本应用 resources 的实例
                Resources res = getResources();
                // 获取 res 中定义的 color
                int mColor = res.getColor(R.color.color_f2274d);
                mTvReviseWXNumber.setTextColor(mColor);
                mTvReviseWXNumber.setVisibility(View.VISIBLE);
            } else {
                mTvReviseWXNumber.setVisibility(View.GONE);
                exWechatGain = "0";
            }
        }
        // The banner hides only when all three amounts have been set to "0" above; a non-numeric
        // amount would make parseDouble throw below.
        if ("0".equals(exAvaterGain) && "0".equals(exNicknameGain) && "0".equals(exWechatGain)) {
            mTvAllRebate.setVisibility(View.GONE);
        } else {
            mTvAllRebate.setVisibility(View.VISIBLE);
            double money = Double.parseDouble(exAvaterGain) + Double.parseDouble(exNicknameGain) + Double.parseDouble(exWechatGain);
            // The pattern always gives at least one integer digit and exactly two decimals, e.g.
            // 0.5 becomes "0.50" and 3.456 becomes "3.46".
            DecimalFormat df = new DecimalFormat("######0.00");
            mTvAllRebate.setText("完善资料，可得平台奖励" + df.format(money) + "元!");
        }
    }

    /**
     * POSTs the tag request with Params.getUserTags("0"). Only a 200 code with data parsed as a
     * non-empty JSON array updates the UI; a parse error, an empty array or a network failure
     * leaves the current text as it is.
     */
    private void getIndustryTags() {
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.UserInfoUrl + Urls.getUserTags,
                Params.getUserTags("0"),
                new VolleyResultCallBack() {

                    @Override
                    public void Success(String result) {
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                            JSONArray array = null;
                            try {
                                array = JSON.parseArray(response.getData());
                            } catch (Exception e) {
                                return;
                            }

                            if (null != array && !array.isEmpty()) {
                                updateIndustryTagsUI(array);
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {

                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Joins the non-empty tag names with "、" for display and collects them into a JSONArray for
     * the cache; e.g. names "A", "", "B" show "A、B" and cache ["A","B"].
     */
    private void updateIndustryTagsUI(JSONArray array) {
        if (null == array || array.isEmpty())
            return;
        StringBuilder sb = new StringBuilder();
        JSONArray array1 = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            JSONObject obj = array.getJSONObject(i);
            IndustryTag tag = JSON.parseObject(obj.toString(), IndustryTag.class);
            if (!TextUtils.isEmpty(tag.getTagName())) {
                sb.append(tag.getTagName()).append("、");
                array1.add(tag.getTagName());
            }
        }
        // The cache is written only when at least one name was found, so a list of empty names
        // never clears it.
        if (!array1.isEmpty())
            UserMessage.getInstance().setIndustryTag(array1);
        if (sb.length() != 0) {
            // Drops the trailing "、" left by the loop.
            sb = sb.deleteCharAt(sb.length() - 1);
            mTvIndustry.setText(sb);
        }
    }


    /**
     * Replaces the field dialog, so the callbacks of SubmitUserHead2Server dismiss this same
     * dialog. The object key is derived from imageUrl. On success the remote URL is handed on and
     * the dialog stays open; on failure it is dismissed with a message.
     */
    private void SubmitUserHead2ALiYun() {
        loadingDialog = new LoadingDialog(this, "正在提交");
        loadingDialog.show();
        ALiYunOssConfig.getInstance(this).UploadFile(GetOSSObjectKey.getUserHeadObjectKey(imageUrl), imageUrl, new ALiYunOssConfig.UploadFileCallBack() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long l, long l1) {

            }

            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String url, int position) {
                SubmitUserHead2Server(url);
            }

            @Override
            public void onFail(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1, String s) {
                WarnMessage.ShowMessage(UserInfoActivity2.this, "上传头像失败");
                if (null != loadingDialog)
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Sends a UserBean with only the avatar set to the change-info endpoint. On code 200 it clears
     * the avatar reward and recomputes the banner, shows the new avatar, stores the remote URL and
     * posts event 22. On any other code the server's message is shown, or a generic one when it is
     * empty.
     */
    private void SubmitUserHead2Server(final String url) {
        UserBean userInfo = new UserBean();
        userInfo.setAvater(url);
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.UserInfoUrl + Urls.ChangeUserInfo,
                Params.ChangeUserInfo(userInfo),
                new VolleyResultCallBack() {

                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            WarnMessage.ShowMessage(UserInfoActivity2.this, "设置头像成功");
                            //修改头像成功,取消相关奖励提示信息
                            mTvReviseHead.setVisibility(View.GONE);
                            exAvaterGain = "0";
                            initShow();

                            ImageLoader
                                    .getInstance()
                                    .displayImage(
                                            "file://" + imageUrl,
                                            mImgUserHead);
                            UserMessage.getInstance().setImageUrl(url);

                            // Posts code 22 on the bus; this activity's own handler ignores 22 and
                            // falls to its default case.
                            EventManager.post(22, new PostEvent());
                        } else {
                            if (TextUtils.isEmpty(response.getMsg()))
                                WarnMessage.ShowMessage(UserInfoActivity2.this, "设置头像失败");
                            else
                                WarnMessage.ShowMessage(UserInfoActivity2.this, response.getMsg());
                        }

                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(UserInfoActivity2.this, error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }

    /**
     * Codes come from onClick: "1" for the man button and "2" for the woman button. On success the
     * label is "女" for "2" and "男" for anything else, and the raw code goes to the cache.
     */
    private void ChangeUserSex(final String sex) {
        final LoadingDialog loadingDialog = new LoadingDialog(this, "正在提交");
        loadingDialog.show();
        UserBean userInfo = new UserBean();
        userInfo.setSex(sex);
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.UserInfoUrl + Urls.ChangeUserInfo,
                Params.ChangeUserInfo(userInfo),
                new VolleyResultCallBack() {

                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            WarnMessage.ShowMessage(UserInfoActivity2.this, "设置性别成功");
                            if ("2".equals(sex))
                                mTvSex.setText("女");
                            else
                                mTvSex.setText("男");
                            UserMessage.getInstance().setUserSex(sex);
                        } else {
                            if (TextUtils.isEmpty(response.getMsg()))
                                WarnMessage.ShowMessage(UserInfoActivity2.this, "设置性别失败");
                            else
                                WarnMessage.ShowMessage(UserInfoActivity2.this, response.getMsg());
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(UserInfoActivity2.this, error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }


    /**
     * Dispatches on view id. The edit rows start ModifyUserInfoActivity with a "type" extra and
     * the current value under the matching key. The sex row only shows the overlay; its man and
     * woman buttons hide it and submit, while its background and cancel button just hide it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back explicitly starts MainActivity and finishes, instead of just popping this
                // screen.
                Intent it = new Intent(this, MainActivity.class);
                startActivity(it);
                finish();
                break;
            case R.id.modify_user_info_head_layout:
                isCanUpdateHead = false;
                // With every permission held the picker opens at once; otherwise only the
                // permission request is made here.
                if (permissionsChecker.lacksPermissions(Permissions))
                    requestPermission();
                else {
                    ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this,
                            PictureMimeType.ofImage(),
                            true, selectMedia);
                }
                break;
            case R.id.modify_user_info_head_img:
                // Tapping the image opens the picker only when no avatar URL is cached; otherwise
                // it opens the full-size viewer at index 0 with the same URL passed twice.
                String image = UserMessage.getInstance().GetImageUrl();
                if (TextUtils.isEmpty(image)) {
                    isCanUpdateHead = false;
                    if (permissionsChecker.lacksPermissions(Permissions))
                        requestPermission();
                    else {
                        ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this,
                                PictureMimeType.ofImage(),
                                true, selectMedia);
                    }
                } else {
                    Intent2LookBigPic.toLookBigPic(UserInfoActivity2.this, mImgUserHead, 0, image, image);
                }
                break;
            case R.id.modify_user_info_name_layout:
                Intent intent2 = new Intent(this, ModifyUserInfoActivity.class);
                intent2.putExtra("type", "name");
                intent2.putExtra("name", UserMessage.getInstance().GetNickName());
                startActivityForResult(intent2, UPDATE_USER_NAME);
                break;
            case R.id.modify_user_info_wx_layout:
                Intent intent_to_modify_wx = new Intent(this, ModifyUserInfoActivity.class);
                intent_to_modify_wx.putExtra("type", "wx");
                intent_to_modify_wx.putExtra("wx", UserMessage.getInstance().GetWxNum());
                startActivityForResult(intent_to_modify_wx, UPDATE_USER_WX);
                break;
            case R.id.modify_user_info_sex_layout:
                sexLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.modify_user_info_agency_brander_layout:
                Intent intent = new Intent(this, IndustryListActivity.class);
                startActivityForResult(intent, Constant.ADD_INDUSTRY_REQUEST_CODE);
                break;
            case R.id.modify_user_info_address_layout:
                Intent intent11 = new Intent(UserInfoActivity2.this, UserInfoAddressActivity.class);
                startActivityForResult(intent11, UPDATE_USER_ADDRESS);
                break;

            case R.id.modify_user_info_sign_layout:
                Intent intent12 = new Intent(UserInfoActivity2.this, ModifyUserInfoActivity.class);
                intent12.putExtra("type", "sign");
                intent12.putExtra("sign", UserMessage.getInstance().GetSignature());
                startActivityForResult(intent12, UPDATE_USER_SIGN);
                break;
            case R.id.user_info_sex_layout:
                sexLayout.setVisibility(View.GONE);
                break;
            case R.id.user_info_sex_man:
                sexLayout.setVisibility(View.GONE);
                ChangeUserSex("1");
                break;
            case R.id.user_info_sex_woman:
                sexLayout.setVisibility(View.GONE);
                ChangeUserSex("2");
                break;
            case R.id.user_info_sex_cancel:
                sexLayout.setVisibility(View.GONE);
                break;
            // Opens the same name editor as the name row, and also hides this layout.
            case R.id.modify_user_info_name_relative_layout:
                Intent intent3 = new Intent(this, ModifyUserInfoActivity.class);
                intent3.putExtra("type", "name");
                intent3.putExtra("name", UserMessage.getInstance().GetNickName());
                startActivityForResult(intent3, UPDATE_USER_NAME);
                nameLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Parses a date in the form yyyy年MM月dd日 and formats it as yyyy-MM-dd; input in any other form
     * throws ParseException, which is only logged.
     */
    @Override
    public void result(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        Date date2 = null;
        try {
            date2 = sdf.parse(date);
            simpleDate.format(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * resultCode is not checked, so any non-null data is applied. Each handled case breaks, and so
     * reaches super, only when data is present; null data returns early and skips super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //单图照片
            case 188:
                if (data != null) {
                    selectMedia.clear();
                    // The returned list replaces the old one; clear only empties the previous list
                    // object.
                    selectMedia = PictureSelector.obtainMultipleResult(data);
                    //修改头像
                    if (!selectMedia.isEmpty()) {
                        LocalMedia media = selectMedia.get(0);
                        if (null == media && !TextUtils.isEmpty(media.getPath())) {
                            WarnMessage.ShowMessage(this, "选择头像失败，请重新选择");
                            return;
                        }
                        // Path choice: cropped but not compressed uses the crop path, any
                        // compressed image uses the compress path, and otherwise the original path
                        // is used. Cropped and compressed together takes the second branch. An
                        // empty path leaves the previous imageUrl in place.
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过
                            String path = media.getCutPath();
                            if (!TextUtils.isEmpty(path))
                                imageUrl = path;
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            String path = media.getCompressPath();
                            if (!TextUtils.isEmpty(path))
                                imageUrl = path;
                        } else {
                            String path = media.getPath();
                            if (!TextUtils.isEmpty(path))
                                imageUrl = path;
                        }
                        // Starts the upload chain; the break then lets super run.
                        SubmitUserHead2ALiYun();
                        break;
                    }
                }
                // Reached when there is no data or the selection is empty; super is skipped.
                return;
            case UPDATE_USER_NAME:
                if (data != null) {
                    mTvName.setText(data.getStringExtra("user_message"));
                    UserMessage.getInstance().setNickName(data.getStringExtra("user_message"));
                    break;
                }
                return;
            case UPDATE_USER_WX:
                if (data != null) {
                    mTvWx.setText(data.getStringExtra("user_message"));
                    UserMessage.getInstance().setWxNum(data.getStringExtra("user_message"));
                    break;
                }
                return;
            case Constant.ADD_INDUSTRY_REQUEST_CODE:
                if (data != null) {
                    // Only the view is updated here; the tag cache is not written in this handler.
                    mTvIndustry.setText(data.getStringExtra("industry_tag"));
                    break;
                }
                return;
            case UPDATE_USER_ADDRESS:
                if (data != null) {
                    mTvAddress.setText(data.getStringExtra("user_message"));
                    UserMessage.getInstance().setAddress(data.getStringExtra("user_message"));
                    break;
                }
                return;
            case UPDATE_USER_SIGN:
                if (data != null) {
                    mTvSign.setText(data.getStringExtra("user_message"));
                    UserMessage.getInstance().setSignature(data.getStringExtra("user_message"));
                    break;
                }
                return;
            default:
                break;
        }
        // Reached for handled cases that had data and for request codes not listed above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The unregister pairs with the register in onCreate, so no events reach the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    /**
     * Runs on the main thread, so views can be changed here. Code 33 refetches tags; 8143 and 8144
     * zero the nickname and WeChat rewards and recompute the banner. The avatar reward is cleared
     * directly in SubmitUserHead2Server instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent postEvet) {
        switch (postEvet.what) {
            case 33://刷新行业
                getIndustryTags();
                break;
            case 8143:
                mTvReviseName.setVisibility(View.GONE);
                exNicknameGain = "0";
                initShow();
                break;
            case 8144:
                mTvReviseWXNumber.setVisibility(View.GONE);
                exWechatGain = "0";
                initShow();
                break;
            default:
                break;
        }
    }

    /**
     * Back opens MainActivity and finishes, like the back button, and the key is then still passed
     * to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(UserInfoActivity2.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
