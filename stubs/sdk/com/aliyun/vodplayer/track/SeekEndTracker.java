// Stand-in for the Aliyun VOD player SDK's SeekEndTracker (its native player can't run here): reports a seek end.
package com.aliyun.vodplayer.track;

import android.content.Context;

public class SeekEndTracker {

    public static class SeekEndEvent {
        public int videoTime;
        public long costTime;
    }

    public static void report(SeekEndEvent event, Context context) {
        TrackReporter.send(context, "seek_end", "vt=" + event.videoTime + "&cost=" + event.costTime);
    }
}
