// Stand-in for the Aliyun VOD player SDK's AliyunDataSource (its native player can't run here): a video id
// source with its key pair, play key and quality, built by its builder.
package com.aliyun.vodplayer.media;

import android.content.Context;

/**
 * Holds the quality, force-quality flag, key pair, video id and play key that build() copies from
 * its builder; the builder keeps the context passed to it but never reads it, and build() checks
 * nothing, so an unset field stays null or false.
 */
public class AliyunDataSource {
    private final String quality;
    private final boolean forceQuality;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String videoId;
    private final String playKey;

    private AliyunDataSource(AliyunDataSourceBuilder b) {
        this.quality = b.quality;
        this.forceQuality = b.forceQuality;
        this.accessKeyId = b.accessKeyId;
        this.accessKeySecret = b.accessKeySecret;
        this.videoId = b.videoId;
        this.playKey = b.playKey;
    }

    public String getQuality() {
        return quality;
    }

    public boolean isForceQuality() {
        return forceQuality;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getPlayKey() {
        return playKey;
    }

    public static class AliyunDataSourceBuilder {
        private final Context context;
        private String quality;
        private boolean forceQuality;
        private String accessKeyId;
        private String accessKeySecret;
        private String videoId;
        private String playKey;

        public AliyunDataSourceBuilder(Context context) {
            this.context = context;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public void setForceQuality(boolean forceQuality) {
            this.forceQuality = forceQuality;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setPlayKey(String playKey) {
            this.playKey = playKey;
        }

        public AliyunDataSource build() {
            return new AliyunDataSource(this);
        }
    }
}
