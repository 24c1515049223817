/*
 * Validates server-issued WeChat payment parameters and hands them to the WeChat client as a
 * PayReq. init stores one instance holding the context, and getInstance returns null until init
 * has run. doPay keeps the callback in a field and reports bad parameters, a missing WeChat app or
 * a rejected request through onError. Otherwise doPay returns once the request has been handed
 * over.
 */
package com.weltano.moment.Utils.Pay;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：服务器返回的支付参数（JSON：appid、partnerid、prepayid、package、noncestr、timestamp、sign）
 * 组成支付请求发给微信客户端。使用前先 init(context)
 */
public class WxPay {
    /** 未安装微信 */
    public static final int NO_OR_LOW_WX = 1;
    /** 支付参数有误 */
    public static final int ERROR_PAY_PARAM = 2;
    /** 支付失败 */
    public static final int ERROR_PAY = 3;

    /**
     * Replaced on every init call; the context passed there is kept for the instance's lifetime.
     */
    private static WxPay mWxPay;
    private final Context context;
    private IWXAPI mWXApi;
    /**
     * Overwritten by each doPay, so only the latest caller's callback is held.
     */
    private WXPayResultCallBack mCallback;

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    private WxPay(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        mWxPay = new WxPay(context);
    }

    public static WxPay getInstance() {
        return mWxPay;
    }

    public void doPay(String payParam, WXPayResultCallBack callback) {
        mCallback = callback;
        JSONObject param = null;
        try {
            // Text that is not JSON is swallowed here and then fails the null check as
            // ERROR_PAY_PARAM.
            param = JSON.parseObject(payParam);
        } catch (Exception e) {
        }
        // All seven fields must be present and non-empty; a missing sign alone, for example, gives
        // ERROR_PAY_PARAM.
        if (param == null || TextUtils.isEmpty(param.getString("appid")) || TextUtils.isEmpty(param.getString("partnerid"))
                || TextUtils.isEmpty(param.getString("prepayid")) || TextUtils.isEmpty(param.getString("package"))
                || TextUtils.isEmpty(param.getString("noncestr")) || TextUtils.isEmpty(param.getString("timestamp"))
                || TextUtils.isEmpty(param.getString("sign"))) {
            mCallback.onError(ERROR_PAY_PARAM);
            return;
        }
        // The API object is created for the appid sent in the parameters, not for a fixed app id.
        mWXApi = WXAPIFactory.createWXAPI(context, param.getString("appid"));
        if (!mWXApi.isWXAppInstalled()) {
            mCallback.onError(NO_OR_LOW_WX);
            return;
        }
        // The app is registered with the same appid before sendReq is called.
        mWXApi.registerApp(param.getString("appid"));
        PayReq req = new PayReq();
        req.appId = param.getString("appid");
        req.partnerId = param.getString("partnerid");
        req.prepayId = param.getString("prepayid");
        req.packageValue = param.getString("package");
        req.nonceStr = param.getString("noncestr");
        req.timeStamp = param.getString("timestamp");
        req.sign = param.getString("sign");
        // A false return means the request was not handed to WeChat; a true return only means it
        // was sent, not that the payment succeeded.
        if (!mWXApi.sendReq(req)) {
            mCallback.onError(ERROR_PAY);
        }
    }
}
