/*
 * Holds the fields of any promotion or wallet reply in one flat class, so a given reply fills only
 * its own fields and leaves the rest null, or 0 for leftNum. Each field has a plain getter and
 * setter with no parsing, checks or defaults, so all amounts, dates and flags arrive and leave as
 * the exact text they were set to. Being Serializable with only String and int fields, an instance
 * can be put whole into an Intent or Bundle.
 */
package com.weltano.moment.Model;

import java.io.Serializable;

/**
 * 推广与钱包接口返回的数据（收益、提现、排行、投资、VIP 价格等共用），字段名即接口的 JSON 键
 */
public class Extension implements Serializable {

    /**
     * allow, usable and the other flag-like fields are text, so test them with equals on the exact
     * value; an unset field is null, so call equals on the literal, not on the field.
     */
    private String allow;
    /**
     * Money values such as amount are text: comparing "9" with "10" as strings puts "10" first, so
     * parse them to numbers, for example with BigDecimal, before comparing or adding.
     */
    private String amount;
    /**
     * avater is a JSON key; keep the name exactly as written, since renaming the field or its
     * accessors changes the key it binds to.
     */
    private String avater;
    private String crId;
    /**
     * Dates are text in whatever format they were set in; nothing here parses or checks them.
     */
    private String createDate;
    private String date;
    private String documents;
    private String draw;
    private String drawDate;
    private String drawNo;
    private String endDate;
    private String expect;
    /**
     * id is a separate field from uid and relUid, so the three can hold different values.
     */
    private String id;
    /**
     * Limits such as incomeMoneyLimit and incomeTimesLimit stay null unless set, so check for null
     * before parsing them.
     */
    private String incomeMoneyLimit;
    private String incomeTimesLimit;
    private String invest;
    private String investNo;
    private String investRetNo;
    private String isQun;
    private String isVip;
    /**
     * leftNum is the only primitive field: it starts at 0 and can never be null, so 0 cannot tell
     * an absent value from a real zero.
     */
    private int leftNum;
    /**
     * maxGain, minGain, maxNum and minInvest are bounds held as text; nothing checks that a
     * minimum is below its maximum.
     */
    private String maxGain;
    private String maxNum;
    private String minGain;
    private String minInvest;
    private String nickname;
    /**
     * percent is text; parse it before arithmetic, for example "12.5" to 12.5.
     */
    private String percent;
    private String personalGainBalance;
    private String profit;
    /**
     * promoteUrl is stored as given, without any check that it is a well-formed address.
     */
    private String promoteUrl;
    private String promotionInTxt;
    private String recommendDate;
    private String relUid;
    private String remark;
    private String ret;
    private String startDate;
    /**
     * status is text; compare it with equals on the exact value rather than as a number.
     */
    private String status;
    /**
     * surplusTimes is text even though it reads as a count, unlike leftNum, so parse it first; "3"
     * parses to 3.
     */
    private String surplusTimes;
    /**
     * timeUnit is text only; nothing here ties it to vipDuration or to any date field.
     */
    private String timeUnit;
    /**
     * total, totalAmount, totalInvest and totalMoney are four independent fields; none is derived
     * from another, so each must be filled on its own.
     */
    private String total;
    private String totalAmount;
    private String totalInvest;
    private String totalMoney;
    private String uid;
    private String updateDate;
    private String usable;
    /**
     * vipDiscount, vipDuration and vipPrice are independent texts; no price is computed here from
     * a discount.
     */
    private String vipDiscount;
    private String vipDuration;
    private String vipId;
    private String vipNo;
    private String vipPrice;
    /**
     * walletBalance, like every amount here, is text and null until set.
     */
    private String walletBalance;

    /**
     * Each getter returns the field as stored, possibly null, and each setter overwrites it with
     * no checks.
     */
    public String getAllow() {
        return allow;
    }

