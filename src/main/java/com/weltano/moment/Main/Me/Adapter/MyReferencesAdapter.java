/*
 * Binds a chain of ChainBean contacts into rows of item_my_connections for a RecyclerView built on
 * the refreshview BaseRecyclerAdapter. Row position decides the relation label: position 0 is
 * labelled 推荐人, position 1 is labelled 推荐人的推荐人, and later rows hide the label. Each row shows an
 * avatar, a nickname and a total count. Taps on the row go to OnItemClickListener and taps on the
 * other-connections text go to MyReferencesListCallback, though that text and the count layout are
 * hidden on every bind.
 */
package com.weltano.moment.Main.Me.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 你的人脉
 */

public class MyReferencesAdapter extends BaseRecyclerAdapter<MyReferencesAdapter.MyReferencesViewHolder> {

    private List<ChainBean> list = new ArrayList<>();

    private Activity context;


    /**
     * Set through setOnItemClickListener; the row click calls it without a null check, so it must
     * be set before rows can be tapped.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Passed in the constructor and called only from the other-connections text, which
     * onBindViewHolder hides.
     */
    private MyReferencesListCallback callBack;

    public interface OnItemClickListener{
        void OnItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public MyReferencesAdapter(Activity context, List<ChainBean> list, MyReferencesListCallback callBack) {
        this.context = context;
        this.list = list;
        this.callBack = callBack;
    }

    @Override
    public MyReferencesAdapter.MyReferencesViewHolder getViewHolder(View view) {
        // Holders made here pass false, so no views are looked up and every field stays null.
        // onBindViewHolder reads those fields directly and so needs holders made by
        // onCreateViewHolder.
        return new MyReferencesAdapter.MyReferencesViewHolder(view,false);
    }

    @Override
    public MyReferencesAdapter.MyReferencesViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_connections, parent, false);//找到布局
        MyReferencesAdapter.MyReferencesViewHolder holder = new MyReferencesAdapter.MyReferencesViewHolder(view,true);//初始化holder
        return holder;

    }

    @Override
    public void onBindViewHolder(MyReferencesAdapter.MyReferencesViewHolder holder, final int position, boolean isItem) {
        // Both views are hidden on each bind, so a recycled row does not show them whatever an
        // earlier bind did.
        holder.mTvOtherConnections.setVisibility(View.GONE);
        holder.mCountLayout.setVisibility(View.GONE);
        if (position == 0){
            holder.mTvRelation.setVisibility(View.VISIBLE);
            holder.mTvRelation.setText("推荐人");
        }else if (position == 1){
            holder.mTvRelation.setVisibility(View.VISIBLE);
            holder.mTvRelation.setText("推荐人的推荐人");
        }else {
            // Later rows are given the 粉丝 text, but because the view is hidden it does not appear.
            holder.mTvRelation.setVisibility(View.GONE);
            holder.mTvRelation.setText("粉丝");
        }

        ChainBean chainBean = list.get(position);

        // The default avatar is shown while loading, for an empty URI and on failure; results are
        // cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def))
                .build();

        ImageLoader.getInstance().displayImage(chainBean.getAvater(),holder.headImageView,options);

        if (!TextUtils.isEmpty(chainBean.getNickname())){
            holder.mTvName.setText(chainBean.getNickname());
        }else {
            holder.mTvName.setText("不知道是谁");
        }

        // The total is shown as given followed by 人, so 12 becomes 12人; an empty total shows 0人.
        if (!TextUtils.isEmpty(chainBean.getTotal())){
            holder.mTvCount.setText(chainBean.getTotal() + "人");
        }else {
            holder.mTvCount.setText("0人");
        }

        // Each listener captures the final position from this bind and is replaced on every bind,
        // so a recycled row reports its current position.
        holder.mTvOtherConnections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.othersConnections(position);
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.OnItemClick(v,position);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return list.size();
    }

    public class MyReferencesViewHolder extends RecyclerView.ViewHolder{
        LinearLayout container,mCountLayout;
        //布局 item_my_connections 与人脉列表共用，头像视图按 ImageView 取用
        ImageView headImageView;
        TextView mTvName,mTvCount,mTvRelation,mTvOtherConnections;


        /**
         * Passing false for isItem skips every lookup, leaving each view field null.
         */
        public MyReferencesViewHolder(View itemView,boolean isItem) {
            super(itemView);
            if (isItem){
                //my_connections_container
                container = (LinearLayout) itemView.findViewById(R.id.my_connections_container);
                //my_connections_head
                headImageView = (ImageView) itemView.findViewById(R.id.my_connections_head);
                //my_connections_name
                mTvName = (TextView) itemView.findViewById(R.id.my_connections_name);
                //my_connections_count
                mTvCount = (TextView) itemView.findViewById(R.id.my_connections_count);
                //my_connections_relation
                mTvRelation = (TextView) itemView.findViewById(R.id.my_connections_relation);
                //my_connections_to_others
                mTvOtherConnections = (TextView) itemView.findViewById(R.id.my_connections_to_others);
                //my_connections_count_layout
                mCountLayout = (LinearLayout) itemView.findViewById(R.id.my_connections_count_layout);
            }
        }
    }

    /**
     * Receives the position whose other-connections text was tapped.
     */
    public interface MyReferencesListCallback{
        public void othersConnections(int position);
    }
}
