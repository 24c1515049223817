/*
 * Adapts MomentList comment items into list rows, where each item is either a plain comment or a
 * reply that names two people. Tapping a name opens the user's own profile when the id matches the
 * logged-in user, and otherwise opens another user's profile with the id passed as "accid". A long
 * press copies the comment text. A tap on the text asks CircleShareCallBack to delete the comment
 * when the row belongs to the current user, and to reply otherwise. URL taps inside the
 * highlighted text open the link in an external viewer.
 */
package com.weltano.moment.Main.Circle.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.HighLightTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 第二个评论的适配器
 */

public class CommentListAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * The logged-in user's id is read once in the constructor and compared with equals in every
     * tap handler, so it must be non-null, and a change of login after construction is not seen.
     */
    private String uid;
    /**
     * The constructor replaces this empty list with the caller's list, so rows reflect the
     * caller's data.
     */
    private List<MomentList> mData = new ArrayList<>();
    private ViewHolder holder;
    private CircleShareCallBack callBack;

    public CommentListAdapter2(Context context, List<MomentList> mData, CircleShareCallBack callBack) {
        this.context = context;
        this.mData = mData;
        uid = UserMessage.getInstance().GetId();
        this.callBack = callBack;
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
        // Captured as final so each listener acts on the item that was bound when it was attached,
        // not on whatever the row shows later.
        final MomentList m = mData.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_comment2, null);
            holder = new ViewHolder();
            holder.commentName = (TextView) convertView.findViewById(R.id.item_comment_name);
            holder.commentName2 = (TextView) convertView.findViewById(R.id.item_comment_name2);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.item_comment_layout);
            holder.commentContent = (HighLightTextView) convertView.findViewById(R.id.item_comment_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (TextUtils.isEmpty(m.getComment())) {
            holder.commentContent.setText("无");
        } else {
            holder.commentContent.setText(m.getComment());
        }

        // For a reply, commentName shows the replied-to nickname with no colon and commentName2
        // shows the commenter with a colon. For a plain comment, the second-name layout is hidden
        // and commentName shows the commenter.
        if (m.isReplyed()) {
            holder.layout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(m.getReplyedNickName())) {
                holder.commentName.setText("不知道是谁");
            } else {
                holder.commentName.setText(m.getReplyedNickName() + "");
            }
            if (TextUtils.isEmpty(m.getCommentNickName())) {
                holder.commentName2.setText("不知道是谁:");
            } else {
                holder.commentName2.setText(m.getCommentNickName() + ":");
            }
        } else {
            holder.layout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(m.getCommentNickName())) {
                holder.commentName.setText("不知道是谁:");
            } else {
                holder.commentName.setText(m.getCommentNickName() + ":");
            }
        }

        holder.commentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id chosen matches the name shown in this slot: the replied-to user for
                // replies and the commenter for plain comments.
                if (m.isReplyed()) {
                    if (uid.equals(m.getReplyedUserId())) {
                        Intent intent = new Intent(context, MyInformationsActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, OnesInformationActivity3.class);
                        intent.putExtra("accid", m.getReplyedUserId());
                        context.startActivity(intent);
                    }
                } else {
                    if (uid.equals(m.getCommentUserId())) {
                        Intent intent = new Intent(context, MyInformationsActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, OnesInformationActivity3.class);
                        intent.putExtra("accid", m.getCommentUserId());
                        context.startActivity(intent);
                    }
                }
            }
        });
        // commentName2 is only visible for replies, and it always stands for the commenter.
        holder.commentName2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uid.equals(m.getCommentUserId())) {
                    Intent intent = new Intent(context, MyInformationsActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, OnesInformationActivity3.class);
                    intent.putExtra("accid", m.getCommentUserId());
                    context.startActivity(intent);
                }
            }
        });
        holder.commentContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // getSystemService returns the newer content ClipboardManager, which extends this
                // text ClipboardManager, so the cast holds. Returning true consumes the long press
                // so the click handler does not also run.
                ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(m.getComment());
                WarnMessage.ShowMessage(context, "已复制到粘贴板");
                return true;
            }
        });
        holder.commentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ownership is judged by the same id as the first name slot. For example, a reply
                // whose replied-to user id equals uid calls delete with the comment's cid and the
                // position; otherwise reply is called with the position.
                if (!m.isReplyed()) {
                    if (uid.equals(m.getCommentUserId())) {
                        //删除评论
                        callBack.delete(m.getCid(), position);
                    } else {
                        //回复评论
                        callBack.reply(position);
                    }
                } else {
                    if (uid.equals(m.getReplyedUserId())) {
                        //删除评论
                        callBack.delete(m.getCid(), position);
                    } else {
                        //回复评论
                        callBack.reply(position);
                    }
                }
            }
        });
        // Only URL taps do anything: a non-empty URL is parsed and sent in a VIEW intent, while
        // @-mention and topic taps are left empty.
        holder.commentContent.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
            @Override
            public void onUrlClick(String url) {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onAtClick(String at) {

            }

            @Override
            public void onTopicClick(String topic) {

            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView commentName;       //回复人
        TextView commentName2;      //被回复人
        LinearLayout layout;        //回复人与被回复人布局
        HighLightTextView commentContent;    //评论内容
    }

    /**
     * delete receives the comment's cid together with its row position, while reply receives only
     * the position.
     */
    public interface CircleShareCallBack {
        void comment();

        void reply(int p);

        void delete(String cid,int p);
    }
}
