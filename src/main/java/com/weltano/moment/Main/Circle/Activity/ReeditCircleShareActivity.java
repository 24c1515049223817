/*
 * Lets the user edit and republish a circle share that arrives as a serialized CircleShare extra
 * under the key circle_share. initData splits the semicolon-joined picture fields into four lists:
 * share originals, share compressed copies, goods originals and goods compressed copies. initViews
 * then fills the form from those lists, and the picker callbacks in onActivityResult keep them in
 * step. On submit, onClick validates the form, and SubmitSharePic2ALiYun queues every entry of the
 * four lists for a one-at-a-time upload chain to Aliyun OSS. The handler slices the returned paths
 * back into four strings and SubmitShareContent2Server posts them as JSON.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Circle.Adapter.CircleChoosePicAdapter;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;
import com.weltano.moment.Utils.ALiYunOSS.GetOSSObjectKey;
import com.weltano.moment.Utils.PictureAndVideo.PictureUtil;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.MyGridView;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReeditCircleShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Share received in the launching intent; it is read by initData and used by initViews to
     * prefill the form, and is null when the extra is missing.
     */
    private CircleShare cs;

    /**
     * 标题栏
     */
    private TextView mTvTitle;

    /**
     * 外部商品
     */
    private ImageView mImgGoods;//图片
    private ImageView mImgDeleteGoods;//删除按钮

    /**
     * 分享发布
     * 图片
     * 标题
     * 内容
     */
    private MyGridView mGridViewShare;
    private EditText mEditTextShareTitle;
    private EditText mEditTextShareContent;

    private String shareTitle;
    private String shareContent;

    private String goodsTitle;
    private String goodsSource;
    private String goodsDescription;
    private String goodsOutUrl;

    private EditText mEditTextGoodsTitle;
    private EditText mEditTextGoodsSource;
    private EditText mEditTextGoodsDescription;
    private EditText mEditTextGoodsOutUrl;
    /**
     * Its state is read only on submit, where it sets proxy to "1" when on and "2" when off.
     */
    private SwitchButton mSwitchRecruitmentAgent;

    /**
     * These four builders are filled only by handler message 1, each holding one slice of
     * ALiPathList joined by semicolons.
     */
    private StringBuilder sbSharePath;
    private StringBuilder sbShareCompressPath;
    private StringBuilder sbGoodsPath;
    private StringBuilder sbGoodsCompressPath;


    private LoadingDialog loadingDialog;
    /**
     * Original paths of the share pictures, capped at 9 by the picker and delete logic; preview
     * opens this list.
     */
    private List<String> sharePathList = new ArrayList<String>();
    /**
     * Compressed share paths, shown by the grid adapter, in the same order as sharePathList so one
     * position addresses both lists; a DEFAULT_IMG_URL marker is appended whenever there are fewer
     * than 9 pictures.
     */
    private List<String> shareCompressList = new ArrayList<String>();

    /**
     * Goods picture lists hold at most one original and its compressed copy, and are filled by the
     * single-pick result or by initData.
     */
    private List<String> goodsPathList = new ArrayList<>();
    private List<String> goodsCompressList = new ArrayList<>();

    /**
     * 分享发布的分享图片
     */
    private CircleChoosePicAdapter mAdapter;
    /**
     * Request codes that onActivityResult uses to tell the multi-select share picker from the
     * single cropped goods picker.
     */
    private static final int REQUEST_CODE = 0x0;//分享图片
    private static final int REQUEST_ONE_PIC_CODE = 0x1;

    /**
     * 自定义ImageLoader
     */
    private ImageLoader loader = new ImageLoader() {
        // Lets the picker library draw its thumbnails through Glide.
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    /**
     * 是否是代理商招募,默认不是
     */
    private String proxy = "2";

    /**
     * initData must run before initViews, because initViews builds the adapter on
     * shareCompressList and reads cs and goodsCompressList.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reedit_circle_share);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initData();
        initViews();
    }

    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.publish_circle_title);

        mImgGoods = (ImageView) findViewById(R.id.circle_add_goods_img);
        mImgDeleteGoods = (ImageView) findViewById(R.id.circle_delete_goods_img);

        mGridViewShare = (MyGridView) findViewById(R.id.circle_share_pic_grid_view);
        mEditTextShareTitle = (EditText) findViewById(R.id.circle_share_title);
        mEditTextShareContent = (EditText) findViewById(R.id.circle_share_content);

        mEditTextGoodsTitle = (EditText) findViewById(R.id.circle_goods_title);
        mEditTextGoodsSource = (EditText) findViewById(R.id.circle_goods_source);
        mEditTextGoodsDescription = (EditText) findViewById(R.id.circle_goods_description);
        mEditTextGoodsOutUrl = (EditText) findViewById(R.id.circle_goods_out_url);
        mSwitchRecruitmentAgent = (SwitchButton) findViewById(R.id.circle_goods_recruitment_agent);

        mTvTitle.setText("重新发布");
        /**
         * 分享图片适配器
         */
        mAdapter = new CircleChoosePicAdapter(ReeditCircleShareActivity.this, shareCompressList, callBack);
        // The adapter keeps a reference to shareCompressList itself, so later edits to that list
        // show after notifyDataSetChanged.
        mGridViewShare.setAdapter(mAdapter);

        // A goods picture that already exists shows with its delete button; otherwise the add icon
        // is shown and the delete button is hidden.
        if(!goodsCompressList.isEmpty()){
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(goodsCompressList.get(0), mImgGoods);
            mImgDeleteGoods.setVisibility(View.VISIBLE);
        }else{
            mImgGoods.setImageDrawable(getResources().getDrawable(R.mipmap.add));
            mImgDeleteGoods.setVisibility(View.GONE);
        }


        // A null cs leaves every text field empty and the switch unchanged.
        if(null!=cs){
            mEditTextShareTitle.setText(cs.getTitle());
            mEditTextShareContent.setText(cs.getContent());
            mEditTextGoodsTitle.setText(cs.getProductName());
            mEditTextGoodsDescription.setText(cs.getProductDesc());
            mEditTextGoodsOutUrl.setText(cs.getProductUrl());
            mEditTextGoodsSource.setText(cs.getProductSource());

            // Only the exact string "1" turns the switch on; null or any other value turns it off.
            if("1".equals(cs.getProxy())){
                mSwitchRecruitmentAgent.setCheck(true);
            }else{
                mSwitchRecruitmentAgent.setCheck(false);
            }
        }
    }

    /**
     * Unpacks the received share's four semicolon-separated picture fields into the four path
     * lists, skipping any field that is null or empty.
     */
    private void initData() {
        cs = (CircleShare)getIntent().getSerializableExtra("circle_share");
        if(null!=cs){
            if(!TextUtils.isEmpty(cs.getPic())){
                // split takes a regex, so the semicolon is escaped; trailing empty pieces are
                // dropped, so "a;b;" gives two entries.
                String[] arr1 = cs.getPic().split("\\;");
                for(int i=0;i<arr1.length;i++){
                    sharePathList.add(arr1[i]);
                }
            }
            if(!TextUtils.isEmpty(cs.getScalePic())){
                String[] arr2 = cs.getScalePic().split("\\;");
                for(int i=0;i<arr2.length;i++){
                    shareCompressList.add(arr2[i]);
                }
            }
            if(!TextUtils.isEmpty(cs.getProductPic())){
                String[] arr3 = cs.getProductPic().split("\\;");
                for(int i=0;i<arr3.length;i++){
                    goodsPathList.add(arr3[i]);
                }
            }
            if(!TextUtils.isEmpty(cs.getProductScalePic())){
                String[] arr4 = cs.getProductScalePic().split("\\;");
                for(int i=0;i<arr4.length;i++){
                    goodsCompressList.add(arr4[i]);
                }
            }

            // Adds the marker only when cs is present; for example, 3 compressed pictures become 4
            // grid entries, while 9 get no marker.
            if(shareCompressList.size() < 9){
                shareCompressList.add("DEFAULT_IMG_URL");
            }
        }
    }

    /**
     * Upload queue in fixed order: share originals, share compressed, goods originals, goods
     * compressed; ALiPathList collects the returned OSS paths in that same order, one for each
     * queue entry.
     */
    private List<String> mData = new ArrayList<>();
    private List<String> ALiPathList = new ArrayList<>();

    /**
     * 上传分享图片和外部商品图片到阿里云
     */
    private void SubmitSharePic2ALiYun() {
        // Both lists and the cursor are reset so a second submit after a failed upload starts from
        // index 0.
        mData.clear();
        ALiPathList.clear();
        flag = 0;
        // The add-tile marker is not a picture; it is taken out for the upload and put back
        // once the upload ends.
        shareCompressList.remove("DEFAULT_IMG_URL");
        mAdapter.notifyDataSetChanged();

        // The order of these four loops must match the index ranges in UploadSharePathPic and in
        // handler message 1.
        for(int i=0;i<sharePathList.size();i++){
            mData.add(sharePathList.get(i));
        }
        for(int i=0;i<shareCompressList.size();i++){
            mData.add(shareCompressList.get(i));
        }
        for(int i=0;i<goodsPathList.size();i++){
            mData.add(goodsPathList.get(i));
        }
        for(int i=0;i<goodsCompressList.size();i++){
            mData.add(goodsCompressList.get(i));
        }

        // An empty queue skips OSS and posts the text with four empty picture strings.
        if (mData.isEmpty()) {
            SubmitShareContent2Server("", "","","");
        } else {
            UploadSharePathPic();
        }
    }

    /**
     * Index of the next mData entry to upload; it only grows inside the onSuccess callback.
     */
    private int flag = 0;

    /**
     * Uploads mData.get(flag), then calls itself again from onSuccess until the queue is done, so
     * uploads run one after another and not in parallel.
     */
    private void UploadSharePathPic() {
        String type = null;
        // Chooses the object key type from the range flag falls in. With 2 share originals, 2
        // compressed, 1 goods original and 1 goods compressed, indexes 0 and 1 are MAX, 2 and 3
        // are MIN, 4 is MAX and 5 is MIN.
        if(flag < sharePathList.size()){
            type = ALiYunOssConfig.MOMENT_MAX_PIC;
        }else if(flag >= sharePathList.size() && flag < sharePathList.size() + shareCompressList.size()){
            type = ALiYunOssConfig.MOMENT_MIN_PIC;
        }else if(flag >= sharePathList.size() + shareCompressList.size() && flag < sharePathList.size() + shareCompressList.size() + goodsPathList.size()){
            type = ALiYunOssConfig.MOMENT_MAX_PIC;
        }else if(flag >= sharePathList.size() + shareCompressList.size() + goodsPathList.size() && flag < sharePathList.size() + shareCompressList.size() + goodsPathList.size() + goodsCompressList.size()){
            type = ALiYunOssConfig.MOMENT_MIN_PIC;
        }

        // The object key comes from GetOSSObjectKey using the chosen type; flag is also passed on
        // as the position argument.
        ALiYunOssConfig.getInstance(ReeditCircleShareActivity.this).UploadFile(GetOSSObjectKey.getShareObjectKey(type), mData.get(flag), flag, new ALiYunOssConfig.UploadFileCallBack() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }

            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String path, int position) {
                // An empty returned path stops the chain and takes the same failure path as
                // onFail.
                if (TextUtils.isEmpty(path)) {
                    handler.sendEmptyMessage(2);
                } else {
                    flag++;
                    ALiPathList.add(path);
                    // Message 1 is sent only after every queue entry has produced a path, so
                    // ALiPathList.size() then equals mData.size().
                    if (flag < mData.size()) {
                        UploadSharePathPic();
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onFail(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException, String path) {
                // Any failure ends the chain; entries already uploaded stay in ALiPathList until
                // the next submit clears them.
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Builds the request body from the four picture strings and from the text fields that onClick
     * captured into shareTitle, shareContent, proxy and the goods fields.
     */
    private void SubmitShareContent2Server(String sharePath, String shareCompressPath,String goodsPath,String goodsCompressPath){
        CircleShare circleShare = new CircleShare();
        circleShare.setPic(sharePath);
        circleShare.setScalePic(shareCompressPath);
        circleShare.setTitle(shareTitle);
        circleShare.setContent(shareContent);
        circleShare.setProxy(proxy);

        /**
         * 外部商品
         */
        CircleShare product = new CircleShare();
        // Product fields go in a separate CircleShare, which is nested in the body as its own JSON
        // object.
        product.setProductName(goodsTitle);
        product.setProductSource(goodsSource);
        product.setProductDesc(goodsDescription);
        product.setProductUrl(goodsOutUrl);
        product.setProductPic(goodsPath);
        product.setProductScalePic(goodsCompressPath);

        // A new local wrapper that hides the cs field; only its moment and product objects are
        // set.
        CircleShare cs = new CircleShare();
        cs.setMoment((JSONObject) JSON.toJSON(circleShare));
        cs.setProduct((JSONObject) JSON.toJSON(product));

        // The wrapper is serialized with fastjson, so the request body holds the nested moment and
        // product objects.
        String str = JSON.toJSONString(cs);

        // The loading dialog is dismissed in both Success and Fail, and it must already exist
        // because onClick shows it before any path reaches here.
        VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.SubmitShare, str, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                // Only code 200 counts as success; the result code lets the calling screen see
                // that a republish happened before this screen finishes.
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(ReeditCircleShareActivity.this, "发布成功");
                    Intent intent = new Intent();
                    setResult(Constant.CIRCLE_SHARE_PUBLISH_RESULT_CODE, intent);
                    finish();
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(ReeditCircleShareActivity.this, "发布失败");
                    } else {
                        WarnMessage.ShowMessage(ReeditCircleShareActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(ReeditCircleShareActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 分享图片的添加、预览和删除
     */
    private CircleChoosePicAdapter.AddImageCallBack callBack = new CircleChoosePicAdapter.AddImageCallBack() {
        @Override
        public void addImage() {
            MultiSelect();
        }

        @Override
        public void preview(int position) {
            // Preview gets the original paths and a one-based position string, so grid position 0
            // opens as item "1".
            Intent intent = new Intent(ReeditCircleShareActivity.this, CirclePreviewImgActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("path_list", (Serializable) sharePathList);
            bundle.putString("current_item", "" + (position + 1));
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void deleteImage(int position) {
            // Size is checked before removal. With fewer than 9 pictures the marker is already
            // there, so removing the pair is enough; with 9 there is no marker, so one is appended
            // and 8 pictures plus the marker give 9 tiles.
            if (sharePathList.size() < 9) {
                sharePathList.remove(position);
                shareCompressList.remove(position);
                mAdapter.notifyDataSetChanged();
            } else {
                sharePathList.remove(position);
                shareCompressList.remove(position);
                shareCompressList.add("DEFAULT_IMG_URL");
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 多选
     */
    private void MultiSelect() {
        // Multi-select with rememberSelected set, so the picker can return paths already in
        // sharePathList; onActivityResult filters them out.
        ImgSelConfig config = new ImgSelConfig.Builder(this, loader)
                // 是否多选, 默认true
                .multiSelect(true)
                // 是否记住上次选中记录, 仅当multiSelect为true的时候配置，默认为true
                .rememberSelected(true)
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#3F51B5"))
                .build();
        ImgSelActivity.startActivity(this, config, REQUEST_CODE);
    }

    /**
     * 单选
     */
    public void Single() {
        // Single cropped square pick (1:1, 200x200) with camera allowed and at most one result;
        // used only for the goods picture.
        ImgSelConfig config = new ImgSelConfig.Builder(this, loader)
                // 是否多选
                .multiSelect(false)
                // 确定按钮文字
                .btnText("Confirm")
                .btnTextColor(Color.WHITE)
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#3F51B5"))
                // 返回图标ResId
                .backResId(R.mipmap.back)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                .allImagesText("所有图片")
                .needCrop(true)
                .cropSize(1, 1, 200, 200)
                .needCamera(true)
                .maxNum(1)
                .build();
        ImgSelActivity.startActivity(this, config, REQUEST_ONE_PIC_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_circle_cancel:
                finish();
                break;
            case R.id.publish_circle_submit:

                // Text is read only here, at submit time, into the fields that
                // SubmitShareContent2Server later reads.
                if (mSwitchRecruitmentAgent.isChoose()) {
                    proxy = "1";
                } else {
                    proxy = "2";
                }

                shareTitle = mEditTextShareTitle.getText().toString();
                shareContent = mEditTextShareContent.getText().toString();

                goodsTitle = mEditTextGoodsTitle.getText().toString();
                goodsSource = mEditTextGoodsSource.getText().toString();
                goodsDescription = mEditTextGoodsDescription.getText().toString();
                goodsOutUrl = mEditTextGoodsOutUrl.getText().toString();

                // Share content is the only required field; an empty title is allowed.
                if (TextUtils.isEmpty(shareContent)) {
                    WarnMessage.ShowMessage(ReeditCircleShareActivity.this, "请填写分享内容");
                    return;
                }

                // Goods data must be all-or-nothing: both goods picture lists and all four goods
                // text fields are either all empty or all filled. Filling only the title, for
                // example, stops submit.
                if (!((goodsPathList.isEmpty() && goodsCompressList.isEmpty() && TextUtils.isEmpty(goodsTitle) && TextUtils.isEmpty(goodsSource) && TextUtils.isEmpty(goodsDescription) && TextUtils.isEmpty(goodsOutUrl))
                        || (!goodsPathList.isEmpty() && !goodsCompressList.isEmpty() && !TextUtils.isEmpty(goodsTitle) && !TextUtils.isEmpty(goodsSource) && !TextUtils.isEmpty(goodsDescription) && !TextUtils.isEmpty(goodsOutUrl)))) {
                    WarnMessage.ShowMessage(ReeditCircleShareActivity.this, "外部商品信息不完整");
                    return;
                }

                // The dialog is created before either branch, so every later dismiss call has an
                // instance to close.
                loadingDialog = new LoadingDialog(this, "正在提交");
                loadingDialog.show();

                // Share compressed pictures alone do not trigger an upload; the upload runs when
                // either original list has entries.
                if(sharePathList.isEmpty() && goodsPathList.isEmpty()){
                    SubmitShareContent2Server("","","","");
                }else{
                    SubmitSharePic2ALiYun();
                }
                break;
            case R.id.circle_share_content_layout://分享内容
                // Tapping the content area toggles the soft keyboard and moves focus to the
                // content field.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextShareContent.setFocusable(true);
                mEditTextShareContent.requestFocus();
                break;
            case R.id.circle_add_goods_img://外部商品图片
                // Without a goods picture the tap opens the single picker; with one it opens a
                // preview of the one image.
                if(goodsPathList.isEmpty()){
                    Single();
                }else{
                    Intent intent = new Intent(ReeditCircleShareActivity.this, CirclePreviewImgActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("path_list", (Serializable) goodsPathList);
                    bundle.putString("current_item", "" + (1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.circle_delete_goods_img:
                // Clears both goods lists so the all-or-nothing check and the upload queue treat
                // the goods picture as absent.
                goodsPathList.clear();
                goodsCompressList.clear();
                mImgGoods.setImageDrawable(getResources().getDrawable(R.mipmap.add));
                mImgDeleteGoods.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data or a result other than RESULT_OK is ignored, so a cancelled picker leaves
        // the lists untouched.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && null != data) {
            final List<String> list = data.getStringArrayListExtra("result");
            if(!list.isEmpty()){
                // The marker is removed first so the compressed results line up with
                // sharePathList; it is put back later on the UI thread.
                shareCompressList.remove("DEFAULT_IMG_URL");
                final List<String> added = new ArrayList<String>();
                // An empty list takes every returned path; otherwise only new paths are added, and
                // only while there are fewer than 9. With 3 pictures and a result of 4 that holds
                // one duplicate, 3 new paths are added, for 6 in total.
                if(sharePathList.isEmpty()){
                    sharePathList.addAll(list);
                    added.addAll(list);
                }else{
                    for(int i=0;i<list.size();i++){
                        if(!sharePathList.contains(list.get(i))){
                            if(sharePathList.size()<9){
                                sharePathList.add(list.get(i));
                                added.add(list.get(i));
                            }
                        }
                    }
                }

                if (!list.isEmpty()) {
                    loadingDialog = new LoadingDialog(this, "正在加载图片");
                    loadingDialog.show();
                    // Compression runs on a worker thread; the lists are changed only inside
                    // runOnUiThread, so the adapter never sees them change off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final List<String> compressed = new ArrayList<String>();
                            final List<String> failed = new ArrayList<String>();
                            // Only paths added in this pick are compressed, so compressed copies
                            // already listed are not made twice.
                            for (String path : added) {
                                try {
                                    if (!TextUtils.isEmpty(path)) {
                                        String url = PictureUtil.bitmapToPath(path);
                                        compressed.add(url);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    failed.add(path);
                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Dropping failed originals keeps sharePathList the same
                                    // length as the compressed entries added for this pick.
                                    sharePathList.removeAll(failed);
                                    for (String url : compressed) {
                                        // This cap means shareCompressList holds at most 9
                                        // pictures before the marker is decided.
                                        if (shareCompressList.size() < 9) {
                                            shareCompressList.add(url);
                                        }
                                    }

                                    if (sharePathList.size() < 9) {
                                        shareCompressList.add("DEFAULT_IMG_URL");
                                    }
                                    loadingDialog.dismiss();
                                    // A new adapter is set instead of calling notify, and it is
                                    // bound to the same shareCompressList.
                                    mAdapter = new CircleChoosePicAdapter(ReeditCircleShareActivity.this, shareCompressList, callBack);
                                    mGridViewShare.setAdapter(mAdapter);
                                }
                            });

                        }
                    }).start();
                }
            }
        }else if(requestCode == REQUEST_ONE_PIC_CODE && resultCode == RESULT_OK && null != data){
            // The previous goods picture is dropped before the new pick is applied.
            if(!goodsPathList.isEmpty()){
                goodsPathList.clear();
            }
            if(!goodsCompressList.isEmpty()){
                goodsCompressList.clear();
            }
            // goodsPathList is replaced by the list the picker returned, not filled in place.
            goodsPathList = data.getStringArrayListExtra("result");
            if(!goodsPathList.isEmpty()){
                try{
                    if(!TextUtils.isEmpty(goodsPathList.get(0))){
                        String url = PictureUtil.bitmapToPath(goodsPathList.get(0));
                        goodsCompressList.add(url);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://"+url,mImgGoods);
                        mImgDeleteGoods.setVisibility(View.VISIBLE);
                    }
                }catch(Exception e){
                    // If compression fails, both goods lists are cleared so a half-set goods
                    // picture cannot pass the all-or-nothing check.
                    e.printStackTrace();
                    goodsPathList.clear();
                    goodsCompressList.clear();
                    mImgGoods.setImageDrawable(getResources().getDrawable(R.mipmap.add));
                    mImgDeleteGoods.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Created when the activity is built, so messages from the OSS callbacks are handled on that
     * thread, where views and the dialog can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Fresh builders on each success, so paths from an earlier attempt never leak
                    // into this request.
                    sbSharePath = new StringBuilder();
                    sbShareCompressPath = new StringBuilder();
                    sbGoodsPath = new StringBuilder();
                    sbGoodsCompressPath = new StringBuilder();

                    for (int i = 0; i < sharePathList.size(); i++) {
                        sbSharePath.append(ALiPathList.get(i)).append(";");
                    }

                    // Slices use the list sizes taken while the marker is still removed; the
                    // marker is added back only after these loops, so the compressed range holds
                    // no extra index.
                    for (int i = sharePathList.size(); i < sharePathList.size() + shareCompressList.size(); i++) {
                        sbShareCompressPath.append(ALiPathList.get(i)).append(";");
                    }

                    for (int i = sharePathList.size() + shareCompressList.size(); i < sharePathList.size() + shareCompressList.size() + goodsPathList.size(); i++) {
                        sbGoodsPath.append(ALiPathList.get(i)).append(";");
                    }

                    for (int i = sharePathList.size() + shareCompressList.size() + goodsPathList.size(); i < sharePathList.size() + shareCompressList.size() + goodsPathList.size() + goodsCompressList.size(); i++) {
                        sbGoodsCompressPath.append(ALiPathList.get(i)).append(";");
                    }

                    // Restores the marker that SubmitSharePic2ALiYun removed, under the same
                    // fewer-than-9 rule.
                    if (sharePathList.size() < 9) {
                        shareCompressList.add("DEFAULT_IMG_URL");
                        mAdapter.notifyDataSetChanged();
                    }

                    // Trims the trailing separator, so two paths a and b become "a;b" and not
                    // "a;b;"; an empty builder stays "".
                    if (sbSharePath.length() > 0 && sbSharePath.toString().endsWith(";")) {
                        sbSharePath = sbSharePath.deleteCharAt(sbSharePath.length() - 1);
                    }
                    if (sbShareCompressPath.length() > 0 && sbShareCompressPath.toString().endsWith(";")) {
                        sbShareCompressPath = sbShareCompressPath.deleteCharAt(sbShareCompressPath.length() - 1);
                    }
                    if (sbGoodsPath.length() > 0 && sbGoodsPath.toString().endsWith(";")) {
                        sbGoodsPath = sbGoodsPath.deleteCharAt(sbGoodsPath.length() - 1);
                    }
                    if (sbGoodsCompressPath.length() > 0 && sbGoodsCompressPath.toString().endsWith(";")) {
                        sbGoodsCompressPath = sbGoodsCompressPath.deleteCharAt(sbGoodsCompressPath.length() - 1);
                    }

                    // The loading dialog opened in onClick stays up until the server callback
                    // dismisses it.
                    SubmitShareContent2Server(sbSharePath.toString(), sbShareCompressPath.toString(),sbGoodsPath.toString(),sbGoodsCompressPath.toString());
                    break;
                case 2:
                    // Null check, because this message can be handled when no dialog has been
                    // created.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Puts back the marker removed before the upload so the grid shows its add
                    // entry again after a failure.
                    if (sharePathList.size() < 9) {
                        shareCompressList.add("DEFAULT_IMG_URL");
                        mAdapter.notifyDataSetChanged();
                    }
                    WarnMessage.ShowMessage(ReeditCircleShareActivity.this, "上传图片失败");
                    break;
            }
        }
    };
}
