/*
 * Plain holder for the lower half of a tree request. Both ints default to 0, which by the
 * documented meaning selects siblings after uid with a count of 0.
 */
package com.weltano.moment.Main.Circle.entity;

/**
 * 人脉树请求的下方部分：count 为要取的人数；flag 1 取 uid 的粉丝，0 取排在 uid 之后的同级用户（加载更多）。
 */
public class RenmaiTreeRequestBellowEntity {

    private int count;
    private int flag;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
