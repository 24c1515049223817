// Stand-in for the NetEase IM SDK's NimUserInfo (the IM service can't be had here): one account's
// profile (name, avatar, gender, signature ...) as StandInImServer stores it.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.io.Serializable;

/**
 * The SDK's NimUserInfo is a read-only interface changed through UserService.updateUserInfo; this
 * stub is a class with setters and copy, which the SDK type does not have, and setGenderEnum turns
 * null into UNKNOWN.
 */
public class NimUserInfo implements Serializable {
    private String account;
    private String name;
    private String avatar;
    private String signature;
    private GenderEnum genderEnum = GenderEnum.UNKNOWN;
    private String email;
    private String birthday;
    private String mobile;
    private String extension;

    public NimUserInfo(String account) {
        this.account = account;
    }

    /** A copy, so a caller can't change the stored profile. */
    public NimUserInfo copy() {
        NimUserInfo c = new NimUserInfo(account);
        c.name = name;
        c.avatar = avatar;
        c.signature = signature;
        c.genderEnum = genderEnum;
        c.email = email;
        c.birthday = birthday;
        c.mobile = mobile;
        c.extension = extension;
        return c;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public GenderEnum getGenderEnum() {
        return genderEnum;
    }

    public void setGenderEnum(GenderEnum genderEnum) {
        this.genderEnum = genderEnum == null ? GenderEnum.UNKNOWN : genderEnum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
