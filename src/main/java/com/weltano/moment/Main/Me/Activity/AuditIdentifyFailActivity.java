/*
 * Shows why a real-name identity check was rejected and lets the user correct and resubmit it. On
 * start it fetches the user's current verification record from the server; only status "9" fills
 * the form with the saved name, ID number and the two stored photos. The user can delete either
 * photo and pick a new local one. On submit, each photo that still has a stored server URL is
 * reused, and each newly picked photo is first uploaded to Aliyun OSS. The final request is sent
 * only after those uploads have produced URLs.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.RealNameEvent;
import com.weltano.moment.Model.Identify;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.ALiYunOSS.GetOSSObjectKey;
import com.weltano.moment.Utils.PictureAndVideo.ChoosePictureOrVideo;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for its own views; onClick dispatches on view id. The field
 * state links the picker result, the upload callbacks and the final submit request.
 */
public class AuditIdentifyFailActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;

    private TextView mTvReason;

    private ImageView mImgCard;//用户选择的身份证正面图片

    private ImageView mImgHandCard;//用户选择的手持身份证图片

    private ImageView mImgIdCard;

    private ImageView mImgManIdCard;

    private ImageView mImgADDCard;//显示“+”按钮

    private ImageView mImgADDHandCard;//显示“+”按钮

    private FrameLayout mLayoutCard;

    private FrameLayout mLayoutHandCard;

    private LoadingDialog loadingDialog;

    private EditText mEditTextName;//真实姓名

    private EditText mEditTextCardNum;//身份证号

    /**
     * Set to cardPicType or handCardPicType just before the picker opens, so onActivityResult
     * knows which of the two slots the returned image belongs to.
     */
    private String type;//判断选择的图片是身份证正面还是手持身份证

    /**
     * The two values only need to differ; they are compared by equals against type and are never
     * sent anywhere.
     */
    private String cardPicType = "1";

    private String handCardPicType = "2";

    private String handCardPicUrl;//用户手持身份证图片

    private String cardPicUrl;//用户身份证图片

    private String cardNum;//身份证号

    private String name;//真实姓名

    /**
     * URL of the photo the server already holds. While non-empty, submit reuses it instead of
     * uploading. The delete buttons set it to "", which forces a new pick and upload for that
     * slot.
     */
    private String previousCardPicUrl;//用户上次提交证件时身份证图片

    private String previousHandCardPicUrl;//用户上次提交证件时手持身份证图片

    private String aliYunCardUrl;//阿里云图片返回地址

    private String aliYunHandCardUrl;//阿里云图片返回地址

    /**
     * Collects OSS URLs in upload order during the two-photo upload. Index 0 is the ID-card front
     * and index 1 is the hand-held photo.
     */
    private List<String> aliUrlList = new ArrayList<>();//存放上传阿里云的图片地址

    /**
     * Local paths that still need uploading, filled by the submit click. The card photo is always
     * added before the hand-held photo, so the order matches aliUrlList.
     */
    private List<String> list = new ArrayList<>();//图片资源

    /**
     * Index into list of the next file for SubmitUserCard2ALiYun. It is reset to 0 on every submit
     * click.
     */
    private int flag = 0;

    /**
     * Rejection reason passed in the launching intent. When it is empty, notifyUI falls back to
     * the server remark.
     */
    private String reason;

    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_identify_fail);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initData must run first because initViews writes reason into mTvReason. initViews must
        // run before initRealNameStatus because the request callbacks use loadingDialog and the
        // views.
        initData();
        initViews();
        initRealNameStatus();
    }

    private void initData() {
        Intent intent = getIntent();
        reason = intent.getStringExtra("reason");
    }

    private void initViews(){
        // This dialog stays up until the status request finishes. Both Success and Fail dismiss
        // it.
        loadingDialog = new LoadingDialog(this, "正在加载");
        loadingDialog.show();
        scrollView = (ScrollView) findViewById(R.id.audit_identify_fail);
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("用户认证失败");
        mTvReason = (TextView) findViewById(R.id.identity_fail_reason);
        mTvReason.setText(reason);
        mImgCard = (ImageView) findViewById(R.id.identify_user_card_pic) ;
        mImgHandCard = (ImageView) findViewById(R.id.identify_user_hand_card_pic);
        mImgIdCard = (ImageView) findViewById(R.id.id_card);
        mImgManIdCard = (ImageView) findViewById(R.id.man_and_id_card);
        mImgADDCard = (ImageView) findViewById(R.id.identify_add_user_card_pic);
        mImgADDHandCard = (ImageView) findViewById(R.id.identify_add_user_hand_card_pic);
        mLayoutCard = (FrameLayout) findViewById(R.id.identify_user_card_layout);
        mLayoutHandCard = (FrameLayout) findViewById(R.id.identify_user_hand_card_layout);
        mEditTextName = (EditText) findViewById(R.id.identity_user_name);
        mEditTextCardNum = (EditText) findViewById(R.id.identify_user_card_num);
    }

    /**
     * Called only for status "9". It records the stored photo URLs as the previous* fields, which
     * lets an unchanged photo skip re-uploading. It then reveals the form.
     */
    private void notifyUI(Identify identify){
        if(identify != null){
            previousCardPicUrl = identify.getIdcardFront();
            previousHandCardPicUrl = identify.getIdcardWp();
            scrollView.setVisibility(View.VISIBLE);

            // An explicit reason from the intent wins. If there is none, the server remark is
            // shown, and if that is also empty a generic "image unclear or identity info wrong"
            // text is shown.
            if(TextUtils.isEmpty(reason)){
                if (!TextUtils.isEmpty(identify.getRemark())) {
                    mTvReason.setText(identify.getRemark());
                }else {
                    mTvReason.setText("图片不清晰或身份信息有误");
                }
            }

            if(!TextUtils.isEmpty(identify.getUsername())){
                mEditTextName.setText(identify.getUsername());
                // Places the cursor after the prefilled text, so typing continues at the end.
                mEditTextName.setSelection(identify.getUsername().length());
            }
            if(!TextUtils.isEmpty(identify.getIdcard())){
                mEditTextCardNum.setText(identify.getIdcard());
                mEditTextCardNum.setSelection(identify.getIdcard().length());
            }

            // Both photo frames are shown and both "+" buttons are hidden, because the stored
            // images occupy the two slots.
            mLayoutCard.setVisibility(View.VISIBLE);
            mImgADDCard.setVisibility(View.GONE);
            mLayoutHandCard.setVisibility(View.VISIBLE);
            mImgADDHandCard.setVisibility(View.GONE);
            // The same loading drawable serves for in-progress, empty-URI and failed loads. A
            // missing stored URL therefore still shows a placeholder.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(getResources().getDrawable(R.mipmap.loading))
                    .showImageForEmptyUri(getResources().getDrawable(R.mipmap.loading))
                    .showImageOnFail(getResources().getDrawable(R.mipmap.loading)).build();
            ImageLoader.getInstance().displayImage(identify.getIdcardFront(), mImgCard, displayImageOptions);
            ImageLoader.getInstance().displayImage(identify.getIdcardWp(), mImgHandCard, displayImageOptions);
        }
    }

    /**
     * Asks the server for the user's ID-check record and dispatches on its status. For example,
     * "2" marks the user as verified ("1"), while "1" and "9" mark them as unverified ("0"). For
     * any other status, a non-200 code or empty data, the dialog is simply dismissed and the form
     * is left untouched.
     */
    private void initRealNameStatus(){
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getUserIdcardAuth, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if(200 == response.getCode()){
                    if(!TextUtils.isEmpty(response.getData())){
                        JSONObject data = JSON.parseObject(response.getData());
                        Identify identify = JSON.parseObject(data.toString(), Identify.class);
                        if(identify != null){
                            String status = identify.getStatus();
                            // The status is also stored locally through setRealNameStatus, so
                            // other screens reading UserMessage see the same value.
                            if("2".equals(status)){
                                UserMessage.getInstance().setRealName("1");
                                UserMessage.getInstance().setRealNameStatus(status);
                                WarnMessage.ShowMessage(getApplicationContext(), "已经认证成功啦");
                            }else if("1".equals(status)){
                                UserMessage.getInstance().setRealName("0");
                                UserMessage.getInstance().setRealNameStatus(status);
                                WarnMessage.ShowMessage(getApplicationContext(), "认证审核中");
                            }else if("9".equals(status)){
                                UserMessage.getInstance().setRealName("0");
                                UserMessage.getInstance().setRealNameStatus(status);
                                notifyUI(identify);
                            }
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
            }
        });
        volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }

    //上传身份证正面照片到阿里云
    private void SubmitCardPic2ALiYun(){
        // Used when only the ID-card front needs uploading. The hand-held URL was already taken
        // from previousHandCardPicUrl in onClick.
        String type = ALiYunOssConfig.CARD_PIC;
        ALiYunOssConfig mALiYunOssConfig = ALiYunOssConfig.getInstance(this);
        String objectKey = GetOSSObjectKey.getCardObjectKey(type);
        mALiYunOssConfig.UploadFile(objectKey, cardPicUrl, new ALiYunOssConfig.UploadFileCallBack() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String url, int flag) {
                // An empty URL from a "successful" upload is treated as a failure. The dialog is
                // dismissed and no submit request is sent.
                if (TextUtils.isEmpty(url)) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(AuditIdentifyFailActivity.this, "上传身份证图片失败");
                }else {
                    // Stores the OSS URL in the field that SubmitUserIdentify reads when it builds
                    // its parameters.
                    aliYunCardUrl = url;
                    SubmitUserIdentify();
                }
            }

            @Override
            public void onFail(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException, String error_message) {
                WarnMessage.ShowMessage(AuditIdentifyFailActivity.this, "上传身份证图片失败");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    //上传手持身份证照片到阿里云
    private void SubmitHandCardPic2ALiYun(){
        // Mirror of SubmitCardPic2ALiYun for when only the hand-held photo changed. It uses the
        // HAND_CARD_PIC key type, and the front URL comes from previousCardPicUrl.
        String type = ALiYunOssConfig.HAND_CARD_PIC;
        ALiYunOssConfig mALiYunOssConfig = ALiYunOssConfig.getInstance(this);
        String objectKey = GetOSSObjectKey.getCardObjectKey(type);
        mALiYunOssConfig.UploadFile(objectKey, handCardPicUrl, new ALiYunOssConfig.UploadFileCallBack() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String url, int flag) {
                if (TextUtils.isEmpty(url)) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(AuditIdentifyFailActivity.this, "上传身份证图片失败");
                }else {
                    aliYunHandCardUrl = url;
                    SubmitUserIdentify();
                }
            }

            @Override
            public void onFail(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException, String error_message) {
                WarnMessage.ShowMessage(AuditIdentifyFailActivity.this, "上传身份证图片失败");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    //依次上传两张图片到阿里云
    private void SubmitUserCard2ALiYun(){
        // Uploads list.get(flag) and then calls itself from the success callback. The two files
        // are therefore uploaded one after another, never in parallel. Index 0 gets the CARD_PIC
        // key type and index 1 the HAND_CARD_PIC key type.
        String type = ALiYunOssConfig.CARD_PIC;
        if (flag == 0) {
            type = ALiYunOssConfig.CARD_PIC;
        } else if (flag == 1) {
            type = ALiYunOssConfig.HAND_CARD_PIC;
        }
        ALiYunOssConfig mALiYunOssConfig = ALiYunOssConfig.getInstance(this);
        String objectKey = GetOSSObjectKey.getCardObjectKey(type);
        mALiYunOssConfig.UploadFile(objectKey, list.get(flag), new ALiYunOssConfig.UploadFileCallBack() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String url, int flag) {
                if (url == null || TextUtils.isEmpty(url)) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(AuditIdentifyFailActivity.this, "上传身份证图片失败");
                }else {
                    aliUrlList.add(url);
                    // The callback's own int parameter is also named flag and hides the field, so
                    // the field has to be qualified with the outer instance.
                    AuditIdentifyFailActivity.this.flag++;
                    // Example: list has 2 entries. The first success makes flag 1, so the method
                    // recurses. The second success makes flag 2, so it stops and submits.
                    if (AuditIdentifyFailActivity.this.flag < list.size()) {
                        SubmitUserCard2ALiYun();
                    }else {
                        // Only reached through the two-photo path, so aliUrlList holds exactly the
                        // two URLs in card-then-hand order.
                        aliYunCardUrl = aliUrlList.get(0);
                        aliYunHandCardUrl = aliUrlList.get(1);
                        SubmitUserIdentify();
                    }
                }
            }

            @Override
            public void onFail(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException, String error_message) {
                WarnMessage.ShowMessage(AuditIdentifyFailActivity.this, "上传身份证图片失败");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    //提交用户身份证信息
    private void SubmitUserIdentify(){
        // Sends the trimmed name and ID number captured in onClick, together with the two photo
        // URLs. Each URL is either a reused previous URL or a fresh OSS URL.
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.loadIdCard,
                Params.loadIdCard(cardNum, name, aliYunCardUrl, aliYunHandCardUrl),
                new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if(200 == response.getCode()){
                    UserMessage.getInstance().setRealName("0");//提交认证审核时，用户真实认证状态还是未通过
                    WarnMessage.ShowMessage(AuditIdentifyFailActivity.this, "提交认证审核成功");
                    UserMessage.getInstance().setRealNameStatus("1");//用户实名认证状态为审核中
                    // Other screens subscribed through EventManager learn that a submission
                    // happened. The activity then closes.
                    EventManager.post(1, new RealNameEvent("提交认证审核成功"));
                    finish();
                }else if(214 == response.getCode()){
                    WarnMessage.ShowMessage(AuditIdentifyFailActivity.this, "已经提交过认证了");
                }else if(TextUtils.isEmpty(response.getMsg())){
                    WarnMessage.ShowMessage(AuditIdentifyFailActivity.this, "认证失败");
                }else {
                    WarnMessage.ShowMessage(AuditIdentifyFailActivity.this, response.getMsg());
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(AuditIdentifyFailActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        // Only views whose listener is set to this activity reach this method. The ids below must
        // match the layout.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.identify_add_user_card_pic://通过点击“+”,选择身份证正面照片
                type = cardPicType;
                ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this,
                        PictureMimeType.ofImage(), true, selectMedia);
                break;
            case R.id.identify_delete_user_card_pic://删除身份证正面照片
                // Clearing both the local path and the stored URL makes submit demand a new photo
                // for this slot. The placeholder image and the "+" button reappear.
                cardPicUrl = "";
                previousCardPicUrl = "";
                mLayoutCard.setVisibility(View.GONE);
                mImgIdCard.setVisibility(View.VISIBLE);
                mImgADDCard.setVisibility(View.VISIBLE);
                break;
            case R.id.identify_add_user_hand_card_pic://通过点击“+”,选择手持身份证照片
                type = handCardPicType;
                ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this,
                        PictureMimeType.ofImage(), true, selectMedia);
                break;
            case R.id.identify_delete_user_hand_card_pic://删除手持身份证照片
                handCardPicUrl = "";
                previousHandCardPicUrl = "";
                mLayoutHandCard.setVisibility(View.GONE);
                mImgManIdCard.setVisibility(View.VISIBLE);
                mImgADDHandCard.setVisibility(View.VISIBLE);
                break;
            case R.id.identify_submit://提交实名认证审核
                // Clears everything left over from an earlier attempt. This matters because a
                // failed upload leaves aliUrlList and flag partly filled.
                list.clear();
                aliUrlList.clear();
                flag = 0;
                aliYunCardUrl = "";
                aliYunHandCardUrl = "";
                name = mEditTextName.getText().toString().trim();
                cardNum = mEditTextCardNum.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    WarnMessage.ShowMessage(this, "请输入真实姓名");
                }else if (TextUtils.isEmpty(cardNum)) {
                    WarnMessage.ShowMessage(this, "请输入身份证号码");
                }else {
                    // A photo the server already holds is reused as-is. Only a newly picked local
                    // file goes into list for uploading.
                    if (!TextUtils.isEmpty(previousCardPicUrl)) {
                        aliYunCardUrl = previousCardPicUrl;
                    }else {
                        if (TextUtils.isEmpty(cardPicUrl)) {
                            WarnMessage.ShowMessage(getApplicationContext(), "请先上传身份证正面照");
                            // This break leaves the whole switch, so the submit stops before any
                            // dialog or upload starts.
                            break;
                        }else {
                            list.add(cardPicUrl);
                        }
                    }

                    if (!TextUtils.isEmpty(previousHandCardPicUrl)) {
                        aliYunHandCardUrl = previousHandCardPicUrl;
                    }else {
                        if (TextUtils.isEmpty(handCardPicUrl)) {
                            WarnMessage.ShowMessage(getApplicationContext(), "请先上传手持身份证正面照");
                            break;
                        }else {
                            list.add(handCardPicUrl);
                        }
                    }
                    // Replaces the earlier loading dialog with a "submitting" one. Every upload
                    // and submit callback dismisses this one.
                    loadingDialog = new LoadingDialog(this, "正在提交");
                    loadingDialog.show();
                    // Example: the user deleted only the hand-held photo and picked a new one. The
                    // front reuses previousCardPicUrl and list holds one path. Because
                    // previousCardPicUrl is set, the hand-held-only upload runs.
                    if (list.isEmpty()) {
                        SubmitUserIdentify();//不用上传图片到阿里云
                    }else if (list.size() == 1) {//只修改一张图片时
                        // With one file in list, the slot whose stored URL is empty is the one
                        // that needs uploading. The card slot is checked first.
                        if (TextUtils.isEmpty(previousCardPicUrl)) {
                            SubmitCardPic2ALiYun();//上传身份证正面照片
                        }else if (TextUtils.isEmpty(previousHandCardPicUrl)){
                            SubmitHandCardPic2ALiYun();//上传手持身份证照片
                        }
                    }else if (list.size() == 2) {
                        SubmitUserCard2ALiYun();//上传两张图片
                    }else {
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(getApplicationContext(), "选择的图片有误，请重新选择");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaced by the picker's result list each time, and passed to the picker when it is opened.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks fall through, so the current photos stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188://图片选择请求
                    selectMedia.clear();
                    // Only the first selected item is used. The picker is opened for images with a
                    // boolean option set to true.
                    selectMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectMedia.isEmpty()) {
                        WarnMessage.ShowMessage(this, "选择图片失败，请重新选择");
                        return;
                    }
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    LocalMedia media = selectMedia.get(0);
                    // A missing media item or an empty original path shows the "selection failed"
                    // message instead.
                    if (media != null && !TextUtils.isEmpty(media.getPath())) {
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过
                            String path = media.getCutPath();
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            // 压缩过
                            String path = media.getCompressPath();
                            if (!TextUtils.isEmpty(path)) {
                                // Fills whichever slot type names and swaps that slot's
                                // placeholder and "+" button for the picked image. The stored URL
                                // for that slot is kept, so if it is still set, submit reuses it
                                // rather than uploading the new file.
                                if (type.equals(cardPicType)) {
                                    cardPicUrl = path;
                                    ImageLoader.getInstance().displayImage("file://" + path, mImgCard);
                                    mImgADDCard.setVisibility(View.GONE);
                                    mImgIdCard.setVisibility(View.GONE);
                                    mLayoutCard.setVisibility(View.VISIBLE);
                                }else if (type.equals(handCardPicType)){
                                    handCardPicUrl = path;
                                    ImageLoader.getInstance().displayImage("file://" + path, mImgHandCard);
                                    mImgADDHandCard.setVisibility(View.GONE);
                                    mImgManIdCard.setVisibility(View.GONE);
                                    mLayoutHandCard.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // 原图
                            String path = media.getPath();
                        }
                    } else {
                        WarnMessage.ShowMessage(this, "选择图片失败，请重新选择");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
