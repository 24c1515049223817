/*
 * Caches one user's profile in the local database through greenDAO; the class is a plain holder
 * whose fields are all text except the Long key, with no checks, so each value is stored and
 * returned exactly as set.
 */
package com.weltano.moment.Model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地缓存的用户资料
 */
@Entity
public class User {
    /**
     * Local row key assigned by greenDAO when an entity with a null id is inserted; it is not the
     * account id, which is uid.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Nothing in this class marks uid unique, so inserting the same user twice with a null id adds
     * a second row unless the caller reuses the existing id.
     */
    private String uid;
    private String mobile;
    private String nickname;
    private String gender;
    private String signature;
    private String autograph;
    private String address;
    private String agencyType;
    private String brand;
    /**
     * userLevel and total are text; parse them before comparing, since "9" sorts after "10" as
     * text.
     */
    private String userLevel;
    private String total;

    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAgencyType() {
        return agencyType;
    }

    public void setAgencyType(String agencyType) {
        this.agencyType = agencyType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
