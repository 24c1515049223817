/*
 * Carries the two user lists of a tree response, above and bellow, each made of
 * RenmaiTreeResponseUserEntity items.
 */
package com.weltano.moment.Main.Circle.entity;

import java.util.List;

public class RenmaiTreeResponseEntity {

    /**
     * Both lists stay null until their setters are called, so readers must handle a missing list.
     */
    private List<RenmaiTreeResponseUserEntity> above;
    private List<RenmaiTreeResponseUserEntity> bellow;

    public List<RenmaiTreeResponseUserEntity> getAbove() {
        return above;
    }

    public void setAbove(List<RenmaiTreeResponseUserEntity> above) {
        this.above = above;
    }

    public List<RenmaiTreeResponseUserEntity> getBellow() {
        return bellow;
    }

    public void setBellow(List<RenmaiTreeResponseUserEntity> bellow) {
        this.bellow = bellow;
    }

}
