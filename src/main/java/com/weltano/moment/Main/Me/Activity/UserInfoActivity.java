/*
 * Shows the user profile held in the UserMessage singleton (avatar, nickname, WeChat ID, phone,
 * sex, industry tags, address, signature) and lets each field be changed. Nickname, WeChat ID,
 * address, signature and industry are edited in child activities started with
 * startActivityForResult; onActivityResult shows the returned text and, except for industry,
 * writes it back to UserMessage. Sex and avatar are submitted to the user-info endpoint from here;
 * the avatar first needs storage and camera permission, then goes through the picture selector and
 * an Aliyun OSS upload, and the returned URL is what reaches the server. initShow derives the
 * per-field and total reward labels from the gain strings; server successes and event-bus messages
 * zero a gain and run initShow again.
 */
package com.weltano.moment.Main.Me.Activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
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
 * Handles clicks for the profile rows and the sex overlay by view id in onClick, and receives the
 * date picker's confirmation through result.
 */
public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener ,
    OnConfirmeListener {
    private TextView mTvTitle;
    private TextView mTvName,mTvWx,mTvSex,mTvAddress,mTvReviseHead,mTvReviseName,
            mTvReviseWXNumber,mTvAllRebate;
    private RelativeLayout sexLayout;
    private HeadImageView mImgUserHead;
    /**
     * Shared progress dialog; SubmitUserHead2ALiYun replaces it before each upload, and the upload
     * and server callbacks dismiss whichever instance the field holds when they run.
     */
    private LoadingDialog loadingDialog;
    /**
     * 请求状态码
     */
    private static final int REQUEST_ONE_PIC_CODE = 1;
    /**
     * Request codes for the edit screens; the ones passed to startActivityForResult are matched
     * again in onActivityResult to decide which label and UserMessage field to update.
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

    private TextView mTvIndustry;
    private TextView mTvSign;
    private TextView mTvTel;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed, so a newer instance's reference is not wiped.
     */
    private static UserInfoActivity userInfoActivity;
    /**
     * Cached tag text from UserMessage; when empty, initData fetches the tags from the server
     * instead.
     */
    private String industryTags;
    /**
     * Replaced with the picker's result list each time a picture comes back under request code
     * 188.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Local file path of the chosen avatar; it feeds the OSS object key, the upload itself and the
     * local preview after the server accepts the new URL.
     */
    private String imageUrl;

    /**
     * Gain strings are the reward amounts; initShow rewrites a gain to "0" once its field is
     * filled, so only pending rewards count. The other three are snapshots taken in initData, and
     * initShow reads them rather than the live UserMessage values.
     */
    private String exAvaterGain,exNicknameGain,exWechatGain,wxNumber,nickName,headUrl;

    private PermissionsChecker permissionsChecker;
    /**
     * Matched in onRequestPermissionsResult; both storage and camera must be granted before the
     * picture picker is opened.
     */
    private static final int PERMISSION_REQUEST_CODE = 1; // 权限请求码
    private String[] Permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}; // 需要的权限
    /**
     * Made false after a denial so the next onResume skips the picker check once, then onResume
     * sets it back to true.
     */
    private boolean isRequireCheck = true;
    /**
     * Set only after all permissions were granted, telling the following onResume to open the
     * picker that the click could not open directly.
     */
    private boolean isCanUpdateHead = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        getSupportActionBar().hide();
        // Setting the result up front means the caller gets ME_USER_INFO_RESULT_CODE with an empty
        // Intent however this screen is closed.
        setResult(Constant.ME_USER_INFO_RESULT_CODE, new Intent());
        userInfoActivity = this;
        AppApplication.getInstances().addActivity(userInfoActivity);
        permissionsChecker = new PermissionsChecker(this);
        // Paired with the unregister in onDestroy; without it onEventMainThread never receives
        // posted events.
        EventManager.register(this);
        // Order matters: initData needs the views found by initViews, and initShow needs the gain
        // strings and snapshots loaded by initData.
        initViews();
        initData();
        initShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a grant, onRequestPermissionsResult sets both flags, and this resume opens the
        // image picker; the flag is then cleared so later resumes do not reopen it.
        if (isRequireCheck) {
            if (isCanUpdateHead) {
                if (!permissionsChecker.lacksPermissions(Permissions)) {
                    ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(UserInfoActivity.this,
                            PictureMimeType.ofImage(), true, selectMedia);
                    isCanUpdateHead = false;
                }
            }

        } else {
            // Runs on the resume after a denial: no picker opens, and the check is re-armed for
            // the next resume.
            isRequireCheck = true;
        }
    }

    private void requestPermission() {
        // Runtime permission requests exist only from Android M; below it the permissions are
        // granted at install time and no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, Permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Any denied entry in grantResults leaves isCanUpdateHead false, so the picker stays
            // closed until the user taps the avatar again.
            if (permissionsChecker.hasAllPermission(grantResults)) {
                isRequireCheck = true;
                isCanUpdateHead = true;
            } else {
                isRequireCheck = false;
            }
        }
    }

    private void initViews(){
        // The initial dialog also serves ChangeUserSex's shadowed copy pattern; the avatar flow
        // builds a fresh one before each upload.
        loadingDialog = new LoadingDialog(this,"正在提交");
        mTvTitle = findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("个人资料");
        mImgUserHead = findViewById(R.id.modify_user_info_head_img);
        mTvName = findViewById(R.id.user_info_name);
        mTvWx = findViewById(R.id.user_info_wx);
        mTvTel = findViewById(R.id.user_info_tel);
        mTvSex = findViewById(R.id.user_info_sex);
        mTvAddress = findViewById(R.id.user_info_address);
        mTvSign = findViewById(R.id.user_info_sign);
        mTvIndustry = findViewById(R.id.user_info_industry);
        sexLayout = findViewById(R.id.user_info_sex_layout);
        mTvReviseHead = findViewById(R.id.revise_head_rebate);
        mTvReviseName = findViewById(R.id.revise_name_rebate);
        mTvReviseWXNumber = findViewById(R.id.revise_weixin_number_rebate);
        mTvAllRebate = findViewById(R.id.revise_all_rebate);
    }
    private void initData(){
        industryTags = UserMessage.getInstance().getIndustryTag();
        // The default avatar is shown while loading, for an empty URL and on a load or decode
        // error, and the image is cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))//设置图片在下载期间显示的图片
                .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))//设置图片加载/解码过程中错误时候显示的图片
                .build();
        ImageLoader.getInstance().displayImage(UserMessage.getInstance().GetImageUrl(), mImgUserHead, options);
        mTvName.setText(UserMessage.getInstance().GetNickName());
        try {
            // Masks the middle of the phone number: "13812345678" becomes "138****5678"; a
            // five-character number "12345" becomes "123****" because the end index is clipped to
            // the length.
            StringBuilder oldTel = new StringBuilder(UserMessage.getInstance().GetUserTel());
            oldTel.replace(3, 7, "****");
            mTvTel.setText(oldTel.toString());
        } catch (Exception e) {
            mTvTel.setText(UserMessage.getInstance().GetUserTel());
        }
        mTvIndustry.setText(UserMessage.getInstance().getIndustryTag());
        mTvWx.setText(UserMessage.getInstance().GetWxNum());
        mTvSex.setText(UserMessage.getInstance().GetUserSex());
        mTvAddress.setText(UserMessage.getInstance().GetAddress());
        mTvSign.setText(UserMessage.getInstance().GetSignature());
        // With no cached tags the label keeps the text set above until getIndustryTags returns a
        // non-empty list.
        if (TextUtils.isEmpty(industryTags)){
            getIndustryTags();
        }else {
            mTvIndustry.setText(industryTags);
        }
        // Snapshots read once here; initShow compares them, not later edits, when deciding which
        // rewards are still open.
        headUrl = UserMessage.getInstance().GetImageUrl();
        wxNumber = UserMessage.getInstance().GetWxNum();
        nickName = UserMessage.getInstance().GetNickName();
        exAvaterGain = UserMessage.getInstance().getExAvaterGain();
        exNicknameGain = UserMessage.getInstance().getExNicknameGain();
        exWechatGain = UserMessage.getInstance().getExWechatGain();
    }

    private void initShow() {
        // A reward label appears only when its gain is non-zero and the field is still unfilled;
        // in every other case the gain is forced to "0" so the total below ignores it.
        if ("0".equals(exAvaterGain) || TextUtils.isEmpty(exAvaterGain)){
            mTvReviseHead.setVisibility(View.GONE);
            exAvaterGain = "0";
        }else{
            if (TextUtils.isEmpty(headUrl)){
                mTvReviseHead.setText(exAvaterGain + "元");
                mTvReviseHead.setVisibility(View.VISIBLE);
                mTvReviseHead.setTextColor(getResources().getColor(R.color.color_f2274d));
            }else{
                mTvReviseHead.setVisibility(View.GONE);
                exAvaterGain = "0";
            }
        }
        if ("0".equals(exNicknameGain) || TextUtils.isEmpty(exNicknameGain)){
            mTvReviseName.setVisibility(View.GONE);
            exNicknameGain = "0";
        }else {
            // A nickname counts as unfilled when it is empty or still starts with "new_user".
            if(TextUtils.isEmpty(nickName)||nickName.startsWith("new_user")){
                mTvReviseName.setText(exNicknameGain + "元");
                mTvReviseName.setTextColor(getResources().getColor(R.color.color_f2274d));
                mTvReviseName.setVisibility(View.VISIBLE);
            }else {
                mTvReviseName.setVisibility(View.GONE);
                exNicknameGain = "0";
            }
        }
        if ("0".equals(exWechatGain) ||  TextUtils.isEmpty(exWechatGain)){
            mTvReviseWXNumber.setVisibility(View.GONE);
            exWechatGain = "0";
        }else {
            if(TextUtils.isEmpty(wxNumber)){
                mTvReviseWXNumber.setText(exWechatGain + "元");
                mTvReviseWXNumber.setTextColor(getResources().getColor(R.color.color_f2274d));
                mTvReviseWXNumber.setVisibility(View.VISIBLE);
            }else {
                mTvReviseWXNumber.setVisibility(View.GONE);
                exWechatGain = "0";
            }
        }
        // The total line is hidden only when all three gains are "0"; otherwise each gain must
        // parse as a number.
        if ("0".equals(exAvaterGain) && "0".equals(exNicknameGain) && "0".equals(exWechatGain)){
            mTvAllRebate.setVisibility(View.GONE);
        }else{
            mTvAllRebate.setVisibility(View.VISIBLE);

            // Example: avatar gain "1.5", nickname gain "2", WeChat gain "0" sum to 3.5, shown as
            // "完善资料，可得平台奖励3.50元!".
            double allGain = Double.parseDouble(exAvaterGain) + Double.parseDouble(exNicknameGain) + Double.parseDouble(exWechatGain);
            // Pattern gives at least one integer digit and always two decimals, so 0.5 prints as
            // "0.50".
            DecimalFormat df =new DecimalFormat("######0.00");
            mTvAllRebate.setText("完善资料，可得平台奖励" + df.format(allGain) +"元!");
        }
    }

    /**
     * 获取用户行业标签
     */
    private void getIndustryTags() {
        // Posts the tag query with parameter "0" to the user-info endpoint; the label is only
        // updated when a non-empty tag array comes back.
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getUserTags,
                Params.getUserTags("0"), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result re = JSON.parseObject(result, Result.class);
                // Any code other than 200, an empty data field or data that is not a JSON array
                // leaves the label and UserMessage untouched.
                if (200 == re.getCode()) {
                    if (!TextUtils.isEmpty(re.getData())){
                        JSONArray jsonArray;
                        try {
                            jsonArray = JSON.parseArray(re.getData());
                        }catch (Exception e){
                            return;
                        }
                        if(jsonArray!=null&&!jsonArray.isEmpty()){
                            updateIndustryTagsUI(jsonArray);
                        }
                    }
                }
            }

            // Network failure is ignored, so the label keeps whatever text initData set.
            @Override
            public void Fail(String error_message) {

            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Joins the non-empty tag names with "、" for the label and stores them as a JSON array in
     * UserMessage; example: names "A", "" and "B" give the label "A、B" and the stored array
     * ["A","B"].
     */
    private void updateIndustryTagsUI(JSONArray jsonArray) {
        if (jsonArray!=null&&!jsonArray.isEmpty()){
            StringBuilder industryTag = new StringBuilder();
            JSONArray tagsJson = new JSONArray();
            for (int i = 0;i < jsonArray.size();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                IndustryTag tag = JSON.parseObject(jsonObject.toString(),IndustryTag.class);
                if(!TextUtils.isEmpty(tag.getTagName())){
                    industryTag.append(tag.getTagName()).append("、");
                    tagsJson.add(tag.getTagName());
                }
            }
            if (!tagsJson.isEmpty()){
                // UserMessage is only overwritten when at least one named tag was found, so an
                // all-empty response keeps the earlier tags.
                UserMessage.getInstance().setIndustryTag(tagsJson);
            }
            if (industryTag.length()!=0){
                // Drops the separator appended after the last name.
                industryTag = industryTag.deleteCharAt(industryTag.length()-1);
                mTvIndustry.setText(industryTag);
            }
        }
    }

    //上传头像到阿里云
    private void SubmitUserHead2ALiYun() {
        // Must be assigned to the field because SubmitUserHead2Server's callbacks dismiss the
        // field, not a local.
        loadingDialog = new LoadingDialog(this,"正在提交");
        loadingDialog.show();
        // The OSS object key is derived from the local path of the chosen image.
        String fileName = GetOSSObjectKey.getUserHeadObjectKey(imageUrl);
        final String filePath = imageUrl;
        ALiYunOssConfig.getInstance(this).UploadFile(fileName, filePath, new ALiYunOssConfig.UploadFileCallBack() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, final String url,final int imgId) {
                // The dialog stays open here; SubmitUserHead2Server dismisses it when the profile
                // update finishes.
                SubmitUserHead2Server(url);
            }

            @Override
            public void onFail(PutObjectRequest request, ClientException clientException, ServiceException serviceException,final String imgId) {
                // Upload failure ends the flow: no server request is made and the old avatar
                // stays.
                WarnMessage.ShowMessage(UserInfoActivity.this,"上传头像失败");
                if (loadingDialog!=null){
                        loadingDialog.dismiss();
                }
            }
        });
    }
    /**
     * 提交用户头像到服务器
     */
    private void SubmitUserHead2Server(final String headUrl) {
        // Only the avatar is set, so the request changes that field alone through the shared
        // ChangeUserInfo parameters.
        final UserBean user = new UserBean();
        user.setAvater(headUrl);

        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.ChangeUserInfo,
                Params.ChangeUserInfo(user), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result re = JSON.parseObject(result, Result.class);
                if (200 == re.getCode()) {
                    WarnMessage.ShowMessage(UserInfoActivity.this, "设置头像成功");
                    mTvReviseHead.setVisibility(View.GONE);
                    // Zeroing the avatar gain and rerunning initShow removes its share from the
                    // total reward line.
                    exAvaterGain = "0";
                    initShow();
                    // Shows the local file that was just uploaded, avoiding a download of the new
                    // remote URL.
                    ImageLoader.getInstance().displayImage("file://" + imageUrl, mImgUserHead);
                    // UserMessage keeps the remote URL, which the head-image click later opens in
                    // the big-picture viewer.
                    UserMessage.getInstance().setImageUrl(headUrl);
                    PostEvent postEvent = new PostEvent();
                    // Other subscribers are told through event 22 with an empty PostEvent.
                    EventManager.post(22,postEvent);
                }else {
                    // Server message takes precedence; the generic failure text is used only when
                    // the message is empty.
                    if (TextUtils.isEmpty(re.getMsg())) {
                        WarnMessage.ShowMessage(UserInfoActivity.this, "设置头像失败");
                    } else {
                        WarnMessage.ShowMessage(UserInfoActivity.this, re.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(UserInfoActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }
    /**
     * 设置用户性别
     */
    private void ChangeUserSex(final String sex) {
        // Local dialog shadows the field, so this request cannot dismiss the one used by an avatar
        // upload.
        final LoadingDialog loadingDialog = new LoadingDialog(this,"正在提交");
        loadingDialog.show();
        UserBean user = new UserBean();
        user.setSex(sex);

        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.ChangeUserInfo,
                Params.ChangeUserInfo(user), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result re = JSON.parseObject(result, Result.class);
                if (200 == re.getCode()) {
                    WarnMessage.ShowMessage(UserInfoActivity.this, "设置性别成功");
                    // Sex codes: "1" is sent for male and "2" for female; anything other than "2"
                    // is shown as 男.
                    if ("2".equals(sex)) {
                        mTvSex.setText("女");
                    } else {
                        mTvSex.setText("男");
                    }
                    // UserMessage is updated only after the server accepts the change, keeping the
                    // label and stored value in step.
                    UserMessage.getInstance().setUserSex(sex);
                }else {
                    if (TextUtils.isEmpty(re.getMsg())) {
                        WarnMessage.ShowMessage(UserInfoActivity.this, "设置性别失败");
                    } else {
                        WarnMessage.ShowMessage(UserInfoActivity.this, re.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(UserInfoActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            //修改头像
            case R.id.modify_user_info_head_layout:
                // Cleared so a stale grant flag cannot make onResume open a second picker;
                // requestPermission's result decides it again.
                isCanUpdateHead = false;
                if (permissionsChecker.lacksPermissions(Permissions)) {
                    requestPermission();
                }else{
                    ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(UserInfoActivity.this,
                            PictureMimeType.ofImage(), true, selectMedia);
                }
                break;

            case R.id.modify_user_info_head_img:
                // With no avatar URL the image behaves like the avatar row and opens the picker;
                // otherwise it opens the big-picture viewer at index 0 with the URL as both image
                // arguments.
                String bigPicUrl = UserMessage.getInstance().GetImageUrl();
                if (TextUtils.isEmpty(bigPicUrl)){
                    isCanUpdateHead = false;
                    if (permissionsChecker.lacksPermissions(Permissions)) {
                        requestPermission();
                    }else{
                        ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(UserInfoActivity.this,
                                PictureMimeType.ofImage(), true, selectMedia);
                    }
                }else{
                    Intent2LookBigPic.toLookBigPic(UserInfoActivity.this,mImgUserHead,0,bigPicUrl,bigPicUrl);
                }
                break;
            //修改昵称
            case R.id.modify_user_info_name_layout:
                // ModifyUserInfoActivity reads the field kind from "type" and the current value
                // from the extra named after that type; the edited text comes back as
                // "user_message".
                Intent intent_to_modify_name = new Intent(UserInfoActivity.this,ModifyUserInfoActivity.class);
                intent_to_modify_name.putExtra("type","name");
                intent_to_modify_name.putExtra("name", UserMessage.getInstance().GetNickName());
                startActivityForResult(intent_to_modify_name,UPDATE_USER_NAME);
                break;
            //修改微信号
            case R.id.modify_user_info_wx_layout:
                Intent intent_to_modify_wx = new Intent(UserInfoActivity.this,ModifyUserInfoActivity.class);
                intent_to_modify_wx.putExtra("type","wx");
                intent_to_modify_wx.putExtra("wx", UserMessage.getInstance().GetWxNum());
                startActivityForResult(intent_to_modify_wx,UPDATE_USER_WX);
                break;
            //修改性别
            case R.id.modify_user_info_sex_layout:
                // The sex chooser is an in-layout overlay, not a dialog; every tap inside it hides
                // it again.
                sexLayout.setVisibility(View.VISIBLE);
                break;
            //修改代理品牌
            case R.id.modify_user_info_agency_brander_layout:
                //用户选择所属行业
                Intent intent = new Intent(UserInfoActivity.this, IndustryListActivity.class);
                // The chosen tags come back under "industry_tag" in onActivityResult.
                startActivityForResult(intent, Constant.ADD_INDUSTRY_REQUEST_CODE);
                break;
            //地址
            case R.id.modify_user_info_address_layout:
                Intent intent_address = new Intent(UserInfoActivity.this, UserInfoAddressActivity.class);
                startActivityForResult(intent_address, UPDATE_USER_ADDRESS);
                break;
            //个性签名
            case R.id.modify_user_info_sign_layout:
                Intent intent_sign = new Intent(UserInfoActivity.this,ModifyUserInfoActivity.class);
                intent_sign.putExtra("type","sign");
                intent_sign.putExtra("sign", UserMessage.getInstance().GetSignature());
                startActivityForResult(intent_sign,UPDATE_USER_SIGN);
                break;
            //修改性别的dialog
            case R.id.user_info_sex_layout:
                // Tapping the overlay background closes it without a request.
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

        }
    }

    @Override
    public void result(String time) {
        // Date picker callback: parses the picked text with the pattern yyyy年MM月dd日 and formats it
        // as yyyy-MM-dd; a ParseException is only printed.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            Date date = sdf1.parse(time);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted; a child that returns a data Intent updates the label, so
        // backing out without data leaves it as it was.
        switch (requestCode){
            //返回的昵称信息
            case UPDATE_USER_NAME:
                if (data!=null) {
                    mTvName.setText(data.getStringExtra("user_message"));
                    UserMessage.getInstance().setNickName(data.getStringExtra("user_message"));
                }
                break;
            //返回的微信号信息
            case UPDATE_USER_WX:
                if (data!=null) {
                    mTvWx.setText(data.getStringExtra("user_message"));
                    UserMessage.getInstance().setWxNum(data.getStringExtra("user_message"));
                }
                break;
            //返回的所属行业信息
            case Constant.ADD_INDUSTRY_REQUEST_CODE:
                if (data!=null) {
                    // Only the label is set here; UserMessage's tags change through
                    // updateIndustryTagsUI.
                    mTvIndustry.setText(data.getStringExtra("industry_tag"));
                }
                break;
            //地址
            case UPDATE_USER_ADDRESS:
                if (data!=null) {
                    mTvAddress.setText(data.getStringExtra("user_message"));
                    UserMessage.getInstance().setAddress(data.getStringExtra("user_message"));
                }
                break;
            //个性签名
            case UPDATE_USER_SIGN:
                if (data!=null) {
                    mTvSign.setText(data.getStringExtra("user_message"));
                    UserMessage.getInstance().setSignature(data.getStringExtra("user_message"));
                }
                break;
            //修改头像
            case 188:
                // Empties the list that was passed to the picker, then replaces it with the
                // picker's own result.
                selectMedia.clear();
                selectMedia = PictureSelector.obtainMultipleResult(data);
                if (!selectMedia.isEmpty()){
                    LocalMedia media = selectMedia.get(0);
                    // A missing first item or empty path stops the flow before any upload.
                    if (media == null || TextUtils.isEmpty(media.getPath())){
                        WarnMessage.ShowMessage(UserInfoActivity.this,"选择头像失败，请重新选择");
                        return;
                    }
                    // Path choice: cropped but not compressed uses the crop path, any compressed
                    // image uses the compressed path, otherwise the original path; an empty chosen
                    // path keeps imageUrl's earlier value.
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        String path = media.getCutPath();
                        if (!TextUtils.isEmpty(path)){
                            imageUrl = path;
                        }
                    } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        String path = media.getCompressPath();
                        if (!TextUtils.isEmpty(path)){
                            imageUrl = path;
                        }
                    }else{
                        String path = media.getPath();
                        if (!TextUtils.isEmpty(path)){
                            imageUrl = path;
                        }
                    }
                    // Starts the upload chain: OSS upload first, then SubmitUserHead2Server with
                    // the returned URL.
                    SubmitUserHead2ALiYun();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
        // Clears the static reference only when no newer instance has replaced it.
        if (userInfoActivity == this) {
            userInfoActivity = null;
        }
        // The result code is set in onCreate; setting it again here, after finishing, has no effect.
        Intent intent = new Intent();
        setResult(Constant.ME_USER_INFO_RESULT_CODE,intent);
    }

    /**
     * Runs on the main thread, so the handlers may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            case 33:
                // Event 33 re-fetches the industry tags from the server.
                getIndustryTags();
                break;
            case 8143:
                // Events 8143 and 8144 zero the nickname or WeChat reward and rerun initShow so
                // the total drops that amount.
                mTvReviseName.setVisibility(View.GONE);
                exNicknameGain = "0";
                initShow();
                break;
            case 8144:
                mTvReviseWXNumber.setVisibility(View.GONE);
                exWechatGain = "0";
                initShow();
                break;
        }
    }
}
