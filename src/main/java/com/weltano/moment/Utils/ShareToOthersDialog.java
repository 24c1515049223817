/*
 * Shows a full-screen popup of share targets at the bottom of the screen. When a target is tapped,
 * it fetches the share content for a red packet from the server, loads that content's image, and
 * then sends everything down the matching share route. showShareToOthersDialog stores the chosen
 * target in code and calls getMessageInfo. getMessageInfo fills the shared shareParams from the
 * JSON reply. In the image loader's completion callback it branches on code to call
 * JShareInterface.share, open an SMS intent or copy the URL. The single instance keeps activity,
 * pop, code and shareParams across calls, so each new share overwrites the state of the previous
 * one.
 */
package com.weltano.moment.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.JPush.JPushShareError;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.util.HashMap;

public class ShareToOthersDialog {

    /**
     * The option views are looked up again each time the popup is shown and set to null when it is
     * dismissed.
     */
    private LinearLayout friend_circle_layout = null, wx_layout = null, QQ_layout = null, sms_layout = null, copy_url_layout = null, share_with_weibo = null, share_with_QZone = null;

    private TextView cancel_tv = null;

    /**
     * Activity of the share in progress. It is set on show and again when the image finishes
     * loading. It is cleared on dismiss and after each final outcome: the SMS intent, the copy, or
     * a listener callback.
     */
    private Activity activity;
    private PopupWindow pop;
    /**
     * One ShareParams is reused by every share. Each successful fetch sets its type, title, text,
     * URL, image URL and image data again.
     */
    private ShareParams shareParams = new ShareParams();
    /**
     * Target codes: the click handlers store one in code, and the image-load callback compares
     * against them to pick the share route.
     */
    private static final int FRIEND_CIRCLE_CODE = 1;
    private static final int WX_CODE = 2;
    private static final int QQ_CODE = 3;
    private static final int SMS_CODE = 4;
    private static final int COPY_URL_CODE = 5;
    private static final int WEIBO_CODE = 6;
    private static final int QZONE_CODE = 7;
    /**
     * Stays -1 until a target is tapped. No branch matches -1, so a load completing with that
     * value shares nothing.
     */
    private int code = -1;

    private static ShareToOthersDialog shareToOthers;

    /**
     * Creates the single shared instance lazily. It checks again inside the class lock so that two
     * threads racing on the first call don't each create one.
     */
    public static ShareToOthersDialog getInstance() {
        if (shareToOthers == null) {
            synchronized (ShareToOthersDialog.class) {
                if (shareToOthers == null) {
                    shareToOthers = new ShareToOthersDialog();
                }
            }
        }
        return shareToOthers;
    }

    /**
     * Inflates the share layout, shows it at the bottom of ll_parent and wires each option. Every
     * option handler captures context and redPackageNo and passes them to getMessageInfo.
     */
    public void showShareToOthersDialog(final Activity context, View ll_parent, final String redPackageNo) {
        this.activity = context;
        // This window is replaced below by one built around the inflated view.
        pop = new PopupWindow();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.layout_share_to_wx_or_qq, null);

        friend_circle_layout = (LinearLayout) view.findViewById(R.id.share_with_friend_circle);
        wx_layout = (LinearLayout) view.findViewById(R.id.share_with_wei_xin);
        QQ_layout = (LinearLayout) view.findViewById(R.id.share_with_QQ);
        sms_layout = (LinearLayout) view.findViewById(R.id.share_with_message);
        copy_url_layout = (LinearLayout) view.findViewById(R.id.share_with_click_copy_url);
        cancel_tv = (TextView) view.findViewById(R.id.home_extension_share_delete);
        share_with_weibo = (LinearLayout) view.findViewById(R.id.share_with_weibo);
        share_with_QZone = (LinearLayout) view.findViewById(R.id.share_with_QZone);


