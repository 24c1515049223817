/*
 * Turns a CustomNotice into a system notification. The notice type string picks the activity
 * opened on tap and the text shown. Unknown types return before anything is built, so they post no
 * notification. The class is a lazily created singleton with no fields besides its instance.
 */
package com.weltano.moment.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Main.Circle.Activity.CircleNewMessageActivity;
import com.weltano.moment.Main.Connections.Activity.NewConnectionsActivity3;
import com.weltano.moment.Main.Extension.Activity.RecommendRecordActivity;
import com.weltano.moment.Main.Message.Activity.SystemVerifyMessageActivity;
import com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity.MissionFailedActivity;
import com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity.MissionSuccessedActivity;
import com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity.NewMissionNeedAduitActivity;
import com.weltano.moment.R;

public class NotifyStatusBar {

    private static NotifyStatusBar statusBar;

    public static NotifyStatusBar getInstance() {
        if (statusBar == null) {
            synchronized (NotifyStatusBar.class) {
                if (statusBar == null) {
                    statusBar = new NotifyStatusBar();
                }
            }
        }
        return statusBar;
    }


    /**
     * Title starts as the default text. Types 2–5, 666/730/667/668 and 0604 replace it with the
     * notice content when non-empty. Types 13–15 prefix the nickname. 700, 710 and 720 use fixed
     * text and ignore content. A null type fails every equals check and returns.
     */
    public void showNotification(Context context, CustomNotice customNotice) {
        String customType = customNotice.getNoticeType();
        String title = "圈知道新消息";
        // Every branch that does not return assigns clz itself, so this initial value only mirrors
        // the first branch.
        Class<?> clz = NewConnectionsActivity3.class;

        if ("2".equals(customType) || "3".equals(customType) || "4".equals(customType) || "5".equals(customType)) {  // 点击启动NewConnectsActivity
            clz = NewConnectionsActivity3.class;
            if (!TextUtils.isEmpty(customNotice.getContent())) {
                title = customNotice.getContent();
            }
        } else if ("13".equals(customType) || "14".equals(customType) || "15".equals(customType)) { // 点击启动圈消息页面
            clz = CircleNewMessageActivity.class;
            // Example: type "14" with a nickname yields the nickname followed by the "liked" text.
            // With an empty nickname, the default title stays.
            if ("13".equals(customType)) {
                if (!TextUtils.isEmpty(customNotice.getNickName())) {
                    title = customNotice.getNickName() + "评论了你的圈";
                }
            } else if ("14".equals(customType)) {
                if (!TextUtils.isEmpty(customNotice.getNickName())) {
                    title = customNotice.getNickName() + "赞了你的圈";
                }
            } else if ("15".equals(customType)) {
                if (!TextUtils.isEmpty(customNotice.getNickName())) {
                    title = customNotice.getNickName() + "分享了你的圈";
                }
            }
        } else if ("666".equals(customType) || "730".equals(customType) || "667".equals(customType) || "668".equals(customType)) { // 点击启动推广界面
            clz = RecommendRecordActivity.class;
            if (!TextUtils.isEmpty(customNotice.getContent())) {
                title = customNotice.getContent();
            }
        } else if ("0604".equals(customType)) { // 点击启动系统消息界面  实名认证消息
            clz = SystemVerifyMessageActivity.class;
            //若该类消息有提示说话则替换默认说话
            if (!TextUtils.isEmpty(customNotice.getContent())) {
                title = customNotice.getContent();
            }
        } else if ("710".equals(customType)) { //任务审核失败
            clz = MissionFailedActivity.class;
            title = "您提交的任务审核失败";
        } else if ("700".equals(customType)) { //任务审核成功
            clz = MissionSuccessedActivity.class;
            title = "您提交的任务已通过审核";
        } else if ("720".equals(customType)) { //新任务待审核
            clz = NewMissionNeedAduitActivity.class;
            title = "有新的任务需要您审核";
        } else {
            return;
        }

        // The cast truncates the long millisecond clock to an int. The value is both the
        // notification id and the PendingIntent request code, so notices posted in different
        // milliseconds get separate entries and separate intents. Two in the same millisecond
        // share an id, and the later replaces the earlier.
        int notifyId = (int) System.currentTimeMillis();
        // missionAccNo and missionNo are put on the intent for every target, not only mission
        // screens. FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code,
        // so the extras always come from this notice.
        Notification notification = new NotificationCompat.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))  // 设置下拉列表中的图标(大图标)
                .setSmallIcon(R.mipmap.logo) // 设置左上角的小图标
                .setTicker(title) // 设置顶部状态栏的提示信息
                .setContentTitle("圈知道")  // 设置通知中心的标题
                .setContentText(title)  // 设置通知中心中的内容
                .setWhen(System.currentTimeMillis())    // 通知的时间
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)//设置优先级
                .setAutoCancel(true) //通知栏的点击可以移除
                .setOngoing(false)  //将FLAG_ONGOING_EVENT和FLAG_NO_CLEAR同样的效果
                //设置默认通知音等  VIBRATE 增加振动，但是需要在Manifest.xml增加振动权限
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(PendingIntent.getActivity(context, notifyId, new Intent(context, clz)
                        .putExtra("missionAccNo", customNotice.getMissionAccNo())
                        .putExtra("missionNo", customNotice.getMissionNo())
                        , PendingIntent.FLAG_CANCEL_CURRENT)) // 设置点击时的intent
                .build();
        // notify with an id already on screen replaces that entry instead of adding one.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notifyId, notification);
    }
}
