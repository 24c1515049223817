/*
 * Shows the earnings ranking as a list of Extension rows with pull-to-refresh and load-more.
 * onCreate builds the views, wires the refresh layout and adapter, then asks
 * ExtensionsListController for the first page. The controller answers through the listener
 * callbacks. These fill the shared mData list that the adapter renders, close the loading dialog
 * and stop the header or footer animation. Tapping a row opens a profile, and the adapter's
 * consult callback opens a chat with that row's user.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Extension.Adapter.ExtensionsListAdapter;
import com.weltano.moment.Main.Extension.Controller.ExtensionsListController;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;
import com.weltano.moment.Session.Util.SessionHelper;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广收益列表界面
 */
public class ExtensionsListActivity extends AppCompatActivity
        implements View.OnClickListener,
        ExtensionsListController.ExtensionsListControllerListener, ExtensionsListAdapter.ExtensionsListCallBack {
    private TextView mTvTitle;
    /**
     * Page size that each load-more result is compared against: fewer rows than this means no
     * further page is expected.
     */
    private int size = 10;
    /**
     * Handed to the adapter at construction; the callbacks change it in place and then call
     * notifyDataSetChanged rather than supplying a new list.
     */
    private List<Extension> mData = new ArrayList<>();
    private ExtensionsListAdapter mAdapter;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    private ExtensionsListController controller = new ExtensionsListController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extensions_list);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
        initListener();
        // This runs after initViews has made this activity the controller's listener, so the first
        // result can reach onLoadList. The loading dialog shown in initViews stays up until one of
        // the callbacks dismisses it.
        controller.LoadList(this);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this,"正在加载数据");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTvTitle.setText("收益榜");
        controller.setExtensionsListControllerListener(this);
    }

    private void initListener() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setFooterHeight(60);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        mAdapter = new ExtensionsListAdapter(this,mData,this);
        recyclerView.setAdapter(mAdapter);
        //设置刷新回调
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull reloads the first page, and onLoadList then replaces mData instead of
                // appending to it.
                controller.LoadList(ExtensionsListActivity.this);
            }
        });
        //设置加载更多回调
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Only the activity is passed here; unlike the investment screens, no cursor or
                // page size is sent from this side.
                controller.LoadMoreList(ExtensionsListActivity.this);
            }
        });


        mAdapter.setOnItemClickListener(new ExtensionsListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position, View view) {
                // A row opens the user's own profile only when its uid is non-empty and equals the
                // signed-in id from UserMessage. Any other row, including one with an empty uid,
                // opens the other-user profile with that uid under the "accid" extra.
                if(!TextUtils.isEmpty(mData.get(position).getUid())
                        && (UserMessage.getInstance().GetId().equals(mData.get(position).getUid()))){
                    Intent intent = new Intent(ExtensionsListActivity.this, MyInformationsActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(ExtensionsListActivity.this, OnesInformationActivity3.class);
                    intent.putExtra("accid",mData.get(position).getUid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onLoadList(List<Extension> tempList) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        mData.clear();
        mData.addAll(tempList);
        refreshLayout.finishRefresh();
        refreshLayout.setLoadmoreFinished(true);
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
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onLoadFail(String error_msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(this,error_msg);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }


    @Override
    public void consult(int position,Extension extension) {
        //启动聊天模块
        if (!TextUtils.isEmpty(extension.getUid()) && !TextUtils.isEmpty(extension.getNickname())) {
            SessionHelper.startP2PSession(this, extension.getUid(), extension.getNickname());
        }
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
