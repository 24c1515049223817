/*
 * Binds a list of Chain records to rows showing an avatar, a display name, a group name and a fan
 * total, and reports a tap on the total back through OnesChainCallBack with that row's record.
 * getView either inflates a new row and caches its views in a ViewHolder tag or reuses the cached
 * holder.
 */
package com.weltano.moment.Main.Connections.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.weltano.moment.Model.Chain;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.List;

public class FirstChainTxtAdapter extends BaseAdapter {
    private Activity activity;
    private List<Chain> mData = new ArrayList<Chain>();
    /**
     * Shared across calls and reassigned on every getView, so it only ever points at the row being
     * bound.
     */
    private ViewHolder holder;
    private OnesChainCallBack callBack;
    /**
     * Uses the given list directly, replacing the empty default, so data must not be null for
     * getCount to work.
     */
    public FirstChainTxtAdapter(Activity activity,List<Chain> data,OnesChainCallBack callBack){
        this.activity = activity;
        this.mData = data;
        this.callBack = callBack;
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Chain data = mData.get(i);
        if(view == null){
            view = LayoutInflater.from(activity).inflate(R.layout.item_first_chain_txt,null);
            holder = new ViewHolder();
            holder.head = (HeadImageView) view.findViewById(R.id.first_chain_head);
            holder.name = (TextView) view.findViewById(R.id.first_chain_name);
            holder.groupName = (TextView) view.findViewById(R.id.first_chain_group_name);
            holder.chainTotal = (TextView) view.findViewById(R.id.first_chain_total);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // A nickname that is empty or the literal text null falls back to the name
        // NimUserInfoCache has for the user id.
        if(!TextUtils.isEmpty(data.getNickname()) && data.getNickname() != null && !"null".equals(data.getNickname())){
            holder.name.setText(data.getNickname());
        }else{
            holder.name.setText("佚名");
            holder.name.setText(NimUserInfoCache.getInstance().getUserName(data.getUid()));
        }
        if(TextUtils.isEmpty(data.getGroupName())){
            holder.groupName.setText("未知");
        }else{
            holder.groupName.setText(data.getGroupName());
        }
        // Any non-empty total is passed to Integer.parseInt, so it must be a decimal integer; for
        // example 5 shows the fan count label ending in (5), while empty or 0 hides the label.
        if(!TextUtils.isEmpty(data.getTotal()) && Integer.parseInt(data.getTotal()) > 0 ){
            holder.chainTotal.setVisibility(View.VISIBLE);
            holder.chainTotal.setText("他的粉丝（"+data.getTotal()+"）");
        }else{
            holder.chainTotal.setText("0");
            holder.chainTotal.setVisibility(View.GONE);
        }
        holder.head.loadBuddyAvatar(data.getUid());
        // A new listener is made on every bind so it captures this row's record, not one from an
        // earlier use of the view.
        holder.chainTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.OnesChainCallBack(data);
            }
        });
        return view;
    }
    public interface OnesChainCallBack{
        void OnesChainCallBack(Chain data);
    }
    private class ViewHolder{
        HeadImageView head;
        TextView name,groupName,chainTotal;
    }
}
