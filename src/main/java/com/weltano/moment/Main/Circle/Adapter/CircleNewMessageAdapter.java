/*
 * Renders circle notification rows from MomentList items, each with a sender avatar, an optional
 * post picture, the sender's nickname, comment text and a formatted time. Each getView call binds
 * one row through a recycled ViewHolder and attaches click listeners that capture that row's item.
 * Taps therefore act on the right entry even after the shared holder field has moved on to another
 * row. Tapping the avatar opens either the current user's own profile or the sender's profile, and
 * tapping the picture opens a full-size viewer.
 */
package com.weltano.moment.Main.Circle.Adapter;

import android.app.Activity;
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
import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleNewMessageAdapter extends BaseAdapter {
    private List<MomentList> mData = new ArrayList<>();
    private Activity context;
    /**
     * Reassigned on every getView call, so it only refers to the current row during that call.
     */
    private ViewHolder holder;

    public CircleNewMessageAdapter(Activity context, List<MomentList> data){
        this.context = context;
        // Keeps the caller's list reference, so getCount and getView read whatever that list holds
        // at the time.
        this.mData = data;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MomentList cs = mData.get(position);
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_new_message,null);
            holder = new ViewHolder();
            holder.head = (CircleImageView) convertView.findViewById(R.id.item_circle_new_message_head);
            holder.name = (TextView) convertView.findViewById(R.id.item_circle_new_message_name);
            holder.content = (TextView) convertView.findViewById(R.id.item_circle_new_message_content);
            holder.time = (TextView) convertView.findViewById(R.id.item_circle_new_message_time);
            holder.circleImg = (ImageView) convertView.findViewById(R.id.item_circle_new_message_circle_pic);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Built for each row; the loading, empty-URL and failure states all fall back to the
        // default avatar, and images are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))// 加载图片期间显示的图片
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))// url为空时显示的图片
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def))// 出错时显示的图片
                .build();
        ImageLoader.getInstance().displayImage(cs.getAvater(),holder.head,options);

        // Rows without a picture hide the image view. Because views are recycled, the other branch
        // must set it visible again for rows that have one.
        if(TextUtils.isEmpty(cs.getPic())){
            holder.circleImg.setVisibility(View.GONE);
        }else{
            holder.circleImg.setVisibility(View.VISIBLE);

            DisplayImageOptions options2 = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(context.getResources().getDrawable(R.mipmap.loading))// 加载图片期间显示的图片
                    .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.loading))// url为空时显示的图片
                    .showImageOnFail(context.getResources().getDrawable(R.mipmap.loading))// 出错时显示的图片
                    .build();
            ImageLoader.getInstance().displayImage(cs.getPic(),holder.circleImg,options2);
        }

        // The fallback texts stop a recycled row from keeping the previous row's name or comment
        // when this row's field is empty.
        if(TextUtils.isEmpty(cs.getNickname())){
            holder.name.setText("不知道是谁");
        }else{
            holder.name.setText(cs.getNickname());
        }

        if(TextUtils.isEmpty(cs.getComment())){
            holder.content.setText("什么都没留下...");
        }else{
            holder.content.setText(cs.getComment());
        }

        //创建时间为空
        if(TextUtils.isEmpty(cs.getCreateDate())){
            holder.time.setText("00:00");
        }else{
            // createDate must be a decimal number string that is passed to TimeUtil as a long. A
            // value such as "abc" makes Long.parseLong throw and falls back to 00:00, the same
            // text used when the field is empty.
            try{
                holder.time.setText(TimeUtil.getTimeShowString(Long.parseLong(cs.getCreateDate()),false));
            }catch(Exception e){
                holder.time.setText("00:00");
            }
        }

        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //点的是自己的头像
                if(UserMessage.getInstance().GetId().equals(cs.getUserId())){
                    Intent intent = new Intent(context, MyInformationsActivity.class);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, OnesInformationActivity3.class);
                    intent.putExtra("accid", cs.getUserId());
                    context.startActivity(intent);
                }

            }
        });


        holder.circleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with an empty picture already hide this view; the check stops the viewer
                // from opening without a URL.
                if(cs == null || TextUtils.isEmpty(cs.getPic())) return;

                // the clicked image of this row, not the holder bound last
                Intent2LookBigPic.toLookBigPic(context,(ImageView) v,0,cs.getPic(),cs.getPic());

            }
        });

        return convertView;
    }

    private class ViewHolder{
        CircleImageView head;
        TextView name;
        TextView content;
        TextView time;
        ImageView circleImg;
    }
}
