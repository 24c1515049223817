/*
 * Carries one user's real-name verification data as plain text fields, each with a getter and
 * setter and no checks or conversions.
 */
package com.weltano.moment.Model;

/**
 * 实名认证资料：姓名、身份证号、身份证正面照、手持身份证照、审核状态（1审核中 2通过 9未通过）及未通过原因
 */
public class Identify {
    private String username;
    private String idcard;
    private String idcardFront;
    private String idcardWp;
    /**
     * The status codes are text, so compare with "2" through equals rather than the number 2; a
     * null status means nothing was set.
     */
    private String status;
    /**
     * remark is null when not set, so guard before showing it.
     */
    private String remark;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcardFront() {
        return idcardFront;
    }

    public void setIdcardFront(String idcardFront) {
        this.idcardFront = idcardFront;
    }

    public String getIdcardWp() {
        return idcardWp;
    }

    public void setIdcardWp(String idcardWp) {
        this.idcardWp = idcardWp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
