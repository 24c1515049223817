/*
 * Drives the chat settings screen for one peer account, whose id and session type arrive in the
 * launching Intent. Three SwitchButtons share one change listener that identifies each toggle by
 * its view tag, records the new state in toggleStateMap and posts the change to the server through
 * VolleyResult; when the request fails or the server answers with a code other than 200, the
 * switch and the cached state are set back to the opposite value. The follow switch is filled from
 * a server query started in onCreate, while the blacklist and message-notice switches are read
 * from the NIM FriendService on every resume. A mute-list observer, registered in onCreate and
 * removed in onDestroy, keeps the notice switch in step with mute changes for this account.
 */
package com.weltano.moment.Session.Custom.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also handles clicks for back, message history, message search and clearing the chat history, all
 * keyed on view ids.
 */
public class CustomMessageInfoActivity extends BaseActivity  implements View.OnClickListener{

    private TextView mTvTitle;
    private String sessionId; // 聊天对象帐号
    private SessionTypeEnum sessionTypeEnum;

    private LinearLayout mLayoutFollow;
    private LinearLayout mLayoutMsgNotice;
    private LinearLayout mLayoutBlackList;
    private SwitchButton mSwitchFollow;
    private SwitchButton mSwitchMsgNotice;
    private SwitchButton mSwitchBlackList;

