/*
 * Fills a grid of mission tags, each cell showing the tag's name and image. Cells are recycled
 * without a holder, so both views are looked up on every bind. An image loads only when the URL is
 * non-empty and the shared image loader is initialized. Otherwise any pending load for that view
 * is cancelled and the image is cleared.
 */
package com.weltano.moment.Main.Mission.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.R;

import java.util.List;

/**
 * 任务标签格子：每格显示标签的图标和名称
 */
public class MissionBannerAdapter extends BaseAdapter {
    private Context context;
    private List<MissionBean> mData;

    public MissionBannerAdapter(Context context, List<MissionBean> mData) {
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mission_banner, parent, false);
        }
        MissionBean mb = mData.get(position);
        ImageView mImgTag = (ImageView) convertView.findViewById(R.id.mission_banner_img);
        TextView mTvName = (TextView) convertView.findViewById(R.id.mission_banner_name);
        mTvName.setText(mb.getName());
        // isInited is checked first, because displayImage on an uninitialized Universal Image
        // Loader throws.
        if (!TextUtils.isEmpty(mb.getImageUrl()) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(mb.getImageUrl(), mImgTag);
        } else {
            if (ImageLoader.getInstance().isInited()) {
                // Cancelling keeps an earlier load for a recycled cell from finishing into it with
                // another tag's image.
                ImageLoader.getInstance().cancelDisplayTask(mImgTag);
            }
            // Clearing the drawable removes the previous tag's image from a recycled cell.
            mImgTag.setImageDrawable(null);
        }
        return convertView;
    }
}
