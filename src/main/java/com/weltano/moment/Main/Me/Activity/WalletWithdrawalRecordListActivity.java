/*
 * Shows the user's wallet withdrawal records as a paged list with pull-to-refresh and load-more.
 * Pulling down or scrolling to the bottom sends a message to a Handler, which asks
 * WalletWithdrawalRecordController to reload the first page or fetch the next one. The controller
 * answers through the listener methods, which replace or extend the list that the adapter shares
 * and decide whether more pages remain. A loading dialog shown at startup is dismissed by
 * whichever callback arrives first.
 */
package com.weltano.moment.Main.Me.Activity;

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
import com.weltano.moment.Main.Me.Adapter.WalletWithdrawalRecordAdapter;
import com.weltano.moment.Main.Me.Controller.WalletWithdrawalRecordController;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包提现记录列表
 */
public class WalletWithdrawalRecordListActivity extends AppCompatActivity implements View.OnClickListener, WalletWithdrawalRecordController.WalletWithdrawalRecordControllerListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The adapter is given this same list, so callbacks change it in place and then notify the
     * adapter rather than replacing it.
     */
    private List<Extension> mData = new ArrayList<>();
    WalletWithdrawalRecordAdapter mAdapter;// 钱包提现记录列表适配器
    private LoadingDialog loadingDialog;// 等待对话框
    /**
     * Page size; a page with fewer items than this is taken to mean there are no more records.
     */
    private int size = 10;// 每次加载的条目数量
    WalletWithdrawalRecordController controller = new WalletWithdrawalRecordController();
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_record_list);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initView();
        initListener();
        // The listener is set before the first LoadList so that the controller's callbacks reach
        // this screen.
        controller.setWalletWithdrawalRecordControllerListener(this);
        controller.LoadList(this, size);
    }

    /**
     * 加载视图
     */
    private void initView () {
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTvTitle.setText("钱包提现记录");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WalletWithdrawalRecordAdapter(this, mData);
        recyclerView.setAdapter(mAdapter);
    }

    private void initListener(){
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setFooterHeight(60);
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

    /**
     * what 1 reloads the first page and what 2 fetches the next one, both through the controller
     * with the same page size.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    controller.LoadList(WalletWithdrawalRecordListActivity.this, size);
                    break;
                case 2:
                    controller.LoadMoreList(WalletWithdrawalRecordListActivity.this, size);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onLoadList(List<Extension> tempList) {
        if (loadingDialog != null) loadingDialog.dismiss();
        // A refresh replaces the whole list.
        mData.clear();
        mData.addAll(tempList);
        refreshLayout.finishRefresh();
        // Example: 7 records with a page size of 10 disable load-more; exactly 10 keep it enabled.
        if (tempList.size() < size) {
            refreshLayout.setLoadmoreFinished(true);
        } else {
            refreshLayout.setLoadmoreFinished(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreList(List<Extension> tempList) {
        if (loadingDialog != null) loadingDialog.dismiss();
        // Load-more appends to the records already shown.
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
        if (loadingDialog != null) loadingDialog.dismiss();
        WarnMessage.ShowMessage(this, empty_msg);
        // An empty result may follow either a refresh or a load-more, so both are ended and
        // load-more is disabled.
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onLoadFail(String error_msg) {
        if (loadingDialog != null) loadingDialog.dismiss();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        WarnMessage.ShowMessage(this, error_msg);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
