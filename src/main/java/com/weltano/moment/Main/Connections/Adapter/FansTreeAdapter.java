/*
 * Draws a list-based tree of users: each row entity carries an optional left user, an optional
 * right user, a location and a referrer flag, and setChildViewData picks one of four renderers by
 * which of these are present. The renderers read mList to look at the row before or after, so
 * connector lines join a row to its neighbours, with left lines forming the vertical chain and the
 * right line group forming branches to a right-side user. The list starts with only the current
 * user's row and is swapped wholesale by setList. Taps on avatars, plus icons and the right
 * container all go to one listener, with the row position stored as the view tag.
 */
package com.weltano.moment.Main.Connections.Adapter;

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

public class FansTreeAdapter extends BaseXListViewAdapter {

  private static final String TAG = "RenmaiTreeAdapter";

  private DisplayImageOptions mAvatarOptions;
  private List<RenmaiTreeListItemEntity> mList;
  private View.OnClickListener mItemChildViewClickListener;

  /**
   * The current user becomes the single starting row, at location 0 with only a left user, which
   * setDataForOnlyLeftUser renders as the self row with an invite slot on the right.
   */
  public FansTreeAdapter(Context context, RenmaiTreeResponseUserEntity me,
                         View.OnClickListener itemChildViewClickListener) {
    super(context);
    mList = new ArrayList<>();
    //推荐人节点，未加入列表
    RenmaiTreeListItemEntity tuiJianRenItem = new RenmaiTreeListItemEntity();
    tuiJianRenItem.setLocation(1);
    tuiJianRenItem.setTJR(true);
    tuiJianRenItem.setmLeftUser(null);
    tuiJianRenItem.setmRightUser(null);
    //添加我自己节点
    RenmaiTreeListItemEntity meItem = new RenmaiTreeListItemEntity();
    meItem.setLocation(0);
    meItem.setTJR(false);
    meItem.setmLeftUser(me);
    meItem.setmRightUser(null);
    mList.add(meItem);
    mItemChildViewClickListener = itemChildViewClickListener;
    // One options object is built here and shared by every avatar load: images are cached in
    // memory and on disk, and the default avatar drawable stands in while loading, on failure and
    // for an empty URI.
    mAvatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.nim_avatar_default)
            .showImageOnLoading(R.drawable.nim_avatar_default)
            .showImageOnFail(R.drawable.nim_avatar_default)
            .showImageForEmptyUri(R.drawable.nim_avatar_default)
            .build();
  }

  /**
   * Keeps the caller's list itself rather than a copy, so later changes the caller makes to it
   * show up on the next redraw; getList hands back this same reference.
   */
  public void setList(List<RenmaiTreeListItemEntity> list) {
    mList = list;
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
    // Row ids are just positions, so they change whenever rows are inserted or removed.
    return position;
  }

  @Override
  public int getCount() {
    return mList.size();
  }

  @Override
  protected void setLayoutResource(int position) {
    // Every row uses the same layout whatever its position; the row kind only changes which of its
    // views are shown.
    mLayoutId = R.layout.item_renmaitree_lay;
  }

  @Override
  protected ViewHolder setHolder() {
    return new MyViewHolder();
  }

  private void setDataForBothLeftUserAndRightUser(
          MyViewHolder myViewHolder, int position, RenmaiTreeListItemEntity entity,
          RenmaiTreeResponseUserEntity leftUser, RenmaiTreeResponseUserEntity rightUser) {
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
    // The first row has nothing above it, so its upward connector is hidden; every later row shows
    // it.
    if (position > 0) {
      myViewHolder.leftLine1.setVisibility(View.VISIBLE);
    } else {
      myViewHolder.leftLine1.setVisibility(View.INVISIBLE);
    }
    myViewHolder.leftLine2.setVisibility(View.INVISIBLE);
    myViewHolder.rightLine4.setVisibility(View.INVISIBLE);
    // The right line group links this row's right user down to the next row, so it is removed on
    // the last row; with three rows, position 2 gets GONE.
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
    // The colour is set back to the normal one because the self row paints this same text view in
    // the invite colour, and a reused row would otherwise keep it.
    myViewHolder.rightName.setTextColor(AppApplication.getInstances().getResources().getColor(R.color.color_202121));
    myViewHolder.rightMore.setVisibility(View.VISIBLE);
    myViewHolder.guanxi.setVisibility(View.INVISIBLE);
  }

  private void setDataForOnlyLeftUser(
          MyViewHolder myViewHolder, int position, RenmaiTreeListItemEntity entity,
          RenmaiTreeResponseUserEntity leftUser) {
    myViewHolder.leftContainer.setVisibility(View.VISIBLE);
    myViewHolder.leftAvatar.setVisibility(View.VISIBLE);
    myViewHolder.leftPlus.setVisibility(View.INVISIBLE);
    // Location 0 marks the current user's row: its right side becomes an invite slot with a plus
    // icon instead of a user.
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
      // The branch line is drawn only when the next row hangs off the right side, that is, has no
      // left user; for example position 0 in a two-row list whose row 1 has only a right user gets
      // the line, while a row 1 with a left user hides it.
      if (position < mList.size() - 1 && mList.get(position + 1).getmLeftUser() == null) {
        myViewHolder.rightLine45Lay.setVisibility(View.VISIBLE);
        myViewHolder.rightLine5.setVisibility(View.VISIBLE);
      } else {
        myViewHolder.rightLine45Lay.setVisibility(View.GONE);
      }
    } else {
      // Other left-only rows hide the right side entirely and label the node as the referrer only
      // when the entity's referrer flag is set.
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
    if (position > 0) {
      myViewHolder.leftLine1.setVisibility(View.VISIBLE);
    } else {
      myViewHolder.leftLine1.setVisibility(View.INVISIBLE);
    }
    // The downward left connector is shown only when the next row continues the left-side chain
    // with its own left user; on the last row it is always hidden.
    if (position < mList.size() - 1 && mList.get(position + 1).getmLeftUser() != null) {
      myViewHolder.leftLine2.setVisibility(View.VISIBLE);
    } else {
      myViewHolder.leftLine2.setVisibility(View.INVISIBLE);
    }
  }

  private void setDataForOnlyRightUser(
          MyViewHolder myViewHolder, int position, RenmaiTreeListItemEntity entity,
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

  /**
   * Draws the placeholder node for a missing referrer: a plus icon and the text meaning no
   * referrer, with no upward connector and the downward one that other rows show when the next row
   * has a left user.
   */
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

  private void setChildViewOnClickListener(MyViewHolder myViewHolder, int position) {
    // The same listener is attached to four views and each gets the row position as its tag, boxed
    // to an Integer, so the shared handler can read which row was tapped; tags are set again on
    // every bind so a reused view carries the current position.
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
    // The order of checks matters: a row with both users takes the two-user layout, then
    // left-only, then right-only; the referrer placeholder applies only to an empty row at
    // position 0, and any other empty row is just logged, leaving whatever the views showed
    // before.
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
    setChildViewOnClickListener(myViewHolder, position);
  }

  @Override
  protected void setupChildViews(View convertView, ViewHolder holder, int position) {
    Log.i(TAG, "setupChildViews");
    MyViewHolder myViewHolder = (MyViewHolder) holder;
    // Looks up every child view once and stores it in the holder; setChildViewData relies on these
    // fields, so they must be filled before it runs.
    myViewHolder.leftContainer = convertView.findViewById(R.id.item_renmaitree_left_lay);
    myViewHolder.leftAvatar = (CircleImageView) convertView.findViewById(R.id.item_renmaitree_left_avatar);
    myViewHolder.leftPlus = (ImageView) convertView.findViewById(R.id.item_renmaitree_left_plus);
    myViewHolder.leftLine1 = convertView.findViewById(R.id.item_renmaitree_line1);
    myViewHolder.leftLine2 = convertView.findViewById(R.id.item_renmaitree_line2);
    myViewHolder.leftLine3 = convertView.findViewById(R.id.item_renmaitree_line3);
    myViewHolder.leftName = (TextView) convertView.findViewById(R.id.item_renmaitree_left_name);
    myViewHolder.guanxi = (TextView) convertView.findViewById(R.id.item_renmaitree_guanxi);
    myViewHolder.rightContainer = convertView.findViewById(R.id.item_renmaitree_right_lay);
    myViewHolder.rightLine45Lay = convertView.findViewById(R.id.item_renmaitree_right_line45_lay);
    myViewHolder.rightLine4 = convertView.findViewById(R.id.item_renmaitree_line4);
    myViewHolder.rightLine5 = convertView.findViewById(R.id.item_renmaitree_line5);
    myViewHolder.rightLine6 = convertView.findViewById(R.id.item_renmaitree_line6);
    myViewHolder.rightAvatar = (CircleImageView) convertView.findViewById(R.id.item_renmaitree_right_avatar);
    myViewHolder.rightPlus = (ImageView) convertView.findViewById(R.id.item_renmaitree_right_plus);
    myViewHolder.rightName = (TextView) convertView.findViewById(R.id.item_renmaitree_right_name);
    myViewHolder.rightMore = (ImageView) convertView.findViewById(R.id.item_renmaitree_right_more);
  }

  /**
   * Holds the row's child views so binding does not repeat the lookups; the left views form the
   * main vertical chain, the right views the branch and invite slot.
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
  }
}
