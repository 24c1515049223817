/*
 * Binds a list of UserBean search results to list rows, each showing avatar, nickname, address and
 * up to three tags, with an add-friend text and a tappable avatar. getView inflates
 * item_search_friend only when no recycled view is supplied, caches the child views in a
 * ViewHolder kept as the view's tag, and then rebinds every field and both click listeners on each
 * call. A tap on the add-friend text reports the row position to the SearchAddFriendCommonCallBack
 * given at construction. A tap on an avatar with a non-empty URL opens Intent2LookBigPic.
 */
package com.weltano.moment.Main.Connections.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendAdapter extends BaseAdapter {
    /**
     * The constructor replaces this default with the caller's list, held by reference. getCount,
     * getItem and getView all read that list directly, so later changes to it show on the next
     * refresh.
     */
    private List<UserBean> mData = new ArrayList<>();
    private Activity activity;
    /**
     * Reassigned on every getView call to the holder of the row being bound. It only refers to
     * that row during the call, so click listeners must not read it later.
     */
    private ViewHolder holder;
    private SearchAddFriendCommonCallBack callBack;

    public SearchFriendAdapter(Activity activity, List<UserBean> mData, SearchAddFriendCommonCallBack callBack) {
        this.activity = activity;
        this.mData = mData;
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
        // The position doubles as the id, so ids are not stable when items are inserted, removed
        // or reordered.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final UserBean userBean = mData.get(position);
        if (view == null) {
            // Inflated with a null parent, so layout_* attributes on the item layout's root are
            // not applied against the list.
            view = LayoutInflater.from(activity).inflate(R.layout.item_search_friend, null);
            holder = new ViewHolder();
            holder.mRlHead = (RelativeLayout) view.findViewById(R.id.head_layout);
            holder.mHImageItemHead = (HeadImageView) view.findViewById(R.id.contacts_item_head);
            holder.mTvItemName = (TextView) view.findViewById(R.id.contacts_item_name);
            holder.mTvItemAddress = (TextView) view.findViewById(R.id.contacts_item_address);
            holder.mTvItemTag = (TextView) view.findViewById(R.id.contacts_item_tag);
            holder.mTvItemAddFriend = (TextView) view.findViewById(R.id.contacts_item_addfriend);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //设置头像
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        // Loading, empty URI and failure all show avatar_def, and images are cached in memory and
        // on disk. The options object is rebuilt on every bind.
        ImageLoader.getInstance().displayImage(userBean.getAvater(), holder.mHImageItemHead, options);
        //设置昵称
        if (TextUtils.isEmpty(userBean.getNickname())) {
            // TextUtils.isEmpty treats both null and "" as missing, so either one gets the
            // fallback name. The address below follows the same rule.
            holder.mTvItemName.setText("无名");
        } else {
            holder.mTvItemName.setText(userBean.getNickname());
        }
        //设置地址
        if (TextUtils.isEmpty(userBean.getAddressCn())) {
            holder.mTvItemAddress.setText("这个家伙没有留下地址");
        } else {
            holder.mTvItemAddress.setText(userBean.getAddressCn());
        }
        //设置标签
        JSONArray mTags = userBean.getTags();
        // A null tag array hides the tag view. One to three tags are joined with "、", e.g.
        // ["a","b"] gives "a、b". More than three tags show the first three. An empty array shows
        // the no-tags text.
        if (mTags != null) {
            // 复用的条目可能之前被隐藏
            holder.mTvItemTag.setVisibility(View.VISIBLE);
            if (mTags.size() == 1) {
                holder.mTvItemTag.setText(mTags.getString(0));
            } else if (mTags.size() == 2) {
                holder.mTvItemTag.setText(mTags.getString(0) + "、" + mTags.getString(1));
            } else if (mTags.size() >= 3) {
                holder.mTvItemTag.setText(mTags.getString(0) + "、" + mTags.getString(1) + "、" + mTags.getString(2));
            } else {
                holder.mTvItemTag.setText("尚未添加标签");
            }
        } else {
            holder.mTvItemTag.setVisibility(View.GONE);
        }
        //设置加好友
        holder.mTvItemAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the final parameter of this bind. Each bind installs a new listener,
                // so a recycled row reports its current position, not the one it had before.
                callBack.SearchAddFriendCallBack(position);
            }
        });

        // Captured as a final local so the listener keeps this row's URL. A null or empty URL
        // makes the tap do nothing.
        final String image = userBean.getAvater();
        // 取本行的头像控件，holder 字段会随其他行的绑定而改变
        final HeadImageView headImage = holder.mHImageItemHead;

        holder.mHImageItemHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(image)) {
                    // Passes the activity, the tapped avatar view, index 0, and the same URL for
                    // both string arguments.
                    Intent2LookBigPic.toLookBigPic(activity, headImage, 0, image, image);
                }
            }
        });

        return view;
    }

    /**
     * Holds one row's child views, looked up once at inflation and then reached through the view's
     * tag.
     */
    private class ViewHolder {
        RelativeLayout mRlHead;
        HeadImageView mHImageItemHead;
        TextView mTvItemName;
        TextView mTvItemAddress;
        TextView mTvItemTag;
        TextView mTvItemAddFriend;
    }

    /**
     * Implemented by the host, which receives the index into the adapter's list of the row whose
     * add-friend text was tapped.
     */
    public interface SearchAddFriendCommonCallBack {
        void SearchAddFriendCallBack(int position);
    }
}
