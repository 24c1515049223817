// Stand-in for the Aliyun VOD player SDK's BufferingStartTracker (its native player can't run here): reports a buffering start and keeps its time.
package com.aliyun.vodplayer.track;

import android.content.Context;

public class BufferingStartTracker {
    /** Time of the last reported start, -1 once its end is reported. */
    public static long startTime = -1;

    public static class BufferingEvent {
        public int videoTime;
        public String eventCode;
        public String eventName;
    }

    public static void report(BufferingEvent event, Context context) {
        startTime = System.currentTimeMillis();
        TrackReporter.send(context, "buffering_start", "vt=" + event.videoTime + "&code=" + event.eventCode
                + "&name=" + event.eventName);
    }
}
