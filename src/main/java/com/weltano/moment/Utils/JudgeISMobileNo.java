/*
 * Validates a mobile-number string with a regular expression after rejecting null or empty input.
 */
package com.weltano.moment.Utils;

import android.text.TextUtils;

/**
 * 判断是否为手机号：1 开头的 11 位数字
 */
public class JudgeISMobileNo {

    public static boolean isMobileNO(String mobiles) {
        // matches requires the whole string to fit: "13812345678" passes, while "12345678901"
        // fails on its second digit.
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("1[3-9]\\d{9}");
    }
}
