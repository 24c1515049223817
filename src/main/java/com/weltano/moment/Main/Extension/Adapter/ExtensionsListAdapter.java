/*
 * Feeds a ranked RecyclerView list of Extension entries through BaseRecyclerAdapter. Each row
 * shows rank, avatar, badge, total amount, nickname and a consult button. The rank comes from list
 * position: the first three rows show one of three fixed images, and later rows print their
 * number, so the list's order is the ranking. The consult button is enabled only for entries with
 * a uid and a nickname that differ from the current user. Its taps go to the
 * ExtensionsListCallBack from the constructor, while whole-row taps go to the OnItemClickListener
 * set afterwards.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.CircleImageView;

import java.util.List;

/**
 * 推广者排行列表的适配器
 *
 */
public class ExtensionsListAdapter extends BaseRecyclerAdapter<ExtensionsListAdapter.ExtensionViewHolder> {
    private Context context;
    private List<Extension> mData;
    /**
     * Assigned only through setOnItemClickListener and called by every row tap, so it must be set
     * before the list can be tapped.
     */
    private OnItemClickListener listener;
    private ExtensionsListCallBack callBack;

    public ExtensionsListAdapter(Context context, List<Extension> mData, ExtensionsListCallBack callBack) {
        this.context = context;
        this.mData = mData;
        this.callBack = callBack;
    }

    @Override
    public ExtensionViewHolder getViewHolder(View view) {
        return new ExtensionViewHolder(view);
    }

    @Override
    public ExtensionViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_extension_list, null);
        ExtensionViewHolder viewHolder = new ExtensionViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ExtensionViewHolder holder, final int position, boolean isItem) {
        final Extension extension = mData.get(position);
        holder.rankingContainer.setVisibility(View.VISIBLE);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置把图片缓存在内存中
                .cacheOnDisk(true)//设置把图片缓存在本地硬盘中
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))//在加载时显示的图片
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        ImageLoader.getInstance().displayImage(extension.getAvater(), holder.head, options);

        // Positions 0, 1 and 2 hide the number and show no_1, no_2 or no_3. From index 3 on, the
        // image is hidden and the one-based rank is printed, so position 3 shows "4" and position
        // 9 shows "10". Every branch sets both views, so a recycled row switches cleanly between
        // the two styles.
        if (position == 0) {
            holder.ranking.setVisibility(View.GONE);
            holder.rankingBackground.setVisibility(View.VISIBLE);
            holder.rankingBackground.setImageDrawable(context.getResources().getDrawable(R.mipmap.no_1));
        } else if (position == 1) {
            holder.ranking.setVisibility(View.GONE);
            holder.rankingBackground.setVisibility(View.VISIBLE);
            holder.rankingBackground.setImageDrawable(context.getResources().getDrawable(R.mipmap.no_2));
        } else if (position == 2) {
            holder.ranking.setVisibility(View.GONE);
            holder.rankingBackground.setVisibility(View.VISIBLE);
            holder.rankingBackground.setImageDrawable(context.getResources().getDrawable(R.mipmap.no_3));
        } else {
            holder.ranking.setVisibility(View.VISIBLE);
            holder.rankingBackground.setVisibility(View.GONE);
            holder.ranking.setText((position + 1) + "");
        }

        // The badge shows only for the string "1". Null, empty or any other value hides it.
        if (TextUtils.isEmpty(extension.getIsVip())) {
            holder.vip.setVisibility(View.GONE);
        } else {
            if ("1".equals(extension.getIsVip())) {
                holder.vip.setVisibility(View.VISIBLE);
            } else {
                holder.vip.setVisibility(View.GONE);
            }
        }

        // The total amount is shown raw, with "0" when it is empty.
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


        // Consult turns grey, gets the grey outline and is disabled when the uid or nickname is
        // empty, or when the uid equals the logged-in id from UserMessage, so users cannot consult
        // themselves. Otherwise it turns blue and enabled.
        if (TextUtils.isEmpty(extension.getUid()) || TextUtils.isEmpty(extension.getNickname()) || UserMessage.getInstance().GetId().equals(extension.getUid())) {
            holder.consult.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.consult.setBackground(context.getResources().getDrawable(R.drawable.gray_sile_white_content));
            holder.consult.setEnabled(false);
        } else {
            holder.consult.setTextColor(context.getResources().getColor(R.color.blue));
            holder.consult.setBackground(context.getResources().getDrawable(R.drawable.blue_sile_white_content));
            holder.consult.setEnabled(true);

            // Passes both the position and the bound entry, so the callback needs no lookup. A
            // disabled view does not deliver clicks, which means this fires only in the enabled
            // branch.
            holder.consult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.consult(position, extension);
                }
            });
        }
        // A tap on the whole row forwards the position and the tapped layout view.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnItemClick(position, view);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty rather than failing.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up every row child view once, when the holder is created, so each bind only sets
     * values.
     */
    public class ExtensionViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private CircleImageView head;
        private TextView name;
        private ImageView vip;
        private TextView time;
        private TextView money;
        private TextView consult;
        private ImageView rankingBackground;
        private TextView ranking;
        private RelativeLayout rankingContainer;

        public ExtensionViewHolder(View itemView) {
            super(itemView);


            layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            head = (CircleImageView) itemView.findViewById(R.id.item_head);
            name = (TextView) itemView.findViewById(R.id.item_name);
            money = (TextView) itemView.findViewById(R.id.item_money);
            consult = (TextView) itemView.findViewById(R.id.consult_proficient);
            rankingBackground = (ImageView) itemView.findViewById(R.id.item_ranking_background);
            ranking = (TextView) itemView.findViewById(R.id.item_ranking);
            vip = (ImageView) itemView.findViewById(R.id.item_is_vip);
            rankingContainer = (RelativeLayout) itemView.findViewById(R.id.item_ranking_container);
            time = (TextView) itemView.findViewById(R.id.item_time);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 条目点击事件监听器
     */
    public interface OnItemClickListener {
        /**
         * Receives the bound position and the row layout view that was tapped.
         */
        void OnItemClick(int position, View view);
    }

    /**
     * Implemented by the host to start a quick consult with the chosen entry, which it receives
     * together with its position.
     */
    public interface ExtensionsListCallBack {
        /**
         * 快速咨询
         */
        void consult(int position, Extension ext);
    }
}
