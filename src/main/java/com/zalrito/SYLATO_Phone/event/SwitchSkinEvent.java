/*
 * Has no data: receiving an instance alone signals a skin switch.
 */
package com.zalrito.SYLATO_Phone.event;

/**
 * Description:切换皮肤
 */
public class SwitchSkinEvent {
    public SwitchSkinEvent(){

    }
}
