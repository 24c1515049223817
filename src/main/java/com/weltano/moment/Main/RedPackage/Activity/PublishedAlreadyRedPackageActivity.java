/*
 * Shows a scrollable list of red packet records the user has sent, fetched in pages of 20 by POST
 * requests and parsed from JSON into RedPackage objects. Each record's nested obtain entries are
 * also parsed and attached to it as its obtain list. Pulling down posts message 0 to the handler,
 * which reloads the first page. Pulling up posts message 1, which requests the page after the last
 * loaded record, keyed by that record's redPacketId. mData is the list the adapter displays.
 * tempList holds only the page just parsed and decides whether pulling up stays enabled.
 */
package com.weltano.moment.Main.RedPackage.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.RedPackage;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.RedPackage.Adapter.PubslishedAlreadyRedPackListAdapter;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.DensityUtil;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已发红包列表
 */
public class PublishedAlreadyRedPackageActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private PullToRefreshSwipeListView mListView;
    private PubslishedAlreadyRedPackListAdapter mAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Backing list handed to the adapter; the first-page load replaces its contents and the
     * load-more path appends to them.
     */
    private List<RedPackage> mData = new ArrayList<>();
    /**
     * Records parsed from the most recent response only; its size is compared with the page size
     * to tell a full page from a last, partial one.
     */
    private List<RedPackage> tempList = new ArrayList<>();

    /**
     * Page size sent with every request, and the threshold for enabling pull-up: a page of exactly
     * 20 records keeps pull-up on, while 13 records turns it off.
     */
    private int size = 20;
    private String type = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_published_already_red_package);

        // The screen's title comes from layout_actionbar_title in the layout rather than from the
        // support action bar.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initView();
        initListener();
        // The first page is requested straight away, under the loading dialog that initView shows.
        LoadPublishedAlreadyList();
    }

    private void initListener() {

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

                handler.sendEmptyMessage(1);
            }
        });
    }

    private void initView() {

        loadingDialog = new LoadingDialog(this, "正在加载");
        // Shown once at creation; each Success and Fail callback below dismisses it.
        loadingDialog.show();

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mListView = (PullToRefreshSwipeListView) findViewById(R.id.published_already_red_package_list);

        // Pull-up starts disabled and is only switched on after a full page arrives, so a
        // load-more cannot fire before any cursor record exists.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        ListView l = mListView.getRefreshableView();
        l.setDivider(getResources().getDrawable(R.color.french_gray));
        l.setDividerHeight(DensityUtil.dip2px(this, 5));

        mTvTitle.setText("已发红包");
    }

    /**
     * Dispatches on what the pull listeners post: 0 reloads the first page and 1 loads the next
     * page. Any other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:

                    LoadPublishedAlreadyList();
                    break;
                case 1:

                    LoadMoreList();
                    break;
            }
        }
    };

    /**
     * Loads the first page by sending an empty cursor with the page size. A 200 reply replaces all
     * shown data. Any other code leaves the list untouched and shows the server message, or a
     * fallback text when that message is empty.
     */
    private void LoadPublishedAlreadyList() {

        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getListRedPacket, Params.getListRedPacket("", size, type), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {

                loadingDialog.dismiss();
                // Called on both the success and failure paths so the pull indicator stops
                // regardless of the result.
                mListView.onRefreshComplete();

                Result response = JSON.parseObject(result, Result.class);

                if (200 == response.getCode()) {

                    // Both lists are cleared before parsing, so a pull-down refresh replaces the
                    // records instead of duplicating them.
                    mData.clear();
                    tempList.clear();

                    // An empty data field leaves mData empty. Notifying the existing adapter then
                    // blanks the list that was shown before.
                    if (TextUtils.isEmpty(response.getData())) {

                        WarnMessage.ShowMessage(PublishedAlreadyRedPackageActivity.this, "暂无已发红包数据");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                        if (mAdapter != null) {

                            mAdapter.notifyDataSetChanged();
                        }
                    } else {

                        JSONArray redPackageArray = JSON.parseArray(response.getData());

                        if (!redPackageArray.isEmpty()) {

                            for (int i = 0; i < redPackageArray.size(); i++) {

                                JSONObject object = redPackageArray.getJSONObject(i);
                                RedPackage redPackage = JSON.parseObject(object.toString(), RedPackage.class);

                                JSONArray array = redPackage.getObtainInfoDtos();

                                // The null check runs before isEmpty because array is the same
                                // reference as getObtainInfoDtos(). Records without nested entries
                                // keep no obtain list.
                                if (redPackage.getObtainInfoDtos() != null && !array.isEmpty()) {

                                    List<RedPackage> obtainRedPackList = new ArrayList<>();

                                    // Each nested entry is parsed into its own RedPackage and
                                    // collected into the parent record's obtain list.
                                    for (int j = 0; j < array.size(); j++) {

                                        JSONObject obj = array.getJSONObject(j);
                                        RedPackage redPack = JSON.parseObject(obj.toString(), RedPackage.class);

                                        obtainRedPackList.add(redPack);
                                    }

                                    redPackage.setObtainList(obtainRedPackList);
                                }

                                tempList.add(redPackage);
                            }
                        } else {

                            WarnMessage.ShowMessage(PublishedAlreadyRedPackageActivity.this, "暂无已发红包数据");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        mData.addAll(tempList);

                        if (tempList.size() < size) {

                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {

                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        // A new adapter is bound on every successful first-page load, so the
                        // callback and the fresh mData contents replace whatever the list showed.
                        mAdapter = new PubslishedAlreadyRedPackListAdapter(PublishedAlreadyRedPackageActivity.this, mData, callBack);
                        mListView.setAdapter(mAdapter);
                    }
                } else {

                    if (TextUtils.isEmpty(response.getMsg())) {

                        WarnMessage.ShowMessage(PublishedAlreadyRedPackageActivity.this, "暂无已发红包数据");
                    } else {

                        WarnMessage.ShowMessage(PublishedAlreadyRedPackageActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {

                loadingDialog.dismiss();
                mListView.onRefreshComplete();

                WarnMessage.ShowMessage(PublishedAlreadyRedPackageActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Requests the next page using the last loaded record's redPacketId as the cursor. It does
     * nothing while mData is empty, because there is no cursor to send.
     */
    private void LoadMoreList() {

        if (!mData.isEmpty()) {

            VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getListRedPacket, Params.getListRedPacket(mData.get(mData.size() - 1).getRedPacketId(), size, type), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {

                    loadingDialog.dismiss();
                    mListView.onRefreshComplete();
                    Result response = JSON.parseObject(result, Result.class);

                    if (200 == response.getCode()) {

                        // Only tempList is cleared, so the new page is appended after the records
                        // already in mData.
                        tempList.clear();

                        if (TextUtils.isEmpty(response.getData())) {

                            WarnMessage.ShowMessage(PublishedAlreadyRedPackageActivity.this, "暂无已发红包数据");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                            if (mAdapter != null) {

                                mAdapter.notifyDataSetChanged();
                            }
                        } else {

                            JSONArray redPackageArray = JSON.parseArray(response.getData());

                            // Unlike the first-page load, an empty array here shows no message.
                            // tempList then stays at size 0, which is below 20, so pull-up is
                            // switched off below.
                            if (!redPackageArray.isEmpty()) {

                                for (int i = 0; i < redPackageArray.size(); i++) {

                                    JSONObject object = redPackageArray.getJSONObject(i);
                                    RedPackage redPackage = JSON.parseObject(object.toString(), RedPackage.class);

                                    JSONArray array = redPackage.getObtainInfoDtos();

                                    if (redPackage.getObtainInfoDtos() != null && !array.isEmpty()) {

                                        List<RedPackage> obtainRedPackList = new ArrayList<>();

                                        for (int j = 0; j < array.size(); j++) {

                                            JSONObject obj = array.getJSONObject(j);
                                            RedPackage redPack = JSON.parseObject(obj.toString(), RedPackage.class);

                                            obtainRedPackList.add(redPack);
                                        }

                                        redPackage.setObtainList(obtainRedPackList);
                                    }

                                    tempList.add(redPackage);
                                }
                            }

                            mData.addAll(tempList);

                            if (tempList.size() < size) {

                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {

                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            // The adapter bound by the first-page load is reused and notified,
                            // because mData was only appended to.
                            if (mAdapter != null) {

                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {

                        if (TextUtils.isEmpty(response.getMsg())) {

                            WarnMessage.ShowMessage(PublishedAlreadyRedPackageActivity.this, "暂无已发红包数据");
                        } else {

                            WarnMessage.ShowMessage(PublishedAlreadyRedPackageActivity.this, response.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {

                    loadingDialog.dismiss();
                    mListView.onRefreshComplete();

                    WarnMessage.ShowMessage(PublishedAlreadyRedPackageActivity.this, error_message);
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    /**
     * Given to each adapter created in LoadPublishedAlreadyList.
     */
    private PubslishedAlreadyRedPackListAdapter.PubslishedAlreadyRedPackListCallBack callBack = new PubslishedAlreadyRedPackListAdapter.PubslishedAlreadyRedPackListCallBack() {
        @Override
        public void time() {

        }
    };

    /**
     * Closes the screen when the view with id back is clicked. Clicks on any other id fall through
     * the switch without effect.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:

                finish();
                break;
        }
    }
}
