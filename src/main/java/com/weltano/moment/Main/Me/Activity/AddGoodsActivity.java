/*
 * Lets the user add a product by picking an image, entering a name and a link, and submitting it
 * to the server. On submit, the link is first checked by opening it on a background thread. Two
 * images are then uploaded to Aliyun OSS one after the other, the full image and then a scaled
 * copy, with `flag` recording which one is in progress. The final step posts a CircleShare JSON to
 * the server. The image paths come from onActivityResult, so a picture must be chosen before
 * submit passes validation. The permission fields pass a fresh grant from
 * onRequestPermissionsResult to onResume, which then opens the picker.
 */
package com.weltano.moment.Main.Me.Activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.ALiYunOSS.GetOSSObjectKey;
import com.weltano.moment.Utils.PermissionsChecker;
import com.weltano.moment.Utils.PictureAndVideo.ChoosePictureOrVideo;
import com.weltano.moment.Utils.PictureAndVideo.PictureUtil;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AddGoodsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mImgGoodsImg;
    private EditText mEditTextGoodsName;
    private EditText mEditTextGoodsUrl;
    /**
     * Shows the typed link back to the user with a "商品链接：" prefix, and is hidden while the link
     * field is empty.
     */
    private TextView mTvShowGoodsUrl;
    /**
     * Tapping this runs the same reachability test as submit, but does not submit anything.
     */
    private TextView mTvCheckGoodsUrl;

    /**
     * Local path of the chosen compressed image, set in onActivityResult; submit refuses to run
     * while it is empty.
     */
    private String productPicPath;
    /**
     * Scaled copy produced by PictureUtil.bitmapToPath; it falls back to productPicPath if scaling
     * throws IOException.
     */
    private String productScalePicPath;
    /**
     * Both URLs are filled in by the OSS success callback and read only by SubmitProduct2Server.
     */
    private String productPicURL;
    private String productScalePicURL;
    /**
     * A new dialog is created for each stage (validating, submitting), and whichever callback ends
     * the stage dismisses it.
     */
    private LoadingDialog loadingDialog ;
    /**
     * Also counts finished uploads: reaching 2 moves on to the server post, and submit resets it
     * to 0 before starting.
     */
    private int flag = 0;      //0 为商品大图，1 为商品小图

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's own
     * request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private String[] Permissions =  {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * False only right after a denial, so the next onResume skips its check once and then sets it
     * back to true.
     */
    private boolean isRequireCheck = true;
    /**
     * Set true only by a full grant, so onResume opens the picker after the permission dialog
     * closes.
     */
    private boolean isCanChoosePic = false;
    /**
     * Passed to the picker as the current selection, then replaced by the picker's result.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private PermissionsChecker permissionsChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        permissionsChecker = new PermissionsChecker(this);
        initViews();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the user taps the image without permissions, grants both, and isCanChoosePic
        // becomes true; this resume then opens the picker and clears the flag, so later resumes
        // don't reopen it.
        if (isRequireCheck) {
           if (isCanChoosePic && !permissionsChecker.lacksPermissions(Permissions)) {
                ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this, PictureMimeType.ofImage(), true, selectMedia);
                isCanChoosePic = false;
            }
        } else {
            isRequireCheck = true;
        }
    }

    /**
     * On API levels below 23 no request is made, and the picker is not opened from here.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, Permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Anything short of a full grant leaves isCanChoosePic false, so the picker stays
            // closed.
            if (permissionsChecker.hasAllPermission(grantResults)) {
               isRequireCheck = true;
                isCanChoosePic = true;
            } else {
               isRequireCheck = false;
            }
        }
    }

    private void initViews(){
        mEditTextGoodsName = (EditText)findViewById(R.id.add_goods_name);
        mEditTextGoodsUrl = (EditText)findViewById(R.id.add_goods_url);
        mImgGoodsImg = (ImageView)findViewById(R.id.add_goods_img);
        mTvShowGoodsUrl = (TextView)findViewById(R.id.show_goods_url);
        mTvCheckGoodsUrl = (TextView)findViewById(R.id.check_goods_url);
    }

    private void initListener(){
        mEditTextGoodsUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the echo text as well as hiding it, so no old link text is left behind if
                // the field is emptied and refilled.
                if(TextUtils.isEmpty(s)){
                    mTvShowGoodsUrl.setVisibility(View.GONE);
                    mTvCheckGoodsUrl.setVisibility(View.GONE);
                    mTvShowGoodsUrl.setText("");
                }else {
                    mTvShowGoodsUrl.setVisibility(View.VISIBLE);
                    mTvCheckGoodsUrl.setVisibility(View.VISIBLE);
                    mTvShowGoodsUrl.setText("商品链接："+s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Uploads one image per call, chosen by flag, and calls itself again from the success callback
     * for the second image.
     */
    private void SubmitProduct2ALiYun(){
        String filekey = ALiYunOssConfig.PRODUCT_MAX_PIC;
        String filepath = productPicPath;
        if(flag == 0){
            filekey = ALiYunOssConfig.PRODUCT_MAX_PIC;
            filepath = productPicPath;
        }else {
            filekey = ALiYunOssConfig.PRODUCT_MIN_PIC;
            filepath = productScalePicPath;
        }
        // The OSS object key is built from the big- or small-picture prefix by
        // GetOSSObjectKey.getShareObjectKey.
        ALiYunOssConfig.getInstance(this).UploadFile(GetOSSObjectKey.getShareObjectKey(filekey), filepath, new ALiYunOssConfig.UploadFileCallBack() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String url, int position) {
                // A success that reports an empty URL counts as a failure: flag is not advanced,
                // and the chain stops here.
                if(TextUtils.isEmpty(url)){
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    WarnMessage.ShowMessage(getApplicationContext(),"上传商品图片失败");
                }else {
                    if(flag == 0){
                        productPicURL = url;
                    }else {
                        productScalePicURL = url;
                    }
                    // Trace: at flag 0 the big URL is stored and flag becomes 1, so the small
                    // image is uploaded next. At flag 1 the small URL is stored and flag becomes
                    // 2, so the server post follows.
                    flag ++;
                    if(flag < 2){
                        SubmitProduct2ALiYun();
                    }else {
                        SubmitProduct2Server();
                    }
                }
            }

            @Override
            public void onFail(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException, String url) {
                // Leaves flag where it stopped; the next submit resets it to 0, so both images are
                // uploaded again.
                WarnMessage.ShowMessage(getApplicationContext(),"上传商品图片失败");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends the trimmed name and link, plus both OSS URLs, to Urls.CircleUrl + Urls.SubmitProduct
     * as JSON.
     */
    private void SubmitProduct2Server(){
        CircleShare circleShare = new CircleShare();
        circleShare.setProductName(mEditTextGoodsName.getText().toString().trim());
        circleShare.setProductUrl(mEditTextGoodsUrl.getText().toString().trim());
        circleShare.setProductPic(productPicURL);
        circleShare.setProductScalePic(productScalePicURL);
        String json = JSON.toJSONString(circleShare);

        VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.SubmitProduct, json, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Dismisses the "正在提交" dialog opened before the uploads began, whatever the result
                // code.
                loadingDialog.dismiss();
                Result result_model = JSON.parseObject(result, Result.class);
                // Only code 200 counts as success: the caller gets ADD_GOODS_RESULT_CODE with an
                // empty intent, and the screen closes.
                if (200 == result_model.getCode()) {
                    WarnMessage.ShowMessage(getApplicationContext(),"添加商品成功");
                    Intent intent = new Intent();
                    setResult(Constant.ADD_GOODS_RESULT_CODE,intent);
                    finish();
                } else {
                    // The server's message is shown when present, otherwise a generic failure
                    // text.
                    if (TextUtils.isEmpty(result_model.getMsg())) {
                        WarnMessage.ShowMessage(getApplicationContext(), "添加商品失败");
                    } else {
                        WarnMessage.ShowMessage(getApplicationContext(), result_model.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(getApplicationContext(), error_message);
            }
        });
        volleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.add_goods_submit:
                if(TextUtils.isEmpty(productPicPath)){
                    WarnMessage.ShowMessage(getApplicationContext(),"请添加商品图片");
                }else if(TextUtils.isEmpty(mEditTextGoodsName.getText().toString().trim())){
                    WarnMessage.ShowMessage(getApplicationContext(),"请填写商品名称");
                }else if(TextUtils.isEmpty(mEditTextGoodsUrl.getText().toString().trim())){
                    WarnMessage.ShowMessage(getApplicationContext(),"请填写商品链接");
                }else if(!mEditTextGoodsUrl.getText().toString().trim().startsWith("http")){
                    WarnMessage.ShowMessage(getApplicationContext(),"商品链接不合格，请在链接前加入http://或https://");
                }else {
                    loadingDialog = new LoadingDialog(this,"正在验证...");
                    loadingDialog.show();
                    // Opening a URL is network I/O, which Android does not allow on the main
                    // thread, so the check runs on a new thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL url = new URL(mEditTextGoodsUrl.getText().toString().trim());
                                // Opening and closing the stream is the whole reachability test; a
                                // malformed URL or any I/O error ends up in the catch.
                                url.openStream().close();
                                loadingDialog.dismiss();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog = new LoadingDialog(AddGoodsActivity.this,"正在提交");
                                        loadingDialog.show();
                                        // Resetting flag here means each submission starts with
                                        // the full image, even after an earlier upload stopped
                                        // halfway.
                                        flag = 0;
                                        SubmitProduct2ALiYun();
                                    }
                                });
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                        WarnMessage.ShowMessage(getApplicationContext(), "商品链接不可用，请确认");
                                    }
                                });
                            }
                        }
                    }).start();
                }
                break;
            case R.id.add_goods_img:
                // Cleared so that a grant left over from an earlier request cannot make onResume
                // open the picker a second time.
                isCanChoosePic = false;
                if (permissionsChecker.lacksPermissions(Permissions)) {
                   requestPermission();
                } else {
                    ChoosePictureOrVideo.getInstance().ChoosePictureOrVideo(this, PictureMimeType.ofImage(), true,selectMedia);
                }
                break;

            // Uses the same validation and reachability test as submit, minus the image and name
            // checks.
            case R.id.check_goods_url:
                if(TextUtils.isEmpty(mEditTextGoodsUrl.getText().toString().trim())){
                    WarnMessage.ShowMessage(getApplicationContext(),"请填写商品链接");
                }else if(!mEditTextGoodsUrl.getText().toString().trim().startsWith("http")){
                    WarnMessage.ShowMessage(getApplicationContext(),"商品链接不合格，请在链接前加入http://或https://");
                }else {
                    loadingDialog = new LoadingDialog(this,"正在验证...");
                    loadingDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL url = new URL(mEditTextGoodsUrl.getText().toString().trim());
                                url.openStream().close();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WarnMessage.ShowMessage(getApplicationContext(),"商品链接有效，可直接发布");
                                        loadingDialog.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WarnMessage.ShowMessage(getApplicationContext(), "商品链接不可用，请确认");
                                        loadingDialog.dismiss();
                                    }
                                });
                            }
                        }
                    }).start();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored, leaving the previous image and paths as
        // they were.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                case 188:
                    // 图片选择
                    selectMedia.clear();
                    // Only the first selected item is used below.
                    selectMedia = PictureSelector.obtainMultipleResult(data);
                    if(!selectMedia.isEmpty()){
                        LocalMedia localMedia = selectMedia.get(0);
                        if(localMedia == null&& !TextUtils.isEmpty(localMedia.getPath())){
                            WarnMessage.ShowMessage(getApplicationContext(),"选择商品图片失败，请重新选择");
                        }else {
                            String path = null;
                            // 例如 LocalMedia 里面返回三种path ? 1.裁剪(非原图)时 path 永远是裁剪后地址
                            if (localMedia.isCut() && !localMedia.isCompressed()) {
                                //裁剪过
                                path = localMedia.getCutPath();
                            } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                                //压缩过 || 裁剪过也压缩过
                                path = localMedia.getCompressPath();
                                // The paths are recorded only when the compressed path is
                                // non-empty, so an empty path cannot pass the submit check.
                                if(!TextUtils.isEmpty(path)){
                                    productPicPath = path;
                                    try {
                                        productScalePicPath = PictureUtil.bitmapToPath(path);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        productScalePicPath = path;
                                    }
                                }
                                ImageLoader.getInstance().displayImage("file://" + path, mImgGoodsImg);
                            } else {     //原图
                                path = localMedia.getPath();
                            }
                        }
                    }
                    break;
            }
        }
    }
}
