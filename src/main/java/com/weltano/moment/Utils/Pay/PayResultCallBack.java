/*
 * Callback contract for the outcome of an Alipay payment; each method receives the order string,
 * or a failure code and message.
 */
package com.weltano.moment.Utils.Pay;

/**
 * 支付宝支付的结果：成功、处理中、失败
 */
public interface PayResultCallBack {
    void OnSuccess(String orderInfo);

    void OnDealing(String orderInfo);

    void OnFail(int code, String error_message);
}
