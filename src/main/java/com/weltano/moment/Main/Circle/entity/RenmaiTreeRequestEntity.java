/*
 * Top-level tree request that combines a start uid, a direction flag, and the above and below
 * parts. It is built with setters.
 */
package com.weltano.moment.Main.Circle.entity;

/**
 * 人脉树请求：uid 为起点用户；flag 0 只取上方，1 只取下方，2 上下都取。
 */
public class RenmaiTreeRequestEntity {

    private String uid;
    /**
     * An unset flag is 0, which means above only, so a request for the lower side or both sides
     * must set 1 or 2 explicitly.
     */
    private int flag;
    /**
     * The above part supplies the ancestor count and the below part supplies the count and mode
     * for the lower side.
     */
    private RenmaiTreeRequestAboveEntity above;
    private RenmaiTreeRequestBellowEntity bellow;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public RenmaiTreeRequestAboveEntity getAbove() {
        return above;
    }

    public void setAbove(RenmaiTreeRequestAboveEntity above) {
        this.above = above;
    }

    public RenmaiTreeRequestBellowEntity getBellow() {
        return bellow;
    }

    public void setBellow(RenmaiTreeRequestBellowEntity bellow) {
        this.bellow = bellow;
    }
}
