/*
 * Shows a pull-to-refresh list of common-friend suggestions, fetched from the server in pages of
 * twenty, and lets the user open a suggestion or send it a friend request. onCreate wires up the
 * list, shows the loading dialog and then requests the first page. Pull gestures post messages to
 * the handler, which either reloads the first page or loads the next one. Both loads fill the
 * shared mData list, which the adapter, the row click listener and the add-friend callback all
 * index into. A page shorter than size turns off pull-up, so a further page is only requested
 * after a full page has arrived.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Connections.Adapter.SearchFriendAdapter;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Session.Activity.UserProfileActivity2;
import com.weltano.moment.Utils.UpdateFriendChainCircleLimitTimes;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog loadingDialog;
    private SearchFriendAdapter mAdapter;
    private PullToRefreshSwipeListView mListView;
    /**
     * Backing list shown by the adapter: the first-page load clears and refills it, the next-page
     * load appends to it, and its last entry supplies the paging cursor.
     */
    private List<UserBean> mData = new ArrayList<>();
    /**
     * Scratch list for the page just parsed; it is cleared before each parse and then copied into
     * mData.
     */
    private List<UserBean> tempList = new ArrayList<>();
    private String mobile;
    /**
     * Page size sent to the server, and also the threshold for allowing pull-up: a page with fewer
     * rows than this is treated as the last one.
     */
    private int size = 20;

    private void initViews() {
        // 加载dialog
        loadingDialog = new LoadingDialog(this, "正在加载");
        loadingDialog.show();
    }

    /**
     * Must run before the first load, because the load callbacks call onRefreshComplete and
     * setMode on the list view looked up here.
     */
    private void initData() {
        mobile = UserMessage.getInstance().GetUserTel();
        mListView = (PullToRefreshSwipeListView) findViewById(R.id.connections_common_friend_txt_list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, AddFriendInfoActivity.class);
                // The clicked position is shifted down by one before indexing mData, so clicked
                // position 1 opens mData entry 0.
                intent.putExtra("accid", mData.get(position-1).getUid());
                intent.putExtra("mobile", mData.get(position-1).getMobile());
                startActivity(intent);
            }
        });
        // The list starts with pull-down only; pull-up is switched on only when a load returns a
        // full page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Bound to the looper of the thread that creates the activity; message 0 reloads the first
     * page and message 1 appends the next one, so refresh gestures run their loads from a later
     * pass of that message queue.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what){
               case 0:
                   LoadCommonChainList();
                   break;
               case 1:
                   LoadMoreCommonChainList();
                   break;
           }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        // Order matters: initData finds the list view and initViews creates the dialog, and
        // LoadCommonChainList's callbacks use both when the response arrives.
        initData();
        initViews();
        LoadCommonChainList();
    }


    /**
     * 首次获取公共好友列表
     */
    private void LoadCommonChainList(){
        // The first page is requested with cursor "0" and round flag "1"; later pages take both
        // values from the last loaded user.
        String lastUid = "0";
        String isFirstRound = "1";
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.GetCommonFriendList, Params.getCommentListChain(lastUid, size, isFirstRound), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // The dialog and the pull indicator are ended on both success and failure, so
                // neither stays on screen whatever the response.
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    //获取数据成功
                    if (TextUtils.isEmpty(response.getData())) {
                        // An empty data field leaves mData and the adapter untouched, so rows from
                        // an earlier load stay visible.
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // Clearing happens before parsing, so a parse failure or an empty array
                        // below leaves the list empty once the adapter is notified.
                        mData.clear();
                        tempList.clear();
                        JSONArray JSONArray;
                        try {
                            JSONArray = JSON.parseArray(response.getData());
                        } catch (Exception e) {
                            if(mAdapter!=null){
                                mAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        if (JSONArray.isEmpty()) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if(mAdapter!=null){
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            for (int i = 0; i < JSONArray.size(); i++) {
                                JSONObject obj = JSONArray.getJSONObject(i);
                                UserBean e = JSON.parseObject(obj.toString(), UserBean.class);
                                tempList.add(e);
                            }
                            // Example with size 20: 13 users leave only pull-down enabled; exactly
                            // 20 enable pull-up, and if nothing follows, the next-page load gets
                            // an empty page and switches pull-up off again.
                            if(tempList.size()<size){
                                //数据少于一页，不允许上拉
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else{
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            mData.addAll(tempList);
                            mListView.setVisibility(View.VISIBLE);
                            // A new adapter is built on every successful first-page load instead
                            // of notifying the old one.
                            mAdapter = new SearchFriendAdapter(SearchActivity.this, mData,callBack);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                } else {
                    // Non-200 replies show the server's message, or a fixed failure text when that
                    // message is empty; the list keeps its current rows.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(SearchActivity.this, "获取公共好友数据失败");
                    } else {
                        WarnMessage.ShowMessage(SearchActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(SearchActivity.this, error_message);
            }
        });

        // 开始执行网络请求
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();

    }


    /**
     * 加载更多公共好友
     */
    private void LoadMoreCommonChainList(){
        // Without at least one loaded, non-null user there is no cursor, so the pull indicator is
        // ended and no request is sent.
        if(mData.isEmpty() || mData.get(mData.size()-1)==null){
            mListView.onRefreshComplete();
            return;
        }
        // The paging cursor is the last user's uid together with that user's own round flag, so
        // the server continues right after the last row on screen.
        String lastUid = mData.get(mData.size()-1).getUid();
        String isFirstRound = mData.get(mData.size()-1).getIsFirstRound();
        // A missing cursor value also ends the pull without sending a request.
        if (TextUtils.isEmpty(lastUid)) {
            mListView.onRefreshComplete();
            return;
        }
        if(TextUtils.isEmpty(isFirstRound)){
            mListView.onRefreshComplete();
            return;
        }
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.GetCommonFriendList, Params.getCommentListChain(lastUid, size, isFirstRound), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                mListView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    //获取数据成功
                    if (TextUtils.isEmpty(response.getData())) {
                        // An empty page marks the end of the list: the user is told so and pull-up
                        // is turned off.
                        WarnMessage.ShowMessage(SearchActivity.this, "暂无更多公共好友数据");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        tempList.clear();
                        JSONArray JSONArray;
                        JSONArray = JSON.parseArray(response.getData());
                        if (JSONArray.isEmpty()) {
                            WarnMessage.ShowMessage(SearchActivity.this, "暂无更多公共好友数据");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            for (int i = 0; i < JSONArray.size(); i++) {
                                JSONObject obj = JSONArray.getJSONObject(i);
                                UserBean e = JSON.parseObject(obj.toString(), UserBean.class);
                                tempList.add(e);
                            }
                            if(tempList.size()<size){
                                //数据少于一页，不允许上拉
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else{
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // Unlike the first-page load, rows are appended to mData and the
                            // existing adapter is notified instead of being replaced.
                            mData.addAll(tempList);
                            if(mAdapter!=null){
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(SearchActivity.this, "暂无更多公共好友数据");
                    } else {
                        WarnMessage.ShowMessage(SearchActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(SearchActivity.this, error_message);
            }
        });

        // 开始执行网络请求
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.back:
                finish();
                break;
            // 搜索添加
            case R.id.search:
                Intent intent = new Intent(this, SearchFriendToAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    /***
     * 回调函数
     */
    private SearchFriendAdapter.SearchAddFriendCommonCallBack callBack = new SearchFriendAdapter.SearchAddFriendCommonCallBack() {
        @Override
        public void SearchAddFriendCallBack(int position) {
            // Limit info is requested first, then the already-sent and maximum counts are read
            // from UserMessage. Example: with a maximum of 10, 9 sent requests open the verify
            // screen and 10 show the limit notice.
            UpdateFriendChainCircleLimitTimes.getUserLimitInfo(SearchActivity.this);
            int requestTimes = UserMessage.getInstance().getAddFriendAlreadySendTimes();
            if (requestTimes < UserMessage.getInstance().getAddFriendMaxSendTimes()) {
                //进入发送好友验证页面
                Intent intent = new Intent(SearchActivity.this, AddFriendSendVerifyActivity.class);
                // Here the position comes from the adapter and indexes mData directly, without the
                // offset used for row clicks.
                intent.putExtra("accid", mData.get(position).getUid());
                startActivity(intent);
            } else {
                UpdateFriendChainCircleLimitTimes.popNoticeDialog(SearchActivity.this, "friend");
            }

        }
    };



    /**
     * 搜索好友
     */
    private void searchFriend(final String content) {
        // Looks up one user by the given content; a found user who is already a NIM friend only
        // produces a notice, otherwise the profile screen opens with the searched mobile and the
        // returned uid.
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.searchFriend,
                Params.searchFriend(content), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();

                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // 获取用户数据成功
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(SearchActivity.this, "搜索用户失败");
                    } else {
                        UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                        //判断好友关系
                        if (NIMClient.getService(FriendService.class).isMyFriend(user.getUid())) {
                            WarnMessage.ShowMessage(SearchActivity.this, "你们已经是好友啦");
                        } else {
                            Intent intent = new Intent(SearchActivity.this, UserProfileActivity2.class);
                            intent.putExtra("mobile", content);
                            intent.putExtra("account", user.getUid());
                            startActivity(intent);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(SearchActivity.this, "搜索用户失败");
                    } else {
                        // Code 602 gets a fixed not-found text, but only when the server also sent
                        // a message; an empty message falls through to the generic failure text
                        // above.
                        if (602 == response.getCode()) {
                            WarnMessage.ShowMessage(SearchActivity.this, "搜索的用户不存在");
                        } else {
                            WarnMessage.ShowMessage(SearchActivity.this, response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(SearchActivity.this, error_message);
            }
        });

        // 开始执行网络请求
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }



}
