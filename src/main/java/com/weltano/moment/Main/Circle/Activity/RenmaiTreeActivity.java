/*
 * Shows the current user's connection tree as a list: rows with location 1 above (a user in the
 * left column only), one location 0 row for the user, and location 2 rows below (users in the
 * right column). Requests go to RenmaiTreeModel: one combined load at start, an above load on
 * pull-to-refresh, and below loads on pull-up or on a click. Every result returns through
 * onGotRenmai, which picks a setListData method by which lists are non-empty and edits the
 * adapter's list in place. The mLoadAction flags are set before a request and cleared by the
 * handlers, so loads of the same kind do not overlap. bellowLoadingType and lastBellowLoadClickUid
 * must be set before a below request, because the response handler reads them.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Circle.Adapter.RenmaiTreeAdapter;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeListItemEntity;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeResponseEntity;
import com.weltano.moment.Main.Circle.entity.RenmaiTreeResponseUserEntity;
import com.weltano.moment.Main.Circle.model.RenmaiTreeModel;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.XListView;

import java.util.Collections;
import java.util.List;

/**
 * 展示用户人脉树的Activity
 */
public class RenmaiTreeActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, RenmaiTreeModel.IUpRenmaiTreeActivity {
    private static final String TAG = "RenmaiTreeActivity";

    /**
     * Receives the pull-to-refresh and pull-up callbacks through the IXListViewListener set in
     * initListView.
     */
    private XListView mListView;
    /**
     * Its getList() is the list that every setListData method changes directly before it calls
     * notifyDataSetChanged.
     */
    private RenmaiTreeAdapter mAdapter;
    private RenmaiTreeModel mModel;

    /**
     * Read from UserMessage once in initData; used as the anchor uid for the first load and for
     * above loads that start from the user's own row.
     */
    private String mMyUid;

    /**
     * Holds the state of in-flight loads, kept in one object so the response handler can tell
     * which request it is answering.
     */
    class LoadAction {
        public static final int BELLOW_LOADING_TYPE_PULL = 1;

        public static final int BELLOW_LOADING_TYPE_CLICK = 2;

        public static final int LAST_BELLOW_LOAD_CLICK_POSITION_DEFAULT = -1;

        /**
         * While true, loadAbove sends nothing. It is cleared by setListDataForAbove or by an empty
         * or failed response.
         */
        boolean isAboveLoading;

        boolean isBellowLoading;

        /**
         * Uid of the user whose followers were requested by a click; setListDataForBellow pops
         * rows from the end until it finds a row holding this uid.
         */
        String lastBellowLoadClickUid;

        // 记录下加载下方数据的操作类型（上滑或点击）
        int bellowLoadingType;
    }

    // 用以记录下正在进行的加载操作
    LoadAction mLoadAction;

    // 记录下上一次加载的条数
    private int mLastAboveRequestCouont;

    /**
     * Size of the first above request only; pull-to-refresh requests use
     * DEFAULT_REQUEST_COUNT_ABOVE.
     */
    private static final int DEFAULT_REQUEST_COUNT_ABOVE_FIRST = 2;

    private static final int DEFAULT_REQUEST_COUNT_ABOVE = 20;

    private static final int DEFAULT_REQUEST_COUNT_BELLOW = 20;


    /**
     * Order matters: initData creates mModel and mLoadAction, initListView creates the adapter,
     * and only then can the combined load start, since its response uses both.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_renmaitree_lay);

        initData();

        initListView();

        loadAboveAndBellow();
    }

    /**
     * Both loading flags start false so the first refresh or pull-up is allowed.
     */
    private void initData(){
        mMyUid = UserMessage.getInstance().GetId();
        mModel = new RenmaiTreeModel(this , this);
        mLoadAction = new LoadAction();
        mLoadAction.isAboveLoading = false;
        mLoadAction.isBellowLoading = false;
        mLastAboveRequestCouont = DEFAULT_REQUEST_COUNT_ABOVE_FIRST;
    }

