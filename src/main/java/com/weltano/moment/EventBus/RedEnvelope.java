/*
 * Result of claiming a red packet after sharing: the amount as text, the response code, and the
 * list position of the shared item.
 */
package com.weltano.moment.EventBus;

/**
 * 分享红包圈后领取红包的结果（事件 711 / 715 / 7112 的 object）：金额、接口返回码、分享的是列表中的第几条
 */
public class RedEnvelope {
    private String amount;
    private int code;
    private int position;

    /**
     * This constructor leaves code at its default of 0.
     */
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

    public int getCode() {
        return code;
    }

    public int getPosition() {
        return position;
    }
}
