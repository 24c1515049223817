/*
 * Lists the user's purchase records in pages of size rows with pull-to-refresh and load-more. Both
 * gestures post to a Handler: what 1 reloads the first page, and what 2 asks for the page after
 * the last loaded record. The controller answers through listener callbacks. A first-page result
 * replaces mData, while a later page appends to it. A page shorter than size turns load-more off,
 * so the list ends there.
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
import com.weltano.moment.Main.Me.Adapter.ChipsContentListAdapter;
import com.weltano.moment.Main.Me.Controller.ChipsContentListController;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ChipsContentListActivity extends AppCompatActivity implements View.OnClickListener, ChipsContentListController.ChipsContentListControllerListener {

    private TextView mTvTitle;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;
    /**
     * Page size for every request; it is also the threshold that decides whether another page may
     * exist.
     */
    private int size = 10;
    private ChipsContentListAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<Extension> mData;
    private ChipsContentListController controller;

    public ChipsContentListActivity() {
        mData = new ArrayList<>();
        controller = new ChipsContentListController();
    }

    /**
     * Created during construction on the main thread, so messages run on the main looper. Both the
     * first-page and later-page requests are routed through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    controller.LoadChipsList(ChipsContentListActivity.this, size);
                    break;
                case 2:
                    // The last row is the paging anchor, so this needs at least one loaded row. On
                    // an empty list, load-more just stops its spinner.
                    if (mData.isEmpty()) {
                        refreshLayout.finishLoadmore();
                        break;
                    }
                    controller.LoadMoreChipsList(ChipsContentListActivity.this, size, mData.get(mData.size() - 1));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chips_content_list);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
        initListener();
        // 加载数据
        handler.sendEmptyMessage(1);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTvTitle.setText("购买记录");

    }

    /**
     * The controller listener is attached before onCreate posts the first load, so the first
     * result reaches this activity.
     */
    private void initListener() {
        controller.setChipsContentListControllerListener(this);
        // 显示内容
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setFooterHeight(60);
        // 刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                handler.sendEmptyMessage(1);
            }
        });
        // 加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                handler.sendEmptyMessage(2);
            }
        });

        mAdapter = new ChipsContentListAdapter(this,mData);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Replaces all rows with the first page. For example, with size 10, a 7-row answer turns
     * load-more off and a 10-row answer keeps it on. The refresh spinner stops either way.
     */
    @Override
    public void onLoadChipsList(List<Extension> listData) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        mData.clear();
        mData.addAll(listData);
        if (listData.size() < size)
            refreshLayout.setLoadmoreFinished(true);
        else
            refreshLayout.setLoadmoreFinished(false);
        refreshLayout.finishRefresh();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a page after the current rows, using the same short-page rule to decide whether
     * load-more stays available.
     */
    @Override
    public void onLoadMoreChipsList(List<Extension> listData) {
        mData.addAll(listData);
        refreshLayout.finishLoadmore();
        if (listData.size() < size)
            refreshLayout.setLoadmoreFinished(true);
        else
            refreshLayout.setLoadmoreFinished(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * An empty answer turns load-more off and stops both spinners, since it can follow either a
     * refresh or a load-more.
     */
    @Override
    public void onLoadDataIsEmpty(String empty_msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(this, empty_msg);
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    /**
     * A failure stops both spinners but leaves the load-more state as it was, so the user can try
     * again.
     */
    @Override
    public void onLoadFail(String error_msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(this, error_msg);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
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
