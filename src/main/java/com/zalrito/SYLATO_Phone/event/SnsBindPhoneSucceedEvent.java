/*
 * Carries the phone number that was bound, as a public field.
 */
package com.zalrito.SYLATO_Phone.event;

/**
 * Description: 绑定手机号成功事件
 */
public class SnsBindPhoneSucceedEvent {
    public SnsBindPhoneSucceedEvent(String phone) {
        this.phone = phone;
    }

    public String phone;
}
