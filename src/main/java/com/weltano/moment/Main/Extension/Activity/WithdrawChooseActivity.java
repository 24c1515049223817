/*
 * Routes a withdrawal either to a wallet screen or to the account withdrawal flow. It forwards the
 * balance, profit type and the two percent strings it received as extras. It registers with
 * EventManager in onCreate and unregisters in onDestroy, and the handler lowers useableMoney when
 * code 51 arrives. Every route finishes this activity after starting the next screen.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.EventBus.WithdrawEvent;
import com.weltano.moment.Main.Me.Activity.VipActivity;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;

import java.text.NumberFormat;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawChooseActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout wallet;
    private LinearLayout alipay;
    private TextView mTvTitle;
    private String AliAccount;
    /**
     * Balance kept as the string received from the caller; initData overwrites the "0" default,
     * including with null if the extra is absent.
     */
    private String useableMoney = "0";

    private String profit_type = "";
    private String servePercent = "";
    private String serveVipPercent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_choose);
        AppApplication.getInstances().addActivity(this);
        getSupportActionBar().hide();
        // Registration is paired with unregister in onDestroy, so events stop reaching this
        // instance once it is destroyed.
        EventManager.register(this);
        initData();
        initViews();
    }

    private void initData() {
        AliAccount = UserMessage.getInstance().getALiPayAccount();
        useableMoney = getIntent().getStringExtra("balance");
        profit_type = getIntent().getStringExtra("profit_type");
        servePercent = getIntent().getStringExtra("servePercent");
        serveVipPercent = getIntent().getStringExtra("serveVipPercent");
    }

    private void initViews() {
        wallet = (LinearLayout) findViewById(R.id.enter_wallet);
        alipay = (LinearLayout) findViewById(R.id.enter_alipay);
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("提现");
        wallet.setOnClickListener(this);
        alipay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.enter_wallet:
                // Only the exact value "platform" selects PlatformRewordWithDrawActivity. Any
                // other value, null included, goes to WalletForSpreadActivity with the same four
                // extras.
                if ("platform".equals(profit_type)) {
                    Intent intent = new Intent(this, PlatformRewordWithDrawActivity.class);
                    intent.putExtra("balance", useableMoney);
                    intent.putExtra("profit_type", profit_type);
                    intent.putExtra("servePercent", servePercent);
                    intent.putExtra("serveVipPercent", serveVipPercent);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, WalletForSpreadActivity.class);
                    intent.putExtra("balance", useableMoney);
                    intent.putExtra("profit_type", profit_type);
                    intent.putExtra("servePercent", servePercent);
                    intent.putExtra("serveVipPercent", serveVipPercent);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.enter_alipay:
                // With no stored account the user is sent to bind one first; otherwise straight to
                // WithdrawActivity. Only the balance is forwarded on this path.
                if (TextUtils.isEmpty(AliAccount)) {
                    Intent intent2 = new Intent(this, WithdrawBindAccountActivity.class);
                    intent2.putExtra("balance", useableMoney);
                    startActivity(intent2);
                    finish();
                } else {
                    Intent intent3 = new Intent(this, WithdrawActivity.class);
                    intent3.putExtra("balance", useableMoney);
                    startActivity(intent3);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    /**
     * Dialog whose positive button opens VipActivity; the negative button has an empty handler, so
     * the dialog just closes.
     */
    private void NoticeOpenVip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("你需要开通会员后才能提现收益");
        builder.setPositiveButton("立即开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(WithdrawChooseActivity.this, VipActivity.class);
                startActivity(intent);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent postEvent) {
        // Only code 51 is handled; the payload must be a WithdrawEvent, or the cast fails.
        switch (postEvent.what) {
            case 51://刷新零钱金额
                double money = 0;
                WithdrawEvent withdrawEvent = (WithdrawEvent) postEvent.object;
                // Example: useableMoney "100" and a message of "33.33" give 66.67 after formatting
                // to two decimals. If formatting throws, the unrounded difference is kept.
                money = Double.parseDouble(useableMoney) - Double.parseDouble(withdrawEvent.getMessage());
                try {
                    NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);//格式化器，保留两位小数
                    nf.setGroupingUsed(false);
                    nf.setMaximumFractionDigits(2);
                    money = Double.parseDouble(nf.format(money));
                } catch (Exception e) {
                }
                useableMoney = "" + money;
                break;
        }
    }

}
