/*
 * Shows a list of Mobile contacts, with one row per contact holding an avatar loaded by uid, a
 * name, a phone number and either a recommend or an invite button. A uid of exactly "0" gets the
 * invite button; any other uid, null included, gets the recommend button. getView reuses recycled
 * rows through a ViewHolder tag and rebinds all fields and listeners on each call. Both buttons
 * pass the row position to the SpeedRecommendCallBack given at construction.
 */
package com.weltano.moment.Main.Connections.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.weltano.moment.Bean.Mobile;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速推荐
 * 使用此Adapter要传递3个参数:
 * Activity  数据源   SpeedRecommendCallBack
 */


public class SpeedRecommendAdapter extends BaseAdapter{

    private Activity activity;
    private List<Mobile> mData = new ArrayList<>();
    /**
     * Reassigned on every getView call, so it only refers to the row being bound during that call.
     */
    private ViewHolder holder;
    private SpeedRecommendCallBack callBack;

    public SpeedRecommendAdapter(Activity activity, List<Mobile> mData, SpeedRecommendCallBack callBack) {
        this.activity = activity;
        this.mData =mData;
        this.callBack = callBack;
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
        // Uses the position as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_speed_recommend, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_user_item_name);
            holder.mobile = (TextView) convertView.findViewById(R.id.tv_user_item_mobile);
            holder.recommend = (TextView) convertView.findViewById(R.id.tv_user_item_chain_recommend);
            holder.invite = (TextView) convertView.findViewById(R.id.tv_user_item_chain_invite);
            holder.head = (HeadImageView)convertView.findViewById(R.id.iv_user_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The uid is used twice: to load the avatar here, and below to choose which button is
        // shown.
        holder.head.loadBuddyAvatar(mData.get(position).getUid());
        holder.name.setText(mData.get(position).getName());
        holder.mobile.setText(mData.get(position).getMobile());
        //邀请 "0"
        //推荐 Uid
        if ("0".equals(mData.get(position).getUid())){
            // Both visibilities are set in each branch because a recycled row may still hold the
            // opposite state from its previous item.
            holder.recommend.setVisibility(View.GONE);
            holder.invite.setVisibility(View.VISIBLE);
        }else {
            holder.recommend.setVisibility(View.VISIBLE);
            holder.invite.setVisibility(View.GONE);
        }


        holder.recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind installs fresh listeners carrying this bind's position, so recycled
                // rows report their current index.
                callBack.SpeedRecommendCallBack(position);
            }
        });

        holder.invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.SpeedInviteCallBack(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        HeadImageView head;
        TextView name;
        TextView mobile;
        TextView recommend;
        TextView invite;
    }

    /**
     * SpeedRecommendCallBack is reached from rows whose uid is not "0", and SpeedInviteCallBack
     * from rows whose uid is "0". Both receive the index into the adapter's list.
     */
    public interface SpeedRecommendCallBack{
        void SpeedRecommendCallBack(int index);
        void SpeedInviteCallBack(int index);
    }

}
