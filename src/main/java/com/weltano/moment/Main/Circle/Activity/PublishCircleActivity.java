/*
 * Publishes a share post with optional product details from a form. Share images come from a
 * picker grid and one product image from a single-image picker. The picker callbacks fill four
 * parallel path lists: share originals, share compressed, product originals and product
 * compressed. Submitting validates the form, queues those four lists in that order into one upload
 * list, uploads them one at a time through ALiYunOssConfig, and returns to the UI thread through
 * the Handler. There the returned remote paths are split back into four semicolon-joined strings
 * and posted with the text fields as nested JSON.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Adapter.GridImageAdapter;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.ALiYunOSS.GetOSSObjectKey;
import com.weltano.moment.Utils.FullyGridLayoutManager;
import com.weltano.moment.Utils.PictureUtil;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishCircleActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Sent as the moment's proxy field; onClick overwrites it on each submit, with "1" when the
     * switch is on and "2" when it is off.
     */
    private String proxy = "2";
    private TextView mTvTitle;
    private ImageView mImgGoods, mImgDeleteGoods;
    private SwitchButton mSwitchRecruitmentAgent;
    private GridImageAdapter adapter;
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private EditText mEditTextShareTitle, mEditTextShareContent, mEditTextGoodsTitle, mEditTextGoodsSource, mEditTextGoodsDescription,
            mEditTextGoodsOutUrl;
    /**
     * Copied from the EditTexts only when submit is pressed, so SubmitShareContent2Server sends
     * what the fields held at that moment.
     */
    private String shareTitle, shareContent, goodsTitle, goodsSource, goodsDescription, goodsOutUrl;

    //阿里云图片存储
    private List<String> sharePathList = new ArrayList<>(), shareCompressList = new ArrayList<>(), goodsPathList = new ArrayList<>(), goodsCompressList = new ArrayList<>();
    /**
     * mData is the upload queue in segment order: share originals, share compressed, product
     * originals, product compressed. ALiPathList receives the remote path for each queued file, in
     * the same order, as each upload succeeds.
     */
    private List<String> mData = new ArrayList<>(), ALiPathList = new ArrayList<>();
    /**
     * Index into mData of the file currently uploading; it also selects the object-key type in
     * UploadSharePathPic.
     */
    private int flag = 0;
    /**
     * Rebuilt in the Handler's message 1 from ALiPathList slices before the server request is
     * made.
     */
    private StringBuilder sbSharePath, sbShareCompressPath, sbGoodsPath, sbGoodsCompressPath;

    //图片选择
    private List<LocalMedia> selectMedia = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_circle);
        getSupportActionBar().hide();
        // The activity registers itself with the application object before its views are bound.
        AppApplication.getInstances().addActivity(this);
        initViews();
        ChoosePic();
    }

    /**
     * 图片选择
     */
    private void ChoosePic() {
        // Builds a four-column image grid whose adapter starts with selectMedia. The "add" and
        // "delete" taps go to onAddPicClickListener, and taps on an item go to the preview logic
        // below.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectMedia);
        adapter.setSelectMax(Constant.maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Constant.selectType decides the preview: 1 opens an image preview at the tapped
                // position, and 2 plays the tapped item's video path. Any other value does
                // nothing.
                switch (Constant.selectType) {
                    case 1:
                        // 预览图片
                        PictureConfig.getInstance().externalPicturePreview(PublishCircleActivity.this, position, selectMedia);
                        break;

                    case 2:
                        // 预览视频
                        if (selectMedia.size() > 0) {
                            PictureConfig.getInstance().externalPictureVideo(PublishCircleActivity.this, selectMedia.get(position).getPath());
                        }
                        break;

                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that a request for AUDIO_SERVICE is answered by the
        // application context; every other service lookup goes through the normal wrapper.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                return AUDIO_SERVICE.equals(name) ? getApplicationContext().getSystemService(name) : super.getSystemService(name);
            }
        });
    }

    /**
     * 选择单张商品图片
     */
    private void Single() {
        // Picker options for the product image. Cropping is enabled and no current selection is
        // passed in, so the picker starts empty each time. The result comes back through
        // resultCallback.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(Constant.selectType)
                .setCropMode(Constant.copyMode)
                .setCompress(Constant.isCompress)
                .setEnablePixelCompress(true)
                .setEnableQualityCompress(true)
                .setMaxSelectNum(Constant.maxSelectNum)
                .setMinSelectNum(0)
                .setSelectMode(2)
                .setShowCamera(Constant.isShow)
                .setEnablePreview(Constant.enablePreview)
                .setEnableCrop(true)
                .setCircularCut(false)
                .setGif(false)
                .setCropW(Constant.cropW)
                .setCropH(Constant.cropH)
                .setMaxB(Constant.maxB)
                .setGrade(3)
                .setCheckNumMode(Constant.isCheckNumMode)
                .setCompressQuality(100)
                .setImageSpanCount(3)
                .setCompressFlag(Constant.compressFlag)
                .setCompressW(Constant.compressW)
                .setCompressH(Constant.compressH)
                .setNumComplete(false)
                .setClickVideo(Constant.clickVideo)
                .create();
        // Constant.mode picks the camera when true and the gallery when false; both routes report
        // to the same resultCallback.
        if (Constant.mode) {
            PictureConfig.getInstance().init(options).startOpenCamera(this, resultCallback);
        } else {
            PictureConfig.getInstance().init(options).openPhoto(this, resultCallback);
        }
    }


    /*
    选择图片返回监听器
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            switch (type) {
                case 0:
                    // Picker options for share images. The current selectMedia is passed in so
                    // earlier picks stay selected, and cropping is disabled.
                    FunctionOptions options = new FunctionOptions.Builder()
                            .setType(Constant.selectType)
                            .setCropMode(Constant.copyMode)
                            .setCompress(Constant.isCompress)
                            .setEnablePixelCompress(true)
                            .setEnableQualityCompress(true)
                            .setMaxSelectNum(Constant.maxSelectNum)
                            .setMinSelectNum(0)
                            .setSelectMode(Constant.selectMode)
                            .setShowCamera(Constant.isShow)
                            .setEnablePreview(Constant.enablePreview)
                            .setEnableCrop(false)
                            .setCircularCut(false)
                            .setGif(false)
                            .setCropW(Constant.cropW)
                            .setCropH(Constant.cropH)
                            .setMaxB(Constant.maxB)
                            .setGrade(3)
                            .setCheckNumMode(Constant.isCheckNumMode)
                            .setCompressQuality(100)
                            .setImageSpanCount(3)
                            .setSelectMedia(selectMedia)// 是否传入已选图片
                            .setCompressFlag(Constant.compressFlag)
                            .setCompressW(Constant.compressW)
                            .setCompressH(Constant.compressH)
                            .setNumComplete(false)
                            .setClickVideo(Constant.clickVideo)
                            .create();
                    if (Constant.mode) {
                        PictureConfig.getInstance().init(options).startOpenCamera(PublishCircleActivity.this, resultCallback);
                    } else {
                        PictureConfig.getInstance().init(options).openPhoto(PublishCircleActivity.this, resultCallback);
                    }
                    break;
                case 1:
                    // 删除图片
                    LocalMedia removed = selectMedia.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Looks up the removed item by its compress path, because only compressed
                    // paths are stored in sharePathList. The same index is removed from
                    // shareCompressList, since both lists are appended in pairs. If the item was
                    // never stored (index -1), nothing is removed.
                    int index = sharePathList.indexOf(removed.getCompressPath());
                    if (index >= 0) {
                        shareCompressList.remove(index);
                        sharePathList.remove(index);
                    }
                    break;
            }
        }
    };

    /**
     * Receives picker results. The list overload handles share images and the single-media
     * overload handles the product image.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The picker's list replaces the old selection entirely, so both share lists are
            // cleared and rebuilt from it rather than merged.
            selectMedia = resultList;
            shareCompressList.clear();
            sharePathList.clear();
            for (int i = 0; i < selectMedia.size(); i++) {
                LocalMedia media = resultList.get(i);
                String path = null;
                // Only media with a non-empty compress path are added to the share lists. For
                // cut-only or original media, path is assigned but not stored, so those images are
                // not uploaded.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    path = media.getCutPath();
                } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.getCompressPath();
                    if (!TextUtils.isEmpty(path)) {
                        sharePathList.add(path);
                        try {
                            // The PictureUtil.bitmapToPath result becomes the compressed variant.
                            // If it throws IOException, the same path is stored in both lists, so
                            // each sharePathList index still has a matching shareCompressList
                            // entry.
                            String url = PictureUtil.bitmapToPath(path);
                            shareCompressList.add(url);
                        } catch (IOException e) {
                            e.printStackTrace();
                            shareCompressList.add(path);
                        }
                    }
                } else {
                    // 原图
                    path = media.getPath();
                }
            }
            // The adapter gets the new list reference, because selectMedia now points to the
            // picker's list instead of the one set in ChoosePic.
            if (selectMedia != null) {
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
            // A missing media object or an empty path shows a retry message and leaves any
            // existing product image in place.
            if (media == null || TextUtils.isEmpty(media.getPath())) {
                WarnMessage.ShowMessage(PublishCircleActivity.this, "选择商品图片失败，请重新选择");
            } else {
                // Clearing first keeps at most one product image pair, so a new pick replaces the
                // old one.
                goodsPathList.clear();
                goodsCompressList.clear();
                String path = null;
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    path = media.getCutPath();
                } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.getCompressPath();
                    if (!TextUtils.isEmpty(path)) {
                        goodsPathList.add(path);
                        try {
                            String url = PictureUtil.bitmapToPath(path);
                            goodsCompressList.add(url);
                        } catch (IOException e) {
                            e.printStackTrace();
                            goodsCompressList.add(path);
                        }
                    }
                    // The thumbnail and the delete icon are updated only in the compressed branch.
                    // The default avatar drawable is shown while loading, for an empty URI, and on
                    // failure.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)//设置允许内存缓存
                            .cacheOnDisk(true)//设置允许磁盘缓存
                            .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                            .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                            .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                            .build();
                    ImageLoader.getInstance().displayImage("file://" + path, mImgGoods,options);
                    mImgDeleteGoods.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    /**
     * The Handler is created in a field initializer of the activity, so it binds to the Looper of
     * the thread that built the activity. Upload callbacks post to it instead of touching the UI
     * directly. Message 1 means all uploads finished, 2 means an upload failed, and 3 means the
     * storage callback returned an empty path.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    sbSharePath = new StringBuilder();
                    sbShareCompressPath = new StringBuilder();
                    sbGoodsPath = new StringBuilder();
                    sbGoodsCompressPath = new StringBuilder();
                    // Slices ALiPathList by the same boundaries used to fill mData. For example,
                    // with 2 share images and 1 product image the sizes are 2, 2, 1, 1: indexes
                    // 0–1 go to share, 2–3 to share compressed, 4 to product and 5 to product
                    // compressed.
                    for (int i = 0; i < sharePathList.size(); i++) {
                        sbSharePath.append(ALiPathList.get(i)).append(";");
                    }
                    // Share compressed paths start where share originals end and run for
                    // shareCompressList.size() entries.
                    for (int i = sharePathList.size(); i < sharePathList.size() + shareCompressList.size(); i++) {
                        sbShareCompressPath.append(ALiPathList.get(i)).append(";");
                    }
                    // Product originals follow both share segments.
                    for (int i = sharePathList.size() + shareCompressList.size(); i < sharePathList.size() + shareCompressList.size() + goodsPathList.size(); i++) {
                        sbGoodsPath.append(ALiPathList.get(i)).append(";");
                    }
                    // Product compressed paths fill the last segment, which ends at mData.size().
                    for (int i = sharePathList.size() + shareCompressList.size() + goodsPathList.size(); i < sharePathList.size() + shareCompressList.size() + goodsPathList.size() + goodsCompressList.size(); i++) {
                        sbGoodsCompressPath.append(ALiPathList.get(i)).append(";");
                    }
                    // Each builder ends with ";" after the loop, so one trailing character is
                    // removed; for example "a;b;" becomes "a;b". Empty builders stay empty.
                    if (sbSharePath.length() > 0 && sbSharePath.toString().endsWith(";"))
                        sbSharePath = sbSharePath.deleteCharAt(sbSharePath.length() - 1);
                    if (sbShareCompressPath.length() > 0 && sbShareCompressPath.toString().endsWith(";"))
                        sbShareCompressPath = sbShareCompressPath.deleteCharAt(sbShareCompressPath.length() - 1);
                    if (sbGoodsPath.length() > 0 && sbGoodsPath.toString().endsWith(";"))
                        sbGoodsPath = sbGoodsPath.deleteCharAt(sbGoodsPath.length() - 1);
                    if (sbGoodsCompressPath.length() > 0 && sbGoodsCompressPath.toString().endsWith(";"))
                        sbGoodsCompressPath = sbGoodsCompressPath.deleteCharAt(sbGoodsCompressPath.length() - 1);
                    // The four joined strings become the pic and scalePic fields of the moment and
                    // the product.
                    SubmitShareContent2Server(sbSharePath.toString(), sbShareCompressPath.toString(), sbGoodsPath.toString(), sbGoodsCompressPath.toString());
                    break;
                case 2:
                    // On failure the loading dialog is closed and the form stays as it is, so the
                    // user can submit again. The next submit restarts every upload from index 0.
                    if (loadingDialog != null) loadingDialog.dismiss();
                    WarnMessage.ShowMessage(PublishCircleActivity.this, "上传图片失败");
                    break;
                case 3:
                    // Same handling as message 2, with a message about an invalid image.
                    if (loadingDialog != null) loadingDialog.dismiss();
                    WarnMessage.ShowMessage(PublishCircleActivity.this, "上传图片失败,无效的图片");
                    break;
            }
        }
    };

    private void initViews() {

        mTvTitle = (TextView) findViewById(R.id.publish_circle_title);
        mImgGoods = (ImageView) findViewById(R.id.circle_add_goods_img);
        mImgDeleteGoods = (ImageView) findViewById(R.id.circle_delete_goods_img);
        mEditTextShareTitle = (EditText) findViewById(R.id.circle_share_title);
        mEditTextShareContent = (EditText) findViewById(R.id.circle_share_content);
        mEditTextGoodsTitle = (EditText) findViewById(R.id.circle_goods_title);
        mEditTextGoodsSource = (EditText) findViewById(R.id.circle_goods_source);
        mEditTextGoodsDescription = (EditText) findViewById(R.id.circle_goods_description);
        mEditTextGoodsOutUrl = (EditText) findViewById(R.id.circle_goods_out_url);
        mSwitchRecruitmentAgent = (SwitchButton) findViewById(R.id.circle_goods_recruitment_agent);
        // The listener only logs; the switch state itself is read in onClick when submit is
        // pressed.
        mSwitchRecruitmentAgent.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                Log.d("-----lala----", checkState + "");
            }
        });
        mTvTitle.setText("发分享圈");
    }

    private void SubmitSharePic2ALiYun() {
        // Resets the queue, the collected remote paths and the index, so a repeated submit does
        // not append to results from an earlier attempt.
        mData.clear();
        ALiPathList.clear();
        flag = 0;
        // The four segments are appended in a fixed order. UploadSharePathPic and the Handler's
        // message 1 both rely on this order to compute their boundaries.
        for (int i = 0; i < sharePathList.size(); i++) {
            mData.add(sharePathList.get(i));
        }
        for (int i = 0; i < shareCompressList.size(); i++) {
            mData.add(shareCompressList.get(i));
        }
        for (int i = 0; i < goodsPathList.size(); i++) {
            mData.add(goodsPathList.get(i));
        }
        for (int i = 0; i < goodsCompressList.size(); i++) {
            mData.add(goodsCompressList.get(i));
        }
        // With nothing to upload, the post is sent directly with four empty picture strings.
        if (mData.isEmpty()) {
            SubmitShareContent2Server("", "", "", "");
        } else {
            UploadSharePathPic();
        }
    }

    private void UploadSharePathPic() {
        // flag decides the key type by segment: original images use MOMENT_MAX_PIC and compressed
        // ones use MOMENT_MIN_PIC. With sizes 2, 2, 1, 1, indexes 0, 1 and 4 get MAX, and indexes
        // 2, 3 and 5 get MIN.
        String type = null;
        if (flag < sharePathList.size()) {
            type = ALiYunOssConfig.MOMENT_MAX_PIC;
        } else if (flag >= sharePathList.size() && flag < sharePathList.size() + shareCompressList.size()) {
            type = ALiYunOssConfig.MOMENT_MIN_PIC;
        } else if (flag >= sharePathList.size() + shareCompressList.size() && flag < sharePathList.size() + shareCompressList.size() + goodsPathList.size()) {
            type = ALiYunOssConfig.MOMENT_MAX_PIC;
        } else if (flag >= sharePathList.size() + shareCompressList.size() + goodsPathList.size() && flag < sharePathList.size() + shareCompressList.size() + goodsPathList.size() + goodsCompressList.size()) {
            type = ALiYunOssConfig.MOMENT_MIN_PIC;
        }
        // Uploads one file, mData[flag]. The next upload starts only from this file's success
        // callback, so files are sent strictly one after another.
        ALiYunOssConfig.getInstance(this).UploadFile(GetOSSObjectKey.getShareObjectKey(type), mData.get(flag), flag, new ALiYunOssConfig.UploadFileCallBack() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long l, long l1) {

            }

            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String path, int position) {
                // An empty returned path stops the chain without advancing flag, and message 3 is
                // sent.
                if (TextUtils.isEmpty(path)) {
                    handler.sendEmptyMessage(3);
                    return;
                }
                // Advancing flag before recursing makes the next call upload the following queued
                // file. When flag reaches mData.size(), message 1 triggers the server post.
                PublishCircleActivity.this.flag++;
                ALiPathList.add(path);
                if (PublishCircleActivity.this.flag < mData.size()) {
                    UploadSharePathPic();
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFail(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1, String path) {
                // Any client or service failure stops the chain at this file; nothing already
                // uploaded is rolled back.
                handler.sendEmptyMessage(2);
            }
        });
    }

    private void SubmitShareContent2Server(String sharePath, String shareCompressPath, String goodsPath, String goodsCompressPath) {
        // The moment object carries the share text, the share picture strings and the proxy value.
        CircleShare circleShare = new CircleShare();
        circleShare.setPic(sharePath);
        circleShare.setScalePic(shareCompressPath);
        circleShare.setTitle(shareTitle);
        circleShare.setContent(shareContent);
        circleShare.setProxy(proxy);

        // A second CircleShare is used only for the product fields; empty strings are sent when no
        // product was entered.
        CircleShare product = new CircleShare();
        product.setProductName(goodsTitle);
        product.setProductSource(goodsSource);
        product.setProductDesc(goodsDescription);
        product.setProductUrl(goodsOutUrl);
        product.setProductPic(goodsPath);
        product.setProductScalePic(goodsCompressPath);

        // The wrapper holds both objects as fastjson JSONObjects under moment and product, and is
        // then serialized as the request body.
        CircleShare cs = new CircleShare();
        cs.setMoment((JSONObject) JSON.toJSON(circleShare));
        cs.setProduct((JSONObject) JSON.toJSON(product));

        String str = JSON.toJSONString(cs);
        VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.SubmitShare, str, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                // Code 200 sets CIRCLE_SHARE_PUBLISH_RESULT_CODE as the result for the calling
                // activity and closes this one.
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(PublishCircleActivity.this, "发布成功");
                    Intent intent = new Intent();
                    setResult(Constant.CIRCLE_SHARE_PUBLISH_RESULT_CODE, intent);
                    finish();
                } else {
                    // Other codes show the server's message, or a generic failure text if that
                    // message is empty; the form stays open.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(PublishCircleActivity.this, "发布失败");
                    } else {
                        WarnMessage.ShowMessage(PublishCircleActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // A transport failure closes the dialog and shows the error text from
                // VolleyResult.
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(PublishCircleActivity.this, error_message);
            }
        });
        // Starts the POST; the Success or Fail callback above dismisses the loading dialog that
        // onClick showed.
        volleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.publish_circle_cancel:
                finish();
                break;
            case R.id.publish_circle_submit:

                // The switch state is read here, so toggles made after a submit are picked up only
                // by the next submit.
                if (mSwitchRecruitmentAgent.isChoose()) {
                    proxy = "1";
                } else {
                    proxy = "2";
                }
                Log.d("-=-=-=-=-=", proxy);
                shareTitle = mEditTextShareTitle.getText().toString();
                shareContent = mEditTextShareContent.getText().toString();
                goodsTitle = mEditTextGoodsTitle.getText().toString();
                goodsSource = mEditTextGoodsSource.getText().toString();
                goodsDescription = mEditTextGoodsDescription.getText().toString();
                goodsOutUrl = mEditTextGoodsOutUrl.getText().toString();
                // Share content is the only field that is always required; an empty value stops
                // the submit with a prompt.
                if (TextUtils.isEmpty(shareContent)) {
                    WarnMessage.ShowMessage(this, "请填写分享内容");
                } else {
                    // Product data must be all or nothing: either both product lists and all four
                    // product text fields are empty, or all six are non-empty. For example, a
                    // product title with no image fails this check and shows the
                    // incomplete-product message.
                    if ((goodsPathList.isEmpty() && goodsCompressList.isEmpty() && TextUtils.isEmpty(goodsTitle) && TextUtils.isEmpty(goodsSource) && TextUtils.isEmpty(goodsDescription) && TextUtils.isEmpty(goodsOutUrl))
                            || (!goodsPathList.isEmpty() && !goodsCompressList.isEmpty() && !TextUtils.isEmpty(goodsTitle) && !TextUtils.isEmpty(goodsSource) && !TextUtils.isEmpty(goodsDescription) && !TextUtils.isEmpty(goodsOutUrl))) {
                        loadingDialog = new LoadingDialog(this, "正在提交");
                        loadingDialog.show();
                        // The upload step is skipped only when both the share and the product
                        // original lists are empty.
                        if (sharePathList.isEmpty() && goodsPathList.isEmpty()) {
                            SubmitShareContent2Server("", "", "", "");
                        } else {
                            SubmitSharePic2ALiYun();
                        }
                    } else {
                        WarnMessage.ShowMessage(this, "外部商品信息不完整");
                    }
                }
                break;
            case R.id.circle_share_content_layout:
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextShareContent.setFocusable(true);
                mEditTextShareContent.requestFocus();
                break;
            case R.id.circle_add_goods_img:
                // With no product image yet, a tap opens the single-image picker. Otherwise it
                // opens a preview of the stored product path, with "current_item" passed as the
                // string "1".
                if (goodsPathList.isEmpty()) {
                    Single();
                } else {
                    Intent intent = new Intent(this, CirclePreviewImgActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("path_list", (Serializable) goodsPathList);
                    bundle.putString("current_item", "" + 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.circle_delete_goods_img:
                // Clears both product lists, so the all-or-nothing check treats the product as
                // having no image, and restores the add icon.
                goodsPathList.clear();
                goodsCompressList.clear();
                mImgGoods.setImageDrawable(getResources().getDrawable(R.mipmap.add));
                mImgDeleteGoods.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


}
