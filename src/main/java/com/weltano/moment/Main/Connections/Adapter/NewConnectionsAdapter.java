/*
 * Lists connection requests involving the current user, whose id is read from UserMessage when the
 * adapter is created. For each row, getView picks the description, the accept button's visibility
 * and the status label by comparing that id with the sender and receiver ids, the status code and
 * the type code. The accept button forwards taps through the callback: type "20" goes to
 * acceptRecommend and type "30" goes to acceptInvite, and only when the current user is the
 * receiver and not the sender. The callback can be given in the constructor or replaced later with
 * setNewConnectionsCallBack.
 */
package com.weltano.moment.Main.Connections.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;

import java.util.ArrayList;
import java.util.List;

public class NewConnectionsAdapter extends BaseAdapter{
    private ViewHolder holder;

    /**
     * This may be null; accept taps check for null before using it.
     */
    private NewConnectionsCallBack callBack;//回调
    public interface NewConnectionsCallBack{
        void acceptInvite(int position);
        /**
         * Both methods receive the adapter position, which indexes mData.
         */
        void acceptRecommend(int position);
    }

    private Context context;
    private List<ChainBean> mData=new ArrayList<>();
    /**
     * The id is captured once when the adapter is built, so if the signed-in user changes
     * afterwards, a new adapter is needed to pick it up.
     */
    private String uid=UserMessage.getInstance().GetId();

    public NewConnectionsAdapter(Context context, List<ChainBean> mData,NewConnectionsCallBack callBack) {
        this.context = context;
        this.mData = mData;
        this.callBack=callBack;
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
        final ChainBean cb = mData.get(position);
        // The layout is inflated only for a new row, and its holder is kept in the view tag for
        // reuse on recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_connections, null);
            holder = new ViewHolder();
            holder.head= (HeadImageView) convertView.findViewById(R.id.item_new_connections_head);
            holder.name= (TextView) convertView.findViewById(R.id.item_new_connections_name);
            holder.desc= (TextView) convertView.findViewById(R.id.item_new_connections_desc);
            holder.accept= (TextView) convertView.findViewById(R.id.item_new_connections_accept);
            holder.status= (TextView) convertView.findViewById(R.id.item_new_connections_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The default avatar is shown while loading, for an empty URI and on failure.
        DisplayImageOptions options=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def)).build();

        ImageLoader.getInstance().displayImage(cb.getAvater(),holder.head,options);
        if (TextUtils.isEmpty(cb.getNickname())){
            holder.name.setText("没得名字");
        }else{
            holder.name.setText(cb.getNickname());
        }

        // The listener is attached on every row, even where the accept button ends up hidden. This
        // rebinds position and bean when a row is recycled.
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored if the current id is empty or no callback is set.
                if(!TextUtils.isEmpty(uid)&&callBack!=null){
                    // The tap counts only for the receiver. For example, with sender "A" and
                    // receiver "B", a user with id "B" passes this check and a user with id "A"
                    // does not.
                    if(!uid.equals(cb.getSenderId()) && uid.equals(cb.getReceiverId())){
                        // Types other than "20" and "30" fall through with no callback.
                        if("20".equals(cb.getType())){
                            callBack.acceptRecommend(position);
                        }else if("30".equals(cb.getType())){
                              callBack.acceptInvite(position);
                        }
                    }
                }
            }
        });

        // The branches are tested in order, and the sender tests come first, so a row where the
        // current id equals both sender and receiver takes a sender branch. Every branch sets both
        // the accept and the status visibility so that recycled rows do not keep an earlier state.
        if (uid.equals(cb.getSenderId()) && "10".equals(cb.getStatus()) && "20".equals(cb.getType())) {
            holder.desc.setText("邀请他成为我的粉丝");
            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("等待验证");

        }else if(uid.equals(cb.getSenderId()) && "10".equals(cb.getStatus()) && "30".equals(cb.getType())){
            holder.desc.setText("邀请他成为我的推荐人");
            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("等待验证");

        }else if(uid.equals(cb.getReceiverId()) && "10".equals(cb.getStatus()) && "20".equals(cb.getType())){
            holder.desc.setText("邀请我成为他的粉丝");
            holder.accept.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);

        } else if(uid.equals(cb.getReceiverId()) && "10".equals(cb.getStatus()) && "30".equals(cb.getType())){
            holder.desc.setText("邀请我成为他的推荐人");
            holder.accept.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);

        }else if(uid.equals(cb.getSenderId()) && "20".equals(cb.getStatus()) && "20".equals(cb.getType())){
            holder.desc.setText("邀请他成为我的粉丝");
            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已接受");
        }else if(uid.equals(cb.getSenderId()) && "20".equals(cb.getStatus()) && "30".equals(cb.getType())){
            holder.desc.setText("邀请他成为我的推荐人");
            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已接受");

        }else if(uid.equals(cb.getReceiverId())  && "20".equals(cb.getStatus()) && "20".equals(cb.getType())){
            holder.desc.setText("邀请我成为他的粉丝");
            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已接受");

        }else if(uid.equals(cb.getReceiverId())  && "20".equals(cb.getStatus()) && "30".equals(cb.getType())){
            holder.desc.setText("邀请我成为他的推荐人");
            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已接受");

        }else if(uid.equals(cb.getSenderId()) && "90".equals(cb.getStatus()) && "20".equals(cb.getType())){
            holder.desc.setText("邀请他成为我的粉丝");
            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已过期");

        }else if(uid.equals(cb.getSenderId()) && "90".equals(cb.getStatus())&& "30".equals(cb.getType())){
            holder.desc.setText("邀请他成为我的推荐人");
            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已过期");

        }else if(uid.equals(cb.getReceiverId()) && "90".equals(cb.getStatus()) && "20".equals(cb.getType())){
            holder.desc.setText("邀请我成为他的粉丝");
            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已过期");

        }else if(uid.equals(cb.getReceiverId()) && "90".equals(cb.getStatus()) && "30".equals(cb.getType())){
            holder.desc.setText("邀请我成为他的推荐人");
            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已过期");

        }else {
            holder.desc.setText("已过期");
            holder.accept.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已过期");
        }

        return convertView;
    }
    private class ViewHolder{
        HeadImageView head;
        TextView name;
        TextView desc;
        TextView accept;
        TextView status;
    }

    /**
     * This replaces the callback used by rows bound after the call and by listeners already
     * attached, since they read the field at tap time. Passing null makes accept taps do nothing.
     */
    public void setNewConnectionsCallBack(NewConnectionsCallBack callBack){
        this.callBack=callBack;
    }
}
