/*
 * A serializable record with one private field and a plain get/set pair for each; it only stores
 * and returns references. Most values are kept as strings, even counts, dates and yes/no flags, so
 * any parsing or comparison is left to the caller. Nested data stays as fastjson JSONArray or
 * JSONObject, and tagList holds further instances of this same class. Unset string, list and JSON
 * fields read as null, while the two int fields default to 0.
 */
package com.weltano.moment.Bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * Can be written with Java serialization as long as the nested list and JSON values are
 * serializable; the fastjson JSONArray and JSONObject classes implement Serializable.
 */
public class MissionBean implements Serializable {
    private String isReport;//是否举报任务
    /**
     * An int, so a record that never sets it reads 0, which cannot be told apart from a real zero.
     */
    private int reportNum;//举报次数
    private String isForbid;
    private String reviewExpireDate;//审核截止时间
    private String subExpireDate;//投稿截止时间
    /**
     * Also an int defaulting to 0, while every other count here, such as accNum, subNum and
     * totalNum, is a String that reads null when unset.
     */
    private int limitTimes;//投稿最大次数
    private String spacingTime;//间隔时间
    /**
     * A string, so comparing it with unitPrice or amount needs parsing first; text order differs
     * from numeric order, for example "9" sorts after "10".
     */
    private String lowestPrice;//最低值
    private String missionRp;
    private String tagDesc;//标签描述
    private String tagIsSelected;//是否选中
    /**
     * Separate from surplusDate even though both carry the same note; each has its own accessors,
     * and neither value is derived from the other.
     */
    private String reviewLeftTime;//剩余时间
    private String accNum;//接受人数
    private String surplusDate;//剩余时间
    private String subNum;//投稿次数
    private String needReply;//是否回复
    private String catgId;
    /**
     * Holds instances of this same class. The reference is stored and returned as is, so edits
     * through either side are shared, and serializing this bean also writes the nested beans.
     */
    private List<MissionBean> tagList;
    private String name;
    private String imageUrl;
    private String message;
    private String isExceed;
    /**
     * A String, unlike the other Dto fields, so any nested structure here arrives as plain text.
     */
    private String accTopDto;
    /**
     * A raw fastjson array; the element type is not fixed here, so readers cast or convert each
     * entry.
     */
    private JSONArray origins;
    private String isVip;
    private String reason;
    private String subContent;
    /**
     * acceptedDto and missionDto are arrays while missionAccDto is a single object, so check which
     * shape a getter returns before iterating over it.
     */
    private JSONArray acceptedDto;
    private JSONArray missionDto;
    private JSONObject missionAccDto;
    private String isAccept;
    private String missionAccNo;
    /**
     * pubUid and uid are separate fields with separate accessors, and nothing here links one to
     * the other.
     */
    private String pubUid;
    private String uid;
    private String avater;
    private String nickname;
    private String title;
    private String keyWord;
    private String content;
    private String img;
    private String descr;
    private String totalNum;
    private String unitPrice;
    private String amount;
    /**
     * The dates are plain strings with no format enforced, so any ordering or arithmetic needs
     * parsing by the caller.
     */
    private String createDate;
    private String updateDate;
    private String submitDate;
    private String earned;
    private String left;
    private String missionNo;
    private String needReview;
    /**
     * Stored independently of replyDesc and replyImg, and nothing in this class keeps them
     * consistent.
     */
    private JSONArray replys;
    private JSONArray steps;
    private String exampleImg;
    private String indexNo;
    private String replyDesc;
    private String replyImg;
    /**
     * id, missionNo and missionAccNo are three separate string fields, and no accessor derives one
     * from another.
     */
    private String id;
    private String status;

    public String getIsReport() {
        return isReport;
    }

    public void setIsReport(String isReport) {
        this.isReport = isReport;
    }

    public int getReportNum() {
        return reportNum;
    }

    public void setReportNum(int reportNum) {
        this.reportNum = reportNum;
    }

    public String getIsForbid() {
        return isForbid;
    }

    public void setIsForbid(String isForbid) {
        this.isForbid = isForbid;
    }

    public String getReviewExpireDate() {
        return reviewExpireDate;
    }

    public void setReviewExpireDate(String reviewExpireDate) {
        this.reviewExpireDate = reviewExpireDate;
    }

    public String getSubExpireDate() {
        return subExpireDate;
    }

    public void setSubExpireDate(String subExpireDate) {
        this.subExpireDate = subExpireDate;
    }

    public int getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(int limitTimes) {
        this.limitTimes = limitTimes;
    }

    public String getSpacingTime() {
        return spacingTime;
    }

    public void setSpacingTime(String spacingTime) {
        this.spacingTime = spacingTime;
    }

