/*
 * Click events that personal-page and settings rows post over RxEventBus.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

public enum PersonalItemEvent {
    ITEM_QQ_LOGIN_CLICK,
    ITEM_WECHAT_LOGIN_CLICK,
    ITEM_SINA_LOGIN_CLICK,
    ITEM_PHONE_LOGIN_CLICK,
    ITEM_SETTING_CLICK,
    BOTTOM_TIPS_CLICK;

}
