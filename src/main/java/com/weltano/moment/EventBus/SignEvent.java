/*
 * Plain holder for three strings: principal, retTotal and expireTime. The constructors or setters
 * store them as given, with no checks or conversion.
 */
package com.weltano.moment.EventBus;

public class SignEvent {
    private String principal;
    private String retTotal;
    private String expireTime;

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getRetTotal() {
        return retTotal;
    }

    public void setRetTotal(String retTotal) {
        this.retTotal = retTotal;
    }

    /**
     * Leaves expireTime null; the three-argument constructor below also sets it.
     */
    public SignEvent(String principal, String retTotal) {
        this.principal = principal;
        this.retTotal = retTotal;
    }

    public SignEvent(String principal, String retTotal, String expireTime) {
        this.principal = principal;
        this.retTotal = retTotal;
        this.expireTime = expireTime;
    }
}
