/*
 * Shows the user's referral code and, once a server call returns, a referral link, and lets the
 * user share the invitation through the share SDK, SMS or the clipboard. onCreate looks up the
 * views, then initData fills in the cached code and calls getMessageInfo. Its POST response builds
 * the shareParams and smsContent fields that the click handlers read. Share buttons and link
 * copying are gated on shareParams being non-null, so they warn or do nothing until that response
 * arrives. One loadingDialog field is reused by the load and by each share, and every callback
 * dismisses whichever dialog is current.
 */
package com.weltano.moment.Main.Me.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.util.HashMap;

public class RecommendNewManActivity extends AppCompatActivity implements View.OnClickListener {

    private View line;
    private TextView mTvTitle;
    private TextView mTvRecommendCode;
    private String recommendCode;
    /**
     * Reassigned by the load and by every share click; callbacks dismiss the most recently
     * assigned dialog, not necessarily the one they opened.
     */
    private LoadingDialog loadingDialog;
    /**
     * Null until getMessageInfo receives code 200 with non-empty data; all three share paths and
     * the link copy check it first.
     */
    private ShareParams shareParams;
    /**
     * Taken from the response's "introduce" key; if SMS is tapped before the response arrives, the
     * intent carries a null body.
     */
    private String smsContent;
    private TextView mTvCopy;
    private TextView mTvCopyUrl;
    private TextView mTvRecommendUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_new_man);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initViews must run before initData, because initData and the load callback write to the
        // TextViews it looks up.
        initViews();
        initData();
    }

    private void initData() {
        recommendCode = UserMessage.getInstance().getRecommendCode();
        // The copy button is made visible only when the cached code is non-empty.
        if (!TextUtils.isEmpty(recommendCode)){
            mTvRecommendCode.setText("您的邀请码【" + recommendCode + "】");
            mTvCopy.setVisibility(View.VISIBLE);
        }

        // Passes an empty mid and type "1" to Params.getCircleShareUrl, which builds the request
        // parameters.
        getMessageInfo(this,"","1");
    }

    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("推荐新人");
        mTvRecommendCode = (TextView) findViewById(R.id.new_man_recommend_code);
        mTvRecommendUrl = (TextView) findViewById(R.id.new_man_recommend_url);
        mTvCopy = (TextView) findViewById(R.id.click_copy);
        mTvCopyUrl = (TextView) findViewById(R.id.click_copy_url);
        line = findViewById(R.id.line);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, so each case id must match a clickable view in the layout.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.recommend_new_man_use_wei_xin:
                // Shows a failure message instead of handing a null params object to the share SDK
                // when the load has not finished or failed.
                if(null==shareParams){
                    WarnMessage.ShowMessage(RecommendNewManActivity.this,"分享失败");
                    return;
                }
                loadingDialog = new LoadingDialog(RecommendNewManActivity.this, "正在调起微信分享页面");
                loadingDialog.show();
                JShareInterface.share("Wechat", shareParams, mPlatActionListener);
                break;
            case R.id.recommend_new_man_use_wei_xin_circle:
                if(null==shareParams){
                    WarnMessage.ShowMessage(RecommendNewManActivity.this,"分享失败");
                    return;
                }
                // Moments gets a fresh params object: the original's text is used as both title
                // and text, and the URL and bitmap are copied at click time. The bitmap is null if
                // the image load has not completed.
                ShareParams params_wx_circle = new ShareParams();
                if (null != shareParams) {
                    params_wx_circle.setShareType(3);
                    params_wx_circle.setTitle(shareParams.getText());
                    params_wx_circle.setText(shareParams.getText());
                    params_wx_circle.setUrl(shareParams.getUrl());
                    params_wx_circle.setImageData(shareParams.getImageData());
                }
                loadingDialog = new LoadingDialog(RecommendNewManActivity.this, "正在调起微信朋友圈分享页面");
                loadingDialog.show();
                JShareInterface.share("WechatMoments", params_wx_circle, mPlatActionListener);
                break;
            case R.id.recommend_new_man_use_qq:
                if(null==shareParams){
                    WarnMessage.ShowMessage(RecommendNewManActivity.this,"分享失败");
                    return;
                }
                loadingDialog = new LoadingDialog(RecommendNewManActivity.this, "正在调起QQ分享页面");
                loadingDialog.show();
                JShareInterface.share("QQ", shareParams, mPlatActionListener);
                break;
            case R.id.recommend_new_man_use_message:
                // ACTION_SENDTO with a bare "smsto:" URI opens an SMS composer with no recipient,
                // and the "sms_body" extra prefills the message.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("smsto:"));
                sendIntent.putExtra("sms_body",smsContent);
                startActivity(sendIntent);
                break;
            case R.id.click_copy:
                // The cast holds because the system clipboard service object extends this older
                // text-based ClipboardManager, whose setText takes a CharSequence.
                ClipboardManager copy = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(recommendCode);
                WarnMessage.ShowMessage(getApplicationContext(),"已复制到粘贴板");
                break;
            case R.id.click_copy_url:
                // Copying the link before the load completes silently does nothing.
                if(null==shareParams){
                    return;
                }
                ClipboardManager copy2 = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
                copy2.setText(shareParams.getUrl());
                WarnMessage.ShowMessage(getApplicationContext(),"已复制到粘贴板");
                break;
        }
    }

    /**
     * Shared by all three SDK share calls. Every outcome dismisses the current dialog and shows a
     * toast, and errors are also logged.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            Toast.makeText(RecommendNewManActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            Toast.makeText(RecommendNewManActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            // Logs the action, platform name and error message for diagnosing failed shares.
            Log.i("分享失败-=-=-=-=-action", "action:" + action + ",platform.getName():" + platform.getName() + "，错误：" + error.getMessage());


        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            Toast.makeText(RecommendNewManActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The context parameter is used only for the dialog and messages, while parsed results go into
     * this activity's fields and views.
     */
    public void getMessageInfo(final Activity context, String mid,String type) {
        loadingDialog = new LoadingDialog(context,"正在加载数据");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(context, Urls.CircleUrl + Urls.getShareUrl2, Params.getCircleShareUrl(mid,type), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Dismissing first in both Success and Fail closes the dialog whatever the
                // outcome.
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                // Only code 200 with non-empty data yields share params; any other code and empty
                // data both show the same failure message.
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(context, "获取数据失败");
                    } else {
                        // The data field is itself a JSON string, parsed a second time; keys
                        // absent from it come back as null strings.
                        JSONObject obj = JSON.parseObject(response.getData());
                        smsContent = obj.getString("introduce");
                        String url = obj.getString("url");
                        String content = obj.getString("content");
                        String title = obj.getString("title");
                        String imgUrl = obj.getString("avater");

                        // Built fresh on each successful load, replacing any previous params.
                        shareParams = new ShareParams();
                        shareParams.setShareType(3);
                        shareParams.setTitle(title);
                        shareParams.setText(content);

                        shareParams.setUrl(url);
                        // The link label, copy-link button and divider are shown only when the
                        // server returned a non-empty URL.
                        if (!TextUtils.isEmpty(shareParams.getUrl())){
                            mTvRecommendUrl.setText("您的邀请链接");
                            mTvCopyUrl.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                        }
                        // Falls back to Urls.logoUrl when the response has no image, so a share
                        // always has an image URL.
                        if (TextUtils.isEmpty(imgUrl)) {
                            imgUrl = Urls.logoUrl;
                        }
                        shareParams.setImageUrl(imgUrl);
                        // loadImage runs asynchronously, and only onLoadingComplete puts a bitmap
                        // into shareParams. A share started before then carries just the image
                        // URL.
                        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                shareParams.setImageData(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                } else {
                    WarnMessage.ShowMessage(context, "获取数据失败");
                }

            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(context, "获取数据失败");
            }
        });
        // Nothing is sent until this call, and the callbacks above fire later, after the request
        // finishes.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }


}
