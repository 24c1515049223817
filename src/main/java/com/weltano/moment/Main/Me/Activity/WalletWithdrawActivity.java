/*
 * Shows the wallet withdrawal screen: it reads the balance from the launching intent and the
 * minimum amount for VIP or non-VIP users, checks the typed amount as it changes and works out the
 * fee, then posts a withdrawal request. On success it opens WithdrawResultActivity with the
 * cash-out account, the amount and the fee, posts a WithdrawEvent, and closes. The fee is computed
 * only by the text watcher and stored in a field that the success callback of the request reads
 * later. A separate background request refreshes the cached cash-out account when the screen
 * opens.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.WithdrawEvent;
import com.weltano.moment.Main.Extension.Activity.WithdrawResultActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.text.NumberFormat;
import java.util.Locale;

public class WalletWithdrawActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mEditTextDrawMoney;
    private TextView mTvMyAccount;
    private TextView mTvBalance;
    private TextView mTvWalletAll;
    private TextView mTvTitle;
    private TextView mTvPoundage;
    private LoadingDialog loadingDialog;

    /**
     * Cash-out account; set from UserMessage in initData and overwritten when LoadAliPayInfo
     * returns data, then passed to the result screen.
     */
    private String AliAccount;
    private double balance;
    /**
     * Stays 0 when the configured limit can't be parsed, so no lower bound beyond the
     * positive-amount check applies.
     */
    private double minDraw = 0;
    private double maxDraw = 20000;
    /**
     * Fee rate; 0.006 is 0.6% of the amount.
     */
    private double percent = 0.006;
    /**
     * Last fee worked out by the text watcher; WithDraw's success callback sends this value to the
     * result screen.
     */
    private double poundage = 0;
    /**
     * Balance value that hides the withdraw-all button in initViews.
     */
    private double noMoney = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdraw);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initData must run before initViews, because the views show the balance, the minimum and
        // the account that it loads.
        initData();
        initViews();
        initListener();
        LoadAliPayInfo();
    }

    private void initData() {
        AliAccount = UserMessage.getInstance().getALiPayAccount();
        // The caller must put "balance" as a numeric string; a missing or non-numeric extra makes
        // parseDouble throw here.
        balance = Double.parseDouble(getIntent().getStringExtra("balance"));
        if (UserMessage.getInstance().isVIP()) {
            // vip最低提现金额
            try {
                minDraw = Double.parseDouble(UserMessage.getInstance().getWalletCashLimit());
            } catch (Exception e) {
                minDraw = 0;
            }
        } else {
            // 非vip最低提现金额
            try {
                minDraw = Double.parseDouble(UserMessage.getInstance().getWalletNoVipCashLimit());
            } catch (Exception e) {
                minDraw = 0;
            }
        }
    }

    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("提现");
        mEditTextDrawMoney = (EditText) findViewById(R.id.with_draw_money);
        mTvMyAccount = (TextView) findViewById(R.id.with_draw_my_account);
        mTvBalance = (TextView) findViewById(R.id.with_draw_balance);
        mTvPoundage = (TextView) findViewById(R.id.with_draw_poundage);
        mTvWalletAll = (TextView) findViewById(R.id.with_draw_walletall);
        mTvMyAccount.setText(AliAccount);
        mTvBalance.setText("当前钱包零钱余额为" + balance + "元");
        // Exact double comparison: only a balance of exactly 0 hides the withdraw-all button.
        if (balance == noMoney) {
            mTvWalletAll.setVisibility(View.GONE);
        } else {
            mTvWalletAll.setVisibility(View.VISIBLE);
        }
        // The hint mentions a minimum only when a positive limit was loaded.
        if (minDraw > 0) {
            mEditTextDrawMoney.setHint("1-3个工作日到账，最低" + minDraw + "元");
        } else {
            mEditTextDrawMoney.setHint("1-3个工作日到账");
        }
    }

    private void initListener() {
        mEditTextDrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mTvBalance.setVisibility(View.VISIBLE);
                    mTvBalance.setText("当前零钱余额为" + balance + "元");
                    mTvBalance.setTextColor(Color.BLACK);
                    mTvPoundage.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(s) && !s.toString().
                        trim().startsWith(".") && Double.parseDouble(s.toString()) > balance) {
                    mTvBalance.setVisibility(View.VISIBLE);
                    mTvBalance.setText("余额不足");
                    mTvBalance.setTextColor(Color.RED);
                    mTvPoundage.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(s) && !s.toString().
                        trim().startsWith(".") && Double.parseDouble(s.toString()) > maxDraw) {
                    mTvBalance.setVisibility(View.VISIBLE);
                    mTvBalance.setText("一次最多可提现" + maxDraw + "元");
                    mTvBalance.setTextColor(Color.RED);
                    mTvPoundage.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(s) && s.toString().trim().startsWith(".")) {
                    mTvBalance.setVisibility(View.VISIBLE);
                    mTvBalance.setText("输入的格式不正确");
                    mTvBalance.setTextColor(Color.RED);
                    mTvPoundage.setVisibility(View.GONE);
                } else {
                    double draw = Double.parseDouble(s.toString());
                    // Converts to cents, rounds up to a whole cent, then back to yuan. Example:
                    // 100 → 100*100*0.006 = 60 → ceil 60 → 0.6; 10 → 6 → 0.06, which the check
                    // below raises to 0.1.
                    poundage = (draw * 100) * percent;
                    poundage = Math.ceil(poundage);
                    poundage = poundage * 0.01;
                    try {
                        // Formatting to at most two decimals removes floating-point noise from the
                        // *0.01 step. Locale.US keeps "." as the decimal separator so parseDouble
                        // can read the text back.
                        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
                        nf.setGroupingUsed(false);
                        nf.setMaximumFractionDigits(2);
                        poundage = Double.parseDouble(nf.format(poundage));
                    } catch (Exception e) {
                        poundage = 0.1;
                    }
                    // The fee is never less than 0.1, both in the field and in the displayed text.
                    if (poundage < 0.1) {
                        poundage = 0.1;
                        mTvPoundage.setText("额外扣除手续费0.1元");
                    } else {
                        mTvPoundage.setText("额外扣除手续费" + poundage + "元");
                    }
                    mTvBalance.setVisibility(View.GONE);
                    mTvPoundage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 得到支付宝信息
     */
    private void LoadAliPayInfo() {
        // Posts to the payment-info endpoint in the background. The result updates the cached
        // Alipay name and account and the AliAccount field, but not the account view that
        // initViews already filled.
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.UserInfoUrl +
                        Urls.getMyPayment, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        UserBean userBean = JSON.parseObject(
                                response.getData(), UserBean.class);
                        UserMessage.getInstance().setALiPayName(
                                userBean.getAlipayName());
                        UserMessage.getInstance().setALiPayAccount(
                                userBean.getAlipayAccount());
                        AliAccount = userBean.getAlipayAccount();
                    }

                } else {
                    UserMessage.getInstance().setALiPayName("");
                    UserMessage.getInstance().setALiPayAccount("");
                }
            }

            // A network failure is ignored and the cached account stays as it was.
            @Override
            public void Fail(String error_message) {
            }
        });
        volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }

    /**
     * 提现
     */
    private void WithDraw() {
        // Checks run in order: empty, not a number, above balance, below minDraw, above maxDraw,
        // not positive. With minDraw 0, an input of "0" passes the minimum check and is caught by
        // the last check.
        String money = mEditTextDrawMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            WarnMessage.ShowMessage(this, "请输入提现金额");
            return;
        }
        double draw;
        try {
            draw = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            WarnMessage.ShowMessage(this, "输入的格式不正确");
            return;
        }
        if (draw > balance) {
            WarnMessage.ShowMessage(this, "金额不足");
            return;
        }
        if (draw < minDraw) {
            WarnMessage.ShowMessage(this, "提现金额不能低于" + minDraw + "元");
            return;
        }
        if (draw > maxDraw) {
            WarnMessage.ShowMessage(this, "提现金额不能超过" + maxDraw + "元");
            return;
        }
        if (draw <= 0) {
            WarnMessage.ShowMessage(this, "提现金额不能为" + draw + "元");
            return;
        }
        // The dialog is dismissed in both Success and Fail, so it stays up only while the request
        // is pending.
        loadingDialog = new LoadingDialog(this, "正在提交");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this,
                Urls.UserInfoUrl +
                        Urls.ApplyForCash5, Params.ApplyWithdraw(draw + "", "1", "2"),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {//提现申请成功
                            // The fee passed on is the poundage field from the text watcher, not
                            // recomputed from draw.
                            Intent intent = new Intent(WalletWithdrawActivity.this, WithdrawResultActivity.class);
                            intent.putExtra("ali_pay_account", AliAccount);
                            intent.putExtra("money", draw + "");
                            intent.putExtra("poundage", poundage + "");
                            startActivity(intent);
                            // Posts WithdrawEvent with event code 50 and the amount as text, then
                            // closes this screen once the result screen has started.
                            EventManager.post(50, new WithdrawEvent(draw + ""));
                            finish();
                        } else if (TextUtils.isEmpty(response.getMsg())) {
                            WarnMessage.ShowMessage(WalletWithdrawActivity.this, "提现失败");
                        } else {
                            WarnMessage.ShowMessage(WalletWithdrawActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(WalletWithdrawActivity.this, error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.with_draw_walletall:
                // Fills the field with the full balance only when it lies within [minDraw,
                // maxDraw]; setting the text fires the watcher, which works out the fee.
                if (balance < minDraw) {
                    WarnMessage.ShowMessage(WalletWithdrawActivity.this, "余额");
                } else if (balance > maxDraw) {
                    WarnMessage.ShowMessage(WalletWithdrawActivity.this, "一次最多可提现" + maxDraw + "元");
                } else {
                    mEditTextDrawMoney.setText(balance + "");
                    // Moves the cursor to the end of the text that was just filled in.
                    mEditTextDrawMoney.setSelection(
                            mEditTextDrawMoney.getText().toString().length());
                }
                break;
            case R.id.apply_with_draw:
                WithDraw();
                break;
        }
    }
}
