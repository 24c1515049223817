/*
 * Shows a pull-to-refresh list of red-diamond purchase records, fetched from the server one page
 * at a time. onCreate shows a loading dialog, wires the list's pull gestures and requests the
 * first page. Each pull posts message 1 or 2 to the handler, which runs either the first-page
 * loader or the load-more loader. Both loaders share mData (the rows the adapter wraps), tempList
 * (the rows of the latest response) and size, the page length that decides whether pull-up stays
 * enabled. Loading more needs mData to hold a first page, because the last row's id is sent as the
 * paging cursor.
 */
package com.weltano.moment.Main.Me.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.RedPackage;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Me.Adapter.RedDiamondRecordAdapter;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class RedDiamondContentActivity extends AppCompatActivity implements View.OnClickListener {
    
    private TextView mTvTitle;
    private LoadingDialog loadingDialog;
    private PullToRefreshSwipeListView mListView;
    
    //列表数据
    private RedDiamondRecordAdapter mAdapter;
    
    /**
     * Page length sent with each request. A response with fewer rows than this counts as the last
     * page and turns pull-up off.
     */
    private int size = 20;//初始显示的数据条数
    
    /**
     * Rows on screen. The adapter is built over this same list, so the loaders change it in place
     * and then notify the adapter.
     */
    private List<RedPackage> mData = new ArrayList<>();
    /**
     * Scratch list for one response's parsed rows. It is cleared before each parse so the
     * page-size check counts only the newest page.
     */
    private List<RedPackage> tempList = new ArrayList<>();
    
    
    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipcontent);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initViews must run before initListener, which uses mListView. It must also run before
        // the first load, whose callbacks dismiss loadingDialog.
        initViews();
        initListener();
        LoadRechargeRecordList();
    }
    
    
    
    private void initViews() {
        
        // Stays visible until the first request's Success or Fail callback dismisses it.
        loadingDialog = new LoadingDialog(this,"正在加载");
        loadingDialog.show();
        
        mTvTitle = (TextView)findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("购买记录");
        
        mListView = (PullToRefreshSwipeListView) findViewById(R.id.buy_vip_record_list);
    
    }
    
    
    private void initListener() {
        // Starts with pull-down only. Pull-up is switched on later, and only when a full page
        // arrives.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
                public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Work goes through the handler: message 1 reloads from the start and message 2
                // appends the next page.
                handler.sendEmptyMessage(1);
            }
            
            @Override
                public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(2);
            }
        });
    }
    
    
    /**
     * Fetches the first page with an empty cursor and replaces the list contents. It is used both
     * at startup and for pull-down refresh.
     */
    private void LoadRechargeRecordList() {
        
        // Resets the page length for the full-page checks below. For example, 20 rows returned
        // enables BOTH, while 7 rows keeps PULL_FROM_START.
        size = 20;
        
        VolleyResult volleyResult = new VolleyResult(RedDiamondContentActivity.this, Urls.UserInfoUrl + Urls.listDiamondLog, Params.listDiamondLog("", size),
                new VolleyResultCallBack() {
                    @Override
                        public void Success(String result) {
    
                        // The dialog and the refresh animation are stopped before parsing, so both
                        // end whatever the response holds.
                        loadingDialog.dismiss();
                        mListView.onRefreshComplete();
    
                        //封装数据
                        Result response = JSON.parseObject(result, Result.class);
    
                        // Code 200 means success. Any other code shows the server's msg, or a
                        // fallback text when msg is empty.
                        if (200 == response.getCode()) {
                            // With empty data, mData keeps its earlier rows, because clearing
                            // happens only in the else branch. Pull-up is turned off.
                            if(TextUtils.isEmpty(response.getData())) {
                                WarnMessage.ShowMessage(RedDiamondContentActivity.this, "暂无购买红包钻记录");
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                            } else {
                                //先清空数据
                                mData.clear();
                                // Both lists are cleared before parsing, so a refresh replaces the
                                // old rows instead of appending to them.
                                tempList.clear();
                                JSONArray array = JSON.parseArray(response.getData());
                                
                                
                                // mData has already been cleared here, so an existing adapter is
                                // notified and shows an empty list.
                                if (array.isEmpty()) {
                                    WarnMessage.ShowMessage(RedDiamondContentActivity.this, "暂无购买红包钻记录");
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    
                                } else {
                                    
                                    for (int i = 0; i < array.size(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        // Each array element is turned back into a string and
                                        // bound to RedPackage on its own.
                                        RedPackage e = JSON.parseObject(obj.toString(), RedPackage.class);
                                        tempList.add(e);

                                    }
                                    
                                    // A short page means there are no further pages, so pull-up is
                                    // removed. A full page allows both directions.
                                    if (tempList.size() < size) {
                                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    
                                    mData.addAll(tempList);
                                    
                                    // Every successful reload installs a new adapter over mData,
                                    // replacing the earlier one.
                                    mAdapter = new RedDiamondRecordAdapter(RedDiamondContentActivity.this, mData);
                                    mListView.setAdapter(mAdapter);
                                    
                                    
                                }
                                
                            }
                        } else if (TextUtils.isEmpty(response.getMsg())) {
    
                            WarnMessage.ShowMessage(RedDiamondContentActivity.this, "获取购买红包钻记录失败");
                        } else {
                            WarnMessage.ShowMessage(RedDiamondContentActivity.this, response.getMsg());
                        }
                    }
                    
                    @Override
                        public void Fail(String error_message) {
    
                        loadingDialog.dismiss();
                        mListView.onRefreshComplete();

                        // On failure the list keeps whatever it showed before, and only the error
                        // text is shown.
                        WarnMessage.ShowMessage(RedDiamondContentActivity.this, error_message);
    
                    }
                });
        // Sends the request; the result arrives in the callbacks above.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
    
    /**
     * Appends the page that follows the last shown row, using the same page length.
     */
    private void LoadMoreRechargeRecordList() {
        
        // Without a loaded row there is no cursor, and mData.get(-1) would throw.
        if (mData.isEmpty()) {
            return;
        }
        
        // The cursor is the id of the last row on screen. For example, with 20 rows shown, the
        // 20th row's id is sent.
        String id = mData.get(mData.size() - 1).getId();

        VolleyResult volleyResult = new VolleyResult(RedDiamondContentActivity.this, Urls.UserInfoUrl + Urls.listDiamondLog, Params.listDiamondLog(id, size),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
    
                        // Load-more shows no loading dialog, so only the pull animation is
                        // stopped.
                        mListView.onRefreshComplete();
    
                        //封装数据
                        Result response = JSON.parseObject(result, Result.class);
    
                        if (200 == response.getCode()) {
                            if(TextUtils.isEmpty(response.getData())) {
                                WarnMessage.ShowMessage(RedDiamondContentActivity.this, "暂无更多购买红包钻记录");
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                            } else {
    
                                // Only tempList is cleared; mData keeps every row loaded so far.
                                tempList.clear();
    
                                JSONArray array = JSON.parseArray(response.getData());
    
    
                                if (array.isEmpty()) {
                                    WarnMessage.ShowMessage(RedDiamondContentActivity.this, "暂无更多购买红包钻记录");
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    
                                } else {
                                    
                                    for (int i = 0; i < array.size(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        RedPackage e = JSON.parseObject(obj.toString(), RedPackage.class);
                                        tempList.add(e);
                                        
                                    }
    
                                    // The same page-size check applies here. For example, 20 more
                                    // rows keep BOTH, while 5 rows end paging.
                                    if (tempList.size() < size) {
                                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
    
                                    // New rows go into the list the current adapter already wraps,
                                    // so notifying it is enough and no adapter is recreated.
                                    mData.addAll(tempList);
    
    
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                                
                            }
                        } else if (TextUtils.isEmpty(response.getMsg())) {
    
                            WarnMessage.ShowMessage(RedDiamondContentActivity.this, "获取购买红包钻记录失败");
                        } else {
                            WarnMessage.ShowMessage(RedDiamondContentActivity.this, response.getMsg());
                        }
                    }
    
                    @Override
                    public void Fail(String error_message) {
    
                        mListView.onRefreshComplete();
                        WarnMessage.ShowMessage(RedDiamondContentActivity.this, error_message);
    
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
    
    
    
    /**
     * Handles pull messages: 1 reloads and 2 loads more. Any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //下拉刷新
                case 1:
                    LoadRechargeRecordList();
                    break;
                //上拉加载更多
                case 2:
                    LoadMoreRechargeRecordList();
                    break;
            }
        }
    };
    
    
    @Override
        public void onClick(View v) {
        switch (v.getId()) {
            
            // The back control closes the screen.
            case R.id.back:
                finish();
                break;
        }
    }
}
