/*
 * Shows a RecyclerView list of Extension entries, each row with an invested amount, a nickname and
 * a creation time. onCreateViewHolder inflates one row per holder, and the holder caches its three
 * text views. onBindViewHolder then fills them from the entry at that position, with a fallback
 * for each empty field. The list is kept by reference, so item count and content follow whatever
 * the caller puts in it.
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
 * 投资的历史记录的适配器
 *
 */
public class InvestmentHistoryRecordAdapter extends RecyclerView.Adapter<InvestmentHistoryRecordAdapter.InvestmentHistoryRecordViewHolder> {
    private List<Extension> mData = new ArrayList<Extension>();
    private Context context;

    public InvestmentHistoryRecordAdapter(Context context,
                                          List<Extension> mData) {
        this.context = context;
        this.mData = mData;
    }


    @Override
    public InvestmentHistoryRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row's XML layout params, while
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_investment_info_list, parent, false);
        InvestmentHistoryRecordViewHolder viewHolder = new InvestmentHistoryRecordViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final InvestmentHistoryRecordViewHolder holder, int position) {
        Extension extension = mData.get(position);

        // An empty invested amount shows "0", and an empty nickname below shows a fixed
        // placeholder.
        if (TextUtils.isEmpty(extension.getInvest())) {
            holder.money.setText("0");
        } else {
            holder.money.setText(extension.getInvest());
        }
        if (TextUtils.isEmpty(extension.getNickname())) {
            holder.name.setText("不知道是谁");
        } else {
            holder.name.setText(extension.getNickname());
        }
        // The time has three outcomes. Empty shows a fixed zero time, a numeric millisecond string
        // is formatted by TimeUtil.getTimeShowString, and a value like "abc" that fails
        // Long.parseLong hides the view. Every branch sets visibility, so a holder hidden by an
        // earlier bind shows again.
        if (TextUtils.isEmpty(extension.getCreateDate())) {
            holder.time.setText("00:00");
            holder.time.setVisibility(View.VISIBLE);
        } else {
            try {
                long time = Long.parseLong(extension.getCreateDate());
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

    public class InvestmentHistoryRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView time;
        private TextView money;

        public InvestmentHistoryRecordViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_name);
            time = (TextView) itemView.findViewById(R.id.item_time);
            money = (TextView) itemView.findViewById(R.id.item_money);
        }
    }
}
