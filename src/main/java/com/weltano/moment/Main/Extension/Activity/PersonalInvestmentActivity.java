/*
 * Shows the user's investment totals and the investment rules, and opens the buy screen when the
 * personal balance covers the minimum. onCreate registers for events and sets itself as the
 * controller's listener before starting two loads: the investment info and the minimum-investment
 * data. Info results arrive through onLoadPersonalInvestmentInfo, onLoadDataIsEmpty or onLoadFail.
 * onLoadPersonalInvestmentInfo feeds showUI, which fills the three totals and keeps both balances
 * for the investment button. onLoadMinInvest feeds showDesc, which lists the rule texts. Event
 * 81011 hides the content and reruns only the info load.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.weltano.moment.AppApplication;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Extension.Controller.PersonalInvestmentController;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.LoadingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInvestmentActivity extends AppCompatActivity implements
        View.OnClickListener, PersonalInvestmentController.PersonalInvestmentControllerListener {

    private TextView mTvAlreadyReturn, mTvTotalInvestment, mTvMoneyPool;
    private ScrollView scrollView;
    private PersonalInvestmentController controller = new PersonalInvestmentController();

    private LoadingDialog loadingDialog;
    private Extension extension;
    private LinearLayout addLayout, descLayout;

    /**
     * Balances kept as strings from the last info load; personalGainBalance gates the investment
     * button and is passed on to the buy screen.
     */
    private String personalGainBalance, walletBalance;
    /**
     * Starts as an empty object so onClick can read it before onLoadMinInvest runs; that callback
     * may replace it with null, which showDesc and onClick both check.
     */
    private Extension minInvestOrDescBean = new Extension();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_investment);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // Registered here and unregistered in onDestroy, so refresh events reach the activity only
        // while it exists.
        EventManager.register(this);
        initViews();
        // Set before the loads below so their results can reach this activity.
        controller.setPersonalInvestmentControllerListener(this);
        controller.loadPersonalInvestmentInfo(this);
        controller.loadMinInvestment(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        // Dismissed by whichever info callback arrives: success, empty or failure.
        loadingDialog.show();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mTvTotalInvestment = (TextView) findViewById(R.id.total_investment);
        mTvMoneyPool = (TextView) findViewById(R.id.money_pool);
        mTvAlreadyReturn = (TextView) findViewById(R.id.already_return_money);
        addLayout = (LinearLayout) findViewById(R.id.add_layout);
        descLayout = (LinearLayout) findViewById(R.id.desc_layout);
    }

    @Override
    public void onLoadPersonalInvestmentInfo(Extension mExtension) {
        // When a reload yields no data but earlier data exists, the content hidden for the reload
        // is shown again; showUI then only warns, since extension becomes null.
        if (mExtension == null && extension != null) {
            scrollView.setVisibility(View.VISIBLE);
        }
        this.extension = mExtension;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        showUI();
    }

    @Override
    public void onLoadMinInvest(Extension mExtension) {
        this.minInvestOrDescBean = mExtension;
        showDesc();
    }

    private void showDesc() {
        if (minInvestOrDescBean != null) {
            String documents = minInvestOrDescBean.getDocuments();
            if (!TextUtils.isEmpty(documents)) {
                try {
                    descLayout.setVisibility(View.VISIBLE);
                    JSONArray array = JSON.parseArray(documents);
                    // Each array element becomes a numbered row; for example, the third element
                    // gets the prefix "3. " before its text.
                    for (int i = 0; i < array.size(); i++) {
                        View view = LayoutInflater.from(this).inflate(R.layout.item_vip_prerogative, null);
                        TextView tvNum = (TextView) view.findViewById(R.id.vip_prerogative_num_tv);
                        TextView textView = (TextView) view.findViewById(R.id.vip_prerogative_tv);
                        tvNum.setText((i + 1) + ". ");
                        textView.setText(array.getString(i));
                        addLayout.addView(view);
                    }
                } catch (Exception e) {
                    // If documents is not a JSON array, only the rows container is hidden;
                    // descLayout stays visible.
                    addLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onLoadDataIsEmpty(String empty_msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Content stays hidden unless an earlier load filled it, which matters after a refresh has
        // hidden it.
        if (extension != null) {
            scrollView.setVisibility(View.VISIBLE);
        }
        WarnMessage.ShowMessage(PersonalInvestmentActivity.this, empty_msg);
    }

    @Override
    public void onLoadFail(String error_msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (extension != null) {
            scrollView.setVisibility(View.VISIBLE);
        }
        WarnMessage.ShowMessage(this, error_msg);
    }

    private void showUI() {
        if (extension == null) {
            WarnMessage.ShowMessage(PersonalInvestmentActivity.this, "数据加载失败");
        } else {
            scrollView.setVisibility(View.VISIBLE);
            // Each total shows "0" when its field is null or empty.
            if (TextUtils.isEmpty(extension.getRet())) {
                mTvAlreadyReturn.setText("0");
            } else {
                mTvAlreadyReturn.setText(extension.getRet());
            }
            if (TextUtils.isEmpty(extension.getTotalInvest())) {
                mTvTotalInvestment.setText("0");
            } else {
                mTvTotalInvestment.setText(extension.getTotalInvest());
            }
            if (TextUtils.isEmpty(extension.getTotalAmount())) {
                mTvMoneyPool.setText("0");
            } else {
                mTvMoneyPool.setText(extension.getTotalAmount());
            }
            personalGainBalance = extension.getPersonalGainBalance();
            walletBalance = extension.getWalletBalance();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_to_investment://去投资
                // Nothing happens when the minimum data, the balance or the minimum amount is
                // missing.
                if (minInvestOrDescBean != null
                        && !TextUtils.isEmpty(personalGainBalance)
                        && !TextUtils.isEmpty(minInvestOrDescBean.getMinInvest())) {
                    // A parse failure leaves 0. Example: balance "35.5" against minimum "50" gives
                    // 35.5 < 50 and a warning ending in "50.0元"; balance "50" against "50" passes,
                    // since equal amounts are allowed.
                    double personalBalance = 0;
                    try {
                        personalBalance = Double.parseDouble(personalGainBalance);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    double minInvest = 0;
                    try {
                        minInvest = Double.parseDouble(minInvestOrDescBean.getMinInvest());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (personalBalance < minInvest){
                        WarnMessage.ShowMessage(PersonalInvestmentActivity.this, "个人收金额不足" + minInvest + "元");
                    }else{
                        Intent intent = new Intent(PersonalInvestmentActivity.this, BuyTouZiActivity.class);
                        intent.putExtra("personalBalance", personalGainBalance);
                        // The minimum is passed on as the parsed double's text, so "50" arrives as
                        // "50.0".
                        intent.putExtra("minInvest", "" + minInvest);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.investment_history_record://投资记录
                Intent intent2 = new Intent(PersonalInvestmentActivity.this, InvestmentHistoryRecordActivity.class);
                startActivity(intent2);
                break;
            case R.id.return_history_record://返息记录
                Intent intent3 = new Intent(PersonalInvestmentActivity.this, ReturnHistoryRecordActivity.class);
                startActivity(intent3);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent mPostEvent) {
        switch (mPostEvent.what) {
            case 81011://个人投资界面刷新
                // Hides the content and shows the spinner until the reload finishes; content that was
                // shown before is shown again if the reload fails. Minimum-investment data is not reloaded.
                loadingDialog.show();
                scrollView.setVisibility(View.GONE);
                controller.loadPersonalInvestmentInfo(PersonalInvestmentActivity.this);
                break;
        }
    }

}
