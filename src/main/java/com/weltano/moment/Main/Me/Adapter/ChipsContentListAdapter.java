/*
 * Binds a list of Extension records to rows of item_chips_content_list in a RecyclerView, each row
 * showing a time and an amount. The caller's list is kept by reference, so changes to it appear
 * once the caller notifies the adapter.
 */
package com.weltano.moment.Main.Me.Adapter;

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

import java.util.List;

/**
 * Chips详情
 */

public class ChipsContentListAdapter extends RecyclerView.Adapter<ChipsContentListAdapter.ChipsContentListViewHolder> {

    private List<Extension> mData;

    private Context context;

    public ChipsContentListAdapter(Context context, List<Extension> mData){
        this.context = context;
        this.mData = mData;
    }

    @Override
    public ChipsContentListAdapter.ChipsContentListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chips_content_list, parent, false);
        ChipsContentListAdapter.ChipsContentListViewHolder holder = new ChipsContentListAdapter.ChipsContentListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ChipsContentListAdapter.ChipsContentListViewHolder holder, int position) {
        Extension extension = mData.get(position);
        // An empty or null start date shows a placeholder. Otherwise the string must hold a whole
        // number, since Long.parseLong throws NumberFormatException on anything else, and TimeUtil
        // turns that number into display text.
        if (TextUtils.isEmpty(extension.getStartDate())){
            holder.time.setText("未知时间");
        }else {
            holder.time.setText(TimeUtil.getTimeShowString(Long.parseLong(extension.getStartDate()),false));
        }
        if (TextUtils.isEmpty(extension.getRemark())){
            // The remark is shown as given, so 30元 stays 30元; an empty one shows 0元.
            holder.money.setText("0元");
        }else {
            holder.money.setText(extension.getRemark());
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ChipsContentListViewHolder extends RecyclerView.ViewHolder{

        private TextView time,money;

        public ChipsContentListViewHolder(View itemView) {
            super(itemView);
            // Both ids are looked up in item_chips_content_list, so that layout must define them
            // or time and money stay null.
            time = (TextView) itemView.findViewById(R.id.item_buy_vip_record_time);
            money = (TextView) itemView.findViewById(R.id.item_buy_vip_record_money);
        }
    }
}
