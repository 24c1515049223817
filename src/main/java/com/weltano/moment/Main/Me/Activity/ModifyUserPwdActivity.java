/*
 * Lets the logged-in user change the password. initData reads the cached phone number and
 * password, and initViews shows the phone. On submit, onClick runs a chain of checks on three
 * inputs before ModifyUserPwd posts the new password. On a 200 response Exit clears all local
 * login state and opens IndexActivity, so the user must sign in again.
 */
package com.weltano.moment.Main.Me.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Preferences;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.LoginAndRegister.IndexActivity;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Session.Util.LogoutHelper;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

public class ModifyUserPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvMobile;
    private EditText mEditTextOldPwd;
    private EditText mEditTextNewPwd;
    private EditText mEditTextOncePwd;
    private LoadingDialog loadingDialog;
    private String mobile;
    /**
     * Cached password from UserMessage; when it is empty, the old-password match and the
     * same-password checks are both skipped.
     */
    private String pwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_pwd);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);//添加到堆栈中
        initData();
        initViews();
    }

    private void initViews() {
        mTvTitle = findViewById(R.id.layout_actionbar_title);
        mTvMobile = findViewById(R.id.modify_user_mobile);
        mEditTextOldPwd = findViewById(R.id.modify_user_old_pwd);
        mEditTextNewPwd = findViewById(R.id.modify_user_new_pwd);
        mEditTextOncePwd = findViewById(R.id.modify_user_once_pwd);
        mTvTitle.setText("修改密码");
        mTvMobile.setText(mobile);
    }
    private void initData() {
        mobile = UserMessage.getInstance().GetUserTel();
        pwd = UserMessage.getInstance().GetUserPWD();
    }
    /**
     * Only the new password goes into the request body, via Params.ModifyUserPwd; on failure the
     * dialog closes and the user stays logged in.
     */
    private void ModifyUserPwd(String pwd) {
        loadingDialog = new LoadingDialog(this, "正在提交");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.ModifyUserPwd, Params.ModifyUserPwd(pwd), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(ModifyUserPwdActivity.this, "修改密码成功，请重新登录");
                    Exit();//退出重新登录
                } else {
                    if (TextUtils.isEmpty(response.getMsg())){
                        WarnMessage.ShowMessage(ModifyUserPwdActivity.this, "修改密码失败");
                    }else {
                        WarnMessage.ShowMessage(ModifyUserPwdActivity.this, response.getMsg());
                    }
                }
            }
            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(ModifyUserPwdActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.modify_user_pwd_submit:
                // Inputs are trimmed, so " abc123 " is checked and sent as "abc123".
                String oldPwd = mEditTextOldPwd.getText().toString().trim();
                String newPwd = mEditTextNewPwd.getText().toString().trim();
                String oncePwd = mEditTextOncePwd.getText().toString().trim();
                // Checks run in order and the first failing one shows its message and stops; only
                // input passing all of them reaches the request.
                if (TextUtils.isEmpty(oldPwd)) {
                    WarnMessage.ShowMessage(this, "请输入原密码");
                } else if (!TextUtils.isEmpty(pwd) && !oldPwd.equals(pwd)) {
                    WarnMessage.ShowMessage(this, "原密码不正确");
                } else if (TextUtils.isEmpty(newPwd)) {
                    WarnMessage.ShowMessage(this, "请输入新密码");
                } else if (TextUtils.isEmpty(oncePwd)) {
                    WarnMessage.ShowMessage(this, "请确认密码");
                } else if (!newPwd.equals(oncePwd)) {
                        WarnMessage.ShowMessage(this, "两次输入密码不一致，请确认");
                } else if (!TextUtils.isEmpty(pwd) && pwd.equals(oncePwd)) {
                    WarnMessage.ShowMessage(this, "新密码不能和原密码相同");
                } else if (newPwd.length() < 6 || newPwd.length() > 16) {
                    WarnMessage.ShowMessage(this, "密码长度为6-16位");
                } else {
                    ModifyUserPwd(newPwd);//调用修改密码
                }
                break;
        }
    }
    /**
     * Clears the cached user, the DAO session and the saved token before logging out of the NIM
     * client, then calls AppApplication exit and LogoutHelper before starting IndexActivity with
     * false and finishing.
     */
    private void Exit(){
        UserMessage.getInstance().clear();//从缓存中将对象的更改删掉
        AppApplication.getInstances().getDaoSession().clear();
        Preferences.saveUserToken("");
        NIMClient.getService(AuthService.class).logout();//云信登出
        AppApplication.getInstances().exit();//关闭应用
        LogoutHelper.logout();
        IndexActivity.start(this, false);
        finish();
    }
}