    public String getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(String lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public String getMissionRp() {
        return missionRp;
    }

    public void setMissionRp(String missionRp) {
        this.missionRp = missionRp;
    }

    public String getTagDesc() {
        return tagDesc;
    }

    public void setTagDesc(String tagDesc) {
        this.tagDesc = tagDesc;
    }

    public String getTagIsSelected() {
        return tagIsSelected;
    }

    public void setTagIsSelected(String tagIsSelected) {
        this.tagIsSelected = tagIsSelected;
    }

    public String getReviewLeftTime() {
        return reviewLeftTime;
    }

    public void setReviewLeftTime(String reviewLeftTime) {
        this.reviewLeftTime = reviewLeftTime;
    }

    public String getAccNum() {
        return accNum;
    }

    public void setAccNum(String accNum) {
        this.accNum = accNum;
    }

    public String getSurplusDate() {
        return surplusDate;
    }

    public void setSurplusDate(String surplusDate) {
        this.surplusDate = surplusDate;
    }

    public String getSubNum() {
        return subNum;
    }

    public void setSubNum(String subNum) {
        this.subNum = subNum;
    }

    public String getNeedReply() {
        return needReply;
    }

    public void setNeedReply(String needReply) {
        this.needReply = needReply;
    }

    public String getCatgId() {
        return catgId;
    }

    public void setCatgId(String catgId) {
        this.catgId = catgId;
    }

    public List<MissionBean> getTagList() {
        return tagList;
    }

    public void setTagList(List<MissionBean> tagList) {
        this.tagList = tagList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIsExceed() {
        return isExceed;
    }

    public void setIsExceed(String isExceed) {
        this.isExceed = isExceed;
    }

    public String getAccTopDto() {
        return accTopDto;
    }

    public void setAccTopDto(String accTopDto) {
        this.accTopDto = accTopDto;
    }

    /**
     * Returns the stored array itself, so a caller that adds to it changes this bean; the same
     * holds for every JSON and list getter here.
     */
    public JSONArray getOrigins() {
        return origins;
    }

    /**
     * Stores the given reference without copying it; passing null clears the field.
     */
    public void setOrigins(JSONArray origins) {
        this.origins = origins;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getSubContent() {
        return subContent;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public JSONArray getAcceptedDto() {
        return acceptedDto;
    }

    public void setAcceptedDto(JSONArray acceptedDto) {
        this.acceptedDto = acceptedDto;
    }

    public JSONArray getMissionDto() {
        return missionDto;
    }

    public void setMissionDto(JSONArray missionDto) {
        this.missionDto = missionDto;
    }

    public JSONObject getMissionAccDto() {
        return missionAccDto;
    }

    /**
     * Accepts null, in which case getMissionAccDto returns null, so readers must check before
     * looking up keys.
     */
    public void setMissionAccDto(JSONObject missionAccDto) {
        this.missionAccDto = missionAccDto;
    }

    public String getIsAccept() {
        return isAccept;
    }

    public void setIsAccept(String isAccept) {
        this.isAccept = isAccept;
    }

    public String getMissionAccNo() {
        return missionAccNo;
    }

    public void setMissionAccNo(String missionAccNo) {
        this.missionAccNo = missionAccNo;
    }

    public String getPubUid() {
        return pubUid;
    }

    public void setPubUid(String pubUid) {
        this.pubUid = pubUid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public JSONArray getSteps() {
        return steps;
    }

    public void setSteps(JSONArray steps) {
        this.steps = steps;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getEarned() {
        return earned;
    }

    public void setEarned(String earned) {
        this.earned = earned;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getMissionNo() {
        return missionNo;
    }

    public void setMissionNo(String missionNo) {
        this.missionNo = missionNo;
    }

    public String getNeedReview() {
        return needReview;
    }

    public void setNeedReview(String needReview) {
        this.needReview = needReview;
    }

    public JSONArray getReplys() {
        return replys;
    }

    public void setReplys(JSONArray replys) {
        this.replys = replys;
    }

    public String getExampleImg() {
        return exampleImg;
    }

    public void setExampleImg(String exampleImg) {
        this.exampleImg = exampleImg;
    }

    public String getIndexNo() {
        return indexNo;
    }

    public void setIndexNo(String indexNo) {
        this.indexNo = indexNo;
    }

    public String getReplyDesc() {
        return replyDesc;
    }

    public void setReplyDesc(String replyDesc) {
        this.replyDesc = replyDesc;
    }

    public String getReplyImg() {
        return replyImg;
    }

    public void setReplyImg(String replyImg) {
        this.replyImg = replyImg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the raw status text; no mapping to a state happens in this class.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
