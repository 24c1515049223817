/*
 * Renders CustomNotice items as rows whose content depends on the notice type string. Type "7"
 * shows a reason in a highlight colour, an optional extended reason and a thumbnail, and type
 * "100" shows the sender's name and message text. Any other type shows placeholders. The first
 * time a type "7" row is bound, the adapter asks its callback to load that row's circle content,
 * and isLoading records which positions have already asked. The details button opens one of two
 * activities, handing over the notice under the extra key "custom_notice".
 */
package com.weltano.moment.Main.Message.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Main.Message.Activity.SeeCircleNoticeActivity;
import com.weltano.moment.Main.Message.Activity.SeeSystemNoticeActivity;
import com.weltano.moment.R;
import com.weltano.moment.Utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemNoticeAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The empty list is replaced by the constructor argument, which is kept by reference rather
     * than copied.
     */
    private List<CustomNotice> mData = new ArrayList<>();
    /**
     * Position-keyed flags showing which rows have already triggered callBack.loadingCircle.
     */
    private Map<Integer, Boolean> isLoading = new HashMap<Integer, Boolean>();
    /**
     * Reassigned on each getView call, so it only refers to the row being bound.
     */
    private ViewHolder holder;
    /**
     * Supplied by the owner and called from getView while rows are being bound.
     */
    private LoadNoticeCircleContentCallBack callBack;

    public SystemNoticeAdapter(Activity activity, List<CustomNotice> mData, LoadNoticeCircleContentCallBack callBack) {
        this.activity = activity;
        this.mData = mData;
        this.callBack = callBack;
        // Seeds every position with false, so no row starts with a circle request recorded.
        for (int i = 0; i < mData.size(); i++) {
            isLoading.put(i, false);
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CustomNotice customNotice = mData.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_system_notice, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.custom_time);
            holder.title = (TextView) convertView.findViewById(R.id.custom_title);
            holder.content = (TextView) convertView.findViewById(R.id.custom_content);
            holder.ext_content = (TextView) convertView.findViewById(R.id.custom_ext_content);
            holder.details = (TextView) convertView.findViewById(R.id.custom_details);
            holder.img = (ImageView) convertView.findViewById(R.id.custom_img);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.custom_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if ("7".equals(customNotice.getNoticeType())) {
            holder.title.setText("分享圈审核不通过");
            // Every branch sets the content colour, because a recycled row would otherwise keep
            // the colour of the notice it showed before.
            holder.content.setTextColor(activity.getResources().getColor(R.color.color_f35d5e));
            if (!TextUtils.isEmpty(customNotice.getReason())) {
                holder.content.setText(customNotice.getReason());
            } else {
                holder.content.setText("未知");
            }
            // Boolean.TRUE.equals treats a missing entry like false, so a position outside the
            // seeded range still triggers the call. Setting the flag afterwards limits the
            // callback to once per position, even when the row scrolls back into view.
            if (!Boolean.TRUE.equals(isLoading.get(position))) {
                callBack.loadingCircle(position);
                isLoading.put(position, true);
            }
            // The extended text, image and layout are shown or hidden together, based only on
            // whether an extended reason exists.
            if (TextUtils.isEmpty(customNotice.getReasonExt())) {
                holder.ext_content.setText("未知");
                holder.ext_content.setVisibility(View.GONE);
                holder.img.setVisibility(View.GONE);
                holder.layout.setVisibility(View.GONE);
            } else {
                holder.ext_content.setText(customNotice.getReasonExt());
                holder.ext_content.setVisibility(View.VISIBLE);
                holder.img.setVisibility(View.VISIBLE);
                holder.layout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(customNotice.getNoticePicCompressPath())) {
                    holder.img.setImageDrawable(activity.getResources().getDrawable(R.mipmap.welcome_quan_know));
                } else {
                    // Paths are separated by ";" and only the first is shown. For "a.jpg;b.jpg"
                    // the result is ["a.jpg","b.jpg"], so a.jpg is displayed. For ";b.jpg" arr[0]
                    // is empty, and for ";" split drops the trailing empties and returns an empty
                    // array, so both fall back to the default drawable.
                    String[] arr = customNotice.getNoticePicCompressPath().split("\\;");
                    if (arr.length == 0 || TextUtils.isEmpty(arr[0])) {
                        holder.img.setImageDrawable(activity.getResources().getDrawable(R.mipmap.welcome_quan_know));
                    } else {
                        ImageLoader.getInstance().displayImage(arr[0], holder.img);
                    }
                }
            }
        } else if ("100".equals(customNotice.getNoticeType())) {
            // The title is a fixed prefix followed by the sender's name, looked up in the NIM user
            // cache by the notice's account.
            holder.title.setText("群发通知" + "--" + NimUserInfoCache.getInstance().getUserName(customNotice.getAccount()) + ":");
            holder.content.setTextColor(activity.getResources().getColor(R.color.color_333333));
            if (!TextUtils.isEmpty(customNotice.getContent())) {
                holder.content.setText(customNotice.getContent());
            } else {
                holder.content.setText("未知");
            }
            holder.layout.setVisibility(View.GONE);
        } else {
            // The fallback for unrecognised types, which also hides the extra layout that a
            // recycled type "7" row may have left visible.
            holder.content.setTextColor(activity.getResources().getColor(R.color.color_333333));
            holder.title.setText("未知");
            holder.content.setText("未知");
            holder.layout.setVisibility(View.GONE);
        }

        holder.time.setText(TimeUtil.Millisecond2Date(customNotice.getTime()));

        // Rebound on every call to capture this row's notice. Types other than "7" and "100" do
        // nothing on click.
        holder.details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("7".equals(customNotice.getNoticeType())) {
                    Intent intent = new Intent(activity, SeeCircleNoticeActivity.class);
                    Bundle bundle = new Bundle();
                    // Passed as a Serializable extra, so the receiving activity reads it back
                    // under the same "custom_notice" key.
                    bundle.putSerializable("custom_notice", customNotice);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if ("100".equals(customNotice.getNoticeType())) {
                    Intent intent = new Intent(activity, SeeSystemNoticeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("custom_notice", customNotice);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Called with the row position the first time a type "7" notice at that position is bound.
     */
    public interface LoadNoticeCircleContentCallBack {
        void loadingCircle(int position);
    }

    /**
     * Caches the row's view lookups and is stored as the convertView tag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        TextView title;
        TextView content;
        TextView ext_content;
        TextView details;
        TextView time;
        ImageView img;
        LinearLayout layout;
    }
}
