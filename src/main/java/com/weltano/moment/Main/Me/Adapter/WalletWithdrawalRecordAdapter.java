/*
 * Lists withdrawal records from Extension entries in a RecyclerView. Each row shows the amount
 * drawn, a status label mapped from a status code, the draw time formatted by TimeUtil, and an
 * explanation line. The status step sets whether the explanation is visible, and the remark step
 * then only fills its text or hides it.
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

import java.util.ArrayList;
import java.util.List;

//提现记录
public class WalletWithdrawalRecordAdapter extends RecyclerView.Adapter<WalletWithdrawalRecordAdapter.WalletWithdrawalRecordViewHolder>{
    private Context context;
    private List<Extension> mData = new ArrayList<Extension>();

    public WalletWithdrawalRecordAdapter(Context context,List<Extension> list){
        this.context = context;
        this.mData = list;
    }

    @Override
    public WalletWithdrawalRecordAdapter.WalletWithdrawalRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        WalletWithdrawalRecordAdapter.WalletWithdrawalRecordViewHolder viewHolder;
        // Passing the parent with false resolves the row's layout parameters against the
        // RecyclerView without attaching the view, which the RecyclerView does itself.
        view = LayoutInflater.from(context).inflate(R.layout.item_wallet_withdrawals_list, parent, false);
        viewHolder = new WalletWithdrawalRecordAdapter.WalletWithdrawalRecordViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WalletWithdrawalRecordAdapter.WalletWithdrawalRecordViewHolder holder, final int position) {
        final Extension wallet = mData.get(position);
        // An empty draw value shows ￥0. A draw of "50" shows as ￥50.
        if(TextUtils.isEmpty(wallet.getDraw())){
            holder.money.setText("￥0");
        }else{
            holder.money.setText("￥" + wallet.getDraw());
        }
        // Status "20" is success and "10" is under review. "90" is failure, shown in red, and is
        // the only status that makes the explanation visible. An empty or any other status shows
        // the invalid label.
        if(TextUtils.isEmpty(wallet.getStatus())){
            holder.state.setText("失效");
            holder.state.setTextColor(context.getResources().getColor(R.color.color_202122));
            holder.explain.setVisibility(View.GONE);
        }else if("20".equals(wallet.getStatus())){
            holder.state.setText("提现成功");
            holder.state.setTextColor(context.getResources().getColor(R.color.color_202122));
            holder.explain.setVisibility(View.GONE);
        }else if("10".equals(wallet.getStatus())){
            holder.state.setText("提现审核中");
            holder.state.setTextColor(context.getResources().getColor(R.color.color_202122));
            holder.explain.setVisibility(View.GONE);
        }else if("90".equals(wallet.getStatus())){
            holder.state.setText("提现失败");
            holder.state.setTextColor(context.getResources().getColor(R.color.color_red_ccfa3c55));
            holder.explain.setVisibility(View.VISIBLE);
        }else{
            holder.state.setText("失效");
            holder.explain.setVisibility(View.GONE);
            holder.state.setTextColor(context.getResources().getColor(R.color.color_202122));
        }
        // An empty draw date shows a fixed "00:00". A value that cannot be parsed as a long hides
        // the time label instead.
        if(TextUtils.isEmpty(wallet.getDrawDate())){
            holder.time.setText("00:00");
            holder.time.setVisibility(View.VISIBLE);
        }else{
            try{
                long a = Long.parseLong(wallet.getDrawDate());
                holder.time.setText(TimeUtil.getTimeShowString(a, false));
                holder.time.setVisibility(View.VISIBLE);
            }catch (Exception ex){
                holder.time.setVisibility(View.GONE);
            }

        }
        // A non-empty remark sets only the text, wrapped in parentheses, and keeps the visibility
        // set by the status step. So remark "x" shows "(x)" only on a status-90 row and stays
        // hidden on the others.
        if(TextUtils.isEmpty(wallet.getRemark())){
            holder.explain.setVisibility(View.GONE);
        }else{
            holder.explain.setText("(" + wallet.getRemark() + ")");
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the four labels of item_wallet_withdrawals_list, looked up once for each inflated row.
     */
    public class WalletWithdrawalRecordViewHolder extends RecyclerView.ViewHolder{
        //时间、状态、说明、金额
        TextView time,state,explain,money;


        public WalletWithdrawalRecordViewHolder(View itemView) {
            super(itemView);
            time = (TextView)itemView.findViewById(R.id.time);
            state = (TextView)itemView.findViewById(R.id.state);
            explain = (TextView)itemView.findViewById(R.id.explain);
            money = (TextView)itemView.findViewById(R.id.money);
        }
    }
}
