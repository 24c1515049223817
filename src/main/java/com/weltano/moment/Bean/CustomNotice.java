/*
 * Defines one stored notification row for greenDAO, with each instance mapping to a table row and
 * the id assigned by the database on insert. Notices built from push messages and from
 * messaging-SDK notifications share this shape, so fields that don't apply to a notice kind stay
 * null. Every value except the id is a String, including flags, status and time.
 */
package com.weltano.moment.Bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * 推送的自定义通知，存到本地数据库
 */
@Entity
public class CustomNotice implements Serializable {
    /**
     * A fixed version keeps serialized notices readable after the class is rebuilt, as long as
     * field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A null id on insert makes the database allocate the next value; a set id targets that
     * existing row instead.
     */
    @Id(autoincrement = true)
    private Long id;
    private String noticeType;
    private String content;
    private String nickName;
    private String avater;
    /**
     * For messaging-SDK notices, AppApplication fills this from the notification's sender when the
     * payload left it null.
     */
    private String account;
    private String groupId;
    private String msg;
    /**
     * A read flag kept as text; a local change persists only after the entity is written back
     * through the DAO.
     */
    private String isView;
    private String status;
    /**
     * For messaging notices this is the decimal text of the SDK timestamp; text comparison puts
     * "1000" before "999", so parse to long before ordering.
     */
    private String time;
    private String missionNo;
    private String missionAccNo;
    private String shareId;
    private String reason;
    private String reasonExt;
    private String noticePicPath;
    private String noticePicCompressPath;

    /**
     * Lets callers build an empty notice and fill it through setters.
     */
    public CustomNotice() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public String getIsView() {
        return isView;
    }

    public void setIsView(String isView) {
        this.isView = isView;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMissionNo() {
        return missionNo;
    }

    public void setMissionNo(String missionNo) {
        this.missionNo = missionNo;
    }

    public String getMissionAccNo() {
        return missionAccNo;
    }

    public void setMissionAccNo(String missionAccNo) {
        this.missionAccNo = missionAccNo;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReasonExt() {
        return reasonExt;
    }

    public void setReasonExt(String reasonExt) {
        this.reasonExt = reasonExt;
    }

    public String getNoticePicPath() {
        return noticePicPath;
    }

    public void setNoticePicPath(String noticePicPath) {
        this.noticePicPath = noticePicPath;
    }

    public String getNoticePicCompressPath() {
        return noticePicCompressPath;
    }

    public void setNoticePicCompressPath(String noticePicCompressPath) {
        this.noticePicCompressPath = noticePicCompressPath;
    }
}
