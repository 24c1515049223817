/*
 * Shows a paged list of incoming connection requests from the server, lets the user accept an
 * invite or a recommendation on a row, and opens a detail screen for a tapped row. On creation it
 * marks matching local notices as viewed, builds the views, wires the listeners, then loads page
 * one. Pull-down and pull-up gestures go through the handler to reload page one or fetch the next
 * page. mData backs the adapter and is shared by paging, the accept callbacks and
 * onActivityResult, while tempList stages each parsed page. The pull mode switches between
 * start-only and both ends depending on whether the last page came back full, which decides
 * whether loading more is offered.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Connections.Adapter.NewConnectionsAdapter;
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
import com.weltano.moment.gen.CustomNoticeDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 新的粉丝页面<br>
 */
public class NewConnectionsActivity2 extends AppCompatActivity implements View.OnClickListener {


	/**
	 * Each accept action reassigns this field, and the callbacks dismiss whatever dialog the field
	 * holds when they run.
	 */
	private LoadingDialog loadingDialog;
	private TextView mTvTitle;
	// 新的粉丝listView
	private PullToRefreshSwipeListView mListView;
	private NewConnectionsAdapter mAdapter;
	/**
	 * mData is the list the adapter renders; tempList only holds the rows parsed from the latest
	 * response before they are merged in.
	 */
	private List<ChainBean> mData = new ArrayList<>();
	private List<ChainBean> tempList = new ArrayList<>();
	/**
	 * One-based page number sent to the server; size is both the requested page length and the
	 * threshold for deciding whether another page may exist.
	 */
	private int page = 1;
	private int size = 20;
	private CustomNoticeDao customNoticeDao;

