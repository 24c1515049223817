/*
 * Builds tracking log URLs by appending a fixed list of query parameters to a base URL. Static
 * fields hold state shared by every instance and changed by the static setters: biz id, request
 * id, video URL and definition. The constructor fills per-instance values once, and fills the
 * shared device id and title only while they are still empty. buildUrl joins the base and the
 * query built by buildQuery.
 */
package com.aliyun.vodplayer.track;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 构建埋点日志上报的url
 */
public class TrackUrlBuilder {

    /**
     * Ends with "&", so buildUrl can append the query directly.
     */
    private static String BASE_URL =
            "https://videocloud.cn-hangzhou.log.aliyuncs.com/logstores/newplayer/track?APIVersion=0.6.0&";
    private static String module = "saas_player";//模块

    /**
     * Sent as "bi"; set through setBizId, which BasePlayer calls after source preparation
     * succeeds.
     */
    private static String bizId = "";
    private static String requestId = "";
    private static String deviceId = "";

    private static String videoUrl = "";
    private static String userAgent = "0";
    private static String videoType = "vod";

    private static String title = "";
    /**
     * Shared by all instances, so setDefinition changes the "dn" value of every later URL.
     */
    private static String definition = "hd";

    //从头到尾均不会改变
    private String timestamp = "";
    private String logLevel = "";
    private String logVersion = "";
    private String productName = "";
    private String playerType = "";
    private String playerVersion = "";
    private String deviceModel = "";
    private String appVersion = "";
    private String uuid = "";
    private String cdnIp = "0.0.0.0";
    private String referer = "";

    public static void setDefinition(String definition) {
        TrackUrlBuilder.definition = definition;
    }

    public TrackUrlBuilder(Context context) {
        timestamp = "" + System.currentTimeMillis();
        logLevel = "info";
        logVersion = "1";
        productName = "player";

        // Computed only while empty, so the first instance fixes the device id for the whole
        // process.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = TrackUtil.getDeviceId(context);
        }

        if (TextUtils.isEmpty(title)) {
            // The "tt" parameter holds the device type here, "pad" on tablets and "android"
            // otherwise, not a video title.
            title = getDeviceType(context);
        }
        deviceModel = Build.MODEL;
        appVersion = "1.0";
        uuid = TrackUtil.getUuid(context);
        cdnIp = "0.0.0.0";
        referer = "aliyun";
    }

    private String getDeviceType(Context context) {

        return TrackUtil.isTablet(context) ? "pad" : "android";
    }

    /**
     * 刷新请求id
     */
    public static void refreshRequestId() {
        requestId = UUID.randomUUID().toString();
    }

    /**
     * 清除请求id
     */
    public static void clearRequestId() {
        // After this the "ri" value is null until refreshRequestId or setVideoUrl runs.
        requestId = null;
    }

    /**
     * @param bid 业务id
     */
    public static void setBizId(String bid) {
        bizId = bid;
    }

    /**
     * A new video URL also gets a new request id, so events for different videos carry different
     * "ri" values.
     */
    public static void setVideoUrl(String videoUrl) {
        TrackUrlBuilder.videoUrl = videoUrl;
        refreshRequestId();
    }

    private String buildQuery(String event, String args) {

        StringBuilder sb = new StringBuilder();
        sb.append("t=").append(TrackUtil.encode(timestamp)).append("&");
        sb.append("ll=").append(TrackUtil.encode(logLevel)).append("&");
        sb.append("lv=").append(TrackUtil.encode(logVersion)).append("&");
        sb.append("pd=").append(TrackUtil.encode(productName)).append("&");
        sb.append("md=").append(TrackUtil.encode(module)).append("&");
        sb.append("hn=").append(TrackUtil.encode(deviceId)).append("&");
        sb.append("bi=").append(TrackUtil.encode(bizId)).append("&");
        sb.append("ri=").append(TrackUtil.encode(requestId)).append("&");
        // Event name and args are appended without encoding, so callers must pass them already
        // URL-safe.
        sb.append("e=").append(event).append("&");
        sb.append("args=").append(args).append("&");
        sb.append("vt=").append(TrackUtil.encode(videoType)).append("&");
        sb.append("tt=").append(TrackUtil.encode(title)).append("&");
        sb.append("dm=").append(TrackUtil.encode(deviceModel)).append("&");
        sb.append("av=").append(TrackUtil.encode(appVersion)).append("&");

        sb.append("uuid=").append(TrackUtil.encode(uuid)).append("&");
        sb.append("vu=").append(TrackUtil.encode(videoUrl)).append("&");
        sb.append("ua=").append(TrackUtil.encode(userAgent)).append("&");

        sb.append("dn=").append(TrackUtil.encode(definition)).append("&");

        sb.append("cdn_ip=").append(TrackUtil.encode(cdnIp)).append("&");
        // The last parameter has no trailing "&".
        sb.append("r=").append(TrackUtil.encode(referer));

        return sb.toString();
    }

    /**
     * @param action 事件名
     * @param args   事件参数
     * @return url
     */
    public String buildUrl(String action, String args) {
        StringBuilder sb = new StringBuilder();
        sb.append(BASE_URL);
        sb.append(buildQuery(action, args));
        return sb.toString();
    }


}
