// Stand-in for the Aliyun VOD player SDK's PlayInfoRequest (its native player can't run here). The real
// request asks the VOD service for the play info of a video; that service is not reachable here, so
// request() checks its arguments and reports an error through the listener.
package com.aliyun.vodplayer.core.player2.playinfo;

import android.text.TextUtils;

import com.aliyun.vodplayer.core.player2.callback.ResultListener;
import com.aliyun.vodplayer.core.player2.playinfo.model.MediaListInfo;

public class PlayInfoRequest {
    /** The arguments are incomplete. */
    public static final int ERROR_INVALID_ARGUMENT = 4001;
    /** No VOD service answers in this build. */
    public static final int ERROR_SERVICE_UNAVAILABLE = 4500;

    private final String accessKeyId;
    private final String accessKeySecret;
    private final String videoId;
    private final String region;
    private final String playKey;
    private final String quality;
    private final String format;
    private final String encryptRand;
    private final ResultListener<MediaListInfo> listener;

    public PlayInfoRequest(String accessKeyId, String accessKeySecret, String videoId, String region,
                           String playKey, String quality, String format, String encryptRand,
                           ResultListener<MediaListInfo> listener) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.videoId = videoId;
        this.region = region;
        this.playKey = playKey;
        this.quality = quality;
        this.format = format;
        this.encryptRand = encryptRand;
        this.listener = listener;
    }

    public void request() {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret) || TextUtils.isEmpty(videoId)) {
            listener.onError(ERROR_INVALID_ARGUMENT, "参数不完整");
            return;
        }
        listener.onError(ERROR_SERVICE_UNAVAILABLE, "无法连接视频点播服务");
    }
}
