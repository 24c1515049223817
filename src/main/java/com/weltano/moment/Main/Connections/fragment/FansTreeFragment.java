/*
 * Shows the user's fan tree in a pull-to-refresh list, where each row holds an optional left user,
 * an optional right user and a location code, with rows above the user's own row, the own row, and
 * rows below it. Requests go out through RenmaiTreeModel, and every answer comes back in
 * onGotRenmai. That callback ends any pending load and then, depending on which of the above and
 * below lists are non-empty, rebuilds the list, prepends to it, or appends to it or expands a
 * branch. The LoadAction state records what kind of below load was started and which uid was
 * clicked, and setListDataForBellow reads it, so the state must be set before each below request.
 * EventBus keeps the own row in step with profile changes, from registration in onCreateView until
 * unregistration in onDestroy.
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
import com.weltano.moment.Main.Circle.entity.RenmaiTreeListItemEntity;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeResponseEntity;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeResponseUserEntity;
import com.weltano.moment.Main.Circle.model.RenmaiTreeModel;
import com.weltano.moment.Main.Connections.Activity.AddRecommendActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Connections.Activity.SpeedRecommendActivity2;
import com.weltano.moment.Main.Connections.Adapter.FansTreeAdapter;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.CustomProgressDialog;
import com.weltano.moment.View.XListView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener for row widgets, its own list pull listener, and the model's
 * result callback.
 */
