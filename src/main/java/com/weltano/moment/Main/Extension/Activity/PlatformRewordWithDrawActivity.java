/*
 * Lets the user withdraw a platform reward balance: the balance arrives as the "balance" intent
 * extra, the minimum amount comes from the cached user data depending on VIP status, and a
 * controller loads fee tiers asynchronously. A loading dialog is shown until one of the controller
 * callbacks runs; the success callback picks the tier that matches the balance and stores its rate
 * in servePercent. Each edit of the amount field refreshes the balance hint and, once a rate is
 * set, the net amount after fees. Confirm validates the amount and posts the request; on success
 * the cached wallet balance is raised by the amount and the screen closes.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.WithdrawEvent;
import com.weltano.moment.Main.Extension.Adapter.PercentListAdapter;
import com.weltano.moment.Main.Extension.Controller.LoadPlatformPercentController;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.ListViewAdaptToScrollView;
import com.weltano.moment.View.LoadingDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 平台奖励 提现 界面
 */

public class PlatformRewordWithDrawActivity extends AppCompatActivity implements View.OnClickListener,LoadPlatformPercentController.LoadPlatformPercentControllerListener{

    private TextView mTvWithDrawServePercent;//平台服务费
    private EditText mEtwithDrawMoney; //提现金额输入框
    private TextView mTvwithDrawBalance;//可用余额及输入提示的文字
    private TextView mTvConfirm;//用户发起提现点击的按钮
    private LinearLayout layout;
    private TextView mTvWalletAll;
    private LoadingDialog loadingDialog;
    /**
     * Available reward balance, parsed in initData; it is 0 when the extra is missing or not a
     * number.
     */
    private double balance;
    private TextView mTvTitle;
    private LoadPlatformPercentController controller = new LoadPlatformPercentController();
    private List<Extension> mPercentData = new ArrayList<>();
    private ListViewAdaptToScrollView mListView;

