// Stand-in for the NetEase IM SDK's StatusBarNotificationConfig (the IM service can't be had here): the
// status bar notice settings the app stores (fastjson, public fields) and hands to
// NIMClient.updateStatusBarNotificationConfig.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    /** play a sound for a new message */
    public boolean ring = true;
    /** vibrate for a new message */
    public boolean vibrate = true;

    public StatusBarNotificationConfig() {
    }
}
