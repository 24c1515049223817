/*
 * Binds Extension records to list rows that show avatar, nickname, badge, creation time, remark
 * and a signed amount, and reports avatar taps through the ExtensionRecordCallBack given at
 * construction. getView reads the item once and reuses or inflates the row, with its six views
 * cached in a tag holder. It then sets every view on each bind, so no value from a recycled row
 * survives. The amount's text color is chosen from its leading sign.
 */
package com.weltano.moment.Main.Extension.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员中心推广记录的适配器
 *
 */
public class ExtensionRecordAdapter extends BaseAdapter {
    private List<Extension> mData = new ArrayList<Extension>();
    private Activity activity;
    /**
     * Receives avatar taps, as the adapter position of the tapped row.
     */
    private ExtensionRecordCallBack callBack;

    public ExtensionRecordAdapter(Activity activity, List<Extension> mData, ExtensionRecordCallBack callBack) {
        this.activity = activity;
        this.mData = mData;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read once here and used for all the binding below.
        final Extension e = mData.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_extension_record, null);
            holder = new ViewHolder();
            holder.head = (HeadImageView) convertView.findViewById(R.id.extension_record_head);
            holder.name = (TextView) convertView.findViewById(R.id.extension_record_name);
            holder.vip = (ImageView) convertView.findViewById(R.id.extension_record_vip);
            holder.time = (TextView) convertView.findViewById(R.id.extension_record_time);
            holder.des = (TextView) convertView.findViewById(R.id.extension_record_des);
            holder.money = (TextView) convertView.findViewById(R.id.extension_record_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置把图片缓存在内存中
                .cacheOnDisk(true)//设置把图片缓存在本地硬盘中
                .showImageOnLoading(activity.getResources().getDrawable(R.mipmap.avatar_def))//在加载时显示的图片
                .showImageForEmptyUri(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(activity.getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        ImageLoader.getInstance().displayImage(e.getAvater(), holder.head, options);
        if (TextUtils.isEmpty(e.getNickname())) {
            holder.name.setText("无名");
        } else {
            holder.name.setText(e.getNickname());
        }

        if ("1".equals(e.getIsVip())) {
            holder.vip.setVisibility(View.VISIBLE);
        } else {
            holder.vip.setVisibility(View.GONE);
        }

        // The creation date is parsed as epoch milliseconds and formatted by
        // TimeUtil.getTimeShowString with false as the second argument. An empty or null value
        // shows a fixed zero time instead.
        if (TextUtils.isEmpty(e.getCreateDate())) {
            holder.time.setText("0:00");
        } else {
            holder.time.setText(TimeUtil.getTimeShowString(Long.parseLong(e.getCreateDate()), false));
        }

        if (TextUtils.isEmpty(e.getRemark())) {
            holder.des.setText("暂无详细描述");
        } else {
            holder.des.setText(e.getRemark());
        }

        // The amount is shown as given with a currency suffix, and as zero when empty.
        if (TextUtils.isEmpty(e.getAmount())) {
            holder.money.setText("0元");
        } else {
            holder.money.setText(e.getAmount() + "元");
        }

        // The color follows the sign of the text. "-5.00" starts with a minus and turns red, while
        // "5.00" or an empty amount turns blue. Every branch sets a color, so a recycled row never
        // keeps its previous one.
        if (!TextUtils.isEmpty(e.getAmount())) {
            if (e.getAmount().startsWith("-")) {
                holder.money.setTextColor(activity.getResources().getColor(R.color.color_red_f04c62));
            } else {
                holder.money.setTextColor(activity.getResources().getColor(R.color.blue));
            }
        } else {
            holder.money.setTextColor(activity.getResources().getColor(R.color.blue));
        }

        // A fresh listener is attached on each bind and replaces the one left by a recycled row,
        // so a tap always reports the position currently shown.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.lookInfo(position);
            }
        });
        return convertView;
    }

    /**
     * Points at the holder of whichever row getView is binding at the moment.
     */
    private ViewHolder holder;

    private class ViewHolder {
        HeadImageView head;
        ImageView vip;
        TextView name;
        TextView time;
        TextView des;
        TextView money;
    }

    /**
     * Implemented by the host to act on a tapped avatar. The position it receives indexes the same
     * list that was passed to the constructor.
     */
    public interface ExtensionRecordCallBack {
        /**
         * 查看个人信息
         */
        void lookInfo(int position);
    }
}
