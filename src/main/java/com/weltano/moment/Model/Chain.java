/*
 * Holds one relationship group row, stored locally through greenDAO because of @Entity and
 * passable between screens because it is Serializable; the class only stores and returns values,
 * with no checks or conversions.
 */
package com.weltano.moment.Model;

import org.greenrobot.greendao.annotation.Entity;
import java.io.Serializable;
import org.greenrobot.greendao.annotation.Id;

/**
 * 人脉关系分组
 */
@Entity
public class Chain implements Serializable {
    /**
     * Local primary key: leaving it null on insert lets greenDAO assign the next number, separate
     * from the server-side uid and groupId.
     */
    @Id(autoincrement = true)
    private Long id;
    private String uid;
    private String nickname;
    private String groupId;
    private String groupName;
    /**
     * total and rows are kept as text and must be parsed before any arithmetic.
     */
    private String total;
    private String rows;

    public Chain() {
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }
}
