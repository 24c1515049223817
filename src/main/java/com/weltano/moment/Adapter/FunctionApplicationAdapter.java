/*
 * Fills the assistant page's function grid, with each cell showing one function name from a list
 * of strings given at construction. getView reuses recycled cells through a ViewHolder kept in the
 * view's tag, so findViewById runs once per created cell rather than on every bind.
 */
package com.weltano.moment.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltano.moment.R;

import java.util.List;

/**
 * 我的助手页面的功能宫格：每格显示一个功能名称
 */
public class FunctionApplicationAdapter extends BaseAdapter {
    private Context context;
    private List<String> mData;

    public FunctionApplicationAdapter(Context context, List<String> data) {
        this.context = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero cells instead of failing.
        return mData == null ? 0 : mData.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_function_application, parent, false);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.function_application_name);
            convertView.setTag(holder);
        } else {
            // The tag is set only in the branch above, so every recycled cell from this adapter
            // carries a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvName.setText(mData.get(position));
        return convertView;
    }

    private static class ViewHolder {
        TextView mTvName;
    }
}
