/*
 * Shows the user's VIP purchase records in a pull-to-refresh list and loads them page by page from
 * the server with a POST request. onCreate builds the views and starts the first load. Pull-down
 * and pull-up gestures post messages 1 and 2 to a Handler, which runs the first-page load or the
 * next-page load. Both loads parse the response into Extension objects in tempList and append them
 * to mData, which the adapter shows. The page and size fields are shared: the first load resets
 * them, and the next-page load advances page and steps it back on failure.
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
import com.weltano.moment.Main.Me.Adapter.VipRecordAdapter;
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

public class VIPContentActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private PullToRefreshSwipeListView mListView;//刷新列表
    private LoadingDialog loadingDialog;//加载中弹出框
    private int page = 1;//页数
    /**
     * The starting value of 1 is never sent, because LoadRechargeRecordList sets size to 20 before
     * its request, and the next-page load reuses that value.
     */
    private int size = 1;//每次获取的条数
    private List<Extension> mData = new ArrayList<>();
    /**
     * Holds only the entries parsed from the latest response, so the page-size check counts that
     * page alone, not all of mData.
     */
    private List<Extension> tempList = new ArrayList<>();
    private VipRecordAdapter mAdapter;
    /**
     * Gesture callbacks post here instead of calling the loads directly. A what of 1 reloads from
     * the first page, 2 fetches the next page, and any other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LoadRechargeRecordList();
                    break;
                case 2:
                    LoadMoreRechargeRecordList();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipcontent);
        getSupportActionBar().hide();
        // Registers this activity with the AppApplication instance.
        AppApplication.getInstances().addActivity(VIPContentActivity.this);
        initViews();
        initListener();
        // The dialog shown in initViews is dismissed only by this first-page load's callbacks.
        LoadRechargeRecordList();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(VIPContentActivity.this, "正在加载");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("购买记录");
        mListView = (PullToRefreshSwipeListView) findViewById(R.id.buy_vip_record_list);
    }

    private void initListener() {
        // Starts with only pull-down enabled; pull-up is turned on only after a full page arrives.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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

    private void LoadRechargeRecordList() {
        // Resets paging. For example, after pages 1 to 3 were loaded, a pull-down sets page to 1
        // and size to 20, and a successful response clears mData before refilling it.
        page = 1;
        size = 20;
        VolleyResult volleyResult = new VolleyResult(VIPContentActivity.this, Urls.UserInfoUrl + Urls.getRechargeRecord, Params.GetRecordList(page, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Both Success and Fail dismiss the dialog and end the refresh spinner.
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(VIPContentActivity.this, "暂无购买VIP记录");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mData.clear();
                        tempList.clear();
                        JSONArray array = JSON.parseArray(response.getData());
                        // An empty array clears the shown list, because mData was emptied just
                        // above and the adapter is notified.
                        if (array.isEmpty()) {
                            WarnMessage.ShowMessage(VIPContentActivity.this, "暂无购买VIP记录");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();//刷新listview
                        } else {
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                Extension e = JSON.parseObject(obj.toString(), Extension.class);
                                tempList.add(e);
                            }
                            // For example, with size 20, a page of 20 items sets BOTH so a pull-up
                            // can ask for page 2, while 7 items means there are no more pages and
                            // only pull-down stays enabled.
                            if (tempList.size() < size)
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            else
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            mData.addAll(tempList);
                            // A new adapter over mData is bound on each successful first-page
                            // load. The next-page load only notifies this adapter and never
                            // creates one.
                            mAdapter = new VipRecordAdapter(VIPContentActivity.this, mData);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                } else {
                    // For a non-200 code, the server's msg is shown if present, otherwise a
                    // default text.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(VIPContentActivity.this, "获取购买VIP记录失败");
                    } else {
                        WarnMessage.ShowMessage(VIPContentActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(VIPContentActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    private void LoadMoreRechargeRecordList() {
        // Advanced before the request so Params.GetRecordList asks for the following page, for
        // example 1 becomes 2.
        page++;
        VolleyResult volleyResult = new VolleyResult(VIPContentActivity.this, Urls.UserInfoUrl + Urls.getRechargeRecord, Params.GetRecordList(page, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                mListView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // An empty data string turns pull-up off; page keeps its advanced value.
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(VIPContentActivity.this, "暂无更多购买VIP记录");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // mData is not cleared here, so the new page is appended after the entries
                        // already shown.
                        tempList.clear();
                        JSONArray array = JSON.parseArray(response.getData());
                        if (array.isEmpty()) {
                            WarnMessage.ShowMessage(VIPContentActivity.this, "暂无更多购买VIP记录");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                        } else {
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                Extension e = JSON.parseObject(obj.toString(), Extension.class);
                                tempList.add(e);
                            }
                            // Same rule as the first load: a page shorter than size ends paging by
                            // turning pull-up off.
                            if (tempList.size() < size)
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            else
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            mData.addAll(tempList);
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();//刷新列表
                        }
                    }
                } else {
                    // Rolls page back so the next pull-up asks for the same page again. For
                    // example, if page 2 fails, page returns to 1 and the retry requests 2.
                    page--;
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(VIPContentActivity.this, "获取购买VIP记录失败");
                    } else {
                        WarnMessage.ShowMessage(VIPContentActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // Same rollback for a network failure. The loading dialog is not touched here,
                // because only the first load shows it.
                page--;
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(VIPContentActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        // Only the back view's id is handled; it closes the activity, and any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
        }
    }
}
