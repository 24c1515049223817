/*
 * Backs a grid of chosen pictures in which each list entry is the literal marker DEFAULT_IMG_URL,
 * a remote URL, or a local file path. For each cell, getView chooses the image source and whether
 * the delete button shows from that entry. It routes taps back to the owning screen through
 * AddImageCallBack: the marker cell asks to add an image, and other cells ask to preview or delete
 * by position. The adapter keeps the caller's list itself, so changes the caller makes appear once
 * the adapter is refreshed.
 */
package com.weltano.moment.Main.Circle.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ALiYunOSS.ALiYunOssConfig;

import java.util.ArrayList;
import java.util.List;

public class CircleChoosePicAdapter extends BaseAdapter {
    private List<String> mData = new ArrayList<>();
    private Activity activity;
    /**
     * Overwritten on every getView call; the listeners below capture position rather than relying
     * on this field.
     */
    private ViewHolder holder;
    private AddImageCallBack callBack ;

    public CircleChoosePicAdapter(Activity activity, List<String> data,AddImageCallBack callBack){
        this.activity = activity;
        // Keeps the caller's list reference directly, replacing the empty default list.
        this.mData = data;
        this.callBack = callBack;
    }

    public interface AddImageCallBack{
        /**
         * 点击添加图片
         */
        void addImage();

        /**
         * 点击删除照片
         * @param index
         */
        void deleteImage(int index);

        /**
         * 点击图片预览
         * @param index
         */
        void preview(int index);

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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_circle_choose_pic,null);
            holder = new ViewHolder();
            holder.add= (ImageView) convertView.findViewById(R.id.add_img);
            holder.delete= (ImageView) convertView.findViewById(R.id.delete_img);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The marker entry shows the add icon from app resources and hides the delete button.
        if("DEFAULT_IMG_URL".equals(mData.get(position))){
            holder.delete.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.add, holder.add);
            holder.add.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }else if(mData.get(position).contains(ALiYunOssConfig.bucketName)){
            holder.delete.setVisibility(View.VISIBLE);
            holder.add.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //添加照片实际上是添加图片的路径，这时候，path是一个网络路径，从网络上加载图片
            ImageLoader.getInstance().displayImage(mData.get(position),holder.add);

        }else{
            holder.delete.setVisibility(View.VISIBLE);
            holder.add.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //从本地获取图片
            ImageLoader.getInstance().displayImage("file://"+mData.get(position),holder.add);
        }

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack != null){
                    // The entry is read again at tap time, so the choice follows the list as it is
                    // then, not as it was when the cell was bound.
                    if("DEFAULT_IMG_URL".equals(mData.get(position))){
                        callBack.addImage();
                    }else{
                        callBack.preview(position);
                    }
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack != null){
                    // Only the index is reported; removing the entry from the list is left to the
                    // callback.
                    callBack.deleteImage(position);
                }
            }
        });


        return convertView;
    }

    private class ViewHolder{
        ImageView add;
        ImageView delete;
    }
}
