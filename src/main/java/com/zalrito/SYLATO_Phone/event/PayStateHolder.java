/*
 * Holds a PayType and a paying flag that starts false and changes only through setPaying.
 */
package com.zalrito.SYLATO_Phone.event;

public class PayStateHolder {
  public enum PayType {
    /**
     * Each constant keeps its lowercase code string in a private field.
     */
    WxPay("wxpay"),
    AliPay("alipay");

    PayType(String code) {
      this.code = code;
    }

    private String code;
  }

  private boolean paying = false;

  private PayType payType;

  public PayStateHolder(PayType payType) {
    this.payType = payType;
  }

  public boolean getPaying() {
    return this.paying;
  }

  public void setPaying(boolean paying) {
    this.paying = paying;
  }
}
