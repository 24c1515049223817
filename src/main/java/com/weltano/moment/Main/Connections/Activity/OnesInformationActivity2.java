/*
 * Shows another user's profile and lets the viewer change two per-user switches: message
 * notifications, and hiding that user's circle. The viewer can also copy the user's WeChat ID,
 * open their circle, chat with them, recommend them or delete them as a friend. onCreate reads the
 * account ID and entry type from the intent, binds the views, wires the switches and posts a
 * profile request whose reply fills the views. It also registers a mute-list observer, which
 * onDestroy removes. Each switch change is posted to the server; when a request fails, the switch
 * and its toggleStateMap entry are set back to the opposite state.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.DemoCache;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.Circle.Activity.UserCircleShareListActivity2;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Session.Util.SessionHelper;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 这里面加载根据各种不同的条件显示用户的信息
 */
public class OnesInformationActivity2 extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Entry type from the INFO_TYPE extra. "1" means the screen was opened from contacts: it
	 * selects query type "1" and shows the recommend and delete actions. Any other value,
	 * including null, is treated as the "2" case.
	 */
	private String from_type;
	/**
	 * Account ID of the displayed user, from the accid extra. It is the target of every request,
	 * the filter for the mute observer and the key for the SDK notification lookup.
	 */
	private String uid;
	/**
	 * Set only when the profile reply arrives, so it is still null if the circle or chat actions
	 * run before then.
	 */
	private String nickname;
	/**
	 * Created in initViews and shown around the profile request; the delete flow uses its own
	 * local dialog instead.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Root content container; it is made visible only after a non-null profile has been parsed.
	 */
	private LinearLayout layout;
	private TextView mTvTitle;
	private HeadImageView mImgHead;
	private ImageView mImgSelfVerify;
	private ImageView mImgVip;
	private ImageView mImgUserSex;
	private TextView mTvName;
	private TextView mTvWx;
	private TextView mTvMobile;
	private TextView mTvAddress;
	private TextView mTvSignature;
	private TextView mTvIndustry1;
	private TextView mTvIndustry2;
	private TextView mTvIndustry3;
	private LinearLayout mLayoutIndustry;
	private LinearLayout mLayoutName;
	private LinearLayout mLayoutMobile;
	private LinearLayout mLayoutAddress;
	private LinearLayout mLayoutSignature;

	private TextView mTvDeleteFriend;
	private TextView mTvRecommendOthers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ones_information2);
		getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
		// initData must run first so uid and from_type are set. initViews must come before
		// initListener and getUserInfo, which use the switches and the loadingDialog it creates.
		initData();
		initViews();
		initListener();
		getUserInfo();
		// Keeps the notification switch in step with mute changes made elsewhere; onDestroy passes
		// false with the same observer instance to remove it.
		registerObserver(true);
	}

	private SwitchButton mSwitchMsgNotice;
	private SwitchButton mSwitchCloseCircle;
	/**
	 * Tags stored on the two switches so that the shared listener can tell which one fired.
	 */
	private final String KEY_MSG_NOTICE = "msg_notice";
	private final String KEY_CLOSE_CIRCLE = "close_circle";

	/**
	 * Last known state per switch key. Only updateToggleView inserts entries, and only for
	 * KEY_MSG_NOTICE, so updateStateMap leaves the map unchanged for KEY_CLOSE_CIRCLE.
	 */
	private Map<String, Boolean> toggleStateMap = new HashMap<>();

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the notification setting each time the screen returns to the foreground, so
		// changes made on other screens show here.
		updateToggleView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		registerObserver(false);
	}


	private void initViews() {
		loadingDialog = new LoadingDialog(OnesInformationActivity2.this, "正在加载");
		layout = (LinearLayout) findViewById(R.id.information_layout);
		mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
		// Placeholder title, replaced with the nickname followed by "的个人资料" when a non-empty
		// nickname arrives.
		mTvTitle.setText("个人资料");
		mImgHead = (HeadImageView) findViewById(R.id.information_user_head);
		mImgSelfVerify = (ImageView) findViewById(R.id.information_user_self_verify);
		mImgVip = (ImageView) findViewById(R.id.information_user_vip);
		mImgUserSex = (ImageView) findViewById(R.id.information_user_sex);
		mTvName = (TextView) findViewById(R.id.information_user_name);
		mTvWx = (TextView) findViewById(R.id.information_user_wx);
		mTvMobile = (TextView) findViewById(R.id.information_user_mobile);
		mTvAddress = (TextView) findViewById(R.id.information_user_address);
		mTvSignature = (TextView) findViewById(R.id.information_user_sign);
		mTvIndustry1 = (TextView) findViewById(R.id.information_user_industry1);
		mTvIndustry2 = (TextView) findViewById(R.id.information_user_industry2);
		mTvIndustry3 = (TextView) findViewById(R.id.information_user_industry3);
		mLayoutIndustry = (LinearLayout) findViewById(R.id.information_user_industry_layout);
		mSwitchCloseCircle = (SwitchButton) findViewById(R.id.information_close_circle);
		mSwitchMsgNotice = (SwitchButton) findViewById(R.id.information_msg_notice);
		mTvRecommendOthers = (TextView) findViewById(R.id.information_recommend_user);
		mTvDeleteFriend = (TextView) findViewById(R.id.information_delete_user);
	}

	/**
	 * 获得前面传递过来的数据
	 */
	private void initData() {
		uid = getIntent().getStringExtra("accid");
		from_type = getIntent().getStringExtra("INFO_TYPE");
	}

	private void initListener() {
		// Both switches share one listener, which branches on the tags set below.
		mSwitchMsgNotice.setOnChangedListener(onChangedListener);
		mSwitchCloseCircle.setOnChangedListener(onChangedListener);
		mSwitchMsgNotice.setTag(KEY_MSG_NOTICE);
		mSwitchCloseCircle.setTag(KEY_CLOSE_CIRCLE);
	}

	/**
	 * 从服务器加载用户信息
	 */
	private void getUserInfo() {
		String typeStr;
		// The contact entry asks the server with type "1"; every other entry asks with "2".
		if ("1".equals(from_type)) {//从联系人进来的
			typeStr = "1";
		} else {//其他的信息
			typeStr = "2";
		}

		// The dialog is dismissed in both callbacks, so it closes whether the request succeeds,
		// returns an error code or fails.
		loadingDialog.show();
		VolleyResult volleyResult = new VolleyResult(OnesInformationActivity2.this, Urls.Url + Urls.searchUserInfo, Params.searchUserInfo(uid, typeStr), new VolleyResultCallBack() {
			@Override
			public void Success(String result) {
				loadingDialog.dismiss();
				Result res = JSON.parseObject(result, Result.class);
				int code = res.getCode();
				// Code 200 with empty data is still reported as a load failure; only a non-empty
				// data string is parsed into a UserBean.
				if (200 == code) {
					if (TextUtils.isEmpty(res.getData())) {
						WarnMessage.ShowMessage(OnesInformationActivity2.this, "加载用户资料失败");
					} else {
						UserBean userBean = JSON.parseObject(res.getData(), UserBean.class);
						updateUserInfo(userBean);
					}
				} else {//有错误
					String message = res.getMsg();
					// Non-200 replies show the server message when there is one, otherwise the
					// generic failure text.
					if (TextUtils.isEmpty(message)) {
						WarnMessage.ShowMessage(OnesInformationActivity2.this, "加载用户资料失败");
					} else {
						WarnMessage.ShowMessage(OnesInformationActivity2.this, message);
					}
				}
			}

			@Override
			public void Fail(String error_message) {
				loadingDialog.dismiss();
				WarnMessage.ShowMessage(OnesInformationActivity2.this, error_message);
			}
		});
		// Sends the request as a POST; the result arrives in the callbacks above.
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	/**
	 * 设置用户信息在界面上
	 */
	private void updateUserInfo(UserBean userBean) {

		if (userBean != null) {

			nickname = userBean.getNickname();

			// The circle switch is on only when isBlock is exactly "1"; any other value, including
			// null, turns it off.
			if ("1".equals(userBean.getIsBlock())) {
				setToggleBtn(mSwitchCloseCircle, true);
			} else {
				setToggleBtn(mSwitchCloseCircle, false);
			}

			layout.setVisibility(View.VISIBLE);

			// The default avatar is shown while loading, for an empty URL and on failure; loaded
			// images are cached in memory and on disk.
			DisplayImageOptions options1 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def)).showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def)).showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def)).build();
			ImageLoader.getInstance().displayImage(userBean.getAvater(), mImgHead, options1);
			// 用户昵称
			if (TextUtils.isEmpty(userBean.getNickname())) {
				mTvName.setText("这个家伙没有留下名字");
			} else {
				mTvName.setText(userBean.getNickname());
				// The title changes only when there is a nickname; without one, the name view
				// shows the placeholder and the title stays as set in initViews.
				mTvTitle.setText(userBean.getNickname() + "的个人资料");
			}

			// 联系方式
			if (TextUtils.isEmpty(userBean.getMobile())) {
				mTvMobile.setText("这个家伙没有留下联系方式");
			} else {
				// 中间四位要变*号
				try {
					StringBuilder sbuider = new StringBuilder(userBean.getMobile());
					// Masks indices 3 to 6, so "13812345678" becomes "138****5678". A 5-character
					// value such as "12345" becomes "123****" because the end index is clamped to
					// the length. A value shorter than 3 characters throws, and the catch shows it
					// unmasked.
					sbuider.replace(3, 7, "****");
					mTvMobile.setText(sbuider.toString());
				} catch (Exception ex) {
					mTvMobile.setText(userBean.getMobile());
				}
			}
			// 地址位置
			if (TextUtils.isEmpty(userBean.getAddressCn())) {
				mTvAddress.setText("这个家伙没有留下地址");
			} else {
				mTvAddress.setText(userBean.getAddressCn());
			}
			// 微信
			if (TextUtils.isEmpty(userBean.getWechat()) == false) {
				// An empty WeChat field leaves the view's text as it was; the copy dialog in
				// onClick opens only when that text is non-blank.
				mTvWx.setText(userBean.getWechat());
			}

			// 性别
			if ("男".equals(userBean.getSex()) || "1".equals(userBean.getSex())) {
				mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_boy));
			} else {
				mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_girl));
			}

			if (TextUtils.isEmpty(userBean.getAutograph())) {
				mTvSignature.setText("这个家伙很懒，什么也没留下");
			} else {
				mTvSignature.setText(userBean.getAutograph());
			}

			// 是否为VIP
			if (TextUtils.isEmpty(userBean.getIsVip()) == false && "1".equals(userBean.getIsVip())) {
				mImgVip.setVisibility(View.VISIBLE);
			} else {
				mImgVip.setVisibility(View.GONE);
			}
			// 是否已通过实名认证
			if ("1".equals(userBean.getIsIdcardAuth())) {
				mImgSelfVerify.setVisibility(View.VISIBLE);
			} else {
				mImgSelfVerify.setVisibility(View.GONE);
			}

			// 获取用户标签
			JSONArray tags = userBean.getTags();
			// One to three tags fill that many slots in order and hide the rest. Zero tags, or
			// more than three, hide the whole tag row, so four tags show nothing.
			if (tags.size() == 1) {
				mLayoutIndustry.setVisibility(View.VISIBLE);
				mTvIndustry1.setVisibility(View.VISIBLE);
				mTvIndustry2.setVisibility(View.GONE);
				mTvIndustry3.setVisibility(View.GONE);
				mTvIndustry1.setText(tags.getString(0));
			} else if (tags.size() == 2) {
				mLayoutIndustry.setVisibility(View.VISIBLE);
				mTvIndustry1.setVisibility(View.VISIBLE);
				mTvIndustry2.setVisibility(View.VISIBLE);
				mTvIndustry3.setVisibility(View.GONE);
				mTvIndustry1.setText(tags.getString(0));
				mTvIndustry2.setText(tags.getString(1));
			} else if (tags.size() == 3) {
				mLayoutIndustry.setVisibility(View.VISIBLE);
				mTvIndustry1.setVisibility(View.VISIBLE);
				mTvIndustry2.setVisibility(View.VISIBLE);
				mTvIndustry3.setVisibility(View.VISIBLE);
				mTvIndustry1.setText(tags.getString(0));
				mTvIndustry2.setText(tags.getString(1));
				mTvIndustry3.setText(tags.getString(2));
			} else {//无
				mTvIndustry1.setVisibility(View.GONE);
				mTvIndustry2.setVisibility(View.GONE);
				mTvIndustry3.setVisibility(View.GONE);
				mLayoutIndustry.setVisibility(View.GONE);
			}


			// Recommend and delete are offered only when the screen was opened from contacts.
			if ("1".equals(from_type)) {
				//显示推荐和删除好友
				mTvRecommendOthers.setVisibility(View.VISIBLE);
				mTvDeleteFriend.setVisibility(View.VISIBLE);
			} else {
				//隐藏推荐和删除好友
				mTvRecommendOthers.setVisibility(View.GONE);
				mTvDeleteFriend.setVisibility(View.GONE);
			}
		}
	}

	private void registerObserver(boolean register) {
		// Registers the observer with the SDK when register is true and unregisters it when false.
		NIMClient.getService(FriendServiceObserve.class).observeMuteListChangedNotify(muteListChangedNotifyObserver, register);
	}

	Observer<MuteListChangedNotify> muteListChangedNotifyObserver = new Observer<MuteListChangedNotify>() {
		@Override
		public void onEvent(MuteListChangedNotify notify) {
			// Ignores notifications for other accounts. A mute of true turns the notification
			// switch off, because checked means that notifications are received.
			if (uid != null && uid.equals(notify.getAccount())) {
				setToggleBtn(mSwitchMsgNotice, !notify.isMute()); // 取反表示
			}
		}
	};

	private void setToggleBtn(SwitchButton button, boolean checked) {
		button.setCheck(checked);
	}

	private SwitchButton.OnChangedListener onChangedListener = new SwitchButton.OnChangedListener() {
		@Override
		public void OnChanged(View v, boolean checkState) {
			// The tag set in initListener identifies which switch changed.
			String key = (String) v.getTag();
			// update data
			if (!NetworkUtil.isNetAvailable(OnesInformationActivity2.this)) {
				Toast.makeText(OnesInformationActivity2.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
				//恢复
				if (key.equals(KEY_MSG_NOTICE)) {
					mSwitchMsgNotice.setCheck(!checkState);
				} else if (key.equals(KEY_CLOSE_CIRCLE)) {
					mSwitchCloseCircle.setCheck(!checkState);
				}
			} else {
				// The map is updated before the request is sent; the callbacks reverse it on
				// failure.
				updateStateMap(checkState, key);
				if (key.equals(KEY_MSG_NOTICE)) {//消息通知
					// Notification on sends type "2" with tag "0", and off sends type "2" with tag
					// "1". Circle hiding on sends type "1" with tag "1", and off sends type "1"
					// with tag "0".
					if (checkState) {//此时设置为接收消息
						AddOrRemoveMsgNoticeOrCloseCircle("2", "0", checkState, key);//打开通知消息的提醒
					} else {//此时设置为不接收消息
						AddOrRemoveMsgNoticeOrCloseCircle("2", "1", checkState, key);//关闭通知消息的提醒
					}
				} else if (key.equals(KEY_CLOSE_CIRCLE)) {//团圈的
					if (checkState) {//设置为免查看
						AddOrRemoveMsgNoticeOrCloseCircle("1", "1", checkState, key);//增加屏蔽列表
					} else {//设置为可以查看
						AddOrRemoveMsgNoticeOrCloseCircle("1", "0", checkState, key);//移除屏蔽列表
					}
				}
			}
		}
	};

	// 根据状态, 更新Map
	private void updateStateMap(boolean checkState, String key) {
		// Only keys already present are updated; absent keys are not added.
		if (toggleStateMap.containsKey(key)) {
			toggleStateMap.put(key, checkState);
		}
	}

	private void updateToggleView() {
		// Skipped when the current account is unknown or equals uid, so viewing one's own profile
		// never queries the SDK for notification state.
		if (DemoCache.getAccount() != null && !DemoCache.getAccount().equals(uid)) {
			// The SDK's local notify flag for uid becomes both the map entry and the switch state.
			boolean state = NIMClient.getService(FriendService.class).isNeedMessageNotify(uid);
			toggleStateMap.put(KEY_MSG_NOTICE, state);
			setToggleBtn(mSwitchMsgNotice, state);
		}
	}


	/**
	 * "0" 取消as黑名单,"1" 加入as黑名单,type
	 * "1" 朋友圈,"2" 消息提醒
	 *
	 * @param type
	 * @param tag
	 */
	private void AddOrRemoveMsgNoticeOrCloseCircle(final String type, final String tag, final boolean checkState, final String key) {
		// 关闭朋友圈和消息提醒
		VolleyResult volleyResult = new VolleyResult(OnesInformationActivity2.this, Urls.Url + Urls.blackListOrMsgNotice2, Params.blackListOrMsgNotice(uid, type, tag), new VolleyResultCallBack() {
			// On code 200, a success message is shown for the type and tag pair, and the switch
			// keeps the state the user chose.
			@Override
			public void Success(String result) {
				Result res = JSON.parseObject(result, Result.class);
				int code = res.getCode();
				if (200 == code) {//操作成功
					if ("1" == type) {
						if ("1" == tag) {
							//屏蔽圈子  免查看
							WarnMessage.ShowMessage(OnesInformationActivity2.this, "屏蔽圈成功");
						} else if ("0" == tag) {
							//打开圈子 可查看
							WarnMessage.ShowMessage(OnesInformationActivity2.this, "设置查看圈成功");
						}
					} else if ("2" == type) {
						if ("1" == tag) {
							//关闭通知消息提醒
							WarnMessage.ShowMessage(OnesInformationActivity2.this, "关闭消息提醒成功");
						} else if ("0" == tag) {
							//打开通知消息提醒
							WarnMessage.ShowMessage(OnesInformationActivity2.this, "打开消息提醒成功");
						}
					}
				} else {//操作失败,操作还原
					// A non-200 reply restores the previous state: the map entry, if present, and
					// the switch for the given type are set to the opposite of checkState.
					if ("1" == type) {
						if ("1" == tag) {
							//屏蔽圈子  免查看
							WarnMessage.ShowMessage(OnesInformationActivity2.this, "屏蔽圈失败");
						} else if ("0" == tag) {
							//设置查看圈
							WarnMessage.ShowMessage(OnesInformationActivity2.this, "设置查看圈失败");
						}
						updateStateMap(!checkState, key);
						mSwitchCloseCircle.setCheck(!checkState);
					} else if ("2" == type) {
						if ("1" == tag) {
							//关闭消息提醒
							WarnMessage.ShowMessage(OnesInformationActivity2.this, "关闭消息提醒失败");
						} else if ("0" == tag) {
							//打开消息提醒
							WarnMessage.ShowMessage(OnesInformationActivity2.this, "打开消息提醒失败");
						}
						updateStateMap(!checkState, key);
						mSwitchMsgNotice.setCheck(!checkState);
					}
				}
			}

			@Override
			public void Fail(String error_message) {
				// A transport failure shows the same messages and rolls back in the same way as a
				// non-200 reply; the error text from the request layer is not shown.
				if ("1" == type) {
					if ("1" == tag) {
						//屏蔽圈子  免查看
						WarnMessage.ShowMessage(OnesInformationActivity2.this, "屏蔽圈失败");
					} else if ("0" == tag) {
						//设置查看圈
						WarnMessage.ShowMessage(OnesInformationActivity2.this, "设置查看圈失败");
					}
					updateStateMap(!checkState, key);
					mSwitchCloseCircle.setCheck(!checkState);
				} else if ("2" == type) {
					if ("1" == tag) {
						//关闭消息提醒
						WarnMessage.ShowMessage(OnesInformationActivity2.this, "关闭消息提醒失败");
					} else if ("0" == tag) {
						//打开消息提醒
						WarnMessage.ShowMessage(OnesInformationActivity2.this, "打开消息提醒失败");
					}
					updateStateMap(!checkState, key);
					mSwitchMsgNotice.setCheck(!checkState);
				}
			}
		});
		// Sends the POST; the switch already shows the new state while the request is in flight.
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	private void onRemoveFriend() {
		// The network check runs before the confirmation dialog, so no dialog appears while
		// offline.
		if (!NetworkUtil.isNetAvailable(OnesInformationActivity2.this)) {
			Toast.makeText(OnesInformationActivity2.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
			return;
		}

		EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(OnesInformationActivity2.this, getString(R.string.remove_friend), getString(R.string.remove_friend_tip), true, new EasyAlertDialogHelper.OnDialogActionListener() {
			@Override
			public void doCancelAction() {
			}

			@Override
			public void doOkAction() {
				// A separate dialog with submit text; the loadingDialog field is left untouched.
				final LoadingDialog loadingDialog = new LoadingDialog(OnesInformationActivity2.this, "正在提交");
				loadingDialog.show();
				VolleyResult volleyResult = new VolleyResult(OnesInformationActivity2.this, Urls.Url + Urls.deleteFriend, Params.deleteFriend(uid), new VolleyResultCallBack() {
					@Override
					public void Success(String result) {
						loadingDialog.dismiss();
						Result res = JSON.parseObject(result, Result.class);
						int code = res.getCode();
						// The screen closes whatever the outcome (success, a non-200 reply or a
						// transport failure); only the message differs.
						if (200 == code) {//操作成功
							WarnMessage.ShowMessage(OnesInformationActivity2.this, "删除好友成功");
							finish();
						} else {//操作失败
							WarnMessage.ShowMessage(OnesInformationActivity2.this, "删除好友失败");
							finish();
						}
					}

					@Override
					public void Fail(String error_message) {
						loadingDialog.dismiss();
						finish();
						WarnMessage.ShowMessage(OnesInformationActivity2.this, error_message);
					}
				});
				volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
			}
		});
		// Avoids showing a dialog on an activity that is already finishing.
		if (!isFinishing()) {
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Handles clicks on views whose listener is this activity, matching each view by its
		// layout id.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.information_user_wx_layout: {//复制微信号
				// The dialog is offered only when the WeChat text is non-blank after trimming, and
				// the same trimmed text is what gets copied.
				if (!TextUtils.isEmpty(mTvWx.getText().toString().trim())) {
					AlertDialog.Builder builder2 = new AlertDialog.Builder(OnesInformationActivity2.this);
					builder2.setTitle("温馨提示");
					builder2.setMessage("是否复制微信号：" + mTvWx.getText().toString().trim());
					builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder2.setPositiveButton("复制", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Uses the android.text ClipboardManager, whose setText places plain
							// text on the clipboard.
							ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							cmb.setText(mTvWx.getText().toString().trim());
							WarnMessage.ShowMessage(OnesInformationActivity2.this, "已复制到粘贴板");
						}
					});
					builder2.create();
					builder2.show();
				}
			}
			break;

			case R.id.information_user_circle: {//查看用户空间
				Intent i = new Intent(OnesInformationActivity2.this, UserCircleShareListActivity2.class);
				// Passes uid and nickname; nickname may still be null if the profile has not
				// loaded.
				i.putExtra("id", uid);
				i.putExtra("nickname", nickname);
				startActivity(i);
			}
			break;

			case R.id.information_send_message:{//发送消息
				SessionHelper.startP2PSession(this, uid, nickname);
			}
			break;
			case R.id.information_recommend_user://把用户推荐给好友
				// Opens the verification screen with the displayed user's accid.
				Intent intent = new Intent(OnesInformationActivity2.this, AddConnectionsVerificationActivity.class);
				intent.putExtra("accid", uid);
				startActivity(intent);
				break;
			case R.id.information_delete_user://删除此好友
				onRemoveFriend();
				break;
		}
	}
}
