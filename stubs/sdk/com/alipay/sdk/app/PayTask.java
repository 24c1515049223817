// Stand-in for the Alipay app-payment SDK's PayTask (Alipay payment can't be had here): this device has
// no Alipay client and no payment gateway, so no payment is ever made here. payV2 keeps the order
// string it was handed (for tests: orders()) and answers that the order was not paid
// (resultStatus "6001"); the back-end order stays unpaid until a test marks it paid on the server.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {
    private static final List<String> ORDERS = new ArrayList<>();

    public PayTask(Activity activity) {
    }

    /** Hands the signed order string to the payment client; returns resultStatus, result and memo */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        synchronized (ORDERS) {
            ORDERS.add(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }

    /** Test hook: the order strings handed to payV2, oldest first */
    public static List<String> orders() {
        synchronized (ORDERS) {
            return new ArrayList<>(ORDERS);
        }
    }
}
