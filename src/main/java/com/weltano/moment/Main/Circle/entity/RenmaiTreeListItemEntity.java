/*
 * Holds one row of a tree list: a location code from the three constants, which tells whether the
 * row is the current user or above or below it, plus a left and a right user and an isTJR flag.
 */
package com.weltano.moment.Main.Circle.entity;

public class RenmaiTreeListItemEntity {

    public static  final  int LOCATION_ME = 0;
    public static  final  int LOCATION_ABOVE = 1;
    public static  final  int LOCATION_BELLOW = 2;

    /**
     * Expected to be one of LOCATION_ME, LOCATION_ABOVE or LOCATION_BELLOW; the setter does not
     * check this.
     */
    private int location ;
    private RenmaiTreeResponseUserEntity mLeftUser ;
    /**
     * Either side may be null, because nothing requires both users to be set.
     */
    private RenmaiTreeResponseUserEntity mRightUser ;
    private boolean isTJR ;

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public boolean isTJR() {
        return isTJR;
    }

    public void setTJR(boolean TJR) {
        isTJR = TJR;
    }

    public RenmaiTreeResponseUserEntity getmLeftUser() {
        return mLeftUser;
    }

    public void setmLeftUser(RenmaiTreeResponseUserEntity mLeftUser) {
        this.mLeftUser = mLeftUser;
    }

    public RenmaiTreeResponseUserEntity getmRightUser() {
        return mRightUser;
    }

    public void setmRightUser(RenmaiTreeResponseUserEntity mRightUser) {
        this.mRightUser = mRightUser;
    }
}
