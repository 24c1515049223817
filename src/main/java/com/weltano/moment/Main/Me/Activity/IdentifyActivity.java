/*
 * Collects a user's real name, ID number and two photos (the ID card and a hand-held ID card),
 * uploads both photos to Alibaba Cloud OSS one after the other, then posts the details with the
 * two returned URLs to the server. Picked photos arrive in onActivityResult, which stores the
 * compressed local path in the slot chosen by the last add click in onClick. The submit click
 * checks the input, resets the upload list, index and URL list, and starts the upload chain. Each
 * upload success advances the index, and the last one sends the verification request. Storage and
 * camera permissions are requested from onResume.
 */
package com.weltano.moment.Main.Me.Activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.RealNameEvent;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.ALiYunOSS.GetOSSObjectKey;
import com.weltano.moment.Utils.PermissionsChecker;
import com.weltano.moment.Utils.PictureAndVideo.ChoosePictureOrVideo;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户认证界面
 */
public class IdentifyActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private ImageView mImgCard;//用户身份证照
    private ImageView mImgHandCard;//用户手持身份证照
    private ImageView mImgADDCard;//添加用户身份证照
    private ImageView mImgADDHandCard;//添加用户手持身份证照
    private ImageView mImgIdCard;//身份图标
    private ImageView mImgManIdCard;//真人图标
    private EditText mEditTextName;//用户真实姓名
    private EditText mEditTextCardNum;//身份证号码
    private FrameLayout mLayoutCard;
    private FrameLayout mLayoutHandCard;
    /**
     * Set by the add clicks to cardPicType or handCardPicType; onActivityResult compares against
     * it to decide which slot the picked photo fills.
     */
    private String type;//当前选择的图片类型
    private String cardPicType = "1";//身份证照
    private String handCardPicType = "2";//手持身份证照
    private String name;
    private String cardNum;
    /**
     * Holds a local compressed file path, not a remote URL; delete sets it to an empty string so
     * the submit check rejects it until a new photo is picked.
     */
    private String cardPicUrl;//用户身份证
    private String handCardPicUrl;//用户手持身份证
    private LoadingDialog loadingDialog;//内置进度条
    /**
     * Filled at submit in a fixed order: index 0 is the ID photo and index 1 is the hand-held
     * photo.
     */
    private List<String> list = new ArrayList<String>();//要上传的阿里云的列表
    /**
     * Receives OSS URLs in the same order as list, so index 0 and index 1 map to the two photo
     * parameters sent to the server.
     */
    private List<String> aliUrlList = new ArrayList<String>();//图片上传阿里云成功后的地址
    /**
     * Index into list of the upload in progress; it starts at 0 on each submit and equals
     * list.size() once all uploads have succeeded.
     */
    private int flag = 0;//标记位，用以上传阿里云
    private static final int PERMISSION_REQUEST_CODE = 1;
    private PermissionsChecker permissionsChecker; // 权限检测器
    // 所需的全部权限
    private String[] Permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    /**
     * Set to false after a denial, so the resume that follows the permission dialog skips one
     * check instead of asking again at once.
     */
    private boolean isRequireCheck = true; // 是否需要系统权限检测
    /**
     * Passed to the picker as the current selection and replaced by the picker's result.
     */
    private List<LocalMedia> selectMedia = new ArrayList<LocalMedia>();//选中的图片
    /**
     * 生命周期函数——初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify);
        this.getSupportActionBar().hide();// 隐藏ActionBar
        AppApplication.getInstances().addActivity(this);
        // Must exist before onResume, which runs after onCreate and calls lacksPermissions on it.
        permissionsChecker = new PermissionsChecker(this);
        initViews();
    }

    /**
     * 生命周期函数——当界面获得焦点并且权限检测已打开
     * 检测权限是否已开启
     */
    @Override
    protected void onResume() {
        super.onResume();
        // When a denial cleared the flag, this resume only resets it to true, so the next resume
        // checks again.
        if (isRequireCheck) {
            if (permissionsChecker.lacksPermissions(Permissions)) {
                requestPermission();
            }
        }else {
            isRequireCheck = true;
        }
    }
    /**
     * 检测权限——请求权限
     */
    private void requestPermission() {
        // Below Android M, permissions are granted at install time, so nothing is requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, Permissions , PERMISSION_REQUEST_CODE);
        }
    }
    /**
     * 检测权限——请求回调
     * @param requestCode  请求code
     * @param permissions  所需权限列表
     * @param grantResults  授权结果列表
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Any denied permission leaves isRequireCheck false for the resume that follows the
            // dialog.
            if (permissionsChecker.hasAllPermission(grantResults)) {
                isRequireCheck = true;
            } else {
                isRequireCheck = false;
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews () {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("用户认证");
        mImgCard = (ImageView) findViewById(R.id.identify_user_card_pic);
        mImgHandCard = (ImageView) findViewById(R.id.identify_user_hand_card_pic);
        mImgADDCard = (ImageView) findViewById(R.id.identify_add_user_card_pic);
        mImgADDHandCard = (ImageView) findViewById(R.id.identify_add_user_hand_card_pic);
        mImgIdCard = (ImageView) findViewById(R.id.id_card);
        mImgManIdCard = (ImageView) findViewById(R.id.man_and_id_card);
        mLayoutCard = (FrameLayout) findViewById(R.id.identify_user_card_layout);
        mLayoutHandCard = (FrameLayout) findViewById(R.id.identify_user_hand_card_layout);
        mEditTextName = (EditText) findViewById(R.id.identity_user_name);
        mEditTextCardNum = (EditText) findViewById(R.id.identify_user_card_num);
    }

    /**
     * 上传身份证，手持身份证到阿里云
     */
    private void SubmitUserCard2ALiYun () {
        // Picks the OSS key folder from flag: 0 means the ID photo and 1 the hand-held photo; any
        // other value keeps the ID photo default.
        String type = ALiYunOssConfig.CARD_PIC;
        if (flag == 0) type = ALiYunOssConfig.CARD_PIC;
        else if (flag == 1) type = ALiYunOssConfig.HAND_CARD_PIC;
        // Uploads list.get(flag). flag is a valid index because onClick adds both paths before the
        // first call and this method only recurses while flag < list.size().
        ALiYunOssConfig.getInstance(IdentifyActivity.this).UploadFile(GetOSSObjectKey.getCardObjectKey(type), list.get(flag), new ALiYunOssConfig.UploadFileCallBack() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String url, int requestCode) {
                // An empty URL counts as a failure: the dialog closes and the chain stops, leaving
                // aliUrlList partial until the next submit clears it.
                if (TextUtils.isEmpty(url)) {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    WarnMessage.ShowMessage(IdentifyActivity.this, "上传身份证图片失败");
                    return;
                }
                aliUrlList.add(url);
                // Example: after the first success flag becomes 1, and 1 < 2 starts the hand-held
                // upload; after the second it becomes 2, so the server request follows.
                flag++;
                if (flag < list.size()) SubmitUserCard2ALiYun();
                else SubmitUserIdentify();
            }

            @Override
            public void onFail(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException, String requestCode) {
                // The chain stops here with no retry; submitting again restarts from the first
                // photo.
                WarnMessage.ShowMessage(IdentifyActivity.this, "上传身份证图片失败");
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        });
    }

    /**
     * 提交用户认证
     */
    private void SubmitUserIdentify () {
        // Proceeds only with exactly two URLs, the ID photo first and the hand-held photo second,
        // matching the argument order below.
        if (aliUrlList.size() != 2) return;
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.loadIdCard, Params.loadIdCard(cardNum, name, aliUrlList.get(0), aliUrlList.get(1)), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                // Code 200 marks the cached user's real-name fields as "1", posts a RealNameEvent
                // through EventManager and closes this screen.
                if (200 == response.getCode()) {
                    UserMessage.getInstance().setRealName("1");
                    WarnMessage.ShowMessage(IdentifyActivity.this, "提交认证审核成功");
                    UserMessage.getInstance().setRealNameStatus("1");
                    EventManager.post(1, new RealNameEvent("提交认证审核成功"));
                    finish();
                }
                else if (214 == response.getCode()) {
                    // Code 214 shows the already-submitted message and leaves the screen open.
                    WarnMessage.ShowMessage(IdentifyActivity.this, "已经提交过认证了");
                }
                else {
                    // Any other code shows the server's message, or a generic failure text when
                    // that message is empty.
                    if (TextUtils.isEmpty(response.getMsg())) WarnMessage.ShowMessage(IdentifyActivity.this, "认证失败");
                    else WarnMessage.ShowMessage(IdentifyActivity.this, response.getMsg());
                }
            }

            @Override
            public void Fail(String error_message) {
                // A network failure closes the dialog and shows the error text; the photo paths
                // stay set, so the user can submit again.
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(IdentifyActivity.this, error_message);
            }
        });
        // The request is built above and only sent by this call.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
    /**
     * 事件监听绑定——实现View.OnClickListener接口
     * @param v 引起本次操作的部件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.identify_add_user_card_pic://点击添加身份证图片
                // Records which slot the next picked image fills before opening the picker; the
                // picked image comes back through onActivityResult.
                type = cardPicType;
                ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(IdentifyActivity.this, PictureMimeType.ofImage(), true, selectMedia);
                break;
            case R.id.identify_delete_user_card_pic://点击删除身份证图片
                // Clearing the path and showing the add icons again returns this slot to its empty
                // state for the submit check.
                cardPicUrl = "";
                mLayoutCard.setVisibility(View.GONE);
                mImgADDCard.setVisibility(View.VISIBLE);
                mImgIdCard.setVisibility(View.VISIBLE);
                break;
            case R.id.identify_add_user_hand_card_pic://点击添加手持身份证图片
                type = handCardPicType;
                ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(IdentifyActivity.this, PictureMimeType.ofImage(), true, selectMedia);
                break;
            case R.id.identify_delete_user_hand_card_pic://点击删除手持身份证图片
                handCardPicUrl = "";
                mLayoutHandCard.setVisibility(View.GONE);
                mImgADDHandCard.setVisibility(View.VISIBLE);
                mImgManIdCard.setVisibility(View.VISIBLE);
                break;
            case R.id.identify_submit://点击提交认证信息
                name = mEditTextName.getText().toString();
                cardNum = mEditTextCardNum.getText().toString();
                // Checks run in the order name, number, ID photo, hand-held photo; the first empty
                // one shows its prompt and stops the submit.
                if (TextUtils.isEmpty(name)) {
                    WarnMessage.ShowMessage(IdentifyActivity.this, "请输入真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(cardNum)) {
                    WarnMessage.ShowMessage(IdentifyActivity.this, "请输入身份证号码");
                    return;
                }
                if (TextUtils.isEmpty(cardPicUrl)) {
                    WarnMessage.ShowMessage(IdentifyActivity.this, "请上传身份证正面照");
                    return;
                }
                if (TextUtils.isEmpty(handCardPicUrl)) {
                    WarnMessage.ShowMessage(IdentifyActivity.this, "请上传手持身份证正面照");
                    return;
                }
                // Resetting both lists and flag lets a retry after a failed upload start cleanly
                // from the first photo, without stale URLs making aliUrlList longer than two.
                list.clear();
                aliUrlList.clear();
                flag = 0;
                list.add(cardPicUrl);
                list.add(handCardPicUrl);
                // The dialog stays open through both uploads and the server call; each end of the
                // chain dismisses it.
                loadingDialog = new LoadingDialog(IdentifyActivity.this, "正在提交");
                loadingDialog.show();
                SubmitUserCard2ALiYun();
                break;
        }
    }
    /**
     * 当startActivityForResult的回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 回调的携带信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188://选择图片后的回调
                    selectMedia.clear();
                    // Replaces the field with the picker's result list.
                    selectMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectMedia.isEmpty()) {
                        WarnMessage.ShowMessage(IdentifyActivity.this, "选择图片失败，请重新选择");
                        return;
                    }
                    // Only the first selected item is used, even if several were returned.
                    LocalMedia media = selectMedia.get(0);
                    if (media == null || TextUtils.isEmpty(media.getPath())) {
                        WarnMessage.ShowMessage(IdentifyActivity.this, "选择图片失败，请重新选择");
                        return;
                    }
                    // 只有压缩后的图片才会被使用
                    if (media.isCut() && !media.isCompressed()) {
                        media.getCutPath();
                        return;
                    }
                    // Trace: a cut, uncompressed image returned above; an uncut, uncompressed one
                    // returns here because both operands hold; a compressed image fails the first
                    // operand and continues.
                    if (!media.isCompressed() && (!media.isCut() || !media.isCompressed())) {
                        media.getPath();
                        return;
                    }
                    String path = media.getCompressPath();
                    // An empty compressed path leaves both slots unchanged without a message.
                    if (TextUtils.isEmpty(path)) return;
                    if (type.equals(cardPicType)) {
                        cardPicUrl = path;
                        ImageLoader.getInstance().displayImage("file://" + path, mImgCard);
                        mImgADDCard.setVisibility(View.GONE);
                        mImgIdCard.setVisibility(View.GONE);
                        mLayoutCard.setVisibility(View.VISIBLE);
                    }
                    else if (type.equals(handCardPicType)) {
                        handCardPicUrl = path;
                        ImageLoader.getInstance().displayImage("file://" + path, mImgHandCard);
                        mImgADDHandCard.setVisibility(View.GONE);
                        mImgManIdCard.setVisibility(View.GONE);
                        mLayoutHandCard.setVisibility(View.VISIBLE);
                    }
                    // Other request codes fall through the switch without effect.
                    break;
            }
        }
    }
}
