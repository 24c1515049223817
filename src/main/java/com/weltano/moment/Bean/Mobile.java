/*
 * A greenDAO entity for one phone contact number. It holds the name, the number, the uid the
 * server returns, a registration status and the time the row was last written, all as strings.
 */
package com.weltano.moment.Bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 手机通讯录中的一个号码及其注册状态
 */
@Entity
public class Mobile {
    /**
     * A null id on insert lets the database assign the key. The contact list finds rows by their
     * mobile value, not by this id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String mobile;
    /**
     * uid and status are filled from the upload response. An empty uid, "0", or status "404" all
     * count as unregistered when a contact is tapped.
     */
    private String uid;
    private String status;
    private String updateTime;

    public Mobile() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
