/*
 * Lists VIP price options in a ListView and keeps at most one of them selected, reporting the
 * selection through ChipsVipAdapterCallBack. The isSelect map, keyed by position, is the shared
 * state: the constructor selects position 0, a row click rewrites it and redraws, and getView
 * reads it to style each row. Because getView calls the callback whenever it binds the selected
 * row, the caller hears the initial choice once the list is first drawn, and may hear it again on
 * each redraw or scroll.
 */
package com.weltano.moment.Main.Me.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买VIP的价格列表
 */

public class ChipsVipPriceAdapter extends BaseAdapter {

    private List<Extension> priceList = new ArrayList<>();

    private Activity activity;

    /**
     * Filled once in the constructor with one entry per price. If the list later grows, getView
     * unboxes a missing entry for the new positions and throws NullPointerException.
     */
    public Map<Integer, Boolean> isSelect = new HashMap<>();

    /**
     * Shared across calls; each getView reassigns it from the row's tag before use, so it points
     * at the row being bound.
     */
    private ChipsVipPriceAdapter.ChipsPriceViewHolder holder;

    ChipsVipAdapterCallBack callBack;

    public ChipsVipPriceAdapter(Activity activity, List<Extension> priceList,ChipsVipAdapterCallBack callBack){
        this.activity = activity;
        this.priceList = priceList;
        this.callBack = callBack;

        // Position 0 starts selected and every other position starts unselected; an empty list
        // leaves the map empty.
        for (int i = 0; i < priceList.size(); i++){
            if (i == 0){
                isSelect.put(i,true);
            }else {
                isSelect.put(i,false);
            }

        }

    }


    @Override
    public int getCount() {
        return priceList.size();
    }

    @Override
    public Object getItem(int position) {
        return priceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // Inflating with a null parent means the item's root layout parameters are not
            // applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chips_vip_price,null);
            holder = new ChipsVipPriceAdapter.ChipsPriceViewHolder();
            holder.price = (TextView) convertView.findViewById(R.id.vip_month_and_price);
            holder.discount = (TextView) convertView.findViewById(R.id.vip_month_discount);
            holder.select = (ImageView) convertView.findViewById(R.id.vip_month_select);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.vip_month_layout);
            convertView.setTag(holder);
        }else {
            holder = (ChipsVipPriceAdapter.ChipsPriceViewHolder) convertView.getTag();
        }
        // Worked cases: price 30 with duration 3 and unit 月 gives 30元/3月. Price 30 missing either
        // the duration or the unit gives 30元. An empty price shows just 0, with no unit.
        if (TextUtils.isEmpty(priceList.get(position).getVipPrice())){
            holder.price.setText("0");
        }else {
            if (!TextUtils.isEmpty(priceList.get(position).getVipDuration())){
                //xx元/xx时间
                if (!TextUtils.isEmpty(priceList.get(position).getTimeUnit())){
                    holder.price.setText(priceList.get(position).getVipPrice()+"元/"+priceList.get(position).getVipDuration()+priceList.get(position).getTimeUnit());
                }else {
                    holder.price.setText(priceList.get(position).getVipPrice()+"元");
                }
            }else {
                holder.price.setText(priceList.get(position).getVipPrice()+"元");
            }
        }


        // An empty profit hides the discount line; otherwise the line reads 加权 followed by the
        // profit string as given, so a profit of 5% shows 加权5%.
        if (TextUtils.isEmpty(priceList.get(position).getProfit())){
            holder.discount.setText("加权0%");
            holder.discount.setVisibility(View.GONE);
        }else {
            holder.discount.setText("加权"+priceList.get(position).getProfit());
            holder.discount.setVisibility(View.VISIBLE);
        }

        /**
         * 一般进去就是选中第一条
         */
        if (isSelect.get(position)){
            holder.select.setVisibility(View.VISIBLE);
            holder.price.setTextColor(activity.getResources().getColor(R.color.color_fea456));
            holder.discount.setTextColor(activity.getResources().getColor(R.color.color_fea456));
            callBack.selected(position,priceList.get(position));
        }else {
            holder.select.setVisibility(View.GONE);
            holder.price.setTextColor(activity.getResources().getColor(R.color.color_333333));
            holder.discount.setTextColor(activity.getResources().getColor(R.color.color_808080));
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loops up to the map's size, which equals the list size at construction, marking
                // only the tapped position true and reporting it. notifyDataSetChanged then
                // redraws, and getView reports the same choice once more.
                for(int i = 0; i < isSelect.size(); i++){
                    if(i == position){
                        isSelect.put(i, true);
                        callBack.selected(position,priceList.get(position));
                    }
                    else{
                        isSelect.put(i, false);
                    }
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Chips会员价格列表
     */
    private class ChipsPriceViewHolder{
        TextView price,discount;
        ImageView select;
        LinearLayout layout;

    }

    /**
     * Implemented by the caller to receive the chosen position and its Extension.
     */
    public interface ChipsVipAdapterCallBack{
        public void selected(int position, Extension extension);
    }
}
