/*
 * Shows friends for selection, each row with an avatar, a display name and a check box. The
 * constructor fills isChecked with false for every position, getView restores each box from that
 * map, and a click on a box flips the stored value. Callers read the choice from isChecked by
 * position. The map is keyed by position, not by account, so it stays correct only while mData
 * keeps the order and size it had at construction.
 */
package com.weltano.moment.Main.Message.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.weltano.moment.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择好友列表（发起群聊、发送通知）：每行一个好友和勾选框，勾选状态按位置存在 isChecked
 */
public class LaunchGroupFriendAdapter extends BaseAdapter {
    private List<Friend> mData;
    private Activity activity;
    private ViewHolder holder;

    /**
     * Public so the hosting screen can read which positions are ticked; a missing key reads as
     * unchecked.
     */
    public Map<Integer, Boolean> isChecked = new HashMap<Integer, Boolean>();

    public LaunchGroupFriendAdapter(Activity activity, List<Friend> mData) {
        this.activity = activity;
        this.mData = mData;
        // Seeds only the positions present when the adapter is built.
        for (int i = 0; i < mData.size(); i++) {
            isChecked.put(i, false);
        }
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Friend friend = mData.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_launch_group_connections, null);
            holder = new ViewHolder();
            holder.head = (HeadImageView) convertView.findViewById(R.id.item_launch_group_connections_head);
            holder.name = (TextView) convertView.findViewById(R.id.item_launch_group_connections_name);
            holder.groupName = (TextView) convertView.findViewById(R.id.item_launch_group_connections_group_name);
            holder.cb = (CheckBox) convertView.findViewById(R.id.item_launch_group_connections_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 好友没有人脉分组
        holder.groupName.setVisibility(View.GONE);
        // 有备注名时显示备注名
        if (!TextUtils.isEmpty(friend.getAlias())) {
            holder.name.setText(friend.getAlias());
        } else {
            // Without an alias, the name comes from the IM user cache by account.
            holder.name.setText(NimUserInfoCache.getInstance().getUserName(friend.getAccount()));
        }
        holder.head.loadBuddyAvatar(friend.getAccount());

        Boolean checked = isChecked.get(position);
        // The null guard avoids unboxing a missing entry, which would throw.
        holder.cb.setChecked(checked != null && checked);
        // A new listener on every bind captures this row's position, so a recycled box writes to
        // the row it now shows. The CheckBox toggles its own look; the listener only mirrors the
        // change into the map.
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean now = isChecked.get(position);
                // A missing entry becomes true, so the first click on such a row ticks it.
                isChecked.put(position, now == null || !now);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        HeadImageView head;
        TextView name;
        TextView groupName;
        CheckBox cb;
    }
}
