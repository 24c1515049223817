/*
 * Shows another user's profile, identified by the "accid" intent extra, and lets the viewer
 * message, add, recommend or delete that user and flip two per-user switches. onCreate reads the
 * id, binds the views, wires the two switches and posts a profile request; its JSON reply is
 * parsed into a UserBean and painted by updateUserInfo. onResume then refreshes the friend buttons
 * and the message-notice switch from the NIM SDK's local state. A switch change goes through
 * onChangedListener to a server call that puts the switch back if the call fails, while a NIM
 * mute-list observer keeps the notice switch in step with changes made elsewhere. The uid field
 * feeds every request and every screen opened from here.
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
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 朋友、人脉信息页面
 */

public class OnesInformationActivity3 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in initViews and shown only around the profile request; the delete flow makes its
     * own local dialog instead of reusing this one.
     */
    private LoadingDialog loadingDialog;
    /**
     * Account id of the viewed user, read from the "accid" extra; it is sent with every request
     * and extra. If it is null or empty, onResume shows the add button rather than the delete
     * button.
     */
    private String uid;
    /**
     * Filled from the profile reply and passed to the chat and circle screens; it stays null until
     * that reply arrives.
     */
    private String nickname;
    /**
     * A null or empty value keeps a tap on the avatar from opening the picture viewer.
     */
    private String image;//用户头像，用于查看大图

    private CircleImageView mImgHead;
    private ImageView mImgSelfVerify;//实名认证
    private ImageView mImgVip;
    private ImageView mImgRedDiamond;
    private ImageView mImgUserSex;
    private TextView mTvName;
    private TextView mTvMobile;//电话号码
    private TextView mTvWx;//微信
    private LinearLayout mLayoutAddress;//地址
    private TextView mTvAddress;
    private LinearLayout mLayoutSignature;//个性签名
    private TextView mTvSignature;//签名内容
    private LinearLayout mLayoutIndustry;
    private TextView mTvIndustry1;
    private TextView mTvIndustry2;
    private TextView mTvIndustry3;
    /**
     * Checked means this user's circle is blocked; its initial state comes from isBlock in the
     * profile reply.
     */
    private SwitchButton mSwitchCloseCircle;
    /**
     * Checked means message notifications from this user are on, which is the inverse of the SDK
     * mute flag.
     */
    private SwitchButton mSwitchMsgNotice;
    private TextView mTvRecommendOthers;//推荐他人
    private TextView mTvAddFriend;//添加朋友
    private TextView mTvDeleteFriend;//删除朋友
    private TextView mTvTitle;
    /**
     * Made visible only once a non-null profile has been parsed.
     */
    private LinearLayout layout;

    /**
     * Shown, together with the two switch rows, only for a friend or for chain relation "1".
     */
    private LinearLayout mLayoutUserCircle;//他的圈链
    private LinearLayout mLayoutCloseCircle;
    private LinearLayout mLayoutMsgNotice;

    /**
     * The order matters: initData sets uid before the request uses it, initViews creates the
     * loading dialog and switches that initListener and getUserInfo need, and the observer
     * registered last is removed again in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ones_information3);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initData();
        initViews();
        initListener();
        getUserInfo();
        registerObserver(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a mute change made on another screen is
        // picked up from the SDK.
        updateToggleView();
        // Checks the SDK's local friend list, so the buttons reflect an add or a delete done
        // elsewhere. updateUserInfo sets the same two buttons from the server's isFriend, and
        // whichever runs last decides.
        if (!TextUtils.isEmpty(uid) && NIMClient.getService(FriendService.class).isMyFriend(uid)){
            mTvDeleteFriend.setVisibility(View.VISIBLE);
            mTvAddFriend.setVisibility(View.GONE);
        }else {
            mTvDeleteFriend.setVisibility(View.GONE);
            mTvAddFriend.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the mute observer added in onCreate, so it stops updating this activity's switch
        // once the activity is destroyed.
        registerObserver(false);
    }

    private void initViews() {
        // Must exist before getUserInfo runs, because that method shows this dialog straight away.
        loadingDialog = new LoadingDialog(OnesInformationActivity3.this,"正在加载");
        layout = (LinearLayout) findViewById(R.id.information_layout);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("个人资料");

        mImgHead = (CircleImageView) findViewById(R.id.information_user_head);
        mImgSelfVerify = (ImageView) findViewById(R.id.information_user_self_verify);
        mImgVip = (ImageView) findViewById(R.id.information_user_vip);
        mImgRedDiamond = (ImageView) findViewById(R.id.information_user_red_diamond);
        mImgUserSex = (ImageView) findViewById(R.id.information_user_sex);
        mTvName = (TextView) findViewById(R.id.information_user_name);
        mTvMobile = (TextView) findViewById(R.id.information_user_mobile);
        mTvWx = (TextView) findViewById(R.id.information_user_wx);
        mTvAddress = (TextView) findViewById(R.id.information_user_address);
        mTvSignature = (TextView) findViewById(R.id.information_user_sign);
        mTvIndustry1 = (TextView) findViewById(R.id.information_user_industry1);
        mTvIndustry2 = (TextView) findViewById(R.id.information_user_industry2);
        mTvIndustry3 = (TextView) findViewById(R.id.information_user_industry3);
        mLayoutIndustry = (LinearLayout) findViewById(R.id.information_user_industry_layout);
        mSwitchCloseCircle = (SwitchButton) findViewById(R.id.information_close_circle);
        mSwitchMsgNotice = (SwitchButton) findViewById(R.id.information_msg_notice);
        mTvRecommendOthers = (TextView) findViewById(R.id.information_recommend_user);
        mTvAddFriend = (TextView) findViewById(R.id.information_add_friend);
        mTvDeleteFriend = (TextView) findViewById(R.id.information_delete_user);

        mLayoutUserCircle = (LinearLayout) findViewById(R.id.information_user_circle_layout);
        mLayoutCloseCircle = (LinearLayout) findViewById(R.id.information_close_circle_layout);
        mLayoutMsgNotice = (LinearLayout) findViewById(R.id.information_msg_notice_layout);
    }

    private void initData() {
        uid = getIntent().getStringExtra("accid");
    }

    private void initListener() {
        mSwitchMsgNotice.setOnChangedListener(onChangedListener);
        mSwitchCloseCircle.setOnChangedListener(onChangedListener);
        // OnChanged casts the tag to a String and calls equals on it, so an untagged switch would
        // throw there. The tag is also the key used in toggleStateMap.
        mSwitchMsgNotice.setTag(KEY_MSG_NOTICE);// 必须设置tag
        mSwitchCloseCircle.setTag(KEY_CLOSE_CIRCLE);// 必须设置tag
    }

    /**
     * Posts the viewed uid to the profile endpoint. Both callbacks dismiss the loading dialog
     * before doing anything else, so it never stays on screen after a reply or a failure.
     */
    private void getUserInfo() {
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.searchUserInfo2, Params.searchUserInfo2(uid), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                // The reply is parsed twice: first into a Result envelope, then, for code 200 with
                // a non-empty data string, into a UserBean. Any other code shows the server's
                // message, or a generic text when that message is empty.
                Result response = JSON.parseObject(result, Result.class);
                int code = response.getCode();
                if (200 == code) {
                    if (!TextUtils.isEmpty(response.getData())){
                        UserBean user = JSON.parseObject(response.getData(),UserBean.class);
                        updateUserInfo(user);
                    }else {
                        WarnMessage.ShowMessage(OnesInformationActivity3.this, "用户资料为空");
                    }
                }else {
                    String message = response.getMsg();
                    if (TextUtils.isEmpty(message))
                        WarnMessage.ShowMessage(OnesInformationActivity3.this,"加载用户资料失败");
                    else WarnMessage.ShowMessage(OnesInformationActivity3.this,message);
                }
            }
            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(OnesInformationActivity3.this, error_message);
            }
        });
        // Starts the request; the outcome arrives in one of the two callbacks above.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Paints every profile field from the reply. A null user changes nothing, and the content
     * layout then stays hidden.
     */
    private void updateUserInfo(UserBean user) {
        if (user!=null){
            nickname = user.getNickname();
            image = user.getAvater();
            // Only isBlock "1" checks the close-circle switch; any other value, including null,
            // unchecks it.
            if ("1".equals(user.getIsBlock())){
                setToggleBtn(mSwitchCloseCircle, true);
            }else {
                setToggleBtn(mSwitchCloseCircle, false);
            }

            layout.setVisibility(View.VISIBLE);
            // The same default avatar is used while loading, for an empty URL and on failure; the
            // image is cached both in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                    .build();
            ImageLoader.getInstance().displayImage(user.getAvater(),mImgHead,options);
            if (TextUtils.isEmpty(user.getNickname()))
                mTvName.setText("这个家伙没有留下名字");
            else {
                mTvName.setText(user.getNickname());
                // The title is personalised only when a nickname exists; otherwise it keeps the
                // text set in initViews.
                mTvTitle.setText(user.getNickname() + "的个人资料");
            }
            if (TextUtils.isEmpty(user.getMobile()))
                mTvMobile.setText("这个家伙没有留下联系方式");
            else {
                // Masks characters 3 to 6. For example, "13812345678" becomes "138****5678".
                // StringBuilder.replace clamps an end past the length, so "12345" becomes
                // "123****". A number shorter than three characters makes replace throw, and the
                // catch then shows it unmasked.
                try {
                    StringBuilder sb = new StringBuilder(user.getMobile());
                    sb.replace(3, 7, "****");
                    mTvMobile.setText(sb.toString());
                }catch (Exception e){
                    mTvMobile.setText(user.getMobile());
                }
            }
            if (TextUtils.isEmpty(user.getAddressCn()))
                mTvAddress.setText("这个家伙没有留下地址");
            else mTvAddress.setText(user.getAddressCn());
            // An empty WeChat id leaves the text as the layout set it, and the copy dialog in
            // onClick then does nothing.
            if (!TextUtils.isEmpty(user.getWechat())){
                mTvWx.setText(user.getWechat());
            }
            // "女" or "0" selects the girl icon; every other value, including null, selects the boy
            // icon.
            if ("女".equals(user.getSex()) || "0".equals(user.getSex())) {
                mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_girl));
            } else {
                mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_boy));
            }
            if (TextUtils.isEmpty(user.getAutograph()))
                mTvSignature.setText("这个家伙很懒，什么也没留下");
            else mTvSignature.setText(user.getAutograph());
            // Each badge is shown only for the exact value "1"; null, empty or any other value
            // hides it.
            if (!TextUtils.isEmpty(user.getIsVip()) && "1".equals(user.getIsVip())){
                mImgVip.setVisibility(View.VISIBLE);
            }else {
                mImgVip.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getIsDiamond()) && "1".equals(user.getIsDiamond())){
                mImgRedDiamond.setVisibility(View.VISIBLE);
            }else {
                mImgRedDiamond.setVisibility(View.GONE);
            }
            if ("1".equals(user.getIsIdcardAuth())){
                mImgSelfVerify.setVisibility(View.VISIBLE);
            }else {
                mImgSelfVerify.setVisibility(View.GONE);
            }
            // Up to three tags fill the three labels in order, and unused labels are hidden. For
            // example, two tags fill labels one and two and hide the third.
            JSONArray array = user.getTags();
            if (array != null){
                if (array.size()==1){
                    mLayoutIndustry.setVisibility(View.VISIBLE);
                    mTvIndustry1.setVisibility(View.VISIBLE);
                    mTvIndustry2.setVisibility(View.GONE);
                    mTvIndustry3.setVisibility(View.GONE);
                    mTvIndustry1.setText(array.getString(0));
                }else if (array.size()==2){
                    mLayoutIndustry.setVisibility(View.VISIBLE);
                    mTvIndustry1.setVisibility(View.VISIBLE);
                    mTvIndustry2.setVisibility(View.VISIBLE);
                    mTvIndustry3.setVisibility(View.GONE);
                    mTvIndustry1.setText(array.getString(0));
                    mTvIndustry2.setText(array.getString(1));
                }else if (array.size()==3){
                    mLayoutIndustry.setVisibility(View.VISIBLE);
                    mTvIndustry1.setVisibility(View.VISIBLE);
                    mTvIndustry2.setVisibility(View.VISIBLE);
                    mTvIndustry3.setVisibility(View.VISIBLE);
                    mTvIndustry1.setText(array.getString(0));
                    mTvIndustry2.setText(array.getString(1));
                    mTvIndustry3.setText(array.getString(2));
                }else {
                    // Zero tags, or more than three, hide the whole row. A null array skips this
                    // block and leaves the row as it was.
                    mTvIndustry1.setVisibility(View.GONE);
                    mTvIndustry2.setVisibility(View.GONE);
                    mTvIndustry3.setVisibility(View.GONE);
                    mLayoutIndustry.setVisibility(View.GONE);
                }
            }
            // The server's isFriend decides which of the add and delete buttons is visible; this
            // can override what onResume set from the SDK.
            if ("1".equals(user.getIsFriend())){
                mTvAddFriend.setVisibility(View.GONE);
                mTvDeleteFriend.setVisibility(View.VISIBLE);
            }else {
                mTvAddFriend.setVisibility(View.VISIBLE);
                mTvDeleteFriend.setVisibility(View.GONE);
            }
            // Recommending is offered only to strangers: relation "1" or "2" hides the button,
            // while "3", null or any other value shows it.
            if ("1".equals(user.getChainRelation())){//好友
                mTvRecommendOthers.setVisibility(View.GONE);
            }else if ("2".equals(user.getChainRelation())){//人脉
                mTvRecommendOthers.setVisibility(View.GONE);
            }else if ("3".equals(user.getChainRelation())){//陌生人（不认识）
                mTvRecommendOthers.setVisibility(View.VISIBLE);
            }else {//陌生人（可能认识）
                mTvRecommendOthers.setVisibility(View.VISIBLE);
            }
            // The circle link and both switch rows are shown when isFriend is "1" or the chain
            // relation is "1"; everyone else sees none of the three.
            if ("1".equals(user.getIsFriend()) || "1".equals(user.getChainRelation())){//好友/人脉
                mLayoutMsgNotice.setVisibility(View.VISIBLE);
                mLayoutCloseCircle.setVisibility(View.VISIBLE);
                mLayoutUserCircle.setVisibility(View.VISIBLE);
            }else {
                mLayoutMsgNotice.setVisibility(View.GONE);
                mLayoutCloseCircle.setVisibility(View.GONE);
                mLayoutUserCircle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches by view id; ids without a case are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.information_user_head://用户头像
                // Passes the same URL as both image arguments, with index 0, to the picture
                // viewer.
                if(!TextUtils.isEmpty(image))
                    Intent2LookBigPic.toLookBigPic(OnesInformationActivity3.this, mImgHead, 0, image, image);
                break;
            case R.id.information_user_wx_layout://用户微信
                // Reads the trimmed text on screen rather than a stored value, so whatever
                // updateUserInfo wrote there is what gets copied.
                if (!TextUtils.isEmpty(mTvWx.getText().toString().trim())){
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                    builder2.setTitle("温馨提示");
                    builder2.setMessage("是否复制微信号："+mTvWx.getText().toString().trim());
                    builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder2.setPositiveButton("复制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the android.text.ClipboardManager type, whose setText stores
                            // the id as plain text.
                            ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            copy.setText(mTvWx.getText().toString().trim());
                            WarnMessage.ShowMessage(OnesInformationActivity3.this,"已复制到粘贴板");
                        }
                    });
                    builder2.create();
                    builder2.show();
                }
                break;
            case R.id.information_send_message://发消息
                // The nickname may still be null if the profile reply has not arrived yet.
                SessionHelper.startP2PSession(OnesInformationActivity3.this, uid, nickname);
                break;
            case R.id.information_recommend_user://推荐人脉
                // Opens the recommendation screen with the viewed uid under the same "accid" key
                // this screen reads.
                Intent intent1 = new Intent(OnesInformationActivity3.this,RedEnvelopeInvitationActivity.class);
                intent1.putExtra("accid",uid);
                startActivity(intent1);
                break;
            case R.id.information_delete_user://删除朋友
                onRemoveFriend();
                break;
            case R.id.information_user_circle_layout://他的圈链
                // The circle screen receives the uid under "id" rather than "accid".
                Intent i = new Intent(OnesInformationActivity3.this, UserCircleShareListActivity2.class);
                i.putExtra("id",uid);
                i.putExtra("nickname",nickname);
                startActivity(i);
                break;
            case R.id.information_add_friend:
                // Opens the verification-request screen for the viewed uid; the friend buttons
                // refresh in onResume when the user comes back.
                Intent intent = new Intent(OnesInformationActivity3.this, AddFriendSendVerifyActivity.class);
                intent.putExtra("accid",uid);
                startActivity(intent);
                break;
        }
    }

    // 操作项目
    private static final String KEY_MSG_NOTICE = "msg_notice";//消息免打扰
    /**
     * Both keys serve as the switch tags and as the keys of toggleStateMap; OnChanged tells the
     * two switches apart only by these strings.
     */
    private static final String KEY_CLOSE_CIRCLE = "close_circle";//拉黑

    /**
     * Last known state for each switch key. Only updateToggleView inserts entries, and only for
     * KEY_MSG_NOTICE, so updateStateMap leaves the map unchanged for KEY_CLOSE_CIRCLE.
     */
    private Map<String, Boolean> toggleStateMap = new HashMap<String, Boolean>();

    private void setToggleBtn(SwitchButton btn, boolean isChecked) {
        btn.setCheck(isChecked);
    }

    private void updateStateMap(boolean checkState, String key) {
        // Writes only keys already present and never adds a new entry. A rollback passes the
        // opposite of the attempted state to restore the earlier value.
        if (toggleStateMap.containsKey(key)) {
            toggleStateMap.put(key, checkState);
        }
    }
    // 监听
    Observer<MuteListChangedNotify> muteListChangedNotifyObserver = new Observer<MuteListChangedNotify>() {
        @Override
        public void onEvent(MuteListChangedNotify notify) {
            // Events arrive for any account whose mute state changes, so only those for the viewed
            // uid are applied. A muted account shows the notice switch unchecked.
            if (TextUtils.equals(uid, notify.getAccount())) {
                setToggleBtn(mSwitchMsgNotice, !notify.isMute());
            }
        }
    };
    // 点击事件
    private SwitchButton.OnChangedListener onChangedListener = new SwitchButton.OnChangedListener() {
        @Override
        public void OnChanged(View v, boolean checkState) {
            // When offline, the switch is flipped back and no request is sent. When online, the
            // switch state maps to a type and a flag: notice on sends ("2","0"), notice off sends
            // ("2","1"), block sends ("1","1") and unblock sends ("1","0").
            String key = (String) v.getTag();
            if (!NetworkUtil.isNetAvailable(OnesInformationActivity3.this)) {
                Toast.makeText(OnesInformationActivity3.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                if (key.equals(KEY_MSG_NOTICE)) {
                    mSwitchMsgNotice.setCheck(!checkState);
                } else if (key.equals(KEY_CLOSE_CIRCLE)) {
                    mSwitchCloseCircle.setCheck(!checkState);
                }
            } else {
                // The map is updated before the server answers; the request callbacks write the
                // opposite value back if the call fails.
                updateStateMap(checkState, key);
                if (key.equals(KEY_MSG_NOTICE)) {
                    if (checkState){//打开消息提示
                        AddOrRemoveMsgNoticeOrCloseCircle("2","0",checkState,key);
                    }else {//关闭消息提示
                        AddOrRemoveMsgNoticeOrCloseCircle("2","1",checkState,key);
                    }
                } else if (key.equals(KEY_CLOSE_CIRCLE)) {
                    if (checkState){//拉黑
                        AddOrRemoveMsgNoticeOrCloseCircle("1","1",checkState,key);
                    }else {//取消拉黑
                        AddOrRemoveMsgNoticeOrCloseCircle("1","0",checkState,key);
                    }
                }
            }
        }
    };

    private void registerObserver(boolean register) {
        // The same call registers with true and unregisters with false, so onCreate and onDestroy
        // share it.
        NIMClient.getService(FriendServiceObserve.class).observeMuteListChangedNotify(muteListChangedNotifyObserver, register);
    }

    private void updateToggleView() {
        // Skipped when the own account is unknown or the page shows the user's own profile.
        // Otherwise it reads the SDK's local notify setting, stores it as the map entry that later
        // updates rely on, and sets the switch.
        if (null != DemoCache.getAccount() && !DemoCache.getAccount().equals(uid)) {
            boolean MsgNotice = NIMClient.getService(FriendService.class).isNeedMessageNotify(uid);
            toggleStateMap.put(KEY_MSG_NOTICE, MsgNotice);
            setToggleBtn(mSwitchMsgNotice, MsgNotice);
        }
    }

    /**
     * @param blockOrMessage 类型1为拉黑圈子，2为消息提醒
     * @param isOrNo 0为取消拉黑/打开消息提醒，1为拉黑/关闭消息提醒
     * @param checkState 状态
     * @param key 键
     */
    private void AddOrRemoveMsgNoticeOrCloseCircle(final String blockOrMessage, final String isOrNo, final boolean checkState, final String key){
        // A code-200 reply only shows a success toast, because the switch already shows the new
        // state. Any other code shows a failure toast and resets the switch and the map to the
        // opposite of checkState. For example, unchecking the notice switch sends ("2","1"); if
        // the server answers 500, the close-notice failure text appears and the switch is checked
        // again.
        VolleyResult volleyResult = new VolleyResult(this,Urls.Url+ Urls.blackListOrMsgNotice2, Params.blackListOrMsgNotice(uid, blockOrMessage, isOrNo), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result,Result.class);
                int code = response.getCode();
                if (200 == code){
                    if ("1" == blockOrMessage){
                        if ("1" == isOrNo){
                            WarnMessage.ShowMessage(OnesInformationActivity3.this,"屏蔽圈成功");
                        }else if ("0" == isOrNo){
                            WarnMessage.ShowMessage(OnesInformationActivity3.this,"设置查看圈成功");
                        }
                    }else if ("2" == blockOrMessage){
                        if ("1" == isOrNo){
                            WarnMessage.ShowMessage(OnesInformationActivity3.this,"关闭消息提醒成功");
                        }else if ("0" == isOrNo){
                            WarnMessage.ShowMessage(OnesInformationActivity3.this,"打开消息提醒成功");
                        }
                    }
                }else {
                    if ("1" == blockOrMessage){
                        if ("1" == isOrNo){
                            WarnMessage.ShowMessage(OnesInformationActivity3.this,"屏蔽圈失败");
                        }else if ("0" == isOrNo){
                            WarnMessage.ShowMessage(OnesInformationActivity3.this,"设置查看圈失败");
                        }
                        updateStateMap(!checkState, key);
                        mSwitchCloseCircle.setCheck(!checkState);
                    }else if ("2" == blockOrMessage){
                        if ("1" == isOrNo){
                            WarnMessage.ShowMessage(OnesInformationActivity3.this,"关闭消息提醒失败");
                        }else if ("0" == isOrNo){
                            WarnMessage.ShowMessage(OnesInformationActivity3.this,"打开消息提醒失败");
                        }
                        updateStateMap(!checkState, key);
                        mSwitchMsgNotice.setCheck(!checkState);
                    }
                }
            }
            @Override
            public void Fail(String error_message) {
                // Applies the same rollback as the non-200 branch, here when the request itself
                // fails.
                if ("1" == blockOrMessage){
                    if ("1" == isOrNo){
                        WarnMessage.ShowMessage(OnesInformationActivity3.this,"屏蔽圈失败");
                    }else if ("0" == isOrNo){
                        WarnMessage.ShowMessage(OnesInformationActivity3.this,"设置查看圈失败");
                    }
                    updateStateMap(!checkState, key);
                    mSwitchCloseCircle.setCheck(!checkState);
                }else if ("2" == blockOrMessage){
                    if ("1" == isOrNo){
                        WarnMessage.ShowMessage(OnesInformationActivity3.this,"关闭消息提醒失败");
                    }else if ("0" == isOrNo){
                        WarnMessage.ShowMessage(OnesInformationActivity3.this,"打开消息提醒失败");
                    }
                    updateStateMap(!checkState, key);
                    mSwitchMsgNotice.setCheck(!checkState);
                }
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    // 删除好友
    private void onRemoveFriend() {
        // Checks connectivity before asking, so the confirmation dialog never opens while offline.
        if (!NetworkUtil.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(this, getString(R.string.remove_friend),
                getString(R.string.remove_friend_tip), true, new EasyAlertDialogHelper.OnDialogActionListener() {

                    @Override
                    public void doCancelAction() {
                    }

                    @Override
                    public void doOkAction() {
                        // The activity finishes after every outcome: success, a non-200 code or a
                        // failed request. Only the toast text tells these cases apart.
                        final LoadingDialog loadingDialog = new LoadingDialog(OnesInformationActivity3.this,"正在提交");
                        loadingDialog.show();
                        VolleyResult volleyResult = new VolleyResult(OnesInformationActivity3.this, Urls.Url + Urls.deleteFriend, Params.deleteFriend(uid), new VolleyResultCallBack() {
                            @Override
                            public void Success(String result) {
                                loadingDialog.dismiss();
                                Result response = JSON.parseObject(result, Result.class);
                                int code = response.getCode();
                                if (200 == code) {
                                    WarnMessage.ShowMessage(OnesInformationActivity3.this, "删除好友成功");
                                    finish();
                                } else {
                                    WarnMessage.ShowMessage(OnesInformationActivity3.this, "删除好友失败");
                                    finish();
                                }
                            }
                            @Override
                            public void Fail(String error_message) {
                                loadingDialog.dismiss();
                                finish();
                                WarnMessage.ShowMessage(OnesInformationActivity3.this, error_message);
                            }
                        });
                        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
                    }
                }
        );

        // The dialog is not shown if the activity is already finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