	/**
	 * Matched in onActivityResult so that only results from the detail screen opened by a row tap
	 * are applied.
	 */
	private int REQUEST_CODE = 9999;
	/**
	 * Index into mData of the row last opened, used when the detail screen returns no position.
	 */
	private int clickPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_connections2);
		getSupportActionBar().hide();
		AppApplication.getInstances().addActivity(this);
		// initData runs first, then views and listeners, because the listeners attach to
		// mListView; the first load comes last since its callbacks use loadingDialog and
		// mListView.
		initData();
		initViews();
		initListener();
		getNewConnectionsList();
	}

	/***
	 * 获取view
	 */
	private void initViews() {
		loadingDialog = new LoadingDialog(this, "正在加载");
		// The first load's Success or Fail dismisses this dialog.
		loadingDialog.show();
		mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
		mTvTitle.setText("新的粉丝");
		mListView = (PullToRefreshSwipeListView) findViewById(R.id.new_connections_list_view);
		// Start-only until a page proves full, so pull-up is not offered before any data exists.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	/***
	 * 监听事件
	 */
	private void initListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				// Both gestures are routed through the handler: what 1 reloads from page one and
				// what 2 fetches the next page.
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				handler.sendEmptyMessage(2);
			}
		});
		// 给ListView设置监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(NewConnectionsActivity2.this, NewChainContentActivity2.class);
				// List positions here are one greater than mData indexes, so one is subtracted;
				// tapping position 1 opens mData[0].
				it.putExtra("chain_content", mData.get(position-1).getMobile());
				it.putExtra("nick_name", mData.get(position-1).getNickname());
				clickPosition = position - 1;
				startActivityForResult(it, REQUEST_CODE);
			}
		});

	}

	private void initData() {
		customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
		QueryBuilder<CustomNotice> queryBuilder = customNoticeDao.queryBuilder();
		// Selects stored notices whose type equals any of the four listed values.
		queryBuilder.where(queryBuilder.or(CustomNoticeDao.Properties.NoticeType.eq("4"),
				CustomNoticeDao.Properties.NoticeType.eq("5"),
				CustomNoticeDao.Properties.NoticeType.eq("2"),
				CustomNoticeDao.Properties.NoticeType.eq("3")));
		List<CustomNotice> list = queryBuilder.list();
		CustomNotice bean;
		// Each matching notice is flagged as viewed and written back with its own update call.
		for(int i =0;i<list.size();i++){
			bean = list.get(i);
			bean.setIsView("yes");
			customNoticeDao.update(bean);
		}
	}

	/**
	 * Created on the UI thread, so messages are handled on that thread, where the list and adapter
	 * can be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// 刷新
					getNewConnectionsList();
					break;
				case 2:
					// 加载更多
					getMoreNewConnectionsList();
					break;
			}
		}
	};

	/***
	 * 获取新的粉丝列表
	 */
	private void getNewConnectionsList() {
		// Resets paging so a pull-down refresh always starts again from the first page.
		page = 1;
		size = 20;
		VolleyResult result = new VolleyResult(this,
				Urls.Url + Urls.validateRecord,
				Params.getNewConnections(page,size ),
				new VolleyResultCallBack() {
					@Override
					public void Success(String json) {
						// The dialog and refresh spinner are stopped before parsing, so they end
						// whichever branch follows.
						loadingDialog.dismiss();
						mListView.onRefreshComplete();
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						// 1.解析json
						Result jsonObject = JSON.parseObject(json,
								Result.class);
						// Empty data, a null bean or empty rows, unparsable rows, and an empty
						// array each show the same failure text and keep start-only mode, leaving
						// the current rows untouched.
						if (200 == jsonObject.getCode()) {// 返回成功
							// 2.解析data
							if (TextUtils.isEmpty(jsonObject.getData())) {
								WarnMessage.ShowMessage(getApplicationContext(), "获取新的粉丝失败");
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								ChainBean myChainBean = JSON
										.parseObject(jsonObject.getData(),
												ChainBean.class);
								// 3.判断是否为空
								if (myChainBean == null
										|| TextUtils.isEmpty(myChainBean
										.getRows())) {
									// 说明没有数据
									WarnMessage.ShowMessage(getApplicationContext(), "获取新的粉丝失败");
									mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									// 4.开始下一步解析
									JSONArray jsonArray;
									try {
										jsonArray = JSON.parseArray(myChainBean
												.getRows());
									} catch (Exception e) {
										WarnMessage.ShowMessage(getApplicationContext(), "获取新的粉丝失败");
										mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										return;
									}
									if (jsonArray.isEmpty()) {
										WarnMessage.ShowMessage(getApplicationContext(), "获取新的粉丝失败");
										mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									} else {
										// The lists are cleared only after a non-empty page has
										// parsed, so a failed refresh keeps the rows already
										// shown.
										tempList.clear();
										mData.clear();
										JSONObject object;
										ChainBean chainBean;
										for (int i = 0; i < jsonArray.size(); i++) {
											object = jsonArray.getJSONObject(i);
											chainBean = JSON.parseObject(object.toString(), ChainBean.class);
											// A nested notice object is parsed as a ChainBean so
											// that its groupId and msg can be copied onto the
											// outer row; the accept calls later send that groupId.
											if(chainBean.getNotice() != null){
												ChainBean notice = JSON.parseObject(chainBean.getNotice().toString(),ChainBean.class);
												chainBean.setGroupId(notice.getGroupId());
												chainBean.setMsg(notice.getMsg());
											}
											tempList.add(chainBean);
										}
										// A full page may have a successor: 20 rows with size 20
										// enables pull-up, while 12 rows marks the last page and
										// leaves start-only mode.
										if(tempList.size()<size){
											mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										}else {
											mListView.setMode(PullToRefreshBase.Mode.BOTH);
										}
										mData.addAll(tempList);
										// 5.处理下一步
										mAdapter = new NewConnectionsAdapter(NewConnectionsActivity2.this,mData,callBack);
										mListView.setAdapter(mAdapter);
									}
								}
							}
						} else {
							if (TextUtils.isEmpty(jsonObject.getMsg())) {
								WarnMessage.ShowMessage(getApplicationContext(), "获取新的粉丝失败");
							} else {
								WarnMessage.ShowMessage(getApplicationContext(), jsonObject.getMsg());
							}
						}
					}

					@Override
					public void Fail(String error_message) {
						loadingDialog.dismiss();
						mListView.onRefreshComplete();
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						WarnMessage.ShowMessage(getApplicationContext(),
								error_message);
					}

				});
		// Sends the POST request; the callbacks above run when it completes.
		result.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	/***
	 * 获得更多新的粉丝
	 */
	private void getMoreNewConnectionsList() {
		// The page is advanced before the request, and Fail rolls it back so a retry asks for the
		// same page.
		page += 1;
		VolleyResult result = new VolleyResult(NewConnectionsActivity2.this,
				Urls.Url + Urls.validateRecord, Params
				.getNewConnections(page, size), new VolleyResultCallBack() {
			@Override
			public void Success(String json) {
				mListView.onRefreshComplete();
				// 1.解析json
				Result jsonObject = JSON.parseObject(json,
						Result.class);
				String str = jsonObject.getMsg();
				if (200 == jsonObject.getCode()) {// 返回成功
					// 2.解析data
					if (TextUtils.isEmpty(jsonObject.getData())) {
						WarnMessage.ShowMessage(getApplicationContext(), "暂无更多新的粉丝消息");
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						ChainBean myChainBean = JSON
								.parseObject(jsonObject.getData(),
										ChainBean.class);
						// 3.判断是否为空
						if (myChainBean == null
								|| TextUtils.isEmpty(myChainBean
								.getRows())) {
							// 说明没有数据
							WarnMessage.ShowMessage(getApplicationContext(), "暂无更多新的粉丝消息");
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							// 4.开始下一步解析
							JSONArray jsonArray;
							try {
								jsonArray = JSON.parseArray(myChainBean
										.getRows());
							} catch (Exception e) {
								WarnMessage.ShowMessage(getApplicationContext(), "暂无更多新的粉丝消息");
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								return;
							}
							if (jsonArray.isEmpty()) {
								WarnMessage.ShowMessage(getApplicationContext(), "暂无更多新的粉丝消息");
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								// Unlike refresh, mData is kept here and the new page is appended
								// after the existing rows.
								tempList.clear();
								JSONObject object;
								ChainBean chainBean;
								for (int i = 0; i < jsonArray.size(); i++) {
									object = jsonArray.getJSONObject(i);
									chainBean = JSON.parseObject(object.toString(), ChainBean.class);
									if(chainBean.getNotice() != null){
										ChainBean notice = JSON.parseObject(chainBean.getNotice().toString(),ChainBean.class);
										chainBean.setGroupId(notice.getGroupId());
										chainBean.setMsg(notice.getMsg());
									}
									tempList.add(chainBean);
								}
								if(tempList.size()<size){
									mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}else {
									mListView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								// The existing adapter already wraps mData, so appending and
								// notifying is enough to show the new rows.
								mData.addAll(tempList);
								// 5.处理下一步
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				} else {
					if (TextUtils.isEmpty(jsonObject.getMsg())) {
						WarnMessage.ShowMessage(getApplicationContext(), "获取新的粉丝失败");
					} else {
						WarnMessage.ShowMessage(getApplicationContext(), jsonObject.getMsg());
					}
				}
			}

			@Override
			public void Fail(String error_message) {
				mListView.onRefreshComplete();
				// A failed fetch restores the previous page number, for example page 3 back to 2,
				// and re-enables pull-up so the user can retry.
				page -= 1;
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				WarnMessage.ShowMessage(getApplicationContext(),
						error_message);
			}

		});
		result.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	private NewConnectionsAdapter.NewConnectionsCallBack callBack = new NewConnectionsAdapter.NewConnectionsCallBack() {
		@Override
		public void acceptInvite(final int position) {
			// The row object is captured here so the callbacks update the same ChainBean whose ids
			// were sent.
			final ChainBean bean = mData.get(position);
			loadingDialog = new LoadingDialog(NewConnectionsActivity2.this, "正在提交");
			loadingDialog.show();
			VolleyResult result = new VolleyResult(NewConnectionsActivity2.this, Urls.Url + Urls.acceptOrRefuseInvite,
					Params.acceptOrRefuseInvite(mData.get(position).getSenderId(), "20", mData.get(position).getGroupId()), new VolleyResultCallBack() {
				@Override
				public void Success(String json) {
					loadingDialog.dismiss();
					Result jsonObject = JSON.parseObject(json, Result.class);
					if (200 == jsonObject.getCode()) {// 返回成功
						WarnMessage.ShowMessage(NewConnectionsActivity2.this, "操作成功，您已成为其推荐人");
						// The row status becomes "20" when the server returns 200, and "90" on any
						// other code or on a network failure; each path notifies the adapter to
						// redraw the row.
						bean.setStatus("20");
						if (null != mAdapter) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						if (TextUtils.isEmpty(jsonObject.getMsg())) {// 返回失败
							WarnMessage.ShowMessage(NewConnectionsActivity2.this, "操作失败");
						} else {
							WarnMessage.ShowMessage(NewConnectionsActivity2.this, jsonObject.getMsg());
						}
						bean.setStatus("90");
						if (null != mAdapter) {
							mAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void Fail(String error_message) {
					loadingDialog.dismiss();
					bean.setStatus("90");
					if (null != mAdapter) {
						mAdapter.notifyDataSetChanged();
					}
					WarnMessage.ShowMessage(NewConnectionsActivity2.this, error_message);
				}
			});
			result.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
		}

		@Override
		public void acceptRecommend(final int position) {
			final ChainBean bean = mData.get(position);
			loadingDialog = new LoadingDialog(NewConnectionsActivity2.this, "正在提交");
			loadingDialog.show();
			VolleyResult result = new VolleyResult(NewConnectionsActivity2.this, Urls.Url + Urls.acceptOrRefuseRecommend,
					Params.acceptOrRefuseRecommend(mData.get(position).getSenderId(), "20", mData.get(position).getGroupId()), new VolleyResultCallBack() {
				@Override
				public void Success(String json) {
					loadingDialog.dismiss();
					Result jsonObject = JSON.parseObject(json, Result.class);
					if (200 == jsonObject.getCode()) {// 返回成功
						WarnMessage.ShowMessage(NewConnectionsActivity2.this, "操作成功，您已成为其人脉");
						bean.setStatus("20");
						if (null != mAdapter) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						if (TextUtils.isEmpty(jsonObject.getMsg())) {// 返回失败
							WarnMessage.ShowMessage(NewConnectionsActivity2.this, "操作失败");
						} else {
							WarnMessage.ShowMessage(NewConnectionsActivity2.this, jsonObject.getMsg());
						}
						bean.setStatus("90");
						if (null != mAdapter) {
							mAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void Fail(String error_message) {
					loadingDialog.dismiss();
					bean.setStatus("90");
					if (null != mAdapter) {
						mAdapter.notifyDataSetChanged();
					}
					WarnMessage.ShowMessage(NewConnectionsActivity2.this, error_message);
				}
			});
			result.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the detail screen write back the status it returns; a missing position
		// falls back to the row that was opened.
		if(requestCode == REQUEST_CODE && data !=null){
			// If the detail screen returns no position, the row recorded in clickPosition is used.
			int position = data.getIntExtra("position",clickPosition);
			String status = data.getStringExtra("status");
			// The returned status is written only when mData holds rows, then the adapter redraws
			// the list.
			if(!mData.isEmpty()){
				mData.get(position).setStatus(status);
				mAdapter.notifyDataSetChanged();
			}

		}

	}
}
