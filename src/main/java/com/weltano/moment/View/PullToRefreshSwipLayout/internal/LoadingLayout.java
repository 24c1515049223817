/*
 * Builds a header or footer row: an icon on the left, then a column with a main label and an
 * optional sub-label. The start flag picks the refresh wording or the load-more wording.
 * pullToRefresh, releaseToRefresh, refreshing and reset then switch the main label between the
 * three stored texts. The label setters only store new text, which appears on the next state call.
 */
package com.weltano.moment.View.PullToRefreshSwipLayout.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltano.moment.View.PullToRefreshSwipLayout.ILoadingLayout;

/**
 * 下拉刷新的头部 / 上拉加载的尾部：一个图标、一行状态文字（下拉 / 松开 / 正在刷新）和一行最后更新时间
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final ImageView mImage;
    private final TextView mLabel;
    private final TextView mSubLabel;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context, boolean start) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 10dp converted to pixels, for example 20 at density 2, and used on all four sides.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mImage = new ImageView(context);
        addView(mImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mLabel = new TextView(context);
        mSubLabel = new TextView(context);
        // Hidden until setLastUpdatedLabel supplies non-empty text.
        mSubLabel.setVisibility(GONE);
        texts.addView(mLabel);
        texts.addView(mSubLabel);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mPullLabel = start ? "下拉刷新" : "上拉加载更多";
        mReleaseLabel = start ? "松开立即刷新" : "松开立即加载";
        mRefreshingLabel = start ? "正在刷新..." : "正在加载...";
        // The row starts out showing the pull text.
        pullToRefresh();
    }

    /** 拖动距离未到刷新的位置 */
    public void pullToRefresh() {
        mLabel.setText(mPullLabel);
    }

    /** 拖动距离已到刷新的位置，松开即刷新 */
    public void releaseToRefresh() {
        mLabel.setText(mReleaseLabel);
    }

    public void refreshing() {
        mLabel.setText(mRefreshingLabel);
    }

    /**
     * Shows the same text as pullToRefresh.
     */
    public void reset() {
        mLabel.setText(mPullLabel);
    }

    @Override
    public void setTextTypeface(Typeface font) {
        mLabel.setTypeface(font);
        mSubLabel.setTypeface(font);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Only stored here. The label on screen changes on the next pullToRefresh or reset call.
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        // Null or empty text hides the sub-label so that it takes no space.
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }
}
