/*
 * Lets the user withdraw money to the stored account, reading the balance from the "balance"
 * intent extra and the account from UserMessage. onResume picks the minimum amount by VIP status.
 * A text watcher rewrites the balance line or the fee line as the user types. Submitting checks
 * the amount and posts the request through VolleyResult. On a 200 code it opens
 * WithdrawResultActivity with the account, amount and fee, posts a WithdrawEvent and finishes.
 * initData must run before initViews, because the views show the account and balance that initData
 * loads.
 */
package com.weltano.moment.Main.Extension.Activity;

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
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.WithdrawEvent;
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

public class WithdrawActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private EditText mEditTextDrawMoney;
    private TextView mTvMyAccount;
    private TextView mTvBalance;
    private TextView mTvPoundage;//手续费
    private TextView mTvWalletAll;
    private String AliAccount;
    private double balance;//余额
    private double minDraw = 0;//最小提现额度
    /**
     * Fee rate used by the text watcher: 0.006 of the typed amount, rounded up to the next cent.
     */
    private double percent = 0.006;
    /**
     * Last fee computed by the text watcher, passed unchanged to the result screen after a
     * successful request.
     */
    private double poundage = 0;
    /**
     * When true, submission stops with the once-per-day message; nothing in this class sets it.
     */
    private boolean isFirstDraw = false;
    /**
     * Compared with balance to hide the withdraw-all button; the comparison is exact, so only a
     * balance of exactly 0 hides it.
     */
    private double noMoney = 0;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        AppApplication.getInstances().addActivity(this);
        getSupportActionBar().hide();
        // Fields are loaded before views are bound, since initViews writes AliAccount and balance
        // into the views.
        initData();
        initViews();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // minDraw is read again on every resume, so a changed limit is picked up on return. A
        // limit that fails to parse leaves the previous minDraw in place.
        if (UserMessage.getInstance().isVIP()) {
            try {
                minDraw = Double.parseDouble(UserMessage.getInstance().getProfitCashLimit());
            } catch (Exception e) {

            }
        } else {
            try {
                minDraw = Double.parseDouble(UserMessage.getInstance().getProfitNoVIPCashLimit());
            } catch (Exception e) {
            }
        }
        if (minDraw > 0) {
            mEditTextDrawMoney.setHint("1-2个工作日到账，最低" + minDraw + "元");
        } else {
            mEditTextDrawMoney.setHint("1-2个工作日到账");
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
        mTvBalance.setText("当前零钱余额为" + balance + "元");
        if (balance == noMoney) {
            mTvWalletAll.setVisibility(View.GONE);
        } else {
            mTvWalletAll.setVisibility(View.VISIBLE);
        }
        // During onCreate, onResume has not yet run, so minDraw still holds its initial 0 and the
        // short hint shows until onResume replaces it.
        if (minDraw > 0) {
            mEditTextDrawMoney.setHint("1-2个工作日到账，最低" + minDraw + "元");
        } else {
            mEditTextDrawMoney.setHint("1-2个工作日到账");
        }
    }

    private void initData() {
        AliAccount = UserMessage.getInstance().getALiPayAccount();
        // The extra must be present and numeric: a missing extra or non-numeric text makes
        // parseDouble throw here and the screen fails to open.
        balance = Double.parseDouble(getIntent().getStringExtra("balance"));
    }


    private void initListener() {
        mEditTextDrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The branches are checked in order: empty input, an amount above the balance, a
                // leading ".", then fee calculation. Input like ".5" therefore shows the format
                // error rather than a fee, even though it would parse.
                if (TextUtils.isEmpty(s)) {
                    mTvBalance.setVisibility(View.VISIBLE);
                    mTvBalance.setText("当前零钱余额为" + balance + "元");
                    mTvBalance.setTextColor(getResources().getColor(R.color.color_with_walletall));
                    mTvPoundage.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(s) && !s.toString().trim().startsWith(".") && Double.parseDouble(s.toString()) > balance) {
                    mTvBalance.setVisibility(View.VISIBLE);
                    mTvBalance.setText("输入金额超过可提现金额");
                    mTvBalance.setTextColor(Color.RED);
                    mTvPoundage.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(s) && s.toString().trim().startsWith(".")) {
                    mTvBalance.setVisibility(View.VISIBLE);
                    mTvBalance.setText("输入的格式不正确");
                    mTvBalance.setTextColor(Color.RED);
                    mTvPoundage.setVisibility(View.GONE);
                } else {
                    // Worked example: 33.33 gives 100*33.33*0.006 = 19.998, ceil gives 20, times
                    // 0.01 gives 0.2. Likewise 100 gives 60 cents, so 0.6.
                    double draw = Double.parseDouble(s.toString());
                    poundage = 100 * draw * percent;
                    poundage = Math.ceil(poundage);
                    poundage = poundage * 0.01;
                    try {
                        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);//格式化器，保留两位小数
                        nf.setGroupingUsed(false);
                        nf.setMaximumFractionDigits(2);
                        // Formatting to at most two decimals and parsing back strips binary noise
                        // left by multiplying by 0.01. If that fails, the fee falls back to 0.1.
                        poundage = Double.parseDouble(nf.format(poundage));
                    } catch (Exception e) {
                        poundage = 0.1;
                    }
                    // Small amounts are charged a minimum fee of 0.1. For example, 10 gives 6
                    // cents (0.06), which is raised to 0.1.
                    if (poundage < 0.1) {
                        poundage = 0.1;
                        mTvPoundage.setText("额外扣除手续费0.1元");
                        mTvPoundage.setTextColor(getResources().getColor(R.color.color_with_walletall));
                    } else {
                        mTvPoundage.setText("额外扣除手续费" + poundage + "元");
                        mTvPoundage.setTextColor(getResources().getColor(R.color.color_with_walletall));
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
     * Checks run in order: empty, unparseable, above balance, below minDraw, once-per-day flag.
     * Only when all pass is the loading dialog shown and the request sent.
     */
    private void WithDraw() {
        final String money = mEditTextDrawMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            WarnMessage.ShowMessage(WithdrawActivity.this, "请输入提现金额");
        } else {
            final double draw;
            try {
                draw = Double.parseDouble(money);
            } catch (NumberFormatException e) {
                WarnMessage.ShowMessage(WithdrawActivity.this, "输入的格式不正确");
                return;
            }
            if (draw > balance) {
                WarnMessage.ShowMessage(WithdrawActivity.this, "金额不足");
            } else if (draw < minDraw) {
                WarnMessage.ShowMessage(WithdrawActivity.this, "提现金额不能低于" + minDraw + "元");
            } else if (isFirstDraw) {
                WarnMessage.ShowMessage(WithdrawActivity.this, "每天只能提现一次");
            } else {
                loadingDialog = new LoadingDialog(this, "正在提交");
                loadingDialog.show();
                // The amount goes out as the string form of the parsed double, so typing "50"
                // sends "50.0".
                VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.ApplyForCash3, Params.ApplyWithdraw("" + draw, "2", "2"), new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        Result response = JSON.parseObject(result, Result.class);
                        // Only code 200 counts as success; any other code shows the server
                        // message, or a generic failure text when that message is empty.
                        if (200 == response.getCode()) {
                            Intent intent = new Intent(WithdrawActivity.this, WithdrawResultActivity.class);
                            intent.putExtra("ali_pay_account", AliAccount);
                            intent.putExtra("money", "" + draw);
                            intent.putExtra("poundage", "" + poundage);
                            startActivity(intent);
                            // Code 50 carries the withdrawn amount so that listeners can lower
                            // their balances. It is posted before finish() closes this screen.
                            EventManager.post(50, new WithdrawEvent("" + draw));
                            finish();
                        } else {
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(WithdrawActivity.this, "提现失败");
                            } else {
                                WarnMessage.ShowMessage(WithdrawActivity.this, response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        // The dialog is dismissed on both the success and the failure path, so it
                        // never stays up after a reply.
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(WithdrawActivity.this, error_message);
                    }
                });
                volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.with_draw_walletall:
                // The full balance is filled in only if it reaches the minimum. Setting the text
                // fires the text watcher, which computes the fee, and the cursor is then moved to
                // the end.
                if (balance < minDraw) {
                    WarnMessage.ShowMessage(WithdrawActivity.this, "提现金额不足");
                } else {
                    mEditTextDrawMoney.setText("" + balance);
                    mEditTextDrawMoney.setSelection(mEditTextDrawMoney.getText().toString().length());
                }
                break;
            case R.id.apply_with_draw:
                WithDraw();
                break;
        }
    }

}
