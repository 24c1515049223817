/*
 * Saves the notification on/off switch and the status bar notification config in the application's
 * private "nim_user" preferences file. fastjson stores the config as JSON text.
 */
package com.weltano.moment.Bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.weltano.moment.AppApplication;

/**
 * 消息提醒的本地设置：通知开关和状态栏通知配置
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_BAR_CONFIG = "status_bar_config";

    public static boolean getNotificationToggle() {
        // Defaults to true, so notifications stay on until the user turns them off.
        return getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static void setNotificationToggle(boolean on) {
        getSharedPreferences().edit().putBoolean(KEY_NOTIFICATION_TOGGLE, on).commit();
    }

    /** 未保存过时为 null */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = getSharedPreferences().getString(KEY_STATUS_BAR_CONFIG, null);
        // Parses the stored JSON into a new config object on each call. Changes to a returned
        // object are not kept unless it is passed back to setStatusConfig.
        return json == null ? null : JSON.parseObject(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // The whole config is rewritten as one JSON string and committed synchronously.
        getSharedPreferences().edit().putString(KEY_STATUS_BAR_CONFIG, JSON.toJSONString(config)).commit();
    }

    private static SharedPreferences getSharedPreferences() {
        return AppApplication.getInstances().getSharedPreferences("nim_user", Context.MODE_PRIVATE);
    }
}
