/*
 * Holds one wallet-detail entry as read from the reply: amount, remark, status and creation time.
 * All four are kept as strings with plain getters and setters and no conversion, so callers parse
 * amounts and times themselves.
 */
package com.weltano.moment.Main.Me.model;

/**
 * 钱包明细的一条记录（api/getWalletDetailsInfo/v1）
 */
public class Wallet {
    private String amount;
    private String remark;
    private String status;
    private String createDate;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
