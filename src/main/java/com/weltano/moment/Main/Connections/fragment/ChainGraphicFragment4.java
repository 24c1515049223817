/*
 * Shows the stored user's fans in a pull-to-refresh list, which it fetches page by page with a
 * POST request to the chain endpoint. onCreateView reads the user id, shows a loading dialog,
 * starts the first-page request and then wires the listeners. Pull-down and pull-up gestures post
 * messages 1 and 2 to the handler, which runs either a full reload or a next-page load. Both loads
 * share mData, tempList and page, and every success or failure dismisses the dialog and ends the
 * refresh animation. Pull-up stays enabled only while the last batch came back full, and an empty
 * result may show a one-time popup that invites the user to add fans.
 */
package com.weltano.moment.Main.Connections.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Connections.Activity.FansTreeActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Connections.Activity.OthersConnectionsActivity;
import com.weltano.moment.Main.Connections.Activity.SpeedRecommendActivity2;
import com.weltano.moment.Main.Connections.Adapter.MyConnectionsAdapter2;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示我的粉丝列表的fragment
 */
public class ChainGraphicFragment4 extends Fragment {

    private View view;
    private LoadingDialog loadingDialog;
    /**
     * Id read from the UserMessage singleton in initData and sent with every list request, so it
     * must be set before the first load.
     */
    private String UserID;
    /**
     * Page number of the last batch appended. It starts at 1, is incremented before each load-more
     * request, is decremented again if that request fails or returns a non-200 code, and is reset
     * to 1 when a full reload gets rows.
     */
    private int page = 1;
    /**
     * Rows requested per page, and also the pull-up threshold: a batch with fewer than size rows
     * (for example 12 of 20) is treated as the last page and switches the list to pull-down only.
     */
    private int size = 20;
    private TextView mTvToSeeFansTree;
    private PullToRefreshSwipeListView mListView;
    private LinearLayout mLlAddConnections;
    /**
     * Rows currently displayed. Item clicks and the adapter callback index into this list, so it
     * must stay in step with what the adapter shows.
     */
    private List<ChainBean> mData = new ArrayList<>();
    /**
     * Scratch list holding only the rows parsed from the latest response; it is cleared before
     * each parse and then appended to mData.
     */
    private List<ChainBean> tempList = new ArrayList<>();
    /**
     * Null until the first full load returns rows. Each such load builds a new adapter, while
     * load-more and empty results only notify the existing adapter if there is one.
     */
    private MyConnectionsAdapter2 mAdapter;
    /**
     * Built lazily on the first showPopupToAddConnections call and reused afterwards.
     */
    PopupWindow mPopupWindow;

