// Stand-in for the FlowLayout library's TagAdapter (not on Maven Central in this form):
// holds the data list, makes one view per item through getView, and keeps the positions to show
// as selected (setSelectedList); notifyDataChanged and setSelectedList rebuild the attached
// TagFlowLayout.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private List<T> datas;
    private final Set<Integer> checkedPositions = new HashSet<Integer>();
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** Makes the view of the item at position. */
    public abstract View getView(FlowLayout parent, int position, T t);

    /** Rebuilds the attached layout's views from the data. */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    /** The positions to show as selected; the attached layout takes them and rebuilds. */
    public void setSelectedList(Set<Integer> set) {
        checkedPositions.clear();
        if (set != null) {
            checkedPositions.addAll(set);
        }
        notifyDataChanged();
    }

    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<Integer>();
        for (int p : positions) {
            set.add(Integer.valueOf(p));
        }
        setSelectedList(set);
    }

    /** The positions given by setSelectedList. */
    public Set<Integer> getPreCheckedList() {
        return new HashSet<Integer>(checkedPositions);
    }

    List<T> getDatas() {
        return datas == null ? new ArrayList<T>() : datas;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }
}
