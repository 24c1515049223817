/*
 * A serializable data holder reused for several red packet payloads: hall and sent packets, each
 * claim record entry, a diamond info block and one row of its price table. Every field is a String
 * or a fastjson JSONArray, each with only a getter and setter. Which fields are set depends on the
 * response parsed into the object; the rest stay null. Because it is Serializable, an instance can
 * be put into an Intent extra or a Bundle.
 */
package com.weltano.moment.Bean;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.List;

/**
 * 红包：大厅红包、已发红包、领取记录（obtainInfoDtos 中的每一项），以及红包钻信息（msg 特权、
 * priceTab 价格表、expireDate/sysDate）和红包钻价格行（price、duration、unit、discount）。
 * 字段名即接口 JSON 的键；obtainList 由客户端从 obtainInfoDtos 解析后填入。
 */
public class RedPackage implements Serializable {

    /**
     * Two separate identifiers are kept; neither is derived from the other here.
     */
    private String redPacketId;
    private String redPacketNo;
    /**
     * uid and userId are independent fields, so a caller must read the one its response fills.
     */
    private String uid;
    private String userId;
    private String nickname;
    /**
     * Spelled avater because field and setter names are the JSON keys. Renaming them would leave
     * the value null after parsing.
     */
    private String avater;
    /**
     * isVip, isEnd and obtained hold flag values as text, so checks must compare strings, not
     * booleans.
     */
    private String isVip;
    /**
     * amount, price and discount are all text; parse them before doing any arithmetic.
     */
    private String amount;
    private String content;
    private String createDate;
    private String isEnd;
    private String obtained;
    private String itemId;
    private String obtainDate;
    /**
     * Raw claim entries as parsed JSON. Each entry is meant to become one RedPackage in
     * obtainList.
     */
    private JSONArray obtainInfoDtos;
    /**
     * Null until a caller sets it; nothing in this class converts obtainInfoDtos into it.
     */
    private List<RedPackage> obtainList;
    private String id;
    private String msg;
    /**
     * Price table rows kept as raw JSON. Each row carries the price, duration, unit and discount
     * keys that the fields below hold for a single row.
     */
    private JSONArray priceTab;
    /**
     * Both dates are stored as text and are not parsed here.
     */
    private String expireDate;
    private String sysDate;
    private String price;
    private String duration;
    /**
     * unit qualifies duration; both are stored exactly as given.
     */
    private String unit;
    private String discount;

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getRedPacketNo() {
        return redPacketNo;
    }

    public void setRedPacketNo(String redPacketNo) {
        this.redPacketNo = redPacketNo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public String getObtained() {
        return obtained;
    }

    public void setObtained(String obtained) {
        this.obtained = obtained;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getObtainDate() {
        return obtainDate;
    }

    public void setObtainDate(String obtainDate) {
        this.obtainDate = obtainDate;
    }

    public JSONArray getObtainInfoDtos() {
        return obtainInfoDtos;
    }

    public void setObtainInfoDtos(JSONArray obtainInfoDtos) {
        this.obtainInfoDtos = obtainInfoDtos;
    }

    public List<RedPackage> getObtainList() {
        return obtainList;
    }

    public void setObtainList(List<RedPackage> obtainList) {
        this.obtainList = obtainList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONArray getPriceTab() {
        return priceTab;
    }

    public void setPriceTab(JSONArray priceTab) {
        this.priceTab = priceTab;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getSysDate() {
        return sysDate;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
