/*
 * Binds the red packages the current user has published to rows of item_red_package_list, and
 * under each row lists who grabbed it, using a nested TagAdapter over the package's obtain list.
 * getView reuses recycled rows through a ViewHolder kept in the view tag, hides the grab button,
 * and fills the avatar, VIP badge, name, message and creation time. When a package has no content,
 * the message is a sentence generated from its amount. Tapping the avatar or a grabber's tag opens
 * the current user's own profile or another user's profile, chosen by comparing ids with the
 * logged-in id.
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

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.RedPackage;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.CircleImageView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 我的红包红包列表
 */

public class PubslishedAlreadyRedPackListAdapter extends BaseAdapter {

    private Context context;
    private PubslishedAlreadyRedPackListCallBack callBack;
    /**
     * This is the caller's list reference, so later changes the caller makes are seen after a
     * refresh.
     */
    private List<RedPackage> mData;            // 数据
    private ViewHolder holder;

    public PubslishedAlreadyRedPackListAdapter(Context context, List<RedPackage> data,PubslishedAlreadyRedPackListCallBack callBack) {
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
        // Ids are plain positions and change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final RedPackage redPackage = mData.get(position);
        if(view == null){
            // The open red package list uses this same row layout with the grab button shown and
            // the time hidden. Both are therefore reset on every bind, because a recycled row
            // keeps whatever was last set.
            view = LayoutInflater.from(context).inflate(R.layout.item_red_package_list,null);
            holder = new ViewHolder();
            holder.head = (CircleImageView) view.findViewById(R.id.item_red_package_head);
            holder.vipImg = (ImageView) view.findViewById(R.id.item_red_package_isVip);
            holder.name = (TextView) view.findViewById(R.id.item_red_package_name);
            holder.content = (TextView) view.findViewById(R.id.item_red_package_content);
            holder.grab = (TextView) view.findViewById(R.id.item_red_package_to_grab);
            holder.shareParent = (TagFlowLayout) view.findViewById(R.id.item_red_package_share_others_list);
            holder.layout = (LinearLayout) view.findViewById(R.id.item_red_package_share_others_layout);
            holder.time = (TextView) view.findViewById(R.id.item_red_package_time);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.grab.setVisibility(View.GONE);
        holder.time.setVisibility(View.VISIBLE);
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
        // With no content, the text is generated from the amount: "5" gives the sentence
        // containing 5.0, "0" gives a generic sentence, and a null or unparsable amount is caught
        // and gives a third wording.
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
        // The creation date must be a numeric string; if parsing fails the time is hidden, so a
        // recycled row never keeps an old value.
        try {
            long time = Long.parseLong(redPackage.getCreateDate());
            holder.time.setText(TimeUtil.getTimeShowString(time, false));
            holder.time.setVisibility(View.VISIBLE);
        }catch (Exception e){
            holder.time.setVisibility(View.GONE);
        }
        // A null or empty obtain list hides the whole grabbers section; otherwise the section is
        // shown and refilled.
        final List<RedPackage> list = redPackage.getObtainList();
        if(redPackage.getObtainList() != null && !list.isEmpty()){
            holder.layout.setVisibility(View.VISIBLE);
            // A new TagAdapter is built on each bind so its tags come from this row's obtain list,
            // not from a recycled row's.
            TagAdapter<RedPackage> mShareAdapter = new TagAdapter<RedPackage>(list) {
                @Override
                public View getView(FlowLayout parent, final int position, RedPackage RedPackage) {
                    final RedPackage temp = list.get(position);
                    View v = LayoutInflater.from(context).inflate(R.layout.item_red_package_info, null);
                    TextView name = (TextView) v.findViewById(R.id.red_package_name);
                    TextView money = (TextView) v.findViewById(R.id.red_package_amount);
                    // The branches combine three choices: the nickname or a placeholder, whether
                    // the amount is a positive number, and whether this is the last entry. Every
                    // entry except the last gets the separator "、", placed after the amount or
                    // after the name when the amount is hidden. For example, grabbers A with "2"
                    // and B with no amount read "A（2元）、B".
                    if(TextUtils.isEmpty(temp.getNickname())){
                        if(position == list.size() - 1){
                            if(!TextUtils.isEmpty(temp.getAmount()) && isPositiveAmount(temp.getAmount())){
                                name.setText("不知道是谁");
                                // The amount is shown as the raw string, so "2.50" stays "2.50"
                                // instead of the parsed 2.5.
                                money.setText("（"+temp.getAmount()+"元）");
                                money.setVisibility(View.VISIBLE);
                            }else{
                                name.setText("不知道是谁");
                                money.setVisibility(View.GONE);
                            }
                        }else{
                            if(!TextUtils.isEmpty(temp.getAmount()) && isPositiveAmount(temp.getAmount())){
                                name.setText("不知道是谁");
                                money.setText("（"+temp.getAmount()+"元）、");
                                money.setVisibility(View.VISIBLE);
                            }else{
                                name.setText("不知道是谁、");
                                money.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        if(position == list.size() - 1){
                            if(!TextUtils.isEmpty(temp.getAmount()) && isPositiveAmount(temp.getAmount())){
                                name.setText(temp.getNickname());
                                money.setText("（"+temp.getAmount()+"元）");
                                money.setVisibility(View.VISIBLE);
                            }else{
                                name.setText(temp.getNickname());
                                money.setVisibility(View.GONE);
                            }
                        }else{
                            if(!TextUtils.isEmpty(temp.getAmount()) && isPositiveAmount(temp.getAmount())){
                                name.setText(temp.getNickname());
                                money.setText("（"+temp.getAmount()+"元）、");
                                money.setVisibility(View.VISIBLE);
                            }else{
                                name.setText(temp.getNickname()+"、");
                                money.setVisibility(View.GONE);
                            }
                        }
                    }
                    return v;
                }
            };
            holder.shareParent.setAdapter(mShareAdapter);
            // The tag position indexes the same list the tag adapter was built from, so it
            // resolves to the grabber whose tag was tapped; the handler returns true in every
            // case.
            holder.shareParent.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if(!TextUtils.isEmpty(list.get(position).getUserId())){
                        if(UserMessage.getInstance().GetId().equals(list.get(position).getUserId())){
                            Intent intent = new Intent(context, MyInformationsActivity.class);
                            context.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, OnesInformationActivity3.class);
                            intent.putExtra("accid", list.get(position).getUserId());
                            context.startActivity(intent);
                        }
                    }
                    return true;
                }
            });
        }else{
            holder.layout.setVisibility(View.GONE);
        }
        // The avatar opens the publisher's profile via getUid, while grabber tags use getUserId.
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
        return view;
    }

    /**
     * Returns true only when the string parses to a number above zero: "0.01" gives true, and "0"
     * or "abc" give false. Only NumberFormatException is caught, and the callers check for null or
     * empty strings before calling.
     */
    private boolean isPositiveAmount(String amount) {
        try {
            return Double.parseDouble(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private class ViewHolder {
        TextView name,content,grab,time;
        CircleImageView head;
        ImageView vipImg;
        LinearLayout layout;
        TagFlowLayout shareParent;
    }

    public interface PubslishedAlreadyRedPackListCallBack {
        void time();
    }

}