    private PercentListAdapter mAdapter;
    /**
     * Zero constant, compared with == against the balance and against the parsed amount.
     */
    private double noMoney = 0; //无钱
    private ScrollView mScrollview;
    /**
     * Minimum withdrawal amount; it stays 0 for VIP users whose limit can't be parsed.
     */
    private double minDraw = 0;
    /**
     * Fee rate as a fraction, so a tier percent of 5 becomes 0.05; it stays 0 unless a tier
     * matches, which keeps the fee text hidden.
     */
    private double servePercent = 0.0f; //服务费比例 默认为0

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_reword_with_draw);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        // initData runs first so balance is set before initView prints it, and initListener needs
        // the list view that initView looks up.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        try {
            // A null extra makes parseDouble throw, and the catch turns that into a zero balance.
            balance = Double.parseDouble(getIntent().getStringExtra("balance"));
        } catch (Exception e){
            balance = 0;
        }
        if(UserMessage.getInstance().isVIP()){
            try {
                minDraw = Double.parseDouble(UserMessage.getInstance().getProfitCashLimit());
            }catch (Exception e){
                minDraw = 0;
            }

        }else {
            minDraw = Double.parseDouble(UserMessage.getInstance().getProfitNoVIPCashLimit());
        }
    }

    private void initView() {
        loadingDialog = new LoadingDialog(PlatformRewordWithDrawActivity.this,"正在获取数据");
        loadingDialog.show();

        mListView = (ListViewAdaptToScrollView) findViewById(R.id.percent_list);
        layout = (LinearLayout) findViewById(R.id.percent_layout);
        mTvWithDrawServePercent = (TextView) findViewById(R.id.with_draw_servePercent);
        mEtwithDrawMoney = (EditText) findViewById(R.id.with_draw_money);
        mTvwithDrawBalance = (TextView) findViewById(R.id.with_draw_balance);
        mTvConfirm = (TextView) findViewById(R.id.confirm);
        mTvWalletAll = (TextView) findViewById(R.id.with_draw_walletall);
        mTvConfirm.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("提现");
        mScrollview = (ScrollView) findViewById(R.id.platform_with_draw_layout);

        mTvwithDrawBalance.setText("可用余额:" + balance + "元");

        // With a zero balance the withdraw-all link is hidden.
        if(balance == noMoney){
            mTvWalletAll.setVisibility(View.GONE);
        }else {
            mTvWalletAll.setVisibility(View.VISIBLE);
        }

        // servePercent is still 0 here because the tiers load later, so this always hides the fee
        // text; the load callback shows it.
        if(servePercent > 0){ //服务费比例 > 0
            mTvWithDrawServePercent.setVisibility(View.VISIBLE);
        }else {
            mTvWithDrawServePercent.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        mAdapter = new PercentListAdapter(PlatformRewordWithDrawActivity.this,mPercentData);
        mListView.setAdapter(mAdapter);

        controller.setLoadPlatformPercentControllerListener(this);
        // Starts the asynchronous tier load; each of the three OnLoadPlatformPercent callbacks
        // dismisses the dialog opened in initView.
        controller.loadPlatformPercent(PlatformRewordWithDrawActivity.this);

        //监听提现金额输入框
        mEtwithDrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)) { //输入框此时为空
                    mTvwithDrawBalance.setText("可用余额:" + balance + "元");
                    mTvwithDrawBalance.setTextColor(getResources().getColor(R.color.color_with_walletall));
                }else if(!TextUtils.isEmpty(s) && !s.toString().trim().startsWith(".") && Double.parseDouble(s.toString()) > balance){ //输入框此时不为空 且 不以 . 开头 输入的值大于余额
                    mTvwithDrawBalance.setText("余额不足"); //设置为余额不足提示
                    mTvwithDrawBalance.setTextColor(getResources().getColor(R.color.color_red_f04c62)); //设置为红色
                }else if(!TextUtils.isEmpty(s) && s.toString().trim().startsWith(".")){
                    mTvwithDrawBalance.setText("输入的格式不正确");
                    mTvwithDrawBalance.setTextColor(getResources().getColor(R.color.color_red_f04c62)); //设置为红色
                }else{
                    mTvwithDrawBalance.setText("可用余额:" + balance + "元");
                    mTvwithDrawBalance.setTextColor(getResources().getColor(R.color.color_with_walletall));
                }

                // Runs on every edit, including an empty field, which ends up in the outer catch
                // of showWithDrawLimitInfo and shows 0元.
                showWithDrawLimitInfo("" + s );
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * 显示服务费信息
     */
    private void showWithDrawLimitInfo(String input_draw) {
        if(servePercent > 0){
            try{
                mTvWithDrawServePercent.setVisibility(View.VISIBLE);
                double draw = Double.parseDouble(""+input_draw);
                // Example: with servePercent 0.05 and input 100, the fee is 5 and the net amount
                // is 95.
                double service_charge = draw * servePercent; //服务费
                double all_money = draw - service_charge; //应该到账的金额

                String s = "0.0";
                try {
                    // Default-locale format with at most two decimals and half-even rounding, so
                    // 95.456 shows as 95.46; large values may get grouping separators.
                    NumberFormat format =  NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(2);
                    s = format.format(all_money);
                }catch (Exception e){
                    mTvWithDrawServePercent.setVisibility(View.GONE);
                }

                mTvWithDrawServePercent.setText("平台将收取"+servePercent*100+"%的服务费" + "\n实际到账金额"+s+"元");
            }catch (Exception e){
                mTvWithDrawServePercent.setVisibility(View.VISIBLE);
                mTvWithDrawServePercent.setText("平台将收取"+servePercent*100+"%的服务费" + "\n实际到账金额0元");
            }
        }else{
            mTvWithDrawServePercent.setVisibility(View.GONE);
        }
    }

    /**
     * 提现请求
     */
    private void WithDraw(final double draw){
        // Replaces the field so the callbacks below dismiss this submission dialog rather than the
        // earlier one.
        loadingDialog = new LoadingDialog(PlatformRewordWithDrawActivity.this,"正在提交申请");
        loadingDialog.show();
        String cash_type ="21"; //提现类型
        // Posts the amount, cash type and a fixed "1" through the Volley helper; Success and Fail
        // both dismiss the dialog first.
        VolleyResult volleyResult = new VolleyResult(PlatformRewordWithDrawActivity.this, Urls.UserInfoUrl+Urls.ApplyForCash5, Params.ApplyWithdraw(""+draw,cash_type,"1"), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                // Only code 200 counts as success; any other code shows the server message, or a
                // default failure text when the message is empty.
                if(200 == response.getCode()){
                    Intent intent = new Intent(PlatformRewordWithDrawActivity.this,WithdrawResultActivity.class);
                    intent.putExtra("come_from","WalletForSpreadActivity");
                    intent.putExtra("money",""+draw);
                    startActivity(intent);

                    // Notifies listeners registered for event 50 of the withdrawn amount.
                    EventManager.post(50, new WithdrawEvent(""+draw));

                    //更新钱包余额
                    double money = Double.parseDouble(UserMessage.getInstance().getWalletBalance()) + draw;
                    try{
                        NumberFormat format =  NumberFormat.getNumberInstance(Locale.US);
                        format.setGroupingUsed(false);
                        format.setMaximumFractionDigits(2);
                        String s = format.format(money);
                        money = Double.parseDouble(s);
                    }catch (Exception e){}

                    UserMessage.getInstance().setWalletBalance(""+money);
                    finish();
                }else if(TextUtils.isEmpty(response.getMsg())){
                    WarnMessage.ShowMessage(PlatformRewordWithDrawActivity.this,"提现失败");
                }else{
                    WarnMessage.ShowMessage(PlatformRewordWithDrawActivity.this,response.getMsg());
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(PlatformRewordWithDrawActivity.this,error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     *加载平台服务费信息成功  可能为空
     */
    @Override
    public void OnLoadPlatformPercentSuccess(List<Extension> mPercentList) {

        // Every load callback makes the scroll view visible, so the form appears only after the
        // tier load has ended.
        mScrollview.setVisibility(View.VISIBLE);

        if(loadingDialog != null){
            loadingDialog.dismiss();
        }

        if(mPercentList != null && !mPercentList.isEmpty()){
            layout.setVisibility(View.VISIBLE);
            mPercentData.clear();
            mPercentData.addAll(mPercentList);
            mAdapter.notifyDataSetChanged();

            // Starts at index 1, so the first entry is never matched. With more than two entries
            // the last one is open-ended and needs only balance >= minGain; every other entry
            // needs minGain <= balance < maxGain, and the first match wins. Example: entries 1 to
            // 3 as [0,100) 5, [100,500) 3 and 500+ 1; a balance of 250 gives 0.03, while 800 skips
            // entries 1 and 2 and takes 0.01 from the last.
            for (int i = 1;i < mPercentData.size(); i++){
                if(mPercentData.size() > 2 && i == mPercentData.size() - 1){
                    if(balance >= Double.parseDouble(mPercentData.get(i).getMinGain())){ //余额达到最后一档的最小值 则取该档比例计算服务费
                        // getPercent holds a percentage, so multiplying by 0.01 gives the fraction
                        // used for fee math.
                        servePercent = Double.parseDouble(mPercentData.get(i).getPercent()) * 0.01;
                        mTvWithDrawServePercent.setVisibility(View.VISIBLE);
                        // The net amount reads 0 until the user types, when showWithDrawLimitInfo
                        // recomputes it.
                        mTvWithDrawServePercent.setText("平台将收取"+servePercent*100+"%的服务费" + "\n实际到账金额0元");
                    }
                }else{
                    if(balance >= Double.parseDouble(mPercentData.get(i).getMinGain()) && balance < Double.parseDouble(mPercentData.get(i).getMaxGain())){
                        //如果大于最小值 小于最大值 则取该档比例计算服务费
                        servePercent = Double.parseDouble(mPercentData.get(i).getPercent()) * 0.01;
                        mTvWithDrawServePercent.setVisibility(View.VISIBLE);
                        mTvWithDrawServePercent.setText("平台将收取"+servePercent*100+"%的服务费" + "\n实际到账金额0元");
                        break;
                    }
                }
            }

        }else {
            // A null or empty list hides the tier table, and servePercent stays 0, so no fee is
            // shown.
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载平台服务费信息成功 但是没有数据 显示默认界面
     */
    @Override
    public void OnLoadPlatformPercentEmpty() {
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        // Same outcome as an empty list in the success callback: no tier table and no fee.
        layout.setVisibility(View.GONE);
        mScrollview.setVisibility(View.VISIBLE);
    }

    /**
     * 加载平台服务费信息错误  显示默认页面 并且显示错误提示
     */
    @Override
    public void OnLoadPlatformPercentFailed(String err_msg) {
        if(loadingDialog!= null){
            loadingDialog.dismiss();
        }

        layout.setVisibility(View.GONE);
        mScrollview.setVisibility(View.VISIBLE);
        // Besides the default layout, the controller's error text is shown to the user.
        WarnMessage.ShowMessage(PlatformRewordWithDrawActivity.this,err_msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.with_draw_walletall: //提现全部金额
                // Fills the field with the full balance; the text watcher then refreshes the hint
                // and the net amount.
                mEtwithDrawMoney.setText(""+balance);//显示在输入框中
                mEtwithDrawMoney.setSelection(mEtwithDrawMoney.getText().toString().length()); //光标移至尽头
                break;
            case R.id.confirm:
                String money = mEtwithDrawMoney.getText().toString().trim(); //获取提现输入框的内容
                // Checks run in order: leading dot, empty field, then parse, so parseDouble only
                // sees non-empty input that doesn't start with a dot.
                if(money.startsWith(".")){
                    WarnMessage.ShowMessage(PlatformRewordWithDrawActivity.this,"格式不正确，请重新输入金额");
                }else if(TextUtils.isEmpty(money)){ //未输入提现金额
                    WarnMessage.ShowMessage(PlatformRewordWithDrawActivity.this,"请输入提现金额");
                }else{
                    double draw  = Double.parseDouble(money);
                    // The amount must be within the balance, non-zero and at least minDraw; with
                    // minDraw 10, entering 5 shows the minimum-withdrawal warning and no request
                    // is sent.
                    if(draw > balance){ //输入的金额大于余额
                        WarnMessage.ShowMessage(PlatformRewordWithDrawActivity.this,"余额不足");
                    }else if(draw == noMoney){
                        WarnMessage.ShowMessage(PlatformRewordWithDrawActivity.this,"提现金额不能为0元");
                    }else if(draw < minDraw){
                        WarnMessage.ShowMessage(PlatformRewordWithDrawActivity.this,"最低提现"+minDraw+"元");
                    }else{
                        WithDraw(draw);
                    }
                }
                break;
        }
    }
}
