/*
 * Withdrawal screen. It reads the balance, the profit type and two fee percentages from the
 * launching Intent, and it takes the minimum amount from UserMessage according to the profit type
 * and VIP status. While the user types, it updates the balance line and a fee preview. On confirm,
 * the amount is checked against the balance, against zero and against the minimum, then sent as a
 * POST through VolleyResult. On success it opens the result screen, posts a WithdrawEvent, updates
 * the cached wallet balance and finishes. onCreate runs initData before the views are built
 * because the views show the parsed values.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.WithdrawEvent;
import com.weltano.moment.Main.Me.Activity.VipActivity;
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

/**
 * 提现
 */
public class WalletForSpreadActivity extends AppCompatActivity implements View.OnClickListener {

    private LoadingDialog loadingDialog;

    private TextView mTvConfirm;
    private EditText mEtwithDrawMoney;
    private TextView mTvwithDrawBalance;
    /**
     * Parsed from the Intent extra; stays 0 when the extra is missing or not a number.
     */
    private double balance = 0;
    /**
     * Never reassigned here, so comparing against it tests for a zero amount.
     */
    private double noMoney = 0;
    /**
     * Stays 0 when the configured limit can't be parsed, which means no minimum is enforced.
     */
    private double minDraw = 0;
    private TextView mTvWalletAll;

    /**
     * Only "personal" gets fee text in the two fee methods; a value that is neither "platform" nor
     * "personal" gets the personal minimum but no fee text.
     */
    private String profit_type = "";//platform 平台收益，其他为个人收益
    /**
     * Stored as a fraction, e.g. an extra of "5" becomes 0.05.
     */
    private double servePercent = 0;//非VIP时提现服务费百分比
    private double serveVipPercent = 0;//VIP时提现服务费百分比

    private TextView mTvTitle;

    private TextView mTvWithDrawServePercent;//手续费
    private TextView mTvWithDrawServeVipPercent;//VIP手续费
    private LinearLayout mLayoutWithDrawServeVipPercent;//vip手续费布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_for_spread);
        AppApplication.getInstances().addActivity(WalletForSpreadActivity.this);
        getSupportActionBar().hide();

