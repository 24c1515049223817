/*
 * Binds the red packages open for grabbing into rows of item_red_package_list, with one RedPackage
 * per position. getView reuses recycled rows through a ViewHolder kept in the view tag, shows the
 * grab button and hides the time, and styles the button by whether the package has ended or was
 * already obtained. It then fills the avatar, VIP badge, name and message. A tap on the grab
 * button hands the row position to the RedPackageListCallBack, so the grab itself happens in the
 * caller; a tap on the avatar opens a profile screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.RedPackage;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.CircleImageView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 红包列表
 */

public class RedPackageListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must not be null: the grab click calls it without a check.
     */
    private RedPackageListCallBack callBack;
    /**
     * This is the caller's list reference, and positions passed to the callback index into it.
     */
    private List<RedPackage> mData;            // 数据
    private ViewHolder holder;

    public RedPackageListAdapter(Context context, List<RedPackage> data, RedPackageListCallBack callBack) {
        this.context = context;
        mData = data;
        this.callBack = callBack;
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
        // Ids are plain positions, matching the index given to grabRedPackage.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final RedPackage redPackage = mData.get(position);
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_red_package_list,null);
            holder = new ViewHolder();
            holder.head = (CircleImageView) view.findViewById(R.id.item_red_package_head);
            holder.vipImg = (ImageView) view.findViewById(R.id.item_red_package_isVip);
            holder.name = (TextView) view.findViewById(R.id.item_red_package_name);
            holder.content = (TextView) view.findViewById(R.id.item_red_package_content);
            holder.grab = (TextView) view.findViewById(R.id.item_red_package_to_grab);
            holder.layout = (LinearLayout) view.findViewById(R.id.item_red_package_share_others_layout);
            holder.shareParent = (TagFlowLayout) view.findViewById(R.id.item_red_package_share_others_list);
            holder.time = (TextView) view.findViewById(R.id.item_red_package_time);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // The published list uses the same row layout with the grab button hidden and the time
        // shown, so both are set on every bind for recycled rows.
        holder.grab.setVisibility(View.VISIBLE);
        holder.time.setVisibility(View.GONE);
        // If either flag is exactly "1", the first drawable is used; any other value, including
        // null, gives the second. The button stays clickable in both cases.
        if("1".equals(redPackage.getIsEnd()) || "1".equals(redPackage.getObtained())){
            holder.grab.setBackground(context.getResources().getDrawable(R.drawable.red_corners_have_stroke));
        }else {
            holder.grab.setBackground(context.getResources().getDrawable(R.drawable.color_de3121_conners_black_stroke));
        }
        // Built again for each row: the default avatar shows while loading, for an empty URL and
        // on failure, and images are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def)).showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def)).
                showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def)).build();
        ImageLoader.getInstance().displayImage(redPackage.getAvater(),holder.head, options);
        if("1".equals(redPackage.getIsVip())){
            holder.vipImg.setVisibility(View.VISIBLE);
        }else {
            holder.vipImg.setVisibility(View.GONE);
        }
        // A null or empty nickname falls back to a fixed placeholder name.
        if(!TextUtils.isEmpty(redPackage.getNickname())){
            holder.name.setText(redPackage.getNickname());
        }else {
            holder.name.setText("某人");
        }
        // With no content, the text comes from the amount: "5" gives the sentence with 5.0, "0" or
        // less gives a generic sentence, and a null or unparsable amount is caught and gives a
        // third wording.
        if(!TextUtils.isEmpty(redPackage.getContent())){
            holder.content.setText(redPackage.getContent());
            holder.content.setVisibility(View.VISIBLE);
        }else {
            holder.content.setVisibility(View.VISIBLE);
            try {
                Double money = Double.parseDouble(redPackage.getAmount());
                if(money <= 0){
                    holder.content.setText("我发了红包，大家快来抢吧");
                }else{
                    holder.content.setText("我发了"+money+"元~大家快来抢红包");
                }
            }catch (Exception e){
                holder.content.setText("我发了红包~大家快来抢吧");
            }
        }
        // A null or empty uid makes the tap do nothing; a uid equal to the logged-in id opens the
        // own-profile screen, and any other uid is passed as "accid".
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(redPackage.getUid())){
                    if(UserMessage.getInstance().GetId().equals(redPackage.getUid())){
                        Intent intent = new Intent(context, MyInformationsActivity.class);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, OnesInformationActivity3.class);
                        intent.putExtra("accid", redPackage.getUid());
                        context.startActivity(intent);
                    }
                }
            }
        });
        // The position parameter is captured at bind time, so each recycled row reports the index
        // it is currently showing, and the caller looks up the item itself.
        holder.grab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.grabRedPackage(position);
            }
        });
        return view;
    }

    private class ViewHolder {
        TextView name,content,grab,time;
        CircleImageView head;
        ImageView vipImg;
        LinearLayout layout;
        TagFlowLayout shareParent;
    }

    /**
     * Implemented by whoever creates the adapter; it receives the mData position of the tapped
     * grab button.
     */
    public interface RedPackageListCallBack {
        void grabRedPackage(int position);
    }

}
