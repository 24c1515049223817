/*
 * Shows the investment history as a paged list with pull-to-refresh and load-more. Both gestures,
 * and the initial load in onCreate, post a message to the main-thread handler. The handler calls
 * InvestmentHistoryRecordController with a cursor and a page size of 10. Results come back through
 * the listener callbacks, which update mData and the refresh layout. The refreshing flag records
 * whether the last request was a refresh, so that an empty answer clears the list only in that
 * case.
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
import com.weltano.moment.Main.Extension.Adapter.InvestmentHistoryRecordAdapter;
import com.weltano.moment.Main.Extension.Controller.InvestmentHistoryRecordController;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资历史记录界面
 */
public class InvestmentHistoryRecordActivity extends AppCompatActivity
        implements View.OnClickListener,
        InvestmentHistoryRecordController.InvestmentHistoryRecordControllerListener {
    private TextView mTvTitle;
    /**
     * Handed to the adapter once; the callbacks edit it in place, and the investNo of its last row
     * is the next load-more cursor.
     */
    private List<Extension> mData = new ArrayList<>();
    private InvestmentHistoryRecordAdapter mAdapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    /**
     * Sent to the controller as the page size and compared with each result to decide whether
     * another page may exist.
     */
    private int size = 10;
    private InvestmentHistoryRecordController controller = new InvestmentHistoryRecordController();
    /**
     * True after a refresh request and false after a load-more request; onLoadDataIsEmpty is the
     * only place that reads it.
     */
    private boolean refreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_history_record);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
        initListener();
        // Queues what=1 instead of calling the controller directly, so the first load follows the
        // same refresh path and runs after onCreate returns.
        handler.sendEmptyMessage(1);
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
        mAdapter = new InvestmentHistoryRecordAdapter(this,mData);
        recyclerView.setAdapter(mAdapter);
        // The listener is set here, before onCreate queues the first request.
        controller.setInvestmentHistoryRecordControllerListener(this);
        mTvTitle.setText("投资历史记录");
    }

    private void initListener() {
        //设置刷新回调
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The gestures only post messages; the handler then chooses between the first page
                // and the next page and sets refreshing.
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
     * Created together with the activity on the main thread, so handleMessage and the controller
     * calls it makes run on the UI thread. A message with what=1 is a refresh and what=2 is a
     * load-more.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    //刷新
                    refreshing = true;
                    // An empty cursor asks for the first page.
                    controller.LoadList(InvestmentHistoryRecordActivity.this, "",size);
                    break;
                // The cursor is the investNo of the last row currently shown, so the next page
                // continues after it. With no rows shown it is empty, as for the first load.
                case 2:
                    //加载更多
                    refreshing = false;
                    controller.LoadMoreList(InvestmentHistoryRecordActivity.this, mData.isEmpty() ? "" : mData.get(mData.size() - 1).getInvestNo(),size);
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
        if (refreshing) {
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
