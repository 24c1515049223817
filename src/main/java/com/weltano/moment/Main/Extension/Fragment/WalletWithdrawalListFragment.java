/*
 * Shows a pull-to-refresh list of Extension rows loaded through WithdrawalsListController with
 * type "2", starting the first load only when the fragment is shown through onHiddenChanged. The
 * two flags track whether the fragment is hidden and whether it has begun loading; once loading
 * has begun, showing the fragment again does not reload. After that, pulling down posts message 1
 * to reload the first page and pulling up posts message 2 to fetch the page after the last row
 * held. Controller callbacks replace or append to mData, which the adapter shares, and stop paging
 * when a page is short or empty. Row taps open a profile screen and the consult callback starts a
 * chat.
 */
package com.weltano.moment.Main.Extension.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Extension.Adapter.WithdrawalsListAdapter;
import com.weltano.moment.Main.Extension.Controller.WithdrawalsListController;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;
import com.weltano.moment.Session.Util.SessionHelper;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class WalletWithdrawalListFragment extends Fragment implements WithdrawalsListAdapter.WithdrawalsListCallBack,WithdrawalsListController.WithdrawalsListListControllerListener {
    private View view;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;
    private WithdrawalsListAdapter mAdapter;
    private WithdrawalsListController controller=new WithdrawalsListController();
    /**
     * The adapter holds this same list object, so rows are changed in place and the adapter is
     * notified afterwards.
     */
    private List<Extension> mData=new ArrayList<>();
    /**
     * Page size for each request and the count below which paging is treated as finished.
     */
    private int size=10;

    private boolean fragmentIsHidden=false;//fragment是否隐藏标记
    /**
     * Set to true when the first visible load starts and never reset in this class, so it also
     * means the first load has already been requested.
     */
    private boolean fragmentDataIsLoading=false;//fragment是否加载数据中标记
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_extension_list, null);
        initViews();
        initListener();
        // No request is sent here; the first page waits for the fragment to be shown.
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentIsHidden=hidden;
        //fragment显示，并且fragment内数据不是加载中
        if (fragmentIsHidden==false&&fragmentDataIsLoading==false){
            //如果没有加载过数据，就显示数据加载中对话框，并且加载数据
            //告诉系统数据是加载中
            if (loadingDialog==null){
                // initViews already creates the dialog, so this only runs if the fragment is shown
                // before its view has been built.
                loadingDialog=new LoadingDialog(getActivity(),"正在加载数据");
            }
            loadingDialog.show();
            // Setting the flag before posting the message keeps a quick hide and show from
            // queueing a second first-page load.
            fragmentDataIsLoading=true;
            handler.sendEmptyMessage(1);
        }
    }

    private void initViews() {
        // The dialog is created but not shown until the fragment is first shown in
        // onHiddenChanged.
        loadingDialog=new LoadingDialog(getContext(),"正在加载数据");
        refreshLayout=(SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);
        //设置刷新组件
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setHeaderHeight(60f);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setFooterHeight(60f);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter=new WithdrawalsListAdapter(getContext(),mData,this);
        recyclerView.setAdapter(mAdapter);
        controller.setWithdrawalsListListControllererListener(this);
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
        mAdapter.setOnItemClickListener(new WithdrawalsListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position, View view) {
                //被点击的人的id不为空且是自己的id，就跳转到自己的信息展示界面，否则来到别人的信息展示界面
                if (!TextUtils.isEmpty(mData.get(position).getUid())&&UserMessage.getInstance().GetId().equals(mData.get(position).getUid())){
                    Intent intent=new Intent(getContext(), MyInformationsActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(getContext(), OnesInformationActivity3.class);
                    intent.putExtra("accid",mData.get(position).getUid());
                    startActivity(intent);
                }
            }
        });
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Same first-page request as a refresh, with an empty id and type "2".
                    controller.LoadList(getContext(),"2","",size);
                    break;
                case 2:
                    // With no rows there is no cursor, so the footer is closed without sending
                    // anything.
                    if (mData.isEmpty()){
                        refreshLayout.finishLoadmore();
                        break;
                    }
                    // The last row's id is the cursor for the next page.
                    controller.LoadMoreList(getContext(),"2",mData.get(mData.size()-1).getId(),size);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onLoadList(List<Extension> tempList) {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
        mData.clear();
        mData.addAll(tempList);
        refreshLayout.finishRefresh();
        // For example, with size 10 a page of 4 rows disables loading more, while a full page of
        // 10 leaves it enabled.
        if (tempList.size()<size){
            refreshLayout.setLoadmoreFinished(true);
        }else {
            refreshLayout.setLoadmoreFinished(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreList(List<Extension> tempList) {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // New rows go after the existing ones.
        mData.addAll(tempList);
        refreshLayout.finishLoadmore();
        if (tempList.size()<size){
            refreshLayout.setLoadmoreFinished(true);
        }else {
            refreshLayout.setLoadmoreFinished(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadDataIsEmpty(String empty_msg) {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(getContext(),empty_msg);
        // Reached from both refresh and load-more, so both indicators are closed and paging is
        // switched off; existing rows stay.
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onLoadFail(String error_msg) {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // A failure ends both indicators but leaves the rows and the paging state unchanged.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        WarnMessage.ShowMessage(getContext(),error_msg);
    }

    @Override
    public void consult(int position, Extension extension) {
        //存在这个人的accid和昵称时才发起会话
        if (!TextUtils.isEmpty(extension.getUid())&&!TextUtils.isEmpty(extension.getNickname())){
            // The uid is passed as the chat account and the nickname as the display name for the
            // session.
            SessionHelper.startP2PSession(getContext(),extension.getUid(),extension.getNickname());
        }
    }
}
