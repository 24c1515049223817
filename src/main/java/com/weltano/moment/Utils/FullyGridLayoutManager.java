/*
 * Grid layout manager that turns on RecyclerView auto-measure, so a wrap_content list is sized to
 * hold every item instead of being cut short.
 */
package com.weltano.moment.Utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局管理器：放在不滚动的 RecyclerView 中时按全部条目计算高度（RecyclerView 的自动测量）
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
