/*
 * Binds a list of MomentList comments to rows, reusing row views through a ViewHolder. Each row
 * shows the comment text. A plain comment shows only the commenter; a reply shows the replied-to
 * user and then the commenter. Empty names and comments get placeholder text.
 */
package com.weltano.moment.Main.Circle.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.R;

import java.util.List;

/**
 * 分享详情页（CircleShareContentActivity）的评论列表：评论人、被回复人和评论内容
 */
public class CommentListAdapter extends BaseAdapter {
    private Context context;
    private List<MomentList> mData;

    public CommentListAdapter(Context context, List<MomentList> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an exception here.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Position doubles as the row id, and getItem returns the MomentList at that position.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; otherwise the holder stored in
        // its tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_comment2, parent, false);
            holder = new ViewHolder();
            holder.commentName = (TextView) convertView.findViewById(R.id.item_comment_name);
            holder.commentName2 = (TextView) convertView.findViewById(R.id.item_comment_name2);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.item_comment_layout);
            holder.commentContent = (TextView) convertView.findViewById(R.id.item_comment_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MomentList m = mData.get(position);
        holder.commentContent.setText(TextUtils.isEmpty(m.getComment()) ? "无" : m.getComment());
        String commenter = TextUtils.isEmpty(m.getCommentNickName()) ? "不知道是谁" : m.getCommentNickName();
        // Both branches set the layout's visibility. Recycled rows keep the state the previous
        // item left, so this must be reset every time.
        if (m.isReplyed()) {
            // 回复：被回复人 + 评论人:
            holder.layout.setVisibility(View.VISIBLE);
            holder.commentName.setText(TextUtils.isEmpty(m.getReplyedNickName()) ? "不知道是谁" : m.getReplyedNickName());
            // The commenter is written with a trailing colon, so a nickname A shows as "A:" just
            // before the comment text.
            holder.commentName2.setText(commenter + ":");
        } else {
            holder.layout.setVisibility(View.GONE);
            // In a plain comment the commenter goes into commentName, the view that holds the
            // replied-to name in a reply.
            holder.commentName.setText(commenter + ":");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView commentName, commentName2, commentContent;
        LinearLayout layout;
    }
}
