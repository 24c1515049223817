/*
 * Shows the profile of one other account, named by the "accid" intent extra, with a layout chosen
 * by the "INFO_TYPE" extra. onCreate binds the views, then initData starts three POST requests at
 * once (user info, follow status, newest share), and their callbacks fill in the views. onResume
 * reads blacklist and mute state from the NIM FriendService. The three switches share one listener
 * that tells them apart by tag, records the new state in toggleStateMap, sends a request and flips
 * the switch back on failure. The newest share lives in the field cs, which notifyCircleUI renders
 * and which is updated after a like, comment or repost result.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.netease.nim.uikit.cache.NimUserInfoCache;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.DemoCache;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Circle.Activity.CircleProductsShopActivity;
import com.weltano.moment.Main.Circle.Activity.CommentCircleShareActivity;
import com.weltano.moment.Main.Circle.Activity.RepostCircleShareActivity;
import com.weltano.moment.Main.Circle.Activity.UserCircleShareListActivity2;
import com.weltano.moment.Model.Chain;
import com.weltano.moment.Model.User;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Session.Util.SessionHelper;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.NineGridTestLayout;
import com.weltano.moment.gen.UserDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back button, the share list entry, the chain row, delete, message and
 * recommend views, switching on the view id in onClick.
 */
public class OnesInformationActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvTitle;
	/**
	 * Profile text views, looked up once in initViews and filled by updateUserInfo once the
	 * user-info response arrives.
	 */
	private TextView mTvUserName, mTvUserAge, mTvAgentType, mTvAgentBrand, mTvMobile, mTvAddress, mTvSignature, mTvHisChain;
	/**
	 * 和此人的关系
	 */
	private TextView mTvRelation;
	/**
	 * 推荐这个人
	 */
	private TextView mTvRecommendUser;
	/**
	 * 给他发消息
	 */
	private TextView mTvSendMessage;
	private HeadImageView mImgUserHead;
	/**
	 * mTvUserSex holds the gender icon and is set to one of two drawables in updateUserInfo.
	 */
	private ImageView mImgUserVip, mTvUserSex;
	private LinearLayout mLayoutDeleteFriend, mLayoutCircle;
	/**
	 * Rows that hold the follow, message-notice and blacklist switches; updateUserInfo,
	 * updateToggleView and initData show or hide the rows, not the switches themselves.
	 */
	private LinearLayout mLayoutHisChain, mLayoutFollow, mLayoutMsgNotice, mLayoutBlackList;
	/**
	 * Each switch carries one of the KEY_* strings as its tag, which is how onChangedListener
	 * tells them apart.
	 */
	private SwitchButton mSwitchFollow, mSwitchMsgNotice, mSwitchBlackList;

	/**
	 * The newest share from LoadShareList, which is the one rendered on screen. PriseCircleShare
	 * and onActivityResult change its counters in place and re-render it, so it must already be
	 * set before the like, comment and repost handlers can be reached, and notifyCircleUI is what
	 * attaches those handlers.
	 */
	private CircleShare cs;
	private User user;
	private UserDao userDao;
	/**
	 * Account id of the person shown, read from the intent in initData; every server request, NIM
	 * query and navigation extra on this screen uses it.
	 */
	private String accid;
	/**
	 * One dialog shared by initUserInfo, LoadShareList and AddOrRemoveFollow; the follow-status
	 * callback also dismisses it.
	 */
	private LoadingDialog loadingDialog;
    /**
     * 黑/白名单，关注他人，消息提醒
     */
	private final String KEY_FOLLOW_OTHERS = "follow_others", KEY_MSG_NOTICE = "msg_notice", KEY_BLACK_LIST = "black_list";
    /**
     * Cached switch states keyed by the KEY_* strings. updateStateMap writes only keys already
     * present, so black_list and msg_notice are seeded in updateToggleView and follow_others in
     * onResume.
     */
    private Map<String, Boolean> toggleStateMap = new HashMap<>();
    /**
     * INFO_TYPE holds "1" to "5" and picks the relation label, the visible rows and the query
     * type; type comes from the "type" extra.
     */
    private String INFO_TYPE, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ones_information);
		getSupportActionBar().hide();
		AppApplication.getInstances().addActivity(this);
		// initViews must run before initData, because initData sets row visibility right away and
		// its request callbacks write into the views.
		initViews();
		initData();
        // Paired with registerObserver(false) in onDestroy, so the mute observer is only active
        // while this activity exists.
        registerObserver(true);
	}

    @Override
    protected void onResume() {
        super.onResume();
		// Runs on every resume, so blacklist or mute changes made on another screen show up when
		// the user comes back.
		updateToggleView();
        // 重置关注状态缓存
		toggleStateMap.put(KEY_FOLLOW_OTHERS, false);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same observer instance registered in onCreate, before the activity is
        // torn down.
        registerObserver(false);
        super.onDestroy();
    }

	private void initViews(){
		mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
		
		mTvUserName = (TextView) findViewById(R.id.ones_user_info_name);
		mTvUserSex = (ImageView) findViewById(R.id.ones_user_info_sex);
		mTvAgentType = (TextView) findViewById(R.id.ones_user_info_agent_type);
		mTvAgentBrand = (TextView) findViewById(R.id.ones_user_info_agent_brand);
		mTvMobile = (TextView) findViewById(R.id.ones_user_info_mobile);
		mTvAddress = (TextView) findViewById(R.id.ones_user_info_address);
		mTvSignature = (TextView) findViewById(R.id.ones_user_info_signature);
		mTvHisChain = (TextView) findViewById(R.id.his_connections_total_tv);
		mTvRelation = (TextView) findViewById(R.id.ones_information_relation);
		mTvRecommendUser = (TextView) findViewById(R.id.recommend_user);
		mTvSendMessage = (TextView) findViewById(R.id.send_message);
		mImgUserHead = (HeadImageView) findViewById(R.id.ones_user_info_head);
		mImgUserVip = (ImageView) findViewById(R.id.ones_user_info_vip);
		mLayoutDeleteFriend = (LinearLayout) findViewById(R.id.ones_information_delete_friend);
		mLayoutCircle = (LinearLayout) findViewById(R.id.ones_information_circle);
		mLayoutHisChain = (LinearLayout) findViewById(R.id.his_connections_total_layout);
        mLayoutFollow = (LinearLayout) findViewById(R.id.follow_others_layout);
        mLayoutMsgNotice = (LinearLayout) findViewById(R.id.msg_notice_layout);
        mLayoutBlackList = (LinearLayout) findViewById(R.id.black_list_layout);
        mSwitchFollow = (SwitchButton) findViewById(R.id.follow_others_switch);
        mSwitchMsgNotice = (SwitchButton) findViewById(R.id.msg_notice_switch);
        mSwitchBlackList = (SwitchButton) findViewById(R.id.black_list_switch);
		// One listener serves all three switches; the setTag calls below give it the key it needs
		// to route each change.
		mSwitchFollow.setOnChangedListener(onChangedListener);
		mSwitchMsgNotice.setOnChangedListener(onChangedListener);
		mSwitchBlackList.setOnChangedListener(onChangedListener);
		mSwitchFollow.setTag(KEY_FOLLOW_OTHERS);
		mSwitchMsgNotice.setTag(KEY_MSG_NOTICE);
		mSwitchBlackList.setTag(KEY_BLACK_LIST);
		
		
		// Created here but shown only while requests run; see initUserInfo, LoadShareList and
		// AddOrRemoveFollow.
		loadingDialog = new LoadingDialog(this, "正在加载数据");
	}
	
	private void initData(){
		// getStringExtra returns null when the extra is absent, and that null is then passed to
		// every request and NIM call below.
		accid = getIntent().getStringExtra("accid");
		//  type : CHAIN
		type = getIntent().getStringExtra("type");
		INFO_TYPE = getIntent().getStringExtra("INFO_TYPE");

		// Both branches hide the blacklist row, so it starts hidden whatever "type" holds.
		if(!TextUtils.isEmpty(type) && !"CHAIN".equals(type)){
			mLayoutBlackList.setVisibility(View.GONE);
		}
		else{
			mLayoutBlackList.setVisibility(View.GONE);
		}
		    	
    	// The title uses the name from the NIM user-info cache, not from the server profile loaded
    	// below.
    	mTvTitle.setText(NimUserInfoCache.getInstance().getUserName(accid) + "的个人信息");
    	

		// These three requests start together and may finish in any order; each callback writes
		// only to its own views, apart from the shared loadingDialog.
		initUserInfo();
		initUserFollowStatus();
		LoadShareList();
	}
	
	/**
	 * Does nothing for a null user. Each optional field is first hidden when empty and shown
	 * otherwise; then the INFO_TYPE block at the end overrides some of that. For example, with
	 * INFO_TYPE "2" the mobile row is hidden even when a number was loaded. An INFO_TYPE outside
	 * "1" to "5" keeps the visibility chosen from the field values.
	 */
	private void updateUserInfo(User user){
		if(user != null){
			// The avatar is loaded by the uid in the response rather than by accid.
			mImgUserHead.loadBuddyAvatar(user.getUid());
			
			// The name comes from the NIM cache keyed by the response uid; the row is hidden when
			// the cache has no name for that uid.
			if(TextUtils.isEmpty(NimUserInfoCache.getInstance().getUserName(user.getUid()))){
				mTvUserName.setVisibility(View.GONE);
			}
			else{
				mTvUserName.setVisibility(View.VISIBLE);
				mTvUserName.setText(NimUserInfoCache.getInstance().getUserName(user.getUid()));
			}
			
			if(TextUtils.isEmpty(user.getMobile())){
				mTvMobile.setVisibility(View.GONE);
			}
			else{
				mTvMobile.setVisibility(View.VISIBLE);
				mTvMobile.setText(user.getMobile());
			}
			
			if(TextUtils.isEmpty(user.getAddress())){
				mTvAddress.setVisibility(View.GONE);
			}
			else{
				mTvAddress.setVisibility(View.VISIBLE);
				mTvAddress.setText("居住地：" + user.getAddress());
			}
			
			if(TextUtils.isEmpty(user.getAgencyType())){
				mTvAgentType.setVisibility(View.GONE);
			}
			else{
				mTvAgentType.setVisibility(View.VISIBLE);
				mTvAgentType.setText(user.getAgencyType());
			}
			
			if(TextUtils.isEmpty(user.getBrand())){
				mTvAgentBrand.setVisibility(View.GONE);
			}
			else{
				mTvAgentBrand.setVisibility(View.VISIBLE);
				mTvAgentBrand.setText(user.getBrand());
			}
			
			// Only the exact string "男" selects the boy icon; any other value, null included,
			// selects the girl icon.
			if("男".equals(user.getGender())){
				mTvUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_boy));
			}
			else{
				mTvUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_girl));
			}
			
			// Both this block and the autograph block below write to mTvSignature, and the later
			// one sets the final text and visibility. For example, a signature of "a" with an
			// empty autograph leaves the view hidden.
			if(TextUtils.isEmpty(user.getSignature())){
				mTvSignature.setVisibility(View.GONE);
			}
			else{
				mTvSignature.setVisibility(View.VISIBLE);
				mTvSignature.setText("个性签名：" + user.getSignature());
			}

			if(TextUtils.isEmpty(user.getAutograph())){
				mTvSignature.setVisibility(View.GONE);
			}
			else{
				mTvSignature.setVisibility(View.VISIBLE);
				mTvSignature.setText("个性签名：" + user.getAutograph());
			}
			
			// The badge is shown only when the level is exactly "VIP"; any other non-empty level
			// hides it, just as an empty one does.
			if(TextUtils.isEmpty(user.getUserLevel())){
				mImgUserVip.setVisibility(View.GONE);
			}
			else{
				if("VIP".equals(user.getUserLevel())){
					mImgUserVip.setVisibility(View.VISIBLE);
					mImgUserVip.setImageDrawable(getResources().getDrawable(R.mipmap.vip_1));
				}
				else{
					mImgUserVip.setVisibility(View.GONE);
				}
			}
			
			// Empty, null and the literal text "null" all hide the chain row. Any other value must
			// be an integer string, because parseInt follows: for example "12" shows "(12人)",
			// while "0" or a negative number hides the row.
			if(TextUtils.isEmpty(user.getTotal()) || user.getTotal() == null || "null".equals(user.getTotal())){
				mLayoutHisChain.setVisibility(View.GONE);
				mTvHisChain.setText("");
			}
			else{
				if(Integer.parseInt(user.getTotal()) <= 0){
					mLayoutHisChain.setVisibility(View.GONE);
					mTvHisChain.setText("");
				}
				else{
					mLayoutHisChain.setVisibility(View.VISIBLE);
					mTvHisChain.setText("(" + user.getTotal() + "人)");
				}
			}
			
			// 包含详细信息
            if("3".equals(INFO_TYPE)){
            	mTvMobile.setVisibility(View.VISIBLE);
            	mTvRelation.setText("好友");
            	mTvRelation.setVisibility(View.VISIBLE);
            	// 人脉信息
				mLayoutHisChain.setVisibility(View.GONE);
				mLayoutBlackList.setVisibility(View.GONE);
				mLayoutDeleteFriend.setVisibility(View.VISIBLE);
				mTvSendMessage.setVisibility(View.VISIBLE);
				mTvRecommendUser.setVisibility(View.VISIBLE);
            }
            // 包含详细信息 
            else if("1".equals(INFO_TYPE)){
            	mTvMobile.setVisibility(View.VISIBLE);
            	mTvRelation.setText("推荐人");
            	mTvRelation.setVisibility(View.VISIBLE);
            	// 人脉信息
            	mLayoutHisChain.setVisibility(View.GONE);
				mLayoutBlackList.setVisibility(View.GONE);
            	mLayoutDeleteFriend.setVisibility(View.GONE);
    			mTvSendMessage.setVisibility(View.VISIBLE);
				mTvRecommendUser.setVisibility(View.GONE);
            }
            // 不具备详细信息
            else if("2".equals(INFO_TYPE)){
            	mTvMobile.setVisibility(View.GONE);
            	mTvRelation.setText("推荐人的推荐人");
				mLayoutHisChain.setVisibility(View.GONE);
				mLayoutBlackList.setVisibility(View.GONE);
				mLayoutDeleteFriend.setVisibility(View.GONE);
				mTvSendMessage.setVisibility(View.VISIBLE);
				mTvRecommendUser.setVisibility(View.GONE);
            }
            // 具备详细信息
            else if("4".equals(INFO_TYPE)){
            	mTvMobile.setVisibility(View.VISIBLE);
             	mTvRelation.setText("粉丝");
             	mTvRelation.setVisibility(View.VISIBLE);
             	// 人脉信息
				mLayoutHisChain.setVisibility(View.VISIBLE);
				mLayoutBlackList.setVisibility(View.GONE);
				mLayoutDeleteFriend.setVisibility(View.GONE);
				mTvSendMessage.setVisibility(View.VISIBLE);
				mTvRecommendUser.setVisibility(View.GONE);
             }
            // 不具备详细信息
            else if("5".equals(INFO_TYPE)){
            	mTvMobile.setVisibility(View.GONE);
            	mTvRelation.setText("粉丝");
            	mTvRelation.setVisibility(View.VISIBLE);
            	// 人脉信息
				mLayoutHisChain.setVisibility(View.VISIBLE);
				mLayoutBlackList.setVisibility(View.GONE);
				mLayoutDeleteFriend.setVisibility(View.GONE);
				mTvSendMessage.setVisibility(View.VISIBLE);
				mTvRecommendUser.setVisibility(View.GONE);
            }
		}
	}

	/**
	 * Shows the shared dialog, which the callback below dismisses in both the success and the
	 * failure path.
	 */
	private void initUserInfo(){
		loadingDialog.show();
		
		// INFO_TYPE 为 5 时按 4 查询
        String typeStr = "";
        if("3".equals(INFO_TYPE)){
        	typeStr = "3";
        }
        else if("1".equals(INFO_TYPE)){
        	typeStr = "1";
        }
        else if("2".equals(INFO_TYPE)){
        	typeStr = "2";
        }
        else if("4".equals(INFO_TYPE)){
        	typeStr = "4";
        }
		else if("5".equals(INFO_TYPE)){
			typeStr = "4";
		}
		
		// Posts accid and typeStr to the user-info endpoint. The view updates only when the code
		// is 200 and the data is non-empty; code 200 with empty data does nothing and shows no
		// message. Any other code shows the server message, or a fallback text when that is empty.
		VolleyResult volleyResult = new VolleyResult(OnesInformationActivity.this,
				Urls.Url + Urls.searchUserInfo, Params.searchUserInfo(accid, typeStr), new VolleyResultCallBack() {

			@Override
			public void Success(String result) {
				loadingDialog.dismiss();
				Result response = JSON.parseObject(result, Result.class);
				int code = response.getCode();
				if(200 == code){
					if(!TextUtils.isEmpty(response.getData())){
						User user = JSON.parseObject(response.getData(), User.class);
						updateUserInfo(user);
					}
				}
				else{
					String message = response.getMsg();
					if(TextUtils.isEmpty(message)){
						WarnMessage.ShowMessage(OnesInformationActivity.this, "加载用户资料失败");
					}
					else{
						WarnMessage.ShowMessage(OnesInformationActivity.this, message);
					}
				}
			}

			@Override
			public void Fail(String error_message) {
				loadingDialog.dismiss();
				WarnMessage.ShowMessage(OnesInformationActivity.this, error_message);
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

    /**
     * 更新拉黑/取消拉黑 | 消息提醒/消息不提醒界面
     */
    private void updateToggleView() {
        // The viewer's own profile, or a missing login, hides both rows and returns before the map
        // is seeded. That is safe only because those switches' rows are hidden and cannot be
        // toggled.
        if (DemoCache.getAccount() == null || DemoCache.getAccount().equals(accid)) {
            // 不可操作自己
			mLayoutBlackList.setVisibility(View.GONE);
			mLayoutMsgNotice.setVisibility(View.GONE);
            return;
        }
        // Both values come from local NIM FriendService calls, so this runs without a network
        // round trip.
        boolean black = NIMClient.getService(FriendService.class).isInBlackList(accid);
        boolean notice = NIMClient.getService(FriendService.class).isNeedMessageNotify(accid);
        
        // Each of the five INFO_TYPE branches hides the blacklist row; any other value leaves it
        // as initData set it, which is hidden.
        if("3".equals(INFO_TYPE)){
        	mLayoutBlackList.setVisibility(View.GONE);
        }
        else if("1".equals(INFO_TYPE)){
        	mLayoutBlackList.setVisibility(View.GONE);
        }
        else if("2".equals(INFO_TYPE)){
        	mLayoutBlackList.setVisibility(View.GONE);
        }
        else if("4".equals(INFO_TYPE)){
        	mLayoutBlackList.setVisibility(View.GONE);
        }
		else if("5".equals(INFO_TYPE)){
			mLayoutBlackList.setVisibility(View.GONE);
		}
		// The notice row is shown for any account other than the viewer's own.
		mLayoutMsgNotice.setVisibility(View.VISIBLE);
        // The map is seeded before the switches are set, so later failures can restore these keys
        // through updateStateMap.
        toggleStateMap.put(KEY_BLACK_LIST, black);
        toggleStateMap.put(KEY_MSG_NOTICE, notice);
        setToggleBtn(mSwitchBlackList, black);
        setToggleBtn(mSwitchMsgNotice, notice);
    }
    
    /**
     * 查询用户是否关注状态
     */
    private void initUserFollowStatus(){
    	VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.getFollowStatus, 
    			Params.searchUserInfo(accid),
    			new VolleyResultCallBack() {
    		
    		@Override
    		public void Success(String result) {
    			// Dismisses the shared dialog even though this request never shows it.
    			loadingDialog.dismiss();
    			
    			Result response = JSON.parseObject(result, Result.class);
    			int code = response.getCode();
				if (200 == code) {
					try {
						JSONObject obj = new JSONObject(response.getData());
						String status = obj.getString("status");

						if ("1".equals(status)) {
							setToggleBtn(mSwitchFollow, true);
						}
						else {
							setToggleBtn(mSwitchFollow, false);
						}

					} catch (JSONException e) {
						// 获取关注数据失败
						e.printStackTrace();
						setToggleBtn(mSwitchFollow, false);
					}
				}
				
				else{
					setToggleBtn(mSwitchFollow, false);
				}
    		}
    		
    		@Override
    		public void Fail(String error_message) {
    			// On failure the error text is shown, and the follow switch is forced off.
    			WarnMessage.ShowMessage(OnesInformationActivity.this, error_message);
    			setToggleBtn(mSwitchFollow, false);
    		}
    	});
    	volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
    
    /**
     * 免打扰状态变更监听
     */
    private void registerObserver(boolean register) {
        /**
         * 免打扰/提醒
         */
        NIMClient.getService(FriendServiceObserve.class).observeMuteListChangedNotify(muteListChangedNotifyObserver,
                register);
    }
    
    /**
     * Keeps the notice switch in sync with NIM mute changes for this account only; notifications
     * for other accounts are ignored. A muted account turns the switch off, because the switch
     * means "notify me".
     */
    Observer<MuteListChangedNotify> muteListChangedNotifyObserver = new Observer<MuteListChangedNotify>() {

        @Override
        public void onEvent(MuteListChangedNotify notify) {
            if (TextUtils.equals(accid, notify.getAccount())) {
                setToggleBtn(mSwitchMsgNotice, !notify.isMute());
            }
            
        }
    };

    /**
     * 设置开关控件的状态
     *
     * @param btn       开关控件
     * @param isChecked 打开/关闭
     */
    private void setToggleBtn(SwitchButton btn, boolean isChecked) {
        // All switch updates go through here or call setCheck directly; neither path touches
        // toggleStateMap.
        btn.setCheck(isChecked);
    }

    /**
     * 更新开关状态缓存值
     *
     * @param checkState 开关状态
     * @param key        开关对应的key
     */
    private void updateStateMap(boolean checkState, String key) {
        // Keys not yet seeded are silently skipped; see the seeding notes on toggleStateMap.
        if (toggleStateMap.containsKey(key)) {
            toggleStateMap.put(key, checkState);
        }
    }
    
    /**
     * Routes one switch change. With no network, it shows a toast, flips only that switch back and
     * returns, leaving the map unchanged. Otherwise it stores the new state and sends a request.
     * Blacklist on sends type "1" value "1" and off sends "0". Notice on sends type "2" value "0"
     * and off sends "1", so the value is inverted. Follow on sends "1" and off sends "2".
     */
    private SwitchButton.OnChangedListener onChangedListener = new SwitchButton.OnChangedListener() {
        @Override
        public void OnChanged(View v, boolean checkState) {
            // Reads the tag set in initViews; a switch without one of the KEY_* strings as its tag
            // would fail here.
            String key = (String)(v.getTag());

            if (!NetworkUtil.isNetAvailable(OnesInformationActivity.this)) {
                Toast.makeText(OnesInformationActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                if (key.equals(KEY_BLACK_LIST)) {
                    mSwitchBlackList.setCheck(!checkState);
                } else if (key.equals(KEY_MSG_NOTICE)) {
                    mSwitchMsgNotice.setCheck(!checkState);
                }
                else if (key.equals(KEY_FOLLOW_OTHERS)) {
                    mSwitchFollow.setCheck(!checkState);
                }
                return;
            }

            // The map is updated optimistically before the request, and the callbacks put back
            // !checkState if the server rejects the change.
            updateStateMap(checkState, key);

            if (key.equals(KEY_BLACK_LIST)) {
            	if(checkState){
            		BlackListOrMsgNotice("1", "1", checkState, key);
            	}
            	else{
            		BlackListOrMsgNotice("1", "0", checkState, key);
            	}
            	
            } else if (key.equals(KEY_MSG_NOTICE)) {
            	if(checkState){
            		BlackListOrMsgNotice("2", "0", checkState, key);
            	}
            	else{
            		BlackListOrMsgNotice("2", "1", checkState, key);
            	}
            }
            else if (key.equals(KEY_FOLLOW_OTHERS)) {
            	if(checkState){
            		AddOrRemoveFollow("1", checkState, key);
            	}
            	else{
            		AddOrRemoveFollow("2", checkState, key);
            	}
            }
        }
    };
    
    /**
     * 拉黑/取消拉黑，打开/关闭消息提醒
     */
    private void BlackListOrMsgNotice(final String type, final String value, 
    		final boolean checkState, final String key){
    	// Type "1" targets the blacklist switch and type "2" the notice switch. The raw response
    	// is parsed with org.json rather than fastjson, and only its "code" field is read. A code
    	// of 200 only shows a success toast. Any other code, a parse error or a request failure
    	// puts both the map and the matching switch back to !checkState.
    	VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.blackListOrMsgNotice, 
    			Params.blackListOrMsgNotice(accid, type, value),
    			new VolleyResultCallBack() {
			
			@Override
			public void Success(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					if(200 == code){
						if("1" == type){
							if("1" == value){
								WarnMessage.ShowMessage(OnesInformationActivity.this, "加入黑名单成功");
							}
							else if("0" == value){
								WarnMessage.ShowMessage(OnesInformationActivity.this, "移除黑名单成功");
							}
						}
						else if("2" == type){
							if("1" == value){
								WarnMessage.ShowMessage(OnesInformationActivity.this, "关闭消息提醒成功");
							}
							else if("0" == value){
								WarnMessage.ShowMessage(OnesInformationActivity.this, "打开消息提醒成功");
							}
						}
					}
					else{
						// Failure path for a non-200 code: shows the matching message, then
						// reverts the map entry and the switch, so the screen shows the state from
						// before the change.
						if("1" == type){
							if("1" == value){
								WarnMessage.ShowMessage(OnesInformationActivity.this, "加入黑名单失败");
							}
							else if("0" == value){
								WarnMessage.ShowMessage(OnesInformationActivity.this, "移除黑名单失败");
							}
	
							updateStateMap(!checkState, key);
				            mSwitchBlackList.setCheck(!checkState);
						}
						else if("2" == type){
							if("1" == value){
								WarnMessage.ShowMessage(OnesInformationActivity.this, "关闭消息提醒失败");
							}
							else if("0" == value){
								WarnMessage.ShowMessage(OnesInformationActivity.this, "打开消息提醒失败");
							}
	
							updateStateMap(!checkState, key);
				            mSwitchMsgNotice.setCheck(!checkState);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error reverts without a toast; any type other than "1" reverts the
					// notice switch.
					updateStateMap(!checkState, key);
					("1" == type ? mSwitchBlackList : mSwitchMsgNotice).setCheck(!checkState);
				}
				
			}
			
			@Override
			public void Fail(String error_message) {
				// Network or request failure: shows the same failure texts as a non-200 code and
				// reverts in the same way.
				if("1" == type){
					if("1" == value){
						WarnMessage.ShowMessage(OnesInformationActivity.this, "加入黑名单失败");
					}
					else if("0" == value){
						WarnMessage.ShowMessage(OnesInformationActivity.this, "移除黑名单失败");
					}

					updateStateMap(!checkState, key);
		            mSwitchBlackList.setCheck(!checkState);
				}
				else if("2" == type){
					if("1" == value){
						WarnMessage.ShowMessage(OnesInformationActivity.this, "关闭消息提醒失败");
					}
					else if("0" == value){
						WarnMessage.ShowMessage(OnesInformationActivity.this, "打开消息提醒失败");
					}

					updateStateMap(!checkState, key);
		            mSwitchMsgNotice.setCheck(!checkState);
				}
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
	
	/**
	 * A plain holder of view references, rebuilt on every notifyCircleUI call from the activity's
	 * fixed share layout; nothing is kept between calls.
	 */
	private class ViewHolder{
		/**发布人头像**/
		HeadImageView head;
		/**发布人昵称**/
		TextView name;
		/**动态发布的时间**/
		TextView time;
		/**与查看者的关系**/
		TextView relationship;
		/**招募代理状态**/
		TextView from;
		/**动态的标题**/
		TextView title;
		/**动态的内容**/
		TextView content;
		/**动态浏览数**/
		TextView times;
		/**动态点赞数**/
		TextView prise;
		/**动态评论数**/
		TextView comment;
		/**动态转发数**/
		TextView repost;
		/**产品头像**/
		ImageView goodsHead;
		/**产品来源**/
		TextView goodsSource;
		/**产品名称**/
		TextView goodsName;
		/**产品描述**/
		TextView goodsDesc;
		/**动态九宫格图片**/
		NineGridTestLayout layout;
		/**商品信息布局**/
		LinearLayout productLayout;
	}
	
	/**
	 * 点击事件
	 * ones_information_more_share 查看更多分享 更多
	 * ones_information_delete_friend 删除好友
	 * */
	@Override
	public void onClick(View v) {
		Intent intent;
		// Only the view ids listed here do anything; any other id falls through to default.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ones_information_more_share:
			//空间分享
	    	intent = new Intent(OnesInformationActivity.this, UserCircleShareListActivity2.class);
	    	// The share list screen receives accid under the key "id".
	    	intent.putExtra("id", accid);
	    	startActivity(intent);
			break;
		case R.id.his_connections_total_layout:
			// 好友的人脉
			Chain chain = new Chain();
			chain.setUid(accid);
			
			intent = new Intent(OnesInformationActivity.this, SecondChainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("chain", chain);
			intent.putExtras(bundle);
			
			startActivity(intent);
			break;
		case R.id.ones_information_delete_friend:
			onRemoveFriend();
			break;
		case R.id.send_message:
			// Opens a one-to-one chat with accid.
			SessionHelper.startP2PSession(this, accid, "");
			break;
		case R.id.recommend_user:
			// 推荐这个用户，进入添加人脉页面
			intent = new Intent(OnesInformationActivity.this, AddConnectionsVerificationActivity.class);
			intent.putExtra("accid", accid);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 关注或取消关注
	 * @param type 1：加关注 2：取关注
	 * @param checkState 开关状态
	 * @param key 开关对应的key
	 * */
	private void AddOrRemoveFollow(final String type, 
			final boolean checkState, final String key){
		// Shows the shared dialog. On success it only shows a toast; a non-200 code or a request
		// failure shows a failure toast and puts both the follow_others map entry and the follow
		// switch back to !checkState.
		loadingDialog.show();
		
		VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.AddOrRemoveFollow, 
				Params.AddOrRemoveFollow(type, accid),
				new VolleyResultCallBack() {
			
			@Override
			public void Success(String result) {
				loadingDialog.dismiss();
				
				Result response = JSON.parseObject(result, Result.class);
				int code = response.getCode();
				if(200 == code){
					if("1".equals(type)){
						WarnMessage.ShowMessage(OnesInformationActivity.this, "添加关注成功");
					}
					else if("2".equals(type)){
						WarnMessage.ShowMessage(OnesInformationActivity.this, "取消关注成功");
					}
				}
				else{
					if("1".equals(type)){
						WarnMessage.ShowMessage(OnesInformationActivity.this, "添加关注失败");
					}
					else if("2".equals(type)){
						WarnMessage.ShowMessage(OnesInformationActivity.this, "取消关注失败");
					}
					
					updateStateMap(!checkState, key);
		            mSwitchFollow.setCheck(!checkState);
				}
			}
			
			@Override
			public void Fail(String error_message) {
				loadingDialog.dismiss();
				
				if("1".equals(type)){
					WarnMessage.ShowMessage(OnesInformationActivity.this, "添加关注失败");
				}
				else if("2".equals(type)){
					WarnMessage.ShowMessage(OnesInformationActivity.this, "取消关注失败");
				}
				
				updateStateMap(!checkState, key);
	            mSwitchFollow.setCheck(!checkState);
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}
	
	/**
     * 删除好友
     */
    private void onRemoveFriend() {
        // The network check happens before the confirmation dialog, so the user is not asked to
        // confirm a delete that cannot be sent.
        if (!NetworkUtil.isNetAvailable(OnesInformationActivity.this)) {
            Toast.makeText(OnesInformationActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        final EasyAlertDialog dialog = EasyAlertDialogHelper
                .createOkCancelDiolag(OnesInformationActivity.this, getString(R.string.remove_friend),
                        getString(R.string.remove_friend_tip), true,
                        new EasyAlertDialogHelper.OnDialogActionListener() {

                            @Override
                            public void doCancelAction() {
                            }

                            @Override
                            public void doOkAction() {
                            	// A separate local dialog is used here, so it does not interfere
                            	// with the shared loadingDialog field.
                            	final LoadingDialog loadingDialog = new LoadingDialog(OnesInformationActivity.this, "正在提交");
                            	loadingDialog.show();
                            	
                            	VolleyResult volleyResult = new VolleyResult(OnesInformationActivity.this, Urls.Url + Urls.deleteFriend, Params.deleteFriend(accid),
                            			new VolleyResultCallBack() {
                            		
                            		@Override
                            		public void Success(String result) {
                            			loadingDialog.dismiss();
                            			
                            			Result response = JSON.parseObject(result, Result.class);
                            			int code = response.getCode();
                            			// The activity finishes whether the delete succeeds or
                            			// fails; only the toast text differs.
                            			if(200 == code){
                            				WarnMessage.ShowMessage(OnesInformationActivity.this, "删除好友成功");
                            				finish();
                            			}
                            			else{
                            				WarnMessage.ShowMessage(OnesInformationActivity.this, "删除好友失败");
                            				finish();
                            			}
                            		}
                            		
                            		@Override
                            		public void Fail(String error_message) {
                            			loadingDialog.dismiss();
                            			
                            			// finish() is called before the toast, and WarnMessage is
                            			// given this activity as its context.
                            			finish();
                            			WarnMessage.ShowMessage(OnesInformationActivity.this, error_message);
                            		}
                            	});
                            	volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
                            	
                            }
                        });
        // Skips showing the dialog while the activity is finishing, because showing a window for a
        // finishing activity can throw.
        if (!isFinishing()) {
            dialog.show();
        }
    }
	
	/* *************************************************************************
	 * 
	 * 
	 * 
	 * 朋友圈交互
	 * 
	 * 
	 ****************************************************************************/
	private void LoadShareList(){
		// Asks for the default first page of shares by accid and keeps only the first element as
		// the newest share. A code of 200 with empty data shows a toast but leaves the share
		// section's visibility unchanged, unlike the empty-list case below, which hides it.
		loadingDialog.show();
		VolleyResult volleyResult = new VolleyResult(OnesInformationActivity.this, Urls.CircleUrl + Urls.GetShareListByUser,
				Params.GetShareListByUser(Constant.CIRCLE_SHARE_DEFAULT_PAGE, Constant.CIRCLE_SHARE_DEFAULT_SIZE, accid), new VolleyResultCallBack() {
			
			@Override
			public void Success(String result) {
				loadingDialog.dismiss();
				Result response = JSON.parseObject(result, Result.class);
				int code = response.getCode();
				if(200 == code){
					if(TextUtils.isEmpty(response.getData())){
						WarnMessage.ShowMessage(OnesInformationActivity.this, "无最新动态数据");
					}
					else{
						// Each element is converted back to a string and then parsed as a
						// CircleShare.
						JSONArray array = JSON.parseArray(response.getData());
						List<CircleShare> tempList = new ArrayList<>();
						
						for(int i = 0; i < array.size(); i++) {
							com.alibaba.fastjson.JSONObject obj = array.getJSONObject(i);
							CircleShare cs = JSON.parseObject(obj.toString(), CircleShare.class);
							tempList.add(cs);
						}
						
						if(tempList.isEmpty()){
							mLayoutCircle.setVisibility(View.GONE);
							WarnMessage.ShowMessage(OnesInformationActivity.this, "无最新动态数据");
						}
						else{
							mLayoutCircle.setVisibility(View.VISIBLE);
							// The field is set before rendering, because onActivityResult later
							// reads the field rather than the listener's parameter.
							cs = tempList.get(0);
							if(cs != null){
								notifyCircleUI(cs);
							}
						}
					}
				}
				else{
					// A non-200 code hides the share section and shows the server message, or a
					// fallback text when that is empty.
					mLayoutCircle.setVisibility(View.GONE);
					if(TextUtils.isEmpty(response.getMsg())){
						WarnMessage.ShowMessage(OnesInformationActivity.this, "获取动态失败");
					}
					else{
						WarnMessage.ShowMessage(OnesInformationActivity.this, response.getMsg());
					}
				}
			}
			
			@Override
			public void Fail(String error_message) {
				loadingDialog.dismiss();
				mLayoutCircle.setVisibility(View.GONE);
				WarnMessage.ShowMessage(OnesInformationActivity.this, error_message);
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}
	
	/**
	 * Looks up the share views on every call, fills them from the share and attaches new
	 * listeners, so it can simply be called again after a like, comment or repost changes a
	 * counter. The listeners capture both this cs parameter and the holder.
	 */
	private void notifyCircleUI(final CircleShare cs){
		final ViewHolder holder = new ViewHolder();

		holder.head = (HeadImageView) findViewById(R.id.circle_share_head);
		holder.name = (TextView) findViewById(R.id.circle_share_name);
		holder.time = (TextView) findViewById(R.id.circle_share_time);
		holder.relationship = (TextView) findViewById(R.id.circle_share_relationship);
		holder.from = (TextView) findViewById(R.id.circle_share_from);
		holder.title = (TextView) findViewById(R.id.circle_share_title);
		holder.content = (TextView) findViewById(R.id.circle_share_content);
		holder.times = (TextView) findViewById(R.id.circle_share_see_times);
		holder.prise = (TextView) findViewById(R.id.circle_share_prise);
		holder.comment = (TextView) findViewById(R.id.circle_share_comment);
		holder.repost = (TextView) findViewById(R.id.circle_share_repost);
		holder.goodsHead = (ImageView) findViewById(R.id.circle_share_goods_img);
		holder.goodsSource = (TextView) findViewById(R.id.circle_share_goods_source);
		holder.goodsName = (TextView) findViewById(R.id.circle_share_goods_name);
		holder.goodsDesc = (TextView) findViewById(R.id.circle_share_goods_desc);
		holder.layout = (NineGridTestLayout) findViewById(R.id.circle_share_nine_grid_layout);
		holder.productLayout = (LinearLayout) findViewById(R.id.circle_share_product_layout);

		//发布者的信息
		if(TextUtils.isEmpty(cs.getUserId())){
			// An empty userId makes the avatar and name fall back to the account id "1".
			holder.head.loadBuddyAvatar("1");
			holder.name.setText(NimUserInfoCache.getInstance().getUserName("1"));
		}
		else{
			holder.head.loadBuddyAvatar(cs.getUserId());
			holder.name.setText(NimUserInfoCache.getInstance().getUserName(cs.getUserId()));
		}
		// Only a proxy of "1" shows the recruiting label; any other non-empty value sets a text
		// but keeps the view hidden.
		if(TextUtils.isEmpty(cs.getProxy())){
			holder.from.setText("未知");
			holder.from.setVisibility(View.GONE);
		}
		else{
			if("1".equals(cs.getProxy())){
				holder.from.setText("招募代理中");
				holder.from.setVisibility(View.VISIBLE);
			}
			else{
				holder.from.setText("不招募代理");
				holder.from.setVisibility(View.GONE);
			}
		}
		
		// Relation codes: "1" is a fan, "-1" a referrer, "-2" a referrer's referrer, and any other
		// non-empty value shows "粉丝或好友". An empty relation hides the label.
		if(TextUtils.isEmpty(cs.getRelation())){
			holder.relationship.setText("未知");
			holder.relationship.setVisibility(View.GONE);
		}
		else{
			if("1".equals(cs.getRelation())){
				holder.relationship.setText("粉丝");
				holder.relationship.setVisibility(View.VISIBLE);
			}
			else if("-2".equals(cs.getRelation())){
				holder.relationship.setText("推荐人的推荐人");
				holder.relationship.setVisibility(View.VISIBLE);
			}
			else if("-1".equals(cs.getRelation())){
				holder.relationship.setText("推荐人");
				holder.relationship.setVisibility(View.VISIBLE);
			}
			else{
				holder.relationship.setText("粉丝或好友");
				holder.relationship.setVisibility(View.VISIBLE);
			}
		}
		
		//展示内容
		if(TextUtils.isEmpty(cs.getCreateDate())){
			holder.time.setText("未知");
		}
		else{
			// The create date is passed as a string to TimeUtil.Millisecond2Date.
			holder.time.setText(TimeUtil.Millisecond2Date(cs.getCreateDate()));
		}
		
		if(TextUtils.isEmpty(cs.getTitle())){
			holder.title.setText("未知");
			holder.title.setVisibility(View.GONE);
		}
		else{
			holder.title.setText(cs.getTitle());
			holder.title.setVisibility(View.VISIBLE);
		}
		
		if(TextUtils.isEmpty(cs.getContent())){
			holder.content.setText("未知");
			holder.content.setVisibility(View.GONE);
		}
		else{
			holder.content.setText(cs.getContent());
			holder.content.setVisibility(View.VISIBLE);
		}
		
		// Counters are prefixed with two spaces, and an empty value shows "  0"; the like, comment
		// and repost counters below follow the same pattern.
		if(TextUtils.isEmpty(cs.getViewNum())){
			holder.times.setText("  0");
		}
		else{
			holder.times.setText("  " + cs.getViewNum());
		}
		
		if(TextUtils.isEmpty(cs.getLikeNum())){
			holder.prise.setText("  0");
		}
		else{
			holder.prise.setText("  " + cs.getLikeNum());
		}
		
		// A liked value of "1" shows the blue icon; anything else, including empty, shows the gray
		// one.
		if(TextUtils.isEmpty(cs.getLiked())){
			holder.prise.setClickable(true);
    		Drawable leftDrawable = getResources().getDrawable(R.mipmap.gray_prise);
			// setCompoundDrawables uses the drawable's bounds, so they must be set first or the
			// icon would not appear.
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
		}
		else if("1".equals(cs.getLiked())){
			holder.prise.setClickable(false);
    		Drawable leftDrawable = getResources().getDrawable(R.mipmap.blue_prise);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
		}
		else{
			holder.prise.setClickable(true);
    		Drawable leftDrawable = getResources().getDrawable(R.mipmap.gray_prise);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
		}
		
		if(TextUtils.isEmpty(cs.getCommentNum())){
			holder.comment.setText("  0");
		}
		else{
			holder.comment.setText("  " + cs.getCommentNum());
		}
		
		if(TextUtils.isEmpty(cs.getRepostNum())){
			holder.repost.setText("  0");
		}
		else{
			holder.repost.setText("  " + cs.getRepostNum());
		}
		
		//产品的内容
		
		//动态产品来源
		if(TextUtils.isEmpty(cs.getProductSource())){
			holder.goodsSource.setText("未知");
		}
		else{
			holder.goodsSource.setText(cs.getProductSource());
		}
		
		//动态产品名称
		if(TextUtils.isEmpty(cs.getProductName())){
			holder.goodsName.setText("未知");
		}
		else{
			holder.goodsName.setText(cs.getProductName());
		}
		
		//动态产品描述
		if(TextUtils.isEmpty(cs.getProductDesc())){
			holder.goodsDesc.setText("未知");
		}
		else{
			holder.goodsDesc.setText(cs.getProductDesc());
		}
		
		//产品信息
		if(TextUtils.isEmpty(cs.getProductSource()) && TextUtils.isEmpty(cs.getProductName())
				&& TextUtils.isEmpty(cs.getProductDesc())){
			holder.productLayout.setVisibility(View.GONE);
		}
		else{
			holder.productLayout.setVisibility(View.VISIBLE);
		}
		
		// The shop screen receives the whole share as a Serializable under "circle_share".
		holder.productLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnesInformationActivity.this, CircleProductsShopActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("circle_share", cs);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		//分享者发布的图片
		holder.layout.setIsShowAll(false);
		if(TextUtils.isEmpty(cs.getScalePic())){
			holder.layout.setVisibility(View.GONE);
		}
		else{
			List<String> list = new ArrayList<>();
			// The scaled picture field is a semicolon-separated list; for example "a.jpg;b.jpg"
			// gives two grid URLs.
			String[] arr = cs.getScalePic().split("\\;");
			for(int i = 0; i < arr.length; i++){
				list.add(arr[i]);
			}
			holder.layout.setUrlList(list);
		}
		holder.layout.setOnItemClickListener(new NineGridTestLayout.OnItemClickListener() {
			
			@Override
			public void OnItemClickListener(int pos) {
				// Opening the large picture needs both the full and the scaled picture strings;
				// otherwise the tap is ignored.
				if(cs != null && !TextUtils.isEmpty(cs.getPic()) 
						&& !TextUtils.isEmpty(cs.getScalePic())){
					Intent2LookBigPic.toLookBigPic(OnesInformationActivity.this, holder.layout, pos, cs.getScalePic(), cs.getPic());
				}
			}
		});
		
		//相关产品图
		if(!TextUtils.isEmpty(cs.getProductScalePic())){
			// The product thumbnail is loaded only when its URL is non-empty; otherwise the
			// ImageView keeps whatever it showed before.
			ImageLoader.getInstance().displayImage(cs.getProductScalePic(), holder.goodsHead);
		}
		
		holder.goodsHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cs != null && !TextUtils.isEmpty(cs.getProductScalePic()) 
						&& !TextUtils.isEmpty(cs.getProductPic())){
					Intent2LookBigPic.toLookBigPic(OnesInformationActivity.this, holder.goodsHead, 0, cs.getProductScalePic(), cs.getProductPic());
				}
			}
		});
		
		holder.prise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads getLiked when tapped, so after a successful like, which sets it to "1", a
				// second tap shows the message and sends no request.
				if("1".equals(cs.getLiked())){
					WarnMessage.ShowMessage(OnesInformationActivity.this, "已经点过赞啦");
				}
				else{
					PriseCircleShare(cs);
				}
			}
		});
		
		holder.comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cs != null){
					Intent intent = new Intent(OnesInformationActivity.this, CommentCircleShareActivity.class);
					intent.putExtra("id", cs.getId());
					// The result comes back through onActivityResult under REQUEST_COMMENT, which
					// then raises the comment count.
					startActivityForResult(intent, REQUEST_COMMENT);
				}
			}
		});
		
		holder.repost.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A repost is allowed only when sourceMid is exactly "0"; null or any other value
				// shows the refusal message.
				if(!"0".equals(cs.getSourceMid())){
					WarnMessage.ShowMessage(OnesInformationActivity.this, "此条分享不可被转发");
				}
				else{
					Intent intent = new Intent(OnesInformationActivity.this, RepostCircleShareActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("share", cs);
					intent.putExtras(bundle);
					
					startActivityForResult(intent, REQUEST_REPOST);
				}
			}
		});

		
	}
	
	/**
	 * 点赞动态
	 * */
	private void PriseCircleShare(final CircleShare cs){
		// A null share does nothing, and an empty id shows a failure toast without sending a
		// request. The share id is appended to the URL and no body parameters are sent. This
		// request is string-based, unlike the JSON-object requests elsewhere in this class.
		if(cs != null){
			if(TextUtils.isEmpty(cs.getId())){
				WarnMessage.ShowMessage(OnesInformationActivity.this, "点赞失败");
			}
			else{
				VolleyResult volleyResult = new VolleyResult(OnesInformationActivity.this, Urls.CircleUrl + Urls.PriseCircleShare + cs.getId(),
						new VolleyResultCallBack() {
					
					@Override
					public void Success(String result) {
						Result response = JSON.parseObject(result, Result.class);
						int code = response.getCode();
						if(200 == code){
							WarnMessage.ShowMessage(OnesInformationActivity.this, "点赞成功");
							
							// 空的点赞数按 0 计
							int count = (TextUtils.isEmpty(cs.getLikeNum()) ? 0 : Integer.parseInt(cs.getLikeNum())) + 1;
							cs.setLiked("1");
							cs.setLikeNum("" + count);
							
							// Re-renders from the same cs object, so the new count and the liked
							// state show without reloading the list.
							notifyCircleUI(cs);
						}
						else{
							if(TextUtils.isEmpty(response.getMsg())){
								WarnMessage.ShowMessage(OnesInformationActivity.this, "点赞失败");
							}
							else{
								WarnMessage.ShowMessage(OnesInformationActivity.this, response.getMsg());
							}
						}
					}
					
					@Override
					public void Fail(String error_message) {
						WarnMessage.ShowMessage(OnesInformationActivity.this, error_message);
					}
				});
				volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
			}
		}
	}
	
	/**
	 * Request codes for the comment and repost screens. RESULT_COMMENT and RESULT_REPOST are the only result
	 * codes treated as success.
	 */
	private static final int REQUEST_COMMENT = 1110;
	private static final int REQUEST_REPOST = 1112;
	private static final int RESULT_COMMENT = 1111;
	private static final int RESULT_REPOST = 1113;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(REQUEST_COMMENT == requestCode){
			if(RESULT_COMMENT == resultCode){
				if(data != null){
					String idStr = data.getStringExtra("id");
					if(!TextUtils.isEmpty(idStr)){
						// Reads the field cs, which LoadShareList set before the comment button
						// could be tapped.
						int count = (TextUtils.isEmpty(cs.getCommentNum()) ? 0 : Integer.parseInt(cs.getCommentNum())) + 1;
						cs.setCommentNum("" + count);
						notifyCircleUI(cs);
					}
				}
			}
		}
		else if(REQUEST_REPOST == requestCode){
			if(RESULT_REPOST == resultCode && data != null){
				String idStr = data.getStringExtra("id");
				if(!TextUtils.isEmpty(idStr)){
					// Same rule as for comments: an empty repost count counts as 0, so the first
					// repost shows "1".
					int count = (TextUtils.isEmpty(cs.getRepostNum()) ? 0 : Integer.parseInt(cs.getRepostNum())) + 1;
					cs.setRepostNum("" + count);
					notifyCircleUI(cs);
				}
			}
		}
	}
	
}
