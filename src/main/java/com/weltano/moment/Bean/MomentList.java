/*
 * A serializable holder for a comment. It pairs the comment text, nickname and user IDs with mid
 * and cid identifiers, a creation date, and picture and avatar strings. It also keeps the raw
 * fastjson reply, commentator and respondent data, plus fields naming the user being replied to.
 * Each field has a plain getter and setter that store and return references; only isReplyed is a
 * primitive, and it defaults to false.
 */
package com.weltano.moment.Bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class MomentList implements Serializable {

    /**
     * commentNickName is separate from nickname; each has its own accessors, and neither falls
     * back to the other.
     */
    private String commentNickName;
    private String cid;
    /**
     * A raw fastjson array whose entry shape is not fixed here; the getter returns this same
     * instance.
     */
    private JSONArray reply;
    private String mid;
    private String nickname;
    private String comment;
    private String userId;
    /**
     * Kept as text, with no date format enforced.
     */
    private String createDate;
    private String pic;
    private String avater;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getCommentNickName() {
        return commentNickName;
    }

    public void setCommentNickName(String commentNickName) {
        this.commentNickName = commentNickName;
    }

    private boolean isReplyed;
    private String replyedUserId;
    private String replyedNickName;
    private String commentUserId;
    /**
     * commentator and respondent are raw JSON objects, while commentUserId, replyedUserId and
     * replyedNickName are plain strings; this class does not keep the two forms consistent.
     */
    private JSONObject commentator;
    private JSONObject respondent;

    /**
     * The getter is isReplyed and the setter setReplyed, the JavaBeans pattern for a boolean
     * field, so a property-based mapper sees the property as replyed, not isReplyed.
     */
    public boolean isReplyed() {
        return isReplyed;
    }

    public void setReplyed(boolean replyed) {
        isReplyed = replyed;
    }

    public String getReplyedUserId() {
        return replyedUserId;
    }

    public void setReplyedUserId(String replyedUserId) {
        this.replyedUserId = replyedUserId;
    }

    public String getReplyedNickName() {
        return replyedNickName;
    }

    public void setReplyedNickName(String replyedNickName) {
        this.replyedNickName = replyedNickName;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
    }

    public JSONObject getCommentator() {
        return commentator;
    }

    public void setCommentator(JSONObject commentator) {
        this.commentator = commentator;
    }

    public JSONObject getRespondent() {
        return respondent;
    }

    public void setRespondent(JSONObject respondent) {
        this.respondent = respondent;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public JSONArray getReply() {
        return reply;
    }

    public void setReply(JSONArray reply) {
        this.reply = reply;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
