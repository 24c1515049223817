/*
 * Fills a list view with one row per Extension tier, each showing a gain-range label and its
 * percent. A new row is inflated on every getView call. The caller's list is kept as given, not
 * copied.
 */
package com.weltano.moment.Main.Extension.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;

import java.util.List;

public class PercentListAdapter extends BaseAdapter {
    private List<Extension> mData;
    private Context context;

    public PercentListAdapter(Context context, List<Extension> list) {
        this.context = context;
        mData = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Extension extension = mData.get(position);
        convertView = LayoutInflater.from(context).inflate(R.layout.item_extension_with_draw_percent, null);
        TextView type_tv = convertView.findViewById(R.id.percent_type);
        TextView value_tv = convertView.findViewById(R.id.percent_value);
        // For three tiers, position 0 shows only its max gain, position 2 shows "≥ " plus its min
        // gain, and position 1 shows "min~max". With two tiers, the last row keeps the range form,
        // because the size > 2 test fails.
        if (position == 0) {
            type_tv.setText(extension.getMaxGain());
        } else if (mData.size() > 2 && position == mData.size() - 1) {
            type_tv.setText("≥ " + extension.getMinGain());
        } else
            type_tv.setText(extension.getMinGain() + "~" + extension.getMaxGain());
        value_tv.setText(extension.getPercent());
        return convertView;
    }

}
