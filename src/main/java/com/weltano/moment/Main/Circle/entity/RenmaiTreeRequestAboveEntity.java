/*
 * Request part with one field: how many ancestors above the start user to fetch.
 */
package com.weltano.moment.Main.Circle.entity;

/**
 * 人脉树请求的上方部分：count 为要取的上级人数。
 */
public class RenmaiTreeRequestAboveEntity {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