    /**
     * Pull-down and pull-up are both enabled; they map to onRefresh and onLoadMore.
     */
    private void initListView() {
        mListView = (XListView) findViewById(R.id.fragment_renmaitree_listview);

        mListView.setXListViewListener(this);

        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);

        // The adapter gets a user entity built from UserMessage to stand for the current user
        // until the first response fills the list.
        RenmaiTreeResponseUserEntity me = new RenmaiTreeResponseUserEntity();
        me.setNickname(UserMessage.getInstance().GetNickName());
        me.setUid(UserMessage.getInstance().GetId());
        me.setAvatar(UserMessage.getInstance().GetImageUrl());
        mAdapter = new RenmaiTreeAdapter(this , me , this);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pull-to-refresh only extends the list upward.
     */
    @Override
    public void onRefresh() {
        loadAbove();

    }

    /**
     * Continues the chain from the last row: it asks for the followers of that row's right user
     * with flag 0, or else of its left user with flag 1.
     */
    @Override
    public void onLoadMore() {
        Log.i(TAG, "onLoadMore");

        if(mLoadAction.isBellowLoading) {
            Log.w(TAG , "onLoadMore but is already bellow loading!");
        }else {
            // Assumes the adapter list is non-empty; get(size - 1) on an empty list throws
            // IndexOutOfBoundsException.
            List<RenmaiTreeListItemEntity> list = mAdapter.getList();

            RenmaiTreeListItemEntity entity = list.get(list.size()-1);

            RenmaiTreeResponseUserEntity leftUser = entity.getmLeftUser();
            RenmaiTreeResponseUserEntity rightUser = entity.getmRightUser();

            Log.i(TAG , "onLoadMore entity: " + entity + ", leftUser: " + leftUser + ", rightUser: " + rightUser );

            // The loading type is set to PULL before the request, so setListDataForBellow appends
            // rows and stopLoadMore is called when the data comes back.
            if(rightUser != null) {
                mLoadAction.isBellowLoading = true;
                mLoadAction.bellowLoadingType = LoadAction.BELLOW_LOADING_TYPE_PULL;
                loadBellow(rightUser.getUid() , 0);

            }else if(leftUser != null) {
                mLoadAction.isBellowLoading = true;
                mLoadAction.bellowLoadingType = LoadAction.BELLOW_LOADING_TYPE_PULL;
                loadBellow(leftUser.getUid() , 1);
            }else {
                // When the last row has no user there is nothing to continue from, so the footer
                // is stopped at once.
                mLoadAction.isBellowLoading = false;
                mListView.stopLoadMore();
            }
        }
    }

    /**
     * Loads 20 more users above the current top row. It is skipped while an above load is running;
     * the flag is cleared in setListDataForAbove.
     */
    private void loadAbove(){
        Log.i(TAG , "loadAbove");
        if(!mLoadAction.isAboveLoading) {
            List<RenmaiTreeListItemEntity> list = mAdapter.getList();

            // Row 0 is the top of the tree; its left user is the uid the next above page is
            // requested for.
            RenmaiTreeListItemEntity entity =list.get(0);
            RenmaiTreeResponseUserEntity leftUser = entity.getmLeftUser();
            // 首先判断上面有没有，要不然后面有也没用
            if(leftUser == null) {
                // A top row with no left user but isTJR set still has the user directly above it,
                // so the request starts from mMyUid. Otherwise the refresh is stopped with a "no
                // more followers" toast.
                if(entity.isTJR()) {
                    mLoadAction.isAboveLoading = true;
                    mLastAboveRequestCouont = DEFAULT_REQUEST_COUNT_ABOVE;
                    mModel.loadAboveRenmai(mMyUid , mLastAboveRequestCouont);
                }else {
                    mListView.stopRefresh();
                    Toast.makeText(RenmaiTreeActivity.this , "没有更多粉丝" , Toast.LENGTH_SHORT).show();
                }
            }else {
                mLoadAction.isAboveLoading = true;
                mLastAboveRequestCouont = DEFAULT_REQUEST_COUNT_ABOVE;
                mModel.loadAboveRenmai(leftUser.getUid() , mLastAboveRequestCouont);
            }
        }
    }

