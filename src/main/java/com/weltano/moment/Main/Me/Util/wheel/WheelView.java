package com.weltano.moment.Main.Me.Util.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.weltano.moment.Main.Me.Util.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮视图：竖排显示适配器的项目，当前项居中；点击上下的项目即滚到该项。
 * 改变当前项时通知 OnWheelChangedListener，滚动开始、结束时通知 OnWheelScrollListener，
 * 点击当前项时通知 OnWheelClickedListener。
 */
public class WheelView extends LinearLayout {
    /** 当前项上下各显示的项目数 */
    private int visibleItems = 2;
    private int currentItem = 0;
    private WheelViewAdapter viewAdapter;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.viewAdapter = adapter;
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        for (OnWheelScrollListener l : scrollingListeners) {
            l.onScrollingStarted(this);
        }
        currentItem = index;
        rebuildItems();
        for (OnWheelChangedListener l : changingListeners) {
            l.onChanged(this, old, currentItem);
        }
        for (OnWheelScrollListener l : scrollingListeners) {
            l.onScrollingFinished(this);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** 重新摆放当前项及其上下的项目；越界处放空项目 */
    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        for (int i = currentItem - visibleItems; i <= currentItem + visibleItems; i++) {
            View item;
            if (i < 0 || i >= getItemsCount()) {
                item = viewAdapter.getEmptyItem(null, this);
            } else {
                item = viewAdapter.getItem(i, null, this);
                final int index = i;
                if (item != null) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (index == currentItem) {
                                for (OnWheelClickedListener l : clickingListeners) {
                                    l.onItemClicked(WheelView.this, index);
                                }
                            } else {
                                setCurrentItem(index);
                            }
                        }
                    });
                }
            }
            if (item != null) {
                addView(item);
            }
        }
    }
}
