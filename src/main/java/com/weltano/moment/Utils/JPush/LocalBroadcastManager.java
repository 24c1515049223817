/*
 * Wraps the support library's in-process broadcast manager in the app's own class, exposing
 * register, unregister and send.
 */
package com.weltano.moment.Utils.JPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 应用内广播（极光推送消息到达后通知各页面刷新未读红点），只在本进程内传递，
 * 由支持库的 LocalBroadcastManager 完成投递
 */
public class LocalBroadcastManager {
    private final android.support.v4.content.LocalBroadcastManager manager;

    private LocalBroadcastManager(Context context) {
        manager = android.support.v4.content.LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /** 投递由支持库的单例完成，这里只是它的入口 */
    public static LocalBroadcastManager getInstance(Context context) {
        // Makes a new wrapper on every call, but each one wraps the same support-library instance,
        // so a receiver registered through one wrapper hears broadcasts sent through another.
        return new LocalBroadcastManager(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        // Returns true when at least one registered receiver matched the intent; the receivers
        // themselves are called later on the main thread.
        return manager.sendBroadcast(intent);
    }

    public void sendBroadcastSync(Intent intent) {
        // Delivers matching broadcasts to their receivers on the calling thread before returning.
        manager.sendBroadcastSync(intent);
    }
}
