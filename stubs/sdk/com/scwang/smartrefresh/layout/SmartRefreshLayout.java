// Stand-in for SmartRefreshLayout 1.x (the 1.x artifact is not served in this form): a ViewGroup
// that holds one content child at full size, with an optional header above it and footer below
// it (outside the visible area until shown). A pull-down past the header's height, or
// autoRefresh(), starts a refresh and calls the OnRefreshListener; a pull-up past the footer's
// height, or autoLoadmore(), starts a load-more and calls the OnLoadmoreListener. While
// refreshing the header is shown above the content, while loading the footer below it;
// finishRefresh/finishLoadmore put them away. autoRefresh/autoLoadmore are also the hooks a test
// uses to trigger a refresh or load-more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Every move of the header, footer and content here is a jump to the new offset, with no
 * animation; the library animates pulls back, refresh starts and finishes.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DEFAULT_HEIGHT_DP = 60f;
    private static final float DRAG_RATE = 0.5f;

    private RefreshHeader header;
    private RefreshFooter footer;
    private int headerHeight;
    private int footerHeight;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private RefreshState state = RefreshState.None;
    private boolean loadmoreFinished;
    /** Vertical shift of the content: above 0 shows the header, below 0 the footer. */
    private int offset;

    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private int dragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerHeight = dp(DEFAULT_HEIGHT_DP);
        footerHeight = dp(DEFAULT_HEIGHT_DP);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---- RefreshLayout -------------------------------------------------------------------

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null && header.getView().getParent() == this) {
            removeView(header.getView());
        }
        header = newHeader;
        if (header != null) {
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
            header.onStateChanged(this, state, state);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null && footer.getView().getParent() == this) {
            removeView(footer.getView());
        }
        footer = newFooter;
        if (footer != null) {
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
            footer.setLoadmoreFinished(loadmoreFinished);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setHeaderHeight(float dp) {
        headerHeight = dp(dp);
        if (header != null) {
            header.getView().getLayoutParams().height = headerHeight;
        }
        if (state == RefreshState.Refreshing) {
            offset = headerHeight;
        }
        requestLayout();
        return this;
    }

    @Override
    public SmartRefreshLayout setFooterHeight(float dp) {
        footerHeight = dp(dp);
        if (footer != null) {
            footer.getView().getLayoutParams().height = footerHeight;
        }
        if (state == RefreshState.Loading) {
            offset = -footerHeight;
        }
        requestLayout();
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    /**
     * The header jumps back at once and the state passes through RefreshFinish to None within this
     * call; the library animates the header away and reaches None only when that ends.
     */
    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing || state == RefreshState.PullDownToRefresh
                || state == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.RefreshFinish);
            moveTo(0);
            setState(RefreshState.None);
        }
        return this;
    }

    /**
     * Like finishRefresh, the footer jumps back and the state is None again before this returns,
     * with no animation.
     */
    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (state == RefreshState.Loading || state == RefreshState.PullToUpLoad
                || state == RefreshState.ReleaseToLoad) {
            setState(RefreshState.LoadFinish);
            moveTo(0);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
        if (footer != null) {
            footer.setLoadmoreFinished(finished);
        }
        return this;
    }

    /**
     * The listener is called before autoRefresh returns, with the header already in place; the
     * library first animates the header down, calls the listener when that ends, and returns false
     * unless the state is None. With no listener this stub ends the refresh at once.
     */
    @Override
    public boolean autoRefresh() {
        if (state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return false;
        }
        moveTo(headerHeight);
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
        return true;
    }

    /**
     * As in autoRefresh, the listener runs before this returns and the footer is placed without
     * animation; with no listener the load-more ends at once.
     */
    @Override
    public boolean autoLoadmore() {
        if (state == RefreshState.Refreshing || state == RefreshState.Loading || loadmoreFinished) {
            return false;
        }
        moveTo(-footerHeight);
        setState(RefreshState.Loading);
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore();
        }
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return state == RefreshState.Loading;
    }

    @Override
    public boolean isLoadmoreFinished() {
        return loadmoreFinished;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    private void moveTo(int newOffset) {
        if (offset != newOffset) {
            offset = newOffset;
            requestLayout();
        }
    }

    // ---- layout ----------------------------------------------------------------------------

    private View content() {
        View headerView = header == null ? null : header.getView();
        View footerView = footer == null ? null : footer.getView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        View content = content();
        int contentW = 0;
        int contentH = 0;
        if (content != null && content.getVisibility() != GONE) {
            LayoutParams lp = content.getLayoutParams();
            int cw = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - padH), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, padH, lp.width);
            int ch = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - padV), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(heightMeasureSpec, padV, lp.height);
            content.measure(cw, ch);
            contentW = content.getMeasuredWidth();
            contentH = content.getMeasuredHeight();
        }
        int width = resolveSize(contentW + padH, widthMeasureSpec);
        int height = resolveSize(contentH + padV, heightMeasureSpec);
        int innerW = Math.max(0, width - padH);
        if (header != null) {
            header.getView().measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (footer != null) {
            footer.getView().measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        View content = content();
        if (content != null && content.getVisibility() != GONE) {
            content.layout(left, top + offset, left + content.getMeasuredWidth(),
                    top + offset + content.getMeasuredHeight());
        }
        if (header != null) {
            header.getView().layout(left, top + offset - headerHeight, right, top + offset);
        }
        if (footer != null) {
            footer.getView().layout(left, bottom + offset, right, bottom + offset + footerHeight);
        }
    }

    // ---- pull gestures ---------------------------------------------------------------------

    private boolean canStartPull(int direction) {
        if (state != RefreshState.None) {
            return false;
        }
        View content = content();
        if (direction > 0) {
            return content == null || !content.canScrollVertically(-1);
        }
        return !loadmoreFinished && (content == null || !content.canScrollVertically(1));
    }

    /**
     * Pulls start only from this touch tracking and onTouchEvent; the library also takes nested
     * scrolling from the content, which this stub does not handle.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && canStartPull(1)) {
                        dragging = true;
                        dragDirection = 1;
                    } else if (dy < -touchSlop && canStartPull(-1)) {
                        dragging = true;
                        dragDirection = -1;
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (!dragging) {
                    if (dy > touchSlop && canStartPull(1)) {
                        dragging = true;
                        dragDirection = 1;
                    } else if (dy < -touchSlop && canStartPull(-1)) {
                        dragging = true;
                        dragDirection = -1;
                    }
                }
                if (dragging) {
                    if (dragDirection > 0) {
                        int pullOffset = (int) Math.max(0, dy * DRAG_RATE);
                        moveTo(pullOffset);
                        setState(pullOffset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else {
                        int pullOffset = (int) Math.min(0, dy * DRAG_RATE);
                        moveTo(pullOffset);
                        setState(-pullOffset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (dragDirection > 0) {
                        if (release && state == RefreshState.ReleaseToRefresh) {
                            setState(RefreshState.None);
                            autoRefresh();
                        } else {
                            moveTo(0);
                            setState(RefreshState.None);
                        }
                    } else {
                        if (release && state == RefreshState.ReleaseToLoad) {
                            setState(RefreshState.None);
                            autoLoadmore();
                        } else {
                            moveTo(0);
                            setState(RefreshState.None);
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