    public void setAllow(String allow) {
        this.allow = allow;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getCrId() {
        return crId;
    }

    public void setCrId(String crId) {
        this.crId = crId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDocuments() {
        return documents;
    }

    public void setDocuments(String documents) {
        this.documents = documents;
    }

    public String getDraw() {
        return draw;
    }

    public void setDraw(String draw) {
        this.draw = draw;
    }

    public String getDrawDate() {
        return drawDate;
    }

    public void setDrawDate(String drawDate) {
        this.drawDate = drawDate;
    }

    public String getDrawNo() {
        return drawNo;
    }

    public void setDrawNo(String drawNo) {
        this.drawNo = drawNo;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getExpect() {
        return expect;
    }

    public void setExpect(String expect) {
        this.expect = expect;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIncomeMoneyLimit() {
        return incomeMoneyLimit;
    }

    public void setIncomeMoneyLimit(String incomeMoneyLimit) {
        this.incomeMoneyLimit = incomeMoneyLimit;
    }

    public String getIncomeTimesLimit() {
        return incomeTimesLimit;
    }

    public void setIncomeTimesLimit(String incomeTimesLimit) {
        this.incomeTimesLimit = incomeTimesLimit;
    }

    public String getInvest() {
        return invest;
    }

    public void setInvest(String invest) {
        this.invest = invest;
    }

    public String getInvestNo() {
        return investNo;
    }

    public void setInvestNo(String investNo) {
        this.investNo = investNo;
    }

    public String getInvestRetNo() {
        return investRetNo;
    }

    public void setInvestRetNo(String investRetNo) {
        this.investRetNo = investRetNo;
    }

    public String getIsQun() {
        return isQun;
    }

    public void setIsQun(String isQun) {
        this.isQun = isQun;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    /**
     * Returns 0 both when 0 was set and when the field was never set.
     */
    public int getLeftNum() {
        return leftNum;
    }

    /**
     * Accepts any int, negative included; there is no range check.
     */
    public void setLeftNum(int leftNum) {
        this.leftNum = leftNum;
    }

    public String getMaxGain() {
        return maxGain;
    }

    public void setMaxGain(String maxGain) {
        this.maxGain = maxGain;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }

    public String getMinGain() {
        return minGain;
    }

    public void setMinGain(String minGain) {
        this.minGain = minGain;
    }

    public String getMinInvest() {
        return minInvest;
    }

    public void setMinInvest(String minInvest) {
        this.minInvest = minInvest;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getPersonalGainBalance() {
        return personalGainBalance;
    }

    public void setPersonalGainBalance(String personalGainBalance) {
        this.personalGainBalance = personalGainBalance;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getPromoteUrl() {
        return promoteUrl;
    }

    public void setPromoteUrl(String promoteUrl) {
        this.promoteUrl = promoteUrl;
    }

    public String getPromotionInTxt() {
        return promotionInTxt;
    }

    public void setPromotionInTxt(String promotionInTxt) {
        this.promotionInTxt = promotionInTxt;
    }

    public String getRecommendDate() {
        return recommendDate;
    }

    public void setRecommendDate(String recommendDate) {
        this.recommendDate = recommendDate;
    }

    public String getRelUid() {
        return relUid;
    }

    public void setRelUid(String relUid) {
        this.relUid = relUid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSurplusTimes() {
        return surplusTimes;
    }

    public void setSurplusTimes(String surplusTimes) {
        this.surplusTimes = surplusTimes;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalInvest() {
        return totalInvest;
    }

    public void setTotalInvest(String totalInvest) {
        this.totalInvest = totalInvest;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUsable() {
        return usable;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }

    public String getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(String vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public String getVipDuration() {
        return vipDuration;
    }

    public void setVipDuration(String vipDuration) {
        this.vipDuration = vipDuration;
    }

    public String getVipId() {
        return vipId;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public String getVipNo() {
        return vipNo;
    }

    public void setVipNo(String vipNo) {
        this.vipNo = vipNo;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }
}
