/*
 * Binds a list of published missions into RecyclerView rows. Each bean's string fields become
 * labels, and its status plus its submission, acceptance and review counts decide which status
 * image shows and whether the close, pause/resume and review buttons are enabled. The caller
 * supplies the context, the list and a callback at construction; the list is kept by reference, so
 * the item count follows whatever the caller later puts in it. onCreateViewHolder inflates a row
 * and has the holder look up its child views. onBindViewHolder then fills them and attaches click
 * listeners that pass the row's position and bean to the callback or to the item click listener.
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
 * 商户管理任务
 * 已发布
 */
public class AlreadyPublishMissionAdapter extends BaseRecyclerAdapter<AlreadyPublishMissionAdapter.AlreadyPublishMissionHolder> {

    /**
     * Receives whole-row taps; it is only set through setOnItemClickListener and is called without
     * a null check, so it must be registered before rows can be tapped.
     */
    private AlreadyPublishMissionAdapter.OnItemClickListener onItemClickListener;
    /**
     * The initial empty list is replaced in the constructor by the caller's list, which is stored
     * as given, so the caller's later edits change what getAdapterItemCount reports.
     */
    private List<MissionBean> mData = new ArrayList<>();
    /**
     * Used for inflating rows and for resolving every text color in onBindViewHolder.
     */
    private Context context;
    /**
     * Receives each button action from a row together with that row's position and bean.
     */
    private AlreadyPublishMissionAdapter.AlreadyPublishMissionCallBack callback;


    public AlreadyPublishMissionAdapter(Context context, List<MissionBean> list,AlreadyPublishMissionAdapter.AlreadyPublishMissionCallBack callBack) {
        this.context = context;
        mData = list;
        this.callback = callBack;
    }

    @Override
    public AlreadyPublishMissionAdapter.AlreadyPublishMissionHolder getViewHolder(View view) {
        // Builds a holder with isItem false, so none of the child views are looked up and all of
        // its view fields stay null; only holders from onCreateViewHolder are filled.
        return new AlreadyPublishMissionAdapter.AlreadyPublishMissionHolder(view, false);
    }

