/*
 * Event payload holding one descriptive message for status changes such as verification or
 * purchases.
 */
package com.weltano.moment.EventBus;

/**
 * 实名认证、购买VIP/红包钻等状态变化的事件，带一条说明
 */
public class RealNameEvent {
    private String msg;

    public RealNameEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
