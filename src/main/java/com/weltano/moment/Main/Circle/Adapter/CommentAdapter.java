/*
 * Binds MomentList comments into RecyclerView rows that show a nickname followed by a full-width
 * colon and the comment text, using placeholder text when either field is empty. The adapter
 * shares the caller's list and attaches no click handling.
 */
package com.weltano.moment.Main.Circle.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.R;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private Context context;
    private List<MomentList> mData;

    public CommentAdapter(Context context, List<MomentList> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the RecyclerView supplies default layout params for
        // the item root.
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_comment, null);
        CommentViewHolder holder = new CommentViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // The item is fetched from the list for each field. Both text views are set in every
        // branch, so a recycled holder always shows the current item.
        if (TextUtils.isEmpty(mData.get(position).getComment())) {
            holder.content.setText("无");
        } else {
            holder.content.setText(mData.get(position).getComment());
        }
        if (TextUtils.isEmpty(mData.get(position).getNickname())) {
            holder.name.setText("不知道是谁：");
        } else {
            holder.name.setText(mData.get(position).getNickname() + "：");
        }


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Finds the two text views once, when the holder is created, for reuse on every bind.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder{
        TextView name;      //评论的昵称
        TextView content;   //评论的内容

        public CommentViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.item_comment_name);
            content = (TextView) view.findViewById(R.id.item_comment_content);
        }
    }
}
