/*
 * Runs a keyword search over missions: the search button loads the first page, pull-to-refresh
 * reloads it, and pull-up asks for the next page. Pull gestures post message codes 1 and 2 to a
 * main-thread Handler, which calls SearchMissionController. The controller answers through the
 * listener callbacks here, which fill the shared mData list, close the refresh and load-more
 * animations and dismiss the loading dialog. Tapping a row picks a detail screen from the
 * mission's publisher, status, accept state, remaining count and forbid flag.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Main.Mission.Adapter.SearchMissionAdapter;
import com.weltano.moment.Main.Mission.Controller.SearchMissionController;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchMissionActivity extends AppCompatActivity implements View.OnClickListener, SearchMissionController.SearchMissionControllerListener {

    private TextView mTvTitle;
    private EditText mEtContent;
    /**
     * Results come back asynchronously through the SearchMissionControllerListener callbacks
     * registered in initListener, not as return values.
     */
    private SearchMissionController controller = new SearchMissionController();
    private LoadingDialog loadingDialog;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView mTvStartSearch;
    private LinearLayout refreshLayoutContainer;
    private SearchMissionAdapter mAdapter;
    /**
     * Page size sent with each request, and also the threshold for deciding whether more pages
     * exist: a page shorter than this turns load-more off.
     */
    private int size = 10;
    /**
     * Backing list given to the adapter; it is only changed in place (clear, addAll) and each
     * change is followed by notifyDataSetChanged.
     */
    private List<MissionBean> mData = new ArrayList<>();
    /**
     * Fixed when a search or refresh starts; load-more reuses it, so paging follows the last
     * submitted query even if the box text has changed since.
     */
    private String searchContent = ""; //搜索的内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mission);
        getSupportActionBar().hide();
        // Order matters: initViews finds the views, initListener creates mAdapter, and
        // initItemClick needs that adapter to already exist.
        initViews();
        initListener();
        initItemClick();
    }

    //获取组件
    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mEtContent = (EditText) findViewById(R.id.input_content);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTvStartSearch = (TextView) findViewById(R.id.start_search);
        refreshLayoutContainer = (LinearLayout) findViewById(R.id.refreshLayout_container);
        mTvTitle.setText("任务搜索");


        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setHeaderHeight(60);
        //设置 Footer 为 经典样式
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setFooterHeight(60);

    }

    private void initListener() {
        mTvStartSearch.setOnClickListener(this);
        controller.setSearchMissionControllerListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchMissionAdapter(this, mData);
        recyclerView.setAdapter(mAdapter);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                /**
                 * 监听edit进行搜索的操作
                 */
                if (TextUtils.isEmpty(charSequence.toString().trim())) {  //当搜索框为空的时候，隐藏掉下面的RecyclerView
                    refreshLayoutContainer.setVisibility(View.GONE);
                    // Emptying the box also empties the results, so a later load-more sees an
                    // empty list and stops at once instead of paging.
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                } else {  //显示掉下面的RecyclerView
                    // Non-empty text only reveals the list container; no request is sent until the
                    // search button or a pull gesture.
                    refreshLayoutContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Both pull gestures are turned into handler messages (1 for refresh, 2 for load
                // more) and run later on the main thread.
                handler.sendEmptyMessage(1);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                handler.sendEmptyMessage(2);
            }
        });

    }

    //列表条目点击事件的处理
    private void initItemClick() {
        mAdapter.setOnItemClickListener(new SearchMissionAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position, MissionBean missionBean) {
                // A row whose publisher id is empty does nothing when tapped.
                if (!TextUtils.isEmpty(missionBean.getPubUid())) {
                    // Missions the current user published always open the published-mission detail
                    // screen, whatever their status or accept state.
                    if (UserMessage.getInstance().GetId().equals(missionBean.getPubUid())) {  //进入已发布任务的详情
                        Intent intent = new Intent(SearchMissionActivity.this, AlreadyPublishMissionContentActivity.class);
                        intent.putExtra("missionNo", mData.get(position).getMissionNo());
                        intent.putExtra("position", position);
                        startActivity(intent);
                    } else { //跳转到普通任务的任务详情信息
                        // For other users' missions, status "3" with accept state "0" and a
                        // positive remaining count can lead to the accept screen. Example: status
                        // "3", isAccept "0", left "5", isForbid "1" opens MissionInfoActivity. Any
                        // other status opens the read-only detail screen.
                        if ("2".equals(missionBean.getStatus())) {  //任务已经失效
                            Intent intent = new Intent(SearchMissionActivity.this, AlreadyPublishMissionContentActivity.class);
                            intent.putExtra("missionNo", mData.get(position).getMissionNo());
                            intent.putExtra("position", position);
                            startActivity(intent);
                        } else if ("3".equals(missionBean.getStatus())) { //任务通过了审核，已发布
                            if ("0".equals(missionBean.getIsAccept())) { // 未接受
                                int leftNum = 0;
                                try {
                                    // A missing or non-numeric remaining count leaves leftNum at
                                    // 0, so the mission is treated as having none left.
                                    leftNum = Integer.parseInt(missionBean.getLeft()); //任务剩余的数量
                                } catch (Exception e) {
                                }
                                if (leftNum <= 0) {
                                    Intent intent = new Intent(SearchMissionActivity.this, AlreadyPublishMissionContentActivity.class);
                                    intent.putExtra("missionNo", mData.get(position).getMissionNo());
                                    intent.putExtra("position", position);
                                    startActivity(intent);
                                } else { // 任务剩余的数量还有大于0的时候
                                    // Only "0" (shows a warning) and "1" (opens the accept screen)
                                    // are handled; any other forbid value leaves the tap with no
                                    // effect.
                                    if ("0".equals(mData.get(position).getIsForbid())) { //被禁止接受此用户的任务
                                        WarnMessage.ShowMessage(SearchMissionActivity.this, "您已经被禁止接受此用户的任务");
                                    } else if ("1".equals(mData.get(position).getIsForbid())) {  //允许接受，则跳转到接受任务的详情界面
                                        Intent intent = new Intent(SearchMissionActivity.this, MissionInfoActivity.class);
                                        intent.putExtra("missionNo", mData.get(position).getMissionNo());
                                        intent.putExtra("position", position);
                                        startActivity(intent);
                                    }
                                }
                            } else if ("1".equals(missionBean.getIsAccept())) { //是待处理,则跳转到待处理任务界面
                                Intent intent = new Intent(SearchMissionActivity.this, UntreatedMissionActivity.class);
                                Bundle bundle = new Bundle();
                                // The state-specific screens receive the whole serialized bean
                                // plus its list position in a Bundle, while the detail screens
                                // receive only missionNo and position.
                                bundle.putSerializable("missionInfo", mData.get(position));
                                bundle.putInt("position",position);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if ("2".equals(missionBean.getIsAccept()) || "3".equals(missionBean.getIsAccept())) { //审核中，或者审核成功
                                Intent intent = new Intent(SearchMissionActivity.this, AduitingOrSuccessMissionActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("missionInfo", mData.get(position));
                                bundle.putInt("position",position);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if ("4".equals(missionBean.getIsAccept())) {//审核失败
                                Intent intent = new Intent(SearchMissionActivity.this, AduitMissionFailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("missionInfo", mData.get(position));
                                bundle.putInt("position",position);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if ("5".equals(missionBean.getIsAccept())) {//取消接受
                                Intent intent = new Intent(SearchMissionActivity.this, AlreadyPublishMissionContentActivity.class);
                                intent.putExtra("missionNo", mData.get(position).getMissionNo());
                                intent.putExtra("position", position);
                                startActivity(intent);
                            } else if ("6".equals(missionBean.getIsAccept())) {//完成任务，跳转到完成界面
                                Intent intent = new Intent(SearchMissionActivity.this, AduitingOrSuccessMissionActivity.class);
                                intent.putExtra("missionInfo", mData.get(position));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(SearchMissionActivity.this, AlreadyPublishMissionContentActivity.class);
                                intent.putExtra("missionNo", mData.get(position).getMissionNo());
                                intent.putExtra("position", position);
                                startActivity(intent);
                            }
                        } else { //进入任务信息详情
                            Intent intent = new Intent(SearchMissionActivity.this, AlreadyPublishMissionContentActivity.class);
                            intent.putExtra("missionNo", mData.get(position).getMissionNo());
                            intent.putExtra("position", position);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Field initializers run at construction, so this handler exists before the refresh listeners
     * set up in onCreate can post to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:  //loadList
                    // Refresh reads the box again, so pulling down after editing the text searches
                    // the new keyword.
                    searchContent = mEtContent.getText().toString().trim();
                    if (TextUtils.isEmpty(searchContent)) {
                        WarnMessage.ShowMessage(SearchMissionActivity.this, "请输入搜索的关键字");
                        return;
                    }
                    // The empty third argument asks for the first page; the same call is made from
                    // the search button.
                    controller.LoadList(SearchMissionActivity.this, size, "", searchContent);
                    break;
                case 2: //loadmore

                    // With nothing loaded there is no last item to page from, so the footer
                    // animation is simply closed.
                    if (mData.isEmpty()) {
                        refreshLayout.finishLoadmore();
                        break;
                    }
                    // The last loaded mission is passed as the cursor for the next page, together
                    // with the stored keyword.
                    controller.LoadMoreList(SearchMissionActivity.this, size, mData.get(mData.size() - 1),searchContent);
                    break;
            }
        }
    };

    @Override
    public void onLoadList(List<MissionBean> tempList) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        mData.clear();
        mData.addAll(tempList);
        refreshLayout.finishRefresh();
        // Example: with size 10, a 7-item page disables load-more, while a full 10-item page keeps
        // it on in case more remain.
        if (tempList.size() < size) {
            refreshLayout.setLoadmoreFinished(true);
        } else {
            refreshLayout.setLoadmoreFinished(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreList(List<MissionBean> tempList) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Appends the page after the items already shown, keeping earlier pages.
        mData.addAll(tempList);
        refreshLayout.finishLoadmore();
        if (tempList.size() < size) {
            refreshLayout.setLoadmoreFinished(true);
        } else {
            refreshLayout.setLoadmoreFinished(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadDataIsEmpty(String empty_msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(this, empty_msg);
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onLoadFail(String error_msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(this, error_msg);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onClearListForNoMission(String noSearchMission, String loadOrMore) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(this, noSearchMission);
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        // Only a first-page result ("load") clears the list; an empty load-more result keeps the
        // pages already shown.
        if ("load".equals(loadOrMore)) {
            mData.clear();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: // 返回，
                // 强制隐藏键盘
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                finish();
                break;
            case R.id.start_search:
                searchContent = mEtContent.getText().toString().trim();
                if (TextUtils.isEmpty(searchContent)) {
                    WarnMessage.ShowMessage(this, "请输入搜索的关键字");
                    return;
                }
                InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The loading dialog is shown only on this path; pull gestures rely on the refresh
                // layout's own animation, and each callback dismisses the dialog anyway.
                loadingDialog.show();
                refreshLayoutContainer.setVisibility(View.VISIBLE); // 显示列表的容器
                controller.LoadList(SearchMissionActivity.this, size, "", searchContent);
                break;
        }
    }
}
