/*
 * Shows a paged list of the fans of the user passed in through the "other_connections_info" extra,
 * fetched from the GetFirstChain endpoint 20 rows at a time. onCreate reads that user's uid and
 * nickname, builds the views and the adapter over mData, then loads page 1. Pull-down and
 * load-more events from the XRefreshView are posted to a Handler, which calls LoadShareList or
 * LoadingShareListToUpToRefresh. Both loaders share mData, tempList and page: the first replaces
 * the list and resets page to 1, the second appends the next page. Tapping a row opens a profile
 * screen, while the adapter's connections callback opens ThirdChainActivity with the chosen
 * ChainBean.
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

/*
* 好友列表
* */

public class SecondChainActivity extends AppCompatActivity implements View.OnClickListener {

    private XRefreshView xRefreshView;
    private OthersConnectionsAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter; the same list instance is handed to OthersConnectionsAdapter, so
     * the loaders change it in place and then call notifyDataSetChanged rather than replacing the
     * list.
     */
    private List<ChainBean> mData = new ArrayList<>();
    /**
     * Holds only the most recently fetched page; load-more checks that it is non-empty before
     * asking for another page, and its size decides whether the end of the list was reached.
     */
    private List<ChainBean> tempList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private LinearLayoutManager manager;
    /**
     * Number of the last page requested; LoadShareList sets it back to 1, and load-more increments
     * it before its request and decrements it on a network failure.
     */
    private int page = 1;
    /**
     * Page size compared against each response: fewer rows than this means there are no further
     * pages. The requests themselves pass a literal 20.
     */
    private int size = 20;
    /**
     * Created during construction on the UI thread, so its messages are handled there: what 1
     * starts a full reload and what 2 fetches the next page, both sent from the XRefreshView
     * listener set in initListener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LoadShareList();
                    break;
                case 2:
                    LoadingShareListToUpToRefresh();
                    break;
            }
        }
    };
    private String uid;
    /**
     * Drills one level further: passes the tapped ChainBean to ThirdChainActivity under the same
     * extra key that initData reads here.
     */
    private OthersConnectionsAdapter.OtherConnectionsListCallback callBack = new OthersConnectionsAdapter.OtherConnectionsListCallback() {
        @Override
        public void othersConnections(int position) {
            Intent intent = new Intent(SecondChainActivity.this, ThirdChainActivity.class);
            intent.putExtra("other_connections_info", (Serializable) mData.get(position));
            startActivity(intent);
        }
    };
    private String name;
    private TextView mTvtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_second_chain);
        // Order matters: initData supplies name for the title set in initView, initView finds the
        // views that initListener wires, and initListener creates mAdapter before LoadShareList
        // fills it.
        initData();
        initView();
        initListener();
        LoadShareList();
    }

    private void initData() {
        // The caller must supply this extra; if it is missing, chainBean is null and getUid
        // throws.
        ChainBean chainBean = (ChainBean) getIntent().getSerializableExtra("other_connections_info");
        this.uid = chainBean.getUid();
        this.name = chainBean.getNickname();
    }

    /*初始化view
    */
    private void initView() {
        loadingDialog = new LoadingDialog(this, "正在加载");
        // The dialog stays up until the first response arrives; both callbacks of each loader
        // dismiss it.
        loadingDialog.show();
        mTvtitle = (TextView) findViewById(R.id.layout_actionbar_title);
        xRefreshView = (XRefreshView)
                findViewById(R.id.other_connections_list_x_refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.other_connnections_list_recycle_view);
        // Without a nickname the title falls back to a generic wording; otherwise the nickname is
        // prefixed to the fans suffix.
        if (TextUtils.isEmpty(name)) {
            mTvtitle.setText("他的粉丝");
        } else {
            mTvtitle.setText(name + "的粉丝");
        }


    }

    /*
    * 首次加载粉丝列表
    * */
    private void LoadShareList() {
        // Always asks for page 1 with 20 rows, whether it is called from onCreate or from a
        // pull-down refresh.
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.Url + Urls.GetFirstChain,
                Params.loadingFirstChain(uid, 1, 20),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        xRefreshView.stopRefresh();
                        // Re-enables load-more, which an earlier short page may have switched off
                        // through setLoadComplete(true).
                        xRefreshView.setLoadComplete(false);
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            // An empty data field and an empty rows array (below) are both treated
                            // as no fans: mData keeps its contents and the adapter is only
                            // refreshed.
                            if (TextUtils.isEmpty(response.getData())) {
                                WarnMessage.ShowMessage(SecondChainActivity.this, "暂无粉丝");
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Data is a ChainBean whose rows field holds a JSON array string
                                // of fans; each element is parsed again into its own ChainBean.
                                ChainBean cb = JSON.parseObject(response.getData(),
                                        ChainBean.class);
                                String rows = cb.getRows();
                                JSONArray array = JSON.parseArray(rows);
                                if (array.isEmpty()) {
                                    WarnMessage.ShowMessage(SecondChainActivity.this, "暂无粉丝");
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Only a non-empty first page replaces what is shown, and page
                                    // is reset so that the next load-more asks for page 2.
                                    tempList.clear();
                                    mData.clear();
                                    page = 1;
                                    for (int i = 0; i < array.size(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        ChainBean chainBean = JSON.parseObject(obj.toString(), ChainBean.class);
                                        tempList.add(chainBean);
                                    }
                                    mData.addAll(tempList);

                                    // Example: 12 rows arrive, 12 < 20, so load-more is marked
                                    // complete; with exactly 20 rows the custom footer is attached
                                    // so the user can pull up for page 2.
                                    if (tempList.size() < size) {
                                        xRefreshView.setLoadComplete(true);
                                    } else {
                                        if (mAdapter != null && mAdapter.getCustomLoadMoreView() == null) {
                                            mAdapter.setCustomLoadMoreView(new CustomFooterView(SecondChainActivity.this));
                                        }
                                    }
                                    // Creates and attaches an adapter only when none exists; on
                                    // the onCreate path initListener has already done so.
                                    if (mAdapter == null) {
                                        mAdapter = new OthersConnectionsAdapter(SecondChainActivity.this, mData, callBack);
                                        recyclerView.setAdapter(mAdapter);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Non-200 codes show the server's message, or a generic failure text
                            // when it sends none.
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(SecondChainActivity.this,
                                        "获取粉丝列表失败");
                            } else {
                                WarnMessage.ShowMessage(SecondChainActivity.this,
                                        response.getMsg());
                            }
                        }
                    }


                    @Override
                    public void Fail(String error_message) {
                        // Network failures leave mData and page untouched and only end the dialog
                        // and refresh animation.
                        loadingDialog.dismiss();
                        xRefreshView.stopRefresh();
                        WarnMessage.ShowMessage(SecondChainActivity.this,
                                error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    private void LoadingShareListToUpToRefresh() {
        // There is nothing to extend until a first page has loaded; tempList is also empty after a
        // page whose rows array came back empty, so further pulls then do nothing.
        if (mData.isEmpty() || tempList.isEmpty()) {
            return;
        }
        // Incremented before the request so the parameters carry the new page; Fail undoes it so
        // the same page is asked for again. Example: page 1 is loaded and the user pulls up, so
        // page 2 is requested; on a network error page returns to 1.
        page++;
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.Url + Urls.GetFirstChain,
                Params.loadingFirstChain(uid, page,
                        20), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                xRefreshView.stopLoadMore();

                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(SecondChainActivity.this, "暂无粉丝");
                    } else {
                        // Unlike LoadShareList, the new rows are appended to mData and never
                        // replace it.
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
                        // Example: 20 rows plus 7 gives mData 27 rows, and because 7 < 20
                        // load-more is switched off; a full 20-row page keeps it enabled.
                        if (tempList.size() < size) {
                            xRefreshView.setLoadComplete(true);
                        } else {
                            xRefreshView.stopLoadMore();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Non-200 replies show the server message, falling back to the no-fans text.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(SecondChainActivity.this, "暂无粉丝");
                    } else {
                        WarnMessage.ShowMessage(SecondChainActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                page--;
                loadingDialog.dismiss();
                xRefreshView.stopLoadMore();
                WarnMessage.ShowMessage(SecondChainActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /*
    * 初始化监听器
    * */
    private void initListener() {
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Tells RecyclerView that adapter changes do not alter its own size, so it need not
        // remeasure itself on each notify.
        recyclerView.setHasFixedSize(true);
        // The adapter is bound to mData here, before any data arrives, so the loaders only fill
        // the list and notify.
        mAdapter = new OthersConnectionsAdapter(this, mData, callBack);
        recyclerView.setAdapter(mAdapter);
        // InitXRefreshView returns the configured view, which replaces the field.
        xRefreshView = InitXRefreshView.initXRefreshView(xRefreshView);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Refresh and load-more go through the handler instead of calling the loaders
                // directly.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                handler.sendEmptyMessage(2);
            }
        });

        // A row tap opens the profile screen for that fan, passing its uid as "accid"; position
        // indexes mData, the list the adapter displays.
        mAdapter.setOnItemClickListener(new OthersConnectionsAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                Intent intent = new Intent(SecondChainActivity.this, OnesInformationActivity3.class);
                intent.putExtra("accid", mData.get(position).getUid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back view is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
