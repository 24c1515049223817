/*
 * Shows a full-screen popup of share channels and carries out the share the user picks. Tapping a
 * channel first dismisses the popup and stores a channel code, then calls getMessageInfo.
 * getMessageInfo fills the one ShareParams object from a Sign and loads the share image. Only
 * after the image has loaded does it act on the stored code: it calls JShareInterface.share for a
 * named platform, opens an SMS composer, or copies the URL to the clipboard. The single instance
 * keeps code and shareParams between calls. The activity field is cleared on dismissal, set again
 * when the image loads, and cleared again once the share finishes. The code must be set before
 * getMessageInfo runs, because the image callback reads it later.
 */
package com.weltano.moment.Main.Me.Controller;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weltano.moment.Main.Me.model.Sign;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.JPush.JPushShareError;
import com.weltano.moment.Utils.WarnMessage;

import java.util.HashMap;

/*
 * 分享界面类
 */
public class ChipsShareToOthersDialog {


    /**
     * One shared instance. code and shareParams carry over between calls; activity, pop and the
     * views are let go when the popup closes and when a share ends.
     */
    private static ChipsShareToOthersDialog shareToOthers = null;

    /**
     * Holds the current popup. It is set to null in onDismiss, so it is valid only while the popup
     * is showing.
     */
    private PopupWindow pop;

    private LinearLayout friend_circle_layout = null;//朋友圈

    private LinearLayout wx_layout = null;//微信

    private LinearLayout QQ_layout = null;//QQ

    private LinearLayout sms_layout = null;//短信

    private LinearLayout copy_url_layout = null;//复制链接

    private LinearLayout share_with_weibo = null;//新浪微博分享

    private LinearLayout share_with_QZone = null;//QQ空间分享

    private TextView cancel_tv = null;//取消

    /**
     * Used by the share-result callbacks and by the SMS and copy branches to show messages and
     * start intents. Because it is cleared on every dismissal, the image callback must set it
     * again before any share.
     */
    private Activity activity;

    /**
     * Reused for every share. Title, text, url and images are overwritten each time, including a
     * title changed by the moments branch.
     */
    private ShareParams shareParams = new ShareParams();//分享消息体

    /**
     * 分享渠道
     */
    private static final int FRIEND_CIRCLE_CODE = 1;
    /**
     * These codes are only compared for equality. The starting value of -1 matches no branch, so
     * an image load with no channel chosen does nothing.
     */
    private static final int WX_CODE = 2;
    private static final int QQ_CODE = 3;
    private static final int SMS_CODE = 4;
    private static final int COPY_URL_CODE = 5;
    private static final int WEIBO_CODE = 6;
    private static final int QZONE_CODE = 7;
    private int code = -1;

    
    /**
     * Creates the instance lazily under the class lock, checking null twice so that later calls
     * skip the lock.
     */
    public static ChipsShareToOthersDialog getInstance() {
        if (shareToOthers == null) {
            synchronized (ChipsShareToOthersDialog.class) {
                if (shareToOthers == null) {
                    shareToOthers = new ChipsShareToOthersDialog();
                }
            }
        }
        return shareToOthers;
    }

    /**
     * The context and sign are captured by the click handlers, so they stay usable after onDismiss
     * clears the activity field.
     */
    public void showShareToOthersDialog(final Activity context, View ll_parent, final Sign sign) {
        activity = context;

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

        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        // The popup is focusable and does not dismiss on outside touches. A background drawable is
        // set on it.
        pop.setBackgroundDrawable(new BitmapDrawable());

        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Runs on every dismissal, whether from a channel, from cancel or otherwise. It drops the
        // views, the popup and the activity so the shared instance does not hold them.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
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
                // Dismissing runs onDismiss before the next steps, so pop and activity are null
                // from here on. Only the captured context and sign are used afterwards.
                pop.dismiss();
                code = FRIEND_CIRCLE_CODE;
                getMessageInfo(context, sign);
            }
        });


        wx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = WX_CODE;

                getMessageInfo(context, sign);
            }
        });


        QQ_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = QQ_CODE;

                getMessageInfo(context, sign);
            }
        });

        share_with_QZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                code = QZONE_CODE;
                getMessageInfo(context, sign);
            }
        });


        sms_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = SMS_CODE;

                getMessageInfo(context, sign);
            }
        });

        share_with_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                code = WEIBO_CODE;

                getMessageInfo(context, sign);
            }
        });

        copy_url_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                code = COPY_URL_CODE;

                getMessageInfo(context, sign);
            }
        });


        // Cancel only dismisses. The code field keeps its previous value but is not acted on,
        // because getMessageInfo is not called.
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

    }

    /**
     * Relies on the code field set by the caller. Called directly with code still at -1, it loads
     * the image but shares nothing.
     */
    public void getMessageInfo(final Activity context, Sign sign) {

        final String introduce = sign.getContent();
        String title = sign.getTitle();
        String url = sign.getUrl();
        String imgUrl = sign.getImgUrl();
        shareParams.setShareType(3);// 网页形式的分享

        shareParams.setTitle(title);
        shareParams.setText(introduce);
        shareParams.setUrl(url);

        // A null or empty image URL is replaced with the app logo URL, so an image load is always
        // attempted.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = Urls.logoUrl;
        }

        shareParams.setImageUrl(imgUrl);
        // The load runs asynchronously. The share happens only in onLoadingComplete, so a failed
        // or cancelled load shows an error message and shares nothing.
        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                WarnMessage.ShowMessage(context, "获取数据失败");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The loaded bitmap is attached alongside the image URL, replacing any bitmap from
                // an earlier share.
                shareParams.setImageData(loadedImage);
                // Restores the activity that onDismiss cleared, so the share callbacks and the SMS
                // and copy branches have a context.
                activity = context;

                if (code == FRIEND_CIRCLE_CODE) {

                    // For the moments channel, the title is replaced by the content text, or by a
                    // fixed title when that text is empty.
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

                    // The SMS body is the share text only. The URL and title are not included.
                    String body = shareParams.getText();

                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse("smsto:"));
                    sendIntent.putExtra("sms_body", body);
                    activity.startActivity(sendIntent);
                    // No share callback follows the SMS intent, so the activity is released here.
                    activity = null;

                } else if (code == COPY_URL_CODE) {

                    if (shareParams != null) {
                        // Copies only the share URL to the clipboard, then confirms with a
                        // message.
                        ClipboardManager copy = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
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
                WarnMessage.ShowMessage(context, "获取数据失败");
            }
        });
    }

    /**
     * 分享状态回调接口
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            activity = null;
        }


        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            // Logs the action, the platform name and the error message before handing the error
            // code to the shared error handler.
            Log.i("分享失败-=-=-=-=-action", "action:" + action + ",platform.getName():" + platform.getName() + "，错误：" + error.getMessage());
            JPushShareError.getInstance().doJPushShareError(activity, platform, errorCode);
            activity = null;
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            activity = null;
        }
    };

}
