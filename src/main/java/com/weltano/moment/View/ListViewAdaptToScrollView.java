/*
 * Lets a ListView sit inside a ScrollView by replacing only the height spec in onMeasure, so the
 * outer ScrollView does the scrolling.
 */
package com.weltano.moment.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView：测量时展开全部条目，高度为所有条目之和，自身不再滚动
 */
public class ListViewAdaptToScrollView extends ListView {

    public ListViewAdaptToScrollView(Context context) {
        super(context);
    }

    public ListViewAdaptToScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewAdaptToScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度、AT_MOST 模式测量，ListView 会量出全部条目的高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
        // bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
