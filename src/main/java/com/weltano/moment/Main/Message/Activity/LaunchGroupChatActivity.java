/*
 * Lets the user pick members from two lists, friends from the NIM SDK and paged connections from
 * the server, and creates a normal NIM team from the picks. Friends load synchronously in
 * onCreate. Connections load on the first switch to their tab through GetFirstChain, and pull-down
 * and pull-up reach GetFirstChain and LoadingMoreFirstChain through handler messages 0 and 1. Each
 * adapter keeps an isChecked map keyed by row position that item clicks toggle, and
 * LaunchGroupChat reads both maps against mFriendsList and mData, so those lists and maps must
 * stay index-aligned. A successful team creation opens the team session and closes this screen.
 */
package com.weltano.moment.Main.Message.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Message.Adapter.LaunchGroupChainAdapter;
import com.weltano.moment.Main.Message.Adapter.LaunchGroupFriendAdapter;
import com.weltano.moment.Model.Chain;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Session.Util.SessionHelper;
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
import java.util.HashMap;
import java.util.List;

/**
 * 启动群聊
 */
public class LaunchGroupChatActivity extends BaseActivity implements View.OnClickListener{

    private TextView mTvConnections;                    //人脉
    private TextView mTvFriend;                         //好友
    private PullToRefreshSwipeListView mListViewConnections;        //展示人脉列表
    private ListView mListViewFriend;                   //展示好友列表
    private LaunchGroupChainAdapter mAdapter;           //人脉适配器
    private LaunchGroupFriendAdapter mFriendAdapter;    //好友适配器

    /**
     * Set only from the reply code in GetFirstChain and cleared on failure; while true, switching
     * to the connections tab does not refetch.
     */
    private boolean isLoadingConnections=false;         //是否已经加载了人脉的数据
    /**
     * Set when getFriendList finishes; since onCreate always calls it, later switches to the
     * friend tab reuse the loaded list.
     */
    private boolean isLoadingFriend=false;              //是否已经加载了好友的数据

    /**
     * Reassigned by getFriendList each time it runs, so the dismiss calls in the request callbacks
     * act on whichever dialog was assigned last.
     */
    private LoadingDialog loadingDialog;                //用于网络请求时的进度对话框

    /**
     * Page index for connections: reset to 1 by a full reload, raised by one before each load-more
     * request and lowered again if that request fails.
     */
    private int current=1;          //从那一页开始 第一页
    /**
     * GetFirstChain asks for 20 rows as a literal, matching this value, and any page shorter than
     * it is taken as the last page.
     */
    private int rowCount=20;        //每页条数
    private String UserID;          //用户uid

