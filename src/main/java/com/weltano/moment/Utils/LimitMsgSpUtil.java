/*
 * Keeps small UI flags in a private SharedPreferences file: whether the total-income and sign-in
 * red dots were dismissed, the last sign-in and rank-view days, and the mission menu dot. Days are
 * stored as year-month-day strings built by concatenating ints, so month and day carry no leading
 * zero. A dismissed flag counts only if its matching last-day string equals today. To hide a dot
 * for today, callers must set both the day and the flag.
 */
package com.weltano.moment.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltano.moment.AppApplication;

import org.joda.time.DateTime;

/**
 * 限额信息提示
 */

public class LimitMsgSpUtil {
    /**
     * sp and editor are static but assigned only in the private constructor, so they are valid
     * only after getInstance has run once. The single editor is reused, and each setter commits
     * synchronously.
     */
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;
    private static LimitMsgSpUtil limitMsgSpUtil;

    public static LimitMsgSpUtil getInstance() {
        if (limitMsgSpUtil == null) {
            synchronized (LimitMsgSpUtil.class) {
                if (limitMsgSpUtil == null) {
                    limitMsgSpUtil = new LimitMsgSpUtil();
                }
            }
        }
        return limitMsgSpUtil;
    }

    private LimitMsgSpUtil() {
        sp = AppApplication.getInstances().getSharedPreferences("sxd_limit_msg", Context.MODE_PRIVATE);

        editor = sp.edit();

    }


    /*
    是否显示新特性红点 true都未显示，false已显示
     */
    public boolean isShowNewFunctionRedDot() {
        // Example: the income dot was dismissed today but the sign-in flag was never set. That
        // gives !true || !false = true, so the new-feature dot still shows.
        return !getTotalIncomeIsRedDotMiss() || !getSignIsRedDotMiss();
    }

    /*
    保存当前总收入红点状态 true已消失，false还需要显示红点
     */
    public void setTotalIncomeIsRedDotMiss(boolean TotalIncomeIsRedDotMiss) {
        editor.putBoolean("TotalIncomeIsRedDotMiss", TotalIncomeIsRedDotMiss);
        editor.commit();
    }

    public boolean getTotalIncomeIsRedDotMiss() {
        boolean isMiss = false;
        // With no recorded rank-view day, the stored flag is never read and the result is false,
        // meaning the dot shows.
        if (!TextUtils.isEmpty(getLastTimesLookRankTime())) {
            DateTime dateTime = new DateTime();
            int year = dateTime.getYear();
            int month = dateTime.getMonthOfYear();
            int day = dateTime.getDayOfMonth();
            // Built the same way as in setLastTimesLookRankTime; both use new DateTime() in the
            // default time zone, so the strings match only within the same local day.
            String today = year + "-" + month + "-" + day;

            // A day string from an earlier day makes the stored true flag ignored, so the dot
            // comes back each new day until the day and flag are saved again.
            if (today.equals(getLastTimesLookRankTime())) {
                isMiss = sp.getBoolean("TotalIncomeIsRedDotMiss", false);
            }
        }
        return isMiss;
    }


    /*
    保存当前签到红点状态 true已消失，false还需要显示红点
     */
    public void setSignIsRedDotMiss(boolean SignIsRedDotMiss) {
        editor.putBoolean("SignIsRedDotMiss", SignIsRedDotMiss);
        editor.commit();
    }

    public boolean getSignIsRedDotMiss() {
        boolean isMiss = false;
        if (!TextUtils.isEmpty(getLastTimesSignTime())) {
            DateTime dateTime = new DateTime();
            int year = dateTime.getYear();
            int month = dateTime.getMonthOfYear();
            int day = dateTime.getDayOfMonth();
            String today = year + "-" + month + "-" + day;

            // Same day rule as the income dot: a sign-in recorded on an earlier day overrides a
            // stored true flag.
            if (today.equals(getLastTimesSignTime())) {
                isMiss = sp.getBoolean("SignIsRedDotMiss", false);
            }
        }
        return isMiss;
    }

    /*
    保存用户最后一次签到的时间
     */
    public void setLastTimesSignTime() {
        DateTime dateTime = new DateTime();
        int year = dateTime.getYear();
        int month = dateTime.getMonthOfYear();
        int day = dateTime.getDayOfMonth();
        String today = year + "-" + month + "-" + day;

        // Overwrites the previous day, so only the most recent sign-in day is kept.
        editor.putString("LastTimesSignTime", today);
        editor.commit();
    }

    public String getLastTimesSignTime() {
        return sp.getString("LastTimesSignTime", "");
    }

    /*
    保存用户最后一次查看排行榜的时间
     */
    public void setLastTimesLookRankTime() {
        DateTime dateTime = new DateTime();
        int year = dateTime.getYear();
        int month = dateTime.getMonthOfYear();
        int day = dateTime.getDayOfMonth();

        String today = year + "-" + month + "-" + day;

        editor.putString("LastTimesLookRankTime", today);
        editor.commit();
    }

    public String getLastTimesLookRankTime() {
        return sp.getString("LastTimesLookRankTime", "");
    }


    /*
    显示隐藏任务菜单栏右侧的红点
     */
    public void setShowMissionMenuRedDot(boolean isShow) {
        editor.putBoolean("MissionMenuRedDot", isShow);
        editor.commit();
    }

    /**
     * The mission menu flag is not tied to a day; it keeps its value until set again and defaults
     * to false.
     */
    public boolean getShowMissionMenuRedDot() {
        return sp.getBoolean("MissionMenuRedDot", false);
    }

}
