/*
 * One user node in the fan tree response: uid, nickname and avatar. It is Serializable so it can
 * be passed in an Intent or a Bundle.
 */
package com.weltano.moment.Main.Circle.entity;

import java.io.Serializable;

/**
 * 粉丝树中的一个用户（服务端字段 avatar，与别处的 avater 不同）。
 */
public class RenmaiTreeResponseUserEntity implements Serializable {

    private String uid;
    private String nickname;
    /**
     * Named avatar here. Since parsing matches names, using the spelling avater would leave this
     * field null.
     */
    private String avatar;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
