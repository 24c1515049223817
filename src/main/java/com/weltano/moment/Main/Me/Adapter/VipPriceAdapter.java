/*
 * Lists Extension VIP price options as a single-choice list. Each row shows a price label from the
 * VIP price, duration and time unit, an optional discount, and a check mark with highlight colours
 * on the chosen row. The choice lives in isSelect, keyed by position. The constructor marks
 * position 0, and a tap on a row marks only that row and rebinds every row.
 */
package com.weltano.moment.Main.Me.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipPriceAdapter extends RecyclerView.Adapter<VipPriceAdapter.ViewHolder> {
    private List<Extension> priceList = new ArrayList<>();
    private Activity activity;
    /**
     * Holds one key for each position from 0 to size-1, with exactly one true entry once a
     * non-empty list is built; an empty list leaves it empty. Binding unboxes the entry for its
     * position, so a position without a key cannot be bound.
     */
    public Map<Integer, Boolean> isSelect = new HashMap<>();

    public VipPriceAdapter(Activity activity, List<Extension> list) {
        this.activity = activity;
        this.priceList = list;
        for (int i = 0; i < list.size(); i++) {
            if(i==0){
                isSelect.put(i, true);
            }else {
                isSelect.put(i, false);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout parameters are not resolved against the
        // RecyclerView.
        View convertView = LayoutInflater.from(activity).inflate(R.layout.item_vip_price, null);
        ViewHolder vh = new ViewHolder(convertView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // An empty VIP price shows 0. A duration with a time unit gives, for price 30, duration 3
        // and unit u, "30元/3u". Without a unit, or without a duration, the label is just "30元".
        if(TextUtils.isEmpty(priceList.get(position).getVipPrice())){
            holder.price.setText("0");
        }else if(!TextUtils.isEmpty(priceList.get(position).getVipDuration())){//有时间
            if(!TextUtils.isEmpty(priceList.get(position).getTimeUnit())){
                holder.price.setText(priceList.get(position).getVipPrice() + "元/"
                        + priceList.get(position).getVipDuration() + priceList.get(position).getTimeUnit());
            }else{
                holder.price.setText(priceList.get(position).getVipPrice() + "元");
            }
        }else{
            holder.price.setText(priceList.get(position).getVipPrice() + "元");
        }
        // An empty discount hides the label. A discount of 5 shows as "优惠5元".
        if(TextUtils.isEmpty(priceList.get(position).getVipDiscount())){
            holder.discount.setText("优惠0元");
            holder.discount.setVisibility(View.GONE);
        }else{
            holder.discount.setText("优惠" + priceList.get(position).getVipDiscount() + "元");
            holder.discount.setVisibility(View.VISIBLE);
        }

        //代表选中该位置
        if (isSelect.get(position)) {
            holder.select.setVisibility(View.VISIBLE);
            holder.price.setTextColor(activity.getResources().getColor(R.color.color_fea456));
            holder.discount.setTextColor(activity.getResources().getColor(R.color.color_fea456));

        } else {
            holder.select.setVisibility(View.GONE);
            holder.price.setTextColor(activity.getResources().getColor(R.color.color_333333));
            holder.discount.setTextColor(activity.getResources().getColor(R.color.color_808080));
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iterates over the map's size, not the list's, setting only the tapped key to
                // true. For example, tapping position 1 of 3 leaves key 1 true and keys 0 and 2
                // false. notifyDataSetChanged rebinds all rows, so the row chosen before loses its
                // highlight.
                for (int i = 0; i < isSelect.size(); i++) {
                    if (i == position) {
                        isSelect.put(i, true);
                    } else {
                        isSelect.put(i, false);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return priceList.size();
    }

    /**
     * Finds the price, discount, check mark and clickable layout from item_vip_price.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView price,discount;
        ImageView select;
        LinearLayout layout;

        public ViewHolder(View convertView) {
            super(convertView);
            price = (TextView)convertView.findViewById(R.id.vip_month_and_price);
            discount = (TextView)convertView.findViewById(R.id.vip_month_discount);
            select = (ImageView) convertView.findViewById(R.id.vip_month_select);
            layout = (LinearLayout)convertView.findViewById(R.id.vip_month_layout);
        }
    }

}