        initData();
        initViews();
        initListener();
        initWithDrawLimitInfoUI();
    }

    private void initData() {
        try {
            // A missing extra gives null, and Double.parseDouble rejects null by throwing, which
            // the catch turns into 0.
            balance = Double.parseDouble(getIntent().getStringExtra("balance"));
        } catch (Exception e) {
            balance = 0;
        }

        profit_type = getIntent().getStringExtra("profit_type");

        try {
            // The extra is a percentage, so "5" becomes 0.05 here and shows again as 5.0 when
            // multiplied back by 100 for display.
            servePercent = Double.parseDouble(getIntent().getStringExtra("servePercent")) * 0.01;//%比例
        } catch (Exception e) {
            servePercent = 0;
        }

        try {
            serveVipPercent = Double.parseDouble(getIntent().getStringExtra("serveVipPercent")) * 0.01;//%比例
        } catch (Exception e) {
            serveVipPercent = 0;
        }


        // There are four limits, chosen by profit type and VIP status; when a parse fails, minDraw
        // keeps its default of 0.
        if (!TextUtils.isEmpty(profit_type) && "platform".equals(profit_type)) {
            //平台收益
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
        } else {
            //个人收益
            if (UserMessage.getInstance().isVIP()) {
                try {
                    minDraw = Double.parseDouble(UserMessage.getInstance().getPersonalProfitCashLimit());
                } catch (Exception e) {
                }
            } else {
                try {
                    minDraw = Double.parseDouble(UserMessage.getInstance().getPersonalProfitNoVIPCashLimit());
                } catch (Exception e) {
                }
            }
        }
    }


    private void initViews() {
        // Shown when a withdrawal is sent and dismissed in both the success and the failure
        // callback.
        loadingDialog = new LoadingDialog(WalletForSpreadActivity.this, "正在提交");

        mTvWithDrawServePercent = findViewById(R.id.with_draw_servePercent);
        mTvWithDrawServeVipPercent = findViewById(R.id.with_draw_serveVipPercent);
        mLayoutWithDrawServeVipPercent = findViewById(R.id.with_draw_vip_layout);
        mEtwithDrawMoney = (EditText) findViewById(R.id.with_draw_money);
        mTvwithDrawBalance = (TextView) findViewById(R.id.with_draw_balance);
        mTvConfirm = (TextView) findViewById(R.id.confirm);
        mTvWalletAll = (TextView) findViewById(R.id.with_draw_walletall);

        mTvConfirm.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("提现");
        // A double concatenated as text, so a balance of 100 shows as 100.0.
        mTvwithDrawBalance.setText("可用余额:" + balance + "元");
        // The withdraw-all shortcut is hidden when the balance is zero.
        if (balance == noMoney) {
            mTvWalletAll.setVisibility(View.GONE);
        } else {
            mTvWalletAll.setVisibility(View.VISIBLE);
        }
    }

    //手续费
    private void showWithDrawLimitInfo(String inputStr) {
        // Personal profit only. A VIP sees the fee at the VIP rate. A non-VIP sees the fee at the
        // standard rate, plus a row with the VIP rate when that rate is above 0. Example: input
        // 200 with servePercent 0.05 gives a fee of 10 and 190 received. Empty or unparsable input
        // throws, and the outer catch shows 0 as the amount received.
        if ("personal".equals(profit_type)) {
            if (UserMessage.getInstance().isVIP()) {
                if (serveVipPercent > 0) {
                    try {
                        mTvWithDrawServePercent.setVisibility(View.VISIBLE);
                        inputStr = "" + inputStr;
                        double inputMoney = Double.parseDouble(inputStr);
                        double moneyTips = inputMoney * serveVipPercent;
                        double realMoney = inputMoney - moneyTips;

                        String str_realMoney = "0.0";
                        try {
                            // Uses the default locale with at most two decimals, so 189.999 shows
                            // as 190; depending on the locale the text may include grouping
                            // separators.
                            NumberFormat numberFormat = NumberFormat.getNumberInstance();
                            numberFormat.setMaximumFractionDigits(2);
                            str_realMoney = numberFormat.format(realMoney);
                        } catch (Exception e) {
                            mTvWithDrawServePercent.setVisibility(View.GONE);
                        }
                        mTvWithDrawServePercent.setText("平台将收取" + (serveVipPercent * 100) + "%的服务费\n实际到账金额"
                                + str_realMoney + "元");
                    } catch (Exception e) {
                        mTvWithDrawServePercent.setVisibility(View.VISIBLE);
                        mTvWithDrawServePercent.setText("平台将收取" + (serveVipPercent * 100) + "%的服务费\n实际到账金额"
                                + 0 + "元");
                    }
                } else {
                    mTvWithDrawServePercent.setVisibility(View.GONE);
                }
                //vip用户隐藏
                mLayoutWithDrawServeVipPercent.setVisibility(View.GONE);
            } else {
                if (servePercent > 0) {
                    try {
                        mTvWithDrawServePercent.setVisibility(View.VISIBLE);
                        inputStr = "" + inputStr;
                        double inputMoney = Double.parseDouble(inputStr);
                        double moneyTips = inputMoney * servePercent;
                        double realMoney = inputMoney - moneyTips;
                        String str_realMoney = "0.0";
                        try {
                            NumberFormat numberFormat = NumberFormat.getNumberInstance();
                            numberFormat.setMaximumFractionDigits(2);
                            str_realMoney = numberFormat.format(realMoney);
                        } catch (Exception e) {
                            mTvWithDrawServePercent.setVisibility(View.GONE);
                        }
                        mTvWithDrawServePercent.setText("平台将收取" + (servePercent * 100) + "%的服务费\n实际到账金额"
                                + str_realMoney + "元");
                    } catch (Exception e) {
                        mTvWithDrawServePercent.setVisibility(View.VISIBLE);
                        mTvWithDrawServePercent.setText("平台将收取" + (servePercent * 100) + "%的服务费\n实际到账金额"
                                + 0 + "元");
                    }

                    // Shows non-VIP users the lower VIP rate, for example 0.02 shows as 2.0%.
                    if (serveVipPercent > 0) {
                        mTvWithDrawServeVipPercent.setText("VIP用户平台只收取" + (serveVipPercent * 100) + "%的服务费");
                        mLayoutWithDrawServeVipPercent.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutWithDrawServeVipPercent.setVisibility(View.GONE);
                    }

                } else {
                    mTvWithDrawServePercent.setVisibility(View.GONE);
                    mLayoutWithDrawServeVipPercent.setVisibility(View.GONE);
                }
            }
        } else {
            mTvWithDrawServePercent.setVisibility(View.GONE);
            mLayoutWithDrawServeVipPercent.setVisibility(View.GONE);
        }
    }

    private void initWithDrawLimitInfoUI() {
        // Uses the same visibility rules as showWithDrawLimitInfo, with the amount received fixed
        // at 0, so the fee text is right before anything is typed.
        if ("personal".equals(profit_type)) {
            if (UserMessage.getInstance().isVIP()) {
                if (serveVipPercent > 0) {
                    mTvWithDrawServePercent.setVisibility(View.VISIBLE);
                    mTvWithDrawServePercent.setText("平台将收取" + (serveVipPercent * 100) + "%的服务费\n实际到账金额"
                            + 0 + "元");
                } else {
                    mTvWithDrawServePercent.setVisibility(View.GONE);
                }
                //vip用户隐藏
                mLayoutWithDrawServeVipPercent.setVisibility(View.GONE);
            } else {
                if (servePercent > 0) {
                    mTvWithDrawServePercent.setVisibility(View.VISIBLE);
                    mTvWithDrawServePercent.setText("平台将收取" + (servePercent * 100) + "%的服务费\n实际到账金额"
                            + 0 + "元");

                    if (serveVipPercent > 0) {
                        mTvWithDrawServeVipPercent.setText("VIP用户平台只收取" + (serveVipPercent * 100) + "%的服务费");
                        mLayoutWithDrawServeVipPercent.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutWithDrawServeVipPercent.setVisibility(View.GONE);
                    }

                } else {
                    mTvWithDrawServePercent.setVisibility(View.GONE);
                    mLayoutWithDrawServeVipPercent.setVisibility(View.GONE);
                }
            }
        } else {
            mTvWithDrawServePercent.setVisibility(View.GONE);
            mLayoutWithDrawServeVipPercent.setVisibility(View.GONE);
        }
    }


    private void initListener() {
        mEtwithDrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input restores the balance text. Input above the balance shows a red
                // insufficient-balance warning. Input starting with "." skips the comparison and
                // gets a red format warning. Anything else shows the normal balance line.
                if (TextUtils.isEmpty(s)) {
                    mTvwithDrawBalance.setText("可用余额:" + balance + "元");
                    mTvwithDrawBalance.setTextColor(getResources().getColor(R.color.color_with_walletall));

                } else if (!TextUtils.isEmpty(s) && !s.toString().trim().startsWith(".") && Double.parseDouble(s.toString()) > balance) {
                    mTvwithDrawBalance.setText("余额不足");
                    mTvwithDrawBalance.setTextColor(getResources().getColor(R.color.color_red_f04c62));
                } else if (!TextUtils.isEmpty(s) && s.toString().trim().startsWith(".")) {
                    mTvwithDrawBalance.setText("输入的格式不正确");
                    mTvwithDrawBalance.setTextColor(getResources().getColor(R.color.color_red_f04c62));
                } else {
                    mTvwithDrawBalance.setText("可用余额:" + balance + "元");
                    mTvwithDrawBalance.setTextColor(getResources().getColor(R.color.color_with_walletall));
                }

                // The fee preview is recomputed on every change, including clearing the field,
                // which takes the error path and shows 0 received.
                showWithDrawLimitInfo("" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends one withdrawal request for draw; the result is handled in the callbacks.
     */
    private void WithDraw(final double draw) {

        loadingDialog.show();

        // The profit type maps to the request type: "platform" sends "21" and anything else sends
        // "22"; the amount is sent as double text such as "50.0".
        String type = "";
        if (!TextUtils.isEmpty(profit_type) && "platform".equals(profit_type)) {
            type = "21";
        } else {
            type = "22";
        }
        VolleyResult volleyResult = new VolleyResult(WalletForSpreadActivity.this, Urls.UserInfoUrl + Urls.ApplyForCash5,
                Params.ApplyWithdraw("" + draw, type,"1"), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {

                loadingDialog.dismiss();

                Result tempResult = JSON.parseObject(result, Result.class);
                // Only a code of 200 counts as success; any other code shows the server message,
                // or a generic failure text when it is empty.
                if (200 == tempResult.getCode()) {
                    Intent intent = new Intent(WalletForSpreadActivity.this, WithdrawResultActivity.class);
                    intent.putExtra("come_from", "WalletForSpreadActivity");
                    intent.putExtra("money", "" + draw);
                    startActivity(intent);

                    // Posts the withdrawn amount as a WithdrawEvent through EventManager.
                    EventManager.post(50, new WithdrawEvent("" + draw));

                    //刷新自己的钱包余额
                    double balanceDouble = Double.parseDouble(UserMessage.getInstance().getWalletBalance()) + draw;
                    try {
                        // Locale.US and no grouping keep the text readable by Double.parseDouble,
                        // e.g. 1234.567 becomes "1234.57"; if this step fails, the unrounded sum
                        // is kept.
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                        numberFormat.setGroupingUsed(false);
                        numberFormat.setMaximumFractionDigits(2);
                        String str_balance = numberFormat.format(balanceDouble);

                        // The balance is rounded to two decimals by formatting it and parsing it
                        // back.
                        balanceDouble = Double.parseDouble(str_balance);
                    } catch (Exception e) {

                    }

                    // Adds the withdrawn amount to the cached wallet balance, e.g. "10.5" plus
                    // 50.0 stores "60.5".
                    UserMessage.getInstance().setWalletBalance("" + balanceDouble);

                    // Closes this screen after the result screen starts, so going back from the
                    // result does not return to the filled-in form.
                    finish();
                } else {
                    if (TextUtils.isEmpty(tempResult.getMsg())) {
                        WarnMessage.ShowMessage(WalletForSpreadActivity.this, "提现失败");
                    } else {
                        WarnMessage.ShowMessage(WalletForSpreadActivity.this, tempResult.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // On a network failure the screen stays open with the input kept, so the user can
                // retry.
                loadingDialog.dismiss();

                WarnMessage.ShowMessage(WalletForSpreadActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.with_draw_walletall:
                // Filling the field triggers the TextWatcher, which refreshes the balance line and
                // the fee preview; the cursor is then moved to the end.
                mEtwithDrawMoney.setText("" + balance);
                mEtwithDrawMoney.setSelection(mEtwithDrawMoney.getText().toString().length());
                break;
            case R.id.confirm:
                // Checks run in this order: leading ".", empty, above balance, zero, below
                // minimum; with minDraw 10, an amount of 5 is rejected and 10 is sent.
                String typeMoney = mEtwithDrawMoney.getText().toString().trim();
                if (typeMoney.startsWith(".")) {
                    WarnMessage.ShowMessage(WalletForSpreadActivity.this, "格式不正确，请重新输入金额");
                    return;
                }
                if (TextUtils.isEmpty(typeMoney)) {
                    WarnMessage.ShowMessage(WalletForSpreadActivity.this, "请输入提现金额");
                } else {
                    final double draw = Double.parseDouble(typeMoney);
                    if (draw > balance) {
                        WarnMessage.ShowMessage(WalletForSpreadActivity.this, "余额不足");
                        return;
                    }

                    if (draw == noMoney) {
                        WarnMessage.ShowMessage(WalletForSpreadActivity.this, "提现金额不能为0元");
                        return;
                    }


                    if (draw < minDraw) {
                        WarnMessage.ShowMessage(WalletForSpreadActivity.this, "最低提现" + minDraw + "元");
                        return;
                    }

                    WithDraw(draw);
                }
                break;
            case R.id.with_draw_vip_layout://VIP
                // Opens the VIP screen from the row that shows the lower VIP fee.
                Intent intent = new Intent(WalletForSpreadActivity.this, VipActivity.class);
                startActivity(intent);
                break;
        }

    }

}
