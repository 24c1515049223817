/*
 * Lists withdrawal entries in a BaseAdapter list, showing the amount, a status label with its
 * color, the withdrawal time and an optional explanation. The list is typed List<?>, and getView
 * casts each item to Extension. Rows are recycled through a holder stored in the view tag. Within
 * each bind, the explanation's visibility is decided in two steps: first by status, then by
 * whether a remark exists.
 */
package com.weltano.moment.Main.Extension.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;

import java.util.List;

/**
 * 提现记录的适配器
 * withdrawals_list
 *
 */
public class MyWithdrawalsListAdapter extends BaseAdapter {
    /**
     * Every element is cast to Extension when its row is bound, so any other type throws
     * ClassCastException there.
     */
    private List<?> mData;
    private Context context;

    public MyWithdrawalsListAdapter(Context context, List<?> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Extension extension = (Extension) mData.get(i);

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_withdrawals_list, null);
            holder = new ViewHolder();

            holder.time = (TextView) view.findViewById(R.id.time);
            holder.state = (TextView) view.findViewById(R.id.state);
            holder.explain = (TextView) view.findViewById(R.id.explain);
            holder.money = (TextView) view.findViewById(R.id.money);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The amount gets a leading currency sign, and an empty value shows zero.
        if (TextUtils.isEmpty(extension.getDraw())) {
            holder.money.setText("￥0");
        } else {
            holder.money.setText("￥" + extension.getDraw());
        }
        // Hidden by default on every bind. Only the status branch below shows it again, and the
        // remark check near the end can hide it once more.
        holder.explain.setVisibility(View.GONE);
        // An empty status, or any status outside the three handled codes, gets the same fallback
        // label in the dark color.
        if (TextUtils.isEmpty(extension.getStatus())) {
            holder.state.setText("失效");
            holder.state.setTextColor(context.getResources().getColor(R.color.color_202122));
        } else {// 10-审核中 20-成功 90-失败
            if ("20".equals(extension.getStatus())) {
                holder.state.setText("提现成功");
                holder.state.setTextColor(context.getResources().getColor(R.color.color_202122));
            } else if ("10".equals(extension.getStatus())) {
                holder.state.setText("提现审核中");
                holder.state.setTextColor(context.getResources().getColor(R.color.color_202122));
            } else if ("90".equals(extension.getStatus())) {
                holder.state.setText("提现失败");
                holder.state.setTextColor(context.getResources().getColor(R.color.color_red_ccfa3c55));
                holder.explain.setVisibility(View.VISIBLE);
            } else {
                holder.state.setText("失效");
                holder.state.setTextColor(context.getResources().getColor(R.color.color_202122));
            }
        }

        // For the time, empty shows a fixed zero time, epoch milliseconds go through
        // TimeUtil.getTimeShowString, and unparsable text hides the view.
        if (TextUtils.isEmpty(extension.getDrawDate())) {
            holder.time.setText("00:00");
            holder.time.setVisibility(View.VISIBLE);
        } else {
            try {
                long time = Long.parseLong(extension.getDrawDate());
                holder.time.setText(TimeUtil.getTimeShowString(time, false));
                holder.time.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                holder.time.setVisibility(View.GONE);
            }
        }

        // With status "90" and remark "x", "(x)" is shown. With status "90" and no remark, the
        // view is hidden here. With status "20" and remark "x", the text is set but the view stays
        // hidden from the earlier default.
        if (TextUtils.isEmpty(extension.getRemark())) {
            holder.explain.setVisibility(View.GONE);
        } else {
            holder.explain.setText("(" + extension.getRemark() + ")");
        }

        return view;
    }

    /**
     * This shared field is reset to the current row's holder on each getView call.
     */
    ViewHolder holder;

    public class ViewHolder {
        TextView time;
        TextView state;
        TextView explain;
        TextView money;
    }
}
