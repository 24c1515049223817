/*
 * Binds a list of published missions into a refreshable RecyclerView, one row per MissionBean, and
 * sends each row's buttons to the AlreadyPublishMissionCallBack2 given to the constructor.
 * onCreateViewHolder inflates a row and looks up its child views. onBindViewHolder then fills the
 * text, status badges and button states from the bean's string fields, and replaces the click
 * listeners on every bind. The status picks which of the stop, close and finish badges shows and
 * which buttons are enabled; the submitted and accepted counts decide whether close is allowed. A
 * row tap goes to the OnItemClickListener, which setOnItemClickListener must supply before any row
 * is tapped.
 */
package com.weltano.moment.Main.Mission.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list is stored by reference, not copied, so later changes the caller makes to it appear
 * after the usual notify calls.
 */
public class AlreadyPublishMissionAdapter2 extends BaseRecyclerAdapter<AlreadyPublishMissionAdapter2.AlreadyPublishMissionHolder2> {
    private Context context;
    /**
     * The empty list is overwritten by the constructor argument, so getAdapterItemCount reads
     * whatever list the caller passed.
     */
    private List<MissionBean> mData = new ArrayList<>();
    /**
     * Receives every per-row button action together with the row position and the bean captured at
     * bind time.
     */
    private AlreadyPublishMissionCallBack2 callback;
    /**
     * Stays null until setOnItemClickListener runs; the row tap listener calls it without a null
     * check.
     */
    private OnItemClickListener onItemClickListener;

    public AlreadyPublishMissionAdapter2(Context context, List<MissionBean> data, AlreadyPublishMissionCallBack2 callBack) {
        this.context = context;
        this.mData = data;
        this.callback = callBack;
    }

    /**
     * Passing false skips every findViewById, so all view fields of a holder built here stay null.
     */
    @Override
    public AlreadyPublishMissionHolder2 getViewHolder(View view) {
        return new AlreadyPublishMissionHolder2(view,false);
    }

