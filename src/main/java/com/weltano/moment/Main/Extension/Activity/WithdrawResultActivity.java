/*
 * Shows the outcome of a withdrawal from the extras "ali_pay_account", "money", "poundage" and
 * "come_from". With an account, the screen says the request was submitted and shows the account
 * row; without one, it says the withdrawal succeeded. A come_from of "WalletForSpreadActivity"
 * overrides both. Its back button and submit button both just finish it.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.R;

public class WithdrawResultActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvWithDrawResult;
    private TextView mTvALiPayAccount;
    private TextView mTvMoney;
    private TextView mTvPoundage;
    private LinearLayout mLayoutALiPayAccount;
    private LinearLayout mLayoutPoundage;
    private LinearLayout mLayoutCash;
    private String aliPayAccount;
    private String money;
    private String poundage;

    private String come_from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_result);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initData();
        initViews();
    }

    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("提现结果");
        mTvALiPayAccount = (TextView) findViewById(R.id.withdraw_result_ali_pay_account);
        mTvMoney = (TextView) findViewById(R.id.withdraw_result_money);
        mTvPoundage = (TextView) findViewById(R.id.withdraw_result_poundage);
        mTvWithDrawResult = (TextView) findViewById(R.id.withdraw_result);
        mLayoutALiPayAccount = (LinearLayout) findViewById(R.id.withdraw_result_ali_pay_account_layout);
        mLayoutPoundage = (LinearLayout) findViewById(R.id.withdraw_result_poundage_layout);
        mLayoutCash = (LinearLayout) findViewById(R.id.withdraw_result_cash_layout);
        // An empty or missing account hides the account row and switches the headline between the
        // two result texts.
        if (TextUtils.isEmpty(aliPayAccount)) {
            mLayoutALiPayAccount.setVisibility(View.GONE);
            mTvWithDrawResult.setText("提现成功");
        } else {
            mLayoutALiPayAccount.setVisibility(View.VISIBLE);
            mTvALiPayAccount.setText(aliPayAccount);
            mTvWithDrawResult.setText("提现申请已提交");
        }
        // The fee row appears only when a fee string was passed; WithdrawActivity always passes
        // one, even "0.0".
        if (TextUtils.isEmpty(poundage)) {
            mLayoutPoundage.setVisibility(View.GONE);
        } else {
            mLayoutPoundage.setVisibility(View.VISIBLE);
            mTvPoundage.setText(poundage + "元");
        }
        // A missing amount shows "0元" instead of "null元".
        if (TextUtils.isEmpty(money)) {
            mTvMoney.setText("0元");
        } else {
            mTvMoney.setText(money + "元");
        }
        // This check runs last on purpose: it resets the headline and hides the account and fee
        // rows that the earlier branches may have shown.
        if ("WalletForSpreadActivity".equals(come_from)) {
            mTvWithDrawResult.setText("提现申请已提交");
            mTvWithDrawResult.setVisibility(View.VISIBLE);
            mLayoutALiPayAccount.setVisibility(View.GONE);
            mLayoutPoundage.setVisibility(View.GONE);
        }
    }

    private void initData() {
        aliPayAccount = getIntent().getStringExtra("ali_pay_account");
        money = getIntent().getStringExtra("money");
        poundage = getIntent().getStringExtra("poundage");
        come_from = getIntent().getStringExtra("come_from");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.with_draw_submit:
                finish();
                break;
        }
    }
}
