/*
 * Login screen that prefills the stored phone and password, validates them, and posts them to the
 * login endpoint. On a 200 reply with a user payload, it writes the returned check code, copies
 * the profile fields into the UserMessage singleton and opens either the profile editor or the
 * main screen. It then sets a push alias once and logs in to NetEase IM with the returned uid and
 * token, configuring notifications on success. Started with the KICK_OUT extra, it shows a dialog
 * naming the client type that displaced this one. It requests storage permissions and listens on
 * EventBus for PostEvent code 804, which fills the phone field.
 */
package com.weltano.moment.LoginAndRegister;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.DemoCache;
import com.weltano.moment.Bean.Preferences;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Bean.UserPreferences;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.EventObj;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.BaseUIActivity;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Main.Me.Activity.UserInfoActivity2;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Session.Custom.Util.CustomNimUIKit;
import com.weltano.moment.Utils.JudgeISMobileNo;
import com.weltano.moment.Utils.RequestUnicodeFromServer;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexActivity extends BaseUIActivity implements View.OnClickListener {
    /**
     * Intent extra key written by start(Context, boolean) and read by onParseIntent.
     */
    private static final String KICK_OUT = "KICK_OUT";
    /**
     * Whether the password is currently shown in clear text; the field starts masked.
     */
    private boolean isShowPwd = false;

    private EditText mEditTextName, mEditTextPWD;
    private ImageView img;

    private LoadingDialog loadingDialog;

    /**
     * Starts the screen without the kick-out dialog.
     */
    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean kickOut) {
        Intent intent = new Intent(context, IndexActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a running instance of this activity in the task is
        // brought to the front. Activities above it are finished, and it is reused instead of a
        // second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KICK_OUT, kickOut);
        context.startActivity(intent);
    }

    private void initViews() {
        mEditTextName = (EditText) findViewById(R.id.login_name);
        mEditTextPWD = (EditText) findViewById(R.id.login_pwd);
        img = (ImageView) findViewById(R.id.login_pwd_show_or_dismiss);

        // Prefills both fields from the values the last successful login stored.
        mEditTextName.setText(UserMessage.getInstance().GetUserTel());
        mEditTextPWD.setText(UserMessage.getInstance().GetUserPWD());
        loadingDialog = new LoadingDialog(this, "正在登录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // The event subscription is registered after initViews, so mEditTextName is assigned
        // before the 804 handler can use it.
        requestBasicPermission();
        onParseIntent();
        initViews();
        EventManager.register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_pwd_show_or_dismiss:
                // Showing the password removes the transformation and adds the visible-password
                // input variation. Hiding it restores both. The cursor is moved back to the end
                // after each switch.
                if (isShowPwd) {
                    img.setImageDrawable(getResources().getDrawable(R.mipmap.eyes_1));
                    mEditTextPWD.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    mEditTextPWD.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEditTextPWD.setSelection(mEditTextPWD.length());
                    isShowPwd = false;
                } else {
                    img.setImageDrawable(getResources().getDrawable(R.mipmap.eyes));
                    mEditTextPWD.setTransformationMethod(null);
                    mEditTextPWD.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mEditTextPWD.setSelection(mEditTextPWD.length());
                    isShowPwd = true;
                }
                break;
            case R.id.register:
                Intent intent = new Intent(IndexActivity.this, RegisterActivity.class);
                // Register and forgot-password share request code 2.
                startActivityForResult(intent, 2);
                break;
            case R.id.forget_pwd:
                //忘记密码，跳转至找回密码界面
                Intent intent1 = new Intent(IndexActivity.this, ForgetPasswordActivity.class);
                startActivityForResult(intent1, 2);
                break;
            case R.id.login:
                // Login validation checks emptiness first, then phone format, then length. A
                // password outside 6 to 16 characters is rejected locally as wrong, without
                // contacting the server.
                String name = mEditTextName.getText().toString().trim();
                String pwd = mEditTextPWD.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    WarnMessage.ShowMessage(this, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    WarnMessage.ShowMessage(this, "请输入密码");
                    return;
                }
                if (!JudgeISMobileNo.isMobileNO(name)) {
                    WarnMessage.ShowMessage(this, "手机号不合法");
                    return;
                }
                if (!(pwd.length() >= 6 && pwd.length() <= 16)) {
                    WarnMessage.ShowMessage(this, "密码有误,请确认后再登录");
                    return;
                }
                loadingDialog.show();
                // The credentials go out through the HTTP Basic variant of the JSON POST, which is
                // used only for login.
                VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.LoginUrl, Params.LoginParams(name, pwd), new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        Result LoginResult = JSON.parseObject(result, Result.class);
                        // The empty-message test comes before the 401 test. A 401 with an empty
                        // msg therefore shows the generic login failure. A 401 with a msg shows
                        // the fixed wrong-account-or-password text, and any other code shows the
                        // server's msg.
                        if (200 != LoginResult.getCode()) {
                            loadingDialog.dismiss();
                            if (TextUtils.isEmpty(LoginResult.getMsg()))
                                WarnMessage.ShowMessage(IndexActivity.this, "登录失败");
                            else {
                                if (401 == LoginResult.getCode()) {
                                    WarnMessage.ShowMessage(IndexActivity.this, "账号或密码错误");
                                } else {
                                    WarnMessage.ShowMessage(IndexActivity.this, LoginResult.getMsg());
                                }
                            }
                            return;
                        }
                        // data carries the user JSON; an empty value is treated as a failed login
                        // even with code 200.
                        if (TextUtils.isEmpty(LoginResult.getData())) {
                            WarnMessage.ShowMessage(IndexActivity.this, "用户登录失败");
                            return;
                        }

                        UserBean userBean = JSON.parseObject(LoginResult.getData(), UserBean.class);
                        if (userBean == null) {
                            WarnMessage.ShowMessage(IndexActivity.this, "用户登录失败");
                            return;
                        }
                        //写入校验码
                        RequestUnicodeFromServer.getInstance(IndexActivity.this).writeUnicodeToFile(userBean.getCheckCode());
                        UserMessage.getInstance().setNickName(userBean.getNickname());
                        // Tags are replaced only when the list is non-empty, so an empty or
                        // missing list keeps the previously stored tags.
                        if (userBean.getTags() != null && !userBean.getTags().isEmpty()) {
                            UserMessage.getInstance().setIndustryTag(userBean.getTags());
                        }
                        UserMessage.getInstance().setImageUrl(userBean.getAvater());//头像地址
                        UserMessage.getInstance().setId(userBean.getUid());
                        UserMessage.getInstance().setUserSex(userBean.getSex());
                        UserMessage.getInstance().setWxNum(userBean.getWechat());
                        UserMessage.getInstance().setSignature(userBean.getAutograph());
                        UserMessage.getInstance().setUserTel(userBean.getMobile());
                        UserMessage.getInstance().setVIP(userBean.getIsVip());
                        UserMessage.getInstance().setRealName(userBean.getIsIdcardAuth());
                        UserMessage.getInstance().setAddress(userBean.getAddressCn());
                        UserMessage.getInstance().setRecommendCode(userBean.getRecommendCode());
                        // Stores the same trimmed password that was sent, which initViews uses to
                        // prefill the field next time.
                        UserMessage.getInstance().setUserPWD(mEditTextPWD.getText().toString().trim()); //保存登录密码

                        // Only the string "1" sets the flag; any other value, including null,
                        // clears it.
                        if ("1".equals(userBean.getIsDiamond())) {
                            UserMessage.getInstance().setRedDiamond(true);
                        } else {
                            UserMessage.getInstance().setRedDiamond(false);
                        }
                        UserMessage.getInstance().setIsFirst(true);
                        // A nickname containing "new_user" routes to the profile editor, and any
                        // other nickname goes to MainActivity. Both paths finish this screen.
                        if (!TextUtils.isEmpty(userBean.getNickname()) && userBean.getNickname().contains("new_user")) {
                            loadingDialog.dismiss();
                            WarnMessage.ShowMessage(IndexActivity.this, "用户登录成功，前往修改资料");
                            Intent intent = new Intent(IndexActivity.this, UserInfoActivity2.class);
                            startActivity(intent);
                            //关闭登录界面
                            finish();
                        } else {
                            loadingDialog.dismiss();
                            WarnMessage.ShowMessage(IndexActivity.this, "用户登录成功");
                            //跳转到主界面
                            Intent intent = new Intent(IndexActivity.this,
                                    MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        //打上alias 标签， 为recommendCode
                        if (!TextUtils.isEmpty(UserMessage.getInstance().getRecommendCode()) && TextUtils.isEmpty(UserMessage.getInstance().getJPushAlias())) {
                            UserMessage.getInstance().setJPushAlias(UserMessage.getInstance().getRecommendCode());
                            JPushInterface.setAlias(IndexActivity.this, (int) System.currentTimeMillis(), UserMessage.getInstance().getRecommendCode());
                        }
                        // Still runs after finish(), because finish does not stop the rest of this
                        // callback.
                        NetEaseLoginIfo(userBean);
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(IndexActivity.this, error_message);
                    }
                });
                // Both callbacks dismiss the loading dialog before reporting.
                volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
        // Dismissed here so the dialog does not outlive the activity.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    //网易云信登录
    private void NetEaseLoginIfo(final UserBean user) {
        // The uid serves as the IM account, paired with the token returned by the login reply.
        String account = user.getUid();
        String token = user.getToken();
        final LoginInfo loginInfo = new LoginInfo(account, token);
        CustomNimUIKit.doLogin(loginInfo, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Account and token are cached only after the IM login succeeds. onFailed and
                // onException do nothing, so an IM failure is silent and leaves the HTTP login in
                // place.
                DemoCache.setAccount(user.getUid());
                Preferences.saveUserAccount(user.getUid());
                Preferences.saveUserToken(user.getToken());
                initNotificationConfig();
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Applies the stored notification toggle, then the stored status-bar config. When none is
     * stored, the DemoCache default is saved first so later calls find it.
     */
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    /**
     * 基本权限管理
     */

    private final int BASIC_PERMISSION_REQUEST_CODE = 110;

    /**
     * Asks for read and write access to external storage under code 110.
     * onRequestPermissionsResult hands the answer to MPermission, which calls the matching
     * annotated handler. Both handlers are empty, so the outcome changes nothing here.
     */
    private void requestBasicPermission() {
        MPermission.with(IndexActivity.this)
                .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {

    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {

    }

    /**
     * Maps the kicked client type to a label: 16 is web, 4 is desktop, 32 is server, and any other
     * value is mobile. The label is inserted into the kickout_content string and shown in a
     * one-button dialog.
     */
    private void onParseIntent() {
        if (getIntent().getBooleanExtra(KICK_OUT, false)) {
            int type = NIMClient.getService(AuthService.class).getKickedClientType();
            String client;
            switch (type) {
                case 16:
                    client = "网页端";
                    break;
                case 4:
                    client = "电脑端";
                    break;
                case 32:
                    client = "服务端";
                    break;
                default:
                    client = "移动端";
                    break;
            }
            String tip = String.format(getString(R.string.kickout_content), client);
            EasyAlertDialogHelper.showOneButtonDiolag(this, getString(R.string.kickout_notify),
                    tip, getString(R.string.ok), true, null);
        }
    }

    /**********************
     * EventBus
     ************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        // Only code 804 is handled, and its object is cast to EventObj without a check. Other
        // codes are ignored.
        switch (event.what) {
            case 804:
                EventObj eventObj = (EventObj) event.object;
                mEditTextName.setText(eventObj.getMessage());
                // Moves the cursor to the end of the new text, and skips that step for an empty
                // message.
                if (!TextUtils.isEmpty(eventObj.getMessage())) {
                    mEditTextName.setSelection(eventObj.getMessage().length());
                }
                break;
        }
    }

}