    // 里面的控件
    TextView mTvContent;
    ImageView point_out_cha;
    TextView point_out_to_add;
    private LinearLayout mLlParent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_connections_lay,null);
        // Order matters: initData fills UserID and initViews creates the loading dialog and list
        // view before LoadMyConnectionsList builds a request and callbacks that use them.
        initData();
        initViews();
        LoadMyConnectionsList();
        initListener();
        return view;
    }

    /**
     * 获取数据
     */
    private void initData() {
        UserID = UserMessage.getInstance().GetId();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(getActivity(),"正在加载");
        // The dialog shown here is dismissed by the Success or Fail callback of whichever load
        // runs, so the first request started in onCreateView is what closes it.
        loadingDialog.show();
        mTvToSeeFansTree = (TextView) view.findViewById(R.id.to_see_fans_tree);
        mLlParent = (LinearLayout) view.findViewById(R.id.ll_parent);
        mLlAddConnections = (LinearLayout) view.findViewById(R.id.add_connections);
        mListView = (PullToRefreshSwipeListView) view.findViewById(R.id.my_connections_list);
        // 取消上拉刷新,不禁止滑动
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 去掉分割线
        ListView listView = mListView.getRefreshableView();
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // 刷新
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Message 1 makes the handler run a full reload of page 1.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Message 2 makes the handler request the next page; this gesture is only
                // available while the mode is BOTH.
                handler.sendEmptyMessage(2);
            }
        });
        // 前往查看粉丝树
        mTvToSeeFansTree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FansTreeActivity.class);
                startActivity(intent);
            }
        });
        // 添加粉丝
        mLlAddConnections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SpeedRecommendActivity2.class);
                startActivity(intent);
            }
        });
        // 个人信息点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OnesInformationActivity3.class);
                intent.putExtra("accid", mData.get(position - 1).getUid());   // position包含刷新头，需减1
                startActivity(intent);
            }
        });
    }

    /**
     * 获取我的粉丝列表
     */
    private void LoadMyConnectionsList() {
        // A full reload always restarts at page 1 once its rows arrive.
        VolleyResult volleyResult = new VolleyResult(
                getActivity(),
                Urls.Url + Urls.GetFirstChain,
                Params.loadingFirstChain(UserID,1,size),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        mListView.onRefreshComplete();
                        Result response = JSON.parseObject(result, Result.class);
                        // Any reply whose code is not 200 shows the server message, or a default
                        // failure text when that message is empty, and leaves the current rows
                        // untouched.
                        if (200 == response.getCode()){
                            // An empty data field and a data object with an empty rows array are
                            // handled the same way: show the no-fans notice, disable pull-up,
                            // clear mData and refresh the adapter if one exists.
                            if (TextUtils.isEmpty(response.getData())){
                                WarnMessage.ShowMessage(getContext(),"暂无粉丝");
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                // 弹出添加粉丝
                                if (UserMessage.getInstance().getIsFirstEnterAddConnections()) {
                                    showPopupToAddConnections();
                                    UserMessage.getInstance().setIsFirstEnterAddConnections(false);
                                }
                                mData.clear();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }else {
                                // The data field is itself JSON whose rows property is a string
                                // holding a JSON array, and each element is parsed again into its
                                // own ChainBean.
                                ChainBean cb = JSON.parseObject(response.getData(), ChainBean.class);
                                String rows = cb.getRows();
                                JSONArray array = JSON.parseArray(rows);
                                if (array.isEmpty()){
                                    WarnMessage.ShowMessage(getContext(),"暂无粉丝");
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    // 弹出添加粉丝
                                    if (UserMessage.getInstance().getIsFirstEnterAddConnections()) {
                                        showPopupToAddConnections();
                                        UserMessage.getInstance().setIsFirstEnterAddConnections(false);
                                    }
                                    mData.clear();
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }else {
                                    // Both lists are cleared and page is reset before refilling,
                                    // so a pull-down refresh replaces rows loaded by earlier
                                    // load-more calls instead of appending to them.
                                    tempList.clear();
                                    mData.clear();
                                    page = 1;
                                    Log.i("-=-=-=-=-=-=-=-=-=-=",""+array.size());
                                    for (int i = 0; i < array.size(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        ChainBean chainBean = JSON.parseObject(obj.toString(), ChainBean.class);
                                        tempList.add(chainBean);
                                    }
                                    // 当tempList数据初次加载小于默认数据则不具有上拉刷新
                                    if (tempList.size() < size){
                                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }else {
                                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    mData.addAll(tempList);
                                    // Every non-empty full reload builds a new adapter over mData
                                    // and sets it on the list.
                                    mAdapter = new MyConnectionsAdapter2(getActivity(),mData,callBack);
                                    mListView.setAdapter(mAdapter);
                                }
                            }
                        }else {
                            if (TextUtils.isEmpty(response.getMsg())){
                                WarnMessage.ShowMessage(getContext(),"获取粉丝列表失败");
                            }else {
                                WarnMessage.ShowMessage(getContext(),response.getMsg());
                            }
                        }
                    }
                    @Override
                    public void Fail(String error_message) {
                        // On a network failure the error text is shown, and mData and page keep
                        // their earlier values.
                        loadingDialog.dismiss();
                        mListView.onRefreshComplete();
                        WarnMessage.ShowMessage(getContext(),error_message);
                    }
                });

        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 获取更多我的粉丝列表
     */
    private void LoadMoreMyConnectionsList() {
        // page is advanced before the request so the parameters ask for the next page; both
        // failure paths step it back, so a retry asks for the same page again.
        page ++;
        VolleyResult volleyResult = new VolleyResult(
                getActivity(),
                Urls.Url + Urls.GetFirstChain,
                Params.loadingFirstChain(UserID,page,size),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        mListView.onRefreshComplete();
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()){
                            // An empty data field on a later page disables pull-up and leaves
                            // mData as it is, so the rows already shown stay in place.
                            if (TextUtils.isEmpty(response.getData())){
                                WarnMessage.ShowMessage(getContext(),"暂无粉丝");
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                tempList.clear();
                                ChainBean cb = JSON.parseObject(response.getData(), ChainBean.class);
                                String rows = cb.getRows();
                                JSONArray array = JSON.parseArray(rows);
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    ChainBean chainBean = JSON.parseObject(json.toString(), ChainBean.class);
                                    tempList.add(chainBean);
                                }
                                // New rows are appended after the existing ones. For example, page
                                // 2 returning 7 rows grows a 20-row list to 27 and, being below
                                // size, turns pull-up off.
                                mData.addAll(tempList);
                                // 当tempList数据小于默认数据则不具有上拉刷新
                                if (tempList.size() < size){
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }else {
                                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }else {
                            // Undo the advance made before the request so the next pull-up asks
                            // for the same page.
                            page--;
                            if (TextUtils.isEmpty(response.getMsg())){
                                WarnMessage.ShowMessage(getContext(),"暂无粉丝");
                            }else {
                                WarnMessage.ShowMessage(getContext(),response.getMsg());
                            }
                        }
                    }
                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        mListView.onRefreshComplete();
                        WarnMessage.ShowMessage(getContext(),error_message);
                        page--;
                    }
                });

        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * The refresh listeners post to this handler rather than calling the loaders directly. What 1
     * runs a full reload, what 2 runs a next-page load, and any other code is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // 我的粉丝列表
                case 1:
                    LoadMyConnectionsList();
                    break;
                // 更多
                case 2:
                    LoadMoreMyConnectionsList();
                    break;
            }
        }
    };

    /**
     * 界面的相应的点击事件
     */
    private MyConnectionsAdapter2.MyConnectionsCallBack callBack = new MyConnectionsAdapter2.MyConnectionsCallBack() {
        @Override
        public void othersConnections(int position) { // 某用户的粉丝
            Intent intent = new Intent(getContext(), OthersConnectionsActivity.class);
            intent.putExtra("other_connections_info",(Serializable) mData.get(position));
            startActivity(intent);
        }
    };

    /**
     * Shows a full-screen focusable popup that invites the user to add fans. The first call
     * inflates the view and child references; later calls reuse them, apply the window settings
     * again and rebind the close and add buttons, and the add button dismisses the popup and opens
     * SpeedRecommendActivity2.
     */
    private void showPopupToAddConnections() {
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_to_add_connections, null);
            point_out_cha = (ImageView) view.findViewById(R.id.point_out_cha);
            point_out_to_add = (TextView) view.findViewById(R.id.point_out_to_add);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        mPopupWindow.setFocusable(true);
        // Touches outside do not dismiss the popup, so the close and add buttons are the ways to
        // close it.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // mLlParent serves only as the anchor for the window; with MATCH_PARENT size and BOTTOM
        // gravity the popup covers the screen.
        mPopupWindow.showAtLocation(mLlParent, Gravity.BOTTOM, 0, 0);
        mTvContent.setText("亲，您还没有粉丝哦，赶紧来添加吧！");
        point_out_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        point_out_to_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                Intent intent = new Intent(getContext(), SpeedRecommendActivity2.class);
                startActivity(intent);
            }
        });
    }


}
