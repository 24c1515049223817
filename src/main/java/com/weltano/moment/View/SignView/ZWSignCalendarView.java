/*
 * Draws one month as rows of seven text cells under a weekday header, starting at the current
 * month. Every change of data or month calls build. build removes all children and recreates the
 * whole grid from year, month, signRecords and signMoney, so no cell survives a rebuild.
 * showPreviousMonth, showNextMonth and selectMonth each rebuild before they notify the listener. A
 * day is marked only if the strings passed in records and money match the keys that dateKey
 * produces.
 */
package com.weltano.moment.View.SignView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltano.moment.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/*
 * 签到日历：按月显示日期，已签到的日期标记并显示收益。
 * 日期键为 "yyyy-MM-dd"（月、日补足两位），每个日期格子以此为tag。
 * 月份切换（上一月、下一月、选择月份）及设置监听时，通过 DateListener 报告当前显示的年、月（1-12）。
 */
public class ZWSignCalendarView extends LinearLayout {

    /**
     * Ordered from Sunday, which matches firstWeekDay in build, where 0 is Sunday.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private int year;
    private int month;//1-12
    private final Set<String> signRecords = new HashSet<String>();//已签到的日期
    private final Map<String, String> signMoney = new HashMap<String, String>();//日期对应的收益文字
    private DateListener dateListener;

    public ZWSignCalendarView(Context context) {
        super(context);
        init();
    }

    public ZWSignCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZWSignCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar months run from 0 to 11, so 1 is added to keep month in the range 1 to 12.
        month = c.get(Calendar.MONTH) + 1;
        build();
    }

    /** 设置月份切换监听，并立即报告当前显示的月份 */
    public void setDateListener(DateListener dateListener) {
        this.dateListener = dateListener;
        // Reports the shown month at once, so a new listener does not have to wait for a month
        // change.
        notifyChange();
    }

    /** 已签到的日期（"yyyy-MM-dd"） */
    public void setSignRecords(Set<String> records) {
        // The given set is copied into this view's own set. Null leaves no days signed.
        signRecords.clear();
        if (records != null) {
            signRecords.addAll(records);
        }
        build();
    }

    /** 日期（"yyyy-MM-dd"）对应的收益文字 */
    public void setSignMoney(Map<String, String> money) {
        signMoney.clear();
        if (money != null) {
            signMoney.putAll(money);
        }
        build();
    }

    public void showPreviousMonth() {
        // January steps back to December of the previous year.
        if (month == 1) {
            month = 12;
            year--;
        } else {
            month--;
        }
        build();
        notifyChange();
    }

    public void showNextMonth() {
        // December steps forward to January of the next year.
        if (month == 12) {
            month = 1;
            year++;
        } else {
            month++;
        }
        build();
        notifyChange();
    }

    /** 显示某年某月，month 从0开始（0为一月） */
    public void selectMonth(int year, int month) {
        // Months past 11 carry into the year: selectMonth(y, 13) shows year y+1 and month 13 % 12
        // + 1 = 2.
        this.year = year + month / 12;
        this.month = month % 12 + 1;
        build();
        notifyChange();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /** 某天的日期键 "yyyy-MM-dd" */
    public static String dateKey(int year, int month, int day) {
        // Locale.US keeps the digits ASCII. Month 3 and day 7 give the suffix -03-07.
        return String.format(Locale.US, "%d-%02d-%02d", year, month, day);
    }

    private void notifyChange() {
        if (dateListener != null) {
            dateListener.change(year, month);
        }
    }

    private void build() {
        removeAllViews();
        LinearLayout header = newRow();
        for (String w : WEEK) {
            TextView tv = newCell();
            tv.setText(w);
            tv.setTextColor(Color.GRAY);
            header.addView(tv);
        }
        addView(header);

        Calendar c = Calendar.getInstance();
        // Clearing drops the current time fields, so only the year, the month and day 1 are set.
        c.clear();
        c.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. Minus 1 it gives the number of blank leading
        // cells, for example 3 for a month that starts on a Wednesday.
        int firstWeekDay = c.get(Calendar.DAY_OF_WEEK) - 1;//0 为星期日
        // getActualMaximum gives the real month length, including 29 for February in a leap year.
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar now = Calendar.getInstance();
        // Today's key, compared with each cell's key so that today's date is drawn bold.
        String today = dateKey(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));

        LinearLayout row = newRow();
        for (int i = 0; i < firstWeekDay; i++) {
            row.addView(newCell());
        }
        for (int day = 1; day <= days; day++) {
            // A row is closed only when a new day needs a place, so a month that ends on a
            // Saturday leaves no empty trailing row.
            if (row.getChildCount() == WEEK.length) {
                addView(row);
                row = newRow();
            }
            String key = dateKey(year, month, day);
            TextView cell = newCell();
            cell.setTag(key);
            String money = signMoney.get(key);
            boolean signed = signRecords.contains(key);
            // Money text shows only on signed days. Money given for an unsigned day is ignored.
            cell.setText(money != null && signed ? day + "\n" + money : String.valueOf(day));
            // The selected state follows the signed flag.
            cell.setSelected(signed);
            if (signed) {
                cell.setBackgroundResource(R.drawable.blue_shape);
                cell.setTextColor(Color.WHITE);
            }
            if (key.equals(today)) {
                cell.setTypeface(Typeface.DEFAULT_BOLD);
            }
            row.addView(cell);
        }
        // Pads the last row with blank cells up to seven, so every row divides the width the same
        // way.
        while (row.getChildCount() < WEEK.length) {
            row.addView(newCell());
        }
        addView(row);
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView newCell() {
        TextView tv = new TextView(getContext());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        // Width 0 with weight 1 makes the seven cells share the row equally. The height is 44dp.
        tv.setLayoutParams(new LayoutParams(0, h, 1));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return tv;
    }

    /** 显示的月份改变 */
    public interface DateListener {
        void change(int year, int month);
    }
}
