/*
 * Shows a paged list of Extension records in a pull-to-refresh RecyclerView and opens profile or
 * detail screens from its rows. onCreate, pull-to-refresh and pull-up all post to the handler:
 * message 1 asks the controller for the first page and message 2 asks for the next page. The
 * controller answers through the listener callbacks. Those callbacks replace or extend mData, the
 * list the adapter draws from, and close the loading dialog and the refresh indicators. They also
 * stop load-more once a page comes back shorter than size.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Extension.Adapter.VIPInvestmentListAdapter;
import com.weltano.moment.Main.Extension.Controller.VIPInvestmentListController;
import com.weltano.moment.Main.Me.Activity.ChipsActivity;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class VIPInvestmentListActivity extends AppCompatActivity implements View.OnClickListener, VIPInvestmentListAdapter.InvestmentListCallBack, VIPInvestmentListController.VIPInvestmentListControllerListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private VIPInvestmentListAdapter mAdapter;
    /**
     * Backing list handed to the adapter when it is built; the callbacks only change it in place
     * with clear and addAll and then notify the adapter.
     */
    private List<Extension> mData = new ArrayList<>();

    private LoadingDialog loadingDialog;

    /**
     * Its listener is set in initViews, which runs before the first load message is handled, so
     * every result reaches this activity.
     */
    private VIPInvestmentListController controller = new VIPInvestmentListController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipinvestment_list);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(VIPInvestmentListActivity.this);
        initViews();
        initListener();
        // The message is handled after onCreate returns, so the views, the adapter and the
        // controller listener are ready before the first request.
        handler.sendEmptyMessage(1);
    }

    private void initViews() {
        // Shown only for the first load; every controller callback dismisses it, so later
        // refreshes rely on the refresh indicators instead.
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setHeaderHeight(60);

        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setFooterHeight(60);

        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 给RecyclerView设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new VIPInvestmentListAdapter(this, mData, this);
        recyclerView.setAdapter(mAdapter);

        controller.setVIPInvestmentListControllerListener(this);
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

        mAdapter.setOnItemClickListener(new VIPInvestmentListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position, View view) {
                //用户资料
                Intent intent;
                // The current user's own row opens their own profile; a null or empty uid skips
                // the comparison and opens the other-user screen with that uid as accid.
                if (!TextUtils.isEmpty(mData.get(position).getUid()) && UserMessage.getInstance().GetId().equals(mData.get(position).getUid())) {
                    intent = new Intent(VIPInvestmentListActivity.this, MyInformationsActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(VIPInvestmentListActivity.this, OnesInformationActivity3.class);
                    intent.putExtra("accid", mData.get(position).getUid());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Passed to the controller as the page size and used to detect the last page: a page of 7
     * disables load-more, but a full page of 10 keeps it on.
     */
    private int size = 10;//一页数据的条数
    private boolean isRefresh;
    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that creates the
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Remembered so that onLoadDataIsEmpty knows whether the empty answer came
                    // from a refresh or from a load-more.
                    isRefresh = true;
                    controller.LoadList(VIPInvestmentListActivity.this, size);
                    break;
                case 2:
                    isRefresh = false;
                    controller.LoadMoreList(VIPInvestmentListActivity.this, size);
                    break;
            }
        }
    };

    @Override
    public void onLoadList(List<Extension> tempList) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // A first-page result replaces everything shown, including rows added by earlier load-more
        // calls.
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
        // Appends the next page after the rows already shown.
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
        WarnMessage.ShowMessage(VIPInvestmentListActivity.this, empty_msg);
        // An empty refresh clears the stale rows, while an empty load-more keeps the rows already
        // loaded.
        if (isRefresh) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }

        // An empty result from either request stops load-more. Both finish calls run because
        // either request may have produced the result.
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onLoadFail(String error_msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(VIPInvestmentListActivity.this, error_msg);

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void consult(int position, Extension extension) {//咨询投资人
        // Rows without a uid do nothing when the consult action is used.
        if (!TextUtils.isEmpty(extension.getUid())) {
            Intent intent = new Intent(VIPInvestmentListActivity.this, InvestmentInfoActivity.class);
            intent.putExtra("uid", extension.getUid());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen, and the apply entry opens ChipsActivity.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_to_investment://申请投资
                Intent intent = new Intent(VIPInvestmentListActivity.this, ChipsActivity.class);
                startActivity(intent);
                break;
        }
    }

}
