/*
 * Lists report types, one row per MissionBean, and each row shows only the bean's name. Rows are
 * inflated once and recycled, and the name view is looked up again on every bind. getCount reads
 * the list directly, so the list passed in must not be null. getItemId is simply the position.
 */
package com.weltano.moment.Main.Mission.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.R;

import java.util.List;

/**
 * 举报类型列表：每行显示一个举报类型的名称
 */
public class TipOffTypeAdapter extends BaseAdapter {
    private Context context;
    private List<MissionBean> mData;

    public TipOffTypeAdapter(Context context, List<MissionBean> mData) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tip_off_type, parent, false);
        }
        TextView mTvName = (TextView) convertView.findViewById(R.id.tip_off_type_name);
        mTvName.setText(mData.get(position).getName());
        return convertView;
    }
}
