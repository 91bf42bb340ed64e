/*
 * Carries a Bundle and the phone number the user typed. Both are public and mutable, and the
 * constructor sets both.
 */
package com.zalrito.SYLATO_Phone.event;

import android.os.Bundle;

/**
 * Description: 绑定手机号事件
 */
public class SnsBindPhoneEvent {
    public SnsBindPhoneEvent(Bundle bundle, String phoneInput) {
        this.bundle = bundle;
        this.phone = phoneInput;
    }

    public Bundle bundle;
    public String phone;
}
