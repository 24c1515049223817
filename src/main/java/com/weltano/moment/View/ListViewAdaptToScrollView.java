package com.weltano.moment.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：按全部条目的高度展开，不再自己滚动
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
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
