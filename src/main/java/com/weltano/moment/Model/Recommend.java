/*
 * Holds one recommendation record as five string properties. Each property is read and written
 * through its own getter and setter with no checks, so a field stays null until it is set.
 */
package com.weltano.moment.Model;

public class Recommend {

    private String recommendCode;
    private String mission;
    private String logo;
    private String effect;
    /**
     * Stored as plain text; nothing here checks that the value parses as a URL.
     */
    private String downloadUrl;

    public String getRecommendCode() {
        return recommendCode;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }

    public String getMission() {
        return mission;
    }

    public void setMission(String mission) {
        this.mission = mission;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
