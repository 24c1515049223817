// Stand-in for the Aliyun VOD player SDK's AliyunMediaInfo (its native player can't run here): the video id,
// title and cover of a loaded video.
package com.aliyun.vodplayer.media;

public class AliyunMediaInfo {
    private final String videoId;
    private final String title;
    private final String postUrl;

    public AliyunMediaInfo(String videoId, String title, String postUrl) {
        this.videoId = videoId;
        this.title = title;
        this.postUrl = postUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getPostUrl() {
        return postUrl;
    }
}
