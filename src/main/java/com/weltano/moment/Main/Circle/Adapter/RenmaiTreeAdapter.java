/*
 * Feeds a list widget with the rows of a two-column tree of users, where each row entity may hold
 * a left user, a right user, both, or neither. setChildViewData picks one of four fill routines by
 * which users are present. Each routine toggles avatars, plus icons, labels and connector lines,
 * and some of those choices depend on the row's position and on the next row, so adjacent rows
 * join visually. The constructor seeds two rows: a user-less placeholder flagged with
 * setTJR(true), then a row with the given user on the left; setList replaces both. Every clickable
 * child view reports to one shared listener, with the row position stored as the view's tag.
 */
package com.weltano.moment.Main.Circle.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Adapter.BaseXListViewAdapter;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeListItemEntity;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeResponseUserEntity;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.List;

public class RenmaiTreeAdapter extends BaseXListViewAdapter {

    /**
     * Log tag used by setupChildViews and by the error branch of setChildViewData.
     */
    private static final String TAG = "RenmaiTreeAdapter";

    /**
     * Rows backing the adapter, indexed by list position. setList swaps the reference, so getList
     * returns the caller's own list rather than a copy, and the list must not be null because
     * getCount calls size on it.
     */
    private List<RenmaiTreeListItemEntity> mList;

    /**
     * One listener shared by the avatars, plus icons and right container of every row; it can
     * recover which row was tapped from the Integer position tag that setChildViewListener code
     * stores on each view.
     */
    private View.OnClickListener mItemChildViewClickListener;

    /**
     * Built once and reused for every avatar load, so all rows share the same caching and
     * default-avatar behaviour.
     */
    private DisplayImageOptions mAvatarOptions;

