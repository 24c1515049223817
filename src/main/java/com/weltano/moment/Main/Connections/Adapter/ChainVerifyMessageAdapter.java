/*
 * Binds verification notices into rows for a list view and hands accept and refuse taps to a
 * ChainVerifyCallBack, picking the method by notice type. getView shows avatar, name, extra
 * message, time and a status label, and decides from the notice status whether the action buttons
 * or a status text appear. Callback methods receive the row position together with that row's
 * action layout and status view, so the caller can update the row it acted on. The list given to
 * the constructor is the one displayed, and the caller must notify the adapter after changing it.
 */
package com.weltano.moment.Main.Connections.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.R;
import com.weltano.moment.Utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证消息列表
 */

public class ChainVerifyMessageAdapter extends BaseAdapter {
    private List<CustomNotice> mData = new ArrayList<>();
    private Activity activity;
    /**
     * Holds whichever row was bound last and is overwritten on every getView call, so click
     * listeners copy it into a final local first to keep their own row's views.
     */
    private ViewHolder holder;
    private ChainVerifyCallBack callBack;

    public ChainVerifyMessageAdapter(Activity activity, List<CustomNotice> mData, ChainVerifyCallBack callBack) {
        this.activity = activity;
        this.mData = mData;
        this.callBack = callBack;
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
        // The position doubles as the item id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final CustomNotice notice = mData.get(position);
        // Rows are inflated only when no recycled view is offered; the holder stored in the tag
        // spares later findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chain_verify_message, null);
            holder = new ViewHolder();
            holder.head = (HeadImageView) convertView.findViewById(R.id.item_chain_verify_message_head);
            holder.name = (TextView) convertView.findViewById(R.id.item_chain_verify_message_name);
            holder.time = (TextView) convertView.findViewById(R.id.item_chain_verify_message_time);
            holder.msg = (TextView) convertView.findViewById(R.id.item_chain_verify_message_msg);
            holder.accept = (TextView) convertView.findViewById(R.id.item_chain_verify_message_accept);
            holder.refuse = (TextView) convertView.findViewById(R.id.item_chain_verify_message_refuse);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.item_chain_verify_message_do_layout);
            holder.status = (TextView) convertView.findViewById(R.id.item_chain_verify_message_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 点击回调需使用本行的控件
        final ViewHolder itemHolder = holder;
        /**
         * 加载头像
         */
        holder.head.loadBuddyAvatar(notice.getAccount());
        /**当名称没有获取到时，显示默认*/
        if (TextUtils.isEmpty(notice.getNickName())) {
            // When the notice has a nickname, the text shown comes from NimUserInfoCache looked up
            // by account, not from the nickname itself; with no nickname the name view is hidden.
            holder.name.setVisibility(View.GONE);
            holder.name.setText("无名");
        } else {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(NimUserInfoCache.getInstance().getUserName(notice.getAccount()));
        }
        /**没有附加消息时*/
        if (TextUtils.isEmpty(notice.getContent())) {
            // The fallback text is set but the view is hidden, so it shows only if other code
            // makes the view visible.
            holder.msg.setVisibility(View.GONE);
            holder.msg.setText("无附加消息");
        } else {
            holder.msg.setVisibility(View.VISIBLE);
            /**取值Content字段*/
            holder.msg.setText(notice.getContent());
        }
        /**时间*/
        String time = TimeUtil.Millisecond2Date(notice.getTime());
        // The time is formatted from the notice's millisecond value; a null or empty result hides
        // the time view.
        if (!TextUtils.isEmpty(time) && time != null) {
            holder.time.setText(time);
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setText("未知");
            holder.time.setVisibility(View.GONE);
        }
        /**
         * 根据状态修改操作和状态栏---"20":已同意 、"30":已拒绝 、"40":已过期 、"0":可操作
         */
        if ("20".equals(notice.getStatus())) {
            //已同意
            holder.layout.setVisibility(View.GONE);
            // Statuses "20", "30" and "40" hide the buttons and show a fixed label for agreed,
            // refused or expired.
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已同意");
        } else if ("30".equals(notice.getStatus())){
            //已拒绝
            holder.layout.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已拒绝");
        } else if ("40".equals(notice.getStatus())){
            //已过期
            holder.layout.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已过期");
        } else if ("0".equals(notice.getStatus())){
            // For status "0", notice types "3" and "5" show neither buttons nor status, while
            // other types show the accept and refuse buttons.
            if ("3".equals(notice.getNoticeType()) || "5".equals(notice.getNoticeType())){
                //不显示按钮
                holder.layout.setVisibility(View.GONE);
                holder.status.setVisibility(View.GONE);
                holder.status.setText("可操作");
            }else {
                holder.layout.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);
                holder.status.setText("可操作");
            }
        }
        /**页面控件操作*/
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are set again on every bind, so a recycled view reports the current
                // position; type "4" goes to AcceptInvite, "2" to AcceptRecommend, and any other
                // type does nothing.
                if ("4".equals(notice.getNoticeType())){
                    /**我受邀-朋友申请邀请-同意*/
                    callBack.AcceptInvite(position,itemHolder.layout, itemHolder.status);
                }else if ("2".equals(notice.getNoticeType())){
                    /**我签约-朋友申请推荐-接受*/
                    callBack.AcceptRecommend(position,itemHolder.layout, itemHolder.status);
                }


            }
        });
        // Refusals follow the same routing: type "4" to RefuseInvite, "2" to RefuseRecommend,
        // others ignored.
        holder.refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("4".equals(notice.getNoticeType())){
                    /**我受邀-朋友申请邀请-拒绝*/
                    callBack.RefuseInvite(position,itemHolder.layout, itemHolder.status);
                }else if ("2".equals(notice.getNoticeType())){
                    /**我签约-朋友申请推荐-拒绝*/
                    callBack.RefuseRecommend(position,itemHolder.layout, itemHolder.status);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        HeadImageView head;
        TextView name, time, msg, accept, refuse, status;
        LinearLayout layout;
    }

    /**
     * Implemented by the screen hosting the list, which performs the accept or refuse action and
     * can switch the passed row's button layout and status text to show the outcome.
     */
    public interface ChainVerifyCallBack {
        /**
         * 接受邀请
         * @param position
         * @param layout
         * @param status
         */
        void AcceptInvite(int position, LinearLayout layout, TextView status);
        /**
         * 拒绝邀请
         * @param position
         * @param layout
         * @param status
         */
        void RefuseInvite(int position, LinearLayout layout, TextView status);
        /**
         * 接受推荐
         * @param position
         * @param layout
         * @param status
         */
        void AcceptRecommend(int position, LinearLayout layout, TextView status);
        /**
         * 拒绝推荐
         * @param position
         * @param layout
         * @param status
         */
        void RefuseRecommend(int position, LinearLayout layout, TextView status);
    }
}
