// Stand-in for the Aliyun VOD player SDK's DownloadTrack (its native player can't run here): one downloadable
// track with its url, decrypt key, circle count and media info.
package com.aliyun.vodplayer.core.download.model;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

public class DownloadTrack {
    private int circleCount;
    private String key;
    private String url;
    private AliyunDownloadMediaInfo mediaInfo;

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMediaInfo(AliyunDownloadMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
