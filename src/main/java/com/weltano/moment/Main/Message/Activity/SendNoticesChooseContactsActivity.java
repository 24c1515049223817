/*
 * Lets the user pick contacts from two lists, connection records paged from the server over HTTP
 * and friend accounts held by the NIM friend service, and returns their account ids to the calling
 * activity. onCreate loads the first connections page, and the two tab labels switch which list is
 * shown, loading a list only while its loaded flag is false. Pull gestures post messages to a
 * Handler that reruns the first-page request or fetches the next page. Each adapter keeps an
 * isChecked map keyed by row index and toggled on item click, and ChooseContacts reads both maps
 * to build the deduplicated id list put in the result intent.
 */
package com.weltano.moment.Main.Message.Activity;

import android.content.Intent;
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
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Message.Adapter.LaunchGroupChainAdapter;
import com.weltano.moment.Main.Message.Adapter.LaunchGroupFriendAdapter;
import com.weltano.moment.Model.Chain;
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

import java.util.ArrayList;
import java.util.List;

public class SendNoticesChooseContactsActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvConnections;
	private TextView mTvFriend;
	private PullToRefreshSwipeListView mListViewConnections;//人脉界面
	private ListView mListViewFriend;//好友界面
	/**
	 * Set from the reply code of each first-page request and cleared on failure, so tapping the
	 * connections tab retries until a 200 reply arrives.
	 */
	private boolean isLoadingConnections=false;//人脉界面首次加载
	/**
	 * Set only at the end of getFriendList, so tapping the friend tab rebuilds the list just once.
	 */
	private boolean isLoadingFriend=false;//好友界面首次加载
	//加载页
	private int current=1;
	/**
	 * Page size for follow-up pages; the first page request and its fullness check use a literal
	 * 20 instead.
	 */
	private int rowCount=20;
	private List<Chain> mData=new ArrayList<>();
	private LaunchGroupChainAdapter mAdapter;
	/**
	 * Holds only the rows of the latest page; LoadingMoreFirstChain requests nothing more while it
	 * is empty.
	 */
	private List<Chain> tempList=new ArrayList<>();

	private List<Friend> mFriendsList=new ArrayList<>();
	private LaunchGroupFriendAdapter mFriendAdapter;
	private String UserID;
	private final int CHOOSE_CONTACTS_RESULT_CODE=1;
	/**
	 * 加载对话框
	 */
	private LoadingDialog loadingDialog;
	/**
	 * 初始化布局
	 */
	private void initViews() {
		mTvConnections = (TextView) findViewById(R.id.launch_group_chat_from_connections_tv);
		mTvFriend=(TextView)findViewById(R.id.launch_group_chat_from_friend_tv);
		mListViewConnections=(PullToRefreshSwipeListView) findViewById(R.id.launch_group_chat_from_connections_List_view);
		mListViewFriend=(ListView) findViewById(R.id.launch_group_chat_from_friend_List_view);
        /*人脉下拉刷新，上拉加载更多*/
		mListViewConnections.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListViewConnections.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				handler.sendEmptyMessage(1);
			}
		});
		/*人脉item点击*/
		mListViewConnections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is reduced by one before the flag lookup, so a click
				// reported at position 3 toggles key 2, the third row of mData.
				mAdapter.isChecked.put(position-1,!mAdapter.isChecked.get(position-1));
				mAdapter.notifyDataSetChanged();
			}
		});
		/*好友列表item点击*/
		mListViewFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Friend rows map straight to isChecked keys, with no offset.
				mFriendAdapter.isChecked.put(position,!mFriendAdapter.isChecked.get(position));
				mFriendAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		UserID= UserMessage.getInstance().GetId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_group_chat);
		getSupportActionBar().hide();
		AppApplication.getInstances().addActivity(this);
		initViews();
		// Must run before GetFirstChain, because the request is built from UserID.
		initData();
        /*默认打开第一个首次加载人脉列表*/
		GetFirstChain();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.launch_group_chat_from_connections_tv:
				// The tab is shown even when no request is made; a request is made only if the
				// last attempt did not get a 200 reply.
				if(!isLoadingConnections){
					GetFirstChain();
				}
				mListViewConnections.setVisibility(View.VISIBLE);
				mListViewFriend.setVisibility(View.GONE);
				mTvFriend.setTextColor(getResources().getColor(R.color.white));
				mTvConnections.setTextColor(getResources().getColor(R.color.blue));
				mTvFriend.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_coners_choose_friend));
				mTvConnections.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_coners_choose_chain));
				break;
			case R.id.launch_group_chat_from_friend_tv:
				if(!isLoadingFriend){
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
				ChooseContacts();
				break;

			default:
				break;
		}
	}

	/**
	 * Dispatches refresh work by message code: 0 reloads page one, 1 appends the next page, 2
	 * rebuilds the friend list.
	 */
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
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
	 * 首次获取知己信息
	 */
	private void GetFirstChain(){
		int page=1;
		// Always asks for page 1 with 20 rows, so a pull-down replaces the loaded list instead of
		// adding to it.
		VolleyResult volleyResult=new VolleyResult(SendNoticesChooseContactsActivity.this,Urls.Url+Urls.GetFirstChain, Params.loadingFirstChain(UserID, page, 20), new VolleyResultCallBack() {
			@Override
			public void Success(String result) {
				// Runs before the code check, so the refresh indicator stops whatever the server
				// answers.
				mListViewConnections.onRefreshComplete();
				Result response=JSON.parseObject(result,Result.class);
				// Only a reply with code 200 marks connections as loaded, including empty data.
				isLoadingConnections=200==response.getCode();
				if(200==response.getCode()){
					// With empty data, mData and the current adapter are left untouched, so rows
					// already shown stay.
					if(TextUtils.isEmpty(response.getData())){
						WarnMessage.ShowMessage(SendNoticesChooseContactsActivity.this,"暂无粉丝");
						mListViewConnections.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else{
						if(!mData.isEmpty()){
							mData.clear();
						}
						if(!tempList.isEmpty()){
							tempList.clear();
						}
						// Resetting here makes the next pull-up request page 2.
						current=1;
						Chain chain=JSON.parseObject(response.getData(), Chain.class);
						// The rows field is itself a JSON array string, parsed one element at a
						// time into Chain objects.
						JSONArray array=JSON.parseArray(chain.getRows());
						for (int i = 0; i < array.size(); i++) {
							JSONObject obj=array.getJSONObject(i);
							Chain c=JSON.parseObject(obj.toString(), Chain.class);
							tempList.add(c);
						}
						mData.addAll(tempList);
						// A page of 20 rows may have more after it, so pull-up is enabled; 13 rows
						// is taken as the last page and pull-up is turned off.
						if(tempList.size()<20){
							mListViewConnections.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else{
							mListViewConnections.setMode(PullToRefreshBase.Mode.BOTH);
						}
						// A new adapter is built on every successful reload, so the checks held by
						// the previous adapter are dropped with it.
						mAdapter=new LaunchGroupChainAdapter(SendNoticesChooseContactsActivity.this,mData);
						mListViewConnections.setAdapter(mAdapter);
						if(tempList.isEmpty()){
							WarnMessage.ShowMessage(SendNoticesChooseContactsActivity.this,"暂无粉丝");
						}else{
							WarnMessage.ShowMessage(SendNoticesChooseContactsActivity.this,"加载数据成功");
						}
					}
				}
			}
			@Override
			public void Fail(String error_message) {
				isLoadingConnections=false;
				mListViewConnections.onRefreshComplete();
				WarnMessage.ShowMessage(SendNoticesChooseContactsActivity.this,error_message);
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}
	/**
	 * 加载更多知己信息
	 */
	private void LoadingMoreFirstChain(){
		// Nothing is requested when no rows are loaded or the previous page came back empty; the
		// indicator is just stopped.
		if(mData.isEmpty()){
			mListViewConnections.onRefreshComplete();
		}else{
			if(tempList.isEmpty()){
				mListViewConnections.onRefreshComplete();
			}else{
				// Raised before the request and rolled back when it fails, so the next pull-up
				// asks for the same page again.
				current+=1;
				VolleyResult volleyResult=new VolleyResult(SendNoticesChooseContactsActivity.this,Urls.Url+Urls.GetFirstChain, Params.loadingFirstChain(UserID, current, rowCount), new VolleyResultCallBack() {
					@Override
					public void Success(String result) {
						mListViewConnections.onRefreshComplete();
						Result response=JSON.parseObject(result,Result.class);
						if(200==response.getCode()){
							if(TextUtils.isEmpty(response.getData())){
								WarnMessage.ShowMessage(SendNoticesChooseContactsActivity.this,"暂无更多粉丝");
								mListViewConnections.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}else{
								if(!tempList.isEmpty()){
									tempList.clear();
								}
								Chain chain=JSON.parseObject(response.getData(), Chain.class);
								JSONArray array=JSON.parseArray(chain.getRows());
								for (int i = 0; i < array.size(); i++) {
									JSONObject obj=array.getJSONObject(i);
									Chain c=JSON.parseObject(obj.toString(), Chain.class);
									tempList.add(c);
								}
								mData.addAll(tempList);
								// Adds a false flag for each newly appended row, so the maps stay
								// as long as mData: with 20 flags and 20 new rows, keys 20 to 39
								// are added. Clicks and ChooseContacts then find a flag for every
								// row.
								for(int i=mAdapter.isChecked.size();i<mData.size();i++){
									mAdapter.isChecked.put(i,false);
								}
								// This check uses rowCount, the same page size as the first page.
								if(tempList.size()<rowCount){
									mListViewConnections.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}else{
									mListViewConnections.setMode(PullToRefreshBase.Mode.BOTH);
								}
								// The existing adapter is notified rather than replaced, so checks
								// made on earlier pages survive.
								mAdapter.notifyDataSetChanged();
								if(tempList.isEmpty()){
									WarnMessage.ShowMessage(SendNoticesChooseContactsActivity.this,"暂无更多粉丝");
								}else{
									WarnMessage.ShowMessage(SendNoticesChooseContactsActivity.this,"刷新数据成功");
								}
							}
						}
					}
					@Override
					public void Fail(String error_message) {
						// Puts back the page number raised before the request.
						current-=1;
						mListViewConnections.onRefreshComplete();
						WarnMessage.ShowMessage(SendNoticesChooseContactsActivity.this,error_message);
					}
				});
				volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
			}
		}

	}

	/**
	 * Runs synchronously on the calling thread: the list is cleared, each account from
	 * getFriendAccounts is kept only if isMyFriend confirms it, and its Friend record is added.
	 * The dialog is shown and dismissed within this one call.
	 */
	private void getFriendList(){
		if(!mFriendsList.isEmpty()){
			mFriendsList.clear();
		}
		loadingDialog=new LoadingDialog(SendNoticesChooseContactsActivity.this, "正在获取好友列表");
		loadingDialog.show();

		List<String> friends= NIMClient.getService(FriendService.class).getFriendAccounts();
		for (int i=0;i<friends.size();i++){
			boolean isMyFriend=NIMClient.getService(FriendService.class).isMyFriend(friends.get(i));
			if(isMyFriend){
				Friend friend= NIMClient.getService(FriendService.class).getFriendByAccount(friends.get(i));
				mFriendsList.add(friend);
			}
		}

		loadingDialog.dismiss();
		// A fresh adapter on each rebuild, so friend checks are reset.
		mFriendAdapter=new LaunchGroupFriendAdapter(SendNoticesChooseContactsActivity.this,mFriendsList);
		mListViewFriend.setAdapter(mFriendAdapter);
		isLoadingFriend=true;
	}

	/**
	 * Walks isChecked keys from 0 to the map size minus one on each adapter, mapping key i to row
	 * i of mData or mFriendsList. Connection ids come first, and an id already collected is
	 * skipped, so a uid checked in both lists appears once: checking rows 0 and 2 with uids a and
	 * b, plus a friend with account a, gives [a, b].
	 */
	private void ChooseContacts(){
			List<String> accountList=new ArrayList<>();
			if(mAdapter!=null){
				for(int i=0;i<mAdapter.isChecked.size();i++){
					if(mAdapter.isChecked.get(i)){
						if(!accountList.contains(mData.get(i).getUid())){
							accountList.add(mData.get(i).getUid());
						}
					}
				}
			}
			if(mFriendAdapter!=null){
				for(int i=0;i<mFriendAdapter.isChecked.size();i++){
					if(mFriendAdapter.isChecked.get(i)){
						if(!accountList.contains(mFriendsList.get(i).getAccount())){
							accountList.add(mFriendsList.get(i).getAccount());
						}
					}
				}
			}

		// With nothing checked, a warning is shown and the activity stays open without setting a
		// result.
		if(accountList.isEmpty()){
			WarnMessage.ShowMessage(this,"请添加通知联系人");
		}else{
			Intent intent=new Intent();
			// The cast holds because accountList was created as an ArrayList; callers read the ids
			// under the key contacts_list.
			intent.putStringArrayListExtra("contacts_list", (ArrayList<String>) accountList);
			// Sent with result code 1 from CHOOSE_CONTACTS_RESULT_CODE, which the caller must
			// match.
			setResult(CHOOSE_CONTACTS_RESULT_CODE,intent);
			finish();
		}
	}
}
