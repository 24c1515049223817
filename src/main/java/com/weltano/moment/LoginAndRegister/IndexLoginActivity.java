/*
 * A login screen where the user enters a phone number and an SMS code. onCreate hides the action
 * bar, adds the activity to the application's collection, requests storage permissions and then
 * binds the views. onClick branches on the clicked view's id. It can open registration for a
 * result, check the phone and code for login, request a code by POST while a 60-second countdown
 * runs on the button, or switch to password login. The number used to request a code is kept in
 * telOfCode so that login can require the same number.
 */
package com.weltano.moment.LoginAndRegister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.permission.MPermission;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.CountDownTimerUtils;
import com.weltano.moment.Utils.JudgeISMobileNo;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

public class IndexLoginActivity extends AppCompatActivity {

    private TextView mTvGetCode, mEditTextPwLogin;
    private EditText mEditTextTel, mEditTextCode;
    private TextView mTvRegister;
    /**
     * Stays null until the get-code button is tapped, so a login attempt before that always fails
     * the match check.
     */
    private String telOfCode = null;
    private String telOfRegister = null;
    private String codeOfTel = null;
    /**
     * Intent extra key under which start stores the kickOut flag.
     */
    private static final String KICK_OUT = "KICK_OUT";
    private LoadingDialog loadingDialog;

    public static void start(Context context) {
        // Defaults kickOut to false.
        start(context, false);
    }

    public static void start(Context context, boolean kickOut) {
        Intent intent = new Intent(context, IndexLoginActivity.class);
        // If this activity already sits in the task, the activities above it are finished and that
        // instance is reused instead of a second copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KICK_OUT, kickOut);
        context.startActivity(intent);
    }

    // 基本权限管理
    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_login);
        //隐藏标题栏
        getSupportActionBar().hide();
        // 添加进集合
        AppApplication.getInstances().addActivity(this);
        // 权限申请
        requestBasicPermission();
        //先初始化注册页面控件
        initViews();
    }

    /**
     * Must run before any click is handled, or every view field is still null.
     */
    private void initViews() {
        mEditTextTel = (EditText) findViewById(R.id.register_tel);
        mTvGetCode = (TextView) findViewById(R.id.register_get_code);
        mEditTextCode = (EditText) findViewById(R.id.register_code);
        mTvRegister = (TextView) findViewById(R.id.register);
        mEditTextPwLogin = (TextView) findViewById(R.id.enter_passwordlogin);
        loadingDialog = new LoadingDialog(this, "正在登录");
    }

    // 点击事件响应
    public void onClick(View view) {

        // Each case is chosen by the id of the tapped view; ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.register:
                Intent intent1 = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent1,2);
                break;
            case R.id.login:
                // Both values are trimmed, so input made only of spaces counts as empty.
                telOfRegister = mEditTextTel.getText().toString().trim();
                codeOfTel = mEditTextCode.getText().toString().trim();
                if (TextUtils.isEmpty(telOfRegister)) {
                    WarnMessage.ShowMessage(this, "请输入手机号");
                } else if (TextUtils.isEmpty(codeOfTel)) {
                    WarnMessage.ShowMessage(this, "请输入验证码");
                } else if (JudgeISMobileNo.isMobileNO(telOfRegister)) {
                    // Example: a code is requested for 13800000000 and the field is then changed
                    // to 13900000000. telOfRegister then differs from telOfCode, and the mismatch
                    // warning is shown.
                    if (telOfRegister.equals(telOfCode)) {
                        Toast.makeText(this, "等待验证", Toast.LENGTH_SHORT).show();
                    } else {
                        WarnMessage.ShowMessage(this, "获取验证码的手机号与注册手机号不一致");
                    }
                } else {
                    WarnMessage.ShowMessage(this, "手机号不合法");
                }
                break;
            case R.id.register_get_code:
                // Overwritten on every tap, even when the input turns out empty or invalid.
                telOfCode = mEditTextTel.getText().toString().trim();
                if (TextUtils.isEmpty(telOfCode)) {
                    WarnMessage.ShowMessage(this, "请输入手机号");
                } else if (JudgeISMobileNo.isMobileNO(telOfCode)) {
                    //创建计时器
                    CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(mTvGetCode, 60000, 1000);
                    //开始计时
                    countDownTimerUtils.start();
                    // The countdown starts before the request is sent, so the button runs its
                    // 60000 ms in 1000 ms ticks whatever the server replies.
                    VolleyResult getCodeResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.GetCodeUrl, Params.GetCodeParams(telOfCode),
                            new VolleyResultCallBack() {
                                @Override
                                public void Success(String result) {
                                    Result response = JSON.parseObject(result, Result.class);
                                    // A code of 200 means the SMS was sent. Otherwise the server's
                                    // message is shown if present, else a generic failure message.
                                    if(200 == response.getCode()){
                                        WarnMessage.ShowMessage(IndexLoginActivity.this, "发送验证码成功");
                                    }else if(response.getMsg() != null){
                                        WarnMessage.ShowMessage(IndexLoginActivity.this, response.getMsg());
                                    }else{
                                        WarnMessage.ShowMessage(IndexLoginActivity.this, "发送验证码失败");
                                    }
                                }

                                @Override
                                public void Fail(String error_message) {
                                    WarnMessage.ShowMessage(IndexLoginActivity.this, "发送验证码失败");
                                }
                            });

                        // Nothing is sent until this call.
                        getCodeResult.StartUsePostMethodToAchieveStringData();

                } else {
                    WarnMessage.ShowMessage(this, "手机号不合法");
                }
                break;
            case R.id.enter_passwordlogin:
                IndexActivity.start(this);
                // Passing 0 for both animations suppresses the transition, and finish drops this
                // screen so back does not return to it.
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }

    /**
     * 基本权限管理
     */
    private void requestBasicPermission() {
        // Asks for external storage read and write access under request code 110.
        MPermission.with(this)
                .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

}
