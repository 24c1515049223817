/*
 * Feeds a ListView with Wallet transaction records. Each row shows the remark as its type, a
 * status text for codes 0, 1 and 2, the amount in yuan coloured by its sign, and the creation time
 * formatted by TimeUtil. getView reuses convertView and the ViewHolder stored in its tag, so the
 * child views are looked up once for each inflated row.
 */
package com.weltano.moment.Main.Me.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.weltano.moment.Main.Me.model.Wallet;
import com.weltano.moment.R;

import java.util.List;

public class WalletRecordAdapter extends BaseAdapter {
    private Context context;
    private List<Wallet> mData;
    /**
     * Reassigned on every getView call, so it only refers to the row being built in that call.
     */
    private ViewHolder holder;

    public WalletRecordAdapter(Context context,List<Wallet> list){
        this.context = context;
        this.mData = list;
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Wallet wallet = mData.get(position);
        // A new row view is inflated and its holder stored as the tag. A recycled view gives its
        // holder back through getTag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_wallet_record, null);
            holder = new ViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.item_wallet_type);
            holder.status = (TextView) convertView.findViewById(R.id.item_wallet_status);
            holder.money = (TextView) convertView.findViewById(R.id.item_wallet_money);
            holder.time = (TextView) convertView.findViewById(R.id.item_wallet_time);
            holder.layout = (LinearLayout)convertView.findViewById(R.id.item_wallet_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(wallet != null){
            holder.layout.setVisibility(View.VISIBLE);
            //类型
            if(TextUtils.isEmpty(wallet.getRemark())){
                holder.layout.setVisibility(View.GONE);
            }else{
                holder.layout.setVisibility(View.VISIBLE);
                holder.type.setText(wallet.getRemark());
            }
            //交易状态
            if(TextUtils.isEmpty(wallet.getStatus())){
                holder.status.setVisibility(View.GONE);
            }else{
                holder.status.setVisibility(View.VISIBLE);
                if("0".equals(wallet.getStatus())){
                    holder.status.setText("交易处理中");
                }else if("1".equals(wallet.getStatus())){
                    holder.status.setText("交易成功");
                }else if("2".equals(wallet.getStatus())){
                    holder.status.setText("交易失败");
                }else{
                    holder.status.setVisibility(View.GONE);
                }
            }
            //金额
            if(TextUtils.isEmpty(wallet.getAmount())){
                holder.money.setText("0元");
            }else{
                holder.money.setText(wallet.getAmount() + "元");
            }
            // Only a non-empty amount that starts with a minus sign counts as spending. For
            // example, "-20" shows as "-20元" in red, while "20" or an empty amount ("0元") shows in
            // blue.
            if(!TextUtils.isEmpty(wallet.getAmount()) && wallet.getAmount().startsWith("-")){//支出
                holder.money.setTextColor(context.getResources().getColor(R.color.color_red_ccfa3c55));
            }else{//收入
                holder.money.setTextColor(context.getResources().getColor(R.color.blue));
            }
            //时间
            if(TextUtils.isEmpty(wallet.getCreateDate())){
                holder.time.setVisibility(View.GONE);
            }else{
                holder.time.setVisibility(View.VISIBLE);
                // The date string is parsed as a long and passed to TimeUtil.getTimeShowString, so
                // it must hold a whole number.
                holder.time.setText(TimeUtil.getTimeShowString(Long.parseLong(wallet.getCreateDate()), false));
            }
        }else{
            holder.layout.setVisibility(View.GONE);
        }

        return convertView;
    }
    private class ViewHolder {
        TextView time, type, status, money;
        LinearLayout layout;
    }
}
