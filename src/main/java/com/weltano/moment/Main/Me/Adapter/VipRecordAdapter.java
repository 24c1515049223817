/*
 * Feeds a list view with VIP purchase records. Each row shows a name built from duration and unit,
 * the price, the purchase time, the end date when present, and a remark line that is shown only
 * when there is a remark. Views are reused through a ViewHolder kept in the tag. The nonNull and
 * date helpers keep null or unparsable values from showing as "null".
 */
package com.weltano.moment.Main.Me.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;

import java.text.SimpleDateFormat;
import java.util.List;

/*
 * 购买VIP记录列表：时长、价格、购买时间、有效期、备注
 */
public class VipRecordAdapter extends BaseAdapter {
    private Context context;
    private List<Extension> mData;

    public VipRecordAdapter(Context context, List<Extension> list) {
        this.context = context;
        this.mData = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and the list view never asks for a position at or beyond
        // the count.
        return mData == null ? 0 : mData.size();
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
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_record, parent, false);
            h = new ViewHolder();
            h.mTvName = (TextView) convertView.findViewById(R.id.item_vip_record_name);
            h.mTvPrice = (TextView) convertView.findViewById(R.id.item_vip_record_price);
            h.mTvDate = (TextView) convertView.findViewById(R.id.item_vip_record_date);
            h.mTvRemark = (TextView) convertView.findViewById(R.id.item_vip_record_remark);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        Extension e = mData.get(position);
        // For duration "12" and unit "月" the row reads VIP12月; a null part adds nothing.
        h.mTvName.setText("VIP" + nonNull(e.getVipDuration()) + nonNull(e.getTimeUnit()));
        h.mTvPrice.setText("￥" + nonNull(e.getVipPrice()));
        StringBuilder date = new StringBuilder("购买时间：" + date(e.getCreateDate()));
        // The end-date line is appended only for a non-empty endDate; the text is rebuilt on every
        // bind, so recycled rows carry nothing over.
        if (!TextUtils.isEmpty(e.getEndDate())) {
            date.append("\n有效期至：").append(date(e.getEndDate()));
        }
        h.mTvDate.setText(date.toString());
        h.mTvRemark.setText(nonNull(e.getRemark()));
        // Visibility is set both ways because rows are recycled. Without the VISIBLE branch, a row
        // reused after an empty-remark row would keep its remark hidden.
        h.mTvRemark.setVisibility(TextUtils.isEmpty(e.getRemark()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** 毫秒时间显示为 yyyy-MM-dd HH:mm，无法解析时原样显示 */
    private static String date(String millis) {
        try {
            // Epoch milliseconds are formatted; null or non-numeric input makes parseLong throw,
            // and the input is shown as is, with null shown as empty.
            return TimeUtils.millis2String(Long.parseLong(millis), new SimpleDateFormat("yyyy-MM-dd HH:mm"));
        } catch (Exception ex) {
            return nonNull(millis);
        }
    }

    static class ViewHolder {
        TextView mTvName, mTvPrice, mTvDate, mTvRemark;
    }
}
