// Stand-in for XRefreshView (the library is not served in this form): a ViewGroup around one
// content view, with a text header above it. A pull-down past the header's height (or
// startRefresh()) calls XRefreshViewListener.onRefresh; a pull-up at the end of the content (or
// startLoadMore(), or, with auto load-more on, scrolling a RecyclerView content to its last row)
// calls onLoadMore. stopRefresh/stopLoadMore end them; setLoadComplete(true) means there is no
// more data, so load-more stops starting until it is set false again. startRefresh and
// startLoadMore are also the hooks a test uses.
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

public class XRefreshView extends ViewGroup {

    /** Callbacks of a refresh view. */
    public interface XRefreshViewListener {
        /** A refresh started; isPullDown is true when the user pulled the content down. */
        void onRefresh(boolean isPullDown);

        /** A load-more started; isSilence is true for a load-more started without the footer. */
        void onLoadMore(boolean isSilence);
    }

    /** A listener with empty callbacks, to override the ones needed. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    public static final String TEXT_PULL = "下拉刷新";
    public static final String TEXT_RELEASE = "松开刷新数据";
    public static final String TEXT_REFRESHING = "正在刷新...";
    public static final String TEXT_DONE = "刷新成功";

    private static final float DRAG_RATE = 0.5f;

    /**
     * The header here is one centred TextView that only changes its text, while the library's
     * XRefreshView header also shows an arrow and a progress indicator.
     */
    private final TextView headerView;
    private final int headerHeight;
    private final int touchSlop;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean autoLoadMore = false;
    private boolean moveForHorizontal = false;
    private int pinnedTime = 0;
    private boolean refreshing;
    private boolean loading;
    private boolean loadComplete;
    private int offset;
    private RecyclerView watchedList;

    private float downX;
    private float downY;
    private boolean dragging;
    private int dragDirection;

    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            if (!refreshing) {
                moveTo(0);
                headerView.setText(TEXT_PULL);
            }
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && autoLoadMore && isAtLastRow(recyclerView)) {
                startLoadMore();
            }
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(Color.GRAY);
        headerView.setText(TEXT_PULL);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
    }

    // ---- settings --------------------------------------------------------------------------

    public void setXRefreshViewListener(XRefreshViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** With auto load-more on, scrolling a RecyclerView content to its last row starts a load-more. */
    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /** How long, in ms, the header stays after a refresh ends. */
    public void setPinnedTime(int ms) {
        pinnedTime = Math.max(0, ms);
    }

    /** true: a mostly horizontal drag does not start a pull. */
    public void setMoveForHorizontal(boolean allow) {
        moveForHorizontal = allow;
    }

    /** true: there is no more data, so load-more does not start; false: it can start again. */
    public void setLoadComplete(boolean complete) {
        // In this stub, setting true only clears the loading flag and blocks further load-more;
        // the library also switches its load-more footer to a no-more-data state, and this stub
        // has no footer at all.
        loadComplete = complete;
        if (complete) {
            loading = false;
        }
    }

    // ---- refresh and load-more -------------------------------------------------------------

    /** Starts a refresh with the header shown and calls onRefresh(false). */
    public void startRefresh() {
        beginRefresh(false);
    }

    /** Starts a load-more, if load-more is enabled and not complete, and calls onLoadMore(false). */
    public boolean startLoadMore() {
        if (!pullLoadEnable || loadComplete || loading || refreshing) {
            return false;
        }
        loading = true;
        if (listener != null) {
            listener.onLoadMore(false);
        } else {
            loading = false;
        }
        return true;
    }

    public void stopRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        headerView.setText(TEXT_DONE);
        removeCallbacks(hideHeader);
        if (pinnedTime > 0) {
            postDelayed(hideHeader, pinnedTime);
        } else {
            hideHeader.run();
        }
    }

    /**
     * With no footer in this stub, ending a load-more only clears the flag and slides the content
     * back to offset 0; the library also hides its load-more footer.
     */
    public void stopLoadMore() {
        loading = false;
        moveTo(0);
    }

    private boolean beginRefresh(boolean pulled) {
        if (refreshing || loading) {
            return false;
        }
        refreshing = true;
        removeCallbacks(hideHeader);
        headerView.setText(TEXT_REFRESHING);
        moveTo(headerHeight);
        if (listener != null) {
            listener.onRefresh(pulled);
        }
        return true;
    }

    private void moveTo(int newOffset) {
        if (offset != newOffset) {
            offset = newOffset;
            requestLayout();
        }
    }

    private static boolean isAtLastRow(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        RecyclerView.LayoutManager lm = list.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
        }
        return !list.canScrollVertically(1);
    }

    // ---- layout ----------------------------------------------------------------------------

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView && watchedList == null) {
            watchedList = (RecyclerView) child;
            watchedList.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == watchedList) {
            watchedList.removeOnScrollListener(scrollListener);
            watchedList = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideHeader);
        super.onDetachedFromWindow();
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
        headerView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - padH), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = content();
        if (content != null && content.getVisibility() != GONE) {
            content.layout(left, top + offset, left + content.getMeasuredWidth(),
                    top + offset + content.getMeasuredHeight());
        }
        headerView.layout(left, top + offset - headerHeight, left + headerView.getMeasuredWidth(), top + offset);
    }

    // ---- pull gestures ---------------------------------------------------------------------

    private boolean canStartPull(int direction, float dx, float dy) {
        if (refreshing || loading) {
            return false;
        }
        if (moveForHorizontal && Math.abs(dx) > Math.abs(dy)) {
            return false;
        }
        View content = content();
        if (direction > 0) {
            return pullRefreshEnable && (content == null || !content.canScrollVertically(-1));
        }
        return pullLoadEnable && !loadComplete && (content == null || !content.canScrollVertically(1));
    }

    private void checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (dy > touchSlop && canStartPull(1, dx, dy)) {
            dragging = true;
            dragDirection = 1;
        } else if (dy < -touchSlop && canStartPull(-1, dx, dy)) {
            dragging = true;
            dragDirection = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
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
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
                }
                if (dragging) {
                    float dy = ev.getY() - downY;
                    if (dragDirection > 0) {
                        int pullOffset = (int) Math.max(0, dy * DRAG_RATE);
                        moveTo(pullOffset);
                        headerView.setText(pullOffset >= headerHeight ? TEXT_RELEASE : TEXT_PULL);
                    } else {
                        moveTo((int) Math.min(0, dy * DRAG_RATE));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (dragDirection > 0 && release && offset >= headerHeight) {
                        beginRefresh(true);
                    } else {
                        moveTo(0);
                        headerView.setText(TEXT_PULL);
                        if (dragDirection < 0 && release && -offset >= touchSlop) {
                            startLoadMore();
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
