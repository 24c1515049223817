// Stand-in for the Aliyun VOD player SDK's LoopStartTracker (its native player can't run here): reports a loop start and keeps its time.
package com.aliyun.vodplayer.track;

import android.content.Context;

public class LoopStartTracker {
    /** Time of the last reported start, -1 once its end is reported. */
    public static long startTime = -1;

    public static void report(int videoTime, Context context) {
        startTime = System.currentTimeMillis();
        TrackReporter.send(context, "loop_start", "vt=" + videoTime);
    }
}
