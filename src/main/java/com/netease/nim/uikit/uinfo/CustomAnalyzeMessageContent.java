/*
 * Turns the JSON of a custom notification into a short display text chosen by its noticeType
 * field. Empty input, a missing or unknown type, and invalid JSON all leave the default text.
 */
package com.netease.nim.uikit.uinfo;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 解析自定义通知消息
 */

public class CustomAnalyzeMessageContent {

    /**
     * Types are matched as strings, so noticeType must hold these exact values, for example "7".
     */
    public static final String SUBMIT_CIRCLE_SHARE_FALSE_NOTICE_TYPE = "7";//圈分享被屏蔽
    public static final String WITHDRAW_FALSE_NOTICE_TYPE = "8";//提现审核不通过通知
    public static final String WITHDRAW_SUCCESS_NOTICE_TYPE = "9";//提现审核通过通知
    public static final String IDENTIFY_FALSE_NOTICE_TYPE = "10";//身份认证审核不通过通知
    public static final String IDENTIFY_SUCCESS_NOTICE_TYPE = "11";//身份认证审核通过通知
    public static final String CIRCLE_TIP_OFF_NOTICE_TYPE = "12";//分享圈被举报通知

    /**
     * JSONObject.getString throws when noticeType is absent, and the catch below then keeps the
     * default text.
     */
    public static String AnalyzeContent(String jsonStr) {
        String notice = "通知...";
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                String noticeType = json.getString("noticeType");
                if (SUBMIT_CIRCLE_SHARE_FALSE_NOTICE_TYPE.equals(noticeType)) {
                    notice = "圈分享被屏蔽";
                } else if (WITHDRAW_FALSE_NOTICE_TYPE.equals(noticeType)) {
                    notice = "提现失败";
                } else if (WITHDRAW_SUCCESS_NOTICE_TYPE.equals(noticeType)) {
                    notice = "提现成功";
                } else if (IDENTIFY_FALSE_NOTICE_TYPE.equals(noticeType)) {
                    notice = "认证失败";
                } else if (IDENTIFY_SUCCESS_NOTICE_TYPE.equals(noticeType)) {
                    notice = "认证成功";
                } else if (CIRCLE_TIP_OFF_NOTICE_TYPE.equals(noticeType)) {
                    notice = "分享圈被举报";
                }
            } catch (Exception e) {
                // 解析失败时返回默认提示
            }
        }
        return notice;
    }
}
