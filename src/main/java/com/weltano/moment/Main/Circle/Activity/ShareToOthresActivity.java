/*
 * Shows a share panel for a moment or a promotion link and sends that content to social platforms
 * through JShareInterface, SMS or the clipboard. On creation it reads a CircleShare, a list
 * position and from_type from the intent, then asks the server for share data, which fills
 * shareParams and smsContent. Once the share image has loaded, a red-packet moment that is neither
 * shared nor ended, or a recommend share with remaining times, is sent straight to "WechatMoments"
 * with the panel hidden; in other cases the panel stays for the user to choose a target. Every
 * share reports to mPlatActionListener, which closes the screen and, on success, asks the server
 * for a red envelope or promotion income. The results are posted through EventManager with codes
 * 711, 715 or 7112.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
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
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.RedEnvelope;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.JPush.JPushShareError;
import com.weltano.moment.Utils.UpdateFriendChainCircleLimitTimes;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.util.HashMap;

/**
 * onClick routes by view id: buttons for closing, the share targets, SMS and copying the link,
 * with other ids ignored.
 */
public class ShareToOthresActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Chooses the flow: "circle" and "circle_content" are moment shares, "recommend" is a
     * promotion link, and any other value falls back to type "3" with no automatic share. It also
     * decides which event code the red-envelope result is posted under.
     */
    private String from_type;
    /**
     * May be null if the "circle_share" extra is absent; every moment branch checks it before use.
     */
    private CircleShare cs;

    private int position;//圈子中动态的position，点击分享某条内容后要获取红包
    /**
     * Amount carried in RedEnvelope events; stays "0.00" unless a red-packet or income response
     * replaces it.
     */
    private String strRedEnvelope = "0.00";
    /**
     * Body for the SMS share, taken from the "introduce" field; an empty value makes the SMS
     * button report failure.
     */
    private String smsContent;//短信内容

    /**
     * Reassigned by each action that shows a dialog, so the listener dismisses whichever dialog
     * was created last.
     */
    private LoadingDialog loadingDialog;//加载的等待框
    /**
     * Null until getMessageInfo gets a 200 response with data; each share button checks it first
     * and closes the screen when it is missing.
     */
    private ShareParams shareParams;//Share实体类
    /**
     * The visible panel; set to GONE while an automatic moments share runs, and set VISIBLE
     * whenever loading fails so the user can pick a target.
     */
    private LinearLayout share_pop_window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_othres);

        // Registers this screen in the application's activity list.
        AppApplication.getInstances().addActivity(this);

        // initView has to run first, because initData changes the visibility of share_pop_window.
        initView();
        initData();
    }

    private void initView(){
        share_pop_window = (LinearLayout) findViewById(R.id.share_pop_window);
    }

    private void initData(){
        cs = (CircleShare) getIntent().getSerializableExtra("circle_share");
        position = getIntent().getIntExtra("position", 0);
        from_type = getIntent().getStringExtra("from_type");
        String mid;
        String type;
        // Only moment shares with a CircleShare send its mid with type "2". For example, from_type
        // "recommend" sends mid "" and type "3".
        if ("circle".equals(from_type) && cs != null){
            mid = cs.getMid();
            type = "2";
        }else if ("circle_content".equals(from_type) && cs != null){
            mid = cs.getMid();
            type = "2";
        }else {
            mid = "";
            type = "3";
        }

        // Starts the share-data request before the visibility rules below; the automatic share
        // waits for that response and its image.
        getMessageInfo(this, mid, type);

        // Hides the panel early, with the same rules onLoadingComplete uses, so it does not flash
        // while data loads. Example: isRedPacketMoment "1", shared "0", isEnd "0" gives GONE.
        if ("circle".equals(from_type) && cs != null){
            if ("1".equals(cs.getIsRedPacketMoment()) && !"1".equals(cs.getShared()) && !"1".equals(cs.getIsEnd())){
                share_pop_window.setVisibility(View.GONE);
            }
        }else if ("circle_content".equals(from_type) && cs != null){
            if ("1".equals(cs.getIsRedPacketMoment()) && !"1".equals(cs.getShared()) && !"1".equals(cs.getIsEnd())){
                share_pop_window.setVisibility(View.GONE);
            }
        }else if ("recommend".equals(from_type)){
            if (UserMessage.getInstance().getSurplusTimes() > 0){
                share_pop_window.setVisibility(View.GONE);
            }else {
                share_pop_window.setVisibility(View.VISIBLE);
            }
        }
    }

    public void getMessageInfo(final Activity context, String mid, String type){
        // The dialog is dismissed in both callbacks of this request.
        loadingDialog = new LoadingDialog(context, "正在加载分享数据");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(context, Urls.CircleUrl + Urls.getShareUrl2, Params.getCircleShareUrl(mid, type), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                final Result response = JSON.parseObject(result, Result.class);
                // Only code 200 with non-empty data counts as success; all other outcomes show the
                // panel with shareParams still null.
                if (200 == response.getCode()){
                    if (!TextUtils.isEmpty(response.getData())){
                        JSONObject obj = JSON.parseObject(response.getData());
                        smsContent = obj.getString("introduce");

                        String url = obj.getString("url");
                        String content = obj.getString("content");
                        String title = obj.getString("title");
                        String imgUrl = obj.getString("avater");

                        shareParams = new ShareParams();
                        // The share type 3 and the title, text and link set here are used by the
                        // "Wechat", "QQ" and "SinaWeibo" buttons as they are.
                        shareParams.setShareType(3);
                        shareParams.setTitle(title);
                        shareParams.setText(content);
                        shareParams.setUrl(url);
                        // Falls back to the app logo URL when the server gives no "avater", so an
                        // image URL is always set.
                        if (TextUtils.isEmpty(imgUrl)){
                            imgUrl = Urls.logoUrl;
                        }
                        shareParams.setImageUrl(imgUrl);

                        //获取图片后再决定是否直接分享到朋友圈
                        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // If the image fails, no automatic share happens; shareParams
                                // keeps its URL and text but gets no bitmap.
                                share_pop_window.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Image data is set before any share, including the copy built by
                                // the moments button.
                                shareParams.setImageData(loadedImage);

                                // Repeats the visibility rules from initData; when they hold, the
                                // content goes straight to the moments platform without a click.
                                if ("circle".equals(from_type) && cs != null){
                                    if ("1".equals(cs.getIsRedPacketMoment()) && !"1".equals(cs.getShared()) && !"1".equals(cs.getIsEnd())){
                                        share_pop_window.setVisibility(View.GONE);
                                        shareToFriendCircle();
                                    }
                                }else if ("circle_content".equals(from_type) && cs != null){
                                    if ("1".equals(cs.getIsRedPacketMoment()) && !"1".equals(cs.getShared()) && !"1".equals(cs.getIsEnd())){
                                        share_pop_window.setVisibility(View.GONE);
                                        shareToFriendCircle();
                                    }
                                }else if ("recommend".equals(from_type)){
                                    // Reads the surplus times stored in UserMessage, which
                                    // getExtensionBackMoney refreshes after each recommend share.
                                    if (UserMessage.getInstance().getSurplusTimes() > 0){
                                        share_pop_window.setVisibility(View.GONE);
                                        shareToFriendCircle();
                                    }else {
                                        share_pop_window.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }else {
                        // Data field empty although code is 200.
                        WarnMessage.ShowMessage(context, "获取数据失败");
                        share_pop_window.setVisibility(View.VISIBLE);
                    }
                }else {
                    WarnMessage.ShowMessage(context, "获取数据失败");
                    share_pop_window.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void Fail(String error_message) {
                // Network or request failure: shareParams stays null, so every share button will
                // report failure.
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(context, "获取数据失败");
                share_pop_window.setVisibility(View.VISIBLE);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 直接向朋友圈分享内容
     */
    public void shareToFriendCircle(){
        // Guards the direct share path; without data it reports failure and closes with the
        // slide-out animation.
        if (shareParams == null){
            WarnMessage.ShowMessage(getApplicationContext(), "分享失败");
            finish();
            overridePendingTransition(R.anim.slide_out_bottom, 0);
            return;
        }

        //如果是动态则用动态内容作为标题，内容过长时只截取前99个字符
        if (("circle".equals(from_type) || "circle_content".equals(from_type)) && cs != null){
            if (cs.getContent().length() > 100){
                shareParams.setTitle(cs.getContent().substring(0, 99));
                shareParams.setText(cs.getContent().substring(0, 99));
            }else {
                shareParams.setTitle(cs.getContent());
            }
        }

        // The outcome arrives in mPlatActionListener, which closes the screen.
        JShareInterface.share("WechatMoments", shareParams, mPlatActionListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the panel background or the delete button only closes the screen.
            case R.id.share_pop_window:
                finish();
                overridePendingTransition(R.anim.slide_out_bottom, 0);
                break;
            case R.id.home_extension_share_delete:
                finish();
                overridePendingTransition(R.anim.slide_out_bottom, 0);
                break;
            // Shares a new ShareParams to moments with the server text as both title and text,
            // plus URL and bitmap. The image URL is not copied, so the picture depends on the
            // bitmap from onLoadingComplete.
            case R.id.share_with_friend_circle:
                if (shareParams == null){
                    WarnMessage.ShowMessage(getApplicationContext(), "分享失败");
                    finish();
                    overridePendingTransition(R.anim.slide_out_bottom, 0);
                    return;
                }

                ShareParams params_wx_circle = new ShareParams();
                if (shareParams != null){
                    params_wx_circle.setShareType(3);
                    params_wx_circle.setTitle(shareParams.getText());
                    params_wx_circle.setText(shareParams.getText());
                    params_wx_circle.setUrl(shareParams.getUrl());
                    params_wx_circle.setImageData(shareParams.getImageData());
                }

                //JPush分享到微信朋友圈
                loadingDialog = new LoadingDialog(ShareToOthresActivity.this, "正在调起微信朋友圈分享页面");
                loadingDialog.show();

                JShareInterface.share("WechatMoments", params_wx_circle, mPlatActionListener);
                break;
            case R.id.share_with_wei_xin:
                if (shareParams == null){
                    WarnMessage.ShowMessage(getApplicationContext(), "分享失败");
                    finish();
                    overridePendingTransition(R.anim.slide_out_bottom, 0);
                    return;
                }
                // The "Wechat" target closes the screen right after the call, with no dialog,
                // instead of waiting for the listener.
                JShareInterface.share("Wechat", shareParams, mPlatActionListener);
                finish();
                overridePendingTransition(R.anim.slide_out_bottom, 0);
                break;
            case R.id.share_with_QQ:
                if (shareParams == null){
                    WarnMessage.ShowMessage(getApplicationContext(), "分享失败");
                    finish();
                    overridePendingTransition(R.anim.slide_out_bottom, 0);
                    return;
                }
                //JPush分享给QQ好友
                loadingDialog = new LoadingDialog(ShareToOthresActivity.this, "正在调起QQ分享页面");
                loadingDialog.show();
                JShareInterface.share("QQ", shareParams, mPlatActionListener);
                break;
            case R.id.share_with_click_copy_weibo:
                if (shareParams == null){
                    WarnMessage.ShowMessage(getApplicationContext(), "分享失败");
                    finish();
                    overridePendingTransition(R.anim.slide_out_bottom, 0);
                    return;
                }
                //JPush分享给微博号
                loadingDialog = new LoadingDialog(ShareToOthresActivity.this, "正在调起微博分享页面");
                loadingDialog.show();
                JShareInterface.share("SinaWeibo", shareParams, mPlatActionListener);
                break;
            case R.id.share_with_message:
                // SMS is sent through the handler with what 1; smsContent is checked there.
                handler.sendEmptyMessage(1);
                break;
            case R.id.share_with_click_copy_url:
                // Copies only the share URL; both branches close the screen.
                if (shareParams != null){
                    ClipboardManager copy = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    copy.setText(shareParams.getUrl());
                    WarnMessage.ShowMessage(ShareToOthresActivity.this, "已复制到粘贴板");
                    finish();
                    overridePendingTransition(R.anim.slide_out_bottom, 0);
                }else {
                    WarnMessage.ShowMessage(ShareToOthresActivity.this, "获取数据失败");
                    finish();
                    overridePendingTransition(R.anim.slide_out_bottom, 0);
                }
                break;
            default:
                break;
        }
    }

    //利用Handler调起短信分享
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Empty or null smsContent means the share data never arrived, so it reports
                    // failure and closes.
                    if (TextUtils.isEmpty(smsContent)){
                        WarnMessage.ShowMessage(getApplicationContext(), "分享失败");
                        finish();
                        overridePendingTransition(R.anim.slide_out_bottom, 0);
                    }else {
                        // ACTION_SENDTO with an "smsto:" URI and an "sms_body" extra opens an SMS
                        // composer with the text filled in and no recipient; this screen then
                        // closes without the slide animation.
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        Uri data = Uri.parse("smsto:");
                        sendIntent.setData(data);
                        sendIntent.putExtra("sms_body", smsContent);
                        startActivity(sendIntent);
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * 分享成功后再向服务器请求是否能得到红包
     */
    private void getCircleRedEnvelope() {
        //如果已经被分享过或者已经过期则不需要再请求数据
        if ("1".equals(cs.getIsEnd()) || "1".equals(cs.getShared())){//已分享过或者已过期只要再更新一下最大分享次数即可
            // Refreshes limits with type "2", the only type for which updateLimitTimes sends its
            // request.
            updateLimitTimes(this, cs.getMid(), "2");
            return;
        }

        if("1".equals(cs.getIsRedPacketMoment())){//若是红包动态才请求数据
            if (UserMessage.getInstance().GetNickName().contains("new_user") && "1".equals(cs.getIsRedPacketMoment())){//新用户只更新一下最大分享次数
                updateLimitTimes(this, cs.getMid(), "2");
            }else {
                // Sends the moment's mid with type "2"; the response amount becomes
                // strRedEnvelope.
                VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.getRedPacket, Params.getRedEnvelope(cs.getMid(), "2"), new VolleyResultCallBack() {

                    @Override
                    public void Success(String result) {
                        Result response = JSON.parseObject(result, Result.class);
                        // Non-200 responses or empty data give "0.00", but the server code is
                        // still passed on in the event.
                        if (200 == response.getCode()){
                            if (TextUtils.isEmpty(response.getData())){
                                strRedEnvelope = "0.00";
                            }else {
                                UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                                strRedEnvelope = user.getAmount();
                            }
                        }else {
                            strRedEnvelope = "0.00";
                        }
                        // The event code depends on the source: 711 for "circle", 715 for
                        // "circle_content"; other from_type values post nothing.
                        if ("circle".equals(from_type)){
                            EventManager.post(711, new RedEnvelope(strRedEnvelope, response.getCode(), position));
                        }else if ("circle_content".equals(from_type)){
                            EventManager.post(715, new RedEnvelope(strRedEnvelope, response.getCode(), position));
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        // On failure the event has no server code, because it uses the
                        // two-argument RedEnvelope constructor.
                        strRedEnvelope = "0.00";
                        loadingDialog.dismiss();
                        if ("circle".equals(from_type)){
                            EventManager.post(711, new RedEnvelope(strRedEnvelope, position));
                        }else if ("circle_content".equals(from_type)){
                            EventManager.post(715, new RedEnvelope(strRedEnvelope, position));
                        }
                    }
                });
                volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
            }

        }else {//不是红包动态只更新一下最大分享次数
            updateLimitTimes(this, cs.getMid(), "2");
        }
    }

    /**
     * Runs after a successful recommend share. It reads the promotion income limit into
     * strRedEnvelope and stores the surplus times, which decide whether the next recommend share
     * is sent automatically.
     */
    private void getExtensionBackMoney(){
        VolleyResult volleyResult = new VolleyResult(ShareToOthresActivity.this, Urls.UserInfoUrl + Urls.getPromotionIncome, new VolleyResultCallBack() {

            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()){
                    if (TextUtils.isEmpty(response.getData())){
                        strRedEnvelope = "0.00";
                    }else {
                        Extension extension = JSON.parseObject(response.getData(), Extension.class);
                        strRedEnvelope = extension.getIncomeMoneyLimit();

                        // The count defaults to 0 when the text does not parse. Example: "3" gives
                        // 3, while "abc" or null gives 0, so the next recommend share shows the
                        // panel.
                        int surplusTimes = 0;
                        try {
                            surplusTimes = Integer.parseInt(extension.getSurplusTimes());
                        }catch (Exception e){

                        }
                        UserMessage.getInstance().setSurplusTimes(surplusTimes);
                    }
                }else {
                    strRedEnvelope = "0.00";
                }
                // Event 7112 carries the amount and position even when the response failed and the
                // amount is "0.00".
                EventManager.post(7112, new RedEnvelope(strRedEnvelope, position));
            }

            @Override
            public void Fail(String error_message) {
                // On failure it posts "0.00" with position 0 instead of the stored position.
                EventManager.post(7112, new RedEnvelope("0.00", 0));
            }
        });
        // Unlike the other requests, this one uses the string-data call and passes no parameter
        // map.
        volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }

    /**
     * 实时更新系统中的加好友数、加群数、分享动态数、分享推广链接数
     */

    private void updateLimitTimes(final Context context, String mid, final String type){
        VolleyResult volleyResultUpdate = new VolleyResult(context, Urls.CircleUrl + Urls.addUserLimitMaxForMoment, Params.getCircleShareUrl(mid, type), new VolleyResultCallBack() {

            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                // Needs code 200 and non-empty data; any other response changes nothing and posts
                // no event.
                if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())){
                    UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                    if (user != null){
                        // Copies three groups of counters from UserBean to UserMessage: partner
                        // chain, friend and moment-publish, each with sent, maximum, normal and
                        // VIP values.
                        UserMessage.getInstance().setAddChainAlreadySendTimes(user.getPartnerRecommended());
                        UserMessage.getInstance().setAddChainMaxSendTimes(user.getMaxPartnerRecommend());
                        UserMessage.getInstance().setAddChainNum(user.getAddPartnerNum());
                        UserMessage.getInstance().setVipAddChainNum(user.getVipAddPartnerNum());

                        UserMessage.getInstance().setAddFriendAlreadySendTimes(user.getFriendRecommended());
                        UserMessage.getInstance().setAddFriendMaxSendTimes(user.getMaxFriendRecommend());
                        UserMessage.getInstance().setAddFriendNum(user.getAddFriendNum());
                        UserMessage.getInstance().setVipAddFriendNum(user.getVipAddFriendNum());

                        UserMessage.getInstance().setAlreadyPublishCircleTimes(user.getMomentPublished());
                        UserMessage.getInstance().setPublishCircleMaxTimes(user.getMaxMomentPublish());
                        UserMessage.getInstance().setPublishCircleNum(user.getPublishMomentNum());
                        UserMessage.getInstance().setVipPublishCircleNum(user.getVipPublishMomentNum());
                        // Posts the same 711 or 715 event as the red-packet path, carrying "0.00"
                        // unless an amount was set earlier.
                        if ("circle".equals(from_type)){
                            EventManager.post(711, new RedEnvelope(strRedEnvelope, position));
                        }else if ("circle_content".equals(from_type)){
                            EventManager.post(715, new RedEnvelope(strRedEnvelope, position));
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {

            }
        });
        if ("2".equals(type)){
            volleyResultUpdate.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    /**
     * 回调接口
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            // loadingDialog can be null when the automatic share runs before any button made a
            // dialog, since only the share-data request set it.
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
            finish();
            Toast.makeText(ShareToOthresActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

            // Moment follow-ups need a CircleShare with a non-empty mid. Recommend shares request
            // promotion income and refresh limits with mid "" and type "3".
            if (cs != null && !TextUtils.isEmpty(cs.getMid())
                    && ("circle".equals(from_type) || "circle_content".equals(from_type))){
                getCircleRedEnvelope();
            }else if ("recommend".equals(from_type)){
                getExtensionBackMoney();

                // 分享推广链接成功后更新一下分享次数
                UpdateFriendChainCircleLimitTimes.updateLimitTimes(ShareToOthresActivity.this,
                        "", "3");
            }
        }

        @Override
        public void onError(Platform platform, int action, final int errorCode, Throwable error) {
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
            finish();
            JPushShareError.getInstance().doJPushShareError(ShareToOthresActivity.this, platform, errorCode);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
            finish();
            Toast.makeText(ShareToOthresActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 点击返回键时也隐藏分享框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键时
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            finish();
            overridePendingTransition(R.anim.slide_out_bottom, 0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
