// Stand-in for the Aliyun VOD player SDK's BufferingEndTracker (its native player can't run here): reports a buffering end.
package com.aliyun.vodplayer.track;

import android.content.Context;

public class BufferingEndTracker {

    public static class BufferingEndEvent {
        public int videoTime;
        public long costTime;
    }

    public static void report(BufferingEndEvent event, Context context) {
        TrackReporter.send(context, "buffering_end", "vt=" + event.videoTime + "&cost=" + event.costTime);
    }
}
