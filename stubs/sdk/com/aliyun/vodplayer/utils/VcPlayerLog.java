// Stand-in for the Aliyun VOD player SDK's VcPlayerLog (its native player can't run here): writes to the Android log.
package com.aliyun.vodplayer.utils;

import android.util.Log;

public class VcPlayerLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
