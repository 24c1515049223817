/*
 * Shows a paged, swipeable list of blacklisted users. The activity requests pages from
 * MissionBlackListController, and the controller reports back through the listener callbacks
 * below, which rewrite mData and settle the refresh layout. Pull-to-refresh and load-more post
 * messages 1 and 2 to a Handler, which makes the controller call. Load-more uses the blackId of
 * the last loaded row as the paging cursor. A right-swipe menu removes a user after a confirmation
 * dialog, and tapping a row opens that user's profile screen by uid.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Mission.Adapter.MissionBlackListAdapter;
import com.weltano.moment.Main.Mission.Controller.MissionBlackListController;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own row-click listener and its own controller listener, since initListener
 * passes this to setSwipeItemClickListener and setMissionBlackListListener.
 */
public class MissionBlackListActivity extends AppCompatActivity implements SwipeItemClickListener,
        View.OnClickListener,
        MissionBlackListController.MissionBlackListListener{

    private TextView mTvTitle;
    private SmartRefreshLayout smartRefreshLayout;
    private SwipeMenuRecyclerView mRecyclerView;//任务黑名单列表
    private MissionBlackListAdapter mAdapter;
    /**
     * The adapter is built on this same list instance, so callbacks change it in place and then
     * notify the adapter. Reassigning the field would leave the adapter showing a stale list.
     */
    private List<UserBean> mData = new ArrayList<>();
    private MissionBlackListController controller = new MissionBlackListController();
    /**
     * Page size for both first-page and load-more requests. A reply shorter than this marks the
     * end of the list: for example, 13 rows returned with size 20 calls setLoadmoreFinished(true).
     */
    private int size = 20;
    /**
     * The dialog is shown at startup and before each removal, and it is dismissed at the start of
     * every controller callback.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_black_list);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initViews must run first because initListener uses the views it looks up and the
        // loadingDialog it creates.
        initViews();
        initListener();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this, "努力加载中");
        // The dialog stays visible until the first callback from the initial load started in
        // initListener.
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("任务黑名单");
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
    }

    private void initListener() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.french_gray)));
        mAdapter = new MissionBlackListAdapter(this, mData);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setSwipeItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        smartRefreshLayout.setHeaderHeight(60);
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        smartRefreshLayout.setFooterHeight(60);
        // Neither listener calls the controller directly. Each posts a message that handleMessage
        // dispatches later on the handler's thread.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                handler.sendEmptyMessage(1);
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                handler.sendEmptyMessage(2);
            }
        });
        controller.setMissionBlackListListener(this);
        // The first page is requested with the same arguments as a pull-to-refresh in
        // handleMessage case 1.
        controller.loadMissionBlackList(this, "", size);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * controller calls below run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://刷新
                    controller.loadMissionBlackList(MissionBlackListActivity.this, "",size);
                    break;
                case 2://加载更多
                    // With no rows there is no last blackId to page from, so load-more ends at
                    // once and stays disabled until a refresh re-enables it.
                    if (mData.isEmpty()){
                        smartRefreshLayout.finishLoadmore();
                        smartRefreshLayout.setLoadmoreFinished(true);
                    }else{
                        // The cursor is the blackId of the last loaded row. For example, with 40
                        // rows loaded it reads mData.get(39).getBlackId().
                        controller.loadMoreMissionBlackList(MissionBlackListActivity.this,mData.get(mData.size()-1).getBlackId(),size);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Each menu item is a fixed width from a dimension resource and as tall as the row.
            int width = getResources().getDimensionPixelSize(R.dimen.dimen_100);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(MissionBlackListActivity.this)
                    .setBackground(R.color.color_de3121)
                    .setText("移除黑名单") // 文字。
                    .setTextColor(Color.WHITE) // 文字颜色。
                    .setTextSize(16) // 文字大小。
                    .setWidth(width)
                    .setHeight(height);

            // Only the right-side menu gets an item, so only one swipe direction reveals a button,
            // and the click listener acts only on direction -1.
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            // The position is final so the dialog's confirm listener can capture it.
            final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            if (direction == -1){ // 右侧菜单
                // The row's user is captured before the dialog opens, so the confirm action uses
                // this row's uid.
                final UserBean  user = mData.get(adapterPosition);
                AlertDialog.Builder builder = new AlertDialog.Builder(MissionBlackListActivity.this);
                builder.setTitle("温馨提示!");
                builder.setMessage("是否要将他移除黑名单?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingDialog.show();
                        // The adapter position travels through the controller and comes back to
                        // OnRemoveBlackListSuccess, which removes that index from mData.
                        controller.removeBlackList(MissionBlackListActivity.this, adapterPosition, user.getUid());
                    }
                });
                builder.create();
                builder.show();
            }
        }
    };

    @Override
    public void OnLoadMissionBlackListSuccess(List<UserBean> blackList) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        if (blackList != null && !blackList.isEmpty()){
            smartRefreshLayout.finishRefresh();
            // A full page means more rows may exist, so load-more is re-enabled. A short page
            // disables it.
            if (blackList.size() < size){
                smartRefreshLayout.setLoadmoreFinished(true);
            }else{
                smartRefreshLayout.setLoadmoreFinished(false);
            }
            mData.clear();
            mData.addAll(blackList);
            mAdapter.notifyDataSetChanged();
        }else{
            smartRefreshLayout.finishRefresh();
            mData.clear();
            mAdapter.notifyDataSetChanged();
            WarnMessage.ShowMessage(this, "暂无黑名单数据");
        }
    }

    @Override
    public void OnLoadMoreMissionBlackListSuccess(List<UserBean> blackList) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        if (blackList != null && !blackList.isEmpty()) {
            smartRefreshLayout.finishLoadmore();
            if (blackList.size() < size){
                smartRefreshLayout.setLoadmoreFinished(true);
            }else{
                smartRefreshLayout.setLoadmoreFinished(false);
            }
            mData.addAll(blackList);
            mAdapter.notifyDataSetChanged();
        } else {
            // An empty follow-up page ends paging, and the rows already shown are kept.
            smartRefreshLayout.finishLoadmore();
            smartRefreshLayout.setLoadmoreFinished(true);
            WarnMessage.ShowMessage(this, "暂无黑名单数据");
        }
    }

    @Override
    public void OnLoadMissionBlackListFailed(String err_msg) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // One failure callback serves both refresh and load-more, so both indicators are finished,
        // since either may be running.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
        WarnMessage.ShowMessage(this, err_msg);
    }

    @Override
    public void OnLoadMissionBlackListEmpty(String empty_msg) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // Rows are cleared only when the empty result arrives during a pull-to-refresh. An empty
        // result during load-more leaves the current rows in place.
        if (smartRefreshLayout.isRefreshing()) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
        WarnMessage.ShowMessage(this, empty_msg);
    }

    @Override
    public void OnRemoveBlackListSuccess(int position) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // Removes the row at the index returned by the controller, then redraws the whole list.
        mData.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnRemoveBlackListFailed(String err_msg) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(this, err_msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // The click position indexes mData directly, because the adapter was built on this list.
        UserBean userBean = mData.get(position);
        // A row with an empty or null uid opens nothing.
        if(!TextUtils.isEmpty(userBean.getUid())){
            Intent intent = new Intent(MissionBlackListActivity.this, OnesInformationActivity3.class);
            // The profile screen receives the uid under the extra key "accid".
            intent.putExtra("accid",userBean.getUid());
            startActivity(intent);
        }
    }
}