    @Override
    public AlreadyPublishMissionHolder2 onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // The row is inflated without a parent; the RecyclerView attaches it later.
        View view = LayoutInflater.from(context).inflate(R.layout.item_already_publish_list,null);
       // Passing true makes the holder resolve all of its child views, which onBindViewHolder
       // relies on.
       AlreadyPublishMissionHolder2 holder = new AlreadyPublishMissionHolder2(view,true);
        return holder;
    }

    @Override
    public void onBindViewHolder(AlreadyPublishMissionHolder2 holder, final int position, boolean isItem) {
        // The position indexes mData directly and must be below getAdapterItemCount.
        final MissionBean missionBean = mData.get(position);
    if(TextUtils.isEmpty(missionBean.getTitle())){
        holder.mTvTitle.setText("任务");
    }else{
        holder.mTvTitle.setText(missionBean.getTitle());

    }
    // Empty and "0" both print zero; any other string is printed as given without parsing, e.g.
    // Earned "12" gives "赚12人". The Left and AccNum blocks below follow the same rule.
    if(TextUtils.isEmpty(missionBean.getEarned()) || "0".equals(missionBean.getEarned())){
        holder.mTvAlreadyNum.setText("赚0人");
    }else{
        holder.mTvAlreadyNum.setText("赚"+missionBean.getEarned()+"人");
    }
    if(TextUtils.isEmpty(missionBean.getLeft()) || "0".equals(missionBean.getLeft())){
        holder.mTvRemainNum.setText("剩0个");
    }else{
        holder.mTvRemainNum.setText("剩"+missionBean.getLeft()+"个");
    }
    if(TextUtils.isEmpty(missionBean.getAccNum()) || "0".equals(missionBean.getAccNum())){
          holder.mTvAccNum.setText("接0人");
      }else{
          holder.mTvAccNum.setText("接"+missionBean.getAccNum()+"人");

      }
    // Only emptiness is checked, so Amount "0" prints "0元". Both branches set the same
    // color_f2274d colour.
    if(TextUtils.isEmpty(missionBean.getAmount())){
        holder.mTvMoney.setText("0元");
        holder.mTvMoney.setTextColor(context.getResources().getColor(R.color.color_f2274d));
    }
    else{
        holder.mTvMoney.setText(missionBean.getAmount()+"元");
        holder.mTvMoney.setTextColor(context.getResources().getColor(R.color.color_f2274d));

    }
    if(TextUtils.isEmpty(missionBean.getCreateDate())){
        holder.mTvTime.setText("00:00");
        // VISIBLE is set again because a recycled row may have been hidden by an earlier parse
        // failure.
        holder.mTvTime.setVisibility(View.VISIBLE);
    }else{
        // CreateDate must be a numeric timestamp string; anything unparsable hides the time view.
        // An empty value shows "00:00".
        try {
            long lo = Long.parseLong(missionBean.getCreateDate());
            holder.mTvTime.setText(TimeUtil.getTimeShowString(lo, false));
            holder.mTvTime.setVisibility(View.VISIBLE);
        }catch (Exception e){
                holder.mTvTime.setVisibility(View.GONE);
        }
    }
    // Every branch sets all three badges, the close and stop/start labels, and the colour and
    // enabled state of all three buttons. A recycled row keeps the state of the mission it last
    // showed, so any branch that skipped one of these would leave stale state behind.
    if(!TextUtils.isEmpty(missionBean.getStatus())){

        // Status "5" shows the stop badge and labels stop/start "恢复". Non-empty SubNum and AccNum
        // must be integer strings or parseInt throws NumberFormatException. When either is empty
        // close is disabled, as when a count is above zero.
        if("5".equals(missionBean.getStatus())){
            // When counted is false, num and jie stay 0 without parsing, and the check below still
            // falls to the else branch because it tests counted first.
            boolean counted = !TextUtils.isEmpty(missionBean.getSubNum()) && !TextUtils.isEmpty(missionBean.getAccNum());
            int num = counted ? Integer.parseInt(missionBean.getSubNum()) : 0;
            int jie = counted ? Integer.parseInt(missionBean.getAccNum()) : 0;

            // For example, SubNum "0" with AccNum "0" enables close in dark text. SubNum "2" with
            // AccNum "0" takes the else branch, which leaves close grey and disabled.
            if(counted&&num<=0&&jie<=0){ //提交数为0
                holder.mIvStop.setVisibility(View.VISIBLE);
                holder.mIvClose.setVisibility(View.GONE);
                holder.mIvFinish.setVisibility(View.GONE);
                holder.mTvToCloseOrOpen.setText("关闭");
                holder.mTvToStopOrStart.setText("恢复");
                holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_202122));
                holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_202122));
                holder.mTvAddMissionNum.setTextColor(context.getResources().getColor(R.color.color_202122));
                holder.mTvToCloseOrOpen.setEnabled(true);
                holder.mTvToStopOrStart.setEnabled(true);
                holder.mTvAddMissionNum.setEnabled(true);


            }else{
                holder.mIvStop.setVisibility(View.VISIBLE);
                holder.mIvClose.setVisibility(View.GONE);
                holder.mIvFinish.setVisibility(View.GONE);
                holder.mTvToCloseOrOpen.setText("关闭");
                holder.mTvToStopOrStart.setText("恢复");

                holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_202122));
                holder.mTvAddMissionNum.setTextColor(context.getResources().getColor(R.color.color_202122));
                holder.mTvToCloseOrOpen.setEnabled(false);
                holder.mTvToStopOrStart.setEnabled(true);
                holder.mTvAddMissionNum.setEnabled(true);
            }

        }else if("6".equals(missionBean.getStatus())){
            holder.mIvStop.setVisibility(View.GONE);
            holder.mIvClose.setVisibility(View.VISIBLE);
            holder.mIvFinish.setVisibility(View.GONE);
            holder.mTvToCloseOrOpen.setText("关闭");
            holder.mTvToStopOrStart.setText("暂停");
            holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.mTvAddMissionNum.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.mTvToCloseOrOpen.setEnabled(false);
            holder.mTvToStopOrStart.setEnabled(false);
            holder.mTvAddMissionNum.setEnabled(false);

        }else if("2".equals(missionBean.getStatus())){
            holder.mIvStop.setVisibility(View.GONE);
            holder.mIvClose.setVisibility(View.GONE);
            holder.mIvFinish.setVisibility(View.VISIBLE);
            holder.mTvToCloseOrOpen.setText("关闭");
            holder.mTvToStopOrStart.setText("暂停");
            holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.mTvAddMissionNum.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.mTvToCloseOrOpen.setEnabled(false);
            holder.mTvToStopOrStart.setEnabled(false);
            holder.mTvAddMissionNum.setEnabled(false);

        }
        else{

            // Any other non-empty status shows no badge. Stop/start and add-count are always
            // enabled here, and close is enabled only when both counts parse to zero or less.
            holder.mIvStop.setVisibility(View.GONE);
            holder.mIvClose.setVisibility(View.GONE);
            holder.mIvFinish.setVisibility(View.GONE);
            // If either count is empty, close is disabled without parsing.
            if(TextUtils.isEmpty(missionBean.getSubNum()) || TextUtils.isEmpty(missionBean.getAccNum())){
                holder.mTvToCloseOrOpen.setText("关闭");
                holder.mTvToStopOrStart.setText("暂停");
                holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_202122));
                holder.mTvAddMissionNum.setTextColor(context.getResources().getColor(R.color.color_202122));
                holder.mTvToCloseOrOpen.setEnabled(false);
                holder.mTvToStopOrStart.setEnabled(true);
                holder.mTvAddMissionNum.setEnabled(true);
            }else{

                // Both counts are non-empty here; a non-numeric one throws.
                int num = Integer.parseInt(missionBean.getSubNum());
                int jie = Integer.parseInt(missionBean.getAccNum());

                // For example, "0" and "0" enable close. "0" and "1" disable close because the
                // accepted count is above zero.
                if(num<=0&&jie<=0){ //提交数为0
                    holder.mTvToCloseOrOpen.setText("关闭");
                    holder.mTvToStopOrStart.setText("暂停");
                    holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_202122));
                    holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_202122));
                    holder.mTvAddMissionNum.setTextColor(context.getResources().getColor(R.color.color_202122));
                    holder.mTvToCloseOrOpen.setEnabled(true);
                    holder.mTvToStopOrStart.setEnabled(true);
                    holder.mTvAddMissionNum.setEnabled(true);

                }else{
                    holder.mTvToCloseOrOpen.setText("关闭");
                    holder.mTvToStopOrStart.setText("暂停");
                    holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                    holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_202122));
                    holder.mTvAddMissionNum.setTextColor(context.getResources().getColor(R.color.color_202122));
                    holder.mTvToCloseOrOpen.setEnabled(false);
                    holder.mTvToStopOrStart.setEnabled(true);
                    holder.mTvAddMissionNum.setEnabled(true);
                }
            }
        }
    }else{
        // An empty status is drawn like status "2": the finish badge shows and every button is
        // disabled.
        holder.mIvStop.setVisibility(View.GONE);
        holder.mIvClose.setVisibility(View.GONE);
        holder.mIvFinish.setVisibility(View.VISIBLE);
        holder.mTvToCloseOrOpen.setText("关闭");
        holder.mTvToStopOrStart.setText("暂停");
        holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_cccccc));
        holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_cccccc));
        holder.mTvAddMissionNum.setTextColor(context.getResources().getColor(R.color.color_cccccc));
        holder.mTvToCloseOrOpen.setEnabled(false);
        holder.mTvToStopOrStart.setEnabled(false);
        holder.mTvAddMissionNum.setEnabled(false);


    }
    // An empty NeedReview shows the plain label in blue and enabled. A number shows its count,
    // e.g. "3" gives "审核(3个)" in blue and enabled, "0"
    // gives the same format grey and disabled.
    if(TextUtils.isEmpty(missionBean.getNeedReview())){
        holder.mTvToAudit.setText("去审核");
        holder.mTvToAudit.setTextColor(context.getResources().getColor(R.color.color_1c84d1));
        holder.mTvToAudit.setEnabled(true);
    }else{
        // A non-numeric NeedReview throws here. A negative value takes the grey, disabled branch
        // and is printed as given, e.g. "-1" gives "审核(-1个)".
        int need = Integer.parseInt(missionBean.getNeedReview());
        if(need<=0){
            holder.mTvToAudit.setText("审核("+missionBean.getNeedReview()+"个)");
            holder.mTvToAudit.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.mTvToAudit.setEnabled(false);
        }else{
            holder.mTvToAudit.setText("审核("+missionBean.getNeedReview()+"个)");
            holder.mTvToAudit.setTextColor(context.getResources().getColor(R.color.color_1c84d1));
            holder.mTvToAudit.setEnabled(true);
        }
    }
        // New listeners replace those left by the mission this recycled row showed before. Each
        // listener captures the position and bean of this bind.
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires setOnItemClickListener to have been called before the row is tapped.
                onItemClickListener.OnItemClick(view,position);
            }
        });
        holder.mTvToCloseOrOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap does nothing for status "6" or an empty SubNum. Otherwise SubNum is
                // parsed, and only a value of zero or less reaches closeOrOpen, e.g. "0" calls
                // back and "3" returns.
                if("6".equals(missionBean.getStatus()) || TextUtils.isEmpty(missionBean.getSubNum())){
                    return;
                }else{
                    int num = Integer.parseInt(missionBean.getSubNum());
                    if(num>0){
                        return;
                    }else{
                        callback.closeOrOpen(position,missionBean);
                    }
                }
            }
        });
        holder.mTvToStopOrStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passed straight to the callback; this listener checks neither status nor counts.
                callback.stopOrStart(position,missionBean);
            }
        });
        holder.mTvToSendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               callback.showSendAgain(position,missionBean);
            }
        });
        holder.mTvToAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.showAudit(position,missionBean);
            }
        });
        holder.mIvShareToOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.shareToOthers(position,missionBean);

            }
        });
        holder.mTvAddMissionNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.addMissionNum(position,missionBean);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // One row per mission in the list passed to the constructor.
        return mData.size();
    }
    /**
     * Row tap listener; i is the position captured when the row was bound.
     */
    public interface OnItemClickListener{
        public void OnItemClick(View view, int i);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * View references for one row; all of them stay null when the holder is built with false.
     */
    public  class AlreadyPublishMissionHolder2 extends RecyclerView.ViewHolder {

        LinearLayout mContainer;
        TextView mTvTitle;
        TextView mTvMoney;
        TextView mTvAlreadyNum;
        TextView mTvRemainNum;
        TextView mTvAccNum;
        TextView mTvTime;
        TextView mTvToSendAgain;
        TextView mTvToAudit;
        TextView mTvToCloseOrOpen;
        TextView mTvToStopOrStart;
        ImageView mIvClose;
        ImageView mIvStop;
        ImageView mIvShareToOthers;
        ImageView mIvFinish;
        TextView mTvAddMissionNum;

        /**
         * b chooses whether the child views are looked up; only onCreateViewHolder passes true.
         */
        public AlreadyPublishMissionHolder2(View convertView,boolean b) {
            super(convertView);
            if(b){
                mContainer = (LinearLayout) convertView.findViewById(R.id.item_layout);
                mTvTitle = (TextView) convertView.findViewById(R.id.item_title);
                mTvMoney = (TextView) convertView.findViewById(R.id.item_money);
                mTvAlreadyNum = (TextView) convertView.findViewById(R.id.item_already_num);
                mTvRemainNum = (TextView) convertView.findViewById(R.id.item_remaining_num);
                mTvTime = (TextView) convertView.findViewById(R.id.item_time);
                mTvToSendAgain = (TextView) convertView.findViewById(R.id.item_to_send_again);
                mTvToAudit = (TextView) convertView.findViewById(R.id.item_to_audit);
                mTvToCloseOrOpen = (TextView) convertView.findViewById(R.id.item_to_close_or_open);
                mTvToStopOrStart = (TextView) convertView.findViewById(R.id.item_to_stop_or_start);
                mIvClose = (ImageView) convertView.findViewById(R.id.close_pic);
                mIvStop = (ImageView) convertView.findViewById(R.id.stop_pic);
                mIvShareToOthers = (ImageView) convertView.findViewById(R.id.item_share_to_others);
                mTvAccNum = (TextView) convertView.findViewById(R.id.item_accept_num);
                mIvFinish = (ImageView) convertView.findViewById(R.id.finish_pic);
                mTvAddMissionNum= (TextView) convertView.findViewById(R.id.item_to_add_mission_num);

            }
        }
    }
    /**
     * Each method receives the bound position and the bean of the row whose control was tapped.
     */
    public interface AlreadyPublishMissionCallBack2{
        void showSendAgain(int position, MissionBean missionBean);
        void showAudit(int position, MissionBean missionBean);
        void closeOrOpen(int position, MissionBean missionBean);
        void shareToOthers(int position, MissionBean missionBean);
        void stopOrStart(int position, MissionBean missionBean);
        void addMissionNum(int position,MissionBean missionBean);
    }

}
