/*
 * Builds a centred, single-line hint row in code, with no layout file, for the bottom of a
 * refreshable list.
 */
package com.weltano.moment.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表（XRefreshView + RecyclerView）底部的“加载更多”视图
 */
public class CustomFooterView extends LinearLayout {

    private TextView mTvHint;

    public CustomFooterView(Context context) {
        this(context, null);
    }

    public CustomFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts 12dp to pixels; at density 2.0 this is 24px on every side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTvHint = new TextView(context);
        mTvHint.setText("上拉加载更多");
        addView(mTvHint);
    }
}
