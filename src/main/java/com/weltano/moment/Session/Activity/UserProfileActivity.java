/*
 * Shows another user's profile card and lets the viewer add, remove or chat with them, plus a
 * message-notification switch. Profile details come from NimUserInfoCache, which is fetched
 * remotely when the user is absent. Friendship, blacklist and notify state come from
 * FriendService, and onResume redraws both each time the screen returns. Switch flips go to the
 * server through BlackListOrMsgNotice, which rolls toggleStateMap and the switch back when the
 * call fails. Two observers, registered in onCreate and removed in onDestroy, redraw the buttons
 * or the notice switch when friend data or mute state changes elsewhere.
 */
package com.weltano.moment.Session.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.DemoCache;
import com.weltano.moment.Main.BaseUIActivity;
import com.weltano.moment.Main.Connections.Activity.AddFriendSendVerifyActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Session.Custom.Util.CustomNimUIKit;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends BaseUIActivity implements View.OnClickListener {
    private final boolean FLAG_ADD_FRIEND_DIRECTLY = false;
    /**
     * These two strings are both the switch tags set in initViews and the keys of toggleStateMap;
     * the shared listener reads the tag to tell the switches apart, so the values must stay
     * distinct.
     */
    private final String KEY_BLACK_LIST = "black_list";
    private final String KEY_MSG_NOTICE = "msg_notice";
    /**
     * Read once from the "account" extra in initData; every lookup, observer filter and server
     * request on this screen uses it.
     */
    private String account; // 联系人帐号
    /**
     * Entries exist only after updateToggleView has run for another user's card; updateStateMap
     * ignores keys that are not yet present.
     */
    private Map<String, Boolean> toggleStateMap = new HashMap<>(); // 开关状态

    private HeadImageView headImageView;
    private ImageView mImageViewGender;

    private TextView mTvNickName;
    private TextView mTvAccount;
    private TextView mTvAlias;
    private TextView mTvBirthday;
    private TextView mTvMobile;
    private TextView mTvSignature;
    private TextView mTvTitle;


    /**
     * The caller passes the account under the key that initData reads. SINGLE_TOP makes Android
     * reuse an instance already at the top of the task instead of stacking a new one.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, UserProfileActivity.class);
        intent.putExtra("account", account);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);

    }

    private LinearLayout mLayoutAlias;
    private LinearLayout mLayoutBirthday;
    private LinearLayout mLayoutMobile;
    private LinearLayout mLayoutSignature;
    private Button mBtnAddFriend;
    private Button mBtnRemoveFriend;
    private Button mBtnChat;

    private LinearLayout mLayoutBlackList;
    private LinearLayout mLayoutMsgNotice;
    private SwitchButton blackSwitch;
    private SwitchButton noticeSwitch;

    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("个人名片");

        headImageView = (HeadImageView) findView(R.id.user_head_image);
        mTvNickName = (TextView) findView(R.id.user_nick);
        mImageViewGender = (ImageView) findView(R.id.gender_img);
        mTvAccount = (TextView) findView(R.id.user_account);
        mTvAlias = (TextView) findView(R.id.user_alias);
        mTvBirthday = (TextView) findView(R.id.user_birthday);
        mTvMobile = (TextView) findView(R.id.user_mobile);
        mTvSignature = (TextView) findView(R.id.user_signature);

        mLayoutAlias = (LinearLayout) findView(R.id.user_alias_layout);
        mLayoutBirthday = (LinearLayout) findView(R.id.user_birthday_layout);
        mLayoutMobile = (LinearLayout) findView(R.id.user_mobile_layout);
        mLayoutSignature = (LinearLayout) findView(R.id.user_signature_layout);

        mBtnAddFriend = (Button) findView(R.id.add_buddy);
        mBtnRemoveFriend = (Button) findView(R.id.remove_buddy);
        mBtnChat = (Button) findView(R.id.begin_chat);

        blackSwitch = (SwitchButton) findView(R.id.user_profile_black);
        noticeSwitch = (SwitchButton) findView(R.id.user_profile_message_notification);

        // Both switches share one listener, so a new switch would need its own tag and its own
        // branch in onChangedListener.
        blackSwitch.setOnChangedListener(onChangedListener);
        noticeSwitch.setOnChangedListener(onChangedListener);
        blackSwitch.setTag(KEY_BLACK_LIST);
        noticeSwitch.setTag(KEY_MSG_NOTICE);

        mLayoutBlackList = (LinearLayout)findView(R.id.black_list_switch_button_layout);
        mLayoutMsgNotice = (LinearLayout)findView(R.id.message_notice_switch_button_layout);

    }

    private void initData() {
        account = getIntent().getStringExtra("account");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // Runs before registerObserver so the observers compare incoming notices against a set
        // account from their first callback.
        initData();
        initViews();
        // Paired with registerObserver(false) in onDestroy; without that pairing the cache and the
        // SDK would keep calling into a destroyed activity.
        registerObserver(true);

    }

    /**
     * ************************** 监听器 **********************************
     */

    private void registerObserver(boolean register) {
        // 好友资料变化回调
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);
        // 对方修改消息提醒回调
        NIMClient.getService(FriendServiceObserve.class).observeMuteListChangedNotify(muteListChangedNotifyObserver, register);
    }

    /**
     * ********************** 免打扰、黑名单 **************************
     */

    // 设置开关提醒按钮
    private void setToggleBtn(SwitchButton btn, boolean isChecked) {
        btn.setCheck(isChecked);
    }

    // 对方修改消息提醒回调
    Observer<MuteListChangedNotify> muteListChangedNotifyObserver = new Observer<MuteListChangedNotify>() {
        @Override
        public void onEvent(MuteListChangedNotify notify) {
            // Mute notices arrive for every contact, so notices for other accounts are dropped. A
            // muted contact means notifications off, which is why the switch gets the inverted
            // flag.
            if (!TextUtils.equals(notify.getAccount(), account)) {
                return;
            }
            setToggleBtn(noticeSwitch, !notify.isMute());
        }
    };

    /**
     * ********************** 好友操作 **************************
     */

    // 更新好友操作方式：添加或删除（移除黑名单之后需要刷新）
    private void updateUserOperatorView() {
        // Own profile gets no friend buttons; friends get remove and chat; anyone else gets only add.
        if (DemoCache.getAccount() != null && DemoCache.getAccount().equals(account)) {
            // Leaves the buttons as updateUserInfoView set them for the own card and does not
            // touch the alias row.
            return;
        }
        // Called from updateToggleView and from every friend-data callback, so the buttons and
        // alias row follow additions, deletions and blacklist changes while the screen is open.
        if (NIMClient.getService(FriendService.class).isMyFriend(account)) { // 显示删除按钮
            mBtnRemoveFriend.setVisibility(View.VISIBLE);
            mBtnAddFriend.setVisibility(View.GONE);
            mBtnChat.setVisibility(View.VISIBLE);
            updateAlias(true);
        } else {
            mBtnAddFriend.setVisibility(View.VISIBLE);
            mBtnRemoveFriend.setVisibility(View.GONE);
            mBtnChat.setVisibility(View.GONE);
            updateAlias(false);
        }
    }

    // 更新备注显示
    private void updateAlias(boolean isFriend) {
        // The nickname line always shows the cached user name. The alias field shows the friend's
        // alias when one is set and the user name otherwise, so with an empty alias both fields
        // show the same name. The alias row is visible only for friends; tapping it opens the
        // alias editor from onClick.
        if (isFriend) {
            mLayoutAlias.setVisibility(View.VISIBLE);
            Friend friend = FriendDataCache.getInstance().getFriendByAccount(account);
            // 备注ui显示
            if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
                mTvAlias.setText(friend.getAlias());
                mTvNickName.setText("昵称：" + NimUserInfoCache.getInstance().getUserName(account));
            } else {
                mTvNickName.setText("昵称：" + NimUserInfoCache.getInstance().getUserName(account));
                mTvAlias.setText(NimUserInfoCache.getInstance().getUserName(account));
            }
        } else {
            mLayoutAlias.setVisibility(View.GONE);
            mTvNickName.setText("昵称：" + NimUserInfoCache.getInstance().getUserName(account));
            mTvAlias.setText(NimUserInfoCache.getInstance().getUserName(account));
        }
    }


    /**
     * ********************** 显示用户资料 **************************
     */

    private void updateUserInfo() {
        // A cached user is drawn at once; otherwise the remote callback draws it whatever the
        // result code, and the userInfo null check in updateUserInfoView covers a user still
        // missing after the fetch.
        if (NimUserInfoCache.getInstance().hasUser(account)) {
            updateUserInfoView();
        } else {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallbackWrapper<NimUserInfo>() {
                @Override
                public void onResult(int code, NimUserInfo result, Throwable exception) {
                    updateUserInfoView();
                }
            });
        }
    }

    /**
     * Fills the account, avatar and detail rows from the cache. Rows whose value is empty are
     * hidden rather than left blank.
     */
    private void updateUserInfoView() {
        mTvAccount.setText("账号：" + account);
        headImageView.loadBuddyAvatar(account);

        /**
         * 如果查看自己的个人名片
         */
        if (DemoCache.getAccount() != null && DemoCache.getAccount().equals(account)) {
            // On the viewer's own card all friend buttons are hidden. updateUserOperatorView and
            // updateToggleView both return early for this account, so nothing shows these buttons
            // again.
            mTvNickName.setText("昵称：" + NimUserInfoCache.getInstance().getUserName(account));
            mTvAlias.setText(NimUserInfoCache.getInstance().getUserName(account));
            mBtnAddFriend.setVisibility(View.GONE);
            mBtnRemoveFriend.setVisibility(View.GONE);
            mBtnChat.setVisibility(View.GONE);
        }

        NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(account);

        if (userInfo != null) {
            // Only FEMALE gets the woman icon; MALE and any other or unset gender show the man
            // icon.
            if (userInfo.getGenderEnum() == GenderEnum.MALE) {
                mImageViewGender.setVisibility(View.VISIBLE);
                mImageViewGender.setBackgroundResource(R.mipmap.gender_man);
            }else if (userInfo.getGenderEnum() == GenderEnum.FEMALE) {
                mImageViewGender.setVisibility(View.VISIBLE);
                mImageViewGender.setBackgroundResource(R.mipmap.gender_woman);
            }else {
                mImageViewGender.setVisibility(View.VISIBLE);
                mImageViewGender.setBackgroundResource(R.mipmap.gender_man);
            }
            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                mLayoutBirthday.setVisibility(View.VISIBLE);
                mTvBirthday.setText(userInfo.getBirthday());
            }else {
                mLayoutBirthday.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.getMobile())) {
                mLayoutMobile.setVisibility(View.VISIBLE);
                try {
                    // Masks characters 3 to 6, so 13812345678 becomes 138****5678. A shorter
                    // number such as 12345 becomes 123**** because replace clamps the end index.
                    // Below 3 characters replace throws, and the catch shows the raw number.
                    StringBuilder mobileBuilder = new StringBuilder(userInfo.getMobile());
                    mobileBuilder.replace(3,7,"****");
                    String mobile = mobileBuilder.toString();
                    mTvMobile.setText(mobile);

                }catch (Exception e){
                    mTvMobile.setText(userInfo.getMobile());
                }
            }else {
                mLayoutMobile.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.getSignature())) {
                mLayoutSignature.setVisibility(View.VISIBLE);
                mTvSignature.setText(userInfo.getSignature());
            }else {
                mLayoutSignature.setVisibility(View.GONE);
            }

        }
    }

    /**
     * ********************** 业务 **************************
     */

    private void updateToggleView() {
        // Both switch rows are hidden on the viewer's own card and when no login account is
        // cached. This early return also skips updateUserOperatorView, so the friend buttons stay
        // as they were in those cases.
        if (DemoCache.getAccount() == null || DemoCache.getAccount().equals(account)) {
            mLayoutBlackList.setVisibility(View.GONE);
            mLayoutMsgNotice.setVisibility(View.GONE);
            return;
        }
        boolean black = NIMClient.getService(FriendService.class).isInBlackList(account);
        boolean notice = NIMClient.getService(FriendService.class).isNeedMessageNotify(account);

        // 黑名单开关不显示
        mLayoutBlackList.setVisibility(View.GONE);
        mLayoutMsgNotice.setVisibility(View.VISIBLE);

        // Seeding the map here is what lets updateStateMap accept these keys later.
        toggleStateMap.put(KEY_BLACK_LIST, black);
        toggleStateMap.put(KEY_MSG_NOTICE, notice);

        // The blacklist switch is still set to the SDK value although its row is hidden.
        setToggleBtn(blackSwitch, black);
        setToggleBtn(noticeSwitch, notice);

        // 好友操作
        updateUserOperatorView();
    }

    /**
     * Updates only keys already seeded by updateToggleView. A key that is not yet in the map is
     * ignored rather than added.
     */
    private void updateStateMap(boolean checkState, String key) {
        if (toggleStateMap.containsKey(key)) {
            toggleStateMap.put(key, checkState);
        }
    }

    /**
     * 好友资料变化通知
     */
    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {

        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            // The account lists passed to these callbacks are ignored; any change re-evaluates the
            // single account shown here.
            updateUserOperatorView();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            updateUserOperatorView();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            updateUserOperatorView();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            updateUserOperatorView();
        }
    };

    /**
     * ************************ toggle 监听 ****************************************
     */
    private SwitchButton.OnChangedListener onChangedListener = new SwitchButton.OnChangedListener(){

        @Override
        public void OnChanged(View v, boolean checkState) {
            // The tag set in initViews identifies which switch fired.
            final String key = (String)v.getTag();

            // When offline nothing is sent and the switch is flipped back. toggleStateMap is left
            // alone because it was never updated.
            if (!NetworkUtil.isNetAvailable(UserProfileActivity.this)) {
                Toast.makeText(UserProfileActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();

                // 无网络时恢复开关状态
                if (key.equals(KEY_BLACK_LIST)) {
                    blackSwitch.setCheck(checkState ? false : true);
                } else if (key.equals(KEY_MSG_NOTICE)) {
                    noticeSwitch.setCheck(checkState ? false : true);
                }
            } else {

                // The map is updated before the request goes out; BlackListOrMsgNotice rolls both
                // the map and the switch back if the request fails.
                updateStateMap(checkState, key);

                // Type 1 is the blacklist, and its value follows the switch (on sends 1). Type 2
                // is message notice, and its value is inverted because the switch means notify
                // while value 1 turns reminders off, so unchecking notice sends 2 with 1.
                if (key.equals(KEY_BLACK_LIST)) {
                    if (checkState) {
                        BlackListOrMsgNotice("1","1",checkState,key);
                    }else {
                        BlackListOrMsgNotice("1","0",checkState,key);
                    }

                } else if (key.equals(KEY_MSG_NOTICE)) {
                    if (checkState) {
                        BlackListOrMsgNotice("2","0",checkState,key);
                    }else {
                        BlackListOrMsgNotice("2","1",checkState,key);
                    }

                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches by view id. add_buddy opens the verification-request screen rather than
        // adding the friend directly.
        switch (v.getId()){
            case R.id.remove_buddy:
                onRemoveFriend();
                break;

            case R.id.begin_chat:
                onChat();
                break;

            case R.id.back:
                finish();
                break;

            case R.id.user_alias_layout:
                // Opens the alias editor. The new alias shows when onResume reruns
                // updateToggleView, which in turn calls updateAlias.
                UserProfileEditItemActivity.startActivity(this, UserProfileEditItemActivity.KEY_ALIAS, account);
                break;

            case R.id.add_buddy:
                Intent intent =  new Intent(UserProfileActivity.this, AddFriendSendVerifyActivity.class);
                // That screen receives the account under the key "accid", not "account".
                intent.putExtra("accid",account);
                startActivity(intent);
                break;

        }
    }

    private void onRemoveFriend() {
        // The network is checked before the dialog, so when offline the user sees only a toast and
        // no confirmation.
        if (!NetworkUtil.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();

        }
        else {

            EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(UserProfileActivity.this, getString(R.string.remove_friend), getString(R.string.remove_friend_tip), true, new EasyAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doCancelAction() {
                        }

                        @Override
                        public void doOkAction() {
                            // Both Success and Fail dismiss this dialog, so every completed
                            // request closes it.
                            final LoadingDialog loadingDialog = new LoadingDialog(UserProfileActivity.this,"正在提交");
                            loadingDialog.show();
                            // Removal goes through the app server's deleteFriend endpoint. This
                            // handler only shows a message; the buttons are redrawn by
                            // friendDataChangedObserver or by the next onResume.
                            VolleyResult volleyResult = new VolleyResult(UserProfileActivity.this, Urls.Url + Urls.deleteFriend,
                                    Params.deleteFriend(account),new VolleyResultCallBack() {
                                @Override
                                public void Success(String result) {
                                    loadingDialog.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        int code = jsonObject.getInt("code");
                                        // Only a body code of 200 counts as success; a reply with
                                        // any other code shows the failure message.
                                        if (200 == code) {
                                            WarnMessage.ShowMessage(UserProfileActivity.this,"删除好友成功");
                                        }else {
                                            WarnMessage.ShowMessage(UserProfileActivity.this,"删除好友失败");
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        WarnMessage.ShowMessage(UserProfileActivity.this,"解析数据异常");
                                    }
                                }

                                @Override
                                public void Fail(String error_message) {
                                    loadingDialog.dismiss();
                                    WarnMessage.ShowMessage(UserProfileActivity.this,error_message);
                                }
                            });
                            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();

                        }

            });
            // Android cannot show a dialog on a finishing or destroyed activity, so the show is
            // skipped in that state.
            if (!isFinishing() && !isDestroyedCompatible()) {
                dialog.show();
            }
        }
    }

    private void onChat() {
        CustomNimUIKit.startP2PSession(this, account, "");
    }

    /**
     * Sends one switch change to the blackListOrMsgNotice2 endpoint with the type and value chosen
     * in the switch listener. checkState and key are carried only so a failure can be undone.
     */
    private void BlackListOrMsgNotice(final String type,final String value,final boolean checkState,final String key) {
        VolleyResult volleyResult = new VolleyResult(UserProfileActivity.this, Urls.Url + Urls.blackListOrMsgNotice2,
                Params.blackListOrMsgNotice(account,type,value),new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                // On success the switch and the map already hold the new state, so only a message
                // is shown.
                if (200 == code) {
                    if ("1" == type) {
                        if ("1" == value) {
                            WarnMessage.ShowMessage(UserProfileActivity.this,"加入黑名单成功");
                        }else if ("0" == value) {
                            WarnMessage.ShowMessage(UserProfileActivity.this,"移除黑名单成功");
                        }
                    }else if ("2" == type) {
                        if ("1" == value) {
                            WarnMessage.ShowMessage(UserProfileActivity.this,"关闭消息提醒成功");
                        }else if ("0" == value) {
                            WarnMessage.ShowMessage(UserProfileActivity.this,"打开消息提醒成功");
                        }
                    }

                }else {
                    // 失败时恢复开关状态
                    if ("1" == type) {
                        if ("1" == value) {
                            WarnMessage.ShowMessage(UserProfileActivity.this,"加入黑名单失败");
                        }else if ("0" == value) {
                            WarnMessage.ShowMessage(UserProfileActivity.this,"移除黑名单失败");
                        }
                        // To undo, the map and the switch are both set to the opposite of
                        // checkState, so a failed blacklist-on sets both back to false.
                        updateStateMap(checkState ? false : true, key);
                        blackSwitch.setCheck(checkState ? false : true);

                    }else if ("2" == type) {
                        if ("1" == value) {
                            WarnMessage.ShowMessage(UserProfileActivity.this,"关闭消息提醒失败");
                        }else if ("0" == value) {
                            WarnMessage.ShowMessage(UserProfileActivity.this,"打开消息提醒失败");
                        }
                        updateStateMap(checkState ? false : true, key);
                        noticeSwitch.setCheck(checkState ? false : true);
                    }
                }
                } catch (JSONException e) {
                    // If the body is not JSON with an integer code, the switch and map keep the
                    // new state and no message is shown.
                    e.printStackTrace();
                }
            }

                @Override
                public void Fail(String error_message) {

                // A request failure gets the same message and rollback as a reply whose code is
                // not 200.
                if ("1" == type) {
                    if ("1" == value) {
                        WarnMessage.ShowMessage(UserProfileActivity.this,"加入黑名单失败");
                    }else if ("0" == value) {
                        WarnMessage.ShowMessage(UserProfileActivity.this,"移除黑名单失败");
                    }
                    updateStateMap(checkState ? false : true, key);
                    blackSwitch.setCheck(checkState ? false : true);

                }else if ("2" == type) {
                    if ("1" == value) {
                        WarnMessage.ShowMessage(UserProfileActivity.this,"关闭消息提醒失败");
                    }else if ("0" == value) {
                        WarnMessage.ShowMessage(UserProfileActivity.this,"打开消息提醒失败");
                    }
                    updateStateMap(checkState ? false : true, key);
                    noticeSwitch.setCheck(checkState ? false : true);
                }
                }
            });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
    @Override
    protected void onResume() {
        // Runs on the first show and on every return to this screen, so changes made elsewhere,
        // such as an edited alias, are redrawn.
        super.onResume();
        updateUserInfo();
        updateToggleView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the two observers that were registered in onCreate.
        registerObserver(false);
    }
}
