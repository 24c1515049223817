/*
 * Binds a list of ChainBean records to single-line rows that show each record's nickname in the
 * platform's one-text item layout. getCount, getItem and getView all read the same internal list,
 * so the row count and the bound data stay in step.
 */
package com.weltano.moment.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltano.moment.Bean.ChainBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脉图（原型）各级列表的适配器：每行显示一个人脉的昵称。原型界面不给它数据，列表为空。
 */
public class ChainGraphicAdapter extends BaseAdapter {

    private Context context;
    private List<ChainBean> mData = new ArrayList<>();

    public ChainGraphicAdapter(Context context) {
        this.context = context;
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
        // Reuses a recycled row when the list view passes one; inflating with attachToRoot false
        // lets the list view add the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(android.R.id.text1);
        name.setText(mData.get(position).getNickname());
        return convertView;
    }
}
