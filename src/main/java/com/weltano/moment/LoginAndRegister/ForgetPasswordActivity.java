/*
 * Password-reset screen that collects a phone number, requests an SMS code for it, then submits
 * the code with a new password. onClick dispatches on the tapped view's id. The get-code branch
 * remembers the phone number it used in telOfCode, and the submit branch requires the entered
 * phone to equal it. Both requests go through VolleyResult, and the server reply is parsed as a
 * Result whose code 200 means success. A successful reset closes the screen.
 */
package com.weltano.moment.LoginAndRegister;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.CountDownTimerUtils;
import com.weltano.moment.Utils.JudgeISMobileNo;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private EditText mEditTextTel, mEditTextCode, mEditTextNewPwd, mEditTextOncePwd;
    private String telOfForget, codeOfTel, password, oncePassword;
    /**
     * Phone number from the latest get-code tap. It stays null until the code button is first
     * pressed, and submit compares against it.
     */
    private String telOfCode;
    private LoadingDialog loadingDialog;
    private TextView mTvGetCode;


    private void initViews() {
        // Created once and shown only while the reset request is in flight. Each reset callback
        // dismisses it.
        loadingDialog = new LoadingDialog(this, "正在找回密码...");
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("重置密码");
        mTvGetCode = (TextView) findViewById(R.id.forget_pwd_get_code);
        mEditTextTel = (EditText) findViewById(R.id.forget_pwd_name);
        mEditTextCode = (EditText) findViewById(R.id.forget_pwd_code);
        mEditTextNewPwd = (EditText) findViewById(R.id.forget_pwd_pwd);
        mEditTextOncePwd = (EditText) findViewById(R.id.forget_pwd_once_pwd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.forget_pwd_get_code:
                //发送验证码
                telOfCode = mEditTextTel.getText().toString().trim();
                if (TextUtils.isEmpty(telOfCode)) {
                    WarnMessage.ShowMessage(this, "请输入手机号");
                    return;
                }
                if (!JudgeISMobileNo.isMobileNO(telOfCode)) {
                    WarnMessage.ShowMessage(this, "手机号不合法");
                    return;
                } else {
                    //请求发送验证码
                    CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(mTvGetCode, 60000, 1000);
                    countDownTimerUtils.start();
                    VolleyResult getCodeResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.GetCodeUrl, Params.GetCodeParams(telOfCode), new VolleyResultCallBack() {
                        @Override
                        public void Success(String result) {
                            // Any code other than 200 shows the server's msg when present, and a
                            // fixed failure text when msg is null.
                            Result myResult = JSON.parseObject(result, Result.class);
                            if (200 == myResult.getCode()) {
                                WarnMessage.ShowMessage(ForgetPasswordActivity.this, "发送验证码成功");
                            } else {
                                if (myResult.getMsg() != null) {
                                    WarnMessage.ShowMessage(ForgetPasswordActivity.this, myResult.getMsg());
                                } else {
                                    WarnMessage.ShowMessage(ForgetPasswordActivity.this, "发送验证码失败");
                                }
                            }

                        }

                        @Override
                        public void Fail(String error_message) {
                            // Transport failures show a fixed text here and not the error_message,
                            // unlike the reset request below.
                            WarnMessage.ShowMessage(ForgetPasswordActivity.this, "发送验证码失败");
                        }
                    });
                    // The code request uses the string-data POST; the reset request uses the
                    // JSON-object variant.
                    getCodeResult.StartUsePostMethodToAchieveStringData();
                }
                break;
            case R.id.forget_pwd_submit:
                telOfForget = mEditTextTel.getText().toString().trim();
                codeOfTel = mEditTextCode.getText().toString().trim();
                password = mEditTextNewPwd.getText().toString().trim();
                oncePassword = mEditTextOncePwd.getText().toString().trim();
                // Checks run in a fixed order: the four empty-field checks, phone format, phone
                // match, password match, then length. The first failing check shows its message
                // and returns without any request. For example, matching passwords "abc12" pass
                // every check up to the length rule and stop there.
                if (TextUtils.isEmpty(telOfForget)) {
                    WarnMessage.ShowMessage(this, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(codeOfTel)) {
                    WarnMessage.ShowMessage(this, "请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    WarnMessage.ShowMessage(this, "请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(oncePassword)) {
                    WarnMessage.ShowMessage(this, "请确认密码");
                    return;
                }
                if (!JudgeISMobileNo.isMobileNO(telOfForget)) {
                    WarnMessage.ShowMessage(this, "手机号不合法");
                    return;
                }
                // telOfForget is non-empty here, so a null telOfCode (no code ever requested) also
                // fails this check.
                if (!telOfForget.equals(telOfCode)) {
                    WarnMessage.ShowMessage(this, "获取验证码的手机号与注册手机号不一致");
                    return;
                }
                if (!password.equals(oncePassword)) {
                    WarnMessage.ShowMessage(this, "两次输入密码不一致，请确认");
                    return;
                }
                // Length is measured after trimming: 6 to 16 characters pass, so "abcdef" is
                // accepted and a 17-character password is rejected.
                if (!(password.length() >= 6 && password.length() <= 16)) {
                    WarnMessage.ShowMessage(this, "密码字符为6-16位");
                    return;
                }
                loadingDialog.show();
                // The phone, SMS code and new password are all taken from the trimmed values
                // checked above.
                VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.ReSettingPasswordUrl, Params.ReSettingPasswordParams(telOfForget, codeOfTel, password), new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        Result myResult = JSON.parseObject(result, Result.class);
                        if (200 == myResult.getCode()) {
                            WarnMessage.ShowMessage(ForgetPasswordActivity.this, "重置密码成功");
                            // Closing the screen returns to the activity that started it.
                            finish();
                        } else {
                            if (myResult.getMsg() != null) {
                                WarnMessage.ShowMessage(ForgetPasswordActivity.this, myResult.getMsg());
                            } else {
                                WarnMessage.ShowMessage(ForgetPasswordActivity.this, "重置密码失败");
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        // The dialog is dismissed on both outcomes, so it never stays up after a
                        // reply.
                        WarnMessage.ShowMessage(ForgetPasswordActivity.this, error_message);
                        loadingDialog.dismiss();
                    }
                });
                volleyResult.StartUsePostMethodToAchieveJsonObjectData();
                break;
        }

    }
}
