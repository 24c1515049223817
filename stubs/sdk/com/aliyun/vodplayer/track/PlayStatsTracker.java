// Stand-in for the Aliyun VOD player SDK's PlayStatsTracker (its native player can't run here): reports play statistics.
package com.aliyun.vodplayer.track;

import android.content.Context;

public class PlayStatsTracker {

    public enum StatsMode {
        fixed
    }

    public static class PlayStats {
        public StatsMode mode;
        public int videoTime;
        public long value18001;
        public long span18003To18004;
        public long value18002;
    }

    public static void report(PlayStats stats, Context context) {
        TrackReporter.send(context, "play_stats", "mode=" + stats.mode + "&vt=" + stats.videoTime
                + "&v18001=" + stats.value18001 + "&v18002=" + stats.value18002
                + "&span=" + stats.span18003To18004);
    }
}
