/*
 * Shows the signed-in user's fan chain as rows in an XListView: users above, the user's own row,
 * then users below. onCreateView sets up the model and adapter, then asks RenmaiTreeModel for both
 * directions at once. The model answers through onGotRenmai, which picks one of three list
 * builders depending on which of the above and below lists are non-empty. Pull-to-refresh extends
 * the chain upward; pull-up and row clicks extend it downward. All builders edit the adapter's own
 * list in place, and LoadAction carries the request state that the request methods set and the
 * builders read back.
 */
package com.weltano.moment.Main.Connections.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Circle.Adapter.RenmaiTreeAdapter;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeListItemEntity;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeResponseEntity;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeResponseUserEntity;
import com.weltano.moment.Main.Circle.model.RenmaiTreeModel;
import com.weltano.moment.Main.Connections.Activity.AddRecommendActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Connections.Activity.SpeedRecommendActivity2;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.CustomProgressDialog;
import com.weltano.moment.View.XListView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is also passed to the adapter as the click listener for every row and to the model
 * as its result callback, so clicks and responses all come back into this class.
 */
public class ChainGraphicFragment2 extends Fragment implements  View.OnClickListener, XListView.IXListViewListener, RenmaiTreeModel.IUpRenmaiTreeActivity{

	private static final String TAG = "RenmaiTreeActivity";
	private static final int DEFAULT_REQUEST_COUNT_ABOVE = 20;
	/**
	 * The first request asks for only 2 users above; every later upward request asks for 20.
	 */
	private static final int DEFAULT_REQUEST_COUNT_ABOVE_FIRST = 2;
	private static final int DEFAULT_REQUEST_COUNT_BELLOW = 20;
	private CustomProgressDialog mProgressDlg;
	private RenmaiTreeModel mModel;
	private RenmaiTreeAdapter mAdapter;
	private XListView mListView;
	private String mMyUid;
	/**
	 * Set before each upward request, but in this class it is only ever passed on to the model.
	 */
	private int mLastAboveRequestCouont;
	LoadAction mLoadAction;
	private View view;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_renmaitree_lay,null);
		EventManager.register(this);
		// initData must run first because loadAboveAndBellow needs mModel, and the response
		// handler needs the adapter built by initListView.
		initData();
		initListView();
		loadAboveAndBellow();
		return view;
	}

	private void initData() {
		mMyUid = UserMessage.getInstance().GetId();
		mModel = new RenmaiTreeModel(getActivity(), this);
		// Both flags start false, and bellowLoadingType stays 0, so a below-only first response is
		// treated like a pull and appended.
		mLoadAction = new LoadAction();
		mLoadAction.isAboveLoading = false;
		mLoadAction.isBellowLoading = false;
		mLastAboveRequestCouont = DEFAULT_REQUEST_COUNT_ABOVE_FIRST;
	}

	private void initListView() {
		mListView = (XListView) view.findViewById(R.id.fragment_renmaitree_listview);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// The adapter gets its own copy of the user's profile for the self row.
		RenmaiTreeResponseUserEntity me = new RenmaiTreeResponseUserEntity();//加入自己
		me.setNickname(UserMessage.getInstance().GetNickName());
		me.setUid(UserMessage.getInstance().GetId());
		me.setAvatar(UserMessage.getInstance().GetImageUrl());
		mAdapter = new RenmaiTreeAdapter(getActivity(), me, this);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}


	@Override
	public void onRefresh() {
		loadAbove();
	}

	/**
	 * Extends the chain downward from the last row. It prefers that row's right user with level
	 * flag 0 and falls back to its left user with flag 1. For example, when the self row (left =
	 * me, right empty) is last, it requests loadBellow(myUid, 1). A row with neither user just
	 * closes the footer.
	 */
	@Override
	public void onLoadMore() {
		Log.i(TAG, "onLoadMore");
		if (mLoadAction.isBellowLoading) {
			Log.w(TAG, "onLoadMore but is already bellow loading!");
		} else {
			List<RenmaiTreeListItemEntity> list = mAdapter.getList();
			RenmaiTreeListItemEntity entity = list.get(list.size() - 1);
			RenmaiTreeResponseUserEntity leftUser = entity.getmLeftUser();
			RenmaiTreeResponseUserEntity rightUser = entity.getmRightUser();
			Log.i(TAG, "onLoadMore entity: " + entity + ", leftUser: " + leftUser + ", rightUser: " + rightUser);
			if (rightUser != null) {
				mLoadAction.isBellowLoading = true;
				mLoadAction.bellowLoadingType = LoadAction.BELLOW_LOADING_TYPE_PULL;
				loadBellow(rightUser.getUid(), 0);
			} else if (leftUser != null) {
				mLoadAction.isBellowLoading = true;
				mLoadAction.bellowLoadingType = LoadAction.BELLOW_LOADING_TYPE_PULL;
				loadBellow(leftUser.getUid(), 1);
			} else {
				mLoadAction.isBellowLoading = false;
				mListView.stopLoadMore();
			}
		}
	}

	/**
	 * Extends the chain upward from the top row. If the top row has a left user, it asks for 20
	 * users above that uid. If it has none, it asks above the user's own uid only when the row is
	 * flagged TJR; otherwise it ends the refresh and shows a no-more toast.
	 */
	private void loadAbove() {
		Log.i(TAG, "loadAbove");
		if (mLoadAction.isAboveLoading) {
			return;
		}
		List<RenmaiTreeListItemEntity> list = mAdapter.getList();
		RenmaiTreeListItemEntity entity = list.get(0);
		RenmaiTreeResponseUserEntity leftUser = entity.getmLeftUser();
		if (leftUser == null) {
			if (entity.isTJR()) {
				mLoadAction.isAboveLoading = true;
				mLastAboveRequestCouont = DEFAULT_REQUEST_COUNT_ABOVE;
				mModel.loadAboveRenmai(mMyUid, mLastAboveRequestCouont);
			} else {
				mListView.stopRefresh();
				Toast.makeText(getActivity(),"没有更多粉丝",Toast.LENGTH_SHORT).show();
			}
		} else {
			mLoadAction.isAboveLoading = true;
			mLastAboveRequestCouont = DEFAULT_REQUEST_COUNT_ABOVE;
			mModel.loadAboveRenmai(leftUser.getUid(), mLastAboveRequestCouont);
		}
	}

	/**
	 * requestFlagLevel is passed through unchanged; the count is always
	 * DEFAULT_REQUEST_COUNT_BELLOW.
	 */
	private void loadBellow(String uid, int requestFlagLevel) {
		Log.i(TAG, "load uid: " + uid + ", load type: " + ((mLoadAction.bellowLoadingType == LoadAction.BELLOW_LOADING_TYPE_PULL) ? "上滑加载" : "点击加载"));
		mModel.loadBellowRenmai(uid, requestFlagLevel, DEFAULT_REQUEST_COUNT_BELLOW);
	}

	/**
	 * No loading flag is set here, so pull and click guards do not block during the first load;
	 * the progress dialog covers it instead.
	 */
	private void loadAboveAndBellow() {
		showProgressDlg("加载粉丝信息...");
		mLastAboveRequestCouont = DEFAULT_REQUEST_COUNT_ABOVE_FIRST;
		mModel.loadAboveAndBelowRenmai(mMyUid, mLastAboveRequestCouont, DEFAULT_REQUEST_COUNT_BELLOW);
	}

	/**
	 * Rebuilds the whole list. Location 1 marks above rows, 0 the self row and 2 below rows.
	 */
	private void setListDataForAboveAndBellow(List<RenmaiTreeListItemEntity> list, List<RenmaiTreeResponseUserEntity> above, List<RenmaiTreeResponseUserEntity> bellow) {
		list.clear();

		// Reverses the response's own list in place. For example, above [A,B,C] becomes rows C, B,
		// A, and A, the row next to the self row, is the one flagged TJR.
		Collections.reverse(above);

		int aboveSize = above.size();
		int i;
		for (i = 0; i < aboveSize; i++) {
			RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
			itemEntity.setLocation(1);
			itemEntity.setmLeftUser(above.get(i));
			itemEntity.setmRightUser(null);
			if (i == aboveSize - 1) {
				itemEntity.setTJR(true);
			} else {
				itemEntity.setTJR(false);
			}
			list.add(itemEntity);
		}

		/* 自己 */
		RenmaiTreeListItemEntity meItemEntity = new RenmaiTreeListItemEntity();
		meItemEntity.setTJR(false);
		meItemEntity.setLocation(0);
		RenmaiTreeResponseUserEntity me = new RenmaiTreeResponseUserEntity();
		me.setAvatar(UserMessage.getInstance().GetImageUrl());
		me.setUid(UserMessage.getInstance().GetId());
		me.setNickname(UserMessage.getInstance().GetNickName());
		meItemEntity.setmLeftUser(me);
		meItemEntity.setmRightUser(null);
		list.add(meItemEntity);

		int bellowSize = bellow.size();
		for (i = 0; i < bellowSize; i++) {//centerUser向下
			RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
			itemEntity.setLocation(2);
			itemEntity.setmLeftUser(null);
			itemEntity.setmRightUser(bellow.get(i));
			itemEntity.setTJR(false);
			list.add(itemEntity);
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Prepends above users one at a time at index 0, so they end up in reverse response order.
	 * Above [X,Y] on top of row A gives [Y, X, A, ...]. TJR is set only on a row inserted while
	 * the self row is still on top, which is the one directly above it.
	 */
	private void setListDataForAbove(List<RenmaiTreeListItemEntity> list, List<RenmaiTreeResponseUserEntity> above) {
		/* remove the top item if it has no left user */
		if (list.get(0).getmLeftUser() == null) {
			list.remove(0);
		}

		int size = above.size();
		for (int i = 0; i < size; i++) {
			RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
			itemEntity.setLocation(1);
			itemEntity.setmLeftUser(above.get(i));
			itemEntity.setmRightUser(null);
			if (list.get(0).getLocation() == 0) {
				itemEntity.setTJR(true);
			} else {
				itemEntity.setTJR(false);
			}
			list.add(0, itemEntity);
		}

		mLoadAction.isAboveLoading = false;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * A pull appends right-only rows. A click cuts the tail back to the clicked user and regrows
	 * it from there. The clicked user becomes the left user of the first new row, so the user
	 * whose children were loaded sits beside the first child.
	 */
	private void setListDataForBellow(List<RenmaiTreeListItemEntity> list, List<RenmaiTreeResponseUserEntity> bellow) {
		int bellowSize = bellow.size();
		if (mLoadAction.bellowLoadingType == LoadAction.BELLOW_LOADING_TYPE_CLICK) {
			RenmaiTreeListItemEntity removedItemEntity;
			RenmaiTreeListItemEntity itemEntity;
			RenmaiTreeListItemEntity tmpItemEntity;
			RenmaiTreeResponseUserEntity removedLeftUser;
			RenmaiTreeResponseUserEntity removedRightUser;
			// Rows are popped from the end until one holds lastBellowLoadClickUid. Only a match
			// leaves the loop, and popped rows that do not match are discarded.
			while (true) {
				removedItemEntity = list.remove(list.size() - 1);
				removedLeftUser = removedItemEntity.getmLeftUser();
				removedRightUser = removedItemEntity.getmRightUser();
				if (removedLeftUser != null && removedRightUser != null) {
					if (mLoadAction.lastBellowLoadClickUid.equals(removedLeftUser.getUid())) {
						/* left user is the someone is clicked */
						if (removedItemEntity.getLocation() == 0) {
							list.add(removedItemEntity);
						}
						for (int i = 0; i < bellowSize; i++) {
							itemEntity = new RenmaiTreeListItemEntity();
							itemEntity.setLocation(2);
							itemEntity.setTJR(false);
							itemEntity.setmRightUser(bellow.get(i));
							if (i == 0 && removedItemEntity.getLocation() != 0) {
								itemEntity.setmLeftUser(removedLeftUser);
							} else {
								itemEntity.setmLeftUser(null);
							}
							list.add(itemEntity);
						}
						mAdapter.notifyDataSetChanged();
						break;
					} else if (mLoadAction.lastBellowLoadClickUid.equals(removedRightUser.getUid())) {
						/* right user is the someone is clicked */
						removedItemEntity.setmRightUser(null);
						list.add(removedItemEntity);
						for (int i = 0; i < bellowSize; i++) {
							itemEntity = new RenmaiTreeListItemEntity();
							itemEntity.setLocation(2);
							itemEntity.setTJR(false);
							itemEntity.setmRightUser(bellow.get(i));
							if (i == 0) {
								itemEntity.setmLeftUser(removedRightUser);
							}
							list.add(itemEntity);
						}
						mAdapter.notifyDataSetChanged();
						break;
					}
				} else if (removedLeftUser != null) {
					if (mLoadAction.lastBellowLoadClickUid.equals(removedLeftUser.getUid())) {
						/* left user is the someone is clicked */
						if (removedItemEntity.getLocation() == 0) {
							list.add(removedItemEntity);
						}
						for (int i = 0; i < bellowSize; i++) {
							itemEntity = new RenmaiTreeListItemEntity();
							itemEntity.setLocation(2);
							itemEntity.setTJR(false);
							itemEntity.setmRightUser(bellow.get(i));
							if (i == 0 && removedItemEntity.getLocation() != 0) {
								itemEntity.setmLeftUser(removedLeftUser);
							}
							list.add(itemEntity);
						}
						mAdapter.notifyDataSetChanged();
						break;
					}
				} else if (removedRightUser != null) {
					if (mLoadAction.lastBellowLoadClickUid.equals(removedRightUser.getUid())) {
						// Pops further back to the nearest row that has a left user and clears its
						// right slot. Trace on [me, (–,U1), (–,U2), (–,U3)] with U2 clicked: U3 is
						// discarded, U2 matches, then U1 and the self row are popped. The self row
						// is put back, giving [me, (U2,b0), (–,b1), …].
						do {
							tmpItemEntity = list.remove(list.size() - 1);
						} while (tmpItemEntity.getmLeftUser() == null);
						tmpItemEntity.setmRightUser(null);
						list.add(tmpItemEntity);
						for (int i = 0; i < bellowSize; i++) {
							itemEntity = new RenmaiTreeListItemEntity();
							itemEntity.setLocation(2);
							itemEntity.setTJR(false);
							itemEntity.setmRightUser(bellow.get(i));
							if (i == 0) {
								itemEntity.setmLeftUser(removedRightUser);
							}
							list.add(itemEntity);
						}
						mAdapter.notifyDataSetChanged();
						break;
					}
				} else {
					Log.e(TAG, "数据紊乱");
				}
			}
		} else {
			for (int i = 0; i < bellowSize; i++) {
				RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
				itemEntity.setTJR(false);
				itemEntity.setmLeftUser(null);
				itemEntity.setLocation(2);
				itemEntity.setmRightUser(bellow.get(i));
				list.add(itemEntity);
			}
			mAdapter.notifyDataSetChanged();
		}

		// onGotRenmai already calls stopBellowLoad before this runs, which clears the flag but
		// leaves bellowLoadingType. That is why the click branch above still sees the type of the
		// request that just finished.
		if (mLoadAction.isBellowLoading) {
			mLoadAction.isBellowLoading = false;
			if (mLoadAction.bellowLoadingType == LoadAction.BELLOW_LOADING_TYPE_PULL) {
				mListView.stopLoadMore();
			}
		}
	}

	private void stopAboveLoad() {
		if (mLoadAction.isAboveLoading) {
			mLoadAction.isAboveLoading = false;
			mListView.stopRefresh();
		}
	}

	private void stopBellowLoad() {
		if (mLoadAction.isBellowLoading) {
			mLoadAction.isBellowLoading = false;
			mListView.stopLoadMore();
		}
	}

	@Override
	public void onGotRenmai(RenmaiTreeResponseEntity entity) {
		// Both spinners and the dialog are closed before the response is checked, so a failed or
		// empty answer still ends any refresh or load-more.
		dismissProgressDlg();
		stopAboveLoad();
		stopBellowLoad();
		if (entity == null) {
			Log.w(TAG, "没有新的粉丝数据");
			showToast("获取粉丝信息失败");
		} else {
			List<RenmaiTreeResponseUserEntity> above = entity.getAbove();
			List<RenmaiTreeResponseUserEntity> bellow = entity.getBellow();
			List<RenmaiTreeListItemEntity> list = mAdapter.getList();
			// A response carrying both lists rebuilds everything, whichever request produced it.
			if ((above != null && above.size() > 0) && (bellow != null && bellow.size() > 0)) {
				setListDataForAboveAndBellow(list, above, bellow);
			} else if (above != null && above.size() > 0) {
				setListDataForAbove(list, above);
			} else if (bellow != null && bellow.size() > 0) {
				setListDataForBellow(list, bellow);
			} else {
				/* 没有任何更新数据 */
				Log.w(TAG, "onGotRenmai 没有获取到数据");
				showToast("没有更多粉丝信息");
			}
		}
	}

	/**
	 * On an above row, the avatar opens that user's profile. On the self row or a below row, it
	 * starts a click-mode downward load from that row's left user. The load is ignored while
	 * another downward load is running.
	 */
	private void handleLeftAvatarClickEvent(int position) {
		List<RenmaiTreeListItemEntity> list = mAdapter.getList();
		RenmaiTreeListItemEntity entity;
		RenmaiTreeResponseUserEntity user;
		int location;
		entity = list.get(position);
		location = entity.getLocation();
		if (location == 1) {
			user = entity.getmLeftUser();
			Intent to_ones_info = new Intent( getActivity(),OnesInformationActivity3.class);
			to_ones_info.putExtra("accid", user.getUid());
			to_ones_info.putExtra("type", "CHAIN");
			to_ones_info.putExtra("INFO_TYPE", "2");
			startActivity(to_ones_info);
		} else if (location == 0 || location == 2) {
			if (mLoadAction.isBellowLoading) {
				Log.e(TAG, "未知的位置类型");
				return;
			}
			showProgressDlg("加载粉丝信息");
			String uid = entity.getmLeftUser().getUid();
			mLoadAction.isBellowLoading = true;
			mLoadAction.lastBellowLoadClickUid = uid;
			mLoadAction.bellowLoadingType = LoadAction.BELLOW_LOADING_TYPE_CLICK;
			loadBellow(uid, 1);
		} else {
			Log.e(TAG, "未知的位置类型");
		}
	}

	private void handleLeftPlusClickEvent() {
		Intent intent=new Intent(getActivity(), AddRecommendActivity.class);
		startActivity(intent);
	}

	/**
	 * On the self row, the right panel opens the recommendation screen. On any other row, it
	 * starts a click-mode downward load from the row's right user, with the same running-load
	 * guard.
	 */
	private void handleRightLayClickEvent(int position) {
		RenmaiTreeListItemEntity entity = mAdapter.getList().get(position);
		RenmaiTreeResponseUserEntity user = entity.getmLeftUser();
		if (entity.getLocation() == 0) {
			Intent intent = new Intent(getActivity(), SpeedRecommendActivity2.class);
			startActivity(intent);
		} else {
			if (mLoadAction.isBellowLoading) {
				return;
			}
			showProgressDlg("加载粉丝信息");
			String uid = entity.getmRightUser().getUid();
			mLoadAction.isBellowLoading = true;
			mLoadAction.lastBellowLoadClickUid = uid;
			mLoadAction.bellowLoadingType = LoadAction.BELLOW_LOADING_TYPE_CLICK;
			loadBellow(uid, 1);
		}
	}

	private void handleRightAvatarClickEvent(int position) {
		Intent to_ones_info = new Intent( getActivity(),OnesInformationActivity3.class);
		to_ones_info.putExtra("accid", mAdapter.getList().get(position).getmRightUser().getUid());
		to_ones_info.putExtra("type", "CHAIN");
		to_ones_info.putExtra("INFO_TYPE", "2");
		startActivity(to_ones_info);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The position comes from the clicked view's tag, so every view that reaches this listener
		// must carry an Integer tag.
		int position = (Integer) v.getTag();
		switch (id) {
			case R.id.item_renmaitree_left_plus:
				Log.i(TAG, "左边添加按钮点击事件");
				handleLeftPlusClickEvent();
				break;
			case R.id.item_renmaitree_left_avatar:
				Log.i(TAG, "左边头像点击事件");
				handleLeftAvatarClickEvent(position);
				break;
			case R.id.item_renmaitree_right_lay:
				Log.i(TAG, "右边容器点击事件");
				handleRightLayClickEvent(position);
				break;
			case R.id.item_renmaitree_right_avatar:
				Log.i(TAG, "右边头像点击事件");
				handleRightAvatarClickEvent(position);
				break;
		}
	}

	/**
	 * Changes only a dialog that is currently showing, and does nothing while the activity is
	 * finishing.
	 */
	public void setProDlgCancelable(boolean flag) {
		if (!getActivity().isFinishing()) {
			if (mProgressDlg != null && mProgressDlg.isShowing()) {
				mProgressDlg.setCancelable(flag);
			}
		}
	}

	public void showProgressDlg(int resId) {
		showProgressDlg(getString(resId));
	}

	/**
	 * The message is used only when the dialog is created. An existing dialog keeps its old text
	 * until dismissProgressDlg clears the field.
	 */
	public void showProgressDlg(String message) {
		if (!getActivity().isFinishing()) {
			if (mProgressDlg == null) {
				mProgressDlg = new CustomProgressDialog(getActivity(), message);
			}
			if (!mProgressDlg.isShowing()) {
				mProgressDlg.show();
			}
		}
	}

	public void showProgressDlg(String message, DialogInterface.OnCancelListener listener) {
		if (!getActivity().isFinishing()) {
			if (mProgressDlg == null) {
				mProgressDlg = new CustomProgressDialog(getActivity(), message);
			}
			if (!mProgressDlg.isShowing()) {
				mProgressDlg.show();
			}
			// The cancel listener is attached even when the dialog was already showing.
			mProgressDlg.setOnCancelListener(listener);
		}
	}

	public void showProgressDlg(String message, boolean cancel) {
		if (!getActivity().isFinishing()) {
			if (mProgressDlg == null) {
				mProgressDlg = new CustomProgressDialog(getActivity(), message);
			}
			if (!mProgressDlg.isShowing()) {
				// Cancelability is applied only when this call actually shows the dialog.
				mProgressDlg.setCancelable(cancel);
				mProgressDlg.show();
			}
		}
	}

	public void dismissProgressDlg() {
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
			// Clearing the field makes the next show build a new dialog with its own message.
			mProgressDlg = null;
		}
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showToast(CharSequence str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The dialog is closed before the fragment is torn down, and the event subscription made
		// in onCreateView is released here.
		dismissProgressDlg();
		super.onDestroy();
		EventManager.unregister(this);
	}


	@Subscribe(threadMode= ThreadMode.MAIN)
	public void onEventMainThread(PostEvent event) {
		// Event 22 copies the current profile from UserMessage into the first location-0 row,
		// keeping the self row in sync; no other event codes are handled.
		switch (event.what) {
			case 22:
				if(mAdapter!=null&&!mAdapter.getList().isEmpty()){
					RenmaiTreeResponseUserEntity me = new RenmaiTreeResponseUserEntity();
					me.setAvatar(UserMessage.getInstance().GetImageUrl());
					me.setNickname(UserMessage.getInstance().GetNickName());
					me.setUid(UserMessage.getInstance().GetId());
					for (int i=0;i<mAdapter.getList().size();i++) {
						if(mAdapter.getList().get(i).getLocation() == 0){
							mAdapter.getList().get(i).setmLeftUser(me);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				break;
		}
	}

	/**
	 * Shared request state. The request paths set it, and onGotRenmai and the list builders read
	 * it to decide how to merge a response.
	 */
	class LoadAction {

		public static final int LAST_BELLOW_LOAD_CLICK_POSITION_DEFAULT = -1;

		public static final int BELLOW_LOADING_TYPE_PULL = 1;
		public static final int BELLOW_LOADING_TYPE_CLICK = 2;

		boolean isAboveLoading;
		boolean isBellowLoading;

		int bellowLoadingType;
		/**
		 * Set only by click loads and compared against row uids in setListDataForBellow.
		 */
		String lastBellowLoadClickUid;

	}

}
