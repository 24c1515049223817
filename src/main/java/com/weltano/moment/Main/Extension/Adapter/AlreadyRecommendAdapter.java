/*
 * Binds a list of Extension records to rows of a BaseAdapter list, each row showing an avatar, a
 * nickname, a badge icon and a recommend date. getView reuses the recycled row when one is passed
 * in and pulls its cached child views from the row's tag; otherwise it inflates a new row and
 * caches them there. The list given to the constructor is kept by reference, so callers who change
 * it must notify the adapter before the rows follow.
 */
package com.weltano.moment.Main.Extension.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 已推荐的适配器
 *
 */
public class AlreadyRecommendAdapter extends BaseAdapter {
    private List<Extension> mData = new ArrayList<Extension>();
    private Activity activity;

    public AlreadyRecommendAdapter(Activity activity, List<Extension> mData) {
        this.activity = activity;
        this.mData = mData;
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
        // Row ids are simply positions, so an id changes whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row has its four child views cached in a holder stored as the tag, so later
            // binds of a recycled row skip findViewById.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_already_recommend, null);
            holder = new ViewHolder();
            holder.head = (HeadImageView) convertView.findViewById(R.id.item_already_recommend_head);
            holder.name = (TextView) convertView.findViewById(R.id.item_already_recommend_name);
            holder.vip = (ImageView) convertView.findViewById(R.id.item_already_recommend_vip);
            holder.time = (TextView) convertView.findViewById(R.id.item_already_recommend_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Options are rebuilt on every bind. The same default avatar covers the loading, empty-URI
        // and failed-load states, and images are cached both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置把图片缓存在内存中
                .cacheOnDisk(true)//设置把图片缓存在本地硬盘中
                .showImageOnLoading(activity.getResources().getDrawable(R.mipmap.avatar_def))//在加载时显示的图片
                .showImageForEmptyUri(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        ImageLoader.getInstance().displayImage(mData.get(position).getAvater(), holder.head, options);
        // A null or empty nickname falls back to a fixed placeholder name.
        if (TextUtils.isEmpty(mData.get(position).getNickname())) {
            holder.name.setText("无名");
        } else {
            holder.name.setText(mData.get(position).getNickname());
        }

        // Only the exact string "1" shows the badge. Null, empty or any other value hides it with
        // GONE, which also frees its space.
        if ("1".equals(mData.get(position).getIsVip())) {
            holder.vip.setVisibility(View.VISIBLE);
        } else {
            holder.vip.setVisibility(View.GONE);
        }

        // The date is expected as epoch milliseconds in a string and is shown as year-month-day.
        // An empty value, or one Long.parseLong rejects such as "2020-01-01", falls back to the
        // same fixed zero-time text.
        if (TextUtils.isEmpty(mData.get(position).getRecommendDate())) {
            holder.time.setText("推荐时间：00:00");
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                holder.time.setText("推荐时间：" + TimeUtils.millis2String(Long.parseLong(mData.get(position).getRecommendDate()), sdf));
            } catch (Exception e) {
                holder.time.setText("推荐时间：00:00");
            }
        }
        return convertView;
    }


    /**
     * This single field is reassigned on each getView call and points only at the holder of the
     * row being bound.
     */
    private ViewHolder holder;

    private class ViewHolder {
        HeadImageView head;
        TextView name;
        ImageView vip;
        TextView time;
    }
}