    /**
     * All connection rows loaded so far, in display order; positions here match the keys of
     * mAdapter.isChecked.
     */
    private List<Chain> mData=new ArrayList<>();
    /**
     * Holds only the most recently fetched page; LoadingMoreFirstChain stops paging when it is
     * empty.
     */
    private List<Chain> tempList=new ArrayList<>();
    private List<Friend> mFriendsList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_group_chat);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(LaunchGroupChatActivity.this);
        initViews();
        initData();
        // Friends are loaded at once, while connections wait until their tab is chosen.
        getFriendList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.launch_group_chat_from_connections_tv:
                //人脉
                if (!isLoadingConnections){
                    GetFirstChain();
                }
                // The tab swap happens whether or not a request was started, so the connections
                // list shows any rows it already holds.
                mListViewConnections.setVisibility(View.VISIBLE);
                mListViewFriend.setVisibility(View.GONE);
                mTvFriend.setTextColor(getResources().getColor(R.color.white));
                mTvConnections.setTextColor(getResources().getColor(R.color.blue));
                mTvFriend.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_coners_choose_friend));
                mTvConnections.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_coners_choose_chain));
                break;
            case R.id.launch_group_chat_from_friend_tv:
                //好友
                if (!isLoadingFriend){
                    getFriendList();
                }
                mListViewConnections.setVisibility(View.GONE);
                mListViewFriend.setVisibility(View.VISIBLE);
                mTvConnections.setTextColor(getResources().getColor(R.color.white));
                mTvFriend.setTextColor(getResources().getColor(R.color.blue));
                mTvConnections.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_coners_choose_chain));
                mTvFriend.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_coners_choose_friend));
                break;
            case R.id.launch_group_chat_submit:
                //点击后启动群聊天，成功后跳转到聊天界面
                LaunchGroupChat();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        // getFriendList, which onCreate calls right after, replaces this dialog with its own.
        loadingDialog=new LoadingDialog(this,"正在加载粉丝");
        mTvConnections=(TextView)findViewById(R.id.launch_group_chat_from_connections_tv);
        mTvFriend=(TextView)findViewById(R.id.launch_group_chat_from_friend_tv);
        mListViewConnections=(PullToRefreshSwipeListView)findViewById(R.id.launch_group_chat_from_connections_List_view);
        mListViewFriend=(ListView)findViewById(R.id.launch_group_chat_from_friend_List_view);
        // Only pull-down is enabled until GetFirstChain receives a full page and switches to BOTH.
        mListViewConnections.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListViewConnections.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Refresh requests go through handler: message 0 reloads the first page, 1 loads
                // the next page and 2 reloads friends.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(1);
            }
        });
        mListViewConnections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有下拉刷新头部，位置需减一
                mAdapter.isChecked.put(position-1,!mAdapter.isChecked.get(position-1));
                // Redraws the rows so the toggled selection shows.
                mAdapter.notifyDataSetChanged();

            }
        });
        mListViewFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The friend list has no pull header, so position maps straight to mFriendsList
                // and to the adapter's isChecked keys.
                mFriendAdapter.isChecked.put(position,!mFriendAdapter.isChecked.get(position));
                mFriendAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initData() {
        UserID= UserMessage.getInstance().GetId();
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    GetFirstChain();
                    break;
                case 1:
                    LoadingMoreFirstChain();
                    break;
                case 2:
                    getFriendList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 请求人脉数据
     * 请求成功后会显示人脉列表
     */
    private void GetFirstChain(){
        // Always page 1 with 20 rows; a reload discards earlier pages instead of merging with
        // them.
        int page=1;
        VolleyResult volleyResult=new VolleyResult(this, Urls.Url+Urls.GetFirstChain, Params.loadingFirstChain(UserID,page,20), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // The refresh spinner stops and the dialog closes before the reply code is
                // checked, so both also end for non-200 replies, which otherwise show nothing.
                mListViewConnections.onRefreshComplete();
                loadingDialog.dismiss();
                Result r=JSON.parseObject(result,Result.class);
                // Only a reply with code 200 marks connections as loaded, including empty data.
                isLoadingConnections=200==r.getCode();
                if (200==r.getCode()){
                    // Empty data leaves the rows already in mData and the current adapter
                    // untouched and only limits the list to pull-down.
                    if (TextUtils.isEmpty(r.getData())){
                        WarnMessage.ShowMessage(LaunchGroupChatActivity.this,"暂无粉丝");
                        mListViewConnections.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        // Both lists are cleared and current is reset so a reload starts over from
                        // page 1.
                        if (!mData.isEmpty()){
                            mData.clear();
                        }
                        if (!tempList.isEmpty()){
                            tempList.clear();
                        }
                        current=1;
                        // The data is a Chain wrapper whose rows field is itself a JSON array
                        // string; each element of it is parsed into its own Chain.
                        Chain chain=JSON.parseObject(r.getData(),Chain.class);
                        JSONArray a= JSON.parseArray(chain.getRows());
                        for (int i=0; i < a.size(); i++){
                            JSONObject o=a.getJSONObject(i);
                            Chain c=JSON.parseObject(o.toString(),Chain.class);
                            tempList.add(c);
                        }
                        mData.addAll(tempList);
                        // For example, 20 returned rows enable pull-up through BOTH, while 13 rows
                        // mean there is no further page, so only pull-down stays.
                        if (tempList.size()<20){
                            mListViewConnections.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        else {
                            mListViewConnections.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        // A new adapter replaces the old one, so selections held in the old
                        // isChecked map are dropped on each reload.
                        mAdapter=new LaunchGroupChainAdapter(LaunchGroupChatActivity.this,mData);
                        mListViewConnections.setAdapter(mAdapter);
                        // rows can still be empty when data is not, which gives the same no-fans
                        // message.
                        if (tempList.isEmpty()){
                            WarnMessage.ShowMessage(LaunchGroupChatActivity.this,"暂无粉丝");
                        }else{
                            WarnMessage.ShowMessage(LaunchGroupChatActivity.this,"加载数据成功");
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                isLoadingConnections=false;
                mListViewConnections.onRefreshComplete();
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(LaunchGroupChatActivity.this,error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 加载更多的人脉数据
     */
    private void LoadingMoreFirstChain(){
        // With no rows loaded, or an empty last page, there is nothing to page after, so only the
        // refresh animation is stopped.
        if (mData.isEmpty()){
            mListViewConnections.onRefreshComplete();
        }
        else if (tempList.isEmpty()){
            mListViewConnections.onRefreshComplete();
        }else {
            // The page index grows by one before the request is sent, and a failed request steps
            // it back.
            current=current+1;
            VolleyResult volleyResult=new VolleyResult(this, Urls.Url+Urls.GetFirstChain, Params.loadingFirstChain(UserID, current, rowCount), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    mListViewConnections.onRefreshComplete();
                    loadingDialog.dismiss();
                    Result r=JSON.parseObject(result,Result.class);
                    if (200==r.getCode()){
                        if (TextUtils.isEmpty(r.getData())){
                            WarnMessage.ShowMessage(LaunchGroupChatActivity.this,"暂无更多粉丝");
                            mListViewConnections.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else{
                            // tempList is cleared so it holds only this page, which both the size
                            // check below and the next load-more call read.
                            if (!tempList.isEmpty()){
                                tempList.clear();
                            }
                            Chain chain=JSON.parseObject(r.getData(),Chain.class);
                            JSONArray a= JSON.parseArray(chain.getRows());
                            for (int i=0; i < a.size(); i++){
                                JSONObject o=a.getJSONObject(i);
                                Chain c=JSON.parseObject(o.toString(),Chain.class);
                                tempList.add(c);
                            }
                            mData.addAll(tempList);
                            // Adds unchecked entries for the new rows so isChecked stays aligned
                            // with mData: with 20 existing entries and 15 new rows, keys 20 to 34
                            // are put as false.
                            for (int i=mAdapter.isChecked.size(); i < mData.size(); i++){
                                mAdapter.isChecked.put(i,false);
                            }
                            // A page shorter than rowCount marks the end and disables pull-up.
                            if (tempList.size()<rowCount){
                                mListViewConnections.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            else {
                                mListViewConnections.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // Unlike GetFirstChain, this keeps the existing adapter, so earlier
                            // selections survive loading more.
                            mAdapter.notifyDataSetChanged();
                            if (tempList.isEmpty()){
                                WarnMessage.ShowMessage(LaunchGroupChatActivity.this,"暂无更多粉丝");
                            }else{
                                WarnMessage.ShowMessage(LaunchGroupChatActivity.this,"刷新数据成功");
                            }
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    // Steps back the page raised before the request, so the next pull-up asks for
                    // the same page again.
                    current=current-1;
                    mListViewConnections.onRefreshComplete();
                    loadingDialog.dismiss();
                    WarnMessage.ShowMessage(LaunchGroupChatActivity.this,error_message);
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    /**
     * 获取好友列表
     */
    private void getFriendList() {
        // The list is rebuilt from scratch on each call.
        if (!mFriendsList.isEmpty()){
            mFriendsList.clear();
        }
        loadingDialog=new LoadingDialog(this,"正在获取好友列表");
        loadingDialog.show();
        // These SDK calls return their results directly, so the dialog is shown and dismissed
        // within this method on the calling thread.
        List<String> friends = NIMClient.getService(FriendService.class).getFriendAccounts();
        for (int i=0; i < friends.size(); i++){
            // Only accounts the SDK reports as friends are kept, each resolved to its Friend
            // object.
            boolean isMyFriend = NIMClient.getService(FriendService.class).isMyFriend(friends.get(i));
            if (isMyFriend){
                Friend friend=NIMClient.getService(FriendService.class).getFriendByAccount(friends.get(i));
                mFriendsList.add(friend);
            }
        }
        loadingDialog.dismiss();
        // A new adapter is built on each call, so selections held by the previous friend adapter
        // are dropped.
        mFriendAdapter=new LaunchGroupFriendAdapter(LaunchGroupChatActivity.this,mFriendsList);
        mListViewFriend.setAdapter(mFriendAdapter);
        isLoadingFriend=true;
    }

    /**
     * 用选中的联系人创建名为“普通群”的普通群
     * 成功以后会返回群的TeamId，根据群id开启一个会话
     */
    private void LaunchGroupChat() {
        final List<String> accountList=new ArrayList<String>();
        if (mFriendAdapter != null) {
            // Friend selections are read first, then connections; a string already in accountList
            // is skipped, so an account picked twice is sent once.
            for (int i = 0; i < mFriendAdapter.isChecked.size(); i++) {
                if (mFriendAdapter.isChecked.get(i) && !accountList.contains(mFriendsList.get(i).getAccount())) {
                    accountList.add(mFriendsList.get(i).getAccount());
                }
            }
        }
        // mAdapter exists only after GetFirstChain got non-empty data, so the connection loop is
        // skipped until then.
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.isChecked.size(); i++) {
                if (mAdapter.isChecked.get(i) && !accountList.contains(mData.get(i).getUid())) {
                    accountList.add(mData.get(i).getUid());
                }
            }
        }
        // With no picks, no team is created and the user only gets a prompt.
        if (accountList.isEmpty()){
            WarnMessage.ShowMessage(LaunchGroupChatActivity.this,"请添加群聊联系人");
        }else{
            TeamTypeEnum type=TeamTypeEnum.Normal;
            HashMap<TeamFieldEnum,Serializable> fields=new HashMap<TeamFieldEnum,Serializable>();
            // The team is always named "普通群" with VerifyTypeEnum.Free, and an empty string is
            // passed as the third createTeam argument.
            fields.put(TeamFieldEnum.Name,"普通群");
            fields.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.Free);
            NIMClient.getService(TeamService.class).createTeam(fields,type,"",accountList).setCallback(new RequestCallback<Team>() {
                @Override
                public void onSuccess(Team team) {
                    WarnMessage.ShowMessage(LaunchGroupChatActivity.this,"建群成功");
                    // The new team's id opens its chat session before this screen finishes.
                    SessionHelper.startTeamSession(LaunchGroupChatActivity.this,team.getId());
                    finish();
                }

                @Override
                public void onFailed(int i) {
                    WarnMessage.ShowMessage(LaunchGroupChatActivity.this,"建群失败");
                }

                @Override
                public void onException(Throwable throwable) {
                    WarnMessage.ShowMessage(LaunchGroupChatActivity.this,"建群失败");
                }
            });
        }
    }
}
