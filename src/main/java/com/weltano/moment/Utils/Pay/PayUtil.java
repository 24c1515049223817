/*
 * Runs an Alipay payment for a server-signed order string and maps the SDK result onto
 * PayResultCallBack. doAliPay calls the blocking payV2 on a new thread and posts the result map to
 * the main thread, where onResult reads resultStatus and memo.
 */
package com.weltano.moment.Utils.Pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：把服务器签好名的订单串交给支付宝（耗时，在子线程），结果回到主线程：
 * resultStatus 9000 成功，8000/6004 处理中，其余为失败
 */
public class PayUtil {
    private final Activity activity;
    private final PayResultCallBack callBack;
    /**
     * Main-looper handler, so the callbacks for a payment that has started run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PayUtil(Activity activity, PayResultCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void doAliPay(final String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            // An empty order fails at once on the caller's thread, before any thread is started.
            callBack.OnFail(-1, "订单信息有误");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends; passing true lets the SDK show its
                // loading indicator.
                final Map<String, String> result = payTask.payV2(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(orderInfo, result);
                    }
                });
            }
        }).start();
    }

    private void onResult(String orderInfo, Map<String, String> result) {
        String status = result == null ? null : result.get("resultStatus");
        if ("9000".equals(status)) {
            callBack.OnSuccess(orderInfo);
        } else if ("8000".equals(status) || "6004".equals(status)) {
            callBack.OnDealing(orderInfo);
        } else {
            int code = -1;
            try {
                // A numeric status such as "6001" becomes code 6001; a null or non-numeric status
                // keeps -1.
                code = Integer.parseInt(status);
            } catch (Exception e) {
            }
            String memo = result == null ? null : result.get("memo");
            // The SDK's memo text is used when present; a missing or empty memo falls back to a
            // generic failure message.
            callBack.OnFail(code, TextUtils.isEmpty(memo) ? "支付失败" : memo);
        }
    }
}
