/*
 * Shows a list of MissionBean entries as rows in a pull-to-refresh RecyclerView adapter. Each bind
 * loads the avatar through Universal Image Loader, with a default avatar as fallback, and fills
 * the title and three counters with prefixed text. It then picks a dark or gray colour scheme from
 * the mission's status, acceptance flag and remaining count. Row taps go to the single listener
 * stored by setOnItemClickListener, with the row's bind-time position and bean.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.R;
import com.weltano.moment.View.CircleImageView;

import java.util.List;

public class SearchMissionAdapter extends BaseRecyclerAdapter<SearchMissionAdapter.SearchMissionViewHolder> {

    /**
     * Backing rows, kept by reference from the constructor; may be null, in which case
     * getAdapterItemCount reports 0.
     */
    private List<MissionBean> mData;
    private Context context;
    /**
     * Set only through setOnItemClickListener and read on each row click, so it must be set before
     * any row is tapped.
     */
    OnItemClickListener listener;


    public SearchMissionAdapter(Context context, List<MissionBean> mData) {
        this.context = context;
        this.mData = mData;
    }

    /**
     * Wraps a view the base adapter has already inflated, without inflating the item layout again.
     */
    @Override
    public SearchMissionViewHolder getViewHolder(View view) {
        return new SearchMissionViewHolder(view);
    }


    @Override
    public SearchMissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated with a null parent, so layout params declared on the item layout's root are not
        // applied from a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_mission_list, null);
        SearchMissionViewHolder viewHolder = new SearchMissionViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SearchMissionViewHolder holder, final int position, boolean isItem) {
        // 绑定数据到holder上即可
        final MissionBean missionBean = mData.get(position);

        // Built on every bind: the default avatar shows while loading, for an empty URL and on
        // failure, and results are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        ImageLoader.getInstance().displayImage(missionBean.getAvater(), holder.head, options);
        // A missing title falls back to fixed text so the row is never blank.
        if (TextUtils.isEmpty(missionBean.getTitle())) {
            holder.content.setText("任务");
        } else {
            holder.content.setText(missionBean.getTitle());
        }

        // Each counter treats empty and "0" alike and prints 0; any other string is inserted
        // as-is, so earned "5" gives the prefix, then 5, then the unit.
        if (TextUtils.isEmpty(missionBean.getEarned()) || "0".equals(missionBean.getEarned())) {
            holder.alreadyNum.setText("赚0人");
        } else {
            holder.alreadyNum.setText("赚" + missionBean.getEarned() + "人");
        }

        if (TextUtils.isEmpty(missionBean.getLeft()) || "0".equals(missionBean.getLeft())) {
            holder.restNum.setText("剩0个");
        } else {
            holder.restNum.setText("剩" + missionBean.getLeft() + "个");
        }
        if (TextUtils.isEmpty(missionBean.getAccNum())
                || "0".equals(missionBean.getAccNum())) {
            holder.mTvAccNum.setText("接0人");
        } else {
            holder.mTvAccNum.setText("接" + missionBean.getAccNum() + "人");
        }
        // The colour set here is overwritten later in this bind by colorIsBlank or colorIsGray,
        // which set the money colour again.
        if (TextUtils.isEmpty(missionBean.getUnitPrice()) || "0".equals(missionBean.getUnitPrice())) {

            holder.money.setText(" 0元");
            holder.money.setTextColor(context.getResources().getColor(R.color.color_red_ccfa3c55));

        } else {
            holder.money.setText(" " + missionBean.getUnitPrice() + "元");
            holder.money.setTextColor(context.getResources().getColor(R.color.color_red_ccfa3c55));
        }

        // createDate is an epoch value held as a string; a parse failure is caught. The time view
        // ends INVISIBLE in all three branches.
        if (TextUtils.isEmpty(missionBean.getCreateDate())) {
            holder.time.setText("00:00");
            holder.time.setVisibility(View.INVISIBLE);
        } else {
            try {
                long time = Long.parseLong(missionBean.getCreateDate());
                holder.time.setText(TimeUtil.getTimeShowString(time, false));
                holder.time.setVisibility(View.INVISIBLE);

            } catch (Exception e) {
                holder.time.setVisibility(View.INVISIBLE);
            }
        }

        // Only the exact string "1" shows the VIP badge; null or any other value hides it with
        // GONE, so it takes no space.
        if ("1".equals(missionBean.getIsVip())) {
            holder.vip.setVisibility(View.VISIBLE);
        } else {

            holder.vip.setVisibility(View.GONE);
        }

        // Only one path gives dark text: status "3", isAccept "0" and a non-empty left above zero.
        // For example, status "3", isAccept "0", left "2" is dark, while left "0", or status "2",
        // is gray. Each branch sets every colour, so a recycled holder keeps no colours from an
        // earlier row.
        if (TextUtils.isEmpty(missionBean.getStatus())) {
            colorIsGray(holder.content, holder.alreadyNum,
                    holder.restNum, holder.time, holder.mTvAccNum, holder.money);
        } else {
            if ("3".equals(missionBean.getStatus())) {
                if ("0".equals(missionBean.getIsAccept())) {
                    // The emptiness check short-circuits first, so parseInt is never given an
                    // empty string.
                    if (!TextUtils.isEmpty(missionBean.getLeft())
                            && Integer.parseInt(missionBean.getLeft()) > 0) {
                        colorIsBlank(holder.content, holder.alreadyNum,
                                holder.restNum, holder.time, holder.mTvAccNum, holder.money);
                    } else {
                        colorIsGray(holder.content, holder.alreadyNum,
                                holder.restNum, holder.time, holder.mTvAccNum, holder.money);
                    }
                } else {
                    colorIsGray(holder.content, holder.alreadyNum,
                            holder.restNum, holder.time, holder.mTvAccNum, holder.money);
                }
            } else if ("2".equals(missionBean.getStatus())) {
                colorIsGray(holder.content, holder.alreadyNum,
                        holder.restNum, holder.time, holder.mTvAccNum, holder.money);
            } else {
                colorIsGray(holder.content, holder.alreadyNum,
                        holder.restNum, holder.time, holder.mTvAccNum, holder.money);
            }
        }


        // A new click listener is attached on each bind and captures this bind's position and
        // bean, replacing the one from the holder's earlier row.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnItemClick(position, missionBean);
            }
        });
    }

    /**
     * Dark scheme: five text views share one dark colour, and the money view gets its own red.
     */
    private void colorIsBlank(TextView content, TextView alreadyNum, TextView restNum, TextView time, TextView accNum, TextView money) {
        content.setTextColor(context.getResources().getColor(R.color.color_202122));

        alreadyNum.setTextColor(context.getResources().getColor(R.color.color_202122));
        restNum.setTextColor(context.getResources().getColor(R.color.color_202122));
        time.setTextColor(context.getResources().getColor(R.color.color_202122));

        accNum.setTextColor(context.getResources().getColor(R.color.color_202122));

        money.setTextColor(context.getResources().getColor(R.color.color_f2274d));

    }

    /**
     * Gray scheme for inactive rows: text goes light gray, and money uses a different red from the
     * dark scheme.
     */
    private void colorIsGray(TextView content, TextView alreadyNum, TextView restNum, TextView time, TextView accNum, TextView money) {
        content.setTextColor(context.getResources().getColor(R.color.color_a6a6a6));

        alreadyNum.setTextColor(context.getResources().getColor(R.color.color_a6a6a6));
        restNum.setTextColor(context.getResources().getColor(R.color.color_a6a6a6));
        time.setTextColor(context.getResources().getColor(R.color.color_a6a6a6));

        accNum.setTextColor(context.getResources().getColor(R.color.color_a6a6a6));

        money.setTextColor(context.getResources().getColor(R.color.color_network_bar_bg_ee4b62));
    }


    /**
     * Null-safe count, so an adapter built with a null list shows no rows.
     */
    @Override
    public int getAdapterItemCount() {
        return mData == null ? 0 : mData.size();
    }


    /**
     * Looks up the row's child views once per inflated row, so binds reuse them instead of
     * searching the view tree again.
     */
    public class SearchMissionViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        CircleImageView head;
        TextView content, alreadyNum, restNum, money, time, mTvAccNum;

        ImageView vip;

        public SearchMissionViewHolder(View convertView) {
            super(convertView);
            layout = (LinearLayout) convertView.findViewById(R.id.layout_item);
            head = (CircleImageView) convertView.findViewById(R.id.item_head);
            content = (TextView) convertView.findViewById(R.id.item_content);
            alreadyNum = (TextView) convertView.findViewById(R.id.item_already_num);
            restNum = (TextView) convertView.findViewById(R.id.item_rest_num);
            money = (TextView) convertView.findViewById(R.id.item_money);
            time = (TextView) convertView.findViewById(R.id.item_time);
            vip = (ImageView) convertView.findViewById(R.id.vip_pic);
            mTvAccNum = (TextView) convertView.findViewById(R.id.item_acc_num);
        }
    }

    /**
     * Receives the position captured at bind time and the bean bound to that row.
     */
    public interface OnItemClickListener {

        void OnItemClick(int position, MissionBean mb);
    }

    //创建初始化 自定义接口对象的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; only one is held at a time.
        this.listener = listener;
    }


}
