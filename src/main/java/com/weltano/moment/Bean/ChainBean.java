/*
 * Holds one contact-network record with no behaviour beyond plain get/set pairs, so every field
 * starts as null and anything absent from a response stays null. All scalars, including counts,
 * codes and money, are Strings: callers compare codes as text, such as status equals "20", and
 * parse numbers before doing arithmetic. Which fields are filled depends on the record kind, so a
 * reader checks for null before use.
 */
package com.weltano.moment.Bean;

import com.alibaba.fastjson.JSONArray;
import java.io.Serializable;

/**
 * 人脉（粉丝/推荐人）记录：粉丝列表的一行、列表分页对象、邀请记录及其通知、推荐记录。
 * rows、notice、partner、recommender、introducer 为服务端对象的 JSON 文本，由调用方再解析。
 * Serializable：行对象作为 Intent 的 extra 传给下一个界面。
 */
public class ChainBean implements Serializable {

    private String uid;//用户编号
    private String nickname;//昵称
    private String avater;//头像
    private String total;//粉丝数（分页对象中为总数）
    private String rows;//分页对象的行（JSON 数组文本）
    private String senderId;//邀请发送人
    private String receiverId;//邀请接收人
    private String status;//10 待处理，20 已接受，90 已拒绝/失效
    private String type;//20 邀请成为我的粉丝，30 邀请成为我的推荐人
    private String notice;//邀请通知（JSON 文本）
    private String groupId;//关系类别
    private String msg;//验证消息
    private String isRedEnvelopes;//1 为红包邀请
    private String draw;//红包金额
    private String mobile;//手机号
    private String addressCn;//地区
    /**
     * The only field holding a fastjson array object rather than text; it is null when the
     * response carries no tags.
     */
    private JSONArray tags;//行业标签
    /**
     * Millisecond text; parse it with Long.parseLong before building a date, for example "1000" is
     * one second after the epoch.
     */
    private String createDate;//时间（毫秒）
    private String partner;//被推荐人（JSON 文本）
    private String recommender;//推荐人（JSON 文本）
    private String introducer;//推荐人的推荐人（JSON 文本）
    /**
     * Stays null until a caller parses partner and stores the result; nothing in this class fills
     * it from the text.
     */
    private UserBean leftUser;//推荐记录左侧：被推荐人（由 partner 解析）
    /**
     * As with leftUser, the text and the parsed object are not kept in step automatically, so a
     * caller who replaces recommender also resets this.
     */
    private UserBean rightUser;//推荐记录右侧：推荐人（由 recommender 解析）

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Returns null on records that are not paged wrappers, so check before parsing.
     */
    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    /**
     * Compare with equals, not ==, since the code is a String.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIsRedEnvelopes() {
        return isRedEnvelopes;
    }

    public void setIsRedEnvelopes(String isRedEnvelopes) {
        this.isRedEnvelopes = isRedEnvelopes;
    }

    public String getDraw() {
        return draw;
    }

    public void setDraw(String draw) {
        this.draw = draw;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddressCn() {
        return addressCn;
    }

    public void setAddressCn(String addressCn) {
        this.addressCn = addressCn;
    }

    public JSONArray getTags() {
        return tags;
    }

    public void setTags(JSONArray tags) {
        this.tags = tags;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getRecommender() {
        return recommender;
    }

    public void setRecommender(String recommender) {
        this.recommender = recommender;
    }

    public String getIntroducer() {
        return introducer;
    }

    public void setIntroducer(String introducer) {
        this.introducer = introducer;
    }

    public UserBean getLeftUser() {
        return leftUser;
    }

    public void setLeftUser(UserBean leftUser) {
        this.leftUser = leftUser;
    }

    public UserBean getRightUser() {
        return rightUser;
    }

    public void setRightUser(UserBean rightUser) {
        this.rightUser = rightUser;
    }
}
