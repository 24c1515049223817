/*
 * Plain holder for share content (title, introduction, link and image) with getters and setters
 * and no logic.
 */
package com.weltano.moment.Bean;

/**
 * 分享信息：标题、简介、链接、图片（任务分享接口返回）
 */
public class ShareInfoBean {
    private String title;
    private String introduce;
    private String url;
    /**
     * The image key is spelled avater to match the response. The name must match exactly for the
     * value to be filled when parsing.
     */
    private String avater;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }
}
