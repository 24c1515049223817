/*
 * Sells a VIP membership using an amount and a day count passed in through the launching Intent.
 * Clicking a row or its checkbox picks one of three payment types, and submit leads to a
 * confirmation dialog, or to a recharge prompt when the wallet balance is too low. Confirming
 * posts the order through getEncryptedSign. A wallet order completes on the server at once; the
 * other two types return a sign string that is handed to doALiPay or doWxPay. After a success,
 * initVipInfo and getUserSomeInfo refresh the VIP, wallet and real-name fields held by UserMessage
 * before the activity finishes.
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
 * Registers itself as the click listener, so the back button, the payment rows, their checkboxes
 * and the submit button all route through onClick.
 */
public class BuyVipActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvTitle,mTvMoney;
    /**
     * Both are read once from the Intent extras in initData and sent unchanged with the order;
     * amont is also parsed as a double for the wallet balance check.
     */
    private String amont,day;
    private CheckBox mCheckBoxALiPay,mCheckBoxWxPay,mCheckBoxWalletPay;
    /**
     * Shown only while the order request in getEncryptedSign is in flight, and dismissed in both
     * of its callbacks.
     */
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        // The title comes from the layout's own title view, set in initViews, so the support
        // action bar is hidden.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initData must run before initViews, because initViews writes amont into the price label;
        // swapping them would show "null元".
        initData();
        initViews();
    }

    private void initViews(){
        loadingDialog = new LoadingDialog(this,"正在提交");
        mTvTitle = ((TextView) findViewById(R.id.layout_actionbar_title));
        mTvMoney = ((TextView) findViewById(R.id.buy_vip_money));
        mCheckBoxALiPay = ((CheckBox) findViewById(R.id.buy_vip_ali_pay_cb));
        mCheckBoxWxPay = ((CheckBox) findViewById(R.id.buy_vip_wx_pay_cb));
        mCheckBoxWalletPay = ((CheckBox) findViewById(R.id.buy_vip_wallet_cb));
        mTvTitle.setText("购买VIP");
        mTvMoney.setText(amont + "元");
    }

    private void initData(){
        amont = getIntent().getStringExtra("amont");
        day = getIntent().getStringExtra("day");
    }
    /**
     * 提交购买VIP订单，钱包支付直接完成，微信/支付宝支付获取签名信息
     */
    private void getEncryptedSign(final String type){
        loadingDialog.show();
        // The type code selects the order path: "1" wallet, "2" doALiPay, "3" doWxPay. The same
        // endpoint serves all three, and only the handling of a 200 reply differs.
        VolleyResult obj = new VolleyResult(this, Urls.UserInfoUrl + Urls.getEncryptedSign2, Params.getEncryptedSign(amont,day,"购买VIP",type,"100"), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result mResult = JSON.parseObject(result,Result.class);
                if(200 == mResult.getCode()){
                    // A wallet order needs no client-side payment, so a 200 means the purchase is
                    // done. Refresh both VIP sources, then close the screen.
                    if("1".equals(type)){
                        WarnMessage.ShowMessage(BuyVipActivity.this,"购买VIP成功");
                        initVipInfo();
                        getUserSomeInfo();
                        finish();
                    }else{
                        if(TextUtils.isEmpty(mResult.getData())){
                            WarnMessage.ShowMessage(BuyVipActivity.this,"购买VIP失败");
                        }else {
                            String signStr = null;
                            try {
                                // The sign string is read from the "returnStr" key of the JSON in
                                // data. If data is not valid JSON, signStr stays null and the
                                // empty check below reports failure.
                                signStr = new JSONObject(mResult.getData()).getString("returnStr");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(signStr) || signStr == null) {
                                WarnMessage.ShowMessage(BuyVipActivity.this, "购买VIP失败");
                            } else {
                                // Only "2" and "3" reach this branch, because "1" was handled
                                // above.
                                if ("2".equals(type)) {
                                    doALiPay(signStr);
                                } else if ("3".equals(type)) {
                                    doWxPay(signStr);
                                }
                            }
                        }
                    }
                }else{
                    // A non-200 reply shows the server's msg when present and a generic failure
                    // text otherwise.
                    if(TextUtils.isEmpty(mResult.getMsg())){
                        WarnMessage.ShowMessage(BuyVipActivity.this, "购买VIP失败");
                    }else{
                        WarnMessage.ShowMessage(BuyVipActivity.this,mResult.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(BuyVipActivity.this, error_message);
            }
        });
        obj.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Refreshes the VIP fields from the VIP info endpoint. Empty data, an empty endDate, or code
     * 217 all reset VIP, start and end dates to "0". A non-empty endDate sets VIP to "1" with the
     * server's dates. Other codes leave the fields as they were.
     */
    private void initVipInfo() {
        VolleyResult obj = new VolleyResult(this, Urls.UserInfoUrl + Urls.getMyVipInfor, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result mData = JSON.parseObject(result, Result.class);
                if(200 == mData.getCode()){
                    if(TextUtils.isEmpty(mData.getData())){
                        UserMessage.getInstance().setVIP("0");
                        UserMessage.getInstance().setVIPEndDate("0");
                        UserMessage.getInstance().setVIPStartDate("0");
                        // This early return also skips the RealNameEvent post below, so listeners
                        // are notified only when data is present or the code is not 200.
                        return;
                    }else {
                        Extension mExtension = JSON.parseObject(mData.getData(), Extension.class);
                        if(TextUtils.isEmpty(mExtension.getEndDate())){
                            UserMessage.getInstance().setVIP("0");
                            UserMessage.getInstance().setVIPEndDate("0");
                            UserMessage.getInstance().setVIPStartDate("0");
                        }else {
                            UserMessage.getInstance().setVIP("1");
                            UserMessage.getInstance().setVIPEndDate(mExtension.getEndDate());
                            UserMessage.getInstance().setVIPStartDate(mExtension.getStartDate());
                        }
                    }
                }else if(217 == mData.getCode()){
                    UserMessage.getInstance().setVIP("0");
                    UserMessage.getInstance().setVIPEndDate("0");
                    UserMessage.getInstance().setVIPStartDate("0");
                }
                // Posted after every reply except the empty-data 200 case, so other screens can
                // pick up the new VIP state.
                EventManager.post(2,new RealNameEvent("购买vip"));
            }

            @Override
            public void Fail(String error_message) {

            }
        });
        obj.StartUsePostMethodToAchieveStringDataAndHttpBasic();
    }

    /**
     * Refreshes the UserMessage profile fields from one reply: VIP state, real-name flag and
     * status, wallet balance, and the crowd VIP fields. Nothing is written unless the code is 200
     * and data is non-empty.
     */
    private void getUserSomeInfo(){
        VolleyResult obj = new VolleyResult(this, Urls.UserInfoUrl + Urls.getUserSomeInfo2, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result mResult = JSON.parseObject(result, Result.class);
                if(200 == mResult.getCode() && !TextUtils.isEmpty(mResult.getData())){
                    UserBean mData = JSON.parseObject(mResult.getData(),UserBean.class);
                    if(mData != null){
                        // An empty isVip resets the VIP fields as for a non-VIP.
                        if (TextUtils.isEmpty(mData.getIsVip())) {
                            UserMessage.getInstance().setVIP("0");
                            UserMessage.getInstance().setVIPEndDate("0");
                            UserMessage.getInstance().setVIPStartDate("0");
                        } else {
                            if ("1".equals(mData.getIsVip())) {
                                UserMessage.getInstance().setVIP("1");

                                UserMessage.getInstance().setVIPEndDate(mData.getEndDate());
                                UserMessage.getInstance().setVIPStartDate(mData.getStartDate());
                            } else {
                                UserMessage.getInstance().setVIP("0");
                                UserMessage.getInstance().setVIPEndDate("0");
                                UserMessage.getInstance().setVIPStartDate("0");
                            }
                        }

                        String isRealName = "0";
                        String status = mData.getStatus();
                        // Only status "2" counts as real-name verified, giving isRealName "1". The
                        // raw status is stored as well, so other values stay distinguishable.
                        if("2".equals(mData.getStatus())){
                            isRealName = "1";
                        }
                        UserMessage.getInstance().setRealName(isRealName);
                        UserMessage.getInstance().setRealNameStatus(status);

                        // Missing values get defaults: "0" for the balance and crowd end date, "3"
                        // for the crowd VIP flag. This keeps later checks, such as the wallet
                        // comparison in onClick, from seeing an empty string.
                        if (TextUtils.isEmpty(mData.getNowMoney())) {
                            UserMessage.getInstance().setWalletBalance("0");
                        } else {
                            UserMessage.getInstance().setWalletBalance(mData.getNowMoney());
                        }
                        if (TextUtils.isEmpty(mData.getCrowdEndDate())) {
                            UserMessage.getInstance().setCrowdVIPEndDate("0");
                        } else {
                            UserMessage.getInstance().setCrowdVIPEndDate(mData.getCrowdEndDate());
                        }
                        if (TextUtils.isEmpty(mData.getIsCrowdVip())) {
                            UserMessage.getInstance().setIsCrowdVip("3");
                        } else {
                            UserMessage.getInstance().setIsCrowdVip(mData.getIsCrowdVip());
                        }
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                WarnMessage.ShowMessage(getApplicationContext(), error_message);
            }
        });
        obj.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Hands the sign string to PayUtil. Only OnSuccess refreshes the VIP info. OnDealing closes
     * the screen without a refresh. OnFail keeps the screen open so another payment can be tried.
     */
    private void doALiPay(String orderInfo) {
        PayUtil payUtil = new PayUtil(this, new PayResultCallBack() {
            @Override
            public void OnSuccess(String orderInfo) {
                Toast.makeText(BuyVipActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                initVipInfo();
                finish();
            }

            @Override
            public void OnDealing(String orderInfo) {
                Toast.makeText(BuyVipActivity.this, "交易处理中", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void OnFail(int code, String error_message) {
                Toast.makeText(BuyVipActivity.this, error_message, Toast.LENGTH_SHORT).show();
            }
        });
        payUtil.doAliPay(orderInfo);
    }

    /**
     * WxPay.init is called with this activity before getInstance().doPay on each payment. Only
     * onSuccess refreshes the VIP info and closes; an error or cancel only shows a message.
     */
    private void doWxPay(String signStr) {
        WxPay.init(this);
        WxPay.getInstance().doPay(signStr, new WxPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                WarnMessage.ShowMessage(getApplicationContext(), "支付成功");
                initVipInfo();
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
        // Each payment row and its checkbox set the same state, so the three boxes behave as a
        // single-choice group whatever is tapped.
        switch (v.getId()){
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
                // Type defaults to "2" and keeps it if no box is checked, so submitting with
                // nothing selected takes the same path as the first option.
                String type = "2";
                if(mCheckBoxALiPay.isChecked()){
                    type = "2";
                }else if(mCheckBoxWxPay.isChecked()){
                    type = "3";
                }else if(mCheckBoxWalletPay.isChecked()){
                    type = "1";
                }
                if("1".equals(type)){
                    String walletBalance = UserMessage.getInstance().getWalletBalance();
                    // The wallet path needs a non-empty balance that is not the literal "0.00",
                    // plus a non-empty amount. For example, amont "30" with balance "50.00" gives
                    // 30 ≤ 50 and opens the confirmation. Balance "20" or "0.00" opens the
                    // recharge prompt instead.
                    if(!TextUtils.isEmpty(walletBalance) && !"0.00".equals(walletBalance) && !TextUtils.isEmpty(amont) && walletBalance != null && amont != null){
                       if( Double.parseDouble(amont) <= Double.parseDouble(walletBalance)){
                           alertDialogToBuyVip(type);
                       }else{
                           isToRecharge();
                       }
                    }else{
                        isToRecharge();
                    }
                }else{
                    alertDialogToBuyVip(type);
                }
                break;
        }
    }

    /**
     * Not cancelable, so a back press or outside tap cannot dismiss it. The user must choose: the
     * negative button does nothing, and the positive one submits the order with the chosen type.
     */
    private void alertDialogToBuyVip(final String type){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setTitle("温馨提示");
        dialog.setMessage("是否购买VIP");
        dialog.setNegativeButton("稍后购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getEncryptedSign(type);
            }
        });
        dialog.create();
        dialog.show();
    }

    /**
     * Uses the framework AlertDialog and is cancelable by default. The positive button opens
     * RechargeMoneyActivity and leaves this screen in place, so the purchase can be retried after
     * recharging.
     */
    private void isToRecharge(){
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("余额不足，是否去充值？");
        dialog.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(BuyVipActivity.this,RechargeMoneyActivity.class);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create();
        dialog.show();
    }
}
