/*
 * Feeds a list view with one row per ChainBean, showing the avatar, the nickname and a count, plus
 * a link that reports the tapped row's position to a callback supplied by the caller. The adapter
 * keeps the caller's list reference, so the caller changes that list and then notifies the
 * adapter. getView reuses recycled rows through a holder stored in each row's tag and rebinds
 * every field on each call.
 */
package com.weltano.moment.Main.Connections.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.R;
import com.weltano.moment.View.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyConnectionsAdapter2 extends BaseAdapter{

    private Activity activity;
    /**
     * The empty list is replaced by the constructor argument, so the adapter reads the caller's
     * list and does not keep its own copy.
     */
    private List<ChainBean> mData=new ArrayList<>();

    private MyConnectionsCallBack callback;
    /**
     * The position passed out is the adapter position, which is the same as the index into mData.
     */
    public interface MyConnectionsCallBack {
        void othersConnections(int position);
    }
    public MyConnectionsAdapter2 (Activity activity,List<ChainBean> mData,MyConnectionsCallBack callback){
        this.activity=activity;
        this.mData=mData;
        this.callback=callback;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    private ViewHolder holder;
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
       final ChainBean chainBean=mData.get(position);
        if (convertView==null){
            // The row is inflated only once, when no recycled view exists, and its holder is
            // attached as the tag so later binds skip the findViewById lookups.
            convertView= LayoutInflater.from(activity).inflate(R.layout.item_my_connections,null);
            holder=new ViewHolder();
            holder.container= (LinearLayout) convertView.findViewById(R.id.my_connections_container);
            holder.headImageView= (CircleImageView) convertView.findViewById(R.id.my_connections_head);
            holder.mTvName= (TextView) convertView.findViewById(R.id.my_connections_name);
            holder.mTvCount= (TextView) convertView.findViewById(R.id.my_connections_count);
            holder.mTvOtherConnections= (TextView) convertView.findViewById(R.id.my_connections_to_others);
            convertView.setTag(holder);
        }
        else {
            holder= (ViewHolder) convertView.getTag();
        }
        // A new options object is built on every bind, and it uses the same default avatar while
        // loading, for an empty URI and on failure.
        DisplayImageOptions options=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(activity.getResources().getDrawable(R.mipmap.avatar_def)).build();
        ImageLoader.getInstance().displayImage(chainBean.getAvater(),holder.headImageView,options);
        if (!TextUtils.isEmpty(chainBean.getNickname())){
            holder.mTvName.setText(chainBean.getNickname());
        }
        else {
            holder.mTvName.setText("不知道是谁");
        }
        // The link is shown only for a non-empty total that is not exactly "0". This is a string
        // comparison, so "3" shows it, "0" or "" hides it, and "00" would still show it.
        if(!TextUtils.isEmpty(chainBean.getTotal())&&!chainBean.getTotal().equals("0")){
            holder.mTvOtherConnections.setVisibility(View.VISIBLE);
        }
        else {
            holder.mTvOtherConnections.setVisibility(View.GONE);
        }
        // An empty total falls back to "0人", and any other total is shown as written with 人
        // appended, so "5" becomes "5人".
        if(!TextUtils.isEmpty(chainBean.getTotal())){
            holder.mTvCount.setText(chainBean.getTotal()+"人");
        }
        else {
            holder.mTvCount.setText("0人");
        }
        // The listener is set again on every bind so a recycled row reports its current position.
        // The callback is called without a null check, so it must be non-null whenever the link
        // can be tapped.
        holder.mTvOtherConnections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.othersConnections(position);
            }
        });

        return convertView;
    }
    private class ViewHolder{
        LinearLayout container;
        CircleImageView headImageView;
        TextView mTvName;
        TextView mTvCount;
        TextView mTvOtherConnections;
    }

}
