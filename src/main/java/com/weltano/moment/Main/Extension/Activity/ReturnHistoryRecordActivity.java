/*
 * Shows the return history list on a SmartRefreshLayout and lets ReturnHistoryRecordController
 * fetch the data, which comes back through the four listener callbacks. Pull-down and pull-up post
 * handler messages 1 and 2, and onCreate posts message 1 for the first load. A refresh starts from
 * an empty key. Load-more passes the last shown record's getInvestRetNo, so mData must keep server
 * order for paging to continue correctly.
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
import com.weltano.moment.Main.Extension.Adapter.ReturnHistoryRecordAdapter;
import com.weltano.moment.Main.Extension.Controller.ReturnHistoryRecordController;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 返还历史记录
 */
public class ReturnHistoryRecordActivity extends AppCompatActivity implements View.OnClickListener , ReturnHistoryRecordController.ReturnHistoryRecordControllerListener{

    private TextView mTvTitle;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ReturnHistoryRecordAdapter mAdapter;
    private List<Extension> mData = new ArrayList<>();
    /**
     * size is the page length sent to the controller. It is also the threshold for deciding
     * whether more pages may exist.
     */
    private int size = 10;
    private LoadingDialog loadingDialog;
    /**
     * isRefreshLoad records whether the latest request was a refresh, so that onLoadDataIsEmpty
     * knows whether to clear the list.
     */
    private boolean isRefreshLoad;
    private ReturnHistoryRecordController controller = new ReturnHistoryRecordController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_history_record);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
        initListener();
        // The first load goes through message 1 after initViews has registered this activity as
        // the controller's listener, so the results reach the callbacks below.
        handler.sendEmptyMessage(1);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this,"正在加载数据");
        loadingDialog.show();
        mTvTitle = (TextView)findViewById(R.id.layout_actionbar_title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setFooterHeight(60);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created once over mData. The callbacks change mData in place and notify
        // the adapter.
        mAdapter = new ReturnHistoryRecordAdapter(this,mData);
        recyclerView.setAdapter(mAdapter);
        controller.setReturnHistoryRecordControllerListener(this);
        mTvTitle.setText("返还历史记录");
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                handler.sendEmptyMessage(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                handler.sendEmptyMessage(2);
            }
        });
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://下拉 刷新数据
                    isRefreshLoad = true;
                    // An empty string as the start key asks for the first page.
                    controller.LoadList(ReturnHistoryRecordActivity.this,"",size);
                    break;
                case 2://上拉加载更多数据
                    isRefreshLoad = false;
                    //以最后一条记录的返还编号加载更多
                    if( mData.isEmpty() ){
                        refreshLayout.finishLoadmore();
                        break;
                    }
                    controller.LoadMoreList(ReturnHistoryRecordActivity.this,mData.get(mData.size()-1).getInvestRetNo(),size);
                    break;
            }
        }
    };

    @Override
    public void onLoadList(List<Extension> tempList) {
        if( loadingDialog != null ){
            loadingDialog.dismiss();
        }
        mData.clear();
        mData.addAll(tempList);
        refreshLayout.finishRefresh();
        // For example, 7 rows (fewer than 10) ends load-more, while 10 rows leaves it enabled.
        if( tempList.size() < size ){
            refreshLayout.setLoadmoreFinished(true);
        }else{
            refreshLayout.setLoadmoreFinished(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreList(List<Extension> tempList) {
        if( loadingDialog != null ){
            loadingDialog.dismiss();
        }
        // Rows are appended rather than replacing the list, keeping earlier pages on screen.
        mData.addAll(tempList);
        refreshLayout.finishLoadmore();
        if( tempList.size() < size ){
            refreshLayout.setLoadmoreFinished(true);
        }else{
            refreshLayout.setLoadmoreFinished(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadDataIsEmpty(String empty_msg) {
        if( loadingDialog != null ){
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(ReturnHistoryRecordActivity.this,empty_msg);
        // Only an empty refresh clears the list. An empty load-more keeps the existing rows but
        // disables further loading.
        if( isRefreshLoad ){
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onLoadFail(String error_msg) {
        if( loadingDialog != null ){
            loadingDialog.dismiss();
        }
        // Both the header and the footer are finished because the failure may come from either
        // kind of request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        WarnMessage.ShowMessage(ReturnHistoryRecordActivity.this,error_msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
