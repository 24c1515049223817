// Stand-in for the Aliyun VOD player SDK's ErrorTracker (its native player can't run here): reports a player error.
package com.aliyun.vodplayer.track;

import android.content.Context;

public class ErrorTracker {

    public static class ErrorEvent {
        public int videoTime;
        public int playState;
        public String message;
    }

    public static void report(ErrorEvent event, Context context) {
        TrackReporter.send(context, "error", "vt=" + event.videoTime + "&state=" + event.playState
                + "&msg=" + event.message);
    }
}
