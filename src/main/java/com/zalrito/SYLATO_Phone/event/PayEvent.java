/*
 * Starts with a payment method chosen from two enum values and a paid flag that begins false. Only
 * setPaid changes the flag afterwards, and getPaid reads it back.
 */
package com.zalrito.SYLATO_Phone.event;

public class PayEvent {

    public enum PayMethod {
        WxPay("wxpay"),
        AliPay("alipay");
        private String key;
        private PayMethod(String key) {
            this.key = key;
        }
    }

    private boolean paid = false;
    private PayMethod payType = null;

    public PayEvent(PayMethod type) {
        this.payType = type;
    }

    public boolean getPaid() {
        return paid;
    }

    public void setPaid(boolean m) {
        this.paid = m;
    }
}
