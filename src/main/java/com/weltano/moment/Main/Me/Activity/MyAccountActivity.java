/*
 * Shows the user's bound payment account, read first from the UserMessage cache. With no cached
 * account it shows a bind prompt and calls LoadAliPayInfo. That call stores the name and account
 * in the cache when the server returns one, and switches to the account view. The bind prompt and
 * the replace button both open BindAliPayActivity for a result, and onActivityResult redraws from
 * the values it returns. The account layout and replace button are shown together, and the prompt
 * only when they are hidden.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.Extension.Activity.BindAliPayActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;

public class MyAccountActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvNotHaveAndBindAccount;
    private TextView mTvAccount;
    private TextView mTvAccountName;
    private TextView mTvReplace;
    private LinearLayout mLayoutAccount;
    /**
     * Cached values read once in initData; the later server load and bind result update the views,
     * not these fields.
     */
    private String myAccountName;
    private String myAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        getSupportActionBar().hide();
        // initData must run first because initViews decides between the account view and the
        // prompt from myAccount.
        initData();
        initViews();
    }

    private void initViews() {
        mTvNotHaveAndBindAccount = findViewById(R.id.my_account_not_have_and_bind);
        mTvAccount = findViewById(R.id.my_account_account);
        mTvAccountName = findViewById(R.id.my_account_name);
        mTvReplace = findViewById(R.id.replace_account);
        mLayoutAccount = findViewById(R.id.my_account_layout);
        if (TextUtils.isEmpty(myAccount)) {//没绑定账户
            mLayoutAccount.setVisibility(View.GONE);
            mTvReplace.setVisibility(View.GONE);
            mTvNotHaveAndBindAccount.setVisibility(View.VISIBLE);
            // The server is asked only when the cache has no account; a cached account is shown
            // without a refresh.
            LoadAliPayInfo();
        } else {//绑定了账户
            mLayoutAccount.setVisibility(View.VISIBLE);
            mTvReplace.setVisibility(View.VISIBLE);
            mTvNotHaveAndBindAccount.setVisibility(View.GONE);
            mTvAccount.setText(myAccount);
            // A blank name shows a fixed placeholder instead, and the same rule is used after
            // loading and after binding.
            if (TextUtils.isEmpty(myAccountName)) {
                mTvAccountName.setText("无名");
            } else {
                mTvAccountName.setText(myAccountName);
            }
        }
    }

    private void initData() {
        myAccount = UserMessage.getInstance().getALiPayAccount();
        myAccountName = UserMessage.getInstance().getALiPayName();
    }

    private void LoadAliPayInfo() {
        // This constructor takes no params, and the request still goes out through the POST call
        // below.
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getMyPayment, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                // Both code 200 and non-empty data are needed; otherwise nothing changes and the
                // bind prompt stays, and only a transport failure shows a message.
                if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                    UserBean userBean = JSON.parseObject(response.getData(), UserBean.class);

                    // Writing the cache here means the next visit finds an account and skips this
                    // request.
                    UserMessage.getInstance().setALiPayName(userBean.getAlipayName());
                    UserMessage.getInstance().setALiPayAccount(userBean.getAlipayAccount());

                    mLayoutAccount.setVisibility(View.VISIBLE);
                    mTvReplace.setVisibility(View.VISIBLE);
                    mTvNotHaveAndBindAccount.setVisibility(View.GONE);
                    mTvAccount.setText(userBean.getAlipayAccount());
                    if (TextUtils.isEmpty(userBean.getAlipayName())) {
                        mTvAccountName.setText("无名");
                    } else {
                        mTvAccountName.setText(userBean.getAlipayName());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                WarnMessage.ShowMessage(MyAccountActivity.this, error_message);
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
            case R.id.replace_account://替换账户
                // Replace and bind open the same screen with the same request code, so
                // onActivityResult handles both.
                startActivityForResult(new Intent(this, BindAliPayActivity.class), Constant.BIND_ACCOUNT_REQUEST_CODE);
                break;
            case R.id.my_account_not_have_and_bind://立即绑定
                startActivityForResult(new Intent(this, BindAliPayActivity.class), Constant.BIND_ACCOUNT_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A matching request code, the bind result code and non-null data are all needed; backing
        // out of the bind screen leaves the views as they were.
        if (requestCode == Constant.BIND_ACCOUNT_REQUEST_CODE && resultCode == Constant.BIND_ACCOUNT_RESULT_CODE && data != null) {
            String myAccountName = data.getStringExtra("my_account_name");
            String myAccount = data.getStringExtra("my_account");
            // An empty returned account switches back to the bind prompt.
            if (TextUtils.isEmpty(myAccount)) {//没绑定账户
                mLayoutAccount.setVisibility(View.GONE);
                mTvReplace.setVisibility(View.GONE);
                mTvNotHaveAndBindAccount.setVisibility(View.VISIBLE);
            } else {//绑定了账户
                mLayoutAccount.setVisibility(View.VISIBLE);
                mTvReplace.setVisibility(View.VISIBLE);
                mTvNotHaveAndBindAccount.setVisibility(View.GONE);
                mTvAccount.setText(myAccount);
                if (TextUtils.isEmpty(myAccountName)) {
                    mTvAccountName.setText("无名");
                } else {
                    mTvAccountName.setText(myAccountName);
                }
            }
        }
    }
}
