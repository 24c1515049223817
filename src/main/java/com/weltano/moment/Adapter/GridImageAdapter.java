/*
 * Drives the publish page's RecyclerView grid of chosen pictures and videos, building each square
 * cell in code. The item count and view type both depend on the media list and selectMax: while
 * fewer than selectMax items are chosen, one extra add cell follows the last item. Taps go out
 * through three optional listeners, and every handler reads the holder's adapter position at tap
 * time, so it stays correct after items move. setList and setSelectMax only store values, and the
 * caller notifies the adapter to redraw.
 */
package com.weltano.moment.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布时选中的图片 / 视频网格：每格一个缩略图和右上角的删除键；未选满 selectMax 个时末尾多一个“加号”格
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * TYPE_ADD appears only at position list.size(); every other position is a picture.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private Context context;
    private List<? extends LocalMedia> list = new ArrayList<>();
    /**
     * Upper limit on chosen items; with the default of 9, the add cell disappears once 9 are
     * chosen.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;
    private OnItemDeleteListener mOnItemDeleteListener;

    /**
     * 点击加号（新版发布页实现无参的方法；旧版发布页实现带参的方法：type 0 点击加号，type 1 删除 position 位置的图片）
     */
    public interface onAddPicClickListener {
        /**
         * Both methods have empty defaults, so a listener overrides only the variant it uses; the
         * add cell calls both.
         */
        default void onAddPicClick() {
        }

        default void onAddPicClick(int type, int position) {
        }
    }

    /**
     * 点击某一格
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * 删除某一格
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        this.context = context;
        this.mOnAddPicClickListener = listener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /** 新旧两版选图库的 LocalMedia 都可以（旧版的是新版的子类） */
    public void setList(List<? extends LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mOnItemDeleteListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with selectMax 9 give 4 cells, the fourth being the add cell; 9 items
        // give 9 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is full, no position reaches list.size(), so no add cell is produced.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 80dp to pixels; at density 2.0 the cell is 160 px square and the delete mark is
        // 40 px.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.LTGRAY);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView delete = new TextView(context);
        delete.setText("×");
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0x88000000);
        delete.setGravity(Gravity.CENTER);
        // The delete mark is a quarter of the cell side, pinned to the top end corner.
        int d = size / 4;
        cell.addView(delete, new FrameLayout.LayoutParams(d, d, Gravity.TOP | Gravity.END));
        return new ViewHolder(cell, image, delete);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Holders are shared between both view types, so each branch resets what the other sets:
        // the add cell clears the image and hides the delete mark.
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageDrawable(null);
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setContentDescription("添加");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                        // Type 0 means the add cell was tapped; the position passed is the add
                        // cell's own position.
                        mOnAddPicClickListener.onAddPicClick(0, holder.getAdapterPosition());
                    }
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        // Shows the compressed file when the picker produced one, otherwise the original path.
        String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
        Glide.with(context).load(path).into(holder.image);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is no longer bound to an item, for example while it
                // is being removed, so the tap is dropped.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // A dedicated delete listener takes priority; otherwise the add listener receives
                // type 1 with the index, and with neither set the tap does nothing.
                if (mOnItemDeleteListener != null) {
                    mOnItemDeleteListener.onItemDelete(index);
                } else if (mOnAddPicClickListener != null) {
                    mOnAddPicClickListener.onAddPicClick(1, index);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && mItemClickListener != null) {
                    mItemClickListener.onItemClick(index, v);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView delete;

        ViewHolder(View itemView, ImageView image, TextView delete) {
            super(itemView);
            this.image = image;
            this.delete = delete;
        }
    }
}
