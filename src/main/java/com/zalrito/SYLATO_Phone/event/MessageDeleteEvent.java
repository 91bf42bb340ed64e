/*
 * Carries a result object together with the message, thread and user ids it concerns. All four are
 * final and assigned once in the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.appresult.AppNoneDataProResult;

public class MessageDeleteEvent {
    public final AppNoneDataProResult result;
    public final String messageId;
    public final String threadId;
    public final String userId;
    public MessageDeleteEvent(AppNoneDataProResult result,String messageId,String threadId,String userId) {
        this.result = result;
        this.messageId =messageId;
        this.threadId = threadId;
        this.userId  = userId;
    }
}