public class FansTreeFragment extends Fragment implements
        View.OnClickListener, XListView.IXListViewListener,
        RenmaiTreeModel.IUpRenmaiTreeActivity {

    private static final String TAG = "RenmaiTreeActivity";

    /**
     * Number of above users requested on the combined first load; later above pages use
     * DEFAULT_REQUEST_COUNT_ABOVE.
     */
    private static final int DEFAULT_REQUEST_COUNT_ABOVE_FIRST = 2;
    private static final int DEFAULT_REQUEST_COUNT_ABOVE = 20;
    /**
     * Count sent with the most recent above request; initData and loadAboveAndBellow reset it to
     * the first-load value.
     */
    private int mLastAboveRequestCouont;
    /**
     * Page size sent with every below request made through loadBellow.
     */
    private static final int DEFAULT_REQUEST_COUNT_BELLOW = 20;

    private View view;
    private XListView mListView;
    private CustomProgressDialog mProgressDlg;

    private FansTreeAdapter mAdapter;

    private RenmaiTreeModel mModel;

    private String mMyUid;
    LoadAction mLoadAction;

    /**
     * Shared load state: the two flags keep a second above or below request from starting while
     * one is pending, and bellowLoadingType together with lastBellowLoadClickUid tells
     * setListDataForBellow whether to append rows or to expand the clicked user's branch.
     */
    class LoadAction {
        public static final int LAST_BELLOW_LOAD_CLICK_POSITION_DEFAULT = -1;
        public static final int BELLOW_LOADING_TYPE_PULL = 0x01;
        public static final int BELLOW_LOADING_TYPE_CLICK = 0x02;

        boolean isAboveLoading;
        boolean isBellowLoading;
        String lastBellowLoadClickUid;
        /**
         * Stays 0 until a pull or click sets it; 0 matches neither constant, so the initial load
         * follows the pull path, a plain append.
         */
        int bellowLoadingType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_renmaitree_lay, null);
        //注册EventBus
        EventManager.register(this);

        // initData runs first because loadBellow reads mModel and mLoadAction.
        initData();
        initListView();
        // Initial below load from the user's own uid, made with requestFlagLevel 1 and without
        // touching the in-flight flags.
        loadBellow(mMyUid, 1);

        return view;
    }

    private void initData() {
        mMyUid = UserMessage.getInstance().GetId();
        mModel = new RenmaiTreeModel(getActivity(), this);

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

        // The own entry is built from UserMessage and handed to the adapter, together with the
        // fragment itself.
        RenmaiTreeResponseUserEntity me = new RenmaiTreeResponseUserEntity();
        me.setNickname(UserMessage.getInstance().GetNickName());
        me.setUid(UserMessage.getInstance().GetId());
        me.setAvatar(UserMessage.getInstance().GetImageUrl());
        mAdapter = new FansTreeAdapter(getActivity(), me, this);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A pull-to-refresh starts no request here; it only ends a pending above load, if there is
     * one, and hides the refresh header.
     */
    @Override
    public void onRefresh() {
        stopAboveLoad();
        mListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        Log.i(TAG, "onLoadMore");
        // A further pull while a below load is pending is ignored.
        if (mLoadAction.isBellowLoading) {
            Log.w(TAG, "onLoadMore but is already bellow loading!");
        } else {
            List<RenmaiTreeListItemEntity> list = mAdapter.getList();
            // Continues from the last row, so the list must not be empty. A row with a right user
            // loads below that user with flag 0; otherwise the row's left user is used, with flag
            // 1. A row with neither user simply ends the load-more state.
            RenmaiTreeListItemEntity entity = list.get(list.size() - 1);
            RenmaiTreeResponseUserEntity leftUser, rightUser;
            leftUser = entity.getmLeftUser();
            rightUser = entity.getmRightUser();

            Log.i(TAG, "onLoadMore entity: " + entity + ", leftUser: " + leftUser
                    + ", rightUser: " + rightUser);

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

    @SuppressWarnings("unused")
    private void loadAbove() {
        Log.i(TAG, "loadAbove");
        // Requests DEFAULT_REQUEST_COUNT_ABOVE more users above the top row's left user. When the
        // top row has no left user, it continues from mMyUid only if that row is flagged TJR;
        // otherwise it ends the refresh and shows a no-more-fans toast.
        if (!mLoadAction.isAboveLoading) {
            List<RenmaiTreeListItemEntity> list = mAdapter.getList();
            RenmaiTreeListItemEntity entity = list.get(0);
            RenmaiTreeResponseUserEntity leftUser = entity.getmLeftUser();
            if (leftUser == null) {
                //判断列表首个item是否是推荐人（并且需要判断是否到头）
                if (entity.isTJR()) {
                    mLoadAction.isAboveLoading = true;
                    mLastAboveRequestCouont = DEFAULT_REQUEST_COUNT_ABOVE;
                    mModel.loadAboveRenmai(mMyUid, mLastAboveRequestCouont);
                } else {
                    mListView.stopRefresh();
                    Toast.makeText(getActivity(), "没有更多粉丝", Toast.LENGTH_SHORT).show();
                }
            } else {
                mLoadAction.isAboveLoading = true;
                mLastAboveRequestCouont = DEFAULT_REQUEST_COUNT_ABOVE;
                mModel.loadAboveRenmai(leftUser.getUid(), mLastAboveRequestCouont);
            }
        }
    }

    /**
     * The log line reads bellowLoadingType, so callers set it before calling; the answer arrives
     * later in onGotRenmai.
     */
    private void loadBellow(String uid, int requestFlagLevel) {
        Log.i(TAG, "load uid: " + uid + ", load type: "
                + (mLoadAction.bellowLoadingType == LoadAction.BELLOW_LOADING_TYPE_PULL ? "上滑加载" : "点击加载"));
        mModel.loadBellowRenmai(uid, requestFlagLevel, DEFAULT_REQUEST_COUNT_BELLOW);
    }

    /**
     * Reloads both directions around mMyUid using the small first-load above count; onGotRenmai
     * dismisses the progress dialog.
     */
    private void loadAboveAndBellow() {
        showProgressDlg("加载粉丝信息...");
        mLastAboveRequestCouont = DEFAULT_REQUEST_COUNT_ABOVE_FIRST;
        mModel.loadAboveAndBelowRenmai(mMyUid, mLastAboveRequestCouont, DEFAULT_REQUEST_COUNT_BELLOW);
    }

    //item的location：1为上方，0为自己，2为下方
    private void setListDataForAboveAndBellow(List<RenmaiTreeListItemEntity> list,
                                              List<RenmaiTreeResponseUserEntity> above,
                                              List<RenmaiTreeResponseUserEntity> bellow) {
        // Rebuilds the list from scratch. Reversing above, which changes the caller's list in
        // place, puts its first user last, directly over the own row, and that row is flagged TJR.
        // Example: above [A, B] and bellow [C] give rows B, A(TJR), self, C.
        list.clear();
        Collections.reverse(above);
        int aboveSize = above.size();
        for (int i = 0; i < aboveSize; ++i) {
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

        // The own row is rebuilt from UserMessage rather than taken from the response.
        RenmaiTreeListItemEntity meItemEntity = new RenmaiTreeListItemEntity();
        meItemEntity.setTJR(false);
        meItemEntity.setLocation(0);
        //自己的头像和昵称从UserMessage中获得
        RenmaiTreeResponseUserEntity me = new RenmaiTreeResponseUserEntity();
        me.setAvatar(UserMessage.getInstance().GetImageUrl());
        me.setUid(UserMessage.getInstance().GetId());
        me.setNickname(UserMessage.getInstance().GetNickName());
        meItemEntity.setmLeftUser(me);
        meItemEntity.setmRightUser(null);
        list.add(meItemEntity);

        int bellowSize = bellow.size();
        for (int i = 0; i < bellowSize; ++i) {
            RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
            itemEntity.setLocation(2);
            itemEntity.setmLeftUser(null);
            itemEntity.setmRightUser(bellow.get(i));
            itemEntity.setTJR(false);
            list.add(itemEntity);
        }

        mAdapter.notifyDataSetChanged();
    }

    private void setListDataForAbove(List<RenmaiTreeListItemEntity> list,
                                     List<RenmaiTreeResponseUserEntity> above) {
        // Drops a leading row that has no left user, then inserts each above user at index 0, so
        // later users end up higher. The user inserted while the own row is at the head gets TJR.
        // Example: rows [self] with above [A, B] give B, A(TJR), self, the same order
        // setListDataForAboveAndBellow produces.
        if (list.get(0).getmLeftUser() == null) {
            list.remove(0);
        }

        int size = above.size();
        for (int i = 0; i < size; ++i) {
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

    private void setListDataForBellow(List<RenmaiTreeListItemEntity> list,
                                      List<RenmaiTreeResponseUserEntity> bellow) {
        int bellowSize = bellow.size();
        // A click load replaces everything after the clicked row with the new branch. Rows are
        // popped from the tail and discarded until one holds lastBellowLoadClickUid as its left or
        // right user.
        if (mLoadAction.bellowLoadingType == LoadAction.BELLOW_LOADING_TYPE_CLICK) {
            while (true) {
                //从列表尾部获取元素，找到是mLeftUser还是mRightUser，先判断mLeftUser
                RenmaiTreeListItemEntity removedItemEntity = list.remove(list.size() - 1);
                RenmaiTreeResponseUserEntity removedLeftUser = removedItemEntity.getmLeftUser();
                RenmaiTreeResponseUserEntity removedRightUser = removedItemEntity.getmRightUser();
                if (removedLeftUser != null && removedRightUser != null) {
                    //判断leftUser和rightUser哪一个对应这次点击加载的uid
                    if (mLoadAction.lastBellowLoadClickUid.equals(removedLeftUser.getUid())) {
                        if (removedItemEntity.getLocation() == 0) {
                            list.add(removedItemEntity);
                        }
                        for (int i = 0; i < bellowSize; ++i) {
                            RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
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
                        // Right match: the row keeps its left user, its right slot is cleared, and
                        // the clicked user moves into the left slot of the first new row, beside
                        // its first child. Example: row (L, R) clicked on R with bellow [X, Y]
                        // gives (L, -), (R, X), then a row with Y on the right.
                        removedItemEntity.setmRightUser(null);
                        list.add(removedItemEntity);
                        for (int i = 0; i < bellowSize; ++i) {
                            RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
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
                    // Handled the same way as a left match on a row that holds both users.
                    if (mLoadAction.lastBellowLoadClickUid.equals(removedLeftUser.getUid())) {
                        if (removedItemEntity.getLocation() == 0) {
                            list.add(removedItemEntity);
                        }
                        for (int i = 0; i < bellowSize; ++i) {
                            RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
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
                    //判断是否对应
                    if (mLoadAction.lastBellowLoadClickUid.equals(removedRightUser.getUid())) {
                        RenmaiTreeListItemEntity tmpItemEntity;
                        // The matched right-only row has already been removed. Popping continues
                        // to the nearest row with a left user; that row loses its right user and
                        // is put back ahead of the branch the clicked user now heads.
                        while (true) {
                            tmpItemEntity = list.remove(list.size() - 1);
                            if (tmpItemEntity.getmLeftUser() != null) {
                                break;
                            }
                        }
                        tmpItemEntity.setmRightUser(null);
                        list.add(tmpItemEntity);
                        for (int i = 0; i < bellowSize; ++i) {
                            RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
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
                    // A row with neither user has already been popped, so it is dropped and the
                    // search goes on.
                    Log.e(TAG, "数据紊乱");
                }
            }
        } else {//上滑加载
            // Pull loads and the initial load append each below user as a right-only row.
            for (int i = 0; i < bellowSize; ++i) {
                RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
                itemEntity.setTJR(false);
                itemEntity.setmLeftUser(null);
                itemEntity.setLocation(2);
                itemEntity.setmRightUser(bellow.get(i));
                list.add(itemEntity);
            }
            mAdapter.notifyDataSetChanged();
        }

        if (mLoadAction.isBellowLoading) {
            mLoadAction.isBellowLoading = false;
            if (mLoadAction.bellowLoadingType == LoadAction.BELLOW_LOADING_TYPE_PULL) {
                mListView.stopLoadMore();
            }
        }
    }

    private void stopAboveLoad() {
        // Does nothing when no above load is pending, so it is safe to call from both onRefresh
        // and onGotRenmai.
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

    /**
     * The single result callback for every request. The dialog and both loading states end first,
     * so a failed or empty answer still allows new loads; then the non-empty lists decide the
     * update. Example: an empty above list with bellow [X] goes to setListDataForBellow, which
     * appends or expands according to bellowLoadingType.
     */
    @Override
    public void onGotRenmai(RenmaiTreeResponseEntity entity) {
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
            if (above != null && above.size() > 0 && bellow != null && bellow.size() > 0) {
                setListDataForAboveAndBellow(list, above, bellow);
            } else if (above != null && above.size() > 0) {
                setListDataForAbove(list, above);
            } else if (bellow != null && bellow.size() > 0) {
                setListDataForBellow(list, bellow);
            } else {
                Log.w(TAG, "onGotRenmai 没有获取到数据");
                showToast("没有更多粉丝信息");
            }
        }
    }

    /**
     * A tap on a row above the user opens that user's profile. On the own row or a below row it
     * loads the branch under the left user as a click load. The same error log is written for an
     * unknown location and for a tap while a below load is pending, and in both cases the tap does
     * nothing else.
     */
    private void handleLeftAvatarClickEvent(int position) {
        List<RenmaiTreeListItemEntity> list = mAdapter.getList();
        RenmaiTreeListItemEntity entity = list.get(position);
        int location = entity.getLocation();
        if (location == 1) {
            RenmaiTreeResponseUserEntity user = entity.getmLeftUser();
            Intent to_ones_info = new Intent(getActivity(), OnesInformationActivity3.class);
            to_ones_info.putExtra("accid", user.getUid());
            to_ones_info.putExtra("type", "CHAIN");
            to_ones_info.putExtra("INFO_TYPE", "2");
            startActivity(to_ones_info);
        } else if ((location != 0 && location != 2) || mLoadAction.isBellowLoading) {
            Log.e(TAG, "未知的位置类型");
        } else {
            showProgressDlg("加载粉丝信息");

            // The row must have a left user at this point.
            String uid = entity.getmLeftUser().getUid();

            // State is set before loadBellow so that setListDataForBellow later expands this
            // user's branch.
            mLoadAction.isBellowLoading = true;
            mLoadAction.lastBellowLoadClickUid = uid;
            mLoadAction.bellowLoadingType = LoadAction.BELLOW_LOADING_TYPE_CLICK;

            loadBellow(uid, 1);
        }
    }

    private void handleLeftPlusClickEvent() {
        //添加粉丝的点击事件
        Intent intent = new Intent(getActivity(), AddRecommendActivity.class);
        startActivity(intent);
    }

    /**
     * Tapping the own row opens SpeedRecommendActivity2. Any other row loads the branch under its
     * right user, unless a below load is pending, in which case the tap does nothing.
     */
    private void handleRightLayClickEvent(int position) {
        List<RenmaiTreeListItemEntity> list = mAdapter.getList();
        RenmaiTreeListItemEntity entity = list.get(position);
        RenmaiTreeResponseUserEntity user = entity.getmLeftUser();
        int location = entity.getLocation();
        if (location == 0) {
            //点击自己时跳转到SpeedRecommendActivity2
            Intent intent = new Intent(getActivity(), SpeedRecommendActivity2.class);
            startActivity(intent);
        } else if (!mLoadAction.isBellowLoading) {
            showProgressDlg("加载粉丝信息");

            // The row must have a right user at this point.
            String uid = entity.getmRightUser().getUid();
            mLoadAction.isBellowLoading = true;
            mLoadAction.lastBellowLoadClickUid = uid;
            mLoadAction.bellowLoadingType = LoadAction.BELLOW_LOADING_TYPE_CLICK;

            loadBellow(uid, 1);
        }
    }

    /**
     * Opens the right user's profile with the same extras as a left-avatar tap on an above row.
     */
    private void handleRightAvatarClickEvent(int position) {
        //查看粉丝信息
        Intent intent = new Intent(getActivity(), OnesInformationActivity3.class);
        List<RenmaiTreeListItemEntity> list = mAdapter.getList();
        RenmaiTreeListItemEntity entity = list.get(position);
        RenmaiTreeResponseUserEntity user = entity.getmRightUser();
        intent.putExtra("accid", user.getUid());
        intent.putExtra("type", "CHAIN");
        intent.putExtra("INFO_TYPE", "2");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every clicked view must carry its row position as an Integer tag. The tag is read even
        // for the plus button, which ignores it, and a view with any other id falls through the
        // switch.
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

    public void setProDlgCancelable(boolean flag) {
        // Applies only to a dialog that is already on screen.
        if (!getActivity().isFinishing()) {
            if (mProgressDlg != null && mProgressDlg.isShowing()) {
                mProgressDlg.setCancelable(flag);
            }
        }
    }

    public void showProgressDlg(int resId) {
        showProgressDlg(getString(resId));
    }

    public void showProgressDlg(String message) {
        // The dialog is built once, with the first message, and reused until dismissProgressDlg
        // clears it; a message passed while it exists is ignored. Nothing is shown once the
        // activity is finishing.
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
                // Cancelability is set only when the dialog is about to be shown, not on one that
                // is already visible.
                mProgressDlg.setCancelable(cancel);
                mProgressDlg.show();
            }
        }
    }

    public void dismissProgressDlg() {
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
            // Dropping the reference makes the next show build a new dialog with its own message.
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
        // The dialog is dismissed before super.onDestroy, and unregistration pairs with the
        // EventBus registration in onCreateView.
        dismissProgressDlg();
        super.onDestroy();
        //取消EventBus注册
        EventManager.unregister(this);
    }

    //EventBus主线程监听回调方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        // Only events whose what is 22 are handled. The first own row (location 0) gets a fresh
        // user entity from UserMessage and the list redraws; an adapter that is not yet created or
        // an empty list is skipped.
        switch (event.what) {
            case 22:
                //更新我的头像和昵称
                if (mAdapter == null || mAdapter.getList().isEmpty()) {
                    return;
                }

                RenmaiTreeResponseUserEntity me = new RenmaiTreeResponseUserEntity();
                me.setAvatar(UserMessage.getInstance().GetImageUrl());
                me.setNickname(UserMessage.getInstance().GetNickName());
                me.setUid(UserMessage.getInstance().GetId());

                for (int i = 0; i < mAdapter.getList().size(); i++) {
                    if (mAdapter.getList().get(i).getLocation() == 0) {
                        mAdapter.getList().get(i).setmLeftUser(me);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                break;
        }


    }

}
