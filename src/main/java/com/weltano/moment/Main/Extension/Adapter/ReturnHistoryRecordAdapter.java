/*
 * Binds Extension return records into a RecyclerView, one row each with an amount and a date.
 * onCreateViewHolder inflates the row and the holder caches its text views. onBindViewHolder fills
 * those views from mData at the given position, falling back to fixed text when a field is empty
 * or cannot be parsed. The list passed to the constructor replaces the default empty one and is
 * used without copying.
 */
package com.weltano.moment.Main.Extension.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ReturnHistoryRecordAdapter extends RecyclerView.Adapter<ReturnHistoryRecordAdapter.ReturnHistoryRecordViewHolder> {
    private List<Extension> mData = new ArrayList<>();
    private Context context;

    public ReturnHistoryRecordAdapter(Context context, List<Extension> data) {
        this.context = context;
        this.mData = data;
    }

    @Override
    public ReturnHistoryRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_investment_info_list, parent, false);
        ReturnHistoryRecordViewHolder viewHolder = new ReturnHistoryRecordViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ReturnHistoryRecordViewHolder holder, final int position) {
        Extension extension = mData.get(position);
        // Return records show no name, so the name view is hidden on every bind.
        holder.name.setVisibility(View.GONE);
        if (TextUtils.isEmpty(extension.getRet())) {
            holder.money.setText("0");
        } else {
            holder.money.setText(extension.getRet());
        }
        if (TextUtils.isEmpty(extension.getCreateDate())) {
            holder.time.setText("00:00");
        } else {
            // createDate is read as epoch milliseconds and formatted as yyyy-MM-dd in the device
            // time zone. For example, "0" gives 1970-01-01 where the zone is UTC. A non-numeric
            // value falls back to the same "00:00" text as an empty one.
            try {
                long time = Long.parseLong(extension.getCreateDate());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                holder.time.setText(TimeUtils.millis2String(time, sdf));
            } catch (Exception e) {
                holder.time.setText("00:00");
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the name, time and money views once per inflated row, so later binds skip
     * findViewById.
     */
    public class ReturnHistoryRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView name, time, money;

        public ReturnHistoryRecordViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_name);
            time = (TextView) itemView.findViewById(R.id.item_time);
            money = (TextView) itemView.findViewById(R.id.item_money);
        }
    }

}
