// Stand-in for the Aliyun VOD player SDK's SeekStartTracker (its native player can't run here): reports a seek start and keeps its time.
package com.aliyun.vodplayer.track;

import android.content.Context;

public class SeekStartTracker {
    /** Time of the last reported start, -1 once its end is reported. */
    public static long startTime = -1;

    public static class SeekEvent {
        public int videoTime;
        public int seekTime;
    }

    public static void report(SeekEvent event, Context context) {
        startTime = System.currentTimeMillis();
        TrackReporter.send(context, "seek_start", "vt=" + event.videoTime + "&st=" + event.seekTime);
    }
}
