/*
 * Feeds ChainBean records into a RecyclerView through the refresh library's BaseRecyclerAdapter,
 * binding each item_my_connections row with an avatar, a nickname and a member count. Two kinds of
 * tap go back to the host by position: the whole row through OnItemClickListener, and the link to
 * that person's own connections through OtherConnectionsListCallback. The list is the caller's own
 * reference, read on every bind and count.
 */
package com.weltano.moment.Main.Connections.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.R;
import com.weltano.moment.View.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class OthersConnectionsAdapter extends BaseRecyclerAdapter<OthersConnectionsAdapter.OthersConnectionsViewHolder> {
    private List<ChainBean> list = new ArrayList<>();
    private Activity context;

    /**
     * The item click listener is not taken here. It must be set through setOnItemClickListener
     * before a row is tapped, since the row click calls it directly.
     */
    public OthersConnectionsAdapter(Activity context, List<ChainBean> list, OtherConnectionsListCallback callBack) {
        this.context = context;
        this.list = list;
        this.callBack = callBack;
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Builds holders with isItem false, which skips the child lookups, so every view field of such
     * a holder stays null and it cannot be bound as a data row.
     */
    public OthersConnectionsViewHolder getViewHolder(View view) {
        return new OthersConnectionsViewHolder(view, false);
    }

    /**
     * Data rows are inflated against the parent without being attached, and built with isItem true
     * so their child views are looked up.
     */
    public OthersConnectionsViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_connections, parent, false);
        OthersConnectionsViewHolder holder = new OthersConnectionsViewHolder(view, true);
        return holder;
    }

    @Override
    public void onBindViewHolder(final OthersConnectionsViewHolder holder, final int position, boolean isItem) {

        ChainBean chainBean = list.get(position);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def)).build();
        ImageLoader.getInstance().displayImage(chainBean.getAvater(), holder.headImageView, options);
        // A missing nickname shows a fixed placeholder.
        if (!TextUtils.isEmpty(chainBean.getNickname())) {
            holder.mTvName.setText(chainBean.getNickname());
        } else {
            holder.mTvName.setText("不知道是谁");
        }
        // The total string gets the "人" suffix, so "12" becomes "12人"; an empty or null total
        // shows "0人".
        if (!TextUtils.isEmpty(chainBean.getTotal())) {
            holder.mTvCount.setText(chainBean.getTotal() + "人");
        } else {
            holder.mTvCount.setText("0人");
        }
        // The link to someone's own connections appears only when the total is non-empty and not
        // exactly "0"; a value like "00" still shows it.
        if (!TextUtils.isEmpty(chainBean.getTotal()) && !"0".equals(chainBean.getTotal())) {
            holder.mTvOtherConnections.setVisibility(View.VISIBLE);
        } else {
            holder.mTvOtherConnections.setVisibility(View.GONE);
        }

        // Listeners are set on every bind so recycled rows report their current position.
        holder.mTvOtherConnections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.othersConnections(position);
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.OnItemClick(v, position);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return list.size();
    }

    public class OthersConnectionsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        CircleImageView headImageView;

        TextView mTvName, mTvCount, mTvOtherConnections;

        /**
         * With isItem false every field stays null; see getViewHolder.
         */
        public OthersConnectionsViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                container = (LinearLayout) itemView.findViewById(R.id.my_connections_container);
                headImageView = (CircleImageView) itemView.findViewById(R.id.my_connections_head);
                mTvName = (TextView) itemView.findViewById(R.id.my_connections_name);
                mTvCount = (TextView) itemView.findViewById(R.id.my_connections_count);
                mTvOtherConnections = (TextView) itemView.findViewById(R.id.my_connections_to_others);
            }
        }
    }


    /**
     * item点击事件
     */
    public interface OnItemClickListener {
        public void OnItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Reports a tap on the connections link by row position; the host resolves that position
     * against its own list.
     */
    public interface OtherConnectionsListCallback {
        void othersConnections(int position);
    }

    private OtherConnectionsListCallback callBack;
}
