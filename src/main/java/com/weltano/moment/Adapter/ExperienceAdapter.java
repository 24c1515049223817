/*
 * Lists WorkAndExperience entries as rows, each with a school title, a summary of dates, major and
 * education, content text, a checkbox and an edit link. Each entry's show and checked flags decide
 * the checkbox's visibility and checked state. A click flips the entry's flag and refreshes the
 * list, so the model holds the selection, not the view. Edit taps go to the hosting activity if it
 * implements EditExperienceCallBack and are dropped otherwise.
 */
package com.weltano.moment.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weltano.moment.Model.WorkAndExperience;
import com.weltano.moment.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExperienceAdapter extends BaseAdapter {

    /**
     * Public and held by reference; code that edits this list must call notifyDataSetChanged so
     * the rows match it.
     */
    public List<WorkAndExperience> mData;
    private Activity activity;
    //按创建时的位置记录每个CheckBox
    private Map<Integer, CheckBox> checkBoxMap = new HashMap<>();
    /**
     * Holds whichever row getView bound last and is reassigned on every call, so it carries no
     * state between rows.
     */
    private ViewHolder holder;

    public ExperienceAdapter(Activity activity, List<WorkAndExperience> data) {
        super();
        this.activity = activity;
        this.mData = data;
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

        //获取当前位置的数据
        WorkAndExperience we = mData.get(position);
        if (convertView == null) {
            //加载布局
            convertView = LayoutInflater.from(activity).inflate(R.layout
                    .item_experience, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id
                    .experience_cb);
            holder.title = (TextView) convertView.findViewById(R.id
                    .experience_title);
            holder.desc = (TextView) convertView.findViewById(R.id
                    .experience_desc);
            holder.content = (TextView) convertView.findViewById(R.id
                    .experience_content);
            holder.edit = (TextView) convertView.findViewById(R.id
                    .experience_edit);

            //将CheckBox放入容器Map中
            checkBoxMap.put(position, holder.checkBox);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //显示或隐藏checkBox
        if (we.isShow()) {
            // Both branches always set the visibility, so a recycled row never keeps the previous
            // row's visibility.
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        //设置checkBox的选中状态
        if (we.isChecked()) {
            // The checked state is reset from the model on every bind for the same reason, because
            // a recycled checkbox keeps its last state.
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        //设置点击事件
        holder.checkBox.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the entry at click time through the captured position and inverts its
                // checked flag. The refresh that follows redraws the checkbox from the model.
                if (mData.get(position).isChecked()) {
                    mData.get(position).setChecked(false);
                } else {
                    mData.get(position).setChecked(true);
                }

                notifyDataSetChanged();
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast happens only after the instanceof check, so a host without the
                // interface never causes a ClassCastException here.
                if (activity instanceof EditExperienceCallBack) {
                    ((EditExperienceCallBack) activity)
                            .EditExperienceCallBack(position);
                }
            }
        });

        holder.title.setText(we.getSchool());
        // Example: begin 2015, end 2019, major Math and education Bachelor give
        // "2015-2019，Math，Bachelor" with full-width commas; a null part appears as the text
        // "null".
        holder.desc.setText(we.getBeginTime() + "-" + we.getEndTime() + "，" +
                we.getMajor() + "，" + we.getEducation());
        holder.content.setText(we.getContent());

        return convertView;
    }

    private class ViewHolder {
        CheckBox checkBox;
        TextView title;
        TextView desc;
        TextView content;
        TextView edit;
    }

    /**
     * pos is the row position captured when the row was bound.
     */
    public interface EditExperienceCallBack {
        void EditExperienceCallBack(int pos);
    }
}
