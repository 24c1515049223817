// Stand-in for the NetEase IM UI kit's TimeUtil (the IM service can't be had here): the date text shown
// for a time stamp, relative to now.
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Text for the epoch-millisecond time: today "HH:mm"; yesterday "昨天 HH:mm"; earlier in the
     * same week "星期X HH:mm"; earlier in the same year "M月d日 HH:mm"; before that
     * "yyyy年M月d日 HH:mm". With abbreviate, days before today drop the time of day ("昨天",
     * "星期X", "M月d日", "yyyy年M月d日").
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Date date = new Date(milliseconds);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);

        Calendar todayStart = (Calendar) now.clone();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        Calendar yesterdayStart = (Calendar) todayStart.clone();
        yesterdayStart.add(Calendar.DAY_OF_MONTH, -1);
        Calendar weekStart = (Calendar) todayStart.clone();
        // the week starts on Monday
        int daysSinceMonday = (weekStart.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        weekStart.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);

        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        String day;
        if (!then.before(todayStart)) {
            return time;
        } else if (!then.before(yesterdayStart)) {
            day = "昨天";
        } else if (!then.before(weekStart)) {
            day = WEEK_DAYS[then.get(Calendar.DAY_OF_WEEK) - 1];
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            day = new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
        } else {
            day = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(date);
        }
        return abbreviate ? day : day + " " + time;
    }
}
