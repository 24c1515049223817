/*
 * Shows a paged list of fan entries for the person whose ChainBean arrives under the intent extra
 * "other_connections_info", fetched by POST to Urls.GetFirstChain with that person's uid. onCreate
 * runs initData, initView, initListener and then the first-page load in that order, since each
 * step needs fields set by the one before. XRefreshView pull-down and pull-up events go through
 * the handler as messages 1 and 2, which run the first-page reload or the next-page load. mData is
 * the list the adapter shows, tempList holds the rows of the latest response, and page records the
 * last page requested. Tapping a row opens OnesInformationActivity3 with its uid, while the
 * adapter callback opens SecondChainActivity with the row's whole bean.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.netease.nim.uikit.team.ui.DividerItemDecoration;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Connections.Adapter.OthersConnectionsAdapter;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.InitXRefreshView;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CustomFooterView;
import com.weltano.moment.View.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表
 */
public class ThirdChainActivity extends AppCompatActivity implements View.OnClickListener {
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    /**
     * Rows on screen, cleared and appended in place but never reassigned, because the adapter was
     * built with this list and both click handlers index it by adapter position.
     */
    private List<ChainBean> mData = new ArrayList<>();
    /**
     * Rows parsed from the most recent response; its size against size decides whether more pages
     * exist, and load-more will not send a request while it is empty.
     */
    private List<ChainBean> tempList = new ArrayList<>();
    private OthersConnectionsAdapter mAdapter;
    private String uid, name;
    private TextView mTvtitle;
    private LoadingDialog loadingDialog;
    /**
     * page is 1-based and names the last page requested; size is the number of rows asked for per
     * request and the threshold for detecting the final page.
     */
    private int page = 1, size = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_third_chain);
        // initData must run before initView, which uses name for the title, and initListener needs
        // recyclerView and xRefreshView looked up in initView.
        initData();
        initView();
        initListener();
        LoadShareList();
    }

    private void initData() {
        // The starting activity has to put a ChainBean under this key; uid drives every request,
        // and nickname is used only for the title.
        ChainBean chainBean = (ChainBean) getIntent().getSerializableExtra("other_connections_info");
        uid = chainBean.getUid();
        name = chainBean.getNickname();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this, "正在加载");
        // Shown before the first request; each success and failure callback dismisses it.
        loadingDialog.show();
        mTvtitle = (TextView) findViewById(R.id.layout_actionbar_title);
        xRefreshView = (XRefreshView) findViewById(R.id.other_connections_list_x_refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.other_connnections_list_recycle_view);
        // A null or empty nickname falls back to a generic title instead of prefixing the name.
        if (TextUtils.isEmpty(name)) {
            mTvtitle.setText("他的粉丝");
        } else {
            mTvtitle.setText(name + "的粉丝");
        }
    }

    /**
     * Built while the activity is constructed, so it binds to that thread's looper; message 1
     * reloads from the first page and message 2 fetches the next page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                /**
                 * 下拉刷新
                 */
                case 1:
                    LoadShareList();
                    break;
                /**
                 * 上拉加载更多
                 */
                case 2:
                    LoadingShareListToUpToRefresh();
                    break;
            }
        }
    };
    /**
     * Always requests page 1, whatever page holds, and on a non-empty result replaces mData with
     * that page and resets page to 1.
     */
    private void LoadShareList() {
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.GetFirstChain, Params.loadingFirstChain(uid, 1, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                xRefreshView.stopRefresh();
                // Re-enables load-more before parsing, so an earlier end-of-list state is cleared
                // by every successful pull-down.
                xRefreshView.setLoadComplete(false);
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // An empty data field or an empty rows array shows a notice and returns
                    // without clearing mData, so rows from an earlier load stay visible.
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(ThirdChainActivity.this, "暂无粉丝");
                        if (mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    // The data field is itself parsed as a ChainBean whose rows value is a JSON
                    // array string; each element is then re-serialized and parsed into its own
                    // ChainBean.
                    ChainBean cb = JSON.parseObject(response.getData(), ChainBean.class);
                    String rows = cb.getRows();
                    JSONArray array = JSON.parseArray(rows);
                    if (array.isEmpty()) {
                        WarnMessage.ShowMessage(ThirdChainActivity.this, "暂无粉丝");
                        if (mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    tempList.clear();
                    mData.clear();
                    page = 1;
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ChainBean chainBean = JSON.parseObject(obj.toString(), ChainBean.class);
                        tempList.add(chainBean);
                    }
                    mData.addAll(tempList);
                    // A short page marks the end: 13 rows against a size of 20 disables load-more,
                    // while a full 20 keeps it on and attaches a footer if the adapter has none.
                    if (tempList.size() < size){
                        xRefreshView.setLoadComplete(true);
                    }else {
                        if (mAdapter != null && mAdapter.getCustomLoadMoreView() == null) {
                            mAdapter.setCustomLoadMoreView(new CustomFooterView(ThirdChainActivity.this));
                        }
                    }
                    // initListener already creates the adapter, so this branch runs only if
                    // mAdapter is still null here.
                    if (mAdapter == null) {
                        mAdapter = new OthersConnectionsAdapter(ThirdChainActivity.this, mData, callBack);
                        recyclerView.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (TextUtils.isEmpty(response.getMsg())) {
                    WarnMessage.ShowMessage(ThirdChainActivity.this, "获取粉丝列表失败");
                } else {
                    WarnMessage.ShowMessage(ThirdChainActivity.this, response.getMsg());
                }
            }


            @Override
            public void Fail(String error_message) {
                // A network failure leaves mData and page untouched and only ends the refresh
                // animation.
                loadingDialog.dismiss();
                xRefreshView.stopRefresh();
                WarnMessage.ShowMessage(ThirdChainActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();

    }

    /**
     * Passes the tapped row's bean to SecondChainActivity under the same key this activity reads
     * in initData; the cast is needed because putExtra takes a Serializable.
     */
    private OthersConnectionsAdapter.OtherConnectionsListCallback callBack = new OthersConnectionsAdapter.OtherConnectionsListCallback() {
        @Override
        public void othersConnections(int position) {
            Intent intent = new Intent(ThirdChainActivity.this, SecondChainActivity.class);
            intent.putExtra("other_connections_info", (Serializable) mData.get(position));
            startActivity(intent);
        }
    };

    /**
     * Appends the next page after the rows already loaded.
     */
    private void LoadingShareListToUpToRefresh() {
        if (mData.isEmpty() || tempList.isEmpty()) {
            //判空处理
            return;
        }
        // page is advanced before the request and rolled back on a non-200 code or a failure, so a
        // retry asks for the same page: after a full page 1, page becomes 2, an error returns it
        // to 1, and the next pull asks for 2 again.
        page++;
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.GetFirstChain, Params.loadingFirstChain(uid, page, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                xRefreshView.stopLoadMore();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // An empty data field shows a notice and returns, keeping the incremented
                    // page.
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(ThirdChainActivity.this, "暂无粉丝");
                        return;
                    }
                    tempList.clear();
                    ChainBean cb = JSON.parseObject(response.getData(), ChainBean.class);
                    String rows = cb.getRows();
                    JSONArray array = JSON.parseArray(rows);
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        ChainBean chainBean = JSON.parseObject(json.toString(), ChainBean.class);
                        tempList.add(chainBean);
                    }
                    mData.addAll(tempList);
                    // Fewer rows than size means the last page was reached: 7 rows on page 3 stops
                    // further load-more.
                    if (tempList.size() < size){
                    xRefreshView.setLoadComplete(true);
                    }else {
                        xRefreshView.stopLoadMore();
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (TextUtils.isEmpty(response.getMsg())) {
                    page--;
                    WarnMessage.ShowMessage(ThirdChainActivity.this, "暂无粉丝");
                } else {
                    page--;
                    WarnMessage.ShowMessage(ThirdChainActivity.this, response.getMsg());
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                xRefreshView.stopLoadMore();
                page--;
                WarnMessage.ShowMessage(ThirdChainActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();

    }


    /**
     * Sets up a vertical list with dividers and attaches the adapter to the still-empty mData, so
     * rows from the first load appear through notifyDataSetChanged.
     */
    private void initListener() {
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        mAdapter = new OthersConnectionsAdapter(this, mData, callBack);
        recyclerView.setAdapter(mAdapter);
        // The helper returns the configured view, which replaces the field the listener is then
        // set on.
        xRefreshView = InitXRefreshView.initXRefreshView(xRefreshView);

        // Both callbacks only post to the handler, which does the actual loading.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                handler.sendEmptyMessage(2);
            }
        });

        // Opens a profile screen, passing the row's uid under the key "accid".
        mAdapter.setOnItemClickListener(new OthersConnectionsAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                Intent intent = new Intent(ThirdChainActivity.this, OnesInformationActivity3.class);
                intent.putExtra("accid", mData.get(position).getUid());
                startActivity(intent);
            }
        });
    }

    /**
     * Only the back view's id finishes the activity; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
