/*
 * Lazily creates one Handler on the main looper and returns it to every caller; synchronized so
 * concurrent first calls create only one.
 */
package com.weltano.moment.location.infra;

import android.content.Context;
import android.os.Handler;

/**
 * 共用的主线程 Handler
 */
public class Handlers {
    private static Handler sharedHandler;

    public static synchronized Handler sharedHandler(Context context) {
        if (sharedHandler == null) {
            sharedHandler = new Handler(context.getMainLooper());
        }
        return sharedHandler;
    }
}
