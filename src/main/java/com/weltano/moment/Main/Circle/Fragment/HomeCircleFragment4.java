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
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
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
import com.weltano.moment.Main.Circle.Activity.PublishCircleActivity4;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Circle feed screen. It loads shares page by page, and lets the user like, comment, reply, delete
 * a comment, repost, share and report. Comments and replies are kept per share as one flat list of
 * rows, and the adapter indexes into that list.
 */
public class HomeCircleFragment4 extends Fragment implements View.OnClickListener {

	private PullToRefreshSwipeListView listView;
	private CircleShareAdapter3 mAdapter;
	private View view;
	private ImageView mTvAddCircle;
	private TextView mtvShare;
	private TextView mTvNewMessageCount;
	private HeadImageView mImgNewMessageUserHead;
	private LoadingDialog loadingDialog;
	private LinearLayout mLayoutNewMessages;
	private CustomNoticeDao customNoticeDao;
	/**
	 * 悬浮按钮
	 */
	private SuspendButtonLayout mSuspendButtonLayout;
	/**
	 * Every loaded share in display order. Positions passed in by the adapter callbacks and by
	 * activity results index into this list.
	 */
	private List<CircleShare> mData = new ArrayList<>();
	/**
	 * Holds only the most recently loaded page. Load-more runs only while this is non-empty, and
	 * its size decides whether pull-up stays enabled.
	 */
	private List<CircleShare> tempList = new ArrayList<>();
	private boolean isLoading = false;
	/**
	 * Page size sent to the server. A page shorter than this is treated as the last one.
	 */
	private int size = 20;
	/**
	 * Share index for the open comment popup. It is reset to -1 after each send.
	 */
	private int pos = -1;
	/**
	 * Row index inside the share's flattened comment list that a reply targets. It is -1 when no
	 * reply is pending.
	 */
	private int flag = -1;
	/**
	 * Chooses between reply and top-level comment when the popup's text is sent. comment() sets it
	 * to false and reply() sets it to true.
	 */
	private boolean isReply = false;
	private MomentList momentList;

	private static String SEND_CIRCLE = "sendCircle";
	private static String RECEVIE_RED_EVENLOPE = "recevieRedEvenlope";
	//进入该页面的类型
	private String load_red_envelope_type = "1";
	/**
	 * 点赞，评论，举报。设置
	 */
	TextView point_out_share_to_others, tip_off_tv, tip_off_cancel_tv;
	ImageView point_out_cha;
	/**
	 * 举报提示
	 */
	RelativeLayout tip_off_layout;
	/**
	 * cb按钮
	 */
	CheckBox user_protocol_cb;

	InputMethodManager imm;
	private LinearLayout ll_parent;

	/**
	 * 打开分享给他人的
	 */
	PopupWindow share_to_others_tips_pop;

	/**
	 * 举报
	 */
	PopupWindow pop;

	private PopupWindow popupWindow;
	private PopupWindow popWindow;
	private int rawX;
	private int rawY;
	private int statusBarHeight, keyboradHeight, screenHeight;


