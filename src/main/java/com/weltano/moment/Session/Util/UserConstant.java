/*
 * Integer keys 1 to 7 that name which user profile field a value belongs to; they are bare
 * constants with no lookup or validation.
 */
package com.weltano.moment.Session.Util;

public class UserConstant {
    /**
     * 用户昵称
     */
    public static final  int KEY_NICKNAME= 1;

    /**
     * 性别
     */
    public static final  int KEY_GENDER = 2;

    /** 出生日期 */
    public static final  int KEY_BIRTH = 3;

    /** 手机号 */
    public static final  int KEY_PHONE = 4;

    /** 邮箱 */
    public static final  int KEY_EMAIL = 5;

    /** 个性签名 */
    public static final  int KEY_SIGNATURE = 6;

    /** 系统昵称 */
    public static final  int KEY_ALIAS = 7;
}