    @Override
    public AlreadyPublishMissionAdapter.AlreadyPublishMissionHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean fullSpan) {
        // The row is inflated with no parent, so it is not attached here; the RecyclerView
        // attaches it later.
        View view = LayoutInflater.from(context).inflate(R.layout.item_already_publish_list, null);
        AlreadyPublishMissionAdapter.AlreadyPublishMissionHolder holder = new AlreadyPublishMissionAdapter.AlreadyPublishMissionHolder(view, true);
        return holder;
    }

    @Override
    public void onBindViewHolder(AlreadyPublishMissionAdapter.AlreadyPublishMissionHolder holder, final int position, boolean isItem) {
        // The bean and position are captured by the click listeners below. A recycled holder gets
        // fresh listeners on every bind, so taps always report the row that was bound last.
        final MissionBean missionBean = mData.get(position);
        if( TextUtils.isEmpty(missionBean.getTitle())){
            holder.mTvTitle.setText("任务");
        }else{
            holder.mTvTitle.setText(missionBean.getTitle());
        }

        // Non-empty, non-"0" counts are shown as given, and both empty and "0" fall back to a zero
        // label. For example, earned "3" gives "赚3人", while "" or "0" give "赚0人". The remaining
        // and accepted counts below follow the same rule.
        if(!TextUtils.isEmpty(missionBean.getEarned())&&!"0".equals(missionBean.getEarned())){
            holder.mTvAlreadyNum.setText("赚"+missionBean.getEarned()+"人");
        }else{
            holder.mTvAlreadyNum.setText("赚0人");
        }
        if(!TextUtils.isEmpty(missionBean.getLeft())&&!"0".equals(missionBean.getLeft())){
            holder.mTvRemainNum.setText("剩"+missionBean.getLeft()+"个");
        }else{
            holder.mTvRemainNum.setText("剩0个");
        }
        if(!TextUtils.isEmpty(missionBean.getAccNum())&&!"0".equals(missionBean.getAccNum())){
            holder.mTvAccNum.setText("接"+missionBean.getAccNum()+"人");
        }else{
            holder.mTvAccNum.setText("接0人");
        }
        // Both branches set the same color, so only the text differs: an empty amount shows "0元",
        // and "12" shows "12元".
        if(TextUtils.isEmpty(missionBean.getAmount()) ){
            holder.mTvMoney.setText("0元");
            holder.mTvMoney.setTextColor(context.getResources().getColor(R.color.color_f2274d));
        }else{
            holder.mTvMoney.setText(missionBean.getAmount()+"元");
            holder.mTvMoney.setTextColor(context.getResources().getColor(R.color.color_f2274d));
        }
        if(TextUtils.isEmpty(missionBean.getCreateDate()) ){
            holder.mTvTime.setText("00:00");
            holder.mTvTime.setVisibility(View.VISIBLE);
        }else{
            // A createDate that is not a plain long, such as "abc", throws here, and the catch
            // hides the time label instead of showing text.
            try{
                long time = Long.parseLong(missionBean.getCreateDate());
                holder.mTvTime.setText(TimeUtil.getTimeShowString(time,false));
                holder.mTvTime.setVisibility(View.VISIBLE);
            }catch (Exception e){
                holder.mTvTime.setVisibility(View.GONE);
            }

        }
        if(!TextUtils.isEmpty(missionBean.getStatus())){
            // A paused mission always shows the stop image and the "恢复" (resume) label with resume
            // enabled; the counts only decide whether close is also enabled.
            if ("5".equals(missionBean.getStatus())) {/** 已暂停状态*/
                // Empty counts disable close as counts above zero do; resume stays active.
                boolean counted = !TextUtils.isEmpty(missionBean.getSubNum()) && !TextUtils.isEmpty(missionBean.getAccNum());
                // Parsing happens only when both counts are non-empty, so an empty value never
                // reaches Integer.parseInt. For example, SubNum "0" and AccNum "2" give 0 and 2,
                // which takes the first branch and greys out close.
                int intSubNum = counted ? Integer.parseInt(missionBean.getSubNum()) : 0;
                int intAccNum = counted ? Integer.parseInt(missionBean.getAccNum()) : 0;
                if (!counted || intSubNum>0 || intAccNum>0) {  /** 已经有接单了  可以恢复 不可以关闭*/
                    holder.mIvStop.setVisibility(View.VISIBLE);
                    holder.mIvClose.setVisibility(View.GONE);
                    holder.mIvFinish.setVisibility(View.GONE);
                    holder.mTvToCloseOrOpen.setText("关闭");
                    holder.mTvToStopOrStart.setText("恢复");
                    holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                    holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_202122));
                    holder.mTvToCloseOrOpen.setEnabled(false);
                    holder.mTvToStopOrStart.setEnabled(true);
                } else {    /** 没有接单  可以关闭 可以恢复*/
                    holder.mIvStop.setVisibility(View.VISIBLE);
                    holder.mIvClose.setVisibility(View.GONE);
                    holder.mIvFinish.setVisibility(View.GONE);
                    holder.mTvToCloseOrOpen.setText("关闭");
                    holder.mTvToStopOrStart.setText("恢复");
                    holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_202122));
                    holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_202122));
                    holder.mTvToCloseOrOpen.setEnabled(true);
                    holder.mTvToStopOrStart.setEnabled(true);
                }

            } else if ("6".equals(missionBean.getStatus())) {/**已经关闭*/
                holder.mIvStop.setVisibility(View.GONE);
                holder.mIvClose.setVisibility(View.VISIBLE);
                holder.mIvFinish.setVisibility(View.GONE);
                holder.mTvToCloseOrOpen.setText("关闭");
                holder.mTvToStopOrStart.setText("暂停");
                holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.mTvToCloseOrOpen.setEnabled(false);
                holder.mTvToStopOrStart.setEnabled(false);
            } else if("2".equals(missionBean.getStatus())){
                holder.mIvFinish.setVisibility(View.VISIBLE);  /** 任务完成 */
                holder.mIvStop.setVisibility(View.GONE);
                holder.mIvClose.setVisibility(View.GONE);
                holder.mTvToCloseOrOpen.setText("关闭");
                holder.mTvToStopOrStart.setText("暂停");
                holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.mTvToCloseOrOpen.setEnabled(false);
                holder.mTvToStopOrStart.setEnabled(false);
            }else { /** 进行中 可以暂停 */
                holder.mIvStop.setVisibility(View.GONE);
                holder.mIvClose.setVisibility(View.GONE);
                holder.mIvFinish.setVisibility(View.GONE);
                // Both SubNum and AccNum are checked for emptiness before they are parsed.
                if(!TextUtils.isEmpty(missionBean.getSubNum()) && !TextUtils.isEmpty(missionBean.getAccNum())){
                    int intSubNum = Integer.parseInt(missionBean.getSubNum());
                    int intAccNum = Integer.parseInt(missionBean.getAccNum());
                    // Any submission or acceptance above zero locks close but leaves pause
                    // available. For example, SubNum "1" and AccNum "0" gives close grey and
                    // disabled, with pause dark and enabled.
                    if (intSubNum>0 || intAccNum>0) {  /** 已经有接单了  可以暂停 不可以关闭*/
                        holder.mTvToCloseOrOpen.setText("关闭");
                        holder.mTvToStopOrStart.setText("暂停");
                        holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                        holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_202122));
                        holder.mTvToCloseOrOpen.setEnabled(false);
                        holder.mTvToStopOrStart.setEnabled(true);
                    } else {    /** 没有接单  可以关闭 可以暂停*/
                        holder.mTvToCloseOrOpen.setText("关闭");
                        holder.mTvToStopOrStart.setText("暂停");
                        holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_202122));
                        holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_202122));
                        holder.mTvToCloseOrOpen.setEnabled(true);
                        holder.mTvToStopOrStart.setEnabled(true);
                    }
                }else{
                    holder.mTvToCloseOrOpen.setText("关闭");
                    holder.mTvToStopOrStart.setText("暂停");
                    holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                    holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_202122));
                    holder.mTvToCloseOrOpen.setEnabled(false);
                    holder.mTvToStopOrStart.setEnabled(true);
                }

            }
        }else{
            // An empty status is rendered like a finished mission: the finish image shows and both
            // buttons are grey and disabled.
            holder.mIvStop.setVisibility(View.GONE);
            holder.mIvClose.setVisibility(View.GONE);
            holder.mIvFinish.setVisibility(View.VISIBLE);
            holder.mTvToCloseOrOpen.setText("关闭");
            holder.mTvToStopOrStart.setText("暂停");
            holder.mTvToCloseOrOpen.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.mTvToStopOrStart.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.mTvToCloseOrOpen.setEnabled(false);
            holder.mTvToStopOrStart.setEnabled(false);
        }


        // When NeedReview is empty, the plain label is shown and the button is active.
        if(TextUtils.isEmpty(missionBean.getNeedReview())){
            holder.mTvToAudit.setText("去审核");
            holder.mTvToAudit.setTextColor(context.getResources().getColor(R.color.color_1c84d1));
            holder.mTvToAudit.setEnabled(true);
        }else {
            // A value of zero or less still shows the count in the label but greys out the button
            // and disables it. For example, "0" gives "审核(0个)" disabled, while "3" gives "审核(3个)"
            // in the active color and enabled.
            int intNeedReview = Integer.parseInt(missionBean.getNeedReview());
            if (intNeedReview<=0) {  /**  没有需要审核的人  灰色  不可点击*/
                holder.mTvToAudit.setText("审核"+"("+missionBean.getNeedReview()+"个"+")");
                holder.mTvToAudit.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.mTvToAudit.setEnabled(false);
            } else {    /** 有需要审核的人 蓝色 */
                holder.mTvToAudit.setText("审核"+"("+missionBean.getNeedReview()+"个"+")");
                holder.mTvToAudit.setTextColor(context.getResources().getColor(R.color.color_1c84d1));
                holder.mTvToAudit.setEnabled(true);
            }
        }


        //添加点击事件
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the position captured at bind time, not one read from the holder when
                // the tap happens.
                onItemClickListener.OnItemClick(view, position);
            }
        });

        //开启或关闭任务
        holder.mTvToCloseOrOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //没有关闭
                if (!"6".equals(missionBean.getStatus()) && !TextUtils.isEmpty(missionBean.getSubNum())) {
                    int intSubNum = Integer.parseInt(missionBean.getSubNum());
                    if (intSubNum<=0) {    /** 可以点击 */
                        callback.closeOrOpen(position,missionBean);
                    }
                }

            }
        });

        //显示暂停或开始状态
        holder.mTvToStopOrStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike close, pause/resume and the actions below pass through to the callback
                // without checking anything; whether they can fire depends only on the enabled
                // state set during binding.
                callback.stopOrStart(position,missionBean);
            }
        });


        //去重发
        holder.mTvToSendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resend view is never disabled or restyled during binding, so it always
                // reaches the callback.
                callback.showSendAgain(position,missionBean);
            }
        });

        //去审核
        holder.mTvToAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.showAudit(position,missionBean);
            }
        });

        //分享给好友
        holder.mIvShareToOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.shareToOthers(position,missionBean);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // Reads the shared caller list directly, so the caller must notify the adapter after
        // changing it.
        return mData.size();
    }

    /**
     * Replaces any earlier listener; the rows read this field only when tapped, so rows that are
     * already bound use the new listener too.
     */
    public void setOnItemClickListener(AlreadyPublishMissionAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        /**
         * allPosition receives the bind-time position captured in onBindViewHolder.
         */
        void OnItemClick(View view, int allPosition);
    }

    /**
     * Each method receives the row's bind-time position and its bean. The comparable checks inside
     * this adapter are the one on close and the enabled states set during binding.
     */
    public interface AlreadyPublishMissionCallBack{
        void closeOrOpen(int position,MissionBean bean);  //开启或关闭状态
        void stopOrStart(int position,MissionBean bean);  //暂停或开始状态
        void showSendAgain(int position,MissionBean bean); //显示重发任务
        void showAudit(int position,MissionBean bean);//显示审核
        void shareToOthers(int position,MissionBean bean);//分享给其他人
    }

    /**
     * The fields are package-private and are read directly by onBindViewHolder.
     */
    public class AlreadyPublishMissionHolder extends RecyclerView.ViewHolder {

        LinearLayout mContainer;
        TextView mTvTitle,mTvMoney,mTvAlreadyNum,mTvRemainNum,mTvTime, mTvToSendAgain, mTvToAudit,mTvToCloseOrOpen, mTvToStopOrStart;
        ImageView mIvClose,mIvStop,mIvShareToOthers, mIvFinish;
        TextView mTvAccNum;

        public AlreadyPublishMissionHolder(View convertView, boolean isItem) {
            super(convertView);
            // With isItem false every view field stays null, so such a holder must not be passed
            // to onBindViewHolder.
            if (isItem) {
                mContainer = (LinearLayout) convertView.findViewById(R.id.item_layout);
                mTvTitle= (TextView) convertView.findViewById(R.id.item_title);
                mTvMoney= (TextView) convertView.findViewById(R.id.item_money);
                mTvAlreadyNum= (TextView) convertView.findViewById(R.id.item_already_num);
                mTvRemainNum= (TextView) convertView.findViewById(R.id.item_remaining_num);
                mTvTime= (TextView) convertView.findViewById(R.id.item_time);
                mTvToSendAgain= (TextView) convertView.findViewById(R.id.item_to_send_again);
                mTvToAudit= (TextView) convertView.findViewById(R.id.item_to_audit);
                mTvToCloseOrOpen= (TextView) convertView.findViewById(R.id.item_to_close_or_open);
                mTvToStopOrStart= (TextView) convertView.findViewById(R.id.item_to_stop_or_start);
                mIvClose= (ImageView) convertView.findViewById(R.id.close_pic);
                mIvStop= (ImageView) convertView.findViewById(R.id.stop_pic);
                mIvShareToOthers= (ImageView) convertView.findViewById(R.id.item_share_to_others);
                mTvAccNum= (TextView) convertView.findViewById(R.id.item_accept_num);
                mIvFinish= (ImageView) convertView.findViewById(R.id.finish_pic);
            }

        }
    }


}
