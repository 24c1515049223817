/*
 * Lets the user bind a payment account by entering a real name and an account, then posts both to
 * the account-change endpoint. Each field is capped as the user types, at 10 and 35 characters. On
 * success the values are stored in UserMessage, and the screen either returns them to its caller
 * or opens a withdraw screen, chosen by the "fromType" extra.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Me.Activity.WalletWithdrawActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

public class BindAliPayActivity extends AppCompatActivity implements View.OnClickListener{

    private LoadingDialog loadingDialog;
    private TextView mTvTitle;
    private EditText mEditTextAliPayName;
    private EditText mEditTextAliPayAccount;
    /**
     * Null or empty means the caller expects a result back; "withdraw" and "wallet" pick the next
     * screen instead.
     */
    private String fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_ali_pay);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initData();
        initViews();
        initListener();
    }

    private void initListener() {
        mEditTextAliPayName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            // Deleting inside afterTextChanged fires this watcher again, but the text is then at
            // the limit, so it stops; for example, pasting 13 characters shows one toast and keeps
            // the first 10.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 10) {
                    Toast.makeText(BindAliPayActivity.this, "最多输入10个字", Toast.LENGTH_SHORT).show();
                    s.delete(10, s.length());
                }
            }
        });

        mEditTextAliPayAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 35) {
                    Toast.makeText(BindAliPayActivity.this, "最多输入35个字", Toast.LENGTH_SHORT).show();
                    s.delete(35, s.length());
                }
            }
        });
    }

    private void initViews() {
        // Created here but shown only once BindAliPay has passed its empty-field checks.
        loadingDialog = new LoadingDialog(this,"正在提交");
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("绑定账号");
        mEditTextAliPayName = (EditText) findViewById(R.id.bind_ali_pay_name);
        mEditTextAliPayAccount = (EditText) findViewById(R.id.bind_ali_pay_account);
    }

    private void initData() {
        fromType = getIntent().getStringExtra("fromType");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.bind_ali_pay_submit:
                BindAliPay();
                break;
        }
    }

    /**
     * Validates the trimmed fields, then sends the request; the length caps apply to the raw text,
     * so trimmed values are at most 10 and 35 characters.
     */
    private void BindAliPay() {
        final String name = mEditTextAliPayName.getText().toString().trim();
        final String account = mEditTextAliPayAccount.getText().toString().trim();
        // The name is checked first, so with both fields empty only the name prompt appears and no
        // request is sent.
        if(TextUtils.isEmpty(name)){
            WarnMessage.ShowMessage(this,"输入支付宝用户真实姓名");
            return;
        }
        if(TextUtils.isEmpty(account)){
            WarnMessage.ShowMessage(this,"输入支付宝账号");
            return;
        }
        // Every Success and Fail path dismisses it, so the dialog does not outlive the request.
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl+Urls.ChangePayAccount,
                Params.ChangePayAccount(name,account), new VolleyResultCallBack() {
            @Override
            public void Success(String result_) {
                loadingDialog.dismiss();
                Result result = JSON.parseObject(result_, Result.class);
                if(200 == result.getCode()){
                    WarnMessage.ShowMessage(BindAliPayActivity.this,"绑定账号成功");
                    // The bound values are stored in UserMessage whatever fromType is, before any
                    // navigation.
                    UserMessage.getInstance().setALiPayName(name);
                    UserMessage.getInstance().setALiPayAccount(account);
                    // Returns the pair to the caller under "my_account_name" and "my_account" with
                    // BIND_ACCOUNT_RESULT_CODE.
                    if(TextUtils.isEmpty(fromType)){
                        Intent intent = new Intent();
                        intent.putExtra("my_account_name",name);
                        intent.putExtra("my_account",account);
                        setResult(Constant.BIND_ACCOUNT_RESULT_CODE,intent);
                        finish();

                    }else if("withdraw".equals(fromType)){
                        // Forwards the incoming "balance" extra unchanged; if it is absent, null
                        // is passed on.
                        Intent intent = new Intent(BindAliPayActivity.this, WithdrawActivity.class);
                        intent.putExtra("balance",getIntent().getStringExtra("balance"));
                        startActivity(intent);
                        finish();

                    }else if("wallet".equals(fromType)){
                        // Same as the withdraw case but opens WalletWithdrawActivity; any other
                        // fromType value leaves this screen open after the success message.
                        Intent intent = new Intent(BindAliPayActivity.this, WalletWithdrawActivity.class);
                        intent.putExtra("balance",getIntent().getStringExtra("balance"));
                        startActivity(intent);
                        finish();
                    }

                }else{
                    // A server rejection keeps the entered text, so the user can correct it and
                    // submit again.
                    if(TextUtils.isEmpty(result.getMsg())){
                        WarnMessage.ShowMessage(BindAliPayActivity.this,"绑定账号失败");
                    }else{
                        WarnMessage.ShowMessage(BindAliPayActivity.this,result.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(BindAliPayActivity.this,error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
}
