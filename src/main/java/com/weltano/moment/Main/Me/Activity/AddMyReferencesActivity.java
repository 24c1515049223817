/*
 * Shows the logged-in user's recommender and lets the user act on that person. It first asks the
 * server who the recommender is, then loads that user's profile and fills the views. If there is
 * no recommender or either request fails, an add-recommender panel is shown instead. The
 * recommender's uid, set only after the first request succeeds, is shared by every later action:
 * the two settings switches, the mute observer, messaging, recommending, adding or deleting the
 * friend, and opening their circle. A mute-list observer from the NIM friend service keeps the
 * message-notice switch in step with changes made elsewhere.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.Bean.DemoCache;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.Circle.Activity.UserCircleShareListActivity2;
import com.weltano.moment.Main.Connections.Activity.AddFriendSendVerifyActivity;
import com.weltano.moment.Main.Connections.Activity.AddRecommendActivity;
import com.weltano.moment.Main.Connections.Activity.RedEnvelopeInvitationActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Session.Util.SessionHelper;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles its own clicks through onClick, dispatching on view id.
 */
public class AddMyReferencesActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView mTvTitle;
    private LoadingDialog loadingDialog;
    private ScrollView mSvReInfoContainer;
    private LinearLayout mLayoutAddRecommender;
    private HeadImageView mImgHead;//头像
    private ImageView mImgSelfVerify;// 实名认证
    private ImageView mImgVip;//是否是vip
    private ImageView mImgUserSex;//性别
    private TextView mTvName;//姓名
    private TextView mTvMobile;//手机
    private TextView mTvWx;//微信号
    private TextView mTvAddress;//地址
    private TextView mTvSignature;//签名
    private TextView mTvIndustry1;
    private TextView mTvIndustry2;
    private TextView mTvIndustry3;
    private LinearLayout mLayoutIndustry;
    private SwitchButton mSwitchCloseCircle;//屏蔽圈子
    private SwitchButton mSwitchMsgNotice;//消息提醒
    private TextView mTvRecommendOthers;// 推荐好友
    private TextView mTvAddFriend;// 加为好友
    private TextView mTvDeleteFriend;//删除好友

    private LinearLayout mLayoutUserCircle;
    private LinearLayout mLayoutCloseCircle;
    private LinearLayout mLayoutMsgNotice;
    private LinearLayout layout;
    /**
     * uid is the recommender's account and stays null until GetRecommenderInfo succeeds; nickname
     * and image are filled by updateUserInfo and reused by the message, circle and big-avatar
     * actions.
     */
    private String uid,nickname,image;

    /**
     * These strings are stored as view tags on the two switches, so the shared listener can tell
     * which switch fired.
     */
    private final String KEY_MSG_NOTICE = "msg_notice";//消息提醒的key
    private final String KEY_CLOSE_CIRCLE = "close_circle";//屏蔽圈子的key
    /**
     * Holds the last known switch state per key; updateToggleView adds the message-notice entry,
     * and updateStateMap only changes keys already present.
     */
    private Map<String, Boolean> toggleStateMap = new HashMap<>();
    /**
     * Registered in onCreate and removed in onDestroy; it reacts only to mute changes for the
     * currently shown recommender.
     */
    Observer<MuteListChangedNotify> muteListChangedNotifyObserver = new Observer<MuteListChangedNotify>() {
        @Override
        public void onEvent(MuteListChangedNotify muteListChangedNotify) {
            // The switch means "notify me", so it is the inverse of the mute flag: muted true sets
            // the switch off.
            if (uid != null && uid.equals(muteListChangedNotify.getAccount())) {
                setToggleBtn(mSwitchMsgNotice, !muteListChangedNotify.isMute());
            }
        }
    };

    /**
     * Views must be bound before GetRecommenderInfo, because its callbacks write to them.
     * Listeners are attached after the request only starts, since the request is asynchronous.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_my_references);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
        GetRecommenderInfo();//获取推荐人信息
        initListener();
        registerObserver(true);//注册免打扰观察者
    }
    /**
     * Runs again each time the screen returns, for example after the add-friend or delete screens,
     * so the friend buttons and notice switch reflect the SDK's current state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateToggleView();
        // On the first resume uid is usually still null because the recommender request has not
        // returned, so the add-friend button shows until updateUserInfo sets it from the server's
        // isFriend flag.
        if (!TextUtils.isEmpty(uid) && NIMClient.getService(FriendService.class).isMyFriend(uid)) {//该用户是你的好友
            mTvDeleteFriend.setVisibility(View.VISIBLE);
            mTvAddFriend.setVisibility(View.GONE);
        }else{
            mTvDeleteFriend.setVisibility(View.GONE);
            mTvAddFriend.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Unregistering here pairs with the registration in onCreate so the observer does not outlive
     * the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObserver(false);//注销免打扰观察者
    }
    /**
     * Binds views only; no data is shown until the network callbacks make the info layout visible.
     */
    private void initViews(){
        loadingDialog=new LoadingDialog(this,"正在加载");
        layout= (LinearLayout) findViewById(R.id.information_layout);//整个布局

        mTvTitle= (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("我的推荐人");

        mSvReInfoContainer= (ScrollView) findViewById(R.id.references_info_container);
        mLayoutAddRecommender= (LinearLayout) findViewById(R.id.add_recommender);//添加推荐人
        mImgHead= (HeadImageView) findViewById(R.id.information_user_head);//头像
        mImgSelfVerify= (ImageView) findViewById(R.id.information_user_self_verify);//实名
        mImgVip= (ImageView) findViewById(R.id.information_user_vip);//vip
        mImgUserSex= (ImageView) findViewById(R.id.information_user_sex);//性别
        mTvName= (TextView) findViewById(R.id.information_user_name);//姓名
        mTvMobile= (TextView) findViewById(R.id.information_user_mobile);//联系方式
        mTvWx= (TextView) findViewById(R.id.information_user_wx);//微信号
        mTvAddress= (TextView) findViewById(R.id.information_user_address);//地址
        mTvSignature= (TextView) findViewById(R.id.information_user_sign);//签名
        mTvIndustry1= (TextView) findViewById(R.id.information_user_industry1);
        mTvIndustry2= (TextView) findViewById(R.id.information_user_industry2);
        mTvIndustry3= (TextView) findViewById(R.id.information_user_industry3);
        mLayoutIndustry= (LinearLayout) findViewById(R.id.information_user_industry_layout);
        mSwitchCloseCircle= (SwitchButton) findViewById(R.id.information_close_circle);
        mSwitchMsgNotice= (SwitchButton) findViewById(R.id.information_msg_notice);
        mTvRecommendOthers= (TextView) findViewById(R.id.information_recommend_user);//推荐好友
        mTvAddFriend= (TextView) findViewById(R.id.information_add_friend);//加为好友
        mTvDeleteFriend= (TextView) findViewById(R.id.information_delete_user);//删除好友

        mLayoutUserCircle= (LinearLayout) findViewById(R.id.information_user_circle_layout);//用户小圈子
        mLayoutCloseCircle= (LinearLayout) findViewById(R.id.information_close_circle_layout);//屏蔽小圈子
        mLayoutMsgNotice= (LinearLayout) findViewById(R.id.information_msg_notice_layout);//消息提示
    }

    /**
     * 获取推荐人信息
     */
    private void GetRecommenderInfo(){
        // The request is keyed by the logged-in user's id, not by uid, because uid is what this
        // call discovers.
        String myUid= UserMessage.getInstance().GetId();
        // Replaces the dialog made in initViews; getUserInfo later reuses this same field, so both
        // requests share one dialog.
        loadingDialog=new LoadingDialog(this,"正在加载");
        loadingDialog.show();
        VolleyResult v=new VolleyResult(AddMyReferencesActivity.this, Urls.Url+Urls.GetRecommenderInfo, Params.loadingRecommenderInfo(myUid), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result r= JSON.parseObject(result,Result.class);
                int code=r.getCode();
                // A 200 with empty data and the NOT_HAVE_RECOMMENDER code both mean "no
                // recommender" and lead to the same add-recommender panel.
                if(200==code){
                    if(TextUtils.isEmpty(r.getData())){
                        mLayoutAddRecommender.setVisibility(View.VISIBLE);
                        mSvReInfoContainer.setVisibility(View.GONE);
                    }else{
                        mLayoutAddRecommender.setVisibility(View.GONE);
                        mSvReInfoContainer.setVisibility(View.VISIBLE);
                        ChainBean chainBeanInfo=JSON.parseObject(r.getData(),ChainBean.class);
                        // Sets the uid that every later action depends on. Set it before
                        // updateToggleView and getUserInfo, since both read it.
                        uid=chainBeanInfo.getUid();//获取推荐人id
                        Log.i("-=-=-=-=--","获取uid"+uid);
                        // Now that uid is known, this refreshes the notice switch that onResume
                        // could not fill earlier.
                        updateToggleView();
                        getUserInfo();
                    }
                }else if(Constant.NOT_HAVE_RECOMMENDER==code){
                    loadingDialog.dismiss();
                    mLayoutAddRecommender.setVisibility(View.VISIBLE);
                    mSvReInfoContainer.setVisibility(View.GONE);
                }else{
                    loadingDialog.dismiss();
                    String msg = r.getMsg();
                    WarnMessage.ShowMessage(AddMyReferencesActivity.this, TextUtils.isEmpty(msg) ? "加载推荐人信息失败" : msg);
                    mLayoutAddRecommender.setVisibility(View.VISIBLE);
                    mSvReInfoContainer.setVisibility(View.GONE);
                }
            }
            // A transport failure is treated like "no recommender" for layout purposes, after
            // showing the error text.
            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(AddMyReferencesActivity.this, error_message);
                mLayoutAddRecommender.setVisibility(View.VISIBLE);
                mSvReInfoContainer.setVisibility(View.GONE);
            }
        });
        v.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * The tags set here are what the shared listener reads back with getTag; without them the key
     * cast yields null.
     */
    private void initListener() {
        mSwitchMsgNotice.setOnChangedListener(onChangedListener);
        mSwitchCloseCircle.setOnChangedListener(onChangedListener);
        mSwitchMsgNotice.setTag(KEY_MSG_NOTICE);
        mSwitchCloseCircle.setTag(KEY_CLOSE_CIRCLE);
    }

    /**
     * One listener serves both switches, told apart by their view tag.
     */
    private SwitchButton.OnChangedListener onChangedListener = new SwitchButton.OnChangedListener() {
        @Override
        public void OnChanged(View v, boolean checkState) {
            // Here v is the switch itself, so the tag is one of the two key constants.
            final String key = (String) v.getTag();
            // With no network the switch is put back to its previous state (the inverse of
            // checkState) and no request is sent.
            if (!NetworkUtil.isNetAvailable(AddMyReferencesActivity.this)) {
                Toast.makeText(AddMyReferencesActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                if (key.equals(KEY_MSG_NOTICE)) {
                    mSwitchMsgNotice.setCheck(!checkState);
                } else if (key.equals(KEY_CLOSE_CIRCLE)) {
                    mSwitchCloseCircle.setCheck(!checkState);
                }
                return;
            }
            // The map is updated optimistically before the request;
            // AddOrRemoveMsgNoticeOrCloseCircle rolls it back on failure.
            updateStateMap(checkState, key);

            //1=屏蔽圈子 2=消息提醒
            if(key.equals(KEY_MSG_NOTICE)){
                if(checkState==true){
                    AddOrRemoveMsgNoticeOrCloseCircle("2","0",checkState,key);
                }else if(checkState==false){
                    AddOrRemoveMsgNoticeOrCloseCircle("2","1",checkState,key);
                }
            }else if(key.equals(KEY_CLOSE_CIRCLE)){
                if(checkState==true){
                    AddOrRemoveMsgNoticeOrCloseCircle("1","1",checkState,key);
                }else if(checkState==false){
                    AddOrRemoveMsgNoticeOrCloseCircle("1","0",checkState,key);
                }
            }
        }
    };

    /**
     * 获取用户资料信息
     */
    private void getUserInfo(){
        // Reuses the dialog created in GetRecommenderInfo, which that method has just dismissed
        // before calling here.
        loadingDialog.show();
        // Looks up the profile by the recommender uid set just before this call.
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url+Urls.searchUserInfo2, Params.searchUserInfo2(uid), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result r = JSON.parseObject(result, Result.class);
                int code = r.getCode();
                if (200 == code) {
                    // An empty payload on success only shows a notice; the views keep their layout
                    // defaults.
                    if (TextUtils.isEmpty(r.getData())) {
                        WarnMessage.ShowMessage(AddMyReferencesActivity.this, "用户资料为空");
                    } else {
                        UserBean userBean = JSON.parseObject(r.getData(), UserBean.class);
                        updateUserInfo(userBean);
                    }
                }else {
                    String msg = r.getMsg();
                    if (TextUtils.isEmpty(msg)) {
                        WarnMessage.ShowMessage(AddMyReferencesActivity.this, "加载用户资料失败");
                    } else {
                        WarnMessage.ShowMessage(AddMyReferencesActivity.this, msg);
                    }
                }
           }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(AddMyReferencesActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 更新用户资料
     * @param userBean
     */
    private void updateUserInfo(UserBean userBean) {
        // Copies nickname and avatar into fields first, because the click handlers read them
        // later.
        if (userBean != null) {
            nickname = userBean.getNickname();
            image = userBean.getAvater();
            // The server's isBlock "1" turns the block-circle switch on, and any other value,
            // including null, turns it off.
            if ("1".equals(userBean.getIsBlock())) {//是否屏蔽圈子 1 屏蔽
                setToggleBtn(mSwitchCloseCircle, true);
            } else {
                setToggleBtn(mSwitchCloseCircle, false);
            }
            layout.setVisibility(View.VISIBLE);

            // The default avatar is used while loading, for an empty URL and on failure, and
            // images are cached in memory and on disk.
            DisplayImageOptions optionsHead = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))//图片在加载中显示的图片
                    .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))//图片加载地址为空时的图片
                    .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))//在图片加载失败时的时显示的图片
                    .build();
            ImageLoader.getInstance().displayImage(userBean.getAvater(), mImgHead, optionsHead);//头像
            if (TextUtils.isEmpty(userBean.getNickname())) {
                mTvName.setText("这个家伙没有留下名字");//姓名
            }else{
                mTvName.setText(userBean.getNickname());//姓名
            }
            if (TextUtils.isEmpty(userBean.getMobile())) {
                mTvMobile.setText("这个家伙没有留下联系方式");//手机
            } else {
                // Masks digits at indexes 3 to 6: "12345678901" becomes "123****8901".
                // StringBuilder.replace clamps an end past the length, so "12345" becomes
                // "123****". A value shorter than 3 characters throws and is shown unmasked, for
                // example "12".
                try {
                    StringBuilder stringBuilder = new StringBuilder(userBean.getMobile());
                    stringBuilder.replace(3, 7, "****");
                    mTvMobile.setText(stringBuilder.toString());
                }catch (Exception e){
                    mTvMobile.setText(userBean.getMobile());
                }
            }
            if (TextUtils.isEmpty(userBean.getAddressCn())) {
                mTvAddress.setText("这个家伙没有留下地址");
            } else {
                mTvAddress.setText(userBean.getAddressCn());//地址
            }
            // With no WeChat id the text view keeps its layout default, and the copy dialog in
            // onClick checks that same text before opening.
            if (!TextUtils.isEmpty(userBean.getWechat())) {
                mTvWx.setText(userBean.getWechat());//微信号
            }
            if (!TextUtils.isEmpty(userBean.getSex())) {
                // Both "女" and "0" select the girl icon. Any other non-empty value, and an empty
                // one, select the boy icon.
                if("女".equals(userBean.getSex()) || "0".equals(userBean.getSex())){//性别
                    mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_girl));
                }else{
                    mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_boy));
                }
            } else {
                mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_boy));////默认男
            }
            if (TextUtils.isEmpty(userBean.getAutograph())){
                mTvSignature.setText("这个家伙很懒，什么也没留下");//签名
            }else{
                mTvSignature.setText(userBean.getAutograph());
            }
            // The VIP badge shows only for exactly "1"; the empty check adds nothing beyond that
            // comparison.
            if(!TextUtils.isEmpty(userBean.getIsVip()) && "1".equals(userBean.getIsVip())){//会员 1：是
                mImgVip.setVisibility(View.VISIBLE);
            }else{
                mImgVip.setVisibility(View.GONE);
            }
            if("1".equals(userBean.getIsIdcardAuth())){//是否实名认证
                mImgSelfVerify.setVisibility(View.VISIBLE);
            }else{
                mImgSelfVerify.setVisibility(View.GONE);
            }
            // Up to three industry tags fill the three fixed slots in order. For example, two tags
            // show slots 1 and 2 and hide slot 3.
            JSONArray jsonArray=userBean.getTags();//行业标签
            if(jsonArray.size()==1){
                mLayoutIndustry.setVisibility(View.VISIBLE);
                mTvIndustry1.setVisibility(View.VISIBLE);
                mTvIndustry2.setVisibility(View.GONE);
                mTvIndustry3.setVisibility(View.GONE);
                mTvIndustry1.setText(jsonArray.getString(0));
            }else if(jsonArray.size()==2){
                mLayoutIndustry.setVisibility(View.VISIBLE);
                mTvIndustry1.setVisibility(View.VISIBLE);
                mTvIndustry2.setVisibility(View.VISIBLE);
                mTvIndustry3.setVisibility(View.GONE);
                mTvIndustry1.setText(jsonArray.getString(0));
                mTvIndustry2.setText(jsonArray.getString(1));
            }else if(jsonArray.size()==3){
                mLayoutIndustry.setVisibility(View.VISIBLE);
                mTvIndustry1.setVisibility(View.VISIBLE);
                mTvIndustry2.setVisibility(View.VISIBLE);
                mTvIndustry3.setVisibility(View.VISIBLE);
                mTvIndustry1.setText(jsonArray.getString(0));
                mTvIndustry2.setText(jsonArray.getString(1));
                mTvIndustry3.setText(jsonArray.getString(2));
            }else{
                // Zero tags, or four or more, hide the whole industry row rather than showing a
                // partial list.
                mTvIndustry1.setVisibility(View.GONE);
                mTvIndustry2.setVisibility(View.GONE);
                mTvIndustry3.setVisibility(View.GONE);
                mLayoutIndustry.setVisibility(View.GONE);
            }
            // Uses the server's friend flag here, while onResume later uses the NIM SDK's friend
            // list; whichever runs last sets the buttons.
            if("1".equals(userBean.getIsFriend())){//是否是好友
                mTvAddFriend.setVisibility(View.GONE);
                mTvDeleteFriend.setVisibility(View.VISIBLE);
            }else{
                mTvAddFriend.setVisibility(View.VISIBLE);
                mTvDeleteFriend.setVisibility(View.GONE);
            }
            // Relations "1" and "2" hide the recommend button; "3" and any other or missing value
            // show it.
            if("1".equals(userBean.getChainRelation())){//推荐关系
                mTvRecommendOthers.setVisibility(View.GONE);
            }else if("2".equals(userBean.getChainRelation())){
                mTvRecommendOthers.setVisibility(View.GONE);
            }else if("3".equals(userBean.getChainRelation())){
                mTvRecommendOthers.setVisibility(View.VISIBLE);
            }else{
                mTvRecommendOthers.setVisibility(View.VISIBLE);
            }
            // The three settings rows show only for a friend or for chain relation "1"; otherwise
            // the switches cannot be reached.
            if("1".equals(userBean.getIsFriend()) || "1".equals(userBean.getChainRelation())){
                mLayoutMsgNotice.setVisibility(View.VISIBLE);
                mLayoutCloseCircle.setVisibility(View.VISIBLE);
                mLayoutUserCircle.setVisibility(View.VISIBLE);
            }else{
                mLayoutMsgNotice.setVisibility(View.GONE);
                mLayoutCloseCircle.setVisibility(View.GONE);
                mLayoutUserCircle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 注册免打扰观察者
     * @param register
     */
    private void registerObserver(boolean register) {
        // The boolean selects register (true) or unregister (false) on the same observer instance,
        // so the same field must be passed both times.
        NIMClient.getService(FriendServiceObserve.class).observeMuteListChangedNotify(muteListChangedNotifyObserver, register);
    }

    /**
     * Sets the switch state directly, used both for server data and for rolling back after a
     * failed request.
     */
    private void setToggleBtn(SwitchButton btn, boolean checkState) {
        btn.setCheck(checkState);
    }
    /**
     * Only overwrites existing keys, so a key is recorded only after updateToggleView has added
     * it.
     */
    private void updateStateMap(boolean checkState, String key) {
        if (toggleStateMap.containsKey(key)) {
            toggleStateMap.put(key, checkState);
        }
    }

    private void updateToggleView() {
        // The notice switch is refreshed only when a uid is known and it is not the logged-in account.
        if (!TextUtils.isEmpty(uid) && DemoCache.getAccount() != null && !DemoCache.getAccount().equals(uid)) {
            // Reads the SDK's local notify flag for uid and records it in the map before updating
            // the switch.
            boolean needMessageNotify = NIMClient.getService(FriendService.class).isNeedMessageNotify(uid);
            toggleStateMap.put(KEY_MSG_NOTICE, needMessageNotify);
            setToggleBtn(mSwitchMsgNotice, needMessageNotify);
        }
    }

    /**
     * 消息提醒、屏蔽圈子接口
     */
    private void AddOrRemoveMsgNoticeOrCloseCircle(final String type,final String value,final boolean checkState,final String key){
        // Sends the recommender uid with type "1" (circle) or "2" (message notice) and value "1"
        // or "0", as chosen by the switch listener.
        VolleyResult v=new VolleyResult(this, Urls.Url+Urls.blackListOrMsgNotice2, Params.blackListOrMsgNotice(uid,type,value), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result r= JSON.parseObject(result,Result.class);
                int code=r.getCode();
                if(200==code){
                    // On success the message only depends on type and value. The switch already
                    // shows the new state, so it stays as is.
                    if("1"==type){
                        if("1"==value){
                            WarnMessage.ShowMessage(AddMyReferencesActivity.this,"屏蔽圈成功");
                        }else if("0"==value){
                            WarnMessage.ShowMessage(AddMyReferencesActivity.this,"设置查看圈成功");
                        }
                    }else if("2"==type){
                        if("1"==value){
                            WarnMessage.ShowMessage(AddMyReferencesActivity.this,"关闭消息提醒成功");
                        }else if("0"==value){
                            WarnMessage.ShowMessage(AddMyReferencesActivity.this,"打开消息提醒成功");
                        }
                    }
                }else{
                    if("1"==type){
                        if("1"==value){
                            WarnMessage.ShowMessage(AddMyReferencesActivity.this,"屏蔽圈失败");
                        }else if("0"==value){
                            WarnMessage.ShowMessage(AddMyReferencesActivity.this,"设置查看圈失败");
                        }
                        // A non-200 reply undoes the optimistic change: the map entry and the
                        // switch both go back to the inverse of checkState.
                        updateStateMap(!checkState, key);
                        mSwitchCloseCircle.setCheck(!checkState);
                    }else if("2"==type){
                        if("1"==value){
                            WarnMessage.ShowMessage(AddMyReferencesActivity.this,"关闭消息提醒失败");
                        }else if("0"==value){
                            WarnMessage.ShowMessage(AddMyReferencesActivity.this,"打开消息提醒失败");
                        }
                        updateStateMap(!checkState, key);
                        mSwitchMsgNotice.setCheck(!checkState);
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // A transport failure gets the same rollback as a server error, so switch and map
                // always return to the state before the toggle.
                if("1"==type){
                    if("1"==value){
                        WarnMessage.ShowMessage(AddMyReferencesActivity.this,"屏蔽圈失败");
                    }else if("0"==value){
                        WarnMessage.ShowMessage(AddMyReferencesActivity.this,"设置查看圈失败");
                    }
                    updateStateMap(!checkState, key);
                    mSwitchCloseCircle.setCheck(!checkState);
                }else if("2"==type){
                    if("1"==value){
                        WarnMessage.ShowMessage(AddMyReferencesActivity.this,"关闭消息提醒失败");
                    }else if("0"==value){
                        WarnMessage.ShowMessage(AddMyReferencesActivity.this,"打开消息提醒失败");
                    }
                    updateStateMap(!checkState, key);
                    mSwitchMsgNotice.setCheck(!checkState);
                }
            }
        });
        v.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 删除好友
     */
    private void onRemoveFriend() {
        // Checks the network before the confirm dialog, so the user is not asked to confirm a
        // request that cannot be sent.
        if (!NetworkUtil.isNetAvailable(AddMyReferencesActivity.this)) {
            Toast.makeText(AddMyReferencesActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Cancel does nothing; only OK sends the delete request, for the current uid.
        EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(AddMyReferencesActivity.this, getString(R.string.remove_friend),
                getString(R.string.remove_friend_tip), true, new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                    }

                    @Override
                    public void doOkAction() {
                        // A local dialog, separate from the activity's loadingDialog field, so the
                        // two requests do not share one.
                        final LoadingDialog loadingDialog=new LoadingDialog(AddMyReferencesActivity.this,"正在提交");
                        loadingDialog.show();
                        VolleyResult volleyResult = new VolleyResult(AddMyReferencesActivity.this, Urls.Url+Urls.deleteFriend, Params.deleteFriend(uid), new VolleyResultCallBack() {
                            @Override
                            public void Success(String result) {
                                loadingDialog.dismiss();
                                Result r=JSON.parseObject(result,Result.class);
                                if(200==r.getCode()){
                                    WarnMessage.ShowMessage(AddMyReferencesActivity.this,"删除好友成功");
                                    // The screen closes on both success and a server-side failure,
                                    // after showing the result.
                                    finish();
                                }else{
                                    WarnMessage.ShowMessage(AddMyReferencesActivity.this,"删除好友失败");
                                    finish();
                                }
                            }
                            @Override
                            public void Fail(String error_message) {
                                loadingDialog.dismiss();
                                // On a transport failure the activity also finishes; the warning
                                // is shown after finish has been requested.
                                finish();
                                WarnMessage.ShowMessage(AddMyReferencesActivity.this,error_message);
                            }
                        });
                        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
                    }
                });
        // Skips showing the dialog when the activity is already finishing, so no window is
        // attached to an activity that is going away.
        if (!AddMyReferencesActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Most actions pass uid on. Before the recommender request succeeds, that value is null.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.information_user_head:
                // The big-picture viewer opens only once updateUserInfo has stored an avatar URL,
                // with the same URL as both image sources.
                if (!TextUtils.isEmpty(image)) {//查看大头像
                    Intent2LookBigPic.toLookBigPic(this, mImgHead, 0, image, image);
                }
                break;
            case R.id.information_user_wx_layout:
                // Reads the id back from the text view, so the dialog opens only when
                // updateUserInfo wrote a WeChat id or the layout default is non-empty.
                if (!TextUtils.isEmpty(mTvWx.getText().toString().trim())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("是否复制微信号：" + mTvWx.getText().toString().trim());
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Copies the trimmed text shown, not the raw server value, to the
                            // clipboard.
                            ClipboardManager c = (ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
                            c.setText(mTvWx.getText().toString().trim());
                            WarnMessage.ShowMessage(AddMyReferencesActivity.this, "已复制到粘贴板");
                        }
                    });
                    builder.create();
                    builder.show();
                }
                break;
            case R.id.add_recommender://添加推荐人
                Intent intent=new Intent(this, AddRecommendActivity.class);
                startActivity(intent);
               break;
            case R.id.information_send_message:
                // Opens a one-to-one chat with the recommender, using the nickname stored by
                // updateUserInfo.
                SessionHelper.startP2PSession(this,uid,nickname);
                break;
            case R.id.information_recommend_user://推荐好友给朋友
                Intent recommendIntent=new Intent(this,RedEnvelopeInvitationActivity.class);
                // Passes the recommender under the extra key "accid", which
                // AddFriendSendVerifyActivity below also uses.
                recommendIntent.putExtra("accid",uid);
                startActivity(recommendIntent);
                break;
            case R.id.information_delete_user:
                onRemoveFriend();//删除好友
                break;
            case R.id.information_user_circle_layout://小圈子
                Intent IntentCircle=new Intent(this,UserCircleShareListActivity2.class);
                // The circle screen gets the uid under "id" rather than "accid", together with the
                // nickname.
                IntentCircle.putExtra("id",uid);
                IntentCircle.putExtra("nickname",nickname);
                startActivity(IntentCircle);
                break;
            case R.id.information_add_friend:
                Intent addFriendIntent=new Intent(this,AddFriendSendVerifyActivity.class);
                addFriendIntent.putExtra("accid",uid);
                startActivity(addFriendIntent);
                break;
        }
    }
}
