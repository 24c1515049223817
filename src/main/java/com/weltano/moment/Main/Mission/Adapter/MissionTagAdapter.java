/*
 * Feeds a list of missions to an AdapterView as tags, with one text view per mission. Each call to
 * getView inflates a new row, labels it with the mission name and styles it as selected or
 * unselected from the bean's flag. A tap only reports the row's position to the registered
 * listener. The adapter never changes the selection itself, so the listener has to update the
 * beans and have the view redrawn before the highlight moves.
 */
package com.weltano.moment.Main.Mission.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.R;

import java.util.List;

public class MissionTagAdapter extends BaseAdapter {
    private Context context ;
    private List<MissionBean> mData ;
    private onTagClickListener listener ;

    public MissionTagAdapter(Context context, List<MissionBean> mData) {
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
        // Row ids are simply positions, so an id does not stay with a mission when the list is
        // reordered or changed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MissionBean mb = mData.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.item_mission_type,null);
        TextView tv = view.findViewById(R.id.industry_tv);
        // A null or empty name shows fixed fallback text so the tag is never blank.
        if (TextUtils.isEmpty(mb.getName())) {
            tv.setText("异常数据");
        }else {
            tv.setText(mb.getName());
        }
        // Only the exact string "1" counts as selected and gets white text on a filled background;
        // null or any other value gets dark text on an outlined background.
        if ("1".equals(mb.getTagIsSelected())) {
            tv.setTextColor(context.getResources().getColor(R.color.white));
            tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_corners));
        }else {
            tv.setTextColor(context.getResources().getColor(R.color.color_202121));
            tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_stroke_corners));
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no listener has been set, taps on a tag do nothing.
                if (listener != null) {
                    listener.onTagClick(position);
                }
            }
        });
        return view;
    }

    public void setOnTagClickListener(onTagClickListener listener) {
        this.listener = listener;
    }

    public interface onTagClickListener {
        void onTagClick(int position);
    }
}
