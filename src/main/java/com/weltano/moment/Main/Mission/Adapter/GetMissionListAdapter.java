/*
 * Fills a ListView of missions on offer, one row per MissionBean. A new row is inflated and its
 * views are cached in a ViewHolder stored as the view's tag; a recycled row reuses that tag.
 * getView loads the avatar through Universal Image Loader and sets the title, the count labels,
 * the price and the VIP badge. It then colours the whole row dark or grey from the mission's
 * status, using colorIsBlank or colorIsGray. Only status "3" with IsAccept "0" and a positive Left
 * count gets the dark colours.
 */
package com.weltano.moment.Main.Mission.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.R;
import com.weltano.moment.View.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GetMissionListAdapter extends BaseAdapter {
    private Context context;
    private List<MissionBean> mData = new ArrayList<>();
    /**
     * Shared between getView calls; it always holds the holder of the row currently being bound
     * and is read only inside getView.
     */
    private ViewHolder holder;

    public GetMissionListAdapter(Context context, List<MissionBean> data) {
        this.context = context;
        this.mData = data;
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
        // The position doubles as the id, so ids follow list order rather than the mission.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MissionBean missionBean = mData.get(i);
        // Views are inflated and looked up only once per row; a recycled view gets its holder back
        // from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_get_mission_list, null);

            holder = new ViewHolder();
            holder.head = (CircleImageView) view.findViewById(R.id.item_head);
            holder.content = (TextView) view.findViewById(R.id.item_content);
            holder.alreadyNum = (TextView) view.findViewById(R.id.item_already_num);
            holder.restNum = (TextView) view.findViewById(R.id.item_rest_num);
            holder.money = (TextView) view.findViewById(R.id.item_money);
            holder.time = (TextView) view.findViewById(R.id.item_time);
            holder.vip = (ImageView) view.findViewById(R.id.vip_pic);
            holder.mTvAccNum = (TextView) view.findViewById(R.id.item_acc_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Rebuilt on every call. It shows the default avatar while loading, for an empty URI and
        // on failure, and caches in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        ImageLoader.getInstance().displayImage(missionBean.getAvater(), holder.head, options);
        if (TextUtils.isEmpty(missionBean.getTitle())) {
            holder.content.setText("任务");
        } else {
            holder.content.setText(missionBean.getTitle());
        }

        // Empty and "0" both print zero; other strings are printed unparsed, e.g. Earned "7" gives
        // "赚7人". The Left and AccNum blocks below follow the same rule.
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


        if (TextUtils.isEmpty(missionBean.getAccNum()) || "0".equals(missionBean.getAccNum())) {
            holder.mTvAccNum.setText("接0人");
        } else {
            holder.mTvAccNum.setText("接" + missionBean.getAccNum() + "人");

        }

        // The colour set here is always replaced by colorIsBlank or colorIsGray further down.
        if (TextUtils.isEmpty(missionBean.getUnitPrice()) || "0".equals(missionBean.getUnitPrice())) {
            holder.money.setText(" 0元");
            holder.money.setTextColor(context.getResources().getColor(R.color.color_red_ccfa3c55));
        } else {
            holder.money.setText(" " + missionBean.getUnitPrice() + "元");
            holder.money.setTextColor(context.getResources().getColor(R.color.color_red_ccfa3c55));
        }

        // Every branch leaves the time view INVISIBLE, so it keeps its layout space but is never
        // shown. A parse failure only skips setting the text.
        if (TextUtils.isEmpty(missionBean.getCreateDate())) {
            holder.time.setText("00:00");
            holder.time.setVisibility(View.INVISIBLE);
        } else {
            try {
                long lo = Long.parseLong(missionBean.getCreateDate());
                holder.time.setText(TimeUtil.getTimeShowString(lo, false));
                holder.time.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                holder.time.setVisibility(View.INVISIBLE);
            }
        }
        // Only the exact string "1" shows the VIP badge; empty or any other value hides it with
        // GONE.
        if ("1".equals(missionBean.getIsVip())) {
            holder.vip.setVisibility(View.VISIBLE);
        } else {
            holder.vip.setVisibility(View.GONE);
        }
        // Empty status, "2" and any unlisted status all take the grey colours.
        if (TextUtils.isEmpty(missionBean.getStatus())) {
            colorIsGray(holder.content, holder.alreadyNum, holder.restNum, holder.time, holder.mTvAccNum, holder.money);
        } else if ("3".equals(missionBean.getStatus())) {
            // The && order makes parseInt run only when Left is non-empty; a non-numeric Left
            // still throws. For example, IsAccept "0" with Left "5" goes dark, while Left "0" or
            // IsAccept "1" goes grey.
            if ("0".equals(missionBean.getIsAccept()) && !TextUtils.isEmpty(missionBean.getLeft()) && Integer.parseInt(missionBean.getLeft()) > 0) {
                colorIsBlank(holder.content, holder.alreadyNum, holder.restNum, holder.time, holder.mTvAccNum, holder.money);

            } else {
                colorIsGray(holder.content, holder.alreadyNum, holder.restNum, holder.time, holder.mTvAccNum, holder.money);

            }
        } else if ("2".equals(missionBean.getStatus())) {  //完成
            colorIsGray(holder.content, holder.alreadyNum, holder.restNum, holder.time, holder.mTvAccNum, holder.money);
        } else {
            colorIsGray(holder.content, holder.alreadyNum, holder.restNum, holder.time, holder.mTvAccNum, holder.money);
        }

        return view;

    }

    /**
     * Stored as the row view's tag so a recycled row skips findViewById.
     */
    private class ViewHolder {
        CircleImageView head;
        TextView content;
        TextView alreadyNum;
        TextView restNum;
        TextView money;
        TextView time;
        TextView mTvAccNum;
        ImageView vip;
    }

    /**
     * Dark row style: the five text labels get color_202122 and the money label gets color_f2274d.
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
     * Grey row style: the five text labels get color_a6a6a6 and the money label gets
     * color_network_bar_bg_ee4b62.
     */
    private void colorIsGray(TextView content, TextView alreadyNum, TextView restNum, TextView time, TextView accNum, TextView money) {
        content.setTextColor(context.getResources().getColor(R.color.color_a6a6a6));
        alreadyNum.setTextColor(context.getResources().getColor(R.color.color_a6a6a6));
        restNum.setTextColor(context.getResources().getColor(R.color.color_a6a6a6));
        time.setTextColor(context.getResources().getColor(R.color.color_a6a6a6));
        accNum.setTextColor(context.getResources().getColor(R.color.color_a6a6a6));
        money.setTextColor(context.getResources().getColor(R.color.color_network_bar_bg_ee4b62));

    }


}
