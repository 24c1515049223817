/*
 * Shows the signed-in user's list of connection entries (ChainBean rows) from the GetFirstChain
 * endpoint, with pull-down reload of the first page and pull-up paging through an XRefreshView.
 * onCreateView reads the user id, builds the views and adapter, wires the listeners, then requests
 * page 1; refresh and load-more callbacks post messages 1 and 2 to a Handler that calls the
 * matching loader. Both loaders share mData (the list the adapter renders), tempList (rows of the
 * latest page) and the page counter. When page 1 has no rows, a popup inviting the user to add
 * connections appears once, guarded by a stored flag in UserMessage. Row taps open a profile
 * screen, and the adapter callback opens another user's connections unless their total is "0".
 */
package com.weltano.moment.Main.Connections.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.netease.nim.uikit.team.ui.DividerItemDecoration;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Connections.Activity.OthersConnectionsActivity;
import com.weltano.moment.Main.Connections.Activity.SpeedRecommendActivity2;
import com.weltano.moment.Main.Connections.Adapter.MyConnectionsAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChainGraphicFragment3 extends Fragment {
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    private LinearLayout mLlAddConnections;
    private MyConnectionsAdapter mAdapter;
    private LoadingDialog loadingDialog;
    private View view;
    private String UserID;
    /**
     * Only cleared and appended to, never reassigned, so it stays the same list instance that was
     * handed to MyConnectionsAdapter.
     */
    private List<ChainBean> mData = new ArrayList<>();
    /**
     * Holds the rows of the most recently fetched page; its size against size decides whether more
     * pages may follow.
     */
    private List<ChainBean> tempList = new ArrayList<>();
    /**
     * One-based number of the last page requested: reset to 1 when page 1 returns rows, raised
     * before each load-more request and lowered again when that request fails.
     */
    private int page = 1;
    /**
     * Page length of both requests, also used to detect the last page.
     */
    private int size = 20;
    /**
     * Built lazily on the first show and reused afterwards, together with the three views below.
     */
    PopupWindow mPopupWindow;
    ImageView point_out_cha;
    TextView point_out_to_add;
    TextView mTvContent;
    private LinearLayout mLlParent;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_connections_lay, null);
        // Order matters: initData sets UserID for the request, initView creates the loading dialog
        // and views that initListener and the request callbacks use, and only then is page 1
        // requested.
        initData();
        initView();
        initListener();
        LoadShareList();
        return view;
    }
    private void initData() {
        UserID= UserMessage.getInstance().GetId();
    }
    /**
     * Maps message 1 to a page-1 reload and message 2 to loading the next page; any other value is
     * ignored.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    //请求最新数据
                    LoadShareList();
                    break;
                case 2:
                    //上拉加载更多
                    LoadingShareListToUpToRefresh();
                    break;
            }
        }
    };

    //加载分享列表
    private void LoadShareList(){
        // Always asks for page 1 with the fixed page length, so a pull-down refresh replaces the
        // list instead of appending to it.
        VolleyResult volleyResult=new VolleyResult(getActivity(), Urls.Url + Urls.GetFirstChain, Params.loadingFirstChain(UserID,1,size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                xRefreshView.stopRefresh();
                // Re-enables load-more, which an earlier short page may have switched off with
                // setLoadComplete(true).
                xRefreshView.setLoadComplete(false);
                Result response= JSON.parseObject(result,Result.class);
                if(200==response.getCode()){
                    // A response with no data string is treated like an empty list: message,
                    // first-time popup and a redraw.
                    if(TextUtils.isEmpty(response.getData())){
                        WarnMessage.ShowMessage(getContext(),"暂无粉丝");
                        //弹框告知用户来添加粉丝吧
                        //1.判断是否已经查找过用户了
                        //2.有的话就不再出现弹框，没有就是第一次，就出现弹框
                        if(UserMessage.getInstance().getIsFirstEnterAddConnections()){
                            showPopupToAddConnections();
                            UserMessage.getInstance().setIsFirstEnterAddConnections(false);
                        }
                        if(mAdapter!=null){
                            mAdapter.notifyDataSetChanged();
                        }
                    }else {
                        // The data string is a JSON object whose rows field is itself a JSON array
                        // in string form, hence the second parse.
                        ChainBean cb = JSON.parseObject(response.getData(), ChainBean.class);
                        String rows = cb.getRows();
                        JSONArray array = JSON.parseArray(rows);
                        if(array.isEmpty()){
                            WarnMessage.ShowMessage(getContext(),"暂无粉丝");
                            //弹框告知用户来添加粉丝吧
                            //1.判断是否已经查找过用户了
                            //2.有的话就不再出现弹框，没有就是第一次，就出现弹框
                            if(UserMessage.getInstance().getIsFirstEnterAddConnections()){
                                showPopupToAddConnections();
                                UserMessage.getInstance().setIsFirstEnterAddConnections(false);
                            }
                            mData.clear();
                            if(mAdapter!=null){
                                mAdapter.notifyDataSetChanged();
                            }
                        }else {
                            // The list is rebuilt from scratch, and the page counter is reset so
                            // the next load-more asks for page 2.
                            tempList.clear();
                            mData.clear();
                            page=1;
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                // Each array element is serialized back to a string and parsed on
                                // its own into a ChainBean.
                                ChainBean chainBean = JSON.parseObject(obj.toString(), ChainBean.class);
                                tempList.add(chainBean);
                            }
                            mData.addAll(tempList);
                            // With size 20, a page of 13 rows marks the end of the list and
                            // disables load-more; a full page of 20 keeps it open and attaches the
                            // custom footer once.
                            if (tempList.size() < size) {
                                xRefreshView.setLoadComplete(true);
                            } else {
                                if (mAdapter != null && mAdapter.getCustomLoadMoreView() == null) {
                                    mAdapter.setCustomLoadMoreView(new CustomFooterView(getContext()));
                                }
                            }
                            // initListener already creates the adapter, so this branch only runs
                            // if it is absent at this point.
                            if (mAdapter == null) {
                                mAdapter = new MyConnectionsAdapter(getActivity(), mData, callBack);
                                recyclerView.setAdapter(mAdapter);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    if(TextUtils.isEmpty(response.getMsg())){
                        WarnMessage.ShowMessage(getContext(),"获取粉丝列表失败");
                    }else {
                        WarnMessage.ShowMessage(getContext(),response.getMsg());
                    }
                }
            }

            // A network failure leaves mData and page unchanged, so the previously shown list
            // stays on screen.
            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                xRefreshView.stopRefresh();
                WarnMessage.ShowMessage(getContext(),error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
    //上拉刷新
    private void LoadingShareListToUpToRefresh() {
        //没有已加载的数据时不加载下一页
        if (mData.isEmpty() || tempList.isEmpty()) {
            // Returning here leaves page unchanged.
            return;
        }
        page++;
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.Url + Urls.GetFirstChain, Params.loadingFirstChain(UserID, page, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                xRefreshView.stopLoadMore();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(getContext(),"暂无粉丝");
                    } else {
                        // Cleared before parsing so that the size check below looks only at this
                        // page, while mData keeps the earlier pages and receives these rows
                        // appended.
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
                        // For example, page 3 returning 7 of 20 rows ends paging; 20 rows only
                        // stops the spinner, leaving further loads possible.
                        if (tempList.size() < size) {
                            xRefreshView.setLoadComplete(true);
                        } else {
                            xRefreshView.stopLoadMore();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    page--;
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getContext(),"暂无粉丝");
                    } else {
                        WarnMessage.ShowMessage(getContext(),response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                xRefreshView.stopLoadMore();
                page--;
                WarnMessage.ShowMessage(getContext(),error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
    private void initView() {
        // Shown at once and dismissed by whichever loader callback fires first, success or
        // failure.
        loadingDialog=new LoadingDialog(getContext(),"正在加载");
        loadingDialog.show();
        xRefreshView=(XRefreshView)view.findViewById(R.id.my_connections_list_x_refresh_view);
        recyclerView=(RecyclerView)view.findViewById(R.id.my_connections_list_recycle_view);
        mLlAddConnections = (LinearLayout) view.findViewById(R.id.add_connections);
        mLlParent = (LinearLayout) view.findViewById(R.id.ll_parent);
    }

    private void initListener() {
        manager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        // Created here with the still-empty mData, so the list starts blank and is filled when
        // page 1 arrives.
        mAdapter = new MyConnectionsAdapter(getActivity(),mData,callBack);
        recyclerView.setAdapter(mAdapter);
        // The helper returns the configured view, which replaces the reference found in initView.
        xRefreshView= InitXRefreshView.initXRefreshView(xRefreshView);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){

            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Refresh and load-more are passed through the Handler instead of calling the
                // loaders directly from the listener.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                handler.sendEmptyMessage(2);
            }
        });

        //点击去他们的界面
        mAdapter.setOnItemClickListener(new MyConnectionsAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(),OnesInformationActivity3.class);
                // The position indexes mData directly, so it relies on the adapter showing that
                // list in the same order.
                intent.putExtra("accid",mData.get(position).getUid());
                startActivity(intent);
            }
        });

        //添加粉丝
        mLlAddConnections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SpeedRecommendActivity2.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 显示去添加粉丝的popupwindow
     */
    private void showPopupToAddConnections(){
        // On first use the layout is inflated and a full-screen focusable window is created; later
        // calls reuse it.
        if(mPopupWindow==null){
            //设置contentView
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_to_add_connections, null);
            point_out_cha=(ImageView)contentView.findViewById(R.id.point_out_cha);
            point_out_to_add=(TextView)contentView.findViewById(R.id.point_out_to_add);
            mTvContent = (TextView) contentView.findViewById(R.id.tv_content);
            mPopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        // PopupWindow relies on a background drawable for touch handling around its content,
        // including dismissal with the back key.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored at the bottom of mLlParent; since the window fills the screen, it covers the
        // whole fragment.
        mPopupWindow.showAtLocation(mLlParent, Gravity.BOTTOM, 0, 0);
        mTvContent.setText("亲，您还没有粉丝哦，赶紧来添加吧！");
        // Listeners are attached again on each show, replacing those from the previous one.
        point_out_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        point_out_to_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                Intent intent = new Intent(getContext(),SpeedRecommendActivity2.class);
                startActivity(intent);
            }
        });
    }

    //点击去他们的界面
    private MyConnectionsAdapter.MyConnectionsListCallback callBack = new MyConnectionsAdapter.MyConnectionsListCallback() {

        @Override
        public void othersConnections(int position) {
            // Total is compared as a string, and calling equals on the literal means a null total
            // takes the else branch instead of throwing.
            if ("0".equals(mData.get(position).getTotal())){
                WarnMessage.ShowMessage(getContext(),"他没有粉丝");
            }else {
                Intent intent = new Intent(getContext(), OthersConnectionsActivity.class);
                // The cast requires ChainBean to implement Serializable; if it does not, a
                // ClassCastException is thrown at this point.
                intent.putExtra("other_connections_info", (Serializable) mData.get(position));
                startActivity(intent);
            }
        }
    };

}
