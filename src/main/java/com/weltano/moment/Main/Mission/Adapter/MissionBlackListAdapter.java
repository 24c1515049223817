/*
 * Binds a list of users into rows that show an avatar and a nickname, for a refreshable
 * RecyclerView built on the library's BaseRecyclerAdapter. The base adapter gets holders in two
 * ways: onCreateViewHolder inflates the item layout and looks up its child views, while
 * getViewHolder wraps a view it is handed and leaves the holder's fields null. onBindViewHolder
 * reads the user at the given position from the list passed to the constructor, and tapping an
 * avatar opens a profile screen for that user.
 */
package com.weltano.moment.Main.Mission.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.List;

public class MissionBlackListAdapter extends BaseRecyclerAdapter<MissionBlackListAdapter.MissionBlackListHolder> {

    /**
     * The constructor replaces this empty default with the caller's own list rather than a copy,
     * so the row count follows later changes to that list once the adapter is refreshed.
     */
    private List<UserBean> mData = new ArrayList<>();
    private Context context ;

    public MissionBlackListAdapter(Context context, List<UserBean> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public MissionBlackListHolder getViewHolder(View view) {
        // Passing false skips the child view lookups, so head and name stay null and this holder
        // cannot be bound like an item row.
        return new MissionBlackListHolder(view,false);
    }

    @Override
    public MissionBlackListHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mission_black_list,parent,false);
        return new MissionBlackListHolder(view,true);
    }

    @Override
    public void onBindViewHolder(MissionBlackListHolder holder, int position, boolean isItem) {
        final UserBean userBean = mData.get(position);

        // Avatars are cached in memory and on disk, and the default avatar is shown while loading,
        // when the URL is empty and when loading fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        ImageLoader.getInstance().displayImage(userBean.getAvater(),holder.head,options);

        // A null or empty nickname shows fixed placeholder text instead of a blank name.
        if (TextUtils.isEmpty(userBean.getNickname())) {
            holder.name.setText("未知");
        }else {
            holder.name.setText(userBean.getNickname());
        }
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no uid there is no profile to open, so the tap is ignored; otherwise the
                // uid goes to the profile screen under the "accid" key.
                if (!TextUtils.isEmpty(userBean.getUid())) {
                    Intent intent = new Intent(context, OnesInformationActivity3.class);
                    intent.putExtra("accid", userBean.getUid());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    public class MissionBlackListHolder extends RecyclerView.ViewHolder{

        CircleImageView head ;
        TextView name ;
        LinearLayout layout ;
        /**
         * The flag decides whether child views are looked up; only holders created with true have
         * usable fields.
         */
        public MissionBlackListHolder(View itemView, boolean flag) {
            super(itemView);
            if (flag) {
                head = itemView.findViewById(R.id.item_mission_black_head);
                name = itemView.findViewById(R.id.item_mission_black_name);
                layout = itemView.findViewById(R.id.item_mission_layout);
            }
        }
    }
}
