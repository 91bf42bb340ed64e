/*
 * Carries one final int type code in loginRemindType, set when the object is built.
 */
package com.zalrito.SYLATO_Phone.event;

public class ChannelSubscriptionLoginRemindEvent {
    public final int loginRemindType;

    public ChannelSubscriptionLoginRemindEvent(int type){
        loginRemindType = type;
    }
}
