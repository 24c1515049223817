package com.weltano.moment.EventBus;

/**
 * 分享后领到的红包（事件 711/715/7112 等）：金额、分享结果的返回码、分享的是列表中第几条
 */
public class RedEnvelope {
    private String amount;
    private int code;
    private int position;

    public RedEnvelope(String amount, int position) {
        this.amount = amount;
        this.position = position;
    }

    public RedEnvelope(String amount, int code, int position) {
        this.amount = amount;
        this.code = code;
        this.position = position;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
