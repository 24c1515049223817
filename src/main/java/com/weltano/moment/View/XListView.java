/*
 * The header and footer are TextViews wrapped in LinearLayout containers. The header is added at
 * construction, and the footer only on the first setAdapter. Two flags, mPullRefreshing and
 * mPullLoading, block repeat callbacks until stopRefresh or stopLoadMore clears them. onTouchEvent
 * measures the vertical distance between ACTION_DOWN and ACTION_UP in screen coordinates. From the
 * sign of that distance and the visible positions it chooses refresh or load more. It then always
 * passes the event on, so normal scrolling carries on.
 */
package com.weltano.moment.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载更多的 ListView。
 * 在列表顶部下拉松手（拉过阈值）时回调 onRefresh；列表已到底部时上拉松手、或点击底部“查看更多”时回调 onLoadMore。
 * 回调后处于刷新/加载状态，直到调用 stopRefresh / stopLoadMore。
 */
public class XListView extends ListView {

    /**
     * 刷新、加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The distance in dp that a drag must exceed on release. At density 3 this is 180 pixels.
     */
    private static final int PULL_THRESHOLD_DP = 60;

    private IXListViewListener mListener;
    private TextView mHeaderView;
    private TextView mFooterView;
    private LinearLayout mFooterContainer;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    /**
     * True from startRefresh until stopRefresh. While it is true, further refreshes are ignored.
     */
    private boolean mPullRefreshing = false;
    /**
     * True from startLoadMore until stopLoadMore or setPullLoadEnable(true).
     */
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;
    /**
     * -1 means no ACTION_DOWN has been recorded for the current gesture.
     */
    private float mDownY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 10dp converted to pixels and used around both labels.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setPadding(padding, padding, padding, padding);
        mHeaderView.setText("正在刷新...");
        mHeaderView.setVisibility(View.GONE);
        // 列表不按 GONE 收起头部视图本身，所以放进一个包裹内容的容器，隐藏时高度为 0
        LinearLayout headerContainer = new LinearLayout(context);
        headerContainer.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added as not selectable. It takes position 0 among the list positions.
        addHeaderView(headerContainer, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setText("查看更多");
        // 与头部相同，放进包裹内容的容器，隐藏时高度为 0；点底部这一行加载更多
        mFooterContainer = new LinearLayout(context);
        mFooterContainer.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The click goes through startLoadMore, so it obeys the same enable and in-progress checks
        // as a pull.
        mFooterContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部视图在设置适配器前加入一次
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Added as not selectable, like the header.
            addFooterView(mFooterContainer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * 是否可下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Only hides the header. A refresh that is already running still needs stopRefresh to
            // clear its flag.
            mHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * 是否可上拉加载更多；不可时隐藏底部视图
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling also ends any load in progress and restores the idle footer text.
            mPullLoading = false;
            mFooterView.setText("查看更多");
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            // Only the label is hidden. The container stays in the list.
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * 结束刷新状态
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        // The header is hidden even when no refresh was running.
        mHeaderView.setVisibility(View.GONE);
    }

    /**
     * 结束加载更多状态
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        // Only the text changes. The footer's visibility is left as it is.
        mFooterView.setText("查看更多");
    }

    private void startRefresh() {
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        // The header is shown before the callback, so a listener that calls stopRefresh straight
        // away leaves it hidden.
        mHeaderView.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        // The loading text is likewise set before onLoadMore, so a stopLoadMore called from inside
        // the callback wins.
        mFooterView.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y, which does not shift as the list scrolls under the finger.
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release that has a recorded down is measured. A cancel only resets
                // mDownY.
                if (mDownY >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
                    float dy = ev.getRawY() - mDownY;
                    float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
                    // At density 2 the threshold is 120 px. A downward drag of 150 px while
                    // position 0, the header row, is the first visible position starts a refresh.
                    if (dy > threshold && getFirstVisiblePosition() == 0) {
                        startRefresh();
                    } else if (-dy > threshold && getLastVisiblePosition() >= getCount() - 1) {
                        // -dy is the upward distance. getCount includes the header and the footer,
                        // so the footer row must be in view.
                        startLoadMore();
                    }
                }
                // Cleared so that a later release without a new down is not measured.
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
