/*
 * Fills a list with one row per account ID string in the supplied list. Each row shows an avatar,
 * a name and the mobile number, looked up in the NIM user info cache. A tap on a row's status view
 * is passed to the callback with that row's position. Rows are recycled through a view holder kept
 * in each view's tag. The list is held by reference, so callers that change it must call
 * notifyDataSetChanged before the rows will refresh.
 */
package com.weltano.moment.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.weltano.moment.R;

import java.util.List;

public class AttentionAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Account IDs, one per row; an entry may be empty or null, and getView then shows that row as
     * unknown.
     */
    private List<String> mData;

    /**
     * Holds whichever row getView bound last; each call reassigns it, so it carries no state from
     * one call to the next.
     */
    private ViewHolder holder;
    private CancelFollowCallBack callBack;

    public AttentionAdapter(Activity activity, List<String> data, CancelFollowCallBack callBack) {
        super();
        this.activity = activity;
        this.mData = data;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout
                    .item_attention, null);
            holder = new ViewHolder();

            holder.head = (HeadImageView) convertView.findViewById(R.id
                    .attention_user_head);
            holder.name = (TextView) convertView.findViewById(R.id
                    .attention_user_name);
            holder.relation = (TextView) convertView.findViewById(R.id
                    .attention_relation);
            holder.status = (TextView) convertView.findViewById(R.id
                    .attention_status);

            // The holder is stored in the tag so that a recycled view can skip the findViewById
            // lookups in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty or null ID skips the cache lookups, loads the avatar for the fixed account
        // string "1", and sets both texts to the placeholder 未知.
        if (TextUtils.isEmpty(mData.get(position))) {
            holder.head.loadBuddyAvatar("1");
            holder.name.setText("未知");
            holder.relation.setText("未知");
        } else {
            holder.head.loadBuddyAvatar(mData.get(position));
            // The name falls back to the placeholder when the cache returns an empty or null name
            // for this ID.
            if (TextUtils.isEmpty(NimUserInfoCache.getInstance().getUserName
                    (mData.get(position)))) {
                holder.name.setText("未知");
            } else {
                holder.name.setText(NimUserInfoCache.getInstance()
                        .getUserName(mData.get(position)));
            }
            NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo
                    (mData.get(position));
            // The second text shows the cached user's mobile number, or the placeholder when the
            // user is not in the cache or has no number.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getMobile())) {
                holder.relation.setText("未知");
            } else {
                holder.relation.setText(userInfo.getMobile());
            }
        }

        // A new listener is set on every bind and replaces the one from the view's previous row,
        // so a recycled view reports the position it now shows.
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.CancelFollow(position);
            }
        });
        return convertView;
    }


    private class ViewHolder {
        HeadImageView head;
        TextView name;
        TextView relation;
        TextView status;

    }

    /**
     * Implemented by the owner to act on a cancel tap; pos indexes the adapter's list as it was at
     * bind time.
     */
    public interface CancelFollowCallBack {
        void CancelFollow(int pos);
    }
}
