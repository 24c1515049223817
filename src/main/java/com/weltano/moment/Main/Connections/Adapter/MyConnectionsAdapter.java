/*
 * Feeds ChainBean records to a RecyclerView through BaseRecyclerAdapter, showing avatar, nickname
 * and connection count per row. Two separate hooks receive taps: MyConnectionsListCallback for the
 * link to a person's other connections and OnItemClickListener for the whole row, both given the
 * bound position.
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
import com.weltano.moment.View.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.List;

public class MyConnectionsAdapter extends BaseRecyclerAdapter<MyConnectionsAdapter.MyConnectionsViewHolder>{

    private List<ChainBean> list = new ArrayList<>();
    private Activity context;
    private MyConnectionsListCallback callBack;

    /**
     * Uses the caller's list directly in place of the empty default, so list must be non-null for
     * the item count.
     */
    public MyConnectionsAdapter(Activity context,List<ChainBean> list,MyConnectionsListCallback callBack){
        this.context = context;
        this.list = list;
        this.callBack = callBack;
    }
    @Override
    public MyConnectionsViewHolder getViewHolder(View view) {
        // Builds a holder with isItem false, which skips every findViewById, so that holder's view
        // fields all stay null.
        return new MyConnectionsViewHolder(view,false);
    }

    @Override
    public MyConnectionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_connections,parent,false);
        MyConnectionsViewHolder holder = new MyConnectionsViewHolder(view,true);
        return  holder;
    }

    @Override
    public void onBindViewHolder(final MyConnectionsViewHolder holder, final int position, boolean isItem) {
        final ChainBean chainBean = list.get(position);
        // Options are rebuilt on every bind; the default avatar shows while loading, on failure
        // and when the avatar URL is empty.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        ImageLoader.getInstance().displayImage(chainBean.getAvater(), holder.headImageView, options);

        if(!TextUtils.isEmpty(chainBean.getNickname())){
            holder.mTvName.setText(chainBean.getNickname());
        }else{
            holder.mTvName.setText("不知道是谁");
        }

        // The link to other connections appears only for a non-empty total other than the exact
        // text 0; for example 3 shows it, while null, empty or 0 hide it.
        if(!TextUtils.isEmpty(chainBean.getTotal())
                && !chainBean.getTotal().equals("0")){
            holder.mTvOtherConnections.setVisibility(View.VISIBLE);
        }else{
            holder.mTvOtherConnections.setVisibility(View.GONE);
        }

        // The count always shows, with an empty total shown as 0 people; a total of 3 becomes 3
        // followed by the people suffix.
        if(!TextUtils.isEmpty(chainBean.getTotal())){
            holder.mTvCount.setText(chainBean.getTotal()+"人");
        }else{
            holder.mTvCount.setText("0人");
        }
        // Both callbacks receive the position passed to this bind, captured by the listener when
        // it is created here.
        holder.mTvOtherConnections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.othersConnections(position);
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnItemClickListener must be called before a row can be tapped, because this
                // listener is called with no null check.
                onItemClickListener.OnItemClick(view,position);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return list.size();
    }
    public class MyConnectionsViewHolder extends RecyclerView.ViewHolder{
        CircleImageView headImageView;
        TextView mTvName,mTvOtherConnections,mTvCount;
        LinearLayout container;
        /**
         * Only real item rows look up their child views; other holders keep null fields.
         */
        public MyConnectionsViewHolder(View itemView,boolean isItem) {
            super(itemView);
            if(isItem){
                container = (LinearLayout) itemView.findViewById(R.id.my_connections_container);
                headImageView = (CircleImageView) itemView.findViewById(R.id.my_connections_head);
                mTvName = (TextView) itemView.findViewById(R.id.my_connections_name);
                mTvCount = (TextView) itemView.findViewById(R.id.my_connections_count);
                mTvOtherConnections = (TextView) itemView.findViewById(R.id.my_connections_to_others);
            }
        }
    }
    public interface MyConnectionsListCallback{
        void othersConnections(int position);
    }
    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener{
        void OnItemClick(View itemView, int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
