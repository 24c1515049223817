/*
 * Shows the user's wallet balance, refreshes it from the server, and decides whether the withdraw
 * entry may proceed. initData copies the cached payout account, balance and withdrawal threshold
 * out of the UserMessage singleton; the threshold is the VIP or non-VIP one. getUserSomeInfo
 * fetches the user record and writes VIP flags, real-name status and balance back into both
 * UserMessage and the balance view. onClick routes taps to the other wallet screens and checks the
 * threshold and VIP switch before any withdrawal screen opens. EventBus events 50 and 51 adjust
 * the balance locally; the subscriber is registered in onCreate and unregistered in onDestroy.
 */
package com.weltano.moment.Main.Me.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.EventBus.WithdrawEvent;
import com.weltano.moment.Main.Extension.Activity.WithdrawBindAccountActivity;
import com.weltano.moment.Main.Extension.Controller.WithDrawLimitInfoController;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.text.NumberFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletActivity extends AppCompatActivity implements View.OnClickListener {

    private String balance;       // 用户账号余额
    /**
     * Minimum balance needed to withdraw: 0 means no minimum, a negative value blocks withdrawal,
     * and an unparseable cached string also falls back to 0.
     */
    private double cashLimit = 0d;           // 提现额度阀值
    private String AliAccount;     // 第三方支付宝账号

    private LoadingDialog loadingDialog;
    private TextView mTvTitle;
    private TextView mTvWalletBalance;
    private LinearLayout mLayoutWallet;

    private WithDrawLimitInfoController loadWithDrawLimitInfo = new WithDrawLimitInfoController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // Registered before any request starts so events 50 and 51 reach onEventMainThread while
        // the screen exists; onDestroy removes the registration.
        EventManager.register(this);
        // initData must run before initViews because initViews uses the balance field for the
        // first text shown.
        initData();
        initViews();
        // Passing true means a mismatch after this fetch never triggers a second fetch.
        getUserSomeInfo(true);
        loadWithDrawLimitInfo.loadWithDrawLimitInfo(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cached account, balance and threshold so values changed on other screens
        // apply to the next withdraw tap; the displayed balance text is not touched here.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("我的钱包");
        mLayoutWallet = (LinearLayout) findViewById(R.id.wallet_layout);
        mTvWalletBalance = (TextView) findViewById(R.id.with_draw_balance);
        // An empty or missing cached balance is shown as "0.00" until the server reply replaces
        // it.
        if (TextUtils.isEmpty(balance))
            mTvWalletBalance.setText("0.00");
        else
            mTvWalletBalance.setText(balance);
    }

    private void initData() {
        AliAccount = UserMessage.getInstance().getALiPayAccount();
        balance = UserMessage.getInstance().getWalletBalance();
        // The VIP flag picks which cached threshold applies; a null or non-numeric string throws
        // inside parseDouble and is caught, leaving no minimum.
        if (UserMessage.getInstance().isVIP()) {
            try {
                cashLimit = Double.parseDouble(UserMessage.getInstance().getWalletCashLimit());
            } catch (Exception e) {
                cashLimit = 0;
            }
        } else {
            try {
                cashLimit = Double.parseDouble(UserMessage.getInstance().getWalletNoVipCashLimit());
            } catch (Exception e) {
                cashLimit = 0;
            }
        }
    }

    private void getUserSomeInfo(final boolean isLoading) {
        // Each call creates a new dialog, and the field always holds the newest one, which the
        // callbacks dismiss.
        loadingDialog = new LoadingDialog(WalletActivity.this, "正在加载");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(WalletActivity.this, Urls.UserInfoUrl + Urls.getUserSomeInfo, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                // The wallet layout stays hidden until the first reply, success or failure,
                // arrives.
                mLayoutWallet.setVisibility(View.VISIBLE);
                Result response = JSON.parseObject(result, Result.class);
                // Non-200 codes leave every cached value unchanged but still fall through to the
                // mismatch check below.
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData()))
                        return;
                    UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                    if (user == null)
                        return;

                    if (TextUtils.isEmpty(user.getIsVip())) {      // 为NULL代表商城VIP字段未设置默认为非VIP
                        UserMessage.getInstance().setVIP("0");
                        UserMessage.getInstance().setVIPEndDate("0");
                        UserMessage.getInstance().setVIPStartDate("0");
                    } else {
                        // Only the exact value "1" counts as VIP; any other non-empty value resets
                        // the flag and both dates to "0", like the empty case.
                        if ("1".equals(user.getIsVip())) {
                            UserMessage.getInstance().setVIP("1");
                            UserMessage.getInstance().setVIPEndDate(user.getEndDate());
                            UserMessage.getInstance().setVIPStartDate(user.getStartDate());
                        } else {
                            UserMessage.getInstance().setVIP("0");
                            UserMessage.getInstance().setVIPEndDate("0");
                            UserMessage.getInstance().setVIPStartDate("0");
                        }
                    }
                    // The real-name flag becomes "1" only for status "2"; the raw status is stored
                    // alongside it unchanged.
                    String isRealName = "0";
                    String status = user.getStatus();
                    if ("2".equals(user.getStatus())) {   // 实名认证成功
                        isRealName = "1";
                    }
                    UserMessage.getInstance().setRealName(isRealName);
                    UserMessage.getInstance().setRealNameStatus(status);
                    // The field, the view and the cache always get the same string, with "0" used
                    // for an empty amount.
                    if (TextUtils.isEmpty(user.getNowMoney())) {
                        UserMessage.getInstance().setWalletBalance("0");
                        mTvWalletBalance.setText("0");
                        balance = "0";
                    } else {
                        UserMessage.getInstance().setWalletBalance(user.getNowMoney());
                        mTvWalletBalance.setText(user.getNowMoney());
                        balance = user.getNowMoney();
                    }
                }
                // 余额和本地不一致时再刷新一次
                if (!isLoading && !TextUtils.isEmpty(balance) && !balance.equals(UserMessage.getInstance().getWalletBalance())) {
                    getUserSomeInfo(true);
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                mLayoutWallet.setVisibility(View.VISIBLE);
                WarnMessage.ShowMessage(getApplicationContext(), error_message);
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
            case R.id.go_to_Investment:
                Intent intent0 = new Intent(this, ChipsActivity.class);
                startActivity(intent0);
                break;
            case R.id.wallet_with_drawal:    // 提现账号列表入口
                Intent intent = new Intent(WalletActivity.this, MyAccountActivity.class);
                this.startActivity(intent);
                break;
            case R.id.wallet_recharge_money: {    // 充值入口
                Intent intent1 = new Intent(WalletActivity.this, RechargeMoneyActivity.class);
                this.startActivity(intent1);
                break;
            }
            case R.id.wallet_record:           // 钱包交易记录入口
                Intent intent3 = new Intent(WalletActivity.this, WalletRecordActivity.class);
                this.startActivity(intent3);
                break;
            case R.id.wallet_withdraw_cash:        // 提现入口
                // An empty balance is treated as "0" and stored back into the field before any
                // comparison.
                if (TextUtils.isEmpty(balance)) {
                    balance="0";
                }
                // Example: with cashLimit 10 and balance "5.5", the warning is shown and no screen
                // opens. With cashLimit 0 the minimum check is skipped. A negative limit goes
                // straight to the "cannot withdraw now" message.
                if (cashLimit >= 0d) {
                    if (cashLimit > 0d) {
                        if (Double.parseDouble(balance) < cashLimit) {
                            WarnMessage.ShowMessage(this, "余额不足" + cashLimit + "元，不能提现哟!");
                            break;
                        }
                    }

                    // A wallet VIP switch of "1" restricts withdrawal to VIPs. Otherwise any user
                    // continues. Both paths open the account-binding screen when no payout account
                    // is cached, and the withdraw screen when one is.
                    if ("1".equals(UserMessage.getInstance().getWalletVipLimit())) {   // 开关是对 Vip 开放
                        if (UserMessage.getInstance().isVIP()) {
                            if (TextUtils.isEmpty(AliAccount)) {     // 支付宝账号没有获取到
                                Intent intent1 = new Intent(WalletActivity.this, WithdrawBindAccountActivity.class);
                                intent1.putExtra("from_type","wallet");
                                intent1.putExtra("balance",balance);
                                startActivity(intent1);
                            } else {
                                Intent intent2 = new Intent(WalletActivity.this, WalletWithdrawActivity.class);
                                intent2.putExtra("balance",balance);
                                startActivity(intent2);
                            }
                        } else {   // 通知开通vip
                            NoticeOpenVip();
                        }
                    } else {
                        if (TextUtils.isEmpty(AliAccount)) {     // 支付宝账号没有获取到
                            Intent intent1 = new Intent(WalletActivity.this, WithdrawBindAccountActivity.class);
                            intent1.putExtra("from_type","wallet");
                            intent1.putExtra("balance",balance);
                            startActivity(intent1);
                        } else {
                            Intent intent2 = new Intent(WalletActivity.this, WalletWithdrawActivity.class);
                            intent2.putExtra("balance",balance);
                            startActivity(intent2);
                        }
                    }

                } else {
                    WarnMessage.ShowMessage(this, "暂时不能提现哟!");
                }
                break;
            case R.id.withdrawal_record_list:
                Intent intent2 = new Intent(WalletActivity.this, WalletWithdrawalRecordListActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, so the view can be updated directly. event.object is cast to
     * WithdrawEvent for both handled codes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            case 50:     // 提现
                double money = 0;
                WithdrawEvent withdrawEvent = (WithdrawEvent) event.object;
                // Event 50 carries the withdrawn amount, which is subtracted from the current
                // balance.
                money = Double.parseDouble(balance) - Double.parseDouble(withdrawEvent.getMessage());
                // 本地算出的小数精度不正确
                try {
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    nf.setMaximumFractionDigits(2);
                    nf.setGroupingUsed(false);
                    // Trims to two decimals. Example: 0.3 minus 0.1 gives 0.19999999999999998,
                    // which formats to "0.2". If the default locale's formatted text cannot be
                    // parsed back, the catch keeps the unrounded value.
                    money = Double.parseDouble(nf.format(money));
                } catch (Exception e) {
                }
                // String concatenation uses Double's own text, so 70 becomes "70.0", not "70.00".
                balance = money + "";
                mTvWalletBalance.setText(balance);
                UserMessage.getInstance().setWalletBalance(balance);
                break;
            case 51: // 刷新余额
                double money2 = 0;
                WithdrawEvent rechargeEvent = (WithdrawEvent) event.object;
                // Event 51 carries the new balance itself, not a difference.
                money2 = Double.parseDouble(rechargeEvent.getMessage());
                try {
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    nf.setMaximumFractionDigits(2);
                    nf.setGroupingUsed(false);
                    money2 = Double.parseDouble(nf.format(money2));
                } catch (Exception e) {
                    // If rounding fails, the cached balance is used instead of the event's value.
                    money2 = Double.parseDouble(UserMessage.getInstance().getWalletBalance());
                }
                balance = money2 + "";
                mTvWalletBalance.setText(balance);
                UserMessage.getInstance().setWalletBalance(balance);
                // After the local update, re-fetches from the server with isLoading false so the
                // mismatch check can run.
                getUserSomeInfo(false);
                break;
            default:
                break;
        }
    }

    /**
     * The positive button opens the VIP screen; the negative button only closes the dialog.
     */
    private void NoticeOpenVip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("你需要开通会员后才能提现收益");
        builder.setPositiveButton("立即开通", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳转到会员开通页面
                Intent intent = new Intent(WalletActivity.this, VipActivity.class);
                WalletActivity.this.startActivity(intent);
            }
        });
        builder.setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }
}
