/*
 * Shows goods as image tiles in an AdapterView with a trailing add tile, and tracks per-position
 * checked and show flags in two public maps. The constructor edits the caller's list in place: it
 * drops null entries, appends one null to mark the add tile, then seeds both maps with false for
 * every position, including that tile. Image taps go to GoodsBankCallBack, either to add goods or
 * to view the tapped item; with no callback set, taps do nothing.
 */
package com.weltano.moment.Main.Me.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsBankAdapter extends BaseAdapter {

    private List<CircleShare> mData = new ArrayList<>();

    /**
     * Keyed by position and filled only in the constructor; getView unboxes the entry for each
     * bound real item, so the list must not grow afterwards without matching keys being added.
     */
    public Map<Integer, Boolean> isSelected = new HashMap<>();

    public Map<Integer, Boolean> isShow = new HashMap<>();

    private Context context;

    private GoodsBankViewHolder holder;

    private GoodsBankCallBack callBack;

    public GoodsBankAdapter(Context context, List<CircleShare>  mData) {
        // Walking backwards keeps the indexes of unvisited entries valid while nulls are removed;
        // for [a, null, b] the list ends as [a, b, null].
        for (int i = mData.size() -1; i >=0 ; i--){
            if (mData.get(i) == null){
                mData.remove(i);
            }
        }
        mData.add(null);

        for (int i = 0; i < mData.size(); i++){
            isSelected.put(i, false);
            isShow.put(i, false);
        }
        this.context = context;
        this.mData = mData;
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
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_bank, null);
            holder = new GoodsBankViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_goods_bank_name);
            holder.img = (ImageView) convertView.findViewById(R.id.item_goods_bank_img);
            holder.cb = (CheckBox) convertView.findViewById(R.id.item_goods_bank_cb);

            convertView.setTag(holder);
        }else {
            holder = (GoodsBankViewHolder) convertView.getTag();
        }

        // A null entry is the add tile: it gets the add image and hides both the name and the
        // checkbox.
        if (mData.get(position) != null){
            holder.name.setVisibility(View.VISIBLE);
            holder.cb.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mData.get(position).getProductName()) && mData.get(position).getProductName() != null){
                holder.name.setText(mData.get(position).getProductName());
            }else {
                holder.name.setText("无名");
            }
            DisplayImageOptions options = null;
            // Images are cached in memory and on disk, and the loading drawable is shown while
            // loading, for an empty URI and on failure. An empty picture URL skips the loader and
            // shows that drawable directly.
            if (!TextUtils.isEmpty(mData.get(position).getProductScalePic()) && mData.get(position).getProductScalePic() != null){
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(context.getResources().getDrawable(R.mipmap.loading))
                        .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.loading))
                        .showImageOnFail(context.getResources().getDrawable(R.mipmap.loading))
                        .build();
                ImageLoader.getInstance().displayImage(mData.get(position).getProductScalePic(),holder.img,options);
            }else {
                holder.img.setImageResource(R.mipmap.loading);
            }


            // The listener is cleared before setChecked so that restoring a recycled row's state
            // does not fire the listener left from the position the view showed before, which
            // would flip that position's flag.
            holder.cb.setOnCheckedChangeListener(null);
            holder.cb.setChecked(isSelected.get(position));
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Toggles the stored flag instead of storing b; this stays correct only
                    // because setChecked above made the box match the map before the listener was
                    // attached.
                    isSelected.put(position, !isSelected.get(position));
                }
            });

            for (int i = 0; i < isShow.size(); i++){
                if (isShow.get(i)){
                    holder.cb.setVisibility(View.VISIBLE);
                }else {
                    holder.cb.setVisibility(View.GONE);
                }
            }

        }else {
            holder.img.setImageResource(R.mipmap.addimg_1x);
            holder.name.setVisibility(View.GONE);
            holder.cb.setVisibility(View.GONE);
        }

        // The click listener is replaced on each bind so a recycled view acts for its current
        // position.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData.get(position) == null){
                    if (callBack != null){
                        callBack.addGoods();
                    }
                }else {
                    if (callBack != null){
                        callBack.viewGoodsContent(mData.get(position));
                    }
                }


            }
        });

        return convertView;
    }

    /**
     * Optional; until it is set, tile taps are ignored.
     */
    public void setGoodsBankCallBack(GoodsBankCallBack callBack){
        this.callBack = callBack;
    }

    private class GoodsBankViewHolder{
        TextView name;
        ImageView img;
        CheckBox cb;
    }


    public interface GoodsBankCallBack{
        public void viewGoodsContent(CircleShare goods);

        public void addGoods();
    }

}
