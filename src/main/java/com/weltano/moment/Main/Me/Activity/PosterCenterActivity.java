/*
 * Shows a three-column grid of posters that the user can pull down to reload and pull up to
 * extend, and opens a detail screen when a poster is tapped. onCreate builds the views, wires the
 * listeners and starts the first load through LoadPosterCenterController, which reports back
 * through the four listener callbacks. The refresh and load-more gestures post messages to a
 * Handler, and the Handler issues the controller requests. Results land in mData, the list the
 * adapter was built with. The page size field sets how many items each request asks for and also
 * decides whether more pages may follow.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.Me.Adapter.PosterCenterAdapter;
import com.weltano.moment.Main.Me.Controller.LoadPosterCenterController;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class PosterCenterActivity extends AppCompatActivity implements View.OnClickListener,PosterCenterAdapter.OnItemClickListener,LoadPosterCenterController.LoadPosterCenterControllerListener {

    /**
     * Shown at the start in initViews and dismissed by every controller callback, so it only
     * visibly covers the first load.
     */
    private LoadingDialog loadingDialog;
    private TextView mTvTitle;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;

    private LoadPosterCenterController controller=new LoadPosterCenterController();

    private PosterCenterAdapter mAdapter;
    private List<UserBean> mData=new ArrayList<>();
    /**
     * Page size sent with every request; a reply shorter than this marks the last page.
     */
    private int size=20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_center);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        // initViews must run first, because initListener configures the RecyclerView and refresh
        // layout it looks up.
        initViews();
        initListener();
        LoadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a hint to the VM to collect garbage; it may be ignored.
        System.gc();
    }

    private void initViews() {
        // Shown before anything loads and left open until one of the controller callbacks
        // dismisses it.
        loadingDialog=new LoadingDialog(this,"正在加载");
        loadingDialog.show();

        mTvTitle=(TextView)findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("海报中心");

        smartRefreshLayout=(SmartRefreshLayout)findViewById(R.id.poster_center_refreshLayout);
        mRecyclerView=(RecyclerView)findViewById(R.id.poster_center_recyclerView);
    }

    private void initListener() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,3));

        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        smartRefreshLayout.setHeaderHeight(60);
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        smartRefreshLayout.setFooterHeight(60);
        // Both gestures only post a message; the Handler below turns 1 into a full reload and 2
        // into a next-page request.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                handler.sendEmptyMessage(1);
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                handler.sendEmptyMessage(2);
            }
        });

        // The adapter is given mData, which the callbacks below clear and append to in place.
        mAdapter=new PosterCenterAdapter(this,mData);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void LoadData() {
        // Registers this activity as the listener before the request is made, so the reply reaches
        // the callbacks below.
        controller.setLoadPosterCenterControllerListener(this);
        controller.LoadPosterData(this,size);
    }

    /**
     * A full reload drops the old items and replaces them. With size 20, a reply of 15 items turns
     * load-more off, while exactly 20 keeps it on because another page may exist.
     */
    @Override
    public void OnLoadPosterDataSuccess(List<UserBean> listData) {
        loadingDialog.dismiss();
        smartRefreshLayout.finishRefresh();
        mData.clear();

        if (listData.size()<size)
        {
            smartRefreshLayout.setLoadmoreFinished(true);
        }
        else
        {
            smartRefreshLayout.setLoadmoreFinished(false);
        }

        mData.addAll(listData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnLoadMorePosterDataSuccess(List<UserBean> listData) {
        loadingDialog.dismiss();
        smartRefreshLayout.finishLoadmore();
        if (listData.size()<size)
        {
            smartRefreshLayout.setLoadmoreFinished(true);
        }
        else
        {
            smartRefreshLayout.setLoadmoreFinished(false);
        }
        mData.addAll(listData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnLoadPosterDataIsEmpty(String empty_msg) {
        loadingDialog.dismiss();
        smartRefreshLayout.setLoadmoreFinished(true);
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();

        if (TextUtils.isEmpty(empty_msg))
        {
            WarnMessage.ShowMessage(this,"暂无数据");
        }
        else
        {
            WarnMessage.ShowMessage(this,empty_msg);
        }
    }

    @Override
    public void OnLoadPosterDataFail(String err_msg) {
        loadingDialog.dismiss();
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();

        if (TextUtils.isEmpty(err_msg))
        {
            WarnMessage.ShowMessage(this,"加载数据失败");
        }
        else
        {
            WarnMessage.ShowMessage(this,err_msg);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        Intent intent=new Intent(this,PosterDetailsActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("poster_info",mData.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity, and the controller requests start on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:

                    controller.LoadPosterData(PosterCenterActivity.this,size);

                    break;
                case 2:
                    // With nothing loaded there is no last item to page from, so the footer is
                    // stopped at once instead of staying in its loading state.
                    if (mData.isEmpty())
                    {
                        smartRefreshLayout.finishLoadmore();
                        return;
                    }

                    // The next page is requested with the posterId of the last loaded item plus
                    // the page size.
                    String posterId=mData.get(mData.size()-1).getPosterId();
                    controller.LoadMorePosterData(PosterCenterActivity.this,posterId,size);

                    break;
            }
        }
    };
}
