/*
 * Shows investment details for the user whose uid arrives in the launching Intent, as a paged list
 * with pull-to-refresh and load-more. onCreate reads the uid, builds the views and queues the
 * first request on the main-thread handler, and the gestures queue later requests there too.
 * InvestmentInfoController receives the uid, a crId cursor and a page size of 10. It answers
 * through the listener callbacks, which update mData, the adapter and the refresh layout. The
 * isRefresh flag tells an empty answer whether to clear the list.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Main.Extension.Adapter.InvestmentInfoAdapter;
import com.weltano.moment.Main.Extension.Controller.InvestmentInfoController;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资详情界面
 */
public class InvestmentInfoActivity extends AppCompatActivity
        implements View.OnClickListener,
        InvestmentInfoController.InvestmentInfoControllerListener {
    private TextView mTvTitle;
    /**
     * Read once in initData and sent with every request; it is null if the Intent carries no "uid"
     * extra.
     */
    private String uid;

    /**
     * Handed to the adapter once and edited in place; the crId of its last row is the load-more
     * cursor.
     */
    private List<Extension> mData = new ArrayList<>();
    private InvestmentInfoAdapter mAdapter;

    private InvestmentInfoController controller = new InvestmentInfoController();
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;
    private int size = 10;
    /**
     * Set by the handler before each request: true for a refresh, false for a load-more.
     */
    private boolean isRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_info);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // Runs before the handler message is queued, so uid is already set when the first request
        // is made.
        initData();
        initViews();
        initListener();
        handler.sendEmptyMessage(1);
    }

    private void initData() {
        uid = getIntent().getStringExtra("uid");
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setFooterHeight(60);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new InvestmentInfoAdapter(this,mData);
        recyclerView.setAdapter(mAdapter);
        controller.setInvestmentInfoControllerListener(this);
        mTvTitle.setText("投资详情");
    }

    private void initListener() {
        //设置刷新回调
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                handler.sendEmptyMessage(1);
            }
        });
        //设置加载更多回调
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Runs on the main thread. A message with what=1 loads the first page and what=2 loads the
     * next one.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    //刷新
                    isRefresh = true;
                    // An empty crId asks for the first page of this uid's records.
                    controller.LoadList(InvestmentInfoActivity.this, uid,"",size);
                    break;
                case 2:
                    //加载更多
                    isRefresh = false;
                    // The cursor is the crId of the last row shown, so the next page follows it.
                    // With no rows shown it falls back to the empty first-page cursor.
                    controller.LoadMoreList(InvestmentInfoActivity.this, uid,mData.isEmpty() ? "" : mData.get(mData.size() - 1).getCrId(),size);
                    break;
            }
        }
    };

    @Override
    public void onLoadList(List<Extension> tempList) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        mData.clear();
        mData.addAll(tempList);
        refreshLayout.finishRefresh();
        if (tempList.size() < size) {
            refreshLayout.setLoadmoreFinished(true);
        } else {
            refreshLayout.setLoadmoreFinished(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreList(List<Extension> tempList) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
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
        WarnMessage.ShowMessage(this,empty_msg);
        if (isRefresh) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onLoadFail(String error_msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();

        WarnMessage.ShowMessage(this,error_msg);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back://返回
                finish();
                break;
        }
    }

}