	/**
	 * Message 0 reloads from the first page and message 1 appends the next page. Both come from
	 * the pull-to-refresh listener.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					LoadingShareList();
					break;
				case 1:
					LoadingShareListToUpToRefresh();
					break;
			}

		}
	};

	private CircleShareAdapter3.CircleShareCallBack callBack = new CircleShareAdapter3.CircleShareCallBack() {
		@Override
		public void prise(int position) {
			PriseCircleShare(position);
		}

		@Override
		public void comment(int position) {
			// Nothing opens while the feed is empty, so pos never points past mData.
			if (!mData.isEmpty()) {
				isReply = false;
				pos = position;
				showPopup(ll_parent);
				popupInputMethodWindow();
			}
		}

		@Override
		public void reply(int position, int i, MomentList m) {
			isReply = true;
			pos = position;
			flag = i;
			momentList = m;
			showPopup(ll_parent);
			popupInputMethodWindow();
		}

		@Override
		public void delete(String cid, int position, int flag) {
			if (!TextUtils.isEmpty(cid)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("温馨提示");
				builder.setMessage("亲!不要删除你的评论嘛!好不好!");
				builder.setPositiveButton("继续删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DeleteCircleComment(cid, position, flag);
					}
				});
				builder.setNegativeButton("不删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.create();
				builder.show();
			}
		}

		@Override
		public void repost(int position) {
			if (!mData.isEmpty()) {
				Intent intent = new Intent(getActivity(), RepostCircleShareActivity.class);
				Bundle bundle = new Bundle();
				// The position travels as a string. onActivityResult parses the "position" extra
				// back with Integer.parseInt when request 1112 returns 1113.
				bundle.putString("position", "" + position);
				bundle.putSerializable("share", mData.get(position));
				intent.putExtras(bundle);
				startActivityForResult(intent, Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE);
			}
		}

		@Override
		public void shareToOthers(int position) {
			boolean shareToOthersPup = UserMessage.getInstance().getShareToOthersPup();
			// Red-packet shares first show a tips popup, until the user has ticked its checkbox
			// once. Other shares go straight to the share screen.
			if ("1".equals(mData.get(position).getIsRedPacketMoment())) {
				if (!shareToOthersPup) {
					ShowPopWindowShareToOther(position);
				} else {
					Intent intent = new Intent(getActivity(), ShareToOthresActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("circle_share", mData.get(position));
					bundle.putInt("position", position);
					bundle.putString("from_type", "circle");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(getActivity(), ShareToOthresActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("circle_share", mData.get(position));
				bundle.putInt("position", position);
				bundle.putString("from_type", "circle");
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}

		@Override
		public void TipOffShare(int position) {
			TipOff(position);
			//举报
		}
	};
	private Handler mHandler = new Handler();
	private EditText mEditTextCommentContent;
	private TextView mTvSendCommentContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home_circle, container, false);
		initViews();
		EventManager.register(this);
		// The dialog is shown before the first load and dismissed in both the Success and Fail
		// callbacks of the load.
		loadingDialog.show();
		LoadingShareList();
		// Refreshing a share from the newest unread notice only works for a share already present
		// in mData.
		initCircleNewMessage();
		return view;
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the loading dialog's window from outliving the fragment.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		EventManager.unregister(this);
	}

	private void initViews() {
		ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
		// ll_parent must be assigned before this call, because the layout listener reads it on
		// every pass.
		addGlobalListener();

		loadingDialog = new LoadingDialog(getActivity(), "正在加载数据");
		mTvAddCircle = view.findViewById(R.id.circle_add_share);
		mtvShare = view.findViewById(R.id.circle_share);
		mTvNewMessageCount = view.findViewById(R.id.circle_new_messages_number);
		mImgNewMessageUserHead = view.findViewById(R.id.circle_new_messages_user_head);
		mLayoutNewMessages = view.findViewById(R.id.circle_new_messages_layout);
		mSuspendButtonLayout = view.findViewById(R.id.layout);

		mTvAddCircle.setOnClickListener(this);
		mtvShare.setOnClickListener(this);
		mLayoutNewMessages.setOnClickListener(this);

		listView = view.findViewById(R.id.circle_share_list_view);
		// Only pull-down is allowed until a full page has arrived. The load callbacks switch to
		// BOTH when more pages may exist.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		ListView l = listView.getRefreshableView();
		l.setDivider(getActivity().getResources().getDrawable(R.color.french_gray));
		l.setDividerHeight(DensityUtil.dip2px(getActivity(), 3));

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				handler.sendEmptyMessage(1);
			}
		});
		//监听点击事件
		mSuspendButtonLayout.setOnSuspendListener(new SuspendButtonLayout.OnSuspendListener() {
			@Override
			public void onButtonStatusChanged(int status) {
			}

			@Override
			public void OnButtonClick(int status) {
				//status:按钮状态，0为总按钮关闭，1为总按钮打开
				switch (status) {
					// Status 0 loads type "1" and status 1 loads type "2". Either way the feed
					// reloads from the first page with the new type.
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
			public void onChildButtonClick(int index) {

			}
		});

	}

	private void ShowPopWindow(int px, int py) {
		// The paste popup is drawn 100 px left of and 120 px above the touch point. A press at
		// (400, 900) shows it at (300, 780) inside ll_parent.
		int offx = px - 100;
		int offy = py - 120;
		popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(getActivity());
		tv.setText("粘贴");
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_corners));
		tv.setPadding(30, 10, 30, 10);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager copy = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// If the caret index is negative or at or past the end of the text, the clipboard
				// text is appended. Otherwise it is inserted at the caret. The caret then moves to
				// the end.
				int index = mEditTextCommentContent.getSelectionStart();
				// An empty clipboard pastes nothing, but the popup is still dismissed.
				if (copy != null && !TextUtils.isEmpty(copy.getText())) {
					String text = copy.getText().toString();
					Editable edit = mEditTextCommentContent.getEditableText();
					if (index < 0 || index >= edit.length()) {
						edit.append(text);
					} else {
						edit.insert(index, text);
					}
					mEditTextCommentContent.setSelection(mEditTextCommentContent.getText().length());
					popupWindow.dismiss();
				} else {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.setContentView(tv);
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		// A background drawable is set so that touches outside the popup can dismiss it.
		ColorDrawable dw = new ColorDrawable(0x0000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(ll_parent, Gravity.NO_GRAVITY, offx, offy);
	}

	private void initListener() {
		// Long-press shows the custom paste popup at the point recorded by the touch listener
		// below.
		mEditTextCommentContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				//显示粘贴
				ShowPopWindow(rawX, rawY);
				// Returning true consumes the long press, so the EditText's own long-press
				// handling does not run.
				return true;
			}
		});
		// Records the raw screen point of each press for the paste popup. Returning false leaves
		// the touch to the EditText, so focus and long-press still work.
		mEditTextCommentContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						rawX = (int) event.getRawX();
						rawY = (int) event.getRawY();
						break;

				}
				return false;
			}
		});
		mTvSendCommentContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text that is empty or only whitespace is rejected. Sent text is trimmed.
				if (!TextUtils.isEmpty(mEditTextCommentContent.getText().toString().trim())) {
					if (isReply) {
						ReplyCircleShare(mEditTextCommentContent.getText().toString().trim(), pos, flag, momentList);
						// The reply target is cleared once the request is made. The request
						// already holds its own copies of pos, flag and momentList.
						momentList = null;
						flag = -1;
					} else {
						CommentCircleShare(mEditTextCommentContent.getText().toString().trim(), pos);
					}
					mEditTextCommentContent.setText("");
					pos = -1;
					// The popup is dismissed right after the request is started. The result
					// arrives later in the request's callback.
					popWindow.dismiss();
					KeyboardUtils.hideSoftInput(getActivity());
				} else {
					WarnMessage.ShowMessage(getActivity(), "请输入评论内容");
				}
			}
		});
		// The IME send key repeats the send button's logic. Returning true consumes every editor
		// action, not only SEND.
		mEditTextCommentContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEND) {

					if (!TextUtils.isEmpty(mEditTextCommentContent.getText().toString().trim())) {
						if (isReply) {
							ReplyCircleShare(mEditTextCommentContent.getText().toString().trim(), pos, flag, momentList);
							momentList = null;
							flag = -1;
						} else {
							CommentCircleShare(mEditTextCommentContent.getText().toString().trim(), pos);
						}
						mEditTextCommentContent.setText("");
						pos = -1;
						popWindow.dismiss();
						KeyboardUtils.hideSoftInput(getActivity());
					} else {
						WarnMessage.ShowMessage(getActivity(), "请输入评论内容");
					}
				}
				return true;
			}
		});
	}

	/**
	 * Reads local notices of type 13, 14 or 15 whose IsView is "no", newest first. Only the first
	 * row drives the badge avatar and the share refresh.
	 */
	private void initCircleNewMessage() {
		customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
		QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
		builder.where(builder.or(CustomNoticeDao.Properties.NoticeType.eq("13"),
				CustomNoticeDao.Properties.NoticeType.eq("14"),
				CustomNoticeDao.Properties.NoticeType.eq("15")),
				CustomNoticeDao.Properties.IsView.eq("no")).orderDesc(CustomNoticeDao.Properties.Time);
		List<CustomNotice> list = builder.list();

		if (list != null && !list.isEmpty()) {
			mLayoutNewMessages.setVisibility(View.VISIBLE);
			mTvNewMessageCount.setText("新消息");
			DisplayImageOptions options = new DisplayImageOptions.Builder().
					cacheInMemory(true).
					cacheOnDisk(true).
					showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def)).
					showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def)).
					showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def)).
					build();
			ImageLoader.getInstance().displayImage(list.get(0).getAvater(), mImgNewMessageUserHead, options);

			NotifyCommentDataSetChanged(list.get(0).getShareId());
		} else {
			mLayoutNewMessages.setVisibility(View.GONE);

		}
	}

	/**
	 * 更换评论列表
	 *
	 * @param mid
	 */
	private void NotifyCommentDataSetChanged(String mid) {
		// Linear search by mid. The first matching share is refreshed and an unknown mid is
		// ignored.
		if (!mData.isEmpty() && !TextUtils.isEmpty(mid)) {
			int flag = -1;
			for (int i = 0; i < mData.size(); i++) {
				if (mid.equals(mData.get(i).getMid())) {
					flag = i;
					break;
				}
			}
			if (flag != -1) {
				getCircleNewComment(mid, flag);
			}
		}
	}


	private void LoadingShareList() {
		// Mid "0" asks for the first page. Load-more passes the mid of the last loaded share
		// instead.
		String mid = "0";

		VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.GetCircleShare4,
				Params.GetCircleShareList3(size, mid, load_red_envelope_type), new VolleyResultCallBack() {

			@Override
			public void Success(String result) {
				loadingDialog.dismiss();
				listView.onRefreshComplete();
				Result response = JSON.parseObject(result, Result.class);

				if (200 == response.getCode()) {
					// An empty data string clears the feed and falls back to pull-down only.
					if (TextUtils.isEmpty(response.getData())) {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
						mData.clear();
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// Both lists are cleared before parsing, so a successful reload replaces
						// the feed instead of appending to it.
						if (!mData.isEmpty()) {
							mData.clear();
						}
						if (!tempList.isEmpty()) {
							tempList.clear();
						}
						JSONArray array = JSON.parseArray(response.getData());
						if (array.isEmpty()) {
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						} else {
							for (int i = 0; i < array.size(); i++) {
								JSONObject json = array.getJSONObject(i);

								// Each share's like and share user arrays become bean lists. The
								// lists are set only when the array has entries.
								CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);
								JSONArray priseArr = cs.getLikeUserDtos();
								List<UserBean> priseList = new ArrayList<>();
								if (priseArr != null && !priseArr.isEmpty()) {
									for (int a = 0; a < priseArr.size(); a++) {
										JSONObject priseObj = priseArr.getJSONObject(a);
										UserBean user = JSON.parseObject(priseObj.toString(), UserBean.class);
										priseList.add(user);
									}
									cs.setPriseList(priseList);
								}


								JSONArray shareArr = cs.getShareUserDtos();
								List<UserBean> shareList = new ArrayList<>();
								if (shareArr != null && !shareArr.isEmpty()) {
									for (int b = 0; b < shareArr.size(); b++) {
										JSONObject shareObj = shareArr.getJSONObject(b);
										UserBean user = JSON.parseObject(shareObj.toString(), UserBean.class);
										shareList.add(user);
									}
									cs.setShareList(shareList);
								}

								// Comments are flattened into rows. Each top-level comment comes
								// first and its replies follow it. Top-level rows get isReplyed
								// false. Reply rows get isReplyed true and carry both the
								// commentator's and the respondent's name and id.
								JSONArray arr = cs.getComments();
								List<MomentList> list = new ArrayList<>();
								if (arr != null) {
									for (int j = 0; j < arr.size(); j++) {
										JSONObject obj = arr.getJSONObject(j);
										if (obj == null) {
											continue;
										}
										MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);
										JSONArray a = mom.getReply();
										if (a != null && !a.isEmpty()) {
											/**
											 * 如果集合不为空者
											 * 1.先添加原来的评论
											 * 2.添加评论的回复
											 */
											if (mom.getCommentator() != null) {
												// The commentator is a nested object. It is parsed
												// again as MomentList only to take its nickname and
												// userId.
												MomentList m = JSON.parseObject(mom.getCommentator().toString(), MomentList.class);
												mom.setCommentNickName(m.getNickname());
												mom.setCommentUserId(m.getUserId());
												mom.setReplyed(false);
												// A top-level comment without a commentator gets no
												// row, but its replies are still added.
												list.add(mom);
											}
											for (int k = 0; k < a.size(); k++) {
												JSONObject object = a.getJSONObject(k);
												if (object == null) {
													continue;
												}
												MomentList m = JSON.parseObject(object.toString(), MomentList.class);
												MomentList m1 = JSON.parseObject(m.getCommentator().toString(), MomentList.class);
												MomentList m2 = JSON.parseObject(m.getRespondent().toString(), MomentList.class);
												m.setCommentNickName(m1.getNickname());
												m.setCommentUserId(m1.getUserId());
												m.setReplyedNickName(m2.getNickname());
												m.setReplyedUserId(m2.getUserId());
												m.setReplyed(true);
												list.add(m);
											}
										} else {
											/**
											 * 如果集合为空者，则直接添加
											 */
											if (mom.getCommentator() != null) {
												MomentList m = JSON.parseObject(mom.getCommentator().toString(), MomentList.class);
												mom.setCommentNickName(m.getNickname());
												mom.setCommentUserId(m.getUserId());
												mom.setReplyed(false);
												list.add(mom);
											}
										}
									}
								}
								cs.setList(list);


								tempList.add(cs);
							}
							mData.addAll(tempList);
							// A short page marks the end of the feed. For example, 13 items
							// against a size of 20 leaves only pull-down enabled.
							if (tempList.size() < size) {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							// A full reload builds a new adapter over mData. Load-more reuses this
							// adapter instead.
							mAdapter = new CircleShareAdapter3(getActivity(), mData, callBack);
							listView.setAdapter(mAdapter);
						}
					}
				} else {
					if (TextUtils.isEmpty(response.getMsg())) {
						WarnMessage.ShowMessage(getActivity(), "获取圈分享失败");
					} else {
						WarnMessage.ShowMessage(getActivity(), response.getMsg());
					}
				}
			}

			@Override
			public void Fail(String error_message) {
				loadingDialog.dismiss();
				listView.onRefreshComplete();
				WarnMessage.ShowMessage(getActivity(), error_message);
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	//加载圈分享列表到上拉刷新
	private void LoadingShareListToUpToRefresh() {
		// Load-more needs an earlier non-empty page. After a pull-down finds no data, tempList is
		// empty and pull-up does nothing.
		if (!mData.isEmpty() && !tempList.isEmpty()) {
			// The mid of the last loaded share is the paging cursor for the next page.
			String mid = mData.get(mData.size() - 1).getMid();
			VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.GetCircleShare4,
					Params.GetCircleShareList3(size, mid, load_red_envelope_type), new VolleyResultCallBack() {

				@Override
				public void Success(String result) {
					loadingDialog.dismiss();
					listView.onRefreshComplete();
					Result response = JSON.parseObject(result, Result.class);

					if (200 == response.getCode()) {
						// Unlike a full reload, an empty page keeps the loaded items and leaves
						// the pull mode as it is.
						if (TextUtils.isEmpty(response.getData())) {
							WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
						} else {
							// Only tempList is cleared here. mData keeps the earlier pages, and
							// the new page is appended to it.
							if (!tempList.isEmpty()) {
								tempList.clear();
							}
							JSONArray array = JSON.parseArray(response.getData());
							if (array.isEmpty()) {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
							} else {
								for (int i = 0; i < array.size(); i++) {
									JSONObject json = array.getJSONObject(i);
									CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);
									JSONArray priseArr = cs.getLikeUserDtos();
									List<UserBean> priseList = new ArrayList<>();
									if (priseArr != null && !priseArr.isEmpty()) {
										for (int a = 0; a < priseArr.size(); a++) {
											JSONObject priseObj = priseArr.getJSONObject(a);
											UserBean user = JSON.parseObject(priseObj.toString(), UserBean.class);
											priseList.add(user);
										}
										cs.setPriseList(priseList);
									}


									JSONArray shareArr = cs.getShareUserDtos();
									List<UserBean> shareList = new ArrayList<>();
									if (shareArr != null && !shareArr.isEmpty()) {
										for (int b = 0; b < shareArr.size(); b++) {
											JSONObject shareObj = shareArr.getJSONObject(b);
											UserBean user = JSON.parseObject(shareObj.toString(), UserBean.class);
											shareList.add(user);
										}
										cs.setShareList(shareList);
									}
									JSONArray arr = cs.getComments();
									List<MomentList> list = new ArrayList<>();
									if (arr != null) {
										for (int j = 0; j < arr.size(); j++) {
											JSONObject obj = arr.getJSONObject(j);
											if (obj == null) {
												return;
											}
											MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);
											JSONArray a = mom.getReply();
											if (a != null && !a.isEmpty()) {
												/**
												 * 如果集合不为空者
												 * 1.先添加原来的评论
												 * 2.添加评论的回复
												 */
												if (mom.getCommentator() != null) {
													MomentList m = JSON.parseObject(mom.getCommentator().toString(), MomentList.class);
													mom.setCommentNickName(m.getNickname());
													mom.setCommentUserId(m.getUserId());
													mom.setReplyed(false);
													list.add(mom);
												}
												for (int k = 0; k < a.size(); k++) {
													JSONObject object = a.getJSONObject(k);
													if (object == null) {
														return;
													}
													MomentList m = JSON.parseObject(object.toString(), MomentList.class);
													MomentList m1 = JSON.parseObject(m.getCommentator().toString(), MomentList.class);
													MomentList m2 = JSON.parseObject(m.getRespondent().toString(), MomentList.class);
													m.setCommentNickName(m1.getNickname());
													m.setCommentUserId(m1.getUserId());
													m.setReplyedNickName(m2.getNickname());
													m.setReplyedUserId(m2.getUserId());
													m.setReplyed(true);
													list.add(m);
												}
											} else {
												/**
												 * 如果集合为空者，则直接添加
												 */
												if (mom.getCommentator() != null) {
													MomentList m = JSON.parseObject(mom.getCommentator().toString(), MomentList.class);
													mom.setCommentNickName(m.getNickname());
													mom.setCommentUserId(m.getUserId());
													mom.setReplyed(false);
													list.add(mom);
												}
											}
										}
									}
									cs.setList(list);

									tempList.add(cs);
								}
								// The new page is appended after the existing items. This relies
								// on mAdapter having been built by the first-page load.
								mData.addAll(tempList);

								if (tempList.size() < size) {
									listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									listView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								// The adapter is told how many items were just added.
								mAdapter.setNotifyDataChanged(tempList.size());
							}
						}
					} else {
						if (TextUtils.isEmpty(response.getMsg())) {
							WarnMessage.ShowMessage(getActivity(), "获取圈分享失败");
						} else {
							WarnMessage.ShowMessage(getActivity(), response.getMsg());
						}
					}
				}

				@Override
				public void Fail(String error_message) {
					loadingDialog.dismiss();
					listView.onRefreshComplete();
					WarnMessage.ShowMessage(getActivity(), error_message);
				}
			});
			volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
		}
	}

	/**
	 * 获得评论列表
	 *
	 * @param position
	 */
	private void getCircleNewComment(final String mid, final int position) {
		// Fetches one share by mid and swaps it into mData at index position. The caller must pass the
		// index the share had when the request started.
		VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.getMoment3 + mid, new VolleyResultCallBack() {
			@Override
			public void Success(String result) {
				Result response = JSON.parseObject(result, Result.class);
				if (200 == response.getCode()) {
					if (!TextUtils.isEmpty(response.getData())) {
						CircleShare cs = JSON.parseObject(response.getData(), CircleShare.class);
						if (cs != null) {
							JSONArray priseArr = cs.getLikeUserDtos();
							List<UserBean> priseList = new ArrayList<>();
							if (priseArr != null && !priseArr.isEmpty()) {
								for (int a = 0; a < priseArr.size(); a++) {
									JSONObject priseObj = priseArr.getJSONObject(a);
									UserBean user = JSON.parseObject(priseObj.toString(), UserBean.class);
									priseList.add(user);
								}
							}


							JSONArray shareArr = cs.getShareUserDtos();
							List<UserBean> shareList = new ArrayList<>();
							if (shareArr != null && !shareArr.isEmpty()) {
								for (int b = 0; b < shareArr.size(); b++) {
									JSONObject shareObj = shareArr.getJSONObject(b);
									UserBean user = JSON.parseObject(shareObj.toString(), UserBean.class);
									shareList.add(user);
								}
							}
							JSONArray arr = cs.getComments();
							List<MomentList> list = new ArrayList<>();
							if (arr != null) {
								for (int j = 0; j < arr.size(); j++) {
									JSONObject obj = arr.getJSONObject(j);
									if (obj == null) {
										return;
									}
									MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);
									JSONArray a = mom.getReply();
									if (a != null && !a.isEmpty()) {
										/**
										 * 如果集合不为空者
										 * 1.先添加原来的评论
										 * 2.添加评论的回复
										 */
										if (mom.getCommentator() != null) {
											MomentList m = JSON.parseObject(mom.getCommentator().toString(), MomentList.class);
											mom.setCommentNickName(m.getNickname());
											mom.setCommentUserId(m.getUserId());
											mom.setReplyed(false);
											list.add(mom);
										}
										for (int k = 0; k < a.size(); k++) {
											JSONObject object = a.getJSONObject(k);
											if (object == null) {
												return;
											}
											MomentList m = JSON.parseObject(object.toString(), MomentList.class);
											MomentList m1 = JSON.parseObject(m.getCommentator().toString(), MomentList.class);
											MomentList m2 = JSON.parseObject(m.getRespondent().toString(), MomentList.class);
											m.setCommentNickName(m1.getNickname());
											m.setCommentUserId(m1.getUserId());
											m.setReplyedNickName(m2.getNickname());
											m.setReplyedUserId(m2.getUserId());
											m.setReplyed(true);
											list.add(m);
										}
									} else {
										/**
										 * 如果集合为空者，则直接添加
										 */
										if (mom.getCommentator() != null) {
											MomentList m = JSON.parseObject(mom.getCommentator().toString(), MomentList.class);
											mom.setCommentNickName(m.getNickname());
											mom.setCommentUserId(m.getUserId());
											mom.setReplyed(false);
											list.add(mom);
										}
									}
								}
							}
							// The fresh copy is stored only once an adapter exists. It replaces
							// the whole item, including its likes, shares and flattened comment
							// rows.
							if (mAdapter != null && position < mData.size() && TextUtils.equals(mid, mData.get(position).getMid())) {
								cs.setList(list);
								cs.setPriseList(priseList);
								cs.setShareList(shareList);
								mData.set(position, cs);
								mAdapter.setNotifyDataChanged(0);
							}
						}
					}
				}
			}

			// Failures are ignored. The item keeps whatever data it had.
			@Override
			public void Fail(String error_message) {
			}
		});
		volleyResult.StartUseGetMethodToAchieveData();
	}

	/**
	 * 对某条动态点赞
	 *
	 * @param position
	 */
	private void PriseCircleShare(final int position) {
		if (!mData.isEmpty()) {
			if (TextUtils.isEmpty(mData.get(position).getMid())) {
				WarnMessage.ShowMessage(getActivity(), "点赞失败");
			} else {
				VolleyResult volleyResult = new VolleyResult(getActivity(),
						Urls.CircleUrl + Urls.PriseCircleShare + mData.get(position).getMid(), new VolleyResultCallBack() {

					@Override
					public void Success(String result) {
						Result response = JSON.parseObject(result, Result.class);
						if (200 == response.getCode()) {
							WarnMessage.ShowMessage(getActivity(), "点赞成功");
							// If the like count cannot be parsed, it falls back to 1. "5" becomes
							// "6", and a missing count becomes "1".
							int count = 1;
							try {
								count = Integer.parseInt(mData.get(position).getLikeNum()) + 1;
							} catch (Exception e) {

							}
							mData.get(position).setLiked("1");
							mData.get(position).setLikeNum("" + count);
							mAdapter.notifyDataSetChanged();
							// The like is shown at once, then the share is re-fetched to get the
							// server's like list.
							getCircleNewComment(mData.get(position).getMid(), position);

						} else {
							if (TextUtils.isEmpty(response.getMsg())) {
								WarnMessage.ShowMessage(getActivity(), "点赞失败");
							} else {
								WarnMessage.ShowMessage(getActivity(), response.getMsg());
							}
						}
					}

					@Override
					public void Fail(String error_message) {
						WarnMessage.ShowMessage(getActivity(), error_message);
					}
				});
				volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
			}
		}
	}

	/**
	 * 对某条动态评论回复
	 *
	 * @param content
	 * @param position
	 */
	private void ReplyCircleShare(String content, final int position, final int flag, final MomentList m) {
		final LoadingDialog dialog = new LoadingDialog(getActivity(), "正在提交");
		// A reply needs a target comment and a loaded share. The server call is told the target's
		// cid.
		if (m != null && !mData.isEmpty() && mData.get(position) != null) {
			dialog.show();

			VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.CommentCircleShare2,
					Params.CommentCircleShare2(mData.get(position).getMid(), content, m.getCid()), new VolleyResultCallBack() {

				@Override
				public void Success(String result) {
					dialog.dismiss();
					Result response = JSON.parseObject(result, Result.class);
					if (200 == response.getCode()) {
						WarnMessage.ShowMessage(getActivity(), "回复成功");
						if (!TextUtils.isEmpty(response.getData())) {
							MomentList mom = null;
							try {
								mom = JSON.parseObject(response.getData(), MomentList.class);
							} catch (Exception e) {

							}
							if (mom != null) {
								int count = 1;
								try {
									count = Integer.parseInt(mData.get(position).getCommentNum()) + 1;
								} catch (Exception e) {

								}

								// The reply row is built locally, so the thread updates without a
								// reload. The other party goes in the comment fields and the
								// current user in the replyed fields.
								MomentList m = new MomentList();
								//判断该评论是否为回复了别人的评论
								//如果为true，表示回复了别人的评论。此时判断是否是自己的评论
								if (mData.get(position).getList().get(flag).isReplyed()) {
									if (UserMessage.getInstance().GetId().equals(mData.get(position).getList().get(flag).getReplyedUserId())) {
										m.setCommentNickName(mData.get(position).getList().get(flag).getCommentNickName());
										m.setCommentUserId(mData.get(position).getList().get(flag).getCommentUserId());
									} else {
										m.setCommentNickName(mData.get(position).getList().get(flag).getReplyedNickName());
										m.setCommentUserId(mData.get(position).getList().get(flag).getReplyedUserId());
									}
									m.setReplyedNickName(UserMessage.getInstance().GetNickName());
									m.setReplyedUserId(UserMessage.getInstance().GetId());
									m.setReplyed(true);
								} else {
									m.setCommentNickName(mData.get(position).getList().get(flag).getCommentNickName());
									m.setCommentUserId(mData.get(position).getList().get(flag).getCommentUserId());
									m.setReplyedNickName(UserMessage.getInstance().GetNickName());
									m.setReplyedUserId(UserMessage.getInstance().GetId());
									m.setReplyed(true);
								}
								m.setCid(mom.getCid());
								m.setComment(content);
								// The new row goes right under the row it answers. With flag 2 it
								// lands at index 3, and later rows shift down one place.
								mData.get(position).getList().add(flag + 1, m);
								mData.get(position).setCommentNum("" + count);
								mAdapter.notifyDataSetChanged();
							}
						}
					} else {
						if (TextUtils.isEmpty(response.getMsg())) {
							WarnMessage.ShowMessage(getActivity(), "回复失败");
						} else {
							WarnMessage.ShowMessage(getActivity(), response.getMsg());
						}
					}
				}

				@Override
				public void Fail(String error_message) {
					dialog.dismiss();
					WarnMessage.ShowMessage(getActivity(), error_message);
				}
			});
			volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
		}
	}

	private void CommentCircleShare(String content, final int position) {
		final LoadingDialog dialog = new LoadingDialog(getActivity(), "正在提交");
		dialog.show();
		VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.CommentCircleShare2,
				Params.CommentCircleShare2(mData.get(position).getMid(), content, ""), new VolleyResultCallBack() {

			@Override
			public void Success(String result) {
				dialog.dismiss();
				Result response = JSON.parseObject(result, Result.class);
				if (200 == response.getCode()) {
					WarnMessage.ShowMessage(getActivity(), "评论成功");
					if (!TextUtils.isEmpty(response.getData())) {
						MomentList mom = null;
						try {
							mom = JSON.parseObject(response.getData(), MomentList.class);
						} catch (Exception e) {

						}
						if (mom != null) {
							// If the comment count cannot be parsed, it falls back to 1 and
							// otherwise goes up by one.
							int count = 1;
							try {
								count = Integer.parseInt(mData.get(position).getCommentNum()) + 1;
							} catch (Exception e) {

							}

							MomentList m = new MomentList();
							m.setCommentNickName(UserMessage.getInstance().GetNickName());
							m.setCommentUserId(UserMessage.getInstance().GetId());
							m.setComment(content);
							m.setCid(mom.getCid());
							// Top-level comments are appended at the end of the share's flattened
							// rows.
							mData.get(position).getList().add(m);
							mData.get(position).setCommentNum("" + count);
							mAdapter.notifyDataSetChanged();
						}
					}
				} else {
					if (TextUtils.isEmpty(response.getMsg())) {
						WarnMessage.ShowMessage(getActivity(), "评论失败");
					} else {
						WarnMessage.ShowMessage(getActivity(), response.getMsg());
					}
				}
			}

			@Override
			public void Fail(String error_message) {
				dialog.dismiss();
				WarnMessage.ShowMessage(getActivity(), error_message);
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	/**
	 * 删除自己的评论
	 *
	 * @param cid
	 * @param position
	 * @param flag
	 */
	private void DeleteCircleComment(String cid, final int position, final int flag) {
		final LoadingDialog dialog = new LoadingDialog(getActivity(), "正在提交");
		dialog.show();
		VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.deleteComment,
				Params.deleteComment(cid), new VolleyResultCallBack() {

			@Override
			public void Success(String result) {
				dialog.dismiss();
				Result response = JSON.parseObject(result, Result.class);
				if (200 == response.getCode()) {
					WarnMessage.ShowMessage(getActivity(), "删除评论成功");
					// The count is floored at 0. An unparsable count also ends up as 0.
					int count = 0;
					try {
						count = Integer.parseInt(mData.get(position).getCommentNum()) - 1;
						if (count < 0) {
							count = 0;
						}
					} catch (Exception e) {

					}
					// flag is a row index in the flattened list. Only that single row is removed,
					// and rows after it move up.
					mData.get(position).getList().remove(flag);
					mData.get(position).setCommentNum("" + count);
					mAdapter.notifyDataSetChanged();
				} else {
					if (TextUtils.isEmpty(response.getMsg())) {
						WarnMessage.ShowMessage(getActivity(), "删除评论失败");
					} else {
						WarnMessage.ShowMessage(getActivity(), response.getMsg());
					}
				}
			}

			@Override
			public void Fail(String error_message) {
				dialog.dismiss();
				WarnMessage.ShowMessage(getActivity(), error_message);
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	/**
	 * 分享给他人
	 *
	 * @param position
	 */
	private void ShowPopWindowShareToOther(final int position) {
		boolean shareToOthersPup = UserMessage.getInstance().getShareToOthersPup();

		// The tips popup and its views are built once and reused. The checkbox is re-synced with
		// the stored preference each time it is shown.
		if (share_to_others_tips_pop == null) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_share_to_others, null);
			point_out_cha = view.findViewById(R.id.point_out_cha);
			user_protocol_cb = view.findViewById(R.id.user_protocol_cb);
			point_out_share_to_others = view.findViewById(R.id.point_out_share_to_others);
			share_to_others_tips_pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		}
		user_protocol_cb.setChecked(shareToOthersPup);
		share_to_others_tips_pop.setFocusable(true);
		share_to_others_tips_pop.setOutsideTouchable(false);
		share_to_others_tips_pop.setBackgroundDrawable(new BitmapDrawable());
		share_to_others_tips_pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		share_to_others_tips_pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);


		// Listeners are rebound on every show, so they use the current position and not the one
		// from the first show.
		point_out_share_to_others.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ticking the box stores the choice, so shareToOthers skips this popup next time.
				// Leaving it unticked does not clear an earlier choice.
				if (user_protocol_cb.isChecked()) {
					UserMessage.getInstance().setShareToOthersPup(true);
				}
				Intent intent = new Intent(getActivity(), ShareToOthresActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("circle_share", mData.get(position));
				bundle.putInt("position", position);
				bundle.putString("from_type", "circle");
				intent.putExtras(bundle);
				startActivity(intent);
				share_to_others_tips_pop.dismiss();
			}
		});
		point_out_cha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				share_to_others_tips_pop.dismiss();
			}
		});
	}

	/**
	 * 举报
	 *
	 * @param position
	 */
	private void TipOff(final int position) {
		// The report popup is built once. Its listeners are rebound each time so they report the
		// share at the current position.
		if (pop == null) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View loginView = inflater.inflate(R.layout.layout_tip_off, null);
			tip_off_tv = loginView.findViewById(R.id.tip_off);
			tip_off_cancel_tv = loginView.findViewById(R.id.tip_off_cancel);
			tip_off_layout = loginView.findViewById(R.id.tip_off_layout);
			pop = new PopupWindow(loginView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		}
		pop.setFocusable(true);
		pop.setOutsideTouchable(false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);

		tip_off_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), TipOffCircleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("circle_share", mData.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				pop.dismiss();
			}
		});

		tip_off_cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		tip_off_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.circle_add_share:
				//判断用户红包相关权限，是否有发送朋友圈的权限
				UpdateFriendChainCircleLimitTimes.getUserLimitInfo(getContext());
				// A nickname containing "new_user" must be changed before publishing.
				if (UserMessage.getInstance().GetNickName().contains("new_user")) {
					isReviseName(SEND_CIRCLE);
				} else {
					// A max of 0 means there is no limit. Otherwise publishing is blocked once the
					// used count reaches the max. With max 3 and 3 used, the limit dialog is
					// shown.
					if (UserMessage.getInstance().getPublishCircleMaxTimes() != 0 && UserMessage.getInstance().getAlreadyPublishCircleTimes() >= UserMessage.getInstance().getPublishCircleMaxTimes()) {
						UpdateFriendChainCircleLimitTimes.popNoticeDialog(getActivity(), "circle");
					} else {
						Intent intent = new Intent(getActivity(), PublishCircleActivity4.class);
						// The publish screen reports with result 1109 under request 1108, which
						// reloads the feed.
						startActivityForResult(intent, Constant.CIRCLE_SHARE_PUBLISH_REQUEST_CODE);
					}
				}
				break;

			case R.id.circle_new_messages_layout:
				Intent intent = new Intent(getActivity(), CircleNewMessageActivity.class);
				startActivity(intent);
				break;
		}


	}

	//是否需要修改名字
	private void isReviseName(String come) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		if (SEND_CIRCLE.equals(come)) {
			builder.setMessage("你需要修改昵称后才能发分享圈");
		} else if (RECEVIE_RED_EVENLOPE.equals(come)) {
			builder.setMessage("亲!没有修改昵称，不能领取红包哟!");
		}
		builder.setPositiveButton("立即修改", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), ModifyUserInfoActivity.class);
				intent.putExtra("type", "name");
				intent.putExtra("info_type", "circle");
				intent.putExtra("name", UserMessage.getInstance().GetNickName());
				startActivity(intent);
			}
		});
		builder.setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create();
		builder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request/result pairs handled here: 1110/1111 comment, 1112/1113 repost, 1108/1109
		// publish, 1106/1107 view count, and 20112 share result.
		if (Constant.CIRCLE_SHARE_COMMENT_REQUEST_CODE == requestCode) {
			if (Constant.CIRCLE_SHARE_COMMENT_RESULT_CODE == resultCode) {
				if (data != null) {
					String idStr = data.getStringExtra("id");
					String positionStr = data.getStringExtra("position");
					String content = data.getStringExtra("content");
					if (!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(positionStr)) {
						int id = Integer.parseInt(idStr);
						int position = Integer.parseInt(positionStr);
						int count = 1;
						try {
							count = Integer.parseInt(mData.get(position).getCommentNum()) + 1;
						} catch (Exception e) {

						}

						MomentList m = new MomentList();
						m.setNickname(UserMessage.getInstance().GetNickName());
						m.setUserId(UserMessage.getInstance().GetId());
						m.setComment(content);
						mData.get(position).getComments().add(m);
						mData.get(position).setCommentNum("" + count);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE == requestCode) {
			if (Constant.CIRCLE_SHARE_REPOST_RESULT_CODE == resultCode) {
				if (data != null) {
					String idStr = data.getStringExtra("id");
					String positionStr = data.getStringExtra("position");
					if (!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(positionStr)) {
						int id = Integer.parseInt(idStr);
						int position = Integer.parseInt(positionStr);

						// The repost count is bumped locally and then the whole feed reloads
						// below.
						int count = 1;
						try {
							count = Integer.parseInt(mData.get(position).getRepostNum()) + 1;
						} catch (Exception e) {
						}
						mData.get(position).setRepostNum("" + count);
						mAdapter.notifyDataSetChanged();
					}
				}
				LoadingShareList();
			}
		} else if (Constant.CIRCLE_SHARE_PUBLISH_REQUEST_CODE == requestCode) {
			if (Constant.CIRCLE_SHARE_PUBLISH_RESULT_CODE == resultCode) {
				LoadingShareList();
			}
		} else if (Constant.CIRCLE_SHARE_IS_VIEW_REQUEST_CODE == requestCode) {
			if (Constant.CIRCLE_SHARE_IS_VIEW_RESULT_CODE == resultCode) {
				// The position arrives as a string extra and is parsed on each use.
				String positionStr = data.getStringExtra("position");
				String num = "0";
				try {
					num = mData.get(Integer.parseInt(positionStr)).getViewNum();
					int viewNum = Integer.parseInt(num) + 1;
					mData.get(Integer.parseInt(positionStr)).setViewNum("" + viewNum);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					mData.get(Integer.parseInt(positionStr)).setViewNum("1");
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 20112) {
			Log.i("-----------------", "成功之后的回调");
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (data != null) {
				// -1 stands for a missing extra. onShareCallback has no case for -1, so it does
				// nothing.
				int channel = data.getIntExtra("extra_show_channel", -1);
				int status = data.getIntExtra("extra_share_status", -1);
				onShareCallback(channel, status);
			}

		}

	}

	private void onShareCallback(int channel, int sharestatus) {
		switch (channel) {
			case 1:
				break;
			case 2:
				Log.i("-----------------", "微信成功失败的回调");
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				break;
			case 6:
				break;
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PostEvent event) {
		// Event 100 means new notices arrived, 711 is a red-envelope result for one share, and 721
		// asks for a full reload.
		switch (event.what) {
			case 100:
				initCircleNewMessage();
				break;

			case 711:
				RedEnvelope event1 = (RedEnvelope) event.object;
				// The red-envelope dialog appears only for a red-packet share not yet shared, and
				// only for a user who has changed the default nickname. A default nickname gets
				// the rename prompt instead.
				if (!"1".equals(mData.get(event1.getPosition()).getShared()) && "1".equals(mData.get(event1.getPosition()).getIsRedPacketMoment())
						&& !UserMessage.getInstance().GetNickName().contains("new_user")) {
					UpdateFriendChainCircleLimitTimes.popRedEnvelopeDialog(getActivity(), event1.getAmount(), "HomeCircleFragment4", event1.getCode());
				} else if (!"1".equals(mData.get(event1.getPosition()).getShared()) && "1".equals(mData.get(event1.getPosition()).getIsRedPacketMoment())
						&& UserMessage.getInstance().GetNickName().contains("new_user")) {
					isReviseName(RECEVIE_RED_EVENLOPE);
				}
				// Whatever the dialog outcome, that share and the user's limits are re-fetched.
				getCircleNewComment(mData.get(event1.getPosition()).getMid(), event1.getPosition());
				UpdateFriendChainCircleLimitTimes.getUserLimitInfo(getActivity());
				break;

			case 721:
				LoadingShareList();
				break;
		}
	}

	private void addGlobalListener() {
		final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				ll_parent.getWindowVisibleDisplayFrame(r);
				statusBarHeight = getStatusBarHeight(); //状态栏高度
				// The keyboard height is the root height minus the visible frame's height minus
				// the status bar. With a 1920 root, a frame from 72 to 1100 and a 72 status bar,
				// that is 1920 − 1028 − 72 = 820 px.
				final int minKeyboardHeight = 150;
				screenHeight = ll_parent.getRootView().getHeight();
				keyboradHeight = screenHeight - (r.bottom - r.top) - statusBarHeight;
				// Anything under 150 px counts as no keyboard, and the paste popup is dismissed.
				if (keyboradHeight < minKeyboardHeight) {
					//键盘未弹起
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			}
		};
		ll_parent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
	}

	private int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension and returns 0 when it does not
		// exist.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private void showPopup(View parent) {
		// The comment popup and its listeners are created once, on first use, and reused after
		// that.
		if (popWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.layout_comment, null);
			mEditTextCommentContent = view.findViewById(R.id.circle_share_comment_content);
			mTvSendCommentContent = view.findViewById(R.id.circle_share_comment_send);
			initListener();
			// The popup is 200 px tall and focusable, so the EditText inside it can take input.
			popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 200, true);
		}
		// Each opening starts with empty text, even if the last send failed validation.
		mEditTextCommentContent.setText("");
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The popup is lifted by the keyboard height measured on the last layout pass. Before the
		// keyboard has opened, that value may be 0 or stale.
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, keyboradHeight);
	}

	/**
	 * 弹出键盘
	 */
	private void popupInputMethodWindow() {
		// Posting with 0 delay runs the toggle after the current message, once the popup has been
		// shown.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imm = (InputMethodManager) mEditTextCommentContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// This toggles the keyboard instead of forcing it open, so a keyboard that is
				// already up would be hidden.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}
}
