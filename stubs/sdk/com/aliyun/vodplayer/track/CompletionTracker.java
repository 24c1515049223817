// Stand-in for the Aliyun VOD player SDK's CompletionTracker (its native player can't run here): reports the end of playback.
package com.aliyun.vodplayer.track;

import android.content.Context;

public class CompletionTracker {

    public static void report(int videoTime, Context context) {
        TrackReporter.send(context, "completion", "vt=" + videoTime);
    }
}
