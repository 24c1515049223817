/*
 * Shows a RecyclerView list of Extension entries as rows that hold a remark text and a start time.
 * Each holder looks up its two views once when created, and every bind overwrites both from the
 * entry at that position, so recycled holders carry nothing over. The list is kept by reference,
 * and getItemCount reads its current size.
 */
package com.weltano.moment.Main.Extension.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前筹码的适配器
 *
 */
public class InvestmentInfoAdapter extends RecyclerView.Adapter<InvestmentInfoAdapter.InvestmentInfoViewHolder> {
    private List<Extension> mData = new ArrayList<Extension>();
    private Context context;

    public InvestmentInfoAdapter(Context context,
                                 List<Extension> mData) {
        this.context = context;
        this.mData = mData;
    }


    @Override
    public InvestmentInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row's XML layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_chips_content_list, parent, false);
        InvestmentInfoViewHolder viewHolder = new InvestmentInfoViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final InvestmentInfoViewHolder holder, int position) {
        Extension extension = mData.get(position);

        // The remark goes into the view named money, and an empty remark shows a fixed
        // placeholder.
        if (TextUtils.isEmpty(extension.getRemark())) {
            holder.money.setText("无");
        } else {
            holder.money.setText(extension.getRemark());
        }
        // For the start time, empty gives a fixed zero time, epoch milliseconds are formatted by
        // TimeUtil.getTimeShowString, and an unparsable string hides the view. Each branch sets
        // visibility, which undoes a GONE left by a previous bind.
        if (TextUtils.isEmpty(extension.getStartDate())) {
            holder.time.setText("00:00");
            holder.time.setVisibility(View.VISIBLE);
        } else {
            try {
                long time = Long.parseLong(extension.getStartDate());
                holder.time.setText(TimeUtil.getTimeShowString(time, false));
                holder.time.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                holder.time.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class InvestmentInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView time;
        private TextView money;

        public InvestmentInfoViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.item_buy_vip_record_time);
            money = (TextView) itemView.findViewById(R.id.item_buy_vip_record_money);
        }
    }
}
