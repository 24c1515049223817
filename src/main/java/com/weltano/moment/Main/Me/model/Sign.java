/*
 * Holds the fields of several sign-in replies in one bean with plain getters and setters, grouped
 * by the comments below. The groups are a single record, the summary, the raw sign-in data and the
 * share content. The nested summary and share objects stay as JSON strings and the record list as
 * a fastjson JSONArray, so a caller parses each of them itself. Every value, including money and
 * times, is a String, so callers convert before doing arithmetic or date work.
 */
package com.weltano.moment.Main.Me.model;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

/*
 * 众筹签到：签到记录、签到汇总、签到中心的分享内容
 */
public class Sign {
    // 签到记录（crowdRetDtoList的一项）
    private String date;//签到时间（毫秒）
    private String amount;//签到收益（分）
    /**
     * The flags are strings, not booleans; by the comments "1" is the set value, so any other
     * value, null included, means not set.
     */
    private String signed;//"1" 已签到
    private String isToday;//"1" 今天
    /**
     * Year, month and day are kept as separate strings beside date, and nothing here derives them
     * from it.
     */
    private String year;
    private String month;
    private String day;
    /**
     * Typed as Sign itself, so one Sign can serve as a container whose signList holds the per-day
     * Sign records.
     */
    private List<Sign> signList;//整理后的签到记录

    // 签到汇总（crowdSumDto）
    private String principal;//累计投入（分）
    private String retTotal;//累计奖励（分）
    private String expireDate;//过期时间（毫秒）

    // 签到数据：汇总（JSON字符串）和记录列表
    private String crowdSumDto;
    private JSONArray crowdRetDtoList;

    // 分享内容：众筹VIP（crowdVipDto）与个人签到（crowdSignDto），均为JSON字符串
    private String crowdVipDto;
    private String crowdSignDto;
    private String title;
    private String content;
    private String url;
    private String imgUrl;
    /**
     * Left as a JSONArray, so each prompt is read out of it by the caller.
     */
    private JSONArray alertCon;//分享提示语

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSigned() {
        return signed;
    }

    public void setSigned(String signed) {
        this.signed = signed;
    }

    public String getIsToday() {
        return isToday;
    }

    public void setIsToday(String isToday) {
        this.isToday = isToday;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<Sign> getSignList() {
        return signList;
    }

    public void setSignList(List<Sign> signList) {
        this.signList = signList;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getRetTotal() {
        return retTotal;
    }

    public void setRetTotal(String retTotal) {
        this.retTotal = retTotal;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getCrowdSumDto() {
        return crowdSumDto;
    }

    public void setCrowdSumDto(String crowdSumDto) {
        this.crowdSumDto = crowdSumDto;
    }

    public JSONArray getCrowdRetDtoList() {
        return crowdRetDtoList;
    }

    public void setCrowdRetDtoList(JSONArray crowdRetDtoList) {
        this.crowdRetDtoList = crowdRetDtoList;
    }

    public String getCrowdVipDto() {
        return crowdVipDto;
    }

    public void setCrowdVipDto(String crowdVipDto) {
        this.crowdVipDto = crowdVipDto;
    }

    public String getCrowdSignDto() {
        return crowdSignDto;
    }

    public void setCrowdSignDto(String crowdSignDto) {
        this.crowdSignDto = crowdSignDto;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public JSONArray getAlertCon() {
        return alertCon;
    }

    public void setAlertCon(JSONArray alertCon) {
        this.alertCon = alertCon;
    }
}
