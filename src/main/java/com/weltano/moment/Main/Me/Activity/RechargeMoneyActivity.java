/*
 * Lets the user enter a top-up amount, pick one of three payment options and pay. On submit the
 * amount is checked, the chosen option is mapped to a type code, and the server is asked for a
 * signed payment string. The ALiPay route then goes through PayUtil and the WxPay route through
 * WxPay. When a payment callback reports success, the cached wallet balance is raised by the
 * entered amount, fresh account data is fetched into the UserMessage singleton, and the screen
 * closes. The amount field is read again inside those callbacks, so it must still hold the
 * submitted value.
 */
package com.weltano.moment.Main.Me.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.WithdrawEvent;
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

import org.json.JSONObject;

public class RechargeMoneyActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView mTvTitle;
    private CheckBox mCheckBoxALiPay,mCheckBoxWxPay,mCheckBoxWalletPay;
    private EditText mEtRechargeMoney;

    /**
     * Created in initViews but shown only while the sign request is in flight.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_money);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        initViews();
    }

    private void initViews() {
        loadingDialog=new LoadingDialog(this,"正在提交");

        mTvTitle=(TextView)findViewById(R.id.layout_actionbar_title);
        mEtRechargeMoney=(EditText)findViewById(R.id.recharge_money);
        mCheckBoxALiPay=(CheckBox)findViewById(R.id.buy_vip_ali_pay_cb);
        mCheckBoxWxPay=(CheckBox)findViewById(R.id.buy_vip_wx_pay_cb);
        mCheckBoxWalletPay=(CheckBox)findViewById(R.id.buy_vip_wallet_cb);

        mTvTitle.setText("充值");
    }

    @Override
    public void onClick(View v) {
        // Each payment option has a row and a checkbox, and both ids set the same state, so
        // exactly one of the three checkboxes is checked after any of these clicks.
        switch (v.getId())
        {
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
            case R.id.recharge_money_submit:

                // Blank, non-numeric and non-positive amounts are rejected with the same message:
                // "abc" fails parsing, "0" and "-3" fail the d<=0 test, and "12.5" passes. The
                // trimmed string, not the parsed double, is what gets sent on.
                String money=mEtRechargeMoney.getText().toString().trim();
                if (TextUtils.isEmpty(money))
                {
                    WarnMessage.ShowMessage(getApplicationContext(),"输入充值金额");
                    return;
                }

                try {
                    double d=Double.parseDouble(money);
                    if (d<=0)
                    {
                        WarnMessage.ShowMessage(getApplicationContext(),"输入充值金额");
                        return;
                    }
                }catch (Exception ign)
                {
                    WarnMessage.ShowMessage(getApplicationContext(),"输入充值金额");
                    return;
                }

                // Maps the checked option to a type code: ALiPay is "2", WxPay is "3" and the
                // wallet option is "1". The checks run in that order, and when none is checked the
                // default "2" is used.
                String type="2";
                if (mCheckBoxALiPay.isChecked())
                {
                    type="2";
                }
                else if (mCheckBoxWxPay.isChecked())
                {
                    type="3";
                }
                else if (mCheckBoxWalletPay.isChecked())
                {
                    type="1";
                }

                getEncryptedSign(money,type);

                break;
        }
    }

    /**
     * 请求加密后的sign值
     *
     */
    private void getEncryptedSign(String money, final String type) {
        // Shown here and dismissed first thing in both callbacks, so any result message appears
        // after the dialog is gone.
        loadingDialog.show();

        // Posts the amount and type together with fixed values. The reply is parsed as a Result
        // whose data field holds JSON with the signed string under "returnStr".
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getEncryptedSign2, Params.getEncryptedSign(money, "0", "充值钱包", type, "200"), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();

                Result response = JSON.parseObject(result, Result.class);

                if (200 == response.getCode()) {
                    // This branch is entered when data is present, or for type "1" even without
                    // data. Missing data, data that is not JSON, or a missing "returnStr" all
                    // leave signStr null and lead to the failure message below.
                    if (!TextUtils.isEmpty(response.getData())||"1".equals(type)) {
                        String signStr=null;
                        try {
                            JSONObject object=new JSONObject(response.getData());
                            signStr=object.getString("returnStr");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(signStr)||signStr==null)
                        {
                            WarnMessage.ShowMessage(RechargeMoneyActivity.this, "充值失败");
                            return;
                        }

                        // Only types "2" and "3" start a payment here; for type "1" a valid sign
                        // ends the handler with no further step.
                        if ("2".equals(type)) {
                            doALiPay(signStr);
                        }  else if ("3".equals(type)) {
                            doWxPay(signStr);
                        }
                    } else {
                        WarnMessage.ShowMessage(RechargeMoneyActivity.this, "充值失败");
                    }
                } else {
                    // A non-200 code shows the server's message, or a default text when that
                    // message is empty.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(RechargeMoneyActivity.this, "充值失败");
                    } else {
                        WarnMessage.ShowMessage(RechargeMoneyActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(RechargeMoneyActivity.this, error_message);
            }
        });

        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    //支付宝支付
    private void doALiPay(String orderInfo)
    {
        // OnSuccess and OnDealing both update the cached balance, refresh the user data and close
        // the screen; only OnSuccess also posts the WithdrawEvent with the new balance.
        PayUtil payUtil=new PayUtil(this, new PayResultCallBack() {
            @Override
            public void OnSuccess(String orderInfo){

                String balance=UserMessage.getInstance().getWalletBalance();
                String money=mEtRechargeMoney.getText().toString().trim();
                try {
                    // The new balance is the cached balance plus the entered amount. For example,
                    // "10.5" and "5" give 15.5, stored as "15.5", while "10" and "5" are stored as
                    // "15.0". If either string cannot be parsed, the cache update and the event
                    // are skipped and a different success message is shown.
                    double mon= Double.parseDouble(balance)+Double.parseDouble(money);

                    UserMessage.getInstance().setWalletBalance(mon+"");
                    WarnMessage.ShowMessage(getApplicationContext(),"充值成功");

                    EventManager.post(51,new WithdrawEvent(mon+""));

                } catch (Exception e) {
                    WarnMessage.ShowMessage(getApplicationContext(),"充值成功，请注意查收");
                }

                //刷新用户数据
                getUserSomeInfo();

                // finish runs right after the refresh request is sent; that request's success
                // handler writes only to UserMessage, so closing the screen does not lose its
                // result.
                finish();

            }

            @Override
            public void OnDealing(String orderInfo) {
                String balance=UserMessage.getInstance().getWalletBalance();
                String money=mEtRechargeMoney.getText().toString().trim();
                try {
                    // Same balance arithmetic as in OnSuccess, but no event is posted on this
                    // path.
                    double mon= Double.parseDouble(balance)+Double.parseDouble(money);

                    UserMessage.getInstance().setWalletBalance(mon+"");
                    WarnMessage.ShowMessage(getApplicationContext(),"充值成功");

                } catch (Exception e) {
                    WarnMessage.ShowMessage(getApplicationContext(),"充值成功，请注意查收");
                }

                //刷新用户数据
                getUserSomeInfo();

                finish();

            }

            @Override
            public void OnFail(int code,String error_message) {
                // The activity stays open on failure, so the user can change the option or amount
                // and submit again.
                Toast.makeText(RechargeMoneyActivity.this,error_message,Toast.LENGTH_SHORT).show();
            }
        });
        payUtil.doAliPay(orderInfo);
    }

    //微信支付
    private void doWxPay(String signStr)
    {
        // WxPay is initialised with this activity on every payment, before getInstance() is used.
        WxPay.init(this);
        WxPay.getInstance().doPay(signStr, new WxPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                // Same balance update as the PayUtil success path, including the WithdrawEvent
                // post.
                String balance=UserMessage.getInstance().getWalletBalance();
                String money=mEtRechargeMoney.getText().toString().trim();
                try {
                    double mon= Double.parseDouble(balance)+Double.parseDouble(money);

                    UserMessage.getInstance().setWalletBalance(mon+"");
                    WarnMessage.ShowMessage(getApplicationContext(),"充值成功");

                    EventManager.post(51,new WithdrawEvent(mon+""));

                } catch (Exception e) {
                    WarnMessage.ShowMessage(getApplicationContext(),"充值成功，请注意查收");
                }

                //刷新用户数据
                getUserSomeInfo();

                finish();

            }

            @Override
            public void onError(int error_code) {
                // Errors and cancellation only show a message; the balance and the screen are left
                // as they are.
                WarnMessage.ShowMessage(getApplicationContext(),"支付失败");
            }

            @Override
            public void onCancel() {
                WarnMessage.ShowMessage(getApplicationContext(),"取消支付");
            }
        });
    }


    /**
     * 获取个人信息
     */
    private void getUserSomeInfo() {
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getUserSomeInfo2, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Runs without the loading dialog and touches no views; every result goes into the
                // UserMessage singleton. A non-200 code or empty data changes nothing.
                Result response = JSON.parseObject(result, Result.class);

                if (200 == response.getCode()) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        UserBean user = JSON.parseObject(response.getData(), UserBean.class);
                        if (user != null) {
                            // When isVip is empty, only the VIP fields and the balance are set.
                            // Real-name and crowd fields keep their previous values, because they
                            // are set only in the else branch.
                            if (TextUtils.isEmpty(user.getIsVip())) {
                                UserMessage.getInstance().setVIP("0");
                                UserMessage.getInstance().setVIPEndDate("0");
                                UserMessage.getInstance().setVIPStartDate("0");
                                UserMessage.getInstance().setWalletBalance(TextUtils.isEmpty(user.getNowMoney())?"0":user.getNowMoney());
                            } else {
                                // Only "1" counts as VIP; any other non-empty value sets the VIP
                                // flag and both dates to "0".
                                if ("1".equals(user.getIsVip())) {
                                    UserMessage.getInstance().setVIP("1");
                                    UserMessage.getInstance().setVIPEndDate(user.getEndDate());
                                    UserMessage.getInstance().setVIPStartDate(user.getStartDate());

                                } else {
                                    UserMessage.getInstance().setVIP("0");
                                    UserMessage.getInstance().setVIPEndDate("0");
                                    UserMessage.getInstance().setVIPStartDate("0");
                                }

                                // Real-name is marked "1" only when status is "2", and the raw
                                // status is stored alongside it unchanged.
                                String isRealName="0";
                                String status=user.getStatus();
                                if ("2".equals(user.getStatus())) {
                                    isRealName="1";
                                }

                                UserMessage.getInstance().setRealName(isRealName);
                                UserMessage.getInstance().setRealNameStatus(status);

                                // Empty server values fall back to defaults: the balance and the
                                // crowd end date become "0", and the crowd VIP flag becomes "3".
                                if (TextUtils.isEmpty(user.getNowMoney())) {
                                    UserMessage.getInstance().setWalletBalance("0");
                                } else {
                                    UserMessage.getInstance().setWalletBalance(user.getNowMoney());
                                }

                                if (TextUtils.isEmpty(user.getCrowdEndDate())) {
                                    UserMessage.getInstance().setCrowdVIPEndDate("0");
                                } else {
                                    UserMessage.getInstance().setCrowdVIPEndDate(user.getCrowdEndDate());
                                }

                                if (TextUtils.isEmpty(user.getIsCrowdVip())) {
                                    UserMessage.getInstance().setIsCrowdVip("3");
                                } else {
                                    UserMessage.getInstance().setIsCrowdVip(user.getIsCrowdVip());
                                }

                            }
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // The application context is used because the activity may already be finishing,
                // since finish is called right after this request is sent.
                WarnMessage.ShowMessage(getApplicationContext(), error_message);
            }
        });

        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

}
