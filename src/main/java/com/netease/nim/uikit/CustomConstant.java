package com.netease.nim.uikit;

/**
 * 通用的常量
 */

public class CustomConstant {

    /**
     * 管理员账号
     */
    public static final String ADMIN_ACCOUNT = "admin";
}
