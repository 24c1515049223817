/*
 * Shows VIP investment entries in a RecyclerView, each row holding an avatar, nickname, VIP badge,
 * amount, date and consult button. onBindViewHolder reads the Extension at the position from mData
 * and rewrites every view, since holders are recycled between positions. Consult taps go to the
 * InvestmentListCallBack given to the constructor. Whole-row taps go to the OnItemClickListener
 * given through setOnItemClickListener, which rows read at tap time, so it needs to be set before
 * rows are tapped.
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
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;
import com.weltano.moment.View.CircleImageView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VIPInvestmentListAdapter extends RecyclerView.Adapter<VIPInvestmentListAdapter.InvestmentViewHolder> {
    private List<Extension> mData = new ArrayList<>();
    private Context context;
    /**
     * Receives consult taps together with the row's position and its Extension.
     */
    private InvestmentListCallBack callBack;

    // 创建ViewHolder
    public class InvestmentViewHolder extends RecyclerView.ViewHolder {
        /**
         * The constructor looks up every row view once; layout is the tap target for the whole
         * row.
         */
        private LinearLayout layout;
        private CircleImageView head;
        private TextView name, money, consult, time;
        private ImageView vip;

        public InvestmentViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            head = (CircleImageView) itemView.findViewById(R.id.item_head);
            name = (TextView) itemView.findViewById(R.id.item_name);
            money = (TextView) itemView.findViewById(R.id.item_money);
            consult = (TextView) itemView.findViewById(R.id.consult_proficient);
            vip = (ImageView) itemView.findViewById(R.id.item_is_vip);
            time = (TextView) itemView.findViewById(R.id.item_time);
        }
    }

    // 构造函数
    public VIPInvestmentListAdapter(Context context, List<Extension> data, InvestmentListCallBack callBack) {
        this.context = context;
        this.mData = data;
        this.callBack = callBack;
    }

    @Override
    public InvestmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vip_investment_list, parent, false);
        InvestmentViewHolder viewHolder = new InvestmentViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final InvestmentViewHolder holder, final int position) {
        final Extension extension = mData.get(position);
        // The options are rebuilt on each bind. The default avatar shows while loading, when the
        // avatar URI is empty and when loading fails, and images are cached both in memory and on
        // disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def)).build();
        ImageLoader.getInstance().displayImage(extension.getAvater(), holder.head, options);
        // The badge shows only when isVip is exactly "1"; empty, null or any other value hides it.
        // Both branches set visibility because a recycled holder may still show the badge from an
        // earlier item.
        if (TextUtils.isEmpty(extension.getIsVip())) {
            holder.vip.setVisibility(View.GONE);
        } else {
            if ("1".equals(extension.getIsVip())) {
                holder.vip.setVisibility(View.VISIBLE);
            } else {
                holder.vip.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(extension.getAmount())) {
            holder.money.setText("0.00");
        } else {
            // amount is divided by 100 and formatted in the device locale with at most two
            // decimals. For example, "12345" gives 123.45 and "100" gives 1, and grouping
            // separators may be added. A value that fails to parse shows "0.00", the same as an
            // empty one.
            String amount = extension.getAmount();
            try {
                Double money = Double.parseDouble(amount) * 0.01;
                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMaximumFractionDigits(2);
                String moneyStr = nf.format(money);
                holder.money.setText(moneyStr);
            } catch (Exception e) {
                holder.money.setText("0.00");
            }
        }
        if (TextUtils.isEmpty(extension.getNickname())) {
            holder.name.setText("不知道是谁");
        } else {
            holder.name.setText(extension.getNickname());
        }
        if (TextUtils.isEmpty(extension.getDate())) {
            holder.time.setText("00:00");
        } else {
            // date is epoch milliseconds shown as yyyy-MM-dd; a value that cannot be parsed shows
            // "00:00".
            try {
                long time = Long.parseLong(extension.getDate());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                holder.time.setText(TimeUtils.millis2String(time, sdf));
            } catch (Exception e) {
                holder.time.setText("00:00");
            }
        }
        // The consult button is restored to the enabled blue style on every bind, since this list
        // has no disabled state.
        holder.consult.setTextColor(context.getResources().getColor(R.color.blue));
        holder.consult.setBackground(context.getResources().getDrawable(R.drawable.blue_sile_white_content));
        holder.consult.setEnabled(true);
        holder.consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.consult(position, extension);
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time together with the tapped row view.
                listener.OnItemClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Implemented by the list's owner to act on a consult tap for the given entry.
     */
    public interface InvestmentListCallBack {
        public void consult(int position, Extension extension);
    }


    private OnItemClickListener listener;

    /**
     * Replaces any earlier listener. Row handlers read this field when tapped, so a later call
     * also applies to rows already bound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void OnItemClick(int position, View view);
    }
}
