// Stand-in for the Aliyun VOD player SDK's LoopEndTracker (its native player can't run here): reports a loop end.
package com.aliyun.vodplayer.track;

import android.content.Context;

public class LoopEndTracker {

    public static class LoopEndEvent {
        public int videoTime;
        public long costTime;
    }

    public static void report(LoopEndEvent event, Context context) {
        TrackReporter.send(context, "loop_end", "vt=" + event.videoTime + "&cost=" + event.costTime);
    }
}
