/*
 * Lets the user confirm and pay for a red-packet diamond purchase whose price and day count arrive
 * as intent extras. A click on a payment row or its checkbox makes that method the only checked
 * one. The submit click maps the checked box to a type code and asks for confirmation in a dialog.
 * Confirming posts amount, day and type to the sign endpoint. The wallet type succeeds on the
 * server reply alone, while the other two types pass a returned order string to the matching pay
 * helper; each success posts event 823 and closes the screen.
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
import com.weltano.moment.EventBus.RealNameEvent;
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
 * Acts as its own click listener, and onClick dispatches on view id for the back button, the
 * payment rows and checkboxes, and the submit button.
 */
public class BuyRedDiamondActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle, mTvMoney;
    private CheckBox mCheckBoxALiPay, mCheckBoxWxPay, mCheckBoxWalletPay;
    /**
     * Both are read from the launching intent in initData and sent unchanged to the sign request;
     * amont is also shown as the price.
     */
    private String amont, day;
    /**
     * Shown while the sign request runs and dismissed in both of its callbacks; the profile
     * refresh and the pay callbacks never touch it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_red_diamond);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initData must run before initViews, because initViews prints amont into the price text.
        // In the other order, or with the extra missing, the label would read "null元".
        initData();
        initViews();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在提交");
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvMoney = (TextView) findViewById(R.id.buy_vip_money);
        mCheckBoxALiPay = (CheckBox) findViewById(R.id.buy_vip_ali_pay_cb);
        mCheckBoxWxPay = (CheckBox) findViewById(R.id.buy_vip_wx_pay_cb);
        mCheckBoxWalletPay = (CheckBox) findViewById(R.id.buy_vip_wallet_cb);
        mTvTitle.setText("购买红包钻");
        mTvMoney.setText(amont + "元");
    }

    private void initData() {
        Intent intent = getIntent();
        amont = intent.getStringExtra("amont");
        day = intent.getStringExtra("day");
    }

    private void getEncryptedSign(final String type) {
        loadingDialog.show();
        // The title and "110" are fixed for every purchase from this screen; only amount, day and
        // payment type vary per request.
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getEncryptedSign2,
                Params.getEncryptedSign(amont, day, "购买红包钻", type, "110"),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        Result re = JSON.parseObject(result, Result.class);
                        // Code 200 means the server accepted the order. For type "1" no
                        // client-side payment step follows, so success is reported at once.
                        if (200 == re.getCode()) {
                            if ("1".equals(type)) {
                                WarnMessage.ShowMessage(BuyRedDiamondActivity.this, "购买红包钻成功");
                                EventManager.post(823, new RealNameEvent("购买红包钻"));
                                // The refresh is started just before finish. Its callback writes
                                // to the UserMessage singleton independently of this screen, and
                                // its Fail path uses the application context rather than the
                                // activity.
                                getUserSomeInfo();
                                finish();
                            } else {
                                // Types "2" and "3" need data holding a JSON object with a
                                // returnStr field, which is the order string handed to the pay
                                // helper.
                                if (TextUtils.isEmpty(re.getData())) {
                                    WarnMessage.ShowMessage(BuyRedDiamondActivity.this, "购买红包钻失败");
                                } else {
                                    String returnStr = null;
                                    try {
                                        JSONObject object = new JSONObject(re.getData());
                                        returnStr = object.getString("returnStr");
                                    } catch (JSONException e) {
                                        // A parse failure leaves returnStr null, which falls
                                        // through to the generic failure message below.
                                        e.printStackTrace();
                                    }
                                    if (!TextUtils.isEmpty(returnStr) && null != returnStr) {
                                        // A type other than "2" or "3" would do nothing here, but
                                        // onClick only produces "1", "2" or "3", and "1" is
                                        // handled above.
                                        if ("2".equals(type)) {
                                            doALiPay(returnStr);
                                        } else if ("3".equals(type)) {
                                            doWxPay(returnStr);
                                        }
                                    } else {
                                        WarnMessage.ShowMessage(BuyRedDiamondActivity.this, "购买红包钻失败");
                                    }
                                }
                            }
                        } else {
                            // A non-200 reply shows the server's msg when present, otherwise a
                            // generic failure text; the screen stays open for another try.
                            if (TextUtils.isEmpty(re.getMsg())) {
                                WarnMessage.ShowMessage(BuyRedDiamondActivity.this, "购买红包钻失败");
                            } else {
                                WarnMessage.ShowMessage(BuyRedDiamondActivity.this, re.getMsg());
                            }
                        }
                    }
                    @Override
                    public void Fail(String error_message) {
                        // On a request failure the dialog is dismissed and the raw error is shown;
                        // no event is posted and the screen stays open.
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(BuyRedDiamondActivity.this, error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Reloads the user's profile and copies it into the UserMessage singleton so the cached VIP,
     * real-name, balance and crowd fields match the server. A non-200 code, empty data or a null
     * bean leaves the cache unchanged.
     */
    private void getUserSomeInfo() {
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getUserSomeInfo2,
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        Result re = JSON.parseObject(result, Result.class);
                        if (200 == re.getCode()) {
                            if (!TextUtils.isEmpty(re.getData())) {
                                UserBean userBean = JSON.parseObject(re.getData(), UserBean.class);
                                if (userBean != null) {
                                    // An empty isVip resets the VIP fields as for a non-VIP.
                                    if (TextUtils.isEmpty(userBean.getIsVip())) {
                                        UserMessage.getInstance().setVIP("0");
                                        UserMessage.getInstance().setVIPEndDate("0");
                                        UserMessage.getInstance().setVIPStartDate("0");
                                    } else {
                                        // Only an exact "1" keeps the server's start and end
                                        // dates; any other value clears them to "0" like a
                                        // non-VIP.
                                        if ("1".equals(userBean.getIsVip())) {
                                            UserMessage.getInstance().setVIP("1");
                                            UserMessage.getInstance().setVIPEndDate(userBean.getEndDate());
                                            UserMessage.getInstance().setVIPStartDate(userBean.getStartDate());
                                        } else {
                                            UserMessage.getInstance().setVIP("0");
                                            UserMessage.getInstance().setVIPEndDate("0");
                                            UserMessage.getInstance().setVIPStartDate("0");
                                        }
                                    }
                                    // Real-name is derived from status, and only "2" yields "1".
                                    // For example, status "1" stores realName "0" while the raw
                                    // status "1" is still kept.
                                    String isRealNameStr = "0";
                                    String status = userBean.getStatus();
                                    if ("2".equals(userBean.getStatus())) {
                                        isRealNameStr = "1";
                                    }
                                    UserMessage.getInstance().setRealName(isRealNameStr);
                                    UserMessage.getInstance().setRealNameStatus(status);
                                    // Empty money and an empty crowd end date default to "0".
                                    if (TextUtils.isEmpty(userBean.getNowMoney())) {
                                        UserMessage.getInstance().setWalletBalance("0");
                                    } else {
                                        UserMessage.getInstance().setWalletBalance(userBean.getNowMoney());
                                    }
                                    if(TextUtils.isEmpty(userBean.getCrowdEndDate())){
                                        UserMessage.getInstance().setCrowdVIPEndDate("0");
                                    }else{
                                        UserMessage.getInstance().setCrowdVIPEndDate(userBean.getCrowdEndDate());
                                    }
                                    // An empty crowd-VIP flag defaults to "3", not "0".
                                    if(TextUtils.isEmpty(userBean.getIsCrowdVip())){
                                        UserMessage.getInstance().setIsCrowdVip("3");
                                    }else{
                                        UserMessage.getInstance().setIsCrowdVip(userBean.getIsCrowdVip());
                                    }
                                }
                            }
                        }
                    }
                    @Override
                    public void Fail(String error_message) {
                        WarnMessage.ShowMessage(getApplicationContext(), error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * A success posts the same event as the wallet path and closes the screen. A pending result
     * closes without the event, and a failure shows the message but leaves the screen open so the
     * user can retry.
     */
    private void doALiPay(String orderStr) {
        PayUtil payUtil = new PayUtil(this, new PayResultCallBack() {
            @Override
            public void OnSuccess(String data) {
                Toast.makeText(BuyRedDiamondActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                EventManager.post(823, new RealNameEvent("购买红包钻"));
                finish();
            }

            @Override
            public void OnDealing(String data) {
                Toast.makeText(BuyRedDiamondActivity.this, "交易处理中", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void OnFail(int error_code, String data) {
                Toast.makeText(BuyRedDiamondActivity.this, data, Toast.LENGTH_SHORT).show();
            }
        });
        payUtil.doAliPay(orderStr);
    }

    private void doWxPay(String signStr){
        // init receives this activity on every call, before getInstance is used for the payment.
        WxPay.init(this);
        // Only onSuccess posts the event and closes; an error or a cancel shows a message and
        // keeps the screen open.
        WxPay.getInstance().doPay(signStr, new WxPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                WarnMessage.ShowMessage(getApplicationContext(), "支付成功");
                EventManager.post(823, new RealNameEvent("购买红包钻"));
                finish();
            }

            @Override
            public void onError(int error_code) {
                WarnMessage.ShowMessage(getApplicationContext(), "支付失败");
            }

            @Override
            public void onCancel() {
                WarnMessage.ShowMessage(getApplicationContext(), "取消支付");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Each payment row and its checkbox set the same state, so exactly one method is
            // checked after any of these clicks.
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
                // Payment type: "1" wallet, "2" Alipay, "3" WeChat Pay
                String type = "2";
                if (mCheckBoxALiPay.isChecked()) {
                    type = "2";
                } else if (mCheckBoxWxPay.isChecked()) {
                    type = "3";
                } else if (mCheckBoxWalletPay.isChecked()) {
                    type = "1";
                }
                alertDialogToBuyRedDiamond(type);
                break;
            default:
                break;
        }
    }

    private void alertDialogToBuyRedDiamond(final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through one of its two buttons; the negative
        // one dismisses it without sending any request.
        builder.setCancelable(false);
        builder.setTitle("温馨提示");
        builder.setMessage("是否购买红包钻");
        builder.setNegativeButton("稍后购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The type was captured when the dialog was built, so it is the method that was
                // checked at submit time that gets paid.
                getEncryptedSign(type);
            }
        });
        builder.create();
        builder.show();
    }
}
