/*
 * Shows a pull-to-refresh list of recommendation records fetched one page at a time by POST
 * request. Nothing loads when the view is created; the first load starts the first time the
 * fragment is shown. Pull gestures send message codes to a Handler, which runs either a full
 * reload (LoadMyRecommendList) or an append of the next page (LoadMoreList). Both loaders unwrap a
 * Result envelope, turn each array element into a ChainBean with two parsed UserBeans, skip
 * incomplete rows and collect the rest in mData, which the adapter displays. Whether a response
 * filled a whole page decides if pull-up stays enabled.
 */
package com.weltano.moment.Main.Connections.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.Connections.Adapter.MyRecommendAdapter;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends Fragment {
    /**
     * Inflated in onCreateView; initViews finds the list inside it, so it must be set before
     * initViews runs.
     */
    View view;
    private PullToRefreshSwipeListView mListView;
    /**
     * Backing list for the adapter: a reload clears and refills it, and load-more appends to it.
     * Its last element's createDate is the cursor for the next page.
     */
    private List<ChainBean> mData = new ArrayList<>();
    private MyRecommendAdapter mAdapter;
    /**
     * Scratch buffer for the rows kept from one response before they are appended to mData. It is
     * cleared at the start of every successful response.
     */
    private List<ChainBean> tempList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private boolean fragmentIsHidden = false;// 记录Fragment显示情况
    /**
     * Set on the first show and never reset in this code, so later shows do not reload; after
     * that, only a pull-down refreshes the list.
     */
    private boolean fragmentDataIsLoading = false;// 记录Fragment数据是否已经取过
    private int page = 1;
    /**
     * Sent with each request as the page size and compared with the length of the returned array
     * to decide whether more pages may exist.
     */
    private int size = 20;

    /**
     * The pull callbacks post codes here instead of calling the loaders directly: 1 runs a full
     * reload, 2 appends the next page, and any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LoadMyRecommendList();
                    break;
                case 2:
                    LoadMoreList();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the inflated layout is not attached here; the returned view is attached
        // by the fragment manager.
        view = inflater.inflate(R.layout.fragment_recommend_lay, null);
        // Must run before initListener, because the refresh listener is set on the mListView that
        // initViews looks up.
        initViews();
        initListener();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentIsHidden = hidden;
        // The flag is set before the request is sent, so repeated show events cannot start
        // duplicate first loads.
        if (!hidden && !fragmentDataIsLoading) {//没有隐藏并且数据没有初始化取过数据
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity(), "正在加载数据");
            }
            loadingDialog.show();
            fragmentDataIsLoading = true;//表示已经开始加载，不再去取数据
            LoadMyRecommendList();
        }
    }

    /**
     * 首次获取数据及下拉刷新时
     */
    private void LoadMyRecommendList() {
        // Asks for the first page; the second argument, which LoadMoreList fills with the last
        // row's createDate, is left empty here.
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.Url + Urls.GetMyIntros,
                Params.getMyIntrosList(size, ""), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // The dialog and the refresh indicator are stopped before the response code is
                // checked, so neither keeps spinning after a server-side error.
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // Cleared only once the code is 200, so a failed refresh leaves the old rows
                    // on screen.
                    mData.clear();
                    tempList.clear();
                    // An empty data field counts as an empty list: pull-up is turned off, and an
                    // existing adapter is notified so it shows the now-empty mData.
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(getContext(), "暂无列表");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//不执行上拉加载
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                    } else {
                        JSONArray array = JSON.parseArray(response.getData());
                        if (null != array && !array.isEmpty()) {
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                ChainBean chainBean = JSON.parseObject(jsonObject.toString(), ChainBean.class);
                                // Rows whose partner or recommender string is blank are skipped
                                // before parsing. The partner becomes the left user and the
                                // recommender the right user.
                                if (TextUtils.isEmpty(chainBean.getPartner())
                                        || TextUtils.isEmpty(chainBean.getRecommender()))
                                    continue;
                                UserBean userBean1 = JSON.parseObject(chainBean.getPartner(), UserBean.class);
                                chainBean.setLeftUser(userBean1);
                                UserBean userBean2 = JSON.parseObject(chainBean.getRecommender(), UserBean.class);
                                chainBean.setRightUser(userBean2);
                                //保证区分数据，把不明确的不显示
                                if(userBean1==null||userBean2==null) continue;
                                tempList.add(chainBean);
                            }
                            // The page-full check uses the raw array size, not the kept count.
                            // With size 20, a response of 20 items with 3 skipped shows 17 rows
                            // but keeps pull-up on (BOTH). A response of 12 items turns pull-up
                            // off.
                            mData.addAll(tempList);
                            //小于每页条数不加载更多
                            if (array.size() < size)
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//不执行上拉加载
                            else
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);

                            // Each successful non-empty reload builds a new adapter over mData and
                            // sets it on the list, replacing the previous one.
                            mAdapter = new MyRecommendAdapter(getContext(), mData);
                            mListView.setAdapter(mAdapter);
                        } else {
                            WarnMessage.ShowMessage(getContext(), "暂无列表");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//不执行上拉加载
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // On a non-200 code, the server's message is shown, or a generic failure text
                    // if it is blank; mData is left untouched.
                    if (TextUtils.isEmpty(response.getMsg()))
                        WarnMessage.ShowMessage(getContext(), "获取数据失败");
                    else
                        WarnMessage.ShowMessage(getContext(), response.getMsg());
                }
            }

            @Override
            public void Fail(String error_message) {
                // Transport failure: the error text supplied by the callback is shown as is.
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(getContext(), error_message);
            }
        });
        // The request is only sent here; Success or Fail runs later, when the response arrives.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }


    /**
     * 获取更多列表的数据
     */
    private void LoadMoreList() {
        // With no rows there is no last item to take a createDate from, so no request is sent.
        if (mData.isEmpty()) {
            return;
        }
        // Pages by the createDate of the last row shown, so the next page continues from where the
        // current list ends.
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.Url + Urls.GetMyIntros,
                Params.getMyIntrosList(size, mData.get(mData.size() - 1).getCreateDate()), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // Only tempList is cleared; the new rows are appended to mData, keeping the
                    // rows already shown.
                    tempList.clear();
                    if (TextUtils.isEmpty(response.getData())) {
                        // An empty data field here means the end of the list, so pull-up is
                        // switched off.
                        WarnMessage.ShowMessage(getContext(), "暂无更多数据");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//不执行上拉加载
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                    } else {
                        JSONArray array = JSON.parseArray(response.getData());
                        if (null != array && !array.isEmpty()) {
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                ChainBean chainBean = JSON.parseObject(json.toString(), ChainBean.class);
                                if (TextUtils.isEmpty(chainBean.getPartner())
                                        || TextUtils.isEmpty(chainBean.getRecommender()))
                                    continue;
                                UserBean userBean1 = JSON.parseObject(chainBean.getPartner(), UserBean.class);
                                chainBean.setLeftUser(userBean1);
                                UserBean userBean2 = JSON.parseObject(chainBean.getRecommender(), UserBean.class);
                                chainBean.setRightUser(userBean2);
                                //保证区分数据，把不明确的不显示
                                if(userBean1==null||userBean2==null) continue;
                                tempList.add(chainBean);
                            }
                            // The same page-full rule as the reload applies. For example, size 20
                            // with 20 items returned keeps BOTH; 5 returned leaves pull-from-start
                            // only.
                            mData.addAll(tempList);
                            //小于每页条数不加载更多
                            if (array.size() < size)
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//不执行上拉加载
                            else
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            // The existing adapter is notified instead of rebuilt, because it
                            // already wraps mData, which was just extended.
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                        } else {
                            WarnMessage.ShowMessage(getContext(), "暂无更多数据");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//不执行上拉加载
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // On a non-200 code, the server's message is shown, or a list-specific
                    // fallback if it is blank; nothing is appended.
                    if (TextUtils.isEmpty(response.getMsg()))
                        WarnMessage.ShowMessage(getContext(), "获取列表失败");
                    else
                        WarnMessage.ShowMessage(getContext(), response.getMsg());
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(getContext(), error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }


    /**
     * 获取控件对象
     */
    private void initViews() {
        mListView = (PullToRefreshSwipeListView) view.findViewById(R.id.my_recommend_list);
        // Starts with pull-down only; pull-up is enabled only after a response returns a full
        // page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView myListView = mListView.getRefreshableView();
        // Removes the list divider; the height is also set to 0 so no gap is left between rows.
        myListView.setDivider(null);
        myListView.setDividerHeight(0);
    }

    /**
     * 设置监听器
     */
    private void initListener() {
        // 下拉刷新、上拉加载
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Pull-down posts code 1, a full reload from the first page.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Pull-up posts code 2, which appends the page after the last row shown.
                handler.sendEmptyMessage(2);
            }
        });
    }
}
