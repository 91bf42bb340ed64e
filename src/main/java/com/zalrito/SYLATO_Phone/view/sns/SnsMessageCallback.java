/*
 * Callback deciding, for a message and its type code, whether to handle or dismiss it.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;

public interface SnsMessageCallback {
     boolean shouldHandleMessage(SnsMessageModel messageModel,int type);
     boolean shouldDismissMessage(SnsMessageModel messageModel,int type);
}
