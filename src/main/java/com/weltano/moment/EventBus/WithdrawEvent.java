/*
 * Mutable holder for one amount string posted inside a PostEvent. What the amount means comes from
 * the event code it travels with.
 */
package com.weltano.moment.EventBus;

/**
 * 提现（事件 50：提现的金额）与充值（事件 51：充值后的余额）随 PostEvent 传递的金额文本
 */
public class WithdrawEvent {
    private String message;

    public WithdrawEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
