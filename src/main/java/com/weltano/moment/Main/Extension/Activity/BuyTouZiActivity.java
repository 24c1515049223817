/*
 * Lets the user buy an investment, paying from either the wallet balance or personal earnings, and
 * hands the request to BuyTouZiController. onCreate must run initData before ShowUI, because
 * ShowUI reads the minimum and the personal balance taken from the launching intent. The
 * controller reports back through the listener methods, and each of them dismisses the loading
 * dialog. On success the activity posts two events through EventManager and closes. The channel
 * field, set by the source clicks, decides which balance caps the amount and is sent with the
 * request.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Extension.Controller.BuyTouZiController;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

public class BuyTouZiActivity extends AppCompatActivity implements View.OnClickListener, BuyTouZiController.BuyTouZiControllerListener {
    private TextView mTvTitle;
    private ScrollView scrollView;

    private CheckBox mCbBuyPersonalExtension;
    private CheckBox mCbBuyWallet;

    //钱包余额
    private LinearLayout mLlMoneyOfWallet;
    private TextView mTvWallet;
    /**
     * Read once from UserMessage in ShowUI and reused unchanged by the fill-all and submit checks.
     */
    private String walletBalance;

    //个人收益
    private LinearLayout mLlMoneyOfPersonalExtension;

    /**
     * Passed in as an intent extra string; when empty or null, ShowUI displays 0 in its place.
     */
    private String personalBalance;
    private TextView mTvPersonalExtension;

    /**
     * Minimum investment as an intent extra string; a value that fails to parse counts as 0, so no
     * hint is shown and no lower bound applies.
     */
    private String minInvest;

    private EditText mEdRechargeMoney;

    private LoadingDialog loadingDialog;

    /**
     * Payment source sent to the controller: 1 for the wallet, 4 for personal earnings. It starts
     * at 4, so personal earnings are used until a wallet option is clicked.
     */
    private int channel = 4;

    /**
     * initViews registers this activity as its listener, so purchase results arrive in the
     * callbacks below.
     */
    private BuyTouZiController controller = new BuyTouZiController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_tou_zi);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initData();
        initViews();
        ShowUI();
    }


    private void initData() {
        personalBalance = getIntent().getStringExtra("personalBalance");
        minInvest = getIntent().getStringExtra("minInvest");
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mCbBuyPersonalExtension = (CheckBox) findViewById(R.id.buy_personal_extension_cb);
        mCbBuyWallet = (CheckBox) findViewById(R.id.buy_wallet_cb);
        mLlMoneyOfWallet = (LinearLayout) findViewById(R.id.layout_money_of_wallet);
        mLlMoneyOfPersonalExtension = (LinearLayout) findViewById(R.id.layout_money_of_personal_extension);
        mTvPersonalExtension = (TextView) findViewById(R.id.money_of_personal_extension);
        mTvWallet = (TextView) findViewById(R.id.money_of_wallet);
        mEdRechargeMoney = (EditText) findViewById(R.id.recharge_money);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        controller.setBuyTouZiControllerListener(this);
        mTvTitle.setText("投资购买");
    }

    private void ShowUI() {
        scrollView.setVisibility(View.VISIBLE);
        // Stays 0 when minInvest does not parse, which picks the empty hint; "100" gives a hint
        // naming 100 yuan.
        double aDouble = 0;
        try {
            aDouble = Double.parseDouble(minInvest);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //最低投资金额
        if (aDouble == 0) {
            mEdRechargeMoney.setHint("");
        } else {
            mEdRechargeMoney.setHint("最低投资金额" + minInvest + "元");
        }

        //钱包余额
        walletBalance = UserMessage.getInstance().getWalletBalance();
        // An empty balance is treated as 0. Only a negative balance hides the wallet row, while
        // exactly 0 keeps it visible.
        double i = TextUtils.isEmpty(walletBalance) ? 0 : Double.parseDouble(walletBalance);
        if (TextUtils.isEmpty(walletBalance) || 0 > i) {
            mLlMoneyOfWallet.setVisibility(View.GONE);
        } else {
            mLlMoneyOfWallet.setVisibility(View.VISIBLE);
            mTvWallet.setText(walletBalance);
        }

        //个人余额
        if (TextUtils.isEmpty(personalBalance)) {//个人余额为0
            mTvPersonalExtension.setText("0");
        } else {
            mTvPersonalExtension.setText(personalBalance);
        }

    }


    /**
     * Called by the controller when the purchase succeeds; both events are posted before finish()
     * closes the screen.
     */
    @Override
    public void onInvestmentToBuy() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        EventManager.post(81011, new PostEvent());
        EventManager.post(81018, new PostEvent());
        finish();
    }

    /**
     * The empty-result and failure callbacks only hide the dialog and show the message, leaving
     * the screen open so the user can try again.
     */
    @Override
    public void onLoadDataIsEmpty(String empty_msg) {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(BuyTouZiActivity.this, empty_msg);
    }

    @Override
    public void onLoadFail(String error_msg) {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(BuyTouZiActivity.this, error_msg);
    }

    @Override
    public void onClick(View view) {
        // Shared by both fill-all branches; it is reset to 0 before the second parse so a wallet
        // value cannot carry into the earnings check.
        double balance = 0;
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // The row and its checkbox select the same source; the two boxes are set opposite each
            // other so that the checked one matches channel.
            case R.id.buy_wallet:
                channel = 1;
                mCbBuyWallet.setChecked(true);
                mCbBuyPersonalExtension.setChecked(false);
                break;
            case R.id.buy_wallet_cb:
                channel = 1;
                mCbBuyWallet.setChecked(true);
                mCbBuyPersonalExtension.setChecked(false);
                break;
            case R.id.buy_personal_extension:
                channel = 4;
                mCbBuyPersonalExtension.setChecked(true);
                mCbBuyWallet.setChecked(false);
                break;
            case R.id.buy_personal_extension_cb:
                channel = 4;
                mCbBuyPersonalExtension.setChecked(true);
                mCbBuyWallet.setChecked(false);
                break;
            // Copies the selected source's full balance into the amount field and moves the cursor
            // to its end. A balance of 0, or one that fails to parse, shows an insufficient-funds
            // message instead. For example, with the wallet selected and a balance of "58.5", the
            // field becomes 58.5.
            case R.id.buy_of_all:
                if (mCbBuyWallet.isChecked() && !TextUtils.isEmpty(walletBalance)) {
                    try {
                        balance = Double.parseDouble(walletBalance);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (0 >= balance) {
                        WarnMessage.ShowMessage(BuyTouZiActivity.this, "钱包余额不足");
                        return;
                    }
                    mEdRechargeMoney.setText(walletBalance);
                    mEdRechargeMoney.setSelection(walletBalance.length());
                }
                if (mCbBuyPersonalExtension.isChecked() && !TextUtils.isEmpty(personalBalance)) {
                    balance = 0;
                    try {
                        balance = Double.parseDouble(personalBalance);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (0 >= balance) {
                        WarnMessage.ShowMessage(BuyTouZiActivity.this, "个人收益不足");
                        return;
                    }
                    mEdRechargeMoney.setText(personalBalance);
                    mEdRechargeMoney.setSelection(personalBalance.length());
                }
                break;
            case R.id.recharge_money_submit:
                // Checks run in order: empty input, then non-positive, then below minimum, then
                // above the selected source's balance. The first failure shows its message and stops.
                String rechargeMoneyString = mEdRechargeMoney.getText().toString().trim();
                if (TextUtils.isEmpty(rechargeMoneyString)) {
                    WarnMessage.ShowMessage(BuyTouZiActivity.this, "请输入投资购买金额");
                    return;
                }
                double rechargeMoney = 0;
                try {
                    rechargeMoney = Double.parseDouble(rechargeMoneyString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Also catches text that fails to parse, since rechargeMoney then stays 0; "abc"
                // gets the same message as "-5".
                if (0 >= rechargeMoney) {
                    WarnMessage.ShowMessage(BuyTouZiActivity.this, "投资购买金额不得小于0元");
                    return;
                }

                double temp = 0;
                try {
                    temp = Double.parseDouble(minInvest);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // With minInvest "100", an amount of 50 is refused. The message is built from
                // temp, so it reads 100.0 rather than the original string.
                if (rechargeMoney < temp) {
                    WarnMessage.ShowMessage(BuyTouZiActivity.this, "投资购买金额不得小于" + temp + "元");
                    return;
                }
                // The cap is the wallet balance for channel 1 and personal earnings otherwise. If
                // that balance cannot be parsed it stays 0, so every positive amount is refused.
                double earnMoney = 0;
                try {
                    earnMoney = Double.parseDouble(channel == 1 ? walletBalance : personalBalance);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (rechargeMoney > earnMoney) {
                    WarnMessage.ShowMessage(BuyTouZiActivity.this, channel == 1 ? "钱包余额不足" : "个人收益金额不足，去做任务赚取吧！");
                    return;
                }
                loadingDialog.show();
                // Channel and amount go out as strings built from their numeric values, so an
                // input of "100" is sent as "100.0". The dialog shown just before is closed by
                // whichever callback the controller invokes.
                controller.investmentToBuy(BuyTouZiActivity.this, channel + "", rechargeMoney + "");
                break;
            default:
                break;
        }
    }
}
