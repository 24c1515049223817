/*
 * Shows registered contacts from the local phone cache as two-line rows, with the name on top and
 * the number below. The list passed to the constructor is held by reference, so changes the caller
 * makes to it appear once the caller notifies the adapter. It must not be null, because getCount
 * reads its size.
 */
package com.weltano.moment.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltano.moment.Bean.Mobile;

import java.util.List;

/**
 * 通讯录中已注册的好友（本地手机号缓存）：每行姓名和手机号
 */
public class FriendAdapter extends BaseAdapter {

    private Context context;
    private List<Mobile> mData;

    public FriendAdapter(Context context, List<Mobile> mData) {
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
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Mobile mobile = mData.get(position);
        TextView name = (TextView) convertView.findViewById(android.R.id.text1);
        TextView number = (TextView) convertView.findViewById(android.R.id.text2);
        // A contact with a null or empty name shows its number on both lines; for example, name ""
        // and mobile "123" display "123" twice.
        name.setText(TextUtils.isEmpty(mobile.getName()) ? mobile.getMobile() : mobile.getName());
        number.setText(mobile.getMobile());
        return convertView;
    }
}
