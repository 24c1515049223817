/*
 * Feeds a list view with red-diamond purchase records. Each row shows a name built from duration
 * and unit, the price, the purchase time and, when present, the expiry time. Rows reuse their
 * views through a ViewHolder kept in the view's tag. The nonNull and date helpers turn missing or
 * unparsable fields into empty or raw text instead of the word null.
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
import com.weltano.moment.Bean.RedPackage;
import com.weltano.moment.R;

import java.text.SimpleDateFormat;
import java.util.List;

/*
 * 购买红包钻记录列表：时长、价格、购买时间、到期时间
 */
public class RedDiamondRecordAdapter extends BaseAdapter {
    private Context context;
    private List<RedPackage> mData;

    public RedDiamondRecordAdapter(Context context, List<RedPackage> list) {
        this.context = context;
        this.mData = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and the list view only asks getView for positions below the
        // count.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_red_diamond_record, parent, false);
            h = new ViewHolder();
            h.mTvName = (TextView) convertView.findViewById(R.id.item_red_diamond_record_name);
            h.mTvPrice = (TextView) convertView.findViewById(R.id.item_red_diamond_record_price);
            h.mTvDate = (TextView) convertView.findViewById(R.id.item_red_diamond_record_date);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        RedPackage r = mData.get(position);
        // For duration "3" and unit "天" the row reads 红包钻3天; a null field adds nothing.
        h.mTvName.setText("红包钻" + nonNull(r.getDuration()) + nonNull(r.getUnit()));
        h.mTvPrice.setText("￥" + nonNull(r.getPrice()));
        StringBuilder date = new StringBuilder("购买时间：" + date(r.getCreateDate()));
        // The expiry line is added only for a non-empty expireDate. The text is rebuilt on every
        // bind, so a recycled row never keeps a previous row's expiry.
        if (!TextUtils.isEmpty(r.getExpireDate())) {
            date.append("\n到期时间：").append(date(r.getExpireDate()));
        }
        h.mTvDate.setText(date.toString());
        return convertView;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** 毫秒时间显示为 yyyy-MM-dd HH:mm，无法解析时原样显示 */
    private static String date(String millis) {
        try {
            // Parses the string as epoch milliseconds. Any failure, such as a null or a
            // non-numeric value like "abc", lands in the catch and shows the text itself, with
            // null shown as an empty string.
            return TimeUtils.millis2String(Long.parseLong(millis), new SimpleDateFormat("yyyy-MM-dd HH:mm"));
        } catch (Exception ex) {
            return nonNull(millis);
        }
    }

    static class ViewHolder {
        TextView mTvName, mTvPrice, mTvDate;
    }
}
