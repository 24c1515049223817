/*
 * Lists withdrawal entries in a refreshable RecyclerView built on BaseRecyclerAdapter, which
 * drives it through onCreateViewHolder, onBindViewHolder and getAdapterItemCount with their isItem
 * signatures. Each bound row shows an avatar, VIP badge, total money, nickname and update time,
 * and decides whether its consult button is live. Consult taps go to the WithdrawalsListCallBack
 * from the constructor, and row taps go to the listener from setOnItemClickListener. mData may be
 * null, which counts as zero items.
 */
package com.weltano.moment.Main.Extension.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.CircleImageView;

import java.util.List;

public class WithdrawalsListAdapter extends BaseRecyclerAdapter<WithdrawalsListAdapter.WithdrawalsViewHolder> {
    private List<Extension> mData;
    private Context context;
    private WithdrawalsListCallBack callBack;

    // 创建ViewHolder
    public class WithdrawalsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds every row view, including the ranking views, which this adapter hides on each
         * bind.
         */
        private LinearLayout layout;
        private CircleImageView head;
        private TextView name, money, consult, time, ranking;
        private ImageView rankingBackground;
        private ImageView vip;
        private RelativeLayout rankingContainer;

        public WithdrawalsViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_layout);
            head = itemView.findViewById(R.id.item_head);
            name = itemView.findViewById(R.id.item_name);
            money = itemView.findViewById(R.id.item_money);
            consult = itemView.findViewById(R.id.consult_proficient);
            rankingBackground = itemView.findViewById(R.id.item_ranking_background);
            ranking = itemView.findViewById(R.id.item_ranking);
            vip = itemView.findViewById(R.id.item_is_vip);
            rankingContainer = itemView.findViewById(R.id.item_ranking_container);
            time = itemView.findViewById(R.id.item_time);
        }
    }

    // 构造函数
    public WithdrawalsListAdapter(Context context, List<Extension> data, WithdrawalsListCallBack callBack) {
        this.context = context;
        this.mData = data;
        this.callBack = callBack;
    }

    @Override
    public WithdrawalsViewHolder getViewHolder(View view) {
        return new WithdrawalsViewHolder(view);
    }

    @Override
    public WithdrawalsViewHolder onCreateViewHolder(ViewGroup parent, final int viewType, boolean isItem) {
        // Every call inflates the same row layout; viewType and isItem do not change it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_withdrawal_extension_or_wallet_list, null);
        WithdrawalsViewHolder viewHolder = new WithdrawalsViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final WithdrawalsViewHolder holder, final int position, boolean isItem) {
        // The position parameter carries the item index here. It is used as the position for mData
        // and for both click callbacks.
        final Extension extension = mData.get(position);
        // This list never uses the ranking badge, so it is hidden on every bind.
        holder.rankingContainer.setVisibility(View.GONE);
        // The default avatar covers loading, an empty URI and failure, with memory and disk
        // caching enabled.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def)).build();
        ImageLoader.getInstance().displayImage(extension.getAvater(), holder.head, options);
        // The badge shows only when isVip equals "1" and is hidden otherwise, which resets what a
        // recycled holder showed.
        if (TextUtils.isEmpty(extension.getIsVip())) {
            holder.vip.setVisibility(View.GONE);
        } else {
            if ("1".equals(extension.getIsVip())) {
                holder.vip.setVisibility(View.VISIBLE);
            } else {
                holder.vip.setVisibility(View.GONE);
            }
        }
        // totalMoney is shown exactly as given, with no division by 100; an empty value shows "0".
        if (TextUtils.isEmpty(extension.getTotalMoney())) {
            holder.money.setText("0");
        } else {
            holder.money.setText(extension.getTotalMoney());
        }
        if (TextUtils.isEmpty(extension.getNickname())) {
            holder.name.setText("不知道是谁");
        } else {
            holder.name.setText(extension.getNickname());
        }
        // An empty updateDate shows "00:00", while a non-numeric one hides the time view instead.
        // Each branch sets visibility because a recycled row may have hidden it.
        if (TextUtils.isEmpty(extension.getUpdateDate())) {
            holder.time.setText("00:00");
            holder.time.setVisibility(View.VISIBLE);
        } else {
            try {
                long time = Long.parseLong(extension.getUpdateDate());
                holder.time.setText(TimeUtil.getTimeShowString(time, false));
                holder.time.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                holder.time.setVisibility(View.GONE);
            }
        }
        // Consult is disabled when the entry has no uid or no nickname, or when its uid equals the
        // current user's id from UserMessage, so the user's own entry never offers consult. A
        // disabled view does not deliver clicks, so a listener left on a recycled holder stays
        // inert.
        if (TextUtils.isEmpty(extension.getUid()) || TextUtils.isEmpty(extension.getNickname()) ||
                UserMessage.getInstance().GetId().equals(extension.getUid())) {
            holder.consult.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.consult.setBackground(context.getResources().getDrawable(R.drawable.gray_sile_white_content));
            holder.consult.setEnabled(false);
        } else {
            // An enabled entry gets the blue style and a listener tied to this row's position and
            // entry.
            holder.consult.setTextColor(context.getResources().getColor(R.color.blue));
            holder.consult.setBackground(context.getResources().getDrawable(R.drawable.blue_sile_white_content));
            holder.consult.setEnabled(true);
            holder.consult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.consult(position, extension);
                }
            });
        }
        // The row listener is attached on every bind, including rows whose consult button is
        // disabled.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.OnItemClick(position, v);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty, so the base adapter shows no rows.
        return mData == null ? 0 : mData.size();
    }


    /**
     * Implemented by the list's owner to start a consult with the tapped entry.
     */
    public interface WithdrawalsListCallBack {
        public void consult(int position, Extension extension);
    }


    private OnItemClickListener listener;

    /**
     * Replaces any earlier listener; row handlers read this field at tap time.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void OnItemClick(int position, View view);
    }


}