        // Passing true as the last argument makes the window focusable, and MATCH_PARENT for both
        // sizes makes it cover the whole screen.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        // A non-null background drawable is set because PopupWindow relies on one to dismiss on
        // outside touches and the back key on older Android versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal drops the views, the popup and the activity reference. The option
                // handlers dismiss first and afterwards use only the captured context, not these
                // fields.
                friend_circle_layout = wx_layout = QQ_layout = sms_layout = copy_url_layout = share_with_weibo = share_with_QZone = null;
                cancel_tv = null;
                pop = null;
                activity = null;
            }
        });

        pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);

        friend_circle_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option handler follows the same order: dismiss (which clears the fields
                // through the listener above), record the target code, then start the fetch.
                pop.dismiss();
                code = FRIEND_CIRCLE_CODE;
                getMessageInfo(context, redPackageNo);
            }
        });

        wx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = WX_CODE;
                getMessageInfo(context, redPackageNo);
            }
        });
        QQ_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = QQ_CODE;
                getMessageInfo(context, redPackageNo);
            }
        });


        share_with_QZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = QZONE_CODE;
                getMessageInfo(context, redPackageNo);
            }
        });


        sms_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = SMS_CODE;
                getMessageInfo(context, redPackageNo);
            }
        });

        share_with_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = WEIBO_CODE;
                getMessageInfo(context, redPackageNo);
            }
        });

        copy_url_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = COPY_URL_CODE;
                getMessageInfo(context, redPackageNo);
            }
        });

        // Cancel only dismisses; code keeps whatever value it last had.
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

    }


    /**
     * Shows a loading dialog and requests share data for redPackage. On success it fills
     * shareParams and then loads the image; the share itself runs only once that load completes,
     * using the target code set beforehand. Every failure path dismisses the dialog and shows a
     * message: a non-200 code, empty data, a failed request, or a failed or cancelled image load.
     */
    public void getMessageInfo(final Activity context, String redPackage) {
        final LoadingDialog loadingDialog = new LoadingDialog(context, "正在加载分享数据");
        loadingDialog.show();
        // The red packet number is concatenated into the query string exactly as passed.
        VolleyResult volleyResult = new VolleyResult(context, Urls.CircleUrl + Urls.getRedPackageShareUrl + "?redPacketNo=" + redPackage, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {

                Result response = JSON.parseObject(result, Result.class);
                // Only a reply code of 200 counts as success; any other code dismisses the dialog
                // and shows an error.
                if (200 == response.getCode()) {

                    if (TextUtils.isEmpty(response.getData())) {
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(context, "获取分享数据失败");
                    } else {
                        // The data field is itself a JSON string. Keys missing from it come back
                        // as null from getString.
                        JSONObject obj = JSON.parseObject(response.getData());

                        final String introduce = obj.getString("introduce");
                        String title = obj.getString("title");
                        String url = obj.getString("url");
                        String imgUrl = obj.getString("avater");

                        // share type: web page
                        shareParams.setShareType(3);

                        shareParams.setTitle(title);

                        shareParams.setText(introduce);

                        shareParams.setUrl(url);

                        // Falls back to the app logo URL when the reply has no avatar, so the
                        // image load always gets a URL.
                        if (TextUtils.isEmpty(imgUrl)) {
                            imgUrl = Urls.logoUrl;
                        }
                        shareParams.setImageUrl(imgUrl);


                        // The bitmap is downloaded so that both the image URL and the image data
                        // are in shareParams before the share starts.
                        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                loadingDialog.dismiss();
                                WarnMessage.ShowMessage(context, "获取数据失败");
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                loadingDialog.dismiss();
                                // Reassigns activity because the popup's dismiss listener cleared
                                // it before the fetch began. The SMS branch, the copy branch and
                                // the share listener all read this field.
                                activity = context;
                                shareParams.setImageData(loadedImage);
                                // Only the friend-circle route overrides the title: it uses
                                // introduce (for example "abc" becomes the title "abc"), or a
                                // fixed title when introduce is empty. That override stays in
                                // shareParams until the next fetch resets it.
                                if (code == FRIEND_CIRCLE_CODE) {
                                    if (TextUtils.isEmpty(introduce)) {
                                        shareParams.setTitle("圈知道");
                                    } else {
                                        shareParams.setTitle(introduce);
                                    }

                                    JShareInterface.share("WechatMoments", shareParams, mPlatActionListener);

                                } else if (code == WX_CODE) {
                                    JShareInterface.share("Wechat", shareParams, mPlatActionListener);
                                } else if (code == QQ_CODE) {
                                    JShareInterface.share("QQ", shareParams, mPlatActionListener);
                                } else if (code == SMS_CODE) {

                                    // The SMS body is the introduce text set earlier; the share
                                    // URL is not included.
                                    String body = shareParams.getText();

                                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);

                                    // An "smsto:" URI with no number opens the messaging app and
                                    // leaves the recipient to the user.
                                    sendIntent.setData(Uri.parse("smsto:"));
                                    sendIntent.putExtra("sms_body", body);

                                    activity.startActivity(sendIntent);
                                    // The SMS and copy routes get no listener callback, so they
                                    // clear activity themselves.
                                    activity = null;
                                } else if (code == COPY_URL_CODE) {
                                    if (shareParams != null) {
                                        ClipboardManager copy;
                                        copy = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                        // Copies only the share URL, using the text-only
                                        // ClipboardManager.
                                        copy.setText(shareParams.getUrl());
                                        WarnMessage.ShowMessage(activity, "已复制到粘贴板");
                                        activity = null;
                                    }
                                } else if (code == WEIBO_CODE) {
                                    JShareInterface.share("SinaWeibo", shareParams, mPlatActionListener);
                                } else if (code == QZONE_CODE) {
                                    JShareInterface.share("QZone", shareParams, mPlatActionListener);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                loadingDialog.dismiss();
                                WarnMessage.ShowMessage(context, "获取数据失败");
                            }
                        });


                    }
                } else {
                    WarnMessage.ShowMessage(context, "获取数据失败");
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(context, "获取数据失败");
            }
        });

        // Only starts the request. The callbacks run later, so this method returns while the
        // loading dialog is still showing.
        volleyResult.StartUsePostMethodToAchieveStringData();
    }

    /**
     * Callbacks use the activity field, which is the activity of the share in progress, for
     * toasts and error handling.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            // Logs the action, the platform name and the error message before handing off.
            Log.i("分享失败-=-=-=-=-action", "action:" + action + ",platform.getName():" + platform.getName() + "，错误：" + error.getMessage());
            // Platform-specific error handling is delegated using the current activity and the
            // error code.
            JPushShareError.getInstance().doJPushShareError(activity, platform, errorCode);
            activity = null;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            // After a successful share, posts an event under id 8212 through the event manager.
            EventManager.post(8212, new PostEvent());
            activity = null;
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            activity = null;
        }

    };
}
