// Stand-in for XRefreshView's BaseRecyclerAdapter (the library is not served in this form): a
// RecyclerView adapter whose subclasses give the item count (getAdapterItemCount), make item
// holders (onCreateViewHolder(parent, viewType, true)) and bind them (onBindViewHolder(holder,
// position, true)). A custom load-more view, once set, is shown as one extra row after the
// items, wrapped through getViewHolder(view).
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View type of the load-more row. */
    public static final int VIEW_TYPE_FOOTER = -404;

    private View customLoadMoreView;

    /** Wraps a view of the adapter's own (the load-more view) in a holder. */
    public abstract VH getViewHolder(View view);

    /** Makes the holder for an item; isItem is true for items. */
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    /** Binds the item at position; isItem is true for items. */
    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    /** The number of items, not counting the load-more row. */
    public abstract int getAdapterItemCount();

    /** The view type of the item at position; 0 unless a subclass overrides it. */
    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public void setCustomLoadMoreView(View footerView) {
        customLoadMoreView = footerView;
        notifyDataSetChanged();
    }

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    /** true when position is the load-more row. */
    public boolean isFooter(int position) {
        return customLoadMoreView != null && position == getAdapterItemCount();
    }

    @Override
    public final int getItemCount() {
        return getAdapterItemCount() + (customLoadMoreView != null ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (isFooter(position)) {
            return VIEW_TYPE_FOOTER;
        }
        return getAdapterItemViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER && customLoadMoreView != null) {
            if (customLoadMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customLoadMoreView.getParent()).removeView(customLoadMoreView);
            }
            if (customLoadMoreView.getLayoutParams() == null) {
                customLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return getViewHolder(customLoadMoreView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooter(position)) {
            return;
        }
        onBindViewHolder((VH) holder, position, true);
    }
}
