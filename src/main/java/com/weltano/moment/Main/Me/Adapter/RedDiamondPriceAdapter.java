/*
 * Lists RedPackage price options as a single-choice list. Each row shows a price label built from
 * price, duration and unit, an optional discount, and a check mark with highlight colours on the
 * chosen row. The choice lives in isSelect, keyed by position. The constructor marks position 0,
 * and a tap on a row marks only that row and rebinds the whole list.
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

import com.weltano.moment.Bean.RedPackage;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钻石红包的定价
 */
public class RedDiamondPriceAdapter extends RecyclerView.Adapter<RedDiamondPriceAdapter.ViewHolder> {
    private List<RedPackage> priceList = new ArrayList<>();
    private Activity activity;
    /**
     * Holds one key for each position from 0 to size-1. After construction a non-empty list has
     * exactly one true entry; an empty list leaves the map empty. Binding unboxes the entry for
     * its position, so every bound position needs a key.
     */
    public Map<Integer, Boolean> isSelect = new HashMap<>();

    public RedDiamondPriceAdapter(Activity activity, List<RedPackage> list) {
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
        // An empty price shows 0. A duration with a unit gives, for price 30, duration 3 and unit
        // u, "30元/3u". A duration without a unit, or no duration at all, gives "30元".
        if(TextUtils.isEmpty(priceList.get(position).getPrice())){
            holder.price.setText("0");
        }else if(!TextUtils.isEmpty(priceList.get(position).getDuration())){//有时间
            if(!TextUtils.isEmpty(priceList.get(position).getUnit())){
                holder.price.setText(priceList.get(position).getPrice() + "元/"
                        + priceList.get(position).getDuration() + priceList.get(position).getUnit());
            }else{
                holder.price.setText(priceList.get(position).getPrice() + "元");
            }
        }else{
            holder.price.setText(priceList.get(position).getPrice() + "元");
        }
        // An empty discount hides the label. A discount of 5 shows as "优惠5元".
        if(TextUtils.isEmpty(priceList.get(position).getDiscount())){
            holder.discount.setText("优惠0元");
            holder.discount.setVisibility(View.GONE);
        }else{
            holder.discount.setText("优惠" + priceList.get(position).getDiscount() + "元");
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
                // Walks isSelect's keys rather than the list, setting only the tapped key to true.
                // For example, tapping position 2 of 4 leaves only key 2 true.
                // notifyDataSetChanged then rebinds every row, since the row chosen before must
                // also lose its highlight.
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
     * Looks up the price, discount, check mark and clickable layout from item_vip_price, the same
     * layout the VIP price list uses.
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
