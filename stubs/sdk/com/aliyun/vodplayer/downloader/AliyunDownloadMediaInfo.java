// Stand-in for the Aliyun VOD player SDK's AliyunDownloadMediaInfo (its native player can't run here): one
// entry of a download list, holding what is set on it.
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadMediaInfo {

    public enum Status {
        Prepare
    }

    private int progress;
    private String savePath;
    private Status status;
    private String quality;
    private String format;
    private long duration;
    private long size;
    private String coverUrl;
    private String title;
    private String vid;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
