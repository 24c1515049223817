/*
 * A thin wrapper over the default EventBus. It registers a subscriber only once, unregisters it,
 * and posts each event as a PostEvent that carries an int code and a payload.
 */
package com.weltano.moment.EventBus;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用内事件：post(what, obj) 以 PostEvent 发出，订阅者按 what 区分
 */
public class EventManager {

    public static void register(Object subscriber) {
        // The check matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(int what, Object obj) {
        PostEvent event = new PostEvent();
        event.what = what;
        event.object = obj;
        EventBus.getDefault().post(event);
    }
}
