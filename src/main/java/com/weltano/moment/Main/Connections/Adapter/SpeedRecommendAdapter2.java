/*
 * Renders UserBean rows for the shared quick-recommend list, showing a circular avatar, nickname,
 * address, up to three tags and an invite text. getView inflates item_speed_recommend2 only when
 * no recycled view is given, keeps the looked-up child views in a ViewHolder tag, then rebinds
 * every field and both click listeners. A tap on the invite text sends the row position to the
 * SpeedRecommendCommonCallBack supplied at construction. A tap on an avatar with a non-empty URL
 * opens Intent2LookBigPic with that URL.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.View.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速推荐
 * 公用Adapter
 */


public class SpeedRecommendAdapter2 extends BaseAdapter {

    private Activity activity;
    private List<UserBean> mData = new ArrayList<>();
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it is meaningful
     * only within that call; listeners must capture what they need in locals instead.
     */
    private ViewHolder holder;
    private SpeedRecommendCommonCallBack callBack;

    public SpeedRecommendAdapter2(Activity activity, List<UserBean> mData, SpeedRecommendCommonCallBack callBack) {
        this.activity = activity;
        this.mData = mData;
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
        // The position serves as the id, so ids are not stable across insertions, removals or
        // reordering.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched before any view work so the same bean feeds every field and the final URL
        // captured below.
        final UserBean userBean = mData.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout_* attributes from the item layout
            // are not applied against the list.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_speed_recommend2, null);
            holder = new ViewHolder();
            holder.mRlHead = (RelativeLayout) convertView.findViewById(R.id.head_layout);
            holder.mHImageItemHead = (CircleImageView) convertView.findViewById(R.id.contacts_item_head);
            holder.mTvItemName = (TextView) convertView.findViewById(R.id.contacts_item_name);
            holder.mTvItemAddress = (TextView) convertView.findViewById(R.id.contacts_item_address);
            holder.mTvItemTag = (TextView) convertView.findViewById(R.id.contacts_item_tag);
            /////邀请加入moment
            holder.mTvItemInvite = (TextView) convertView.findViewById(R.id.contacts_item_invite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置头像
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        // Loading, empty URI and failure all fall back to avatar_def, with memory and disk
        // caching. These options are rebuilt on each bind.
        ImageLoader.getInstance().displayImage(userBean.getAvater(), holder.mHImageItemHead, options);
        //设置昵称
        if (TextUtils.isEmpty(userBean.getNickname())) {
            // TextUtils.isEmpty counts both null and "" as missing, so either one shows the
            // fallback name.
            holder.mTvItemName.setText("无名");
        } else {
            holder.mTvItemName.setText(userBean.getNickname());
        }
        //设置地址
        if (TextUtils.isEmpty(userBean.getAddressCn())) {
            // Uses the same null-or-empty rule as the nickname, with its own placeholder text.
            holder.mTvItemAddress.setText("这个家伙没有留下地址");
        } else {
            holder.mTvItemAddress.setText(userBean.getAddressCn());
        }
        //设置标签
        JSONArray mTags = userBean.getTags();
        // A null tag array hides the tag view. One to three tags are joined with "、", e.g.
        // ["a","b","c"] gives "a、b、c"; more than three show the first three. Zero tags show the no-tags text.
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
        //设置邀请
        holder.mTvItemInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is this bind's final parameter. A new listener is set on every bind, so
                // a recycled row reports its current index.
                callBack.SpeedInviteCommonCallBack(position);
            }
        });

        // Kept final so the avatar listener uses this row's URL. Tapping does nothing when the URL
        // is null or empty.
        final String image = userBean.getAvater();
        // 取本行的头像控件，holder 字段会随其他行的绑定而改变
        final CircleImageView headImage = holder.mHImageItemHead;
        holder.mHImageItemHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(image)) {
                    // Passes the activity, the tapped avatar view, index 0, and the URL for both
                    // string arguments.
                    Intent2LookBigPic.toLookBigPic(activity, headImage, 0, image, image);
                }
            }
        });

        return convertView;
    }

    /**
     * Child views of one inflated row, found once at inflation and reached afterwards through the
     * view's tag.
     */
    private class ViewHolder {
        RelativeLayout mRlHead;
        CircleImageView mHImageItemHead;
        TextView mTvItemName;
        TextView mTvItemAddress;
        TextView mTvItemTag;
        TextView mTvItemInvite;
    }

    /**
     * Implemented by the host. The single method receives the index into the adapter's list of the
     * row whose invite text was tapped.
     */
    public interface SpeedRecommendCommonCallBack {
        void SpeedInviteCommonCallBack(int index);
    }

}