    /**
     * The uid and flag go to the model with a fixed page size of 20. The log reads
     * bellowLoadingType, so callers set it first.
     */
    private void loadBellow(String uid , int requestFlagLevel) {
        Log.i(TAG , "load uid: " + uid + ", load type: " + (mLoadAction.bellowLoadingType == LoadAction.BELLOW_LOADING_TYPE_PULL?"上滑加载":"点击加载"));
        mModel.loadBellowRenmai(uid , requestFlagLevel , DEFAULT_REQUEST_COUNT_BELLOW);
    }

    /**
     * Asks for 2 users above and 20 below the current user in one request, behind a progress
     * dialog that onGotRenmai dismisses.
     */
    private void loadAboveAndBellow(){
        showProgressDlg("加载粉丝信息...");
        mLastAboveRequestCouont = DEFAULT_REQUEST_COUNT_ABOVE_FIRST;
        mModel.loadAboveAndBelowRenmai(mMyUid , mLastAboveRequestCouont, DEFAULT_REQUEST_COUNT_BELLOW);
    }


    /**
     * Rebuilds the whole list. Example: above [A, B, C] is reversed in place to [C, B, A], giving
     * rows C, B, A (location 1, only A has isTJR), then the user's own row, then one location 2
     * row for each user below.
     */
    private void setListDataForAboveAndBellow(List<RenmaiTreeListItemEntity> list , List<RenmaiTreeResponseUserEntity> above , List<RenmaiTreeResponseUserEntity> bellow) {
        list.clear();
        // 由于above和自己对应关系是： 从右到左，从低到高
        Collections.reverse(above);
        // After the reversal the last row in the loop sits directly above the user's row, so only
        // that row gets isTJR true.
        final int aboveSize = above.size();
        for(int i =0 ; i < aboveSize ; i++){
            RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
            itemEntity.setLocation(1);
            itemEntity.setmLeftUser(above.get(i));
            itemEntity.setmRightUser(null);

            if(i == aboveSize - 1) {
                itemEntity.setTJR(true);
            }else {
                itemEntity.setTJR(false);
            }
            list.add(itemEntity);
        }

        // A new row for the current user is built from UserMessage and placed between the above
        // and below sections.
        RenmaiTreeListItemEntity meItemEntity = new RenmaiTreeListItemEntity();
        meItemEntity.setTJR(false);
        meItemEntity.setLocation(0);// 表示左边，也是当前自己用户的位置
        RenmaiTreeResponseUserEntity me = new RenmaiTreeResponseUserEntity();
        me.setAvatar(UserMessage.getInstance().GetImageUrl());
        me.setUid(UserMessage.getInstance().GetId());
        me.setNickname(UserMessage.getInstance().GetNickName());
        meItemEntity.setmLeftUser(me);
        meItemEntity.setmRightUser(null);
        list.add(meItemEntity);

        // Below rows carry their user in the right column with the left column empty.
        final int bellowSize = bellow.size();
        for(int i = 0; i< bellowSize ; i ++) {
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
     * Prepends a page of above users. Example: list [me], above [A, B]: A is inserted with isTJR
     * true because list[0] is the user's row, giving [A, me]; then B is inserted with isTJR false,
     * giving [B, A, me]. No reversal is needed because inserting at index 0 already reverses the
     * order.
     */
    private void setListDataForAbove(List<RenmaiTreeListItemEntity> list , List<RenmaiTreeResponseUserEntity> above) {
        // A top row with no left user is dropped before the new rows are added.
        if(list.get(0).getmLeftUser() == null) {
            list.remove(0);
        }

        final int size = above.size();
        for(int i=0 ; i< size ; i ++) {
            RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
            itemEntity.setLocation(1);
            itemEntity.setmLeftUser(above.get(i));
            itemEntity.setmRightUser(null);
            // The check reads list[0] before the insert, so only the row placed directly above the
            // user's own row gets isTJR true.
            if(list.get(0).getLocation() == 0) {
                itemEntity.setTJR(true);
            }else {
                itemEntity.setTJR(false);
            }
            list.add(0 , itemEntity);
        }
        // Only now can another refresh start a new above load.
        mLoadAction.isAboveLoading = false;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the followers returned by a below load. A PULL load simply appends them. A CLICK load
     * first removes rows from the end until it finds the clicked user, then attaches the new rows
     * there. bellowLoadingType defaults to 0, so a below-only first response takes the append
     * branch.
     */
    private void setListDataForBellow(List<RenmaiTreeListItemEntity> list , List<RenmaiTreeResponseUserEntity> bellow) {

        final int bellowSize = bellow.size();
        if(mLoadAction.bellowLoadingType == LoadAction.BELLOW_LOADING_TYPE_CLICK) {
            // 将归属于点击操作的那个人的原始数据清掉后，加载数据
            while (true) {
                // Popped rows that do not hold the clicked uid are discarded. The loop stops only
                // at a match, so the clicked user must still be in the list.
                RenmaiTreeListItemEntity removedItemEntity = list.remove(list.size() - 1);

                RenmaiTreeResponseUserEntity removedLeftUser = removedItemEntity.getmLeftUser();
                RenmaiTreeResponseUserEntity removedRightUser = removedItemEntity.getmRightUser();
                // A row holding both users matches through either column; the left column is
                // checked first.
                if(removedLeftUser != null && removedRightUser != null) {
                    if(mLoadAction.lastBellowLoadClickUid.equals(removedLeftUser.getUid())) {
                        // The user's own row is put back unchanged. Any other matched left row is
                        // replaced: its left user moves into the first new row, beside the first
                        // follower.
                        if(removedItemEntity.getLocation() == 0) {
                            list.add(removedItemEntity);
                        }
                        for(int i = 0; i < bellowSize; i++) {
                            RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
                            itemEntity.setLocation(2);
                            itemEntity.setTJR(false);
                            itemEntity.setmRightUser(bellow.get(i));
                            // If the removed row was not the user's own row, the first new row
                            // takes over its left user; the other rows leave the left column
                            // empty.
                            if(i == 0 && removedItemEntity.getLocation() != 0) {
                                itemEntity.setmLeftUser(removedLeftUser);
                            }else {
                                itemEntity.setmLeftUser(null);
                            }
                            list.add(itemEntity);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                    // Clicking a right-column user keeps that row with its right column cleared.
                    // The clicked user then moves to the left column of the first new row, so its
                    // followers hang beneath it.
                    if(mLoadAction.lastBellowLoadClickUid.equals(removedRightUser.getUid())) {
                        removedItemEntity.setmRightUser(null);
                        list.add(removedItemEntity);
                        for(int i = 0; i < bellowSize; i++) {
                            RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
                            itemEntity.setLocation(2);
                            itemEntity.setTJR(false);
                            itemEntity.setmRightUser(bellow.get(i));
                            // Only the first appended row gets the clicked user as its left user;
                            // the rest keep their default left value.
                            if(i == 0) {
                                itemEntity.setmLeftUser(removedRightUser);
                            }
                            list.add(itemEntity);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }else if(removedLeftUser != null) {
                    if(mLoadAction.lastBellowLoadClickUid.equals(removedLeftUser.getUid())) {
                        if(removedItemEntity.getLocation() == 0) {
                            list.add(removedItemEntity);
                        }
                        for(int i = 0; i < bellowSize; i++) {
                            RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
                            itemEntity.setLocation(2);
                            itemEntity.setTJR(false);
                            itemEntity.setmRightUser(bellow.get(i));
                            if(i == 0 && removedItemEntity.getLocation() != 0) {
                                itemEntity.setmLeftUser(removedLeftUser);
                            }
                            list.add(itemEntity);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }else if(removedRightUser != null) {
                    // Example: [P(X, Y1), (-, Y2), (-, Y3)], clicked Y2, below [Z1, Z2]: (-, Y3)
                    // is discarded, (-, Y2) matches, popping goes on up to P, which becomes (X,
                    // -), then (Y2, Z1) and (-, Z2) are added, so Y1 and Y3 leave the list.
                    if(mLoadAction.lastBellowLoadClickUid.equals(removedRightUser.getUid())) {
                        // 继续往上删，直到找到左边有用户的那一项
                        do {
                            // Also removes the right-only rows above the match, up to and
                            // including the nearest row that has a left user; that row is put back
                            // with its right user cleared.
                            removedItemEntity = list.remove(list.size() - 1);
                        }while (removedItemEntity.getmLeftUser() == null);

                        removedItemEntity.setmRightUser(null);
                        list.add(removedItemEntity);
                        for(int i = 0; i < bellowSize ; i++) {
                            RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
                            itemEntity.setLocation(2);
                            itemEntity.setTJR(false);
                            itemEntity.setmRightUser(bellow.get(i));
                            if(i == 0) {
                                itemEntity.setmLeftUser(removedRightUser);
                            }
                            list.add(itemEntity);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }else {
                    // A row with neither user is logged and dropped, and the search keeps popping.
                    Log.e(TAG , "数据紊乱");
                }
            }
        }else {
            // PULL, or no type set: rows are appended after the current last row.
            for(int i = 0 ; i < bellowSize ; i++) {
                RenmaiTreeListItemEntity itemEntity = new RenmaiTreeListItemEntity();
                itemEntity.setTJR(false);
                itemEntity.setmLeftUser(null);
                itemEntity.setLocation(2);
                itemEntity.setmRightUser(bellow.get(i));
                list.add(itemEntity);
            }
            mAdapter.notifyDataSetChanged();
        }

        // Clears the below flag for both load types; only a pull-up has a footer spinner to stop.
        if(mLoadAction.isBellowLoading) {
            mLoadAction.isBellowLoading = false;
            if(mLoadAction.bellowLoadingType == LoadAction.BELLOW_LOADING_TYPE_PULL) {
                mListView.stopLoadMore();
            }
        }
    }

    /**
     * Called by the model for every request type. The dialog, refresh header and load-more footer
     * are stopped first, whatever the result.
     */
    @Override
    public void onGotRenmai(RenmaiTreeResponseEntity entity) {
        dismissProgressDlg();
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // A null entity is treated as a failure: both loading flags are cleared so the user can
        // retry.
        if(entity == null) {
            Log.w(TAG, "没有新的粉丝数据");
            mLoadAction.isAboveLoading = false;
            mLoadAction.isBellowLoading = false;
            showToast("获取粉丝信息失败");
        }else {  // 对数据进行处理
            List<RenmaiTreeResponseUserEntity> above = entity.getAbove();
            List<RenmaiTreeResponseUserEntity> bellow = entity.getBellow();

            List<RenmaiTreeListItemEntity> list = mAdapter.getList();
            // The branch is picked by the response, not by the request. A response with both lists
            // non-empty rebuilds everything; otherwise a non-empty above list wins over the below
            // list.
            if(above != null && above.size() > 0 && bellow != null && bellow.size() > 0) {
                setListDataForAboveAndBellow(list , above , bellow);
            }else if(above != null && above.size() > 0){
                // 如果上面有数据，更新上边的数据即可
                setListDataForAbove(list , above);
            }else if(bellow!=null && bellow.size()> 0){
                // 如果下面有数据，按照加载方式更新下面的数据
                setListDataForBellow(list , bellow);
            }else {
                Log.w(TAG , "onGotRenmai 没有获取到数据");
                mLoadAction.isAboveLoading = false;
                mLoadAction.isBellowLoading = false;
                showToast("没有更多粉丝信息");
            }
        }
    }

    /**
     * Clicking the left avatar opens a detail toast for rows above the user. On the user's own row
     * or a below row it requests that left user's followers as a CLICK load, unless a below load
     * is already running.
     */
    private void handleLeftAvatarClickEvent(int position) {
        List<RenmaiTreeListItemEntity> list = mAdapter.getList();
        RenmaiTreeListItemEntity entity = list.get(position);
        int location = entity.getLocation();
        if(location == 1) {
            RenmaiTreeResponseUserEntity user = entity.getmLeftUser();
            Toast.makeText(this , "去看" + user.getNickname() + "的详情" ,Toast.LENGTH_SHORT ).show();

        }else if((location != 0 && location != 2) || mLoadAction.isBellowLoading){
            // Apart from location values other than 0, 1 and 2, this branch also absorbs clicks
            // made while a below load is running.
            Log.e(TAG , "未知的位置类型");
        }else {
            showProgressDlg("加载粉丝信息");
            Toast.makeText(this ,"重新加载我下面的粉丝" , Toast.LENGTH_SHORT).show();
            // uid is stored in lastBellowLoadClickUid before the request, because
            // setListDataForBellow searches the list for it when the response arrives.
            String uid = entity.getmLeftUser().getUid();
            mLoadAction.isBellowLoading = true;
            mLoadAction.lastBellowLoadClickUid = uid;
            mLoadAction.bellowLoadingType = LoadAction.BELLOW_LOADING_TYPE_CLICK;
            loadBellow(uid , 1);
        }
    }

    private void handleLeftPlusClickEvent(){
        Toast.makeText(this ,"去添加推荐吧" ,Toast.LENGTH_SHORT).show();

    }

    /**
     * Clicking the right area of the user's own row shows an invite prompt; on any other row it
     * requests the right user's followers as a CLICK load, with flag 1.
     */
    private void handleRightLayClickEvent(int position) {
        RenmaiTreeListItemEntity entity = mAdapter.getList().get(position);
        entity.getmLeftUser();
        int location = entity.getLocation();
        // Location 0 is the user's own row.
        if(location == 0) {
            Toast.makeText(this ,"去邀请新粉丝" ,Toast.LENGTH_SHORT).show();
        }else{
            // While a below load is running the click is ignored silently, with no log.
            if(!mLoadAction.isBellowLoading) {
                Toast.makeText(this ,"去加载" + entity.getmRightUser().getNickname() + "的粉丝" ,Toast.LENGTH_SHORT).show();
                showProgressDlg("加载粉丝信息");
                String uid = entity.getmRightUser().getUid();
                mLoadAction.isBellowLoading = true;
                mLoadAction.lastBellowLoadClickUid = uid;
                mLoadAction.bellowLoadingType = LoadAction.BELLOW_LOADING_TYPE_CLICK;
                loadBellow(uid , 1);
            }
        }
    }

    private void handleRightAvatarClickEvent(int position){
        RenmaiTreeListItemEntity entity = mAdapter.getList().get(position);
        RenmaiTreeResponseUserEntity rightUser = entity.getmRightUser();
        Toast.makeText(this ,"去看" + rightUser.getNickname() + "的详情" ,Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches the adapter's child-view clicks by view id; each handler gets the row index from
     * the view's tag.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag must be an Integer row position; an unboxing of a null tag or a non-Integer tag
        // fails before the switch runs.
        int position = (Integer) v.getTag();
        switch (id) {
            case R.id.item_renmaitree_left_plus:
                Log.i(TAG , "左边添加按钮点击事件");
                handleLeftPlusClickEvent();
                break;
            case R.id.item_renmaitree_left_avatar:
                Log.i(TAG , "左边头像点击事件");
                handleLeftAvatarClickEvent(position);
                break;
            case R.id.item_renmaitree_right_lay:
                Log.i(TAG , "右边容器点击事件");
                handleRightLayClickEvent(position);
                break;
            case R.id.item_renmaitree_right_avatar:
                Log.i(TAG , "右边头像点击事件");
                handleRightAvatarClickEvent(position);
                break;
            default:
                break;
        }
    }
}
