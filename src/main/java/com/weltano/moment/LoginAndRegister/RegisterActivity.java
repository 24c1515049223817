/*
 * Collects a phone number, SMS verification code, password with confirmation and an optional
 * invite code, and registers a new user through two POST requests. Requesting a code checks the
 * number, starts a 60-second countdown on the get-code view and remembers the number in telOfCode.
 * Submitting later requires the same number, so the code request must come first. A successful
 * registration stores the returned check code through RequestUnicodeFromServer, posts event 804
 * with the number and closes the screen. All feedback, whether local or from the server, goes
 * through WarnMessage.
 */
package com.weltano.moment.LoginAndRegister;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.EventObj;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.CountDownTimerUtils;
import com.weltano.moment.Utils.JudgeISMobileNo;
import com.weltano.moment.Utils.RequestUnicodeFromServer;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private TextView mTvTitle;

    private TextView mTvGetCode;

    private EditText mEditTextTel;       //手机号码

    private EditText mEditTextCode;      //验证码

    private EditText mEditTextPwd;       //密码

    private EditText mEditTextOncePwd;   //确认密码

    private EditText mEditTextInviteCode;//推荐码

    private CheckBox cb;                 //用户使用协议选择框

    private LoadingDialog loadingDialog;

    /**
     * Number captured when a code was last requested. It stays null until then, which makes the
     * submit comparison against telOfRegister fail.
     */
    private String telOfCode;

    private String recommendTel;

    private String telOfRegister;

    private String codeOfTel;

    private String password;

    private String oncePassword;

    private String inviteCode;

    /**
     * Must run after setContentView, because every lookup reads the inflated activity_register
     * layout. The loading dialog is built once here and reused for each submit.
     */
    private void initViews(){

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);

        mTvTitle.setText("新用户注册");

        mTvGetCode = (TextView) findViewById(R.id.register_get_code);

        mEditTextTel = (EditText) findViewById(R.id.register_tel);

        mEditTextCode = (EditText) findViewById(R.id.register_code);

        mEditTextPwd = (EditText) findViewById(R.id.register_pwd);

        mEditTextOncePwd = (EditText) findViewById(R.id.register_once_pwd);

        mEditTextInviteCode = (EditText) findViewById(R.id.register_invite_code);

        cb = (CheckBox) findViewById(R.id.user_protocol_cb);

        loadingDialog = new LoadingDialog(this,"正在注册");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        getSupportActionBar().hide();

        AppApplication.getInstances().addActivity(this);

        initViews();
    }

    @Override
    public void onClick(View v) {

        // Branches on the id of the clicked view. Ids not listed fall through to default and do
        // nothing.
        switch (v.getId()){
            case R.id.back:
                RegisterActivity.this.finish();
                break;

            case R.id.register_get_code:

                // Trimmed, so a number typed with surrounding spaces is checked and sent without
                // them.
                telOfCode = mEditTextTel.getText().toString().trim();

                if(TextUtils.isEmpty(telOfCode)){
                    WarnMessage.ShowMessage(this,"请输入手机号");
                }else if(!JudgeISMobileNo.isMobileNO(telOfCode)){
                    WarnMessage.ShowMessage(this,"手机号不合法");
                }else{
                    // Runs for 60000 ms in 1000 ms ticks, that is 60 ticks. It starts before the
                    // request is sent, so it runs whether or not the request then succeeds.
                    CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(mTvGetCode, 60000L, 1000L);
                    countDownTimerUtils.start();

                    VolleyResult getCodeResult = new VolleyResult(this,Urls.UserInfoUrl + Urls.GetCodeUrl,
                                Params.GetCodeParams(telOfCode), new VolleyResultCallBack() {
                        @Override
                        public void Success(String result) {

                            // The server answers with a Result envelope. Code 200 means success;
                            // any other code shows the server's msg when present, or else a
                            // generic failure text.
                            Result response = JSON.parseObject(result,Result.class);

                            if(200 == response.getCode()){
                                WarnMessage.ShowMessage(RegisterActivity.this,"发送验证码成功");
                            }else {
                                if(response.getMsg() != null){
                                    WarnMessage.ShowMessage(RegisterActivity.this,response.getMsg());
                                }else {
                                    WarnMessage.ShowMessage(RegisterActivity.this,"发送验证码失败");
                                }
                            }
                        }

                        @Override
                        public void Fail(String error_message) {
                            WarnMessage.ShowMessage(RegisterActivity.this,"发送验证码失败");
                        }
                    });
                    getCodeResult.StartUsePostMethodToAchieveStringData();
                }

                break;

            case R.id.user_protocol_cb:
                if(cb.isChecked()){
                    cb.setChecked(true);
                }else{
                    cb.setChecked(false);
                }
                break;

            case R.id.look_user_protocol:
                startActivity(new Intent(RegisterActivity.this,LookUserProtocolActivity.class));
                break;

            // On submit all five fields are re-read and trimmed, then checked in a fixed order,
            // and only the first failing rule is reported.
            case R.id.register_submit:

                telOfRegister = mEditTextTel.getText().toString().trim();

                codeOfTel = mEditTextCode.getText().toString().trim();

                password = mEditTextPwd.getText().toString().trim();

                oncePassword = mEditTextOncePwd.getText().toString().trim();

                inviteCode = mEditTextInviteCode.getText().toString().trim();


                // Order matters: the agreement box comes first, then empty fields, then number
                // format, then that the number matches the one the code went to, then password
                // equality and length. Example: with the box unticked and every field empty, only
                // the agreement message appears.
                if(!cb.isChecked()){
                    WarnMessage.ShowMessage(RegisterActivity.this,"请先同意圈知道使用协议");
                }else if (TextUtils.isEmpty(telOfRegister)) {
                    WarnMessage.ShowMessage(this,"请输入手机号");
                }else if(TextUtils.isEmpty(codeOfTel)) {
                    WarnMessage.ShowMessage(this,"请输入验证码");
                }else if(TextUtils.isEmpty(password)) {
                    WarnMessage.ShowMessage(this,"请输入密码");
                }else if(TextUtils.isEmpty(oncePassword)) {
                    WarnMessage.ShowMessage(this,"请确认密码");
                }else if(!JudgeISMobileNo.isMobileNO(telOfRegister)){
                    WarnMessage.ShowMessage(this,"手机号不合法");
                }else if(!telOfRegister.equals(telOfCode)){
                    WarnMessage.ShowMessage(this,"获取验证码的手机号与注册手机号不一致");
                }else if(!password.equals(oncePassword)){
                    WarnMessage.ShowMessage(this,"两次输入密码不一致，请确认");
                }else if(!(password.length() >= 6 && password.length() <= 16 )){
                    WarnMessage.ShowMessage(this,"密码字符为6-16位");
                }else {
                    // Dismissed at the start of Success and in Fail, so the dialog closes
                    // whichever way the request ends.
                    loadingDialog.show();
                    final String registeredTel = telOfRegister;
                    VolleyResult volleyResult = new VolleyResult(this,Urls.UserInfoUrl + Urls.RegisterUrl,
                            Params.RegisterParams(telOfRegister,codeOfTel,password,inviteCode), new VolleyResultCallBack() {
                        @Override
                        public void Success(String result) {

                            loadingDialog.dismiss();

                            Result response = JSON.parseObject(result,Result.class);

                            if(200 == response.getCode()){
                                WarnMessage.ShowMessage(RegisterActivity.this,"注册成功");

                                // Without data, the success message is shown but the screen stays
                                // open and no event is posted.
                                if(!TextUtils.isEmpty(response.getData())){
                                    // Data holds a JSON user object; only its check code is used
                                    // here.
                                    UserBean userBean = JSON.parseObject(response.getData(),UserBean.class);

                                    RequestUnicodeFromServer.getInstance(RegisterActivity.this).writeUnicodeToFile(userBean.getCheckCode());//将checkCode写入文件

                                    // The number is the one sent in the register request, so an
                                    // edit made while waiting does not change what gets sent.
                                    EventManager.post(804,new EventObj(registeredTel));

                                    RegisterActivity.this.finish();
                                }
                            }else{
                                if(response.getMsg() != null){
                                    WarnMessage.ShowMessage(RegisterActivity.this,response.getMsg());
                                }else {
                                    WarnMessage.ShowMessage(RegisterActivity.this,"注册失败");
                                }
                            }
                        }

                        @Override
                        public void Fail(String error_message) {

                            // Request failures show the error text exactly as the callback
                            // received it.
                            WarnMessage.ShowMessage(RegisterActivity.this,error_message);

                            loadingDialog.dismiss();

                        }
                    });
                    volleyResult.StartUsePostMethodToAchieveJsonObjectData();
                }
                break;
            default:
                break;
        }
    }
}
