/*
 * Lists wallet transaction records in pages of 20, with pull-down to reload and pull-up to load
 * more. The pull gestures post messages 1 and 2 to a Handler, which calls getWalletRecord (reset
 * to page 1 and replace the list) or getMoreWalletRecord (fetch the next page and append). Both
 * parse the response data as a JSON array of Wallet objects into tempList and then copy it into
 * mData. A page shorter than size turns pull-up off. mData is the list the adapter shows, so
 * appending to it and notifying the adapter updates the rows.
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
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Me.Adapter.WalletRecordAdapter;
import com.weltano.moment.Main.Me.model.Wallet;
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

public class WalletRecordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * mData backs the adapter across pages; tempList holds only the page just parsed and is
     * cleared before each parse.
     */
    private List<Wallet> mData = new ArrayList<>();
    private List<Wallet> tempList = new ArrayList<>();
    /**
     * Page numbers start at 1; size is both the request page size and the threshold for whether
     * more pages may exist.
     */
    private int page = 1;
    private int size = 20;

    private TextView mTvTitle;
    private PullToRefreshSwipeListView mListView;

    private WalletRecordAdapter mAdapter;

    private LoadingDialog loadingDialog;

    /**
     * Created during activity construction on the main thread, so the requests are started from
     * that thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getWalletRecord();
                    break;
                case 2:
                    getMoreWalletRecord();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_record);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
        setListener();
        getWalletRecord();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(WalletRecordActivity.this, "正在加载");
        // The dialog is dismissed only by getWalletRecord's callbacks; load-more never shows or
        // dismisses it.
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mListView = (PullToRefreshSwipeListView) findViewById(R.id.wallet_record_list_view);
        // Only pull-down is enabled until a full page arrives.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mTvTitle.setText("交易记录");
    }

    private void setListener() {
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

    private void getWalletRecord() {
        // Resets paging on every pull-down, so load-more restarts from page 2.
        page = 1;
        size = 20;
        VolleyResult volleyResult = new VolleyResult(WalletRecordActivity.this, Urls.UserInfoUrl + Urls.getWalletDetailsInfo, Params.GetRecordList(page, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                Result result1 = JSON.parseObject(result, Result.class);
                if (200 == result1.getCode()) {
                    if (TextUtils.isEmpty(result1.getData())) {
                        WarnMessage.ShowMessage(getApplicationContext(), "暂无交易记录");
                    } else {
                        JSONArray array = null;
                        try {
                            array = JSON.parseArray(result1.getData());
                        } catch (Exception e) {
                            // 服务器返回字符非法
                        }
                        // The old rows are cleared only once a non-empty array arrives. Empty or
                        // unparseable data leaves the previous list on screen.
                        if (array != null && !array.isEmpty()) {
                            mData.clear();
                            tempList.clear();
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                if (obj != null) {
                                    Wallet wallet = JSON.parseObject(obj.toString(), Wallet.class);
                                    tempList.add(wallet);
                                }
                            }
                            // Example: 20 rows enables BOTH so pull-up can fetch page 2, while 7
                            // rows keeps pull-down only.
                            if (tempList.size() < size) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            mData.addAll(tempList);
                            // Each full reload builds a new adapter over the same mData list.
                            mAdapter = new WalletRecordAdapter(getApplicationContext(), mData);
                            mListView.setAdapter(mAdapter);
                        } else {
                            WarnMessage.ShowMessage(getApplicationContext(), "暂无交易记录");
                        }
                    }

                } else {
                    WarnMessage.ShowMessage(getApplicationContext(), "获取交易记录失败");
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(getApplicationContext(), error_message);
            }
        });

        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    private void getMoreWalletRecord() {
        // The page advances before the request. It is rolled back on a non-200 reply or a failure
        // so the next pull-up asks for the same page again.
        page++;
        VolleyResult volleyResult = new VolleyResult(WalletRecordActivity.this, Urls.UserInfoUrl + Urls.getWalletDetailsInfo, Params.GetRecordList(page, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Here the pull-up indicator is closed first; there is no loading dialog to
                // dismiss.
                mListView.onRefreshComplete();
                Result result1 = JSON.parseObject(result, Result.class);
                if (200 == result1.getCode()) {
                    if (TextUtils.isEmpty(result1.getData())) {
                        // An empty page keeps the incremented page number, but pull-up is turned
                        // off, so only a pull-down reset can fetch again.
                        WarnMessage.ShowMessage(getApplicationContext(), "没有更多交易记录");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        JSONArray array = null;
                        try {
                            array = JSON.parseArray(result1.getData());
                        } catch (Exception e) {
                            // 服务器返回字符非法
                        }
                        if (array != null && !array.isEmpty()) {
                            tempList.clear();
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                if (obj != null) {
                                    Wallet wallet = JSON.parseObject(obj.toString(), Wallet.class);
                                    tempList.add(wallet);
                                }
                            }
                            if (tempList.size() < size) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            mData.addAll(tempList);
                            // The adapter normally exists from the first load; it is created here
                            // if that load produced none.
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter = new WalletRecordAdapter(getApplicationContext(), mData);
                                mListView.setAdapter(mAdapter);
                            }

                        } else {
                            WarnMessage.ShowMessage(getApplicationContext(), "没有更多交易记录");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }

                } else {
                    // The indicator was already closed above, so only the page number and the
                    // message are needed here.
                    page--;
                    WarnMessage.ShowMessage(getApplicationContext(), "获取交易记录失败");
                }
            }

            @Override
            public void Fail(String error_message) {
                // Unlike the success path, the refresh indicator must be closed here explicitly.
                page--;
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(getApplicationContext(), error_message);
            }
        });

        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled, and it closes this screen.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

}