    /**
     * These keys are set as the switches' tags and are also the keys of toggleStateMap, so the
     * listener can find both the switch and its cached state from the view alone.
     */
    private final String KEY_FOLLOW_OTHERS = "follow_others";
    private final String KEY_MSG_NOTICE = "msg_notice";
    private final String KEY_BLACK_LIST = "black_list";
    /**
     * Holds only the keys put in by updateToggleView and onResume; updateStateMap refuses to add
     * new keys, so a key is written only after that first put.
     */
    private Map<String, Boolean> toggleStateMap = new HashMap<>(); // 缓存开关状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        // initViews must run first because initUserFollowStatus and updateToggleView write to the
        // switches it looks up.
        initViews();;
        // sessionId has to be read from the Intent before the follow query below, which sends it
        // as a request parameter.
        initData();
        initUserFollowStatus(); // 正在关注
        // Paired with registerObserver(false) in onDestroy so the same observer instance is added
        // and then removed.
        registerObserver(true); // 免打扰监听
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads blacklist and notify state from the SDK each time the screen comes back, so
        // changes made elsewhere show up here.
        updateToggleView();
        // Only the cached follow entry is reset; the follow switch itself keeps whatever the
        // server query set.
        toggleStateMap.put(KEY_FOLLOW_OTHERS, false);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no mute event reaches this activity's views after
        // teardown starts.
        registerObserver(false);
        super.onDestroy();
    }

    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("聊天设置");

        /*关注、消息提醒、黑名单*/
        mLayoutFollow = (LinearLayout) findViewById(R.id.follow_others_layout);
        mLayoutMsgNotice = (LinearLayout) findViewById(R.id.msg_notice_layout);
        mLayoutBlackList = (LinearLayout) findViewById(R.id.black_list_layout);
        mSwitchFollow = (SwitchButton) findViewById(R.id.follow_others_switch);
        mSwitchMsgNotice = (SwitchButton) findViewById(R.id.msg_notice_switch);
        mSwitchBlackList = (SwitchButton) findViewById(R.id.black_list_switch);

        // One shared listener serves all three switches; it tells them apart by the tag set just
        // below.
        mSwitchFollow.setOnChangedListener(onChangedListener);
        mSwitchMsgNotice.setOnChangedListener(onChangedListener);
        mSwitchBlackList.setOnChangedListener(onChangedListener);

        mSwitchFollow.setTag(KEY_FOLLOW_OTHERS);
        mSwitchMsgNotice.setTag(KEY_MSG_NOTICE);
        mSwitchBlackList.setTag(KEY_BLACK_LIST);

    }

    private void initData(){
        // Both extras feed every server request and the history, search and clear actions, so a
        // missing "accid" leaves sessionId null for all of them.
        sessionId = getIntent().getStringExtra("accid");
        sessionTypeEnum = (SessionTypeEnum) getIntent().getSerializableExtra("sessionType");
    }

    /**
     * 接口获取正在关注的更新值
     */
    private void initUserFollowStatus(){
         // Asks the server whether the current user follows sessionId. Only a 200 code with a
         // "status" of "1" in the data turns the switch on; empty data, any other status, a
         // missing or malformed field, a non-200 code and a network failure all leave it off.
         VolleyResult vr = new VolleyResult(CustomMessageInfoActivity.this, Urls.Url + Urls.getFollowStatus, Params.searchUserInfo(sessionId), new VolleyResultCallBack() {

            @Override
            public void Success(String result) {
                Result r = JSON.parseObject(result, Result.class);
                int code = r.getCode();
                if(200 == code){

                    try {
                        if(TextUtils.isEmpty(r.getData())){
                            setToggleBtn(mSwitchFollow, false);
                            return;
                        }
                        JSONObject obj = new JSONObject(r.getData());
                        // getString throws JSONException when "status" is absent, which lands in
                        // the catch below and switches follow off.
                        String followStatus = obj.getString("status"); // 1关注
                        if("1".equals(followStatus)){
                            setToggleBtn(mSwitchFollow, true);
                        }else {
                            setToggleBtn(mSwitchFollow, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setToggleBtn(mSwitchFollow, false);
                    }
                }else {
                    setToggleBtn(mSwitchFollow, false);
                }
            }

            @Override
            public void Fail(String error_message) {

                 // The error text is shown to the user before the switch is forced off.
                 WarnMessage.ShowMessage(CustomMessageInfoActivity.this, error_message);
                 setToggleBtn(mSwitchFollow, false);
            }
         });
        vr.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 监听免打扰状态
     * @param register
     */
    private void registerObserver(boolean register) {
        // The boolean chooses between adding and removing the same observer object.
        NIMClient.getService(FriendServiceObserve.class).observeMuteListChangedNotify(muteListChangedNotifyObserver, register);
    }

    private void setToggleBtn(SwitchButton btn, boolean isChecked) {
        // Sets the visual state only; the toggleStateMap is updated separately by the callers that
        // need it.
        btn.setCheck(isChecked);
    }

    /**
     * 保存状态
     * @param checkState
     * @param key
     */
    private void updateStateMap(boolean checkState, String key) {
        // The containsKey guard means a call before onResume or updateToggleView has filled the
        // map does nothing.
        if (toggleStateMap.containsKey(key)) {
            toggleStateMap.put(key, checkState);

        }
    }

    /**
     * 获取黑名单和免打扰状态
     */
    private void updateToggleView(){
        // Both flags come from the local SDK state, not from the server the toggles post to.
        boolean black = NIMClient.getService(FriendService.class).isInBlackList(sessionId);
        boolean notice = NIMClient.getService(FriendService.class).isNeedMessageNotify(sessionId);
        // The blacklist row is hidden here even though its switch state is still loaded and
        // cached.
        mLayoutBlackList.setVisibility(View.GONE);
        // The notice switch means "notifications on": the SDK's isNeedMessageNotify value is shown
        // as is, so true appears as checked.
        mLayoutMsgNotice.setVisibility(View.VISIBLE);

        toggleStateMap.put(KEY_BLACK_LIST, black);
        toggleStateMap.put(KEY_MSG_NOTICE, notice);

        setToggleBtn(mSwitchBlackList, black);
        setToggleBtn(mSwitchMsgNotice, notice);
    }

    /**
     * 接口 移入/移出黑名单或设置消息提醒
     */
    private void BlackListOrMsgNotice(final String type, final String value, final boolean checkState, final String key){
        // Sends one blacklist or notice change. type "1" is the blacklist and type "2" is message
        // notice; value "1" means add to the blacklist or turn notifications off, and value "0"
        // means remove or turn them on. checkState and key are kept so the switch and cache can be
        // rolled back.
        VolleyResult vr = new VolleyResult(CustomMessageInfoActivity.this,
                Urls.Url + Urls.blackListOrMsgNotice2, Params.blackListOrMsgNotice(sessionId, type, value), new VolleyResultCallBack() {

            @Override
            public void Success(String result) {

                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");

                    if(200 == code){

                        // Success only shows a message; the switch already shows the new state
                        // because the user flipped it before the request.
                        if("1" == type){
                            if("1" == value){
                                WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "加入黑名单成功");
                            }else if("0" == value){
                                WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "移除黑名单成功");
                            }
                        }else if("2" == type){
                            if("1" == value){
                                WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "关闭消息提醒成功");
                            }else if("0" == value){
                                WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "打开消息提醒成功");
                            }
                        }

                    }else {
                        if("1" == type){
                            if("1" == value){
                                WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "加入黑名单失败");
                            }else if("0" == value){
                                WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "移除黑名单失败");
                            }
                            // Rolls back to the state before the flip. Example: turning the
                            // blacklist on sends checkState true, and a non-200 answer writes
                            // false to the map and unchecks the switch.
                            updateStateMap(!checkState, key);
                            mSwitchBlackList.setCheck(!checkState);
                        }else if("2" == type){
                            if("1" == value){
                                WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "关闭消息提醒失败");
                            }else if("0" == value){
                                WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "打开消息提醒失败");
                            }
                            updateStateMap(!checkState, key);
                            mSwitchMsgNotice.setCheck(!checkState);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable response is treated as a failure but shows no message; any
                    // type other than "1" rolls back the notice switch.
                    updateStateMap(!checkState, key);
                    ("1" == type ? mSwitchBlackList : mSwitchMsgNotice).setCheck(!checkState);
                }
            }

            @Override
            public void Fail(String error_message) {

                // Network failure gets the same message and rollback as a non-200 answer, split by
                // type and value.
                if("1" == type){
                    if("1" == value){
                        WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "加入黑名单失败");
                    }else if("0" == value){
                        WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "移除黑名单失败");
                    }
                    updateStateMap(!checkState, key);
                    mSwitchBlackList.setCheck(!checkState);
                }else if("2" == type){
                    if("1" == value){
                        WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "关闭消息提醒失败");
                    }else if("0" == value){
                        WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "打开消息提醒失败");
                    }
                    updateStateMap(!checkState, key);
                    mSwitchMsgNotice.setCheck(!checkState);
                }
            }
        });

        vr.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            this.finish();
        } else if (id == R.id.message_history_query) {
            CustomMessageHistoryActivity.start(this, sessionId, sessionTypeEnum);
        } else if (id == R.id.message_search) {
            // 查找消息记录
            CustomSearchMessageActivity.start(this, sessionId, sessionTypeEnum);
        } else if (id == R.id.message_clear) {
            // 清空聊天记录
            EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {

                @Override
                public void doCancelAction() {
                }

                @Override
                public void doOkAction() {
                    // Runs only after the user confirms; cancelling the dialog leaves the history
                    // untouched.
                    NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, sessionTypeEnum);
                    // Tells the shared message list helper about the clear so an open message list
                    // for this session can empty itself as well.
                    MessageListPanelHelper.getInstance().notifyClearMessages(sessionId);
                }
            };
            EasyAlertDialogHelper.createOkCancelDiolag(this, null, "确定要清空吗？", true, listener).show();
        }
    }

    /**
     * 监听免打扰
     */
    Observer<MuteListChangedNotify> muteListChangedNotifyObserver = new Observer<MuteListChangedNotify>() {
        @Override
        public void onEvent(MuteListChangedNotify notify) {
            // Events arrive for every account on the mute list, so only those for this chat's peer
            // are applied.
            if (TextUtils.equals(sessionId, notify.getAccount())) {
                // Muted means notifications are off, so the switch is set to the negation of
                // isMute.
                setToggleBtn(mSwitchMsgNotice, !notify.isMute());
            }
        }
    };

    private SwitchButton.OnChangedListener onChangedListener = new SwitchButton.OnChangedListener() {

        @Override
        public void OnChanged(View v, final boolean checkState) {

            // The tag is one of the three key constants set in initViews, which makes the key
            // comparisons below reliable.
            final String key = (String) v.getTag();

            // With no network the flip is undone at once; the cache is not touched and no request
            // is sent.
            if (!NetworkUtil.isNetAvailable(CustomMessageInfoActivity.this)) { // 检查网络
                Toast.makeText(CustomMessageInfoActivity.this,
                        R.string.network_is_not_available, Toast.LENGTH_SHORT).show();

                // 还原按钮。此时状态还未更新
                if (key.equals(KEY_BLACK_LIST)) {
                    mSwitchBlackList.setCheck(!checkState);

                } else if (key.equals(KEY_MSG_NOTICE)) {
                    mSwitchMsgNotice.setCheck(!checkState);

                }else if(key.equals(KEY_FOLLOW_OTHERS)){
                    mSwitchFollow.setCheck(!checkState);
                }

                return;
            }

            // The cache is updated before the request, so every failure path must write the
            // opposite value back, and each callback does so.
            updateStateMap(checkState, key); // 更新状态

            if (key.equals(KEY_BLACK_LIST)) {

                if (checkState) {
                    BlackListOrMsgNotice("1", "1", checkState, key);
                }else{
                    BlackListOrMsgNotice("1", "0", checkState, key);
                }

            } else if (key.equals(KEY_MSG_NOTICE)) {
                // The notice switch is inverted against the server value: checked, meaning
                // notifications on, sends "0" and unchecked sends "1". Example: checking it calls
                // BlackListOrMsgNotice("2", "0", true, key).
                if (checkState) {
                    BlackListOrMsgNotice("2", "0", checkState, key);
                }else{
                    BlackListOrMsgNotice("2", "1", checkState, key);
                }

            }else if(key.equals(KEY_FOLLOW_OTHERS)){
                // For following, type "1" adds the follow and type "2" removes it.
                if (checkState) {
                    AddOrRemoveFollow("1", checkState, key);
                }else{
                    AddOrRemoveFollow("2", checkState, key);
                }
            }
        }
    };

    /**
     * 接口添加或取消关注
     */
    private void AddOrRemoveFollow(final String type, final boolean checkState, final String key){

        // Parses the answer with fastjson into Result. A 200 code keeps the switch as the user
        // left it; any other code or a network failure shows the matching failure text and reverts
        // both the cache and the follow switch.
        VolleyResult volleyResult = new VolleyResult(CustomMessageInfoActivity.this, Urls.Url + Urls.AddOrRemoveFollow, Params.AddOrRemoveFollow(type, sessionId), new VolleyResultCallBack() {

            @Override
            public void Success(String result) {
                Result r = JSON.parseObject(result, Result.class);
                int code = r.getCode();
                if (200 == code) {
                    if ("1".equals(type)) {
                        WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "添加关注成功");
                    } else if ("2".equals(type)) {
                        WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "取消关注成功");
                    }
                }else {

                    if("1".equals(type)){
                        WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "添加关注失败");
                    }else if("2".equals(type)){
                        WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "取消关注失败");
                    }
                    // Restores the state before the flip, just as the blacklist and notice
                    // requests do.
                    updateStateMap(!checkState, key);
                    mSwitchFollow.setCheck(!checkState);
                }
            }

            @Override
            public void Fail(String error_message) {

                if("1".equals(type)){
                    WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "添加关注失败");
                }else if("2".equals(type)){
                    WarnMessage.ShowMessage(CustomMessageInfoActivity.this, "取消关注失败");
                }
                // The failure text depends only on type, and the rollback here matches the non-200
                // case above.
                updateStateMap(!checkState, key);
                mSwitchFollow.setCheck(!checkState);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
}
