/*
 * Edits the user's detailed address. onCreate fills the field from the cached UserMessage address
 * and wires the back and submit buttons. Submit trims the input, rejects an empty value and posts
 * it through Params.changeAddress. On a 200 reply the trimmed address goes back to the caller and
 * the screen closes. Any other reply or a failed request keeps the screen open with a message, so
 * the user can submit again.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.Intent;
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
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

/**
 * 修改详细地址：提交成功后以 user_message 返回新地址
 */
public class UserInfoAddressActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditTextAddress;
    /**
     * Built once in onCreate and reused for every submit; each request's Success and Fail both
     * dismiss it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_address);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        ((TextView) findViewById(R.id.layout_actionbar_title)).setText("详细地址");
        mEditTextAddress = (EditText) findViewById(R.id.user_info_address);
        mEditTextAddress.setText(UserMessage.getInstance().GetAddress());
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.user_info_address_submit).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this, "正在提交");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.user_info_address_submit:
                // Trimming first means input of only spaces counts as empty and is rejected. The
                // trimmed value, not the raw text, is both sent and returned, and it is final so
                // the callback can read it.
                final String address = mEditTextAddress.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    WarnMessage.ShowMessage(this, "请输入详细地址");
                    return;
                }
                loadingDialog.show();
                VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.ChangeUserInfo,
                        Params.changeAddress(address, "", "", "", ""), new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            // The caller reads the new address from the result Intent, so it only
                            // sees it if it started this screen for a result.
                            setResult(RESULT_OK, new Intent().putExtra("user_message", address));
                            finish();
                        } else {
                            WarnMessage.ShowMessage(UserInfoAddressActivity.this,
                                    TextUtils.isEmpty(response.getMsg()) ? "修改地址失败" : response.getMsg());
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(UserInfoAddressActivity.this, error_message);
                    }
                });
                volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
                break;
        }
    }
}
