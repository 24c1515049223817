// Stand-in for the FlowLayout library's TagFlowLayout (not on Maven Central in this form):
// a FlowLayout whose children come from a TagAdapter, each wrapped in a frame that is the tag.
// Tapping a tag toggles its selection (within setMaxSelectCount; -1 means no limit, 1 swaps the
// single selection), tells the OnSelectListener when the selection changed, then calls the
// OnTagClickListener. Selected tags have View.setSelected(true).
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter tagAdapter;
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new HashSet<Integer>();
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;
    private final int defaultMargin;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultMargin = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setAdapter(TagAdapter adapter) {
        if (tagAdapter != null && tagAdapter != adapter) {
            tagAdapter.setOnDataChangedListener(null);
        }
        tagAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(this);
        }
        selected.clear();
        rebuild();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /**
     * The most tags that can be selected at once; -1 for no limit. Tags already selected stay
     * selected; the limit applies to the taps that follow.
     */
    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<Integer>(selected);
    }

    @Override
    public void onChanged() {
        selected.clear();
        rebuild();
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        removeAllViews();
        if (tagAdapter == null) {
            return;
        }
        Set<Integer> preChecked = tagAdapter.getPreCheckedList();
        int count = tagAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            FrameLayout frame = new FrameLayout(getContext());
            MarginLayoutParams frameLp;
            ViewGroup.LayoutParams own = tagView.getLayoutParams();
            if (own instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) own;
                frameLp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                frameLp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            } else {
                frameLp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                frameLp.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
            }
            if (tagView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tagView.getParent()).removeView(tagView);
            }
            frame.addView(tagView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int position = i;
            frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performTagClick(position);
                }
            });
            addView(frame, frameLp);
            if (preChecked.contains(Integer.valueOf(i))) {
                selected.add(Integer.valueOf(i));
            }
        }
        applySelection();
    }

    private void applySelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selected.contains(Integer.valueOf(i)));
        }
    }

    /** Taps the tag at position, as a touch on it would. */
    public boolean performTagClick(int position) {
        if (position < 0 || position >= getChildCount()) {
            return false;
        }
        doSelect(position);
        if (onTagClickListener != null) {
            View frame = getChildAt(position);
            View tagView = frame instanceof ViewGroup && ((ViewGroup) frame).getChildCount() > 0
                    ? ((ViewGroup) frame).getChildAt(0) : frame;
            return onTagClickListener.onTagClick(tagView, position, this);
        }
        return true;
    }

    private void doSelect(int position) {
        Integer pos = Integer.valueOf(position);
        boolean changed = false;
        if (selected.contains(pos)) {
            selected.remove(pos);
            changed = true;
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            Iterator<Integer> it = selected.iterator();
            it.next();
            it.remove();
            selected.add(pos);
            changed = true;
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(pos);
            changed = true;
        }
        if (changed) {
            applySelection();
            if (onSelectListener != null) {
                onSelectListener.onSelected(new HashSet<Integer>(selected));
            }
        }
    }
}
