/*
 * Shows a paged list of withdrawal records, either personal or platform, chosen by the
 * "profit_type" intent extra. onCreate must run initData before initView because the title depends
 * on earnType, and it must run initListener before the first load. Pull-down and pull-up gestures
 * post messages 1 and 2 to a Handler, which calls LoadMyWithdrawalsList to reload from page 1 or
 * LoadMoreList to append the next page. Both loaders share page, size, tempList and mData. Each
 * switches the list to BOTH mode only when a full page came back, so pull-up is offered only while
 * more rows may exist.
 */
package com.weltano.moment.Main.Extension.Activity;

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
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Extension.Adapter.MyWithdrawalsListAdapter;
import com.weltano.moment.Model.Extension;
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

public class MyWithdrawalsListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Rows shown by the adapter, which is built over this same list, so appending here and calling
     * notifyDataSetChanged shows new pages.
     */
    private List<Extension> mData = new ArrayList<>();
    /**
     * Scratch list for the page just parsed; it is cleared before each parse and then appended to
     * mData.
     */
    private List<Extension> tempList = new ArrayList<>();
    private MyWithdrawalsListAdapter mAdapter;
    private PullToRefreshSwipeListView mListView;
    private TextView mTvTitle;

    private LoadingDialog loadingDialog;

    /**
     * page is the 1-based page last requested; size is the page length and also the threshold for
     * deciding whether another page may exist.
     */
    private int page = 1, size = 20;
    /**
     * Record kind sent with every list request: "2" for personal records, "1" for platform
     * records.
     */
    private String earnType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_withdrawals_list);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initData();
        initView();
        initListener();
        LoadMyWithdrawalsList();
    }

    private void initData(){
        // Any profit_type other than exactly "personal", including a missing extra, falls back to
        // platform records.
        String profit_type = getIntent().getStringExtra("profit_type");
        //个人提现记录
        if (!TextUtils.isEmpty(profit_type) && "personal".equals(profit_type)){
            earnType = "2";
        //平台提现记录
        }else{
            earnType = "1";
        }
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this, "正在加载");
        // The dialog stays up until the first load's Success or Fail callback dismisses it; later
        // pages never touch it.
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        if ("1".equals(earnType)){
            mTvTitle.setText("平台提现记录");
        }else if ("2".equals(earnType)){
            mTvTitle.setText("个人提现记录");
        }
        mListView = (PullToRefreshSwipeListView) findViewById(R.id.my_withdrawals_list);
        // Only pull-down is enabled until a full first page arrives.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * 提现明细列表
     */
    private void LoadMyWithdrawalsList() {
        // Resetting to the first page makes a pull-down refresh replace every page appended
        // before.
        page = 1;
        size = 20;
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getCashRegister, Params.getProfitList(earnType, page, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                // Ends the pull gesture's refreshing state in every outcome, including error
                // codes.
                mListView.onRefreshComplete();
                Result mResult = JSON.parseObject(result, Result.class);
                // 200 is the only code treated as success; any other code shows the server's
                // message, or a generic one when it is empty, and leaves the current rows
                // untouched.
                if (200 == mResult.getCode()) {
                    if (TextUtils.isEmpty(mResult.getData())) {
                        WarnMessage.ShowMessage(MyWithdrawalsListActivity.this, "暂无提现记录");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // Clearing before parsing means a parse failure or an empty array leaves
                        // an empty list, which notifyDataSetChanged then shows when an adapter
                        // exists.
                        mData.clear();
                        tempList.clear();
                        JSONArray array;
                        try {
                            array = JSON.parseArray(mResult.getData());
                        } catch (Exception e) {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            WarnMessage.ShowMessage(MyWithdrawalsListActivity.this, "获取提现记录失败");
                            return;
                        }
                        if (array.isEmpty()) {
                            WarnMessage.ShowMessage(MyWithdrawalsListActivity.this, "暂无提现记录");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Extension mMyAssistance = JSON.parseObject(object.toString(), Extension.class);
                                tempList.add(mMyAssistance);
                            }
                            // Example: with size 20, a page of 20 rows enables pull-up, while 13
                            // rows marks the last page and leaves only pull-down.
                            if (tempList.size() < size) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            mData.addAll(tempList);
                            // A new adapter is set on every successful full reload; later pages
                            // reuse it through notifyDataSetChanged.
                            mAdapter = new MyWithdrawalsListAdapter(MyWithdrawalsListActivity.this, mData);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(mResult.getMsg())) {
                        WarnMessage.ShowMessage(MyWithdrawalsListActivity.this, "获取提现记录失败");
                    } else {
                        WarnMessage.ShowMessage(MyWithdrawalsListActivity.this, mResult.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(MyWithdrawalsListActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 加载更多提现记录
     */
    private void LoadMoreList() {
        // Advancing before the request makes the parameters ask for the next page; the error-code
        // and Fail paths step it back so a retry requests the same page again.
        page++;
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getCashRegister, Params.getProfitList(earnType, page, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // No loading dialog here; only the pull-up indicator is stopped.
                mListView.onRefreshComplete();
                Result mResult = JSON.parseObject(result, Result.class);
                if (200 == mResult.getCode()) {
                    if (TextUtils.isEmpty(mResult.getData())) {
                        WarnMessage.ShowMessage(MyWithdrawalsListActivity.this, "暂无更多提现记录");
                        // An empty answer turns pull-up off so the user cannot keep requesting
                        // past the end, while page stays advanced.
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        tempList.clear();
                        JSONArray array = JSON.parseArray(mResult.getData());
                        if (array.isEmpty()) {
                            WarnMessage.ShowMessage(MyWithdrawalsListActivity.this, "暂无更多提现记录");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Extension mMyAssistance = JSON.parseObject(object.toString(), Extension.class);
                                tempList.add(mMyAssistance);
                            }
                            if (tempList.size() < size) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // Appending to mData, which the existing adapter wraps, is what makes
                            // the new rows appear.
                            mData.addAll(tempList);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    page--;
                    if (TextUtils.isEmpty(mResult.getMsg())) {
                        WarnMessage.ShowMessage(MyWithdrawalsListActivity.this, "获取提现明细记录");
                    } else {
                        WarnMessage.ShowMessage(MyWithdrawalsListActivity.this, mResult.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                page--;
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(MyWithdrawalsListActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    private void initListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back view's id is handled; any other click does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Message 1 reloads from page 1, message 2 loads the next page, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LoadMyWithdrawalsList();
                    break;

                case 2:
                    LoadMoreList();
                    break;

            }
        }
    };

}
