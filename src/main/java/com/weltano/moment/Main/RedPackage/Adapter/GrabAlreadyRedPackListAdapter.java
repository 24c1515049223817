/*
 * Binds the red packages the current user has grabbed to rows of item_grab_read_pack_list, with
 * one RedPackage per list position. getView inflates a row only when no recycled view is passed
 * in, keeps its child views in a ViewHolder stored as the view's tag, and then fills the avatar,
 * VIP badge, sender line, amount and grab time from that RedPackage. Tapping the avatar opens the
 * current user's own profile or another user's profile, depending on whether the package's user id
 * matches the logged-in id.
 */
package com.weltano.moment.Main.RedPackage.Adapter;

import android.content.Context;
import android.content.Intent;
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
import com.weltano.moment.Bean.RedPackage;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包红包列表
 */

public class GrabAlreadyRedPackListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is the caller's own reference, so items the caller adds or removes show up after
     * notifyDataSetChanged.
     */
    private List<RedPackage> mData = new ArrayList<>();            // 数据
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it only means
     * something inside that call.
     */
    private ViewHolder holder;

    public GrabAlreadyRedPackListAdapter(Context context, List<RedPackage> data) {
        mData = data;
        this.context = context;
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
        // Ids are plain positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final RedPackage redPackage = mData.get(position);
        // Rows are recycled, so every view state below is set on each bind rather than only after
        // inflation.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_grab_read_pack_list,null);
            holder = new ViewHolder();
            holder.head = (CircleImageView) view.findViewById(R.id.item_grab_red_package_head);
            holder.isVipImg = (ImageView) view.findViewById(R.id.item_grab_red_package_isvip);
            holder.comeFrom = (TextView) view.findViewById(R.id.item_grab_red_package_come_from);
            holder.time = (TextView) view.findViewById(R.id.item_grab_red_package_time);
            holder.amount = (TextView) view.findViewById(R.id.item_grab_red_package_amount);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Built again for each row: the default avatar shows while loading, for an empty URL and
        // on failure, and loaded images are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def)).showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def)).
                showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def)).build();
        ImageLoader.getInstance().displayImage(redPackage.getAvater(),holder.head, options);
        // Only the exact string "1" shows the badge; null or any other value hides it.
        if("1".equals(redPackage.getIsVip())){
            holder.isVipImg.setVisibility(View.VISIBLE);
        }else {
            holder.isVipImg.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(redPackage.getNickname())){
            holder.comeFrom.setText("红包来自某人");
        }else {
            holder.comeFrom.setText("红包来自"+redPackage.getNickname());
        }
        // The amount arrives as a string: "5" parses to 5.0 and shows "+5.0", "0" or "-1" hides
        // the field, and null or "abc" throws, is caught and also hides it.
        try {
            Double money = Double.parseDouble(redPackage.getAmount());
            if(money <= 0){
                holder.amount.setText("0.00");
                holder.amount.setVisibility(View.GONE);
            }else{
                holder.amount.setText("+"+money);
                holder.amount.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            holder.amount.setText("0.00");
            holder.amount.setVisibility(View.GONE);
        }
        // The obtain date must be a numeric string; anything that fails to parse hides the time,
        // so a recycled row never shows the previous row's time.
        try {
            long time = Long.parseLong(redPackage.getObtainDate());
            holder.time.setText(TimeUtil.getTimeShowString(time, false));
            holder.time.setVisibility(View.VISIBLE);
        }catch (Exception e){
            holder.time.setVisibility(View.GONE);
        }
        // A new listener is set on every bind so the click refers to this row's RedPackage, not
        // the one the recycled view was last bound to.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty user id makes the tap do nothing; otherwise the id is compared
                // with the logged-in user's id to choose the screen.
                if(!TextUtils.isEmpty(redPackage.getUserId())){
                    if(UserMessage.getInstance().GetId().equals(redPackage.getUserId())){
                        Intent intent = new Intent(context, MyInformationsActivity.class);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, OnesInformationActivity3.class);
                        intent.putExtra("accid", redPackage.getUserId());
                        context.startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        CircleImageView head;
        ImageView isVipImg;
        TextView comeFrom, time,amount;
    }
}
