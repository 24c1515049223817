/*
 * Shows a pull-to-refresh list of circle shares fetched from the server, and lets the user like,
 * comment on, reply to, delete comments on, repost, share out and report each share.
 * LoadingShareList replaces mData with the first page, and LoadingShareListToUpToRefresh appends
 * the page after the last share's mid. Both turn each raw JSON share into a CircleShare with its
 * like users, share users and comments filled in, and getCircleNewComment refetches a single share
 * and writes it back at its position. The adapter callback sets the fields pos, flag, isReply and
 * momentList, and the comment popup's send actions read them later. EventBus events, activity
 * results and unread notices from the local greenDAO store trigger full reloads or single-share
 * refreshes.
 */
package com.weltano.moment.Main.Circle.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.EventBus.RedEnvelope;
import com.weltano.moment.Main.Circle.Activity.CircleNewMessageActivity;
import com.weltano.moment.Main.Circle.Activity.RepostCircleShareActivity;
import com.weltano.moment.Main.Circle.Activity.ShareToOthresActivity;
import com.weltano.moment.Main.Circle.Activity.TipOffCircleActivity;
import com.weltano.moment.Main.Circle.Adapter.CircleShareAdapter3;
import com.weltano.moment.Main.Me.Activity.ModifyUserInfoActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.DensityUtil;
import com.weltano.moment.Utils.UpdateFriendChainCircleLimitTimes;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;
import com.weltano.moment.View.SuspendButtonLayout;
import com.weltano.moment.gen.CustomNoticeDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class CommonCircleFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Pull-to-refresh wrapper around the share list. Its mode switches between PULL_FROM_START and
	 * BOTH, so pull-up paging is offered only after a response filled a whole page of size shares.
	 */
	private PullToRefreshSwipeListView listView;

	private View view;

	/**
	 * Shares backing the adapter. Every position the adapter callbacks pass in indexes this list,
	 * so refetches and local count updates write back by position.
	 */
	private List<CircleShare> mData = new ArrayList<>();
	/**
	 * Holds only the shares parsed from the latest response. Its size decides whether another page
	 * may exist, and LoadingShareListToUpToRefresh will not page while it is empty.
	 */
	private List<CircleShare> tempList = new ArrayList<>();
	private CircleShareAdapter3 mAdapter;
	/**
	 * Page size sent with each list request. A response shorter than this, e.g. 7 shares when size
	 * is 10, turns pull-up paging off.
	 */
	private int size = 10;
	/**
	 * Index in mData of the share the comment popup writes to. The comment and reply callbacks set
	 * it, and sending resets it to -1.
	 */
	private int pos = -1;
	/**
	 * Index of the replied-to comment inside that share's comment list. It is set by the reply
	 * callback and reset to -1 after a reply is sent.
	 */
	private int flag = -1;

	private LoadingDialog loadingDialog;

	/**
	 * Chooses between ReplyCircleShare (true) and CommentCircleShare (false) when the comment
	 * popup sends.
	 */
	private boolean isReply = false;
	private boolean isLoading = false;
	/**
	 * Kept in step with onHiddenChanged. While true, the event handler ignores events 711, 721 and
	 * 802.
	 */
	private boolean fragmentIsHidden = false;

	private RelativeLayout ll_parent;
	/**
	 * Comment input popup, built on the first showPopup call and reused afterwards.
	 */
	private PopupWindow popWindow;
	private MomentList momentList;
	/**
	 * Paste popup shown on a long press in the comment box. A new one is created on each long
	 * press, and the layout listener dismisses it when the keyboard closes.
	 */
	private PopupWindow popupWindow;
	/**
	 * Screen coordinates of the last touch-down in the comment box, used to place the paste popup.
	 */
	private int rawX, rawY;
	InputMethodManager imm;
	/**
	 * Used to post the keyboard toggle so that it runs after the comment popup has been shown.
	 */
	private Handler mHandler = new Handler();
	private EditText mEditTextCommentContent;
	private TextView mTvSendCommentContent;

	/**
	 * Floating button whose two statuses switch load_red_envelope_type and reload the list.
	 */
	private SuspendButtonLayout mSuspendButtonLayout;
	//新消息
	private CustomNoticeDao customNoticeDao;
	/**
	 * Banner for unread notices. It is visible only when initCircleNewMessage finds at least one
	 * matching notice.
	 */
	private LinearLayout mLayoutNewMessages;
	private HeadImageView mImgNewMessageUserHead;
	private TextView mTvNewMessageCount;

	/**
	 * The order matters here. initViews must run first because initCircleNewMessage and the
	 * callbacks of LoadingShareList use the views and loadingDialog it creates, and registering
	 * with EventManager here pairs with the unregister in onDestroy.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_circle_connections, null);
		initViews();
		EventManager.register(this);
		initCircleNewMessage();
		LoadingShareList();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);

		// Fragment show and hide transitions report here rather than through the resume and pause
		// callbacks, so this flag is the only hidden-state the event handler checks.
		fragmentIsHidden = hidden;
	}

	@Override
	public void onDestroy()
	{
		// Dismisses the loading dialog so it does not outlive the fragment, then unregisters so no
		// more bus events reach it.
		super.onDestroy();

		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
		EventManager.unregister(this);//解除订阅

	}

	/**
	 * Binds the views and shows the loading dialog before the first request, which
	 * LoadingShareList dismisses on both success and failure. It also wires pull-down to a full
	 * reload and pull-up to paging through the handler, and the floating button to the request
	 * parameter switch.
	 */
	private void initViews()
	{
		ll_parent = (RelativeLayout) view.findViewById(R.id.ll_parent);
		// Needs ll_parent assigned on the line above, because the listener attaches to its view
		// tree.
		addGlobalListener();

		mSuspendButtonLayout = (SuspendButtonLayout) view.findViewById(R.id.layout);


		mLayoutNewMessages = (LinearLayout) view.findViewById(R.id.circle_new_messages_layout);
		mTvNewMessageCount = (TextView) view.findViewById(R.id.circle_new_messages_number);
		mImgNewMessageUserHead = (HeadImageView) view.findViewById(R.id.circle_new_messages_user_head);
		mLayoutNewMessages.setOnClickListener(this);

		// Created and shown here because onCreateView calls LoadingShareList next, and that
		// request's callbacks dismiss this dialog.
		loadingDialog = new LoadingDialog(getActivity(), "正在加载数据");
		loadingDialog.show();
		listView = (PullToRefreshSwipeListView) view.findViewById(R.id.circle_share_list_view);
		// Starts with pull-down only. LoadingShareList enables BOTH once a full page arrives.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		final ListView l = listView.getRefreshableView();
		l.setDivider(getActivity().getResources().getDrawable(R.color.french_gray));
		l.setDividerHeight(DensityUtil.dip2px(getActivity(), 3.0F));

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView)
			{
				// Routed through handler message 0 (full reload). The pull-up branch below sends
				// message 1 (next page).
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView)
			{
				handler.sendEmptyMessage(1);
			}
		});

		mSuspendButtonLayout.setOnSuspendListener(new SuspendButtonLayout.OnSuspendListener()
		{
			@Override
			public void onButtonStatusChanged(int status)
			{

			}

			@Override
			public void OnButtonClick(int status)
			{
				// Status 0 sets load_red_envelope_type to "1" and status 1 sets it to "2", each
				// with its own button image. The list then reloads from the first page, so every
				// later page request carries the same value.
				switch (status)
				{
					case 0:
						mSuspendButtonLayout.setMainCloseImageResource(R.mipmap.suspend_main_close);
						load_red_envelope_type = "1";

						loadingDialog.show();
						LoadingShareList();
						break;
					case 1:
						mSuspendButtonLayout.setMainOpenImageResource(R.mipmap.suspend_main_open);
						load_red_envelope_type = "2";

						loadingDialog.show();
						LoadingShareList();
						break;
				}

			}

			@Override
			public void onChildButtonClick(int index)
			{

			}



		});


	}

	/**
	 * Adapter callback. Every method receives a position into mData from the adapter.
	 */
	private CircleShareAdapter3.CircleShareCallBack callBack = new CircleShareAdapter3.CircleShareCallBack()
	{
		@Override
		public void prise(int position)
		{
			PriseCircleShare(position);
		}

		@Override
		public void comment(int position)
		{
			// Stores the target share for the send action, then shows the input popup and raises
			// the keyboard.
			if (!mData.isEmpty())
			{
				isReply = false;
				pos = position;
				showPopup(ll_parent);
				popupInputMethodWindow();
			}
		}

		@Override
		public void reply(int position, int i, MomentList m)
		{
			// Here i is the comment's index inside the share's comment list and m is the comment
			// being answered. The send action reads both from the fields set here.
			isReply = true;
			pos = position;
			flag = i;
			momentList = m;
			showPopup(ll_parent);
			popupInputMethodWindow();
		}

		@Override
		public void delete(final String cid, final int position, final int flag)
		{
			// An empty cid shows nothing. Otherwise the user confirms in a dialog before
			// DeleteCircleComment runs with the same position and comment index.
			if (!TextUtils.isEmpty(cid))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("温馨提示");
				builder.setMessage("亲!不要删除你的评论嘛!好不好!");
				builder.setPositiveButton("继续删除", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						DeleteCircleComment(cid, position, flag);
					}
				});
				builder.setNegativeButton("不删除", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				});
				builder.create();
				builder.show();
			}
		}

		@Override
		public void repost(int position)
		{
			if (!mData.isEmpty())
			{
				// The position travels as a string and comes back in onActivityResult under
				// CIRCLE_SHARE_REPOST_REQUEST_CODE, where the repost count at that index is
				// incremented.
				Intent intent = new Intent(getActivity(), RepostCircleShareActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("position", "" + position);
				bundle.putSerializable("share", (Serializable) mData.get(position));
				intent.putExtras(bundle);
				startActivityForResult(intent, Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE);
			}
		}

		@Override
		public void shareToOthers(int position)
		{
			// For red-packet shares, the tips popup appears until the user once sends with its
			// checkbox ticked, which stores true through setShareToOthersPup. When that stored
			// value is true, and for every other share, ShareToOthresActivity opens directly.
			final boolean shareToOthersPup = UserMessage.getInstance().getShareToOthersPup();

			if ("1".equals(mData.get(position).getIsRedPacketMoment()))
			{
				if (!shareToOthersPup)
				{
					ShowPopWindowShareToOther(position);
				}
				else
				{
					Intent intent = new Intent(getActivity(), ShareToOthresActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("circle_share", (Serializable) mData.get(position));
					bundle.putInt("position", position);
					bundle.putString("from_type", "circle");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			else
			{
				Intent intent = new Intent(getActivity(), ShareToOthresActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("circle_share", (Serializable) mData.get(position));
				bundle.putInt("position", position);
				bundle.putString("from_type", "circle");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

		@Override
		public void TipOffShare(int position)
		{
			TipOff(position);
		}
	};

	/**
	 * Either "1" or "2", switched by the floating button. It is sent with both first-page and
	 * paging requests, so appended pages match the first one.
	 */
	private String load_red_envelope_type = "1";

	/**
	 * Requests the first page and replaces mData with it, then builds a new adapter. On code 200
	 * with empty data the list is cleared and the adapter refreshed. With an empty array the list
	 * was already cleared just before the check. Any other code only shows a message and keeps the
	 * old list.
	 */
	private void LoadingShareList()
	{
		// Cursor "0" asks for the list from the beginning. Paging instead sends the mid of the
		// last loaded share.
		String mid = "0";
		VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.GetCircleShare6, Params.GetCircleShareList4(size, mid, "1", load_red_envelope_type), new VolleyResultCallBack()
		{
			@Override
			public void Success(String result)
			{
				// Both callbacks end the dialog and the pull-to-refresh spinner, whatever the
				// outcome.
				loadingDialog.dismiss();
				listView.onRefreshComplete();
				Result response = JSON.parseObject(result, Result.class);
				if (200 == response.getCode())
				{

					if (TextUtils.isEmpty(response.getData()))
					{
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
						mData.clear();
						if (mAdapter != null)
						{
							mAdapter.notifyDataSetChanged();
						}
						return;
					}
					// The lists are cleared only after the response is known to carry data, so a
					// failed or error response leaves the current list on screen.
					if (!mData.isEmpty())
					{
						mData.clear();
					}
					if (!tempList.isEmpty())
					{
						tempList.clear();
					}
					JSONArray array = JSON.parseArray(response.getData());
					if (array.isEmpty())
					{
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
						if (mAdapter != null)
						{
							mAdapter.notifyDataSetChanged();
						}
						return;
					}
					for (int i = 0; i < array.size(); i++)
					{
						JSONObject json = array.getJSONObject(i);
						CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);
						//点赞
						JSONArray priseArr = cs.getLikeUserDtos();
						// Like and share users arrive as raw JSON arrays and are converted to
						// UserBean lists. When an array is null or empty the setter is skipped and
						// the bean keeps whatever the parser gave it.
						List<UserBean> priseList = new ArrayList<UserBean>();
						if (priseArr != null && !priseArr.isEmpty())
						{
							for (int p = 0; p < priseArr.size(); p++)
							{
								JSONObject priseObj = priseArr.getJSONObject(p);
								UserBean user = JSON.parseObject(priseObj.toString(), UserBean.class);
								priseList.add(user);
							}
							cs.setPriseList(priseList);
						}
						//分享
						JSONArray shareArr = cs.getShareUserDtos();
						List<UserBean> shareList = new ArrayList<UserBean>();
						if (shareArr != null && !shareArr.isEmpty())
						{
							for (int s = 0; s < shareArr.size(); s++)
							{
								JSONObject shareObj = shareArr.getJSONObject(s);
								UserBean user = JSON.parseObject(shareObj.toString(), UserBean.class);
								shareList.add(user);
							}
							cs.setShareList(shareList);
						}
						//评论
						JSONArray arr = cs.getComments();
						// Comments are flattened. With no respondent, the commentator's id and
						// nickname go into the CommentUser fields and replyed is false. With a
						// respondent, the respondent goes into the CommentUser fields, the
						// commentator into the ReplyedUser fields, and replyed is true. A comment
						// without a commentator is still added, with those fields unset. Null
						// entries are skipped.
						List<MomentList> list = new ArrayList<MomentList>();
						if (arr != null)
						{
							for (int j = 0; j < arr.size(); j++)
							{
								JSONObject obj = arr.getJSONObject(j);
								if (obj == null)
								{
									continue;
								}
								MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);

								JSONObject objectCommentator = mom.getCommentator();//评论人
								JSONObject objectRespondent = mom.getRespondent();//被评论人
								if (objectRespondent == null)
								{
									if (objectCommentator != null)
									{
										MomentList m = JSON.parseObject(objectCommentator.toString(), MomentList.class);
										mom.setCommentUserId(m.getUserId());
										mom.setCommentNickName(m.getNickname());
										mom.setReplyed(false);
									}
								}
								else
								{
									if (objectCommentator != null)
									{
										MomentList m = JSON.parseObject(objectRespondent.toString(), MomentList.class);
										mom.setCommentUserId(m.getUserId());
										mom.setCommentNickName(m.getNickname());
										MomentList m2 = JSON.parseObject(objectCommentator.toString(), MomentList.class);
										mom.setReplyedUserId(m2.getUserId());
										mom.setReplyedNickName(m2.getNickname());
										mom.setReplyed(true);
									}
								}

								list.add(mom);
							}
						}
						cs.setList(list);
						tempList.add(cs);
					}
					mData.addAll(tempList);
					// Page-size check, e.g. with size 10: 10 shares enables pull-up, while 9
					// limits the list to pull-down.
					if (tempList.size() < size)
					{
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					else
					{
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					// A fresh adapter is set on every full reload, so the ListView starts over
					// from the new mData contents.
					mAdapter = new CircleShareAdapter3(getActivity(), mData, callBack);
					listView.setAdapter(mAdapter);
				}
				else
				{
					// Falls back to a fixed message when the server gives none.
					if (TextUtils.isEmpty(response.getMsg()))
					{
						WarnMessage.ShowMessage(getActivity(), "获取圈分享失败");
					}
					else
					{
						WarnMessage.ShowMessage(getActivity(), response.getMsg());
					}
				}
			}

			@Override
			public void Fail(String error_message)
			{
				loadingDialog.dismiss();
				listView.onRefreshComplete();
				WarnMessage.ShowMessage(getActivity(), error_message);
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	/**
	 * Loads the next page, using the mid of the last share in mData as the cursor, and appends it.
	 * The adapter is told the number of shares added through setNotifyDataChanged. It returns
	 * without a request before a first page exists, or when the previous response produced no
	 * shares.
	 */
	private void LoadingShareListToUpToRefresh()
	{
		if (mData.isEmpty())
		{
			return;
		}
		if (tempList.isEmpty())
		{
			return;
		}
		// Cursor for the server: shares after this mid form the next page.
		String mid = mData.get(mData.size() - 1).getMid();
		VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.GetCircleShare6, Params.GetCircleShareList4(size, mid, "1", load_red_envelope_type), new VolleyResultCallBack()
		{
			@Override
			public void Success(String result)
			{
				loadingDialog.dismiss();
				listView.onRefreshComplete();
				Result response = JSON.parseObject(result, Result.class);
				if (200 == response.getCode())
				{

					// Unlike the first-page load, an empty data string here leaves mData and the
					// pull mode unchanged.
					if (TextUtils.isEmpty(response.getData()))
					{
						WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
						return;
					}
					// Cleared so that its size afterwards counts only this page, which both the
					// mode check and the adapter notification rely on.
					if (!tempList.isEmpty())
					{
						tempList.clear();
					}
					JSONArray array = JSON.parseArray(response.getData());
					// An empty page means the end of the list was reached, so pull-up is switched
					// off.
					if (array.isEmpty())
					{
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
					}
					else
					{
						for (int i = 0; i < array.size(); i++)
						{
							JSONObject json = array.getJSONObject(i);
							CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);
							//点赞
							JSONArray priseArr = cs.getLikeUserDtos();
							List<UserBean> priseList = new ArrayList<UserBean>();
							if (priseArr != null && !priseArr.isEmpty())
							{
								for (int p = 0; p < priseArr.size(); p++)
								{
									JSONObject priseObj = priseArr.getJSONObject(p);
									UserBean user = JSON.parseObject(priseObj.toString(), UserBean.class);
									priseList.add(user);
								}
								cs.setPriseList(priseList);
							}
							//分享
							JSONArray shareArr = cs.getShareUserDtos();
							List<UserBean> shareList = new ArrayList<UserBean>();
							if (shareArr != null && !shareArr.isEmpty())
							{
								for (int s = 0; s < shareArr.size(); s++)
								{
									JSONObject shareObj = shareArr.getJSONObject(s);
									UserBean user = JSON.parseObject(shareObj.toString(), UserBean.class);
									shareList.add(user);
								}
								cs.setShareList(shareList);
							}
							//评论
							JSONArray arr = cs.getComments();
							List<MomentList> list = new ArrayList<MomentList>();
							if (arr != null)
							{
								for (int j = 0; j < arr.size(); j++)
								{
									JSONObject obj = arr.getJSONObject(j);
									if (obj == null)
									{
										return;
									}
									MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);

									JSONObject objectCommentator = mom.getCommentator();//评论人
									JSONObject objectRespondent = mom.getRespondent();//被评论人
									if (objectRespondent == null)
									{
										if (objectCommentator != null)
										{
											MomentList m = JSON.parseObject(objectCommentator.toString(), MomentList.class);
											mom.setCommentUserId(m.getUserId());
											mom.setCommentNickName(m.getNickname());
											mom.setReplyed(false);
										}
									}
									else
									{
										if (objectCommentator != null)
										{
											MomentList m = JSON.parseObject(objectRespondent.toString(), MomentList.class);
											mom.setCommentUserId(m.getUserId());
											mom.setCommentNickName(m.getNickname());
											MomentList m2 = JSON.parseObject(objectCommentator.toString(), MomentList.class);
											mom.setReplyedUserId(m2.getUserId());
											mom.setReplyedNickName(m2.getNickname());
											mom.setReplyed(true);
										}
									}

									list.add(mom);
								}
							}
							cs.setList(list);
							tempList.add(cs);
						}
						// Appended, not replaced, so earlier positions stay valid for the adapter
						// callbacks.
						mData.addAll(tempList);
						if (tempList.size() < size)
						{
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						else
						{
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						mAdapter.setNotifyDataChanged(tempList.size());
					}
				}
				else
				{
					if (TextUtils.isEmpty(response.getMsg()))
					{
						WarnMessage.ShowMessage(getActivity(), "获取圈分享失败");
					}
					else
					{
						WarnMessage.ShowMessage(getActivity(), response.getMsg());
					}
				}
			}

			@Override
			public void Fail(String error_message)
			{
				loadingDialog.dismiss();
				listView.onRefreshComplete();
				WarnMessage.ShowMessage(getActivity(), error_message);
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	/**
	 * Posts a like for the share at position, with its mid appended to the URL. On success it
	 * raises the like count locally for an immediate redraw, then refetches the share so the like
	 * users come from the server. An empty mid shows a failure message without any request.
	 */
	private void PriseCircleShare(final int position)
	{
		if (mData.isEmpty())
		{
			return;
		}
		if (TextUtils.isEmpty(mData.get(position).getMid()))
		{
			WarnMessage.ShowMessage(getActivity(), "点赞失败");
		}
		else
		{
			VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.PriseCircleShare + mData.get(position).getMid(), new VolleyResultCallBack()
			{
				@Override
				public void Success(String result)
				{
					Result response = JSON.parseObject(result, Result.class);
					if (200 == response.getCode())
					{
						WarnMessage.ShowMessage(getActivity(), "点赞成功");
						int count = 1;
						try
						{
							// "4" becomes "5". A null or non-numeric count makes parseInt throw,
							// and the count becomes 1.
							count = Integer.parseInt(mData.get(position).getLikeNum()) + 1;
						}
						catch (Exception e)
						{
							count = 1;
						}
						mData.get(position).setLiked("1");
						mData.get(position).setLikeNum("" + count);
						mAdapter.notifyDataSetChanged();
						// Refetch by mid and position. getCircleNewComment writes back only if
						// that slot still holds this mid.
						getCircleNewComment(mData.get(position).getMid(), position);
					}
					else
					{
						if (TextUtils.isEmpty(response.getMsg()))
						{
							WarnMessage.ShowMessage(getActivity(), "点赞失败");
						}
						else
						{
							WarnMessage.ShowMessage(getActivity(), response.getMsg());
						}
					}
				}

				@Override
				public void Fail(String error_message)
				{
					WarnMessage.ShowMessage(getActivity(), error_message);
				}
			});
			volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
		}
	}

	/**
	 * Sends a comment whose last parameter is the cid of the comment answered, then refetches the
	 * share. The dialog is created first but shown only after the checks pass. No request is made
	 * when m is null, mData is empty or the slot is null.
	 */
	private void ReplyCircleShare(String content, final int position, final int flag, final MomentList m)
	{
		final LoadingDialog dialog = new LoadingDialog(getActivity(), "正在提交");
		if (m == null)
		{
			return;
		}
		if (mData.isEmpty())
		{
			return;
		}
		if (mData.get(position) == null)
		{
			return;
		}
		dialog.show();
		VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.CommentCircleShare2, Params.CommentCircleShare2(mData.get(position).getMid(), content, m.getCid()), new VolleyResultCallBack()
		{
			@Override
			public void Success(String result)
			{
				dialog.dismiss();
				Result response = JSON.parseObject(result, Result.class);
				if (200 == response.getCode())
				{
					WarnMessage.ShowMessage(getActivity(), "回复成功");
					// Refreshing from the server brings in the new reply, without building it
					// locally.
					getCircleNewComment(mData.get(position).getMid(), position);
				}
				else
				{

					if (TextUtils.isEmpty(response.getMsg()))
					{
						WarnMessage.ShowMessage(getActivity(), "回复失败");
					}
					else
					{
						WarnMessage.ShowMessage(getActivity(), response.getMsg());
					}
				}
			}

			@Override
			public void Fail(String error_message)
			{
				dialog.dismiss();
				WarnMessage.ShowMessage(getActivity(), error_message);
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	/**
	 * Uses the same endpoint as a reply but with an empty cid, which makes it a comment on the
	 * share itself. The new comment appears through the refetch on success.
	 */
	private void CommentCircleShare(String content, final int position)
	{
		final LoadingDialog dialog = new LoadingDialog(getActivity(), "正在提交");
		dialog.show();
		VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.CommentCircleShare2, Params.CommentCircleShare2(mData.get(position).getMid(), content, ""), new VolleyResultCallBack()
		{
			@Override
			public void Success(String result)
			{
				dialog.dismiss();
				Result response = JSON.parseObject(result, Result.class);
				if (200 == response.getCode())
				{
					WarnMessage.ShowMessage(getActivity(), "评论成功");
					getCircleNewComment(mData.get(position).getMid(), position);
				}
				else
				{
					if (TextUtils.isEmpty(response.getMsg()))
					{
						WarnMessage.ShowMessage(getActivity(), "评论失败");
					}
					else
					{
						WarnMessage.ShowMessage(getActivity(), response.getMsg());
					}
				}
			}

			@Override
			public void Fail(String error_message)
			{
				dialog.dismiss();
				WarnMessage.ShowMessage(getActivity(), error_message);
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	/**
	 * Deletes the comment by cid. On success it removes the entry at index flag from the share's
	 * local comment list and lowers commentNum without refetching.
	 */
	private void DeleteCircleComment(String cid, final int position, final int flag)
	{
		final LoadingDialog dialog = new LoadingDialog(getActivity(), "正在提交");
		dialog.show();
		VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.deleteComment, Params.deleteComment(cid), new VolleyResultCallBack()
		{
			@Override
			public void Success(String result)
			{
				dialog.dismiss();
				Result response = JSON.parseObject(result, Result.class);
				if (200 == response.getCode())
				{
					WarnMessage.ShowMessage(getActivity(), "删除评论成功");
					int count = 0;
					try
					{
						// "3" becomes "2". "0" would give -1 and is held at 0, and a non-numeric
						// count also gives 0.
						count = Integer.parseInt(mData.get(position).getCommentNum()) - 1;
						if(count < 0)
						{
							count = 0;
						}
					}
					catch (Exception e)
					{
						count = 0;
					}
					// flag must still point at the same comment in the local list, because the
					// removal is by index and not by cid.
					mData.get(position).getList().remove(flag);
					mData.get(position).setCommentNum("" + count);
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					if (TextUtils.isEmpty(response.getMsg()))
					{
						WarnMessage.ShowMessage(getActivity(), "删除评论失败");
					}
					else
					{
						WarnMessage.ShowMessage(getActivity(), response.getMsg());
					}
				}
			}

			@Override
			public void Fail(String error_message)
			{
				dialog.dismiss();
				WarnMessage.ShowMessage(getActivity(), error_message);
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	/**
	 * Report popup, inflated on first use and reused.
	 */
	PopupWindow pop;// 弹框
	TextView tip_off_tv;//举报
	TextView tip_off_cancel_tv;//取消
	RelativeLayout tip_off_layout;


	//弹出自定义到其他类别对话框
	PopupWindow share_to_others_tips_pop;
	/**
	 * Views of the share-out tips popup, found once when the popup is first inflated.
	 */
	ImageView point_out_cha;
	CheckBox user_protocol_cb;
	TextView point_out_share_to_others;

	/**
	 * Inflates the tips popup on first use and reuses it. Each call resets the checkbox from the
	 * stored preference and attaches new listeners, so they capture this call's position.
	 */
	private void ShowPopWindowShareToOther(final int position)
	{
		final boolean shareToOthersPup = UserMessage.getInstance().getShareToOthersPup();


		if (share_to_others_tips_pop == null)
		{
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// 引入窗口配置文件
			View view = inflater.inflate(R.layout.layout_share_to_others, null);
			point_out_cha = (ImageView) view.findViewById(R.id.point_out_cha);
			user_protocol_cb = (CheckBox) view.findViewById(R.id.user_protocol_cb);
			point_out_share_to_others = (TextView) view.findViewById(R.id.point_out_share_to_others);

			// 创建PopupWindow对象                          分别填写对话框的宽度和高度
			share_to_others_tips_pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		}

		// The box starts from the stored preference on every showing.
		user_protocol_cb.setChecked(shareToOthersPup);


		share_to_others_tips_pop.setFocusable(true);
		share_to_others_tips_pop.setOutsideTouchable(false);
		share_to_others_tips_pop.setBackgroundDrawable(new BitmapDrawable());

		share_to_others_tips_pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示窗口
		share_to_others_tips_pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置

		point_out_share_to_others.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Only a ticked box stores the preference, so with it unticked the popup appears
				// again next time.
				if (user_protocol_cb.isChecked())
				{
					UserMessage.getInstance().setShareToOthersPup(true);
				}

				Intent intent = new Intent(getActivity(), ShareToOthresActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("circle_share", (Serializable) mData.get(position));
				bundle.putInt("position", position);
				bundle.putString("from_type", "circle");
				intent.putExtras(bundle);
				startActivity(intent);


				share_to_others_tips_pop.dismiss();
			}
		});


		point_out_cha.setOnClickListener(new View.OnClickListener()
		{// 取消按钮
			@Override
			public void onClick(View view)
			{
				// 销毁弹出框
				share_to_others_tips_pop.dismiss();
			}
		});
	}

	//举报
	private void TipOff(final int position)
	{
		// The popup is built once, but click listeners are replaced on every call so that
		// reporting uses the current position. The cancel text and a tap on tip_off_layout both
		// just dismiss it.
		if (pop == null)
		{
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 引入窗口配置文件
			View view = inflater.inflate(R.layout.layout_tip_off, null);
			tip_off_tv = (TextView) view.findViewById(R.id.tip_off);
			tip_off_cancel_tv = (TextView) view.findViewById(R.id.tip_off_cancel);
			tip_off_layout = (RelativeLayout) view.findViewById(R.id.tip_off_layout);

			// 创建PopupWindow对象                          分别填写对话框的宽度和高度
			pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		}


		pop.setFocusable(true);
		pop.setOutsideTouchable(false);
		pop.setBackgroundDrawable(new BitmapDrawable());

		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示窗口
		pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置

		tip_off_tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Passes the whole share to the report screen.
				Intent intent = new Intent(getActivity(), TipOffCircleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("circle_share", (Serializable) mData.get(position));
				intent.putExtras(bundle);
				startActivity(intent);

				pop.dismiss();
			}
		});
		tip_off_cancel_tv.setOnClickListener(new View.OnClickListener()
		{// 取消按钮
			@Override
			public void onClick(View view)
			{
				// 销毁弹出框
				pop.dismiss();
			}
		});
		tip_off_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// 销毁弹出框
				pop.dismiss();
			}
		});
	}

	/**
	 * Estimated soft-keyboard height in pixels. The layout listener keeps it current, and
	 * showPopup uses it as the comment popup's y offset.
	 */
	private int keyboradHeight;
	private int screenHeight;
	private int statusBarHeight;

	/**
	 * 添加全局布局监听器
	 */
	private void addGlobalListener()
	{
		// Runs on every layout pass of ll_parent. Example: root height 1920, visible frame 1200
		// tall and status bar 60 give 1920-1200-60 = 660, so the keyboard counts as open. Any
		// value under 150 is treated as closed, and the paste popup is dismissed.
		ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				Rect r = new Rect();
				ll_parent.getWindowVisibleDisplayFrame(r);
				statusBarHeight = getStatusBarHeight();// 状态栏高度
				screenHeight = ll_parent.getRootView().getHeight();// 屏幕高度
				keyboradHeight = screenHeight - (r.bottom - r.top) - statusBarHeight;
				if (keyboradHeight < 150)
				{// 键盘已收起
					if (popupWindow != null)
						popupWindow.dismiss();
				}
			}
		};
		ll_parent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
	}

	/**
	 * 获取状态栏的高度
	 */
	private int getStatusBarHeight()
	{
		int result = 0;
		// Looks up the platform's status-bar dimension by name. A missing resource gives id 0, and
		// the height then stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 显示弹出框
	 */
	private void showPopup(View parent)
	{
		// The input popup and its views are created only once, and initListener runs only then
		// because its listeners are bound to those views.
		if (popWindow == null)
		{
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 引入窗口配置文件
			View view = inflater.inflate(R.layout.layout_comment, null);
			mEditTextCommentContent = (EditText) view.findViewById(R.id.circle_share_comment_content);
			mTvSendCommentContent = (TextView) view.findViewById(R.id.circle_share_comment_send);
			initListener();
			// 创建PopupWindow对象                          分别填写对话框的宽度和高度
			popWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, 200, true);
		}
		// The text is cleared on every show, so a previous draft never goes to a different share.
		mEditTextCommentContent.setText("");
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// With BOTTOM gravity, the y offset of keyboradHeight lifts the popup above the keyboard
		// measured at this moment.
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示窗口
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, keyboradHeight); //设置layout在PopupWindow中显示的位置
	}

	private void initListener()
	{
		// Returning true consumes the long press, so the edit text's own long-press handling does
		// not run and the custom paste popup replaces it.
		mEditTextCommentContent.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				ShowPopWindow(rawX, rawY);
				return true;
			}
		});
		mEditTextCommentContent.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					// Records only the touch-down position for the paste popup. Returning false
					// lets the normal touch handling continue.
					case MotionEvent.ACTION_DOWN:
						rawX = (int) event.getRawX();
						rawY = (int) event.getRawY();
						break;
				}
				return false;
			}
		});
		mTvSendCommentContent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Trimmed text must be non-empty. Otherwise a warning is shown and the popup stays
				// open.
				if (!TextUtils.isEmpty(mEditTextCommentContent.getText().toString().trim()))
				{
					if (isReply)
					{
						ReplyCircleShare(mEditTextCommentContent.getText().toString().trim(), pos, flag, momentList);
						// Reply state is cleared right after the request starts, since the request
						// has already captured these values.
						momentList = null;
						flag = -1;
					}
					else
					{
						CommentCircleShare(mEditTextCommentContent.getText().toString().trim(), pos);
					}
					mEditTextCommentContent.setText("");
					// Resets the target so a later send cannot reach the old share without the
					// callback setting it again.
					pos = -1;
					popWindow.dismiss();
					KeyboardUtils.hideSoftInput(getActivity());//隐藏输入法
				}
				else
				{
					WarnMessage.ShowMessage(getActivity(), "请输入评论内容");
				}
			}
		});
		// Same send logic as the button, triggered by the keyboard's send action. It returns true
		// for every action id, consuming them all.
		mEditTextCommentContent.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEND)
				{
					if (!TextUtils.isEmpty(mEditTextCommentContent.getText().toString().trim()))
					{
						if (isReply)
						{
							ReplyCircleShare(mEditTextCommentContent.getText().toString().trim(), pos, flag, momentList);
							momentList = null;
							flag = -1;
						}
						else
						{
							CommentCircleShare(mEditTextCommentContent.getText().toString().trim(), pos);
						}
						mEditTextCommentContent.setText("");
						pos = -1;
						popWindow.dismiss();
						KeyboardUtils.hideSoftInput(getActivity());//隐藏输入法
					}
					else
					{
						WarnMessage.ShowMessage(getActivity(), "请输入评论内容");
					}
				}
				return true;
			}
		});

	}

	/**
	 * Builds a new paste popup on each long press, offset 100 px left and 120 px up from the
	 * touch. A touch at (500, 900) places it at (400, 780).
	 */
	private void ShowPopWindow(int x, int y)
	{
		int xOffset = x - 100;
		int yOffset = y - 120;

		// 设置PopuWindow的View
		popupWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final TextView tv = new TextView(getActivity());
		tv.setText("粘贴");
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_corners));
		tv.setPadding(30, 10, 30, 10);
		tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ClipboardManager copy = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// Cursor position where the clipboard text will be inserted.
				int index = mEditTextCommentContent.getSelectionStart();

				// An empty or missing clipboard only closes the popup.
				if (copy == null || TextUtils.isEmpty(copy.getText()))
				{
					popupWindow.dismiss();
					return;
				}
				String text = copy.getText().toString();
				Editable edit = mEditTextCommentContent.getEditableText();
				// A cursor inside the text inserts there. A cursor at the end (index equal to
				// length) falls to append, which gives the same result.
				if (index >= 0 && index < edit.length())
				{
					// 光标所在空间位置插入内容
					edit.insert(index, text);
				}
				else
				{
					edit.append(text);
				}
				// 控制光标的位置
				mEditTextCommentContent.setSelection(mEditTextCommentContent.getText().length());
				popupWindow.dismiss();
			}
		});
		popupWindow.setContentView(tv); //设置包含这个布局
		popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT); //宽
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT); //高
		popupWindow.setFocusable(true); //获取焦点
		popupWindow.setTouchable(true); //可以点击
		popupWindow.setOutsideTouchable(true); //点击外部消失
		// Fully transparent background, so only the label is visible.
		ColorDrawable dw = new ColorDrawable(0x00000);
		popupWindow.setBackgroundDrawable(dw); //设置背景
		popupWindow.showAtLocation(ll_parent, Gravity.NO_GRAVITY, xOffset, yOffset);
	}

	/**
	 * Posted with zero delay so that the toggle runs after the current message, once the comment
	 * popup is on screen.
	 */
	private void popupInputMethodWindow()
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// toggleSoftInput flips the keyboard's state, so it opens it here only when it is
				// closed.
				imm = (InputMethodManager) mEditTextCommentContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}

	/**
	 * 获取最新评论信息
	 *
	 * @param mid
	 */
	private void getCircleNewComment(final String mid, final int position)
	{
		// Fetches one share by mid with a GET and expands it like the list loaders. It replaces
		// the entry at position only if mAdapter exists, position is in range and that entry still
		// has the same mid. Failures are ignored without any message.
		VolleyResult volleyResult = new VolleyResult(getActivity(),
				Urls.CircleUrl + Urls.getMoment4 + mid,
				new VolleyResultCallBack()
				{
					@Override
					public void Success(String result)
					{
						Result response = JSON.parseObject(result, Result.class);
						if (200 == response.getCode())
						{
							if (!TextUtils.isEmpty(response.getData()))
							{
								CircleShare cs = JSON.parseObject(response.getData(), CircleShare.class);
								// A null parse result means nothing to show, so nothing is written
								// back.
								if (cs == null)
								{
									return;
								}
								//点赞
								JSONArray priseArr = cs.getLikeUserDtos();
								List<UserBean> priseList = new ArrayList<UserBean>();
								if (priseArr != null && !priseArr.isEmpty())
								{
									for (int p = 0; p < priseArr.size(); p++)
									{
										JSONObject priseObj = priseArr.getJSONObject(p);
										UserBean user = JSON.parseObject(priseObj.toString(), UserBean.class);
										priseList.add(user);
									}
									cs.setPriseList(priseList);
								}
								//分享
								JSONArray shareArr = cs.getShareUserDtos();
								List<UserBean> shareList = new ArrayList<UserBean>();
								if (shareArr != null && !shareArr.isEmpty())
								{
									for (int s = 0; s < shareArr.size(); s++)
									{
										JSONObject shareObj = shareArr.getJSONObject(s);
										UserBean user = JSON.parseObject(shareObj.toString(), UserBean.class);
										shareList.add(user);
									}
									cs.setShareList(shareList);
								}
								//评论
								JSONArray arr = cs.getComments();
								List<MomentList> list = new ArrayList<MomentList>();
								if (arr != null)
								{
									for (int j = 0; j < arr.size(); j++)
									{
										JSONObject obj = arr.getJSONObject(j);
										if (obj == null)
										{
											return;
										}
										MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);

										JSONObject objectCommentator = mom.getCommentator();//评论人
										JSONObject objectRespondent = mom.getRespondent();//被评论人
										if (objectRespondent == null)
										{
											if (objectCommentator != null)
											{
												MomentList m = JSON.parseObject(objectCommentator.toString(), MomentList.class);
												mom.setCommentUserId(m.getUserId());
												mom.setCommentNickName(m.getNickname());
												mom.setReplyed(false);
											}
										}
										else
										{
											if (objectCommentator != null)
											{
												MomentList m = JSON.parseObject(objectRespondent.toString(), MomentList.class);
												mom.setCommentUserId(m.getUserId());
												mom.setCommentNickName(m.getNickname());
												MomentList m2 = JSON.parseObject(objectCommentator.toString(), MomentList.class);
												mom.setReplyedUserId(m2.getUserId());
												mom.setReplyedNickName(m2.getNickname());
												mom.setReplyed(true);
											}
										}
										list.add(mom);
									}
								}
								// The like, share and comment lists are set here even when empty,
								// so the replacement share always carries non-null lists.
								if (mAdapter != null && position < mData.size() && TextUtils.equals(mid, mData.get(position).getMid()))
								{
									cs.setList(list);
									cs.setPriseList(priseList);
									cs.setShareList(shareList);
									// Written back only while the position still holds the share
									// with this mid.
									mData.set(position, cs);
									// Called with 0, where paging passes the number of appended
									// shares.
									mAdapter.setNotifyDataChanged(0);
								}
							}
						}
					}

					@Override
					public void Fail(String error_message)
					{

					}
				});
		volleyResult.StartUseGetMethodToAchieveData();
	}

	/**
	 * Finds the first share in mData with this mid and refetches it. Nothing happens when the list
	 * is empty, the mid is empty or no share matches.
	 */
	private void NotifyCommentDataSetChanged(String mid)
	{
		if (mData.isEmpty())
		{
			return;
		}
		if (TextUtils.isEmpty(mid))
		{
			return;
		}
		// A local flag that shadows the field and holds only the matching index, -1 meaning not
		// found.
		int flag = -1;
		for (int i = 0; i < mData.size(); i++)
		{
			if (mid.equals(mData.get(i).getMid()))
			{
				flag = i;
				break;
			}
		}
		if (flag != -1)
		{
			getCircleNewComment(mid, flag);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.circle_new_messages_layout:
				// The only click this fragment handles itself: the new-messages banner opens the
				// message list.
				Intent intent1 = new Intent(getActivity(), CircleNewMessageActivity.class);
				startActivity(intent1);
				break;
		}
	}

	//新消息
	private void initCircleNewMessage()
	{
		// Queries notices with NoticeType "13", "14" or "15" that have IsView "no", newest first.
		// When any exist it shows the banner with the newest notice's avatar and refreshes the
		// share that notice refers to.
		customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
		QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
		builder.where(
				builder.or(
						CustomNoticeDao.Properties.NoticeType.eq("13"),
						CustomNoticeDao.Properties.NoticeType.eq("14"),
						CustomNoticeDao.Properties.NoticeType.eq("15")
				),
				CustomNoticeDao.Properties.IsView.eq("no"))
				.orderDesc(CustomNoticeDao.Properties.Time);
		List<CustomNotice> list = builder.list();
		if (list == null || list.isEmpty())
		{
			mLayoutNewMessages.setVisibility(View.GONE);
		}
		else
		{
			mLayoutNewMessages.setVisibility(View.VISIBLE);
			mTvNewMessageCount.setText("新消息");
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
					.showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
					.showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
					.build();
			ImageLoader.getInstance().displayImage(list.get(0).getAvater(), mImgNewMessageUserHead, options);

			// On the call from onCreateView, mData is still empty because the list request has not
			// returned. NotifyCommentDataSetChanged then returns early, and only later calls from
			// event 100 can refresh a share.
			NotifyCommentDataSetChanged(list.get(0).getShareId());
		}
	}

	/**
	 * Dispatches bus events on the main thread by their what code. Every branch except 100 acts
	 * only while the fragment is visible.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)//ui线程
	public void onEventMainThread(PostEvent event)
	{
		switch (event.what)
		{
			case 100:
				initCircleNewMessage();
				break;
			// event.object must be a RedEnvelope whose position indexes mData. For a red-packet
			// share that is not ended and not yet shared, it pops the red envelope dialog, or the
			// rename prompt when the nickname contains "new_user". It then refetches that share
			// and the user's limit info either way.
			case 711:
				RedEnvelope event1 = (RedEnvelope) event.object;
				if (!fragmentIsHidden)
				{
					if (!"1".equals(mData.get(event1.getPosition()).getIsEnd())
							&& !"1".equals(mData.get(event1.getPosition()).getShared())
							&& "1".equals(mData.get(event1.getPosition()).getIsRedPacketMoment())
							&& !UserMessage.getInstance().GetNickName().contains("new_user"))
					{
						UpdateFriendChainCircleLimitTimes.popRedEnvelopeDialog(getActivity(), event1.getAmount(), "HomeCircleFragment4", event1.getCode());
					}
					else if (!"1".equals(mData.get(event1.getPosition()).getIsEnd())
							&& !"1".equals(mData.get(event1.getPosition()).getShared())
							&& "1".equals(mData.get(event1.getPosition()).getIsRedPacketMoment())
							&& UserMessage.getInstance().GetNickName().contains("new_user"))
					{
						isReviseName();
					}


					getCircleNewComment(mData.get(event1.getPosition()).getMid(), event1.getPosition());
					UpdateFriendChainCircleLimitTimes.getUserLimitInfo(getActivity());
				}
				break;
			// Events 721 and 802 are handled the same way: a full reload from the first page while
			// visible.
			case 721:
				if (!fragmentIsHidden)
				{
					// Each event dismisses the previous dialog and replaces the field with a new
					// one.
					if (loadingDialog != null)
					{
						loadingDialog.dismiss();
					}
					loadingDialog = new LoadingDialog(getActivity(), "正在加载");
					loadingDialog.show();
					LoadingShareList();
				}
				break;
			case 802:
				if (!fragmentIsHidden)
				{
					if (loadingDialog != null)
					{
						loadingDialog.dismiss();
					}
					loadingDialog = new LoadingDialog(getActivity(), "正在加载");
					loadingDialog.show();
					LoadingShareList();
				}
				break;
		}
	}

	/**
	 * Main-thread handler fed by the pull-to-refresh listener. Message 0 reloads the first page
	 * and message 1 loads the next page.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					LoadingShareList();
					break;
				case 1:
					LoadingShareListToUpToRefresh();
					break;
			}
		}
	};

	/**
	 * Handles three results. A comment result refetches the share at the returned position, a
	 * repost result raises the local repost count and reloads, and a view result raises the local
	 * view count.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (Constant.CIRCLE_SHARE_COMMENT_REQUEST_CODE == requestCode)
		{
			if (Constant.CIRCLE_SHARE_COMMENT_RESULT_CODE == resultCode)
			{
				if (data != null)
				{
					String idStr = data.getStringExtra("id");
					String positionStr = data.getStringExtra("position");
					String content = data.getStringExtra("content");
					// Both extras must be present, and the position string must parse as an int
					// index into mData.
					if (!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(positionStr))
					{
						int id = Integer.parseInt(idStr);
						int position = Integer.parseInt(positionStr);
						getCircleNewComment(mData.get(position).getMid(), position);
					}
				}
			}
		}
		else if (Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE == requestCode)
		{
			if (Constant.CIRCLE_SHARE_REPOST_RESULT_CODE == resultCode)
			{
				if (data != null)
				{
					String idStr = data.getStringExtra("id");
					String positionStr = data.getStringExtra("position");
					if (!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(positionStr))
					{
						int id = Integer.parseInt(idStr);
						int position = Integer.parseInt(positionStr);
						// "3" becomes "4", and a missing or non-numeric count becomes 1.
						int count = 1;
						try
						{
							count = Integer.parseInt(mData.get(position).getRepostNum()) + 1;
						}
						catch (Exception e)
						{
							count = 1;
						}
						mData.get(position).setRepostNum("" + count);
						mAdapter.notifyDataSetChanged();
					}
					// Runs whenever result data exists, even without id and position, so the list
					// is reloaded from the first page after any returned repost.
					LoadingShareList();
				}
			}
		}
		else if (Constant.CIRCLE_SHARE_IS_VIEW_REQUEST_CODE == requestCode)
		{
			if (Constant.CIRCLE_SHARE_IS_VIEW_RESULT_CODE == resultCode)
			{
				String positionStr = data.getStringExtra("position");
				String num = "0";
				try
				{
					// "7" becomes "8". If the count fails to parse, the catch sets it to "1".
					num = mData.get(Integer.parseInt(positionStr)).getViewNum();
					int viewNum = Integer.parseInt(num) + 1;
					mData.get(Integer.parseInt(positionStr)).setViewNum("" + viewNum);
					mAdapter.notifyDataSetChanged();
				}
				catch (Exception e)
				{
					mData.get(Integer.parseInt(positionStr)).setViewNum("1");
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Asks the user to change their nickname before claiming a red packet. Confirming opens
	 * ModifyUserInfoActivity with the current name, and declining does nothing.
	 */
	private void isReviseName()
	{
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage("亲!没有修改昵称，不能领取红包哟!");
		builder.setPositiveButton("立即修改", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(getActivity(), ModifyUserInfoActivity.class);
				intent.putExtra("type", "name");
				intent.putExtra("info_type", "circle");
				intent.putExtra("name", UserMessage.getInstance().GetNickName());
				startActivity(intent);
			}
		});
		builder.setNegativeButton("稍后再去", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		builder.create();
		builder.show();
	}
}
