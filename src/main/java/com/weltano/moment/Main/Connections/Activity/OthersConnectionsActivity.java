/*
 * Shows a paged list of another user's fans, whose uid and nickname come from the ChainBean passed
 * under the extra "other_connections_info". onCreate wires the views and adapter, then requests
 * page 1. Pull-down and pull-up events are posted through the handler, which runs LoadShareList
 * (reload page 1) or LoadingShareListToUpToRefresh (append the next page). Both requests share
 * mData (the adapter's backing list), tempList (the last page fetched) and page. Tapping a row
 * opens that fan's profile. The per-row action opens the fan's own fan list, but only for VIP
 * users; others get a prompt to buy VIP.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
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
import com.weltano.moment.Main.Me.Activity.VipActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.InitXRefreshView;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CustomFooterView;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class OthersConnectionsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * View
     */
    private LoadingDialog loadingDialog;
    private TextView mTvtitle;
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private OthersConnectionsAdapter mAdapter;
    private LinearLayoutManager manager;

    /**
     * 数据
     */
    private String uid,name;
    /**
     * Backing list shared with the adapter, so rows are changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ChainBean> mData = new ArrayList<>();
    /**
     * Holds only the most recently fetched page. Its size decides whether more pages exist, and
     * its emptiness blocks further load-more requests.
     */
    private List<ChainBean> tempList = new ArrayList<ChainBean>();
    /**
     * One-based page number of the last page requested. It is reset to 1 on a successful refresh,
     * incremented before each load-more and decremented again if that request fails.
     */
    private int page = 1;
    /**
     * Page size sent to the server. A page with fewer rows than this is treated as the last one.
     */
    private int size = 20;

    /**
     * Routes refresh-listener events by message code: 1 reloads from the first page, 2 appends the
     * next page.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    LoadShareList();
                    break;
                case 2:
                    LoadingShareListToUpToRefresh();
                    break;
            }
        }
    };
    /**
     * 初始化参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏actionBar
        getSupportActionBar().hide();
        setContentView(R.layout.activity_others_connections);

        //获取用户的信息
        initData();
        //初始化View
        initView();
        //初始化监听
        initListener();
        //开始查询数据
        LoadShareList();
    }

    /**
     * 获取用户的数据
     */
    private void initData(){
        // Throws if the extra is missing, because chainBean is dereferenced without a null check;
        // callers must always pass it.
        ChainBean chainBean = (ChainBean)getIntent().getSerializableExtra("other_connections_info");
        uid = chainBean.getUid();
        name = chainBean.getNickname();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Shown here and dismissed by either callback of whichever request finishes first.
        loadingDialog = new LoadingDialog(this,"正在加载");
        loadingDialog.show();
        mTvtitle = (TextView) findViewById(R.id.layout_actionbar_title);
        xRefreshView = (XRefreshView) findViewById(R.id.other_connections_list_x_refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.other_connnections_list_recycle_view);
        // Falls back to a generic title when the nickname is empty; otherwise the nickname is
        // prefixed to the title text.
        if(TextUtils.isEmpty(name)){
            mTvtitle.setText("他的粉丝");
        }else {
            mTvtitle.setText(name+"的粉丝");
        }

    }

    /**
     * 下拉刷新,根据用户uid获取粉丝列表
     */
    private void LoadShareList() {
        // Page 1 matches the page reset above.
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.Url + Urls.GetFirstChain,
                Params.loadingFirstChain(uid,1,size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Stops the pull-down animation and clears any earlier "no more data" state, so
                // load-more works again after a refresh.
                loadingDialog.dismiss();
                xRefreshView.stopRefresh();
                xRefreshView.setLoadComplete(false);


                Result response = JSON.parseObject(result, Result.class);
                // Only code 200 counts as success; any other code shows the server's msg, or a
                // default failure text if msg is empty.
                if (200 == response.getCode()) {
                    // Empty data means no fans, so both lists are cleared and the adapter redrawn
                    // to show an empty list.
                    if(TextUtils.isEmpty(response.getData())){
                        tempList.clear();
                        mData.clear();
                        WarnMessage.ShowMessage(OthersConnectionsActivity.this,"暂无粉丝");
                        if(mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                        }
                    }else {
                        // The data payload is a ChainBean whose rows field is itself a JSON array
                        // string; each element is parsed into its own ChainBean.
                        ChainBean cb = JSON.parseObject(response.getData(), ChainBean.class);
                        String rows = cb.getRows();
                        JSONArray array = JSON.parseArray(rows);
                        // When rows is an empty array, only a message is shown and the adapter
                        // refreshed; the lists are not cleared on this path.
                        if(array.isEmpty()){
                            WarnMessage.ShowMessage(OthersConnectionsActivity.this,"暂无粉丝");
                            if(mAdapter != null){
                                mAdapter.notifyDataSetChanged();
                            }
                        }else {
                            tempList.clear();
                            mData.clear();
                            //重置page=1
                            page = 1;
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                ChainBean chainBean = JSON.parseObject(obj.toString(), ChainBean.class);
                                tempList.add(chainBean);
                            }


                            mData.addAll(tempList);
                            // A short page ends paging: for example, 13 rows with size 20 marks
                            // loading complete. A full page of 20 keeps paging open and installs
                            // the custom footer once.
                            if(tempList.size() < size){
                                xRefreshView.setLoadComplete(true);
                            }else {
                                if(mAdapter != null && mAdapter.getCustomLoadMoreView() == null){
                                    mAdapter.setCustomLoadMoreView(new CustomFooterView(OthersConnectionsActivity.this));
                                }
                            }

                            if (mAdapter == null) {
                                mAdapter = new OthersConnectionsAdapter(OthersConnectionsActivity.this, mData,callBack);
                                recyclerView.setAdapter(mAdapter);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if(TextUtils.isEmpty(response.getMsg())){
                        WarnMessage.ShowMessage(OthersConnectionsActivity.this,"获取粉丝列表失败");
                    }else {
                        WarnMessage.ShowMessage(OthersConnectionsActivity.this,response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // A failed refresh leaves mData and page unchanged, so the list shown keeps the
                // previous rows.
                loadingDialog.dismiss();
                xRefreshView.stopRefresh();
                WarnMessage.ShowMessage(OthersConnectionsActivity.this,error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * LoadingShareListToUpToRefresh 上拉加载更多
     */
    private void LoadingShareListToUpToRefresh() {
        //页码加一
        if (!mData.isEmpty() && !tempList.isEmpty()) {
            // Runs only after a successful first load: both lists must be non-empty. Once an empty
            // or short page has emptied tempList or ended paging, no further requests are sent.
            page++;
            VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.GetFirstChain,
                    Params.loadingFirstChain(uid,page,size), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    xRefreshView.stopLoadMore();
                    Result response = JSON.parseObject(result, Result.class);
                    if (200 == response.getCode()) {
                        if(TextUtils.isEmpty(response.getData())){
                            WarnMessage.ShowMessage(OthersConnectionsActivity.this,"暂无粉丝");
                        }else {
                            // tempList is replaced by the new page before appending, so the size
                            // check below measures only this page. For example, page 3 returning 7
                            // rows adds 7 to mData and ends paging.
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
                            // An empty rows array gives a size of 0, which also ends paging and
                            // leaves tempList empty for the guard above.
                            if(tempList.size() < size){
                                //获取的数据小于请求的数据时，不再发送上拉加载的请求
                                xRefreshView.setLoadComplete(true);
                            }else {
                                xRefreshView.stopLoadMore();
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if(TextUtils.isEmpty(response.getMsg())){
                            WarnMessage.ShowMessage(OthersConnectionsActivity.this,"暂无粉丝");
                        }else {
                            WarnMessage.ShowMessage(OthersConnectionsActivity.this,response.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    xRefreshView.stopLoadMore();
                    // Undoes the increment so the next pull-up asks for the same page again. For
                    // example, a failed request for page 2 resets page to 1, and the retry
                    // requests 2.
                    page--;
                    WarnMessage.ShowMessage(OthersConnectionsActivity.this,error_message);
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {


        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        //添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        // The callBack field is already initialised here, because field initialisers run before
        // onCreate.
        mAdapter = new OthersConnectionsAdapter(this, mData,callBack);
        recyclerView.setAdapter(mAdapter);


        //初始化XRefreshView
        xRefreshView = InitXRefreshView.initXRefreshView(xRefreshView);
        // Posts to the handler instead of calling the loaders directly, so each request starts in
        // a later main-thread message rather than inside the listener callback.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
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

        mAdapter.setOnItemClickListener(new OthersConnectionsAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                Intent intent = new Intent(OthersConnectionsActivity.this,OnesInformationActivity3.class);
                // The position indexes mData, which is the same list the adapter draws, so the row
                // and the uid match.
                intent.putExtra("accid",mData.get(position).getUid());
                startActivity(intent);
            }
        });

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Only the back view's id is handled, and it closes the screen.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;

        }
    }

    /**
     * Called by the adapter for a row's secondary action, as opposed to the whole-row click
     * handled in initListener.
     */
    private OthersConnectionsAdapter.OtherConnectionsListCallback callBack = new OthersConnectionsAdapter.OtherConnectionsListCallback() {
        @Override
        public void othersConnections(int position) {

            if (UserMessage.getInstance().isVIP()){
                Intent intent = new Intent(OthersConnectionsActivity.this,SecondChainActivity.class);
                // Passes the row's ChainBean under the same key that initData reads, so the next
                // screen receives this fan as its subject.
                intent.putExtra("other_connections_info",mData.get(position));
                startActivity(intent);
            }else {
                alertToBuyVip();
            }


        }
    };

    private void alertToBuyVip() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("只有VIP才能继续查看粉丝,是否去购买VIP");
        // The empty handler only closes the dialog, which AlertDialog buttons do by default.
        builder.setNegativeButton("稍后购买", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Opens the VIP purchase screen. This screen stays underneath it, so the user comes back
        // here afterwards.
        builder.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(OthersConnectionsActivity.this, VipActivity.class);
                startActivity(intent);
            }
        });
        builder.create();
        builder.show();
    }
}
