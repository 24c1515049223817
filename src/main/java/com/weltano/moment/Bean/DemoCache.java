/*
 * Keeps the logged-in account and a default status bar notification config in static fields,
 * shared by the whole process. The config is created on first request.
 */
package com.weltano.moment.Bean;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 当前登录的云信账号和默认通知配置
 */
public class DemoCache {
    private static String account;
    private static StatusBarNotificationConfig notificationConfig;

    /**
     * Resets only the account; the notification config survives a clear.
     */
    public static void clear() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        if (notificationConfig == null) {
            notificationConfig = new StatusBarNotificationConfig();
        }
        return notificationConfig;
    }
}
