/*
 * Adapter that lists relation group names as plain strings, one text row per entry, reusing row
 * views through a ViewHolder.
 */
package com.weltano.moment.Main.Connections.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltano.moment.R;

import java.util.List;

/**
 * 验证页中可选的关系分组列表：每行一个分组名称
 */
public class RelationAdapter extends BaseAdapter {

    private Context context;
    private List<String> mData;

    public RelationAdapter(Context context, List<String> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // Requires a non-null list, because its size is read directly.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; otherwise the holder stored in
        // the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_relation, parent, false);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.item_relation_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The string itself is the row text, and getItem returns that same string to click
        // handlers.
        holder.mTvName.setText(mData.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView mTvName;
    }
}
