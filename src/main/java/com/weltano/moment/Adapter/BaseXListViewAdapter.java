/*
 * A template for list adapters. When no recycled view is given, getView calls setHolder,
 * setLayoutResource and setupChildViews in that order to build a new row. It then calls
 * setChildViewData on every call to bind the data. Subclasses supply the count and items from
 * BaseAdapter plus these four hooks.
 */
package com.weltano.moment.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseXListViewAdapter extends BaseAdapter {
    protected Context mContext;
    protected int mLayoutId;

    public BaseXListViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = setHolder();
            // setLayoutResource must set mLayoutId before the inflate below. It runs only for new
            // rows, so a recycled view keeps the layout of the position it was first created for.
            setLayoutResource(position);
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            setupChildViews(convertView, mViewHolder,position);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        Object item = getItem(position);
        setChildViewData(mViewHolder, position, item);
        return convertView;
    }

    protected abstract ViewHolder setHolder();

    protected abstract void setLayoutResource(int position);

    protected abstract void setupChildViews(View view, ViewHolder viewHolder,int position);

    protected abstract void setChildViewData(ViewHolder viewHolder, int position, Object item);

    public abstract class ViewHolder {
        protected ViewHolder() {
        }
    }
}