    public RenmaiTreeAdapter(Context context, RenmaiTreeResponseUserEntity me, View.OnClickListener itemChildViewClickListener) {
        super(context);
        this.mList = new ArrayList<>();

        // Placeholder row with no users. Because both users are null, isTJR is true and it sits at
        // position 0, setChildViewData routes it to setDataForTJR.
        RenmaiTreeListItemEntity tuiJianRenItem = new RenmaiTreeListItemEntity();
        tuiJianRenItem.setLocation(1);
        tuiJianRenItem.setTJR(true);
        tuiJianRenItem.setmLeftUser(null);
        tuiJianRenItem.setmRightUser(null);
        mList.add(tuiJianRenItem);

        // Row for the given user on the left at location 0, which makes setDataForOnlyLeftUser
        // take its "自己" branch. If me is null, this row has no users and no flag, so it falls
        // through to the logged error.
        RenmaiTreeListItemEntity meItem = new RenmaiTreeListItemEntity();
        meItem.setLocation(0);
        meItem.setTJR(false);
        meItem.setmLeftUser(me);
        meItem.setmRightUser(null);
        mList.add(meItem);

        this.mItemChildViewClickListener = itemChildViewClickListener;

        // Uses the same default avatar for an empty URL, while loading and on failure, and caches
        // results in memory and on disk.
        this.mAvatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.nim_avatar_default)//url为空
                .showImageOnLoading(R.drawable.nim_avatar_default)//正在加载
                .showImageOnFail(R.drawable.nim_avatar_default)//加载失败
                .showImageForEmptyUri(R.drawable.nim_avatar_default)
                .build();
    }

    /**
     * Replaces the rows wholesale and refreshes the list, so the constructor's two seeded rows are
     * lost unless the new list contains them.
     */
    public void setList(List<RenmaiTreeListItemEntity> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public List<RenmaiTreeListItemEntity> getList() {
        return mList;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when rows are inserted or removed.
        return position;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    protected void setLayoutResource(int position) {
        mLayoutId = R.layout.item_renmaitree_lay;
    }

    @Override
    protected ViewHolder setHolder() {
        return new MyViewHolder();
    }

    private void setDataForBothLeftUserAndRightUser(MyViewHolder myViewHolder, int position,
                                                    RenmaiTreeListItemEntity entity,
                                                    RenmaiTreeResponseUserEntity leftUser,
                                                    RenmaiTreeResponseUserEntity rightUser) {
        int listSize = mList.size();

        myViewHolder.leftContainer.setVisibility(View.VISIBLE);
        myViewHolder.rightContainer.setVisibility(View.VISIBLE);

        myViewHolder.leftAvatar.setVisibility(View.VISIBLE);
        myViewHolder.leftPlus.setVisibility(View.INVISIBLE);
        String leftUserNickName = leftUser.getNickname();
        if (leftUserNickName == null) {
            leftUserNickName = "";
        }
        myViewHolder.leftName.setText(leftUserNickName);

        if (position > 0) {
            myViewHolder.leftLine1.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.leftLine1.setVisibility(View.INVISIBLE);
        }
        myViewHolder.leftLine2.setVisibility(View.INVISIBLE);

        // Hidden here, whereas rows with only a right user show it, to join the right column
        // upward.
        myViewHolder.rightLine4.setVisibility(View.INVISIBLE);
        if (position < listSize - 1) {
            myViewHolder.rightLine45Lay.setVisibility(View.VISIBLE);
            myViewHolder.rightLine5.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.rightLine45Lay.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(leftUser.getAvatar(), myViewHolder.leftAvatar, mAvatarOptions);

        myViewHolder.rightAvatar.setVisibility(View.VISIBLE);
        myViewHolder.rightPlus.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().displayImage(rightUser.getAvatar(), myViewHolder.rightAvatar, mAvatarOptions);
        String rightNickName = rightUser.getNickname();
        if (rightNickName == null) {
            rightNickName = "";
        }
        myViewHolder.rightName.setText(rightNickName);
        // Resets the name colour to the normal shade, since a reused view may still carry the blue
        // colour set for the location 0 invite prompt.
        myViewHolder.rightName.setTextColor(AppApplication.getInstances().getResources().getColor(R.color.color_202121));
        myViewHolder.rightMore.setVisibility(View.VISIBLE);
        // Rows with two users show no relation label on the left.
        myViewHolder.guanxi.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills a row that has only a left user; the right side either becomes an invite prompt
     * (location 0) or is hidden.
     */
    private void setDataForOnlyLeftUser(MyViewHolder myViewHolder, int position,
                                        RenmaiTreeListItemEntity entity,
                                        RenmaiTreeResponseUserEntity leftUser) {
        myViewHolder.leftContainer.setVisibility(View.VISIBLE);
        myViewHolder.leftAvatar.setVisibility(View.VISIBLE);
        myViewHolder.leftPlus.setVisibility(View.INVISIBLE);

        // For the location 0 row, the label shows "自己", and the right side shows a plus icon and
        // blue "邀请粉丝" text instead of an avatar, with the more arrow removed.
        if (entity.getLocation() == 0) {
            myViewHolder.guanxi.setVisibility(View.VISIBLE);
            myViewHolder.guanxi.setText("自己");
            myViewHolder.rightContainer.setVisibility(View.VISIBLE);
            myViewHolder.rightAvatar.setVisibility(View.INVISIBLE);
            myViewHolder.rightPlus.setVisibility(View.VISIBLE);
            myViewHolder.rightName.setText("邀请粉丝");
            myViewHolder.rightName.setTextColor(AppApplication.getInstances().getResources().getColor(R.color.color_1c84d1));
            myViewHolder.rightMore.setVisibility(View.GONE);
            myViewHolder.rightLine4.setVisibility(View.INVISIBLE);
            if (position < mList.size() - 1 && mList.get(position + 1).getmLeftUser() == null) {
                myViewHolder.rightLine45Lay.setVisibility(View.VISIBLE);
                myViewHolder.rightLine5.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.rightLine45Lay.setVisibility(View.GONE);
            }
        } else {
            // Any other single-left row hides its right side. The "推荐人" label shows only when the
            // entity is flagged with isTJR.
            myViewHolder.rightContainer.setVisibility(View.INVISIBLE);
            if (entity.isTJR()) {
                myViewHolder.guanxi.setVisibility(View.VISIBLE);
                myViewHolder.guanxi.setText("推荐人");
            } else {
                myViewHolder.guanxi.setVisibility(View.INVISIBLE);
            }
            myViewHolder.rightName.setTextColor(AppApplication.getInstances().getResources().getColor(R.color.color_202121));
            myViewHolder.rightMore.setVisibility(View.VISIBLE);
        }

        String nickName = leftUser.getNickname();
        if (nickName == null) {
            nickName = "";
        }
        myViewHolder.leftName.setText(nickName);

        ImageLoader.getInstance().displayImage(leftUser.getAvatar(), myViewHolder.leftAvatar, mAvatarOptions);

        // Same rule as in the two-user case: a top connector appears only on rows after the first.
        if (position > 0) {
            myViewHolder.leftLine1.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.leftLine1.setVisibility(View.INVISIBLE);
        }
        if (position < mList.size() - 1 && mList.get(position + 1).getmLeftUser() != null) {
            myViewHolder.leftLine2.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.leftLine2.setVisibility(View.INVISIBLE);
        }
    }

    private void setDataForOnlyRightUser(MyViewHolder myViewHolder, int position,
                                         RenmaiTreeListItemEntity entity,
                                         RenmaiTreeResponseUserEntity rightUser) {
        myViewHolder.leftContainer.setVisibility(View.INVISIBLE);

        myViewHolder.rightContainer.setVisibility(View.VISIBLE);
        myViewHolder.rightLine4.setVisibility(View.VISIBLE);
        myViewHolder.rightLine45Lay.setVisibility(View.VISIBLE);
        if (position < mList.size() - 1) {
            myViewHolder.rightLine5.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.rightLine5.setVisibility(View.INVISIBLE);
        }
        myViewHolder.rightPlus.setVisibility(View.INVISIBLE);
        myViewHolder.rightAvatar.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(rightUser.getAvatar(), myViewHolder.rightAvatar, mAvatarOptions);
        String rightNickName = rightUser.getNickname();
        if (rightNickName == null) {
            rightNickName = "";
        }
        myViewHolder.rightName.setText(rightNickName);
        myViewHolder.rightName.setTextColor(AppApplication.getInstances().getResources().getColor(R.color.color_202121));
        myViewHolder.rightMore.setVisibility(View.VISIBLE);
    }

    private void setDataForTJR(MyViewHolder myViewHolder) {
        myViewHolder.leftContainer.setVisibility(View.VISIBLE);
        myViewHolder.rightContainer.setVisibility(View.INVISIBLE);

        myViewHolder.leftPlus.setVisibility(View.VISIBLE);
        myViewHolder.leftAvatar.setVisibility(View.INVISIBLE);
        myViewHolder.leftName.setText("无推荐人");
        myViewHolder.guanxi.setVisibility(View.INVISIBLE);

        myViewHolder.leftLine1.setVisibility(View.INVISIBLE);
        myViewHolder.leftLine2.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on every bind because a reused view would otherwise keep the previous row's position
     * tag. Listeners are attached even to views that the fill routine made invisible.
     */
    private void setChildViewOnClickListener(MyViewHolder myViewHolder, int position) {
        myViewHolder.leftAvatar.setOnClickListener(mItemChildViewClickListener);
        myViewHolder.leftAvatar.setTag(position);
        myViewHolder.leftPlus.setOnClickListener(mItemChildViewClickListener);
        myViewHolder.leftPlus.setTag(position);
        myViewHolder.rightContainer.setOnClickListener(mItemChildViewClickListener);
        myViewHolder.rightContainer.setTag(position);
        myViewHolder.rightAvatar.setOnClickListener(mItemChildViewClickListener);
        myViewHolder.rightAvatar.setTag(position);
    }

    @Override
    protected void setChildViewData(ViewHolder holder, int position, Object obj) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        RenmaiTreeListItemEntity entity = (RenmaiTreeListItemEntity) obj;
        RenmaiTreeResponseUserEntity leftUser = entity.getmLeftUser();
        RenmaiTreeResponseUserEntity rightUser = entity.getmRightUser();

        // Checks the two-user case first, so later branches only see rows where at least one user
        // is null.
        if (leftUser != null && rightUser != null) {
            setDataForBothLeftUserAndRightUser(myViewHolder, position, entity, leftUser, rightUser);
        } else if (leftUser != null) {
            setDataForOnlyLeftUser(myViewHolder, position, entity, leftUser);
        } else if (rightUser != null) {
            setDataForOnlyRightUser(myViewHolder, position, entity, rightUser);
        } else if (entity.isTJR() && position == 0) {
            setDataForTJR(myViewHolder);
        } else {
            Log.e(TAG, "item data error: no left user and no right user!!!");
        }

        // Click wiring happens after filling, whatever branch ran, including the error branch.
        setChildViewOnClickListener(myViewHolder, position);
    }

    @Override
    protected void setupChildViews(View convertView, ViewHolder holder, int position) {
        Log.i(TAG, "setupChildViews");
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.leftContainer = convertView.findViewById(R.id.item_renmaitree_left_lay);//左侧层
        myViewHolder.leftAvatar = (CircleImageView) convertView.findViewById(R.id.item_renmaitree_left_avatar);//左侧图片
        myViewHolder.leftPlus = (ImageView) convertView.findViewById(R.id.item_renmaitree_left_plus);//左侧+号
        myViewHolder.leftLine1 = convertView.findViewById(R.id.item_renmaitree_line1);//左1连接线
        myViewHolder.leftLine2 = convertView.findViewById(R.id.item_renmaitree_line2);//左2连接线
        myViewHolder.leftLine3 = convertView.findViewById(R.id.item_renmaitree_line3);//左3连接线
        myViewHolder.leftName = (TextView) convertView.findViewById(R.id.item_renmaitree_left_name);//左侧名称
        myViewHolder.guanxi = (TextView) convertView.findViewById(R.id.item_renmaitree_guanxi);//左侧关系

        myViewHolder.rightContainer = convertView.findViewById(R.id.item_renmaitree_right_lay);//右侧层
        myViewHolder.rightLine45Lay = convertView.findViewById(R.id.item_renmaitree_right_line45_lay);
        myViewHolder.rightLine4 = convertView.findViewById(R.id.item_renmaitree_line4);//右4连接线
        myViewHolder.rightLine5 = convertView.findViewById(R.id.item_renmaitree_line5);//右5连接线
        myViewHolder.rightLine6 = convertView.findViewById(R.id.item_renmaitree_line6);//右6连接线
        myViewHolder.rightAvatar = (CircleImageView) convertView.findViewById(R.id.item_renmaitree_right_avatar);//右侧图片
        myViewHolder.rightPlus = (ImageView) convertView.findViewById(R.id.item_renmaitree_right_plus);//右侧+号
        myViewHolder.rightName = (TextView) convertView.findViewById(R.id.item_renmaitree_right_name);//右侧名称
        myViewHolder.rightMore = (ImageView) convertView.findViewById(R.id.item_renmaitree_right_more);//右侧更多按钮
    }


    /**
     * Holds the child views of one row; fields are assigned in setupChildViews and read by the
     * fill routines.
     */
    class MyViewHolder extends ViewHolder {
        View leftContainer;
        CircleImageView leftAvatar;
        ImageView leftPlus;
        View leftLine1;
        View leftLine2;
        View leftLine3;
        TextView leftName;
        TextView guanxi;

        View rightContainer;
        View rightLine45Lay;
        View rightLine4;
        View rightLine5;
        View rightLine6;
        CircleImageView rightAvatar;
        ImageView rightPlus;
        TextView rightName;
        ImageView rightMore;

        MyViewHolder() {
        }
    }
}
