// Part of the stand-in for the Aliyun VOD player SDK's trackers (its native player can't run here): builds
// the tracking url of an event with TrackUrlBuilder and writes it to the log. No log service is
// called.
package com.aliyun.vodplayer.track;

import android.content.Context;

import com.aliyun.vodplayer.utils.VcPlayerLog;

class TrackReporter {
    private static final String TAG = "VodTrack";

    static String send(Context context, String event, String args) {
        String url = new TrackUrlBuilder(context).buildUrl(event, TrackUtil.encode(args));
        VcPlayerLog.d(TAG, url);
        return url;
    }
}
