/*
 * Lets the user buy crowd VIP with the amount and day count passed in by the launching intent,
 * paying from the wallet, Alipay or WeChat. Submit reads which check box is ticked. For the wallet
 * it first compares the cached balance with the amount, and every path then asks for confirmation
 * and calls getEncryptedSign with the type code. The server either completes a wallet purchase at
 * once or returns an order string for the matching pay SDK. After any success, initVipInfo and
 * getUserSomeInfo refresh the VIP, wallet and real-name values cached in the UserMessage
 * singleton, and getUserSomeInfo then closes the screen.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.Pay.PayResultCallBack;
import com.weltano.moment.Utils.Pay.PayUtil;
import com.weltano.moment.Utils.Pay.WxPay;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买众筹VIP
 */
public class BuyChipsVipActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvMoney;
    /**
     * The three boxes act as one radio group: every row or box branch in onClick checks one box
     * and clears the other two.
     */
    private CheckBox mCheckBoxALiPay, mCheckBoxWxPay,mCheckBoxWalletPay;

    private LoadingDialog loadingDialog;

    /**
     * Price string read from the intent extra "amont". It is shown with a yuan suffix, sent to the
     * server, and parsed as a double for the wallet balance check.
     */
    private String amont ;
    /**
     * Sent to the server unchanged and never parsed here.
     */
    private String day;  //众筹VIP天数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_chips_vip);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initData must run before initViews, because initViews writes amont into the money label.
        initData();
        initViews();
    }

    private void initViews() {
        // Shown only around the getEncryptedSign request; the two refresh requests run without it.
        loadingDialog = new LoadingDialog(this, "正在提交");
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvMoney =  (TextView) findViewById(R.id.buy_vip_money);

        mCheckBoxALiPay = (CheckBox) findViewById(R.id.buy_vip_ali_pay_cb);
        mCheckBoxWxPay = (CheckBox) findViewById(R.id.buy_vip_wx_pay_cb);
        mCheckBoxWalletPay = (CheckBox) findViewById(R.id.buy_vip_wallet_cb);

       mTvTitle.setText("购买众筹VIP");
       mTvMoney.setText(amont+"元");
    }

    private void initData() {
        amont = getIntent().getStringExtra("amont");
        day = getIntent().getStringExtra("day");
    }

    /**
     *升级VIP会员 --- 获取加密后的字符串
     * @param type 支付方式 1.钱包支付 2 支付宝 3  微信支付
     */
    private void getEncryptedSign(final String type) {
        loadingDialog.show();
        // Besides amount and day, this sends a fixed description and a fixed code with the type.
        // The type decides how the reply is read below.
        VolleyResult volleyResult   = new VolleyResult(BuyChipsVipActivity.this,Urls.UserInfoUrl + Urls.getEncryptedSign2,
                Params.getEncryptedSign(amont, day, "充值钱包", type, "400"),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        Result response    = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            // For wallet payment a 200 reply means the purchase is already done.
                            // No SDK step follows, and the cached VIP state is refreshed at once.
                            if("1".equals(type)){  //钱包支付成功
                                WarnMessage.ShowMessage(BuyChipsVipActivity.this,"购买众筹VIP成功");
                                initVipInfo();
                                getUserSomeInfo();
                            }else{
                                if (TextUtils.isEmpty(response.getData())) {
                                    WarnMessage.ShowMessage(BuyChipsVipActivity.this,"购买众筹VIP失败");
                                } else {
                                    // Stays null when data is not JSON or has no returnStr, since
                                    // the parse or getString throws and the catch only logs. That
                                    // null then leads to the failure message.
                                    String returnStr = null;
                                    try {
                                        JSONObject json = new JSONObject(response.getData());
                                        returnStr       = json.getString("returnStr");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (!TextUtils.isEmpty(returnStr) && returnStr != null) {
                                        // The order string goes to the SDK of the chosen type. A
                                        // type other than 2 or 3 reaching here does nothing.
                                        if("2".equals(type)){  //支付宝支付
                                            doALiPay(returnStr);
                                        }else if("3".equals(type)){ // 微信支付
                                            doWxPay(returnStr);
                                        }
                                    } else {
                                        WarnMessage.ShowMessage(BuyChipsVipActivity.this,"购买众筹VIP失败");
                                    }
                                }
                            }
                        } else {
                            // On a non-200 code the server's msg is shown, with the generic
                            // failure text as a fallback when msg is empty.
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(BuyChipsVipActivity.this,"购买众筹VIP失败");
                            } else {
                                WarnMessage.ShowMessage(BuyChipsVipActivity.this,response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        // Dismissed first in both callbacks so the loading dialog does not stay
                        // over the screen after a reply or error.
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(BuyChipsVipActivity.this,error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 获取vip信息
     */
    private void initVipInfo() {
        // Maps the crowd VIP record to two cached values. A non-empty end date gives status "1"
        // with that date; empty data or an empty end date gives "3" with end date "0". A non-200
        // reply leaves the cache unchanged.
        VolleyResult volleyResult = new VolleyResult(BuyChipsVipActivity.this, Urls.UserInfoUrl + Urls.getBuyMyCrowdVip, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        UserMessage.getInstance().setIsCrowdVip("3");  //3 表示非VIP会员
                        UserMessage.getInstance().setCrowdVIPEndDate("0");
                    } else {
                        final Extension extension = JSON.parseObject(response.getData(), Extension.class);
                        if (TextUtils.isEmpty(extension.getEndDate())) {
                            UserMessage.getInstance().setIsCrowdVip("3");  //3 表示非VIP会员
                            UserMessage.getInstance().setCrowdVIPEndDate("0");
                        } else {
                            UserMessage.getInstance().setIsCrowdVip("1"); //1 表示VIP会员
                            UserMessage.getInstance().setCrowdVIPEndDate(extension.getEndDate());
                        }
                    }
                }
            }

            // Failure is ignored. getUserSomeInfo also writes the crowd VIP fields, so the cache
            // can still be updated from there.
            @Override
            public void Fail(String error_message) {

            }
        });
        volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }

    /**
     * 获取常用信息
     */
    private void getUserSomeInfo() {
        // Refreshes the general VIP flag, real-name state, wallet balance and crowd VIP fields
        // from one user record, then posts event 80923 and finishes. A non-200 code, empty data or
        // a null bean returns without posting or finishing, which leaves this screen open. Its
        // crowd VIP writes overlap those of initVipInfo, so the values kept come from whichever
        // reply is handled last.
        VolleyResult volleyResult = new VolleyResult(BuyChipsVipActivity.this, Urls.UserInfoUrl + Urls.getUserSomeInfo2, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        return;
                    } else {
                        UserBean bean = JSON.parseObject(response.getData(), UserBean.class);
                        if (bean == null)
                            return;
                        else {
                            // Only an isVip of "1" keeps the server's start and end dates. An
                            // empty or any other value resets the flag and both dates to "0".
                            if (TextUtils.isEmpty(bean.getIsVip())) {
                                UserMessage.getInstance().setVIP("0");
                                UserMessage.getInstance().setVIPEndDate("0");
                                UserMessage.getInstance().setVIPStartDate("0");
                            } else {
                                if ("1".equals(bean.getIsVip())) {
                                    UserMessage.getInstance().setVIP("1");
                                    UserMessage.getInstance().setVIPEndDate(bean.getEndDate());
                                    UserMessage.getInstance().setVIPStartDate(bean.getStartDate());
                                } else {
                                    UserMessage.getInstance().setVIP("0");
                                    UserMessage.getInstance().setVIPEndDate("0");
                                    UserMessage.getInstance().setVIPStartDate("0");
                                }
                            }
                                // realName becomes "1" only for status "2". The raw status is
                                // stored as well, even when it is null.
                                String realName = "0";
                                String status = bean.getStatus();
                                if("2".equals(bean.getStatus())){  //2表示已经验证
                                    realName = "1";
                                }
                                UserMessage.getInstance().setRealName(realName);
                                UserMessage.getInstance().setRealNameStatus(status);

                                // An empty balance is stored as "0". With amont "30", the submit
                                // check then finds 30 <= 0 false and opens the recharge prompt.
                                if(TextUtils.isEmpty(bean.getNowMoney())){
                                    UserMessage.getInstance().setWalletBalance("0");
                                }else{
                                    UserMessage.getInstance().setWalletBalance(bean.getNowMoney());
                                }

                                if(TextUtils.isEmpty(bean.getCrowdEndDate())){
                                    UserMessage.getInstance().setCrowdVIPEndDate("0");
                                }else{
                                    UserMessage.getInstance().setCrowdVIPEndDate(bean.getCrowdEndDate());
                                }

                                // An empty crowd flag is stored as "3", the same non-VIP code that
                                // initVipInfo uses.
                                if(TextUtils.isEmpty(bean.getIsCrowdVip())){
                                    UserMessage.getInstance().setIsCrowdVip("3");
                                }else{
                                    UserMessage.getInstance().setIsCrowdVip(bean.getIsCrowdVip());
                                }

                                EventManager.post(80923, new PostEvent());
                                finish();
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // The application context is used because finish follows immediately. The event is
                // posted on failure as well.
                WarnMessage.ShowMessage(getApplicationContext(),error_message);
                EventManager.post(80923, new PostEvent());
                finish();
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo
     */
    private void doALiPay(String orderInfo) {
        PayUtil payUtil = new PayUtil(this, new PayResultCallBack() {
            @Override
            public void OnSuccess(String orderInfo) {
                // Runs the same refresh as the wallet path, which ends by closing the screen.
                Toast.makeText(BuyChipsVipActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                initVipInfo();
                getUserSomeInfo();
            }

            @Override
            public void OnDealing(String orderInfo) {
                // A pending result closes the screen without refreshing the cached VIP state.
                Toast.makeText(BuyChipsVipActivity.this, "交易处理中", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void OnFail(int code, String error_message) {
                // Failure keeps the screen open, so the user can pick another method and submit
                // again.
                Toast.makeText(BuyChipsVipActivity.this, error_message, Toast.LENGTH_SHORT).show();
            }
        });
        payUtil.doAliPay(orderInfo);
    }

    /**
     * 微信支付
     *
     * @param orderInfo
     */
    private void doWxPay(String orderInfo) {
        // WxPay is initialised with this activity before its shared instance is used to pay.
        WxPay.init(BuyChipsVipActivity.this);
        WxPay.getInstance().doPay(orderInfo, new WxPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                WarnMessage.ShowMessage(BuyChipsVipActivity.this.getApplicationContext(), "支付成功");
                initVipInfo();
                getUserSomeInfo();
            }

            @Override
            public void onError(int error_code) {
                // The error code is not shown. Error and cancel both only toast and leave the
                // screen open.
                WarnMessage.ShowMessage(BuyChipsVipActivity.this.getApplicationContext(), "支付失败");
            }

            @Override
            public void onCancel() {
                WarnMessage.ShowMessage(BuyChipsVipActivity.this.getApplicationContext(), "取消支付");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.buy_vip_ali_pay_layout:
                mCheckBoxALiPay.setChecked(true);
                mCheckBoxWxPay.setChecked(false);
                mCheckBoxWalletPay.setChecked(false);
                break;
            case R.id.buy_vip_ali_pay_cb:
                mCheckBoxALiPay.setChecked(true);
                mCheckBoxWxPay.setChecked(false);
                mCheckBoxWalletPay.setChecked(false);
                break;
            case R.id.buy_vip_wx_pay_layout:
                mCheckBoxALiPay.setChecked(false);
                mCheckBoxWxPay.setChecked(true);
                mCheckBoxWalletPay.setChecked(false);
                break;
            case R.id.buy_vip_wx_pay_cb:
                mCheckBoxALiPay.setChecked(false);
                mCheckBoxWxPay.setChecked(true);
                mCheckBoxWalletPay.setChecked(false);
                break;
            case R.id.buy_vip_wallet_layout:
                mCheckBoxALiPay.setChecked(false);
                mCheckBoxWxPay.setChecked(false);
                mCheckBoxWalletPay.setChecked(true);
                break;
            case R.id.buy_vip_wallet_cb:
                mCheckBoxALiPay.setChecked(false);
                mCheckBoxWxPay.setChecked(false);
                mCheckBoxWalletPay.setChecked(true);
                break;
            case R.id.buy_vip_submit:
                // Defaults to "2", so Alipay is used when no box is checked.
                String type = "2";
                if (mCheckBoxALiPay.isChecked()) {
                    type = "2";
                } else if (mCheckBoxWxPay.isChecked()) {
                    type = "3";
                } else if(mCheckBoxWalletPay.isChecked()){   //余额支付
                    type = "1";
                }
                if("1".equals(type)){ //余额支付
                    String balance = UserMessage.getInstance().getWalletBalance();
                    // An empty or "0.00" balance, a missing amount, or an amount above the balance
                    // opens the recharge prompt. For example, amont "30" with balance "25.50"
                    // gives 30 <= 25.5 false, so isToRecharge runs; balance "30.00" passes and the
                    // confirm dialog opens.
                    if(TextUtils.isEmpty(balance) || "0.00".equals(balance) ||
                            TextUtils.isEmpty(amont) || balance == null || amont == null
                            || !(Double.parseDouble(amont) <= Double.parseDouble(balance)) ){
                        isToRecharge();
                    }else{
                        alertDialogToBuyVip(type);
                    }

                }else{
                    // Alipay and WeChat skip the balance check and go straight to confirmation.
                    alertDialogToBuyVip(type);
                }
                break;
        }
    }
    private void alertDialogToBuyVip(final String type){ //立即购买
        AlertDialog.Builder builder = new AlertDialog.Builder(BuyChipsVipActivity.this);
        // Not cancelable, so only the two buttons close it. "Later" does nothing, and the purchase
        // request starts only from the positive button.
        builder.setCancelable(false);
        builder.setTitle("温馨提示");
        builder.setMessage("是否购买众筹VIP");
        builder.setNegativeButton("稍后购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getEncryptedSign(type);
            }
        });
        builder.create();
        builder.show();
    }
    /**
     * 跳转到充值
     */
    private void isToRecharge() {
        // Uses the framework AlertDialog, which stays cancelable by default, unlike the purchase
        // dialog.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("余额不足，是否去充值？");
        builder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens recharge on top of this screen without finishing it. The balance is read
                // again from UserMessage on the next submit.
                Intent intent = new Intent(BuyChipsVipActivity.this, RechargeMoneyActivity.class);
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
}
