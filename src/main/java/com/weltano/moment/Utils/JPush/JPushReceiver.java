/*
 * Turns incoming JPush custom messages into stored notices and app-wide refresh signals. onReceive
 * ignores every other action, parses the message body and falls back to the extras field.
 * receiveNotice, which is public, stores the notice as unread, shows a status-bar notification,
 * and posts a type-specific event plus the general one. It then sends a local broadcast carrying
 * the notice type. A message that fails to parse is dropped.
 */
package com.weltano.moment.Utils.JPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Utils.NotifyStatusBar;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的自定义消息（以及云信的自定义通知）：存为本地 CustomNotice，弹出状态栏通知，
 * 通知各界面刷新（事件 39 新的粉丝、802 和 100 圈消息、816 推广收益、809 自定义消息变化（红点））并发出本地广播
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registration, notification-open and any other JPush actions that reach this receiver are
        // ignored.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        // 消息内容为通知的 json；没有时看附加字段
        CustomNotice notice = parseNotice(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
        if (notice == null) {
            // The extras field is tried only when the message body is empty, is not valid JSON, or
            // lacks a notice type.
            notice = parseNotice(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
        }
        if (notice != null) {
            receiveNotice(context, notice);
        }
    }

    /** 解析通知 json（字段同 CustomNotice），没有通知类型时返回 null */
    public static CustomNotice parseNotice(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            CustomNotice notice = JSON.parseObject(json, CustomNotice.class);
            // A notice without a type is discarded here.
            if (notice == null || TextUtils.isEmpty(notice.getNoticeType())) {
                return null;
            }
            // Clears the payload's id so the insert in receiveNotice does not write a key taken
            // from the message.
            notice.setId(null);
            return notice;
        } catch (Exception e) {
            return null;
        }
    }

    /** 存下一条通知（未查看），弹出通知并通知各界面 */
    public static void receiveNotice(Context context, CustomNotice notice) {
        if (TextUtils.isEmpty(notice.getTime())) {
            // A missing timestamp is filled with the arrival time in epoch milliseconds, kept as a
            // string.
            notice.setTime(String.valueOf(System.currentTimeMillis()));
        }
        notice.setIsView(Constant.NOTICE_IS_VIEW_NO);
        // Stored before any event is posted, so listeners that reload from the database already
        // see this notice.
        AppApplication.getInstances().getDaoSession().getCustomNoticeDao().insert(notice);

        NotifyStatusBar.getInstance().showNotification(context, notice);

        String type = notice.getNoticeType();
        // Types are compared as strings. A type outside the three groups, such as "1", still
        // triggers the 809 event and the broadcast.
        if ("2".equals(type) || "3".equals(type) || "4".equals(type) || "5".equals(type)) {
            // 新的粉丝
            EventManager.post(39, notice);
        } else if ("6".equals(type) || "13".equals(type) || "14".equals(type) || "15".equals(type)) {
            // 圈消息：列表重新加载，"新消息"栏刷新
            EventManager.post(802, notice);
            EventManager.post(100, notice);
        } else if ("666".equals(type) || "730".equals(type) || "667".equals(type) || "668".equals(type)) {
            // 推广收益：红包页重新加载
            EventManager.post(816, notice);
        }
        // 自定义消息发生变化：各页更新红点
        EventManager.post(809, notice);

        // Sent through the in-process wrapper, so only receivers registered with it inside this
        // app get the notice type.
        Intent broadcast = new Intent(Constant.JPUSH_MESSGAE_BROADCAST_ACTION);
        broadcast.putExtra("noticeType", type);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }
}
