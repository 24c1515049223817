/*
 * Binds a list of Chain entries to rows that show an avatar, a display name, a group name and a
 * checkbox the user can tick. Tick state is kept apart from the views in the isChecked map, keyed
 * by list position. The constructor seeds the map, each row's checkbox click flips its entry, and
 * getView reads it back so recycled rows show the right tick.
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
import com.weltano.moment.Model.Chain;
import com.weltano.moment.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaunchGroupChainAdapter extends BaseAdapter {
    private List<Chain> mData;
    private Activity activity;
    /**
     * Shared across getView calls and reassigned on each one, so it only refers to the row
     * currently being bound.
     */
    private ViewHolder holder;

    public LaunchGroupChainAdapter(Activity activity, List<Chain> mData) {
        this.activity = activity;
        this.mData = mData;
        // getView unboxes isChecked.get(position), which throws NullPointerException for a missing
        // key, so each index of the list as sized here gets an entry, false unless one already
        // exists.
        for (int i = 0; i < mData.size(); i++) {
            if (isChecked.get(i) == null) {
                isChecked.put(i, false);
            } else {
                isChecked.put(i, isChecked.get(i));
            }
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

        final Chain chain = mData.get(position);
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

        holder.groupName.setVisibility(View.VISIBLE);

        // Empty, null or the literal text "null" all count as no nickname, and the name then comes
        // from the NIM user cache by uid.
        if (TextUtils.isEmpty(chain.getNickname()) || chain.getNickname() == null || "null".equals(chain.getNickname())) {
            holder.name.setText("佚名");
            holder.name.setText(NimUserInfoCache.getInstance().getUserName(chain.getUid()));
        } else {
            holder.name.setText(chain.getNickname());
        }

        if (TextUtils.isEmpty(chain.getGroupName())) {
            holder.groupName.setText("未知");
        } else {
            holder.groupName.setText(chain.getGroupName());
        }

        holder.head.loadBuddyAvatar(chain.getUid());

        // Always set explicitly, because a recycled convertView still carries the previous row's
        // check state.
        if (isChecked.get(position)) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }

        // A new listener is attached on every bind and captures this row's final position.
        // Clicking the CheckBox toggles the view itself, and this keeps the map in step with it.
        holder.cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isChecked.put(position, !isChecked.get(position));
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

    /**
     * Public, so code outside the adapter can read which positions are ticked. It is initialised
     * before the constructor body runs, which the seeding loop depends on.
     */
    public Map<Integer, Boolean> isChecked = new HashMap<Integer, Boolean>();

}
