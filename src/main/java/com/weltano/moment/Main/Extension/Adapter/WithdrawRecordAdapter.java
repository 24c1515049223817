/*
 * Backs a list view of withdrawal records, one row each showing amount, status, serial number and
 * time. getView reuses convertView when one is given. The looked-up text views are kept in a
 * ViewHolder stored as the view's tag, so only newly inflated rows pay for findViewById.
 */
package com.weltano.moment.Main.Extension.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordAdapter extends BaseAdapter {
    private List<Extension> mData = new ArrayList<>();
    /**
     * Set on each getView call to the current row's holder; it carries nothing between calls.
     */
    private ViewHolder holder;
    private Activity activity;

    public WithdrawRecordAdapter(Activity activity, List<Extension> data) {
        this.activity = activity;
        this.mData = data;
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
        Extension extension = mData.get(position);
        // A fresh row is inflated and tagged with a new holder, while a recycled row returns the
        // holder it was tagged with. Every field below is therefore set for each item, overwriting
        // the old row's text.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_with_draw_record, null);
            holder = new ViewHolder();
            holder.money = (TextView) convertView.findViewById(R.id.with_draw_record_money);
            holder.status = (TextView) convertView.findViewById(R.id.with_draw_record_status);
            holder.tradeNo = (TextView) convertView.findViewById(R.id.with_draw_record_trade_num);
            holder.time = (TextView) convertView.findViewById(R.id.with_draw_record_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (TextUtils.isEmpty(extension.getDraw())) {
            holder.money.setText("金额：0元");
        } else {
            // The draw amount is shown as money going out with a leading minus; for example, "50"
            // is shown as -50 inside the label.
            holder.money.setText("金额：-" + extension.getDraw() + "元");
        }
        if (TextUtils.isEmpty(extension.getStatus())) {
            holder.status.setText("失效");
        } else {
            // Status codes map to labels: "20" means succeeded, "10" means under review and "90"
            // means failed. An empty status or any other code shows the expired label.
            if ("20".equals(extension.getStatus())) {
                holder.status.setText("提现成功");
            } else if ("10".equals(extension.getStatus())) {
                holder.status.setText("提现审核中");
            } else if ("90".equals(extension.getStatus())) {
                holder.status.setText("提现失败");
            } else {
                holder.status.setText("失效");
            }
        }
        if (TextUtils.isEmpty(extension.getDrawNo())) {
            holder.tradeNo.setText("流水号：无");
        } else {
            holder.tradeNo.setText("流水号：" + extension.getDrawNo());
        }
        if (TextUtils.isEmpty(extension.getDrawDate())) {
            holder.time.setText("0:00");
        } else {
            // drawDate is parsed as epoch milliseconds and passed to TimeUtil to build the shown
            // text.
            holder.time.setText(TimeUtil.getTimeShowString(Long.parseLong(extension.getDrawDate()), false));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView money;
        TextView status;
        TextView tradeNo;
        TextView time;
    }
}
