/*
 * Wraps a scrollable view made by the subclass between a header and a footer LoadingLayout, and
 * turns vertical drags into refresh requests. Both touch handlers share mDownY and mPulling. A
 * drag past the touch slop picks a direction once, if the mode allows it and the subclass reports
 * the view at that edge. onInterceptTouchEvent then takes the gesture, and onTouchEvent shows the
 * matching layout and fires the listener when released past the trigger distance. mRefreshing
 * blocks new pulls until onRefreshComplete resets everything.
 */
package com.weltano.moment.View.PullToRefreshSwipLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltano.moment.View.PullToRefreshSwipLayout.internal.LoadingLayout;

/**
 * 下拉刷新 / 上拉加载的容器：竖直排列 头部、可刷新的视图（列表、网格、滚动视图）、尾部。
 * 可刷新视图已在顶部时向下拖动超过头部高度再松开，回调 onPullDownToRefresh；已到底部时向上拖动，回调 onPullUpToRefresh。
 * 刷新期间头部或尾部显示“正在刷新”，直到调用 onRefreshComplete()。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 允许的刷新方向 */
    public enum Mode {
        /**
         * canPull rejects both DISABLED and MANUAL_REFRESH_ONLY, and neither shows a header or
         * footer.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Values of mPulling: no direction yet, header pulled down, or footer pulled up.
     */
    private static final int NONE = 0, FROM_START = 1, FROM_END = 2;

    protected T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private int mPulling = NONE;
    private float mDownY;
    private float mDistance;
    private final int mTouchSlop;
    private final int mTriggerDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is 60dp in pixels; at density 2.0 a pull must travel 120px from the press point to
        // trigger.
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = new LoadingLayout(context, true);
        mFooter = new LoadingLayout(context, false);
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
        mRefreshableView = createRefreshableView(context, attrs);
        // super.addView is used for the three fixed children because the overridden addView would
        // put them inside the refreshable view.
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the refreshable view all the space the header and footer
        // leave.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 创建被包裹的可刷新视图 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新视图是否已滚到顶部 */
    protected abstract boolean isReadyForPullStart();

    /** 可刷新视图是否已滚到底部 */
    protected abstract boolean isReadyForPullEnd();

    /** 布局文件里写在本控件内的子视图放进可刷新视图 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // LinearLayout's other addView overloads lead here too, so children declared in XML end up
        // inside the wrapped view.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        // Null is stored as DISABLED so the mode checks never see null.
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    /**
     * Setting either kind of listener clears the other, so only one kind receives callbacks.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** 刷新或加载完成：收起头部和尾部 */
    public final void onRefreshComplete() {
        // Also cancels a short pull, hiding both layouts whichever one was shown.
        mRefreshing = false;
        mPulling = NONE;
        mHeader.reset();
        mFooter.reset();
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private boolean canPull() {
        return mMode != Mode.DISABLED && mMode != Mode.MANUAL_REFRESH_ONLY && !mRefreshing;
    }

    /** 按下后拖动超过 touchSlop 时判断方向：在顶部向下拉为下拉刷新，在底部向上拉为上拉加载 */
    private void decidePull(float y) {
        float dy = y - mDownY;
        // dy is measured from the press point. With a slop of 8, a move to mDownY + 9 while the
        // view is at the top starts a header pull. Once set, the direction holds for the whole
        // gesture.
        if (dy > mTouchSlop && mMode.showHeader() && isReadyForPullStart()) {
            mPulling = FROM_START;
        } else if (dy < -mTouchSlop && mMode.showFooter() && isReadyForPullEnd()) {
            mPulling = FROM_END;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, or when touch pulls are off, all events go to the children.
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == NONE) {
                    decidePull(event.getY());
                }
                break;
        }
        // Returning true once a direction is set takes the rest of the gesture away from the
        // child.
        return mPulling != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = NONE;
                // Claims the down event only when a pull is possible, so later moves reach this
                // handler when no child consumed the down.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!canPull()) {
                    return false;
                }
                if (mPulling == NONE) {
                    decidePull(event.getY());
                    return true;
                }
                // The distance is positive in the pull direction for both header and footer, so
                // one threshold serves both.
                mDistance = mPulling == FROM_START ? event.getY() - mDownY : mDownY - event.getY();
                LoadingLayout layout = mPulling == FROM_START ? mHeader : mFooter;
                layout.setVisibility(VISIBLE);
                // Falling back under the threshold during the same drag calls pullToRefresh again.
                if (mDistance >= mTriggerDistance) {
                    layout.releaseToRefresh();
                } else {
                    layout.pullToRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPulling == NONE || mRefreshing) {
                    return false;
                }
                mDistance = mPulling == FROM_START ? event.getY() - mDownY : mDownY - event.getY();
                if (mDistance >= mTriggerDistance) {
                    startRefresh(mPulling);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag hides the layouts but leaves a running refresh in place.
                if (!mRefreshing) {
                    onRefreshComplete();
                }
                return true;
        }
        return false;
    }

    private void startRefresh(int from) {
        mRefreshing = true;
        mPulling = from;
        LoadingLayout layout = from == FROM_START ? mHeader : mFooter;
        layout.setVisibility(VISIBLE);
        layout.refreshing();
        // onRefresh gets no direction; only the two-method listener is told which edge was pulled.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (from == FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
