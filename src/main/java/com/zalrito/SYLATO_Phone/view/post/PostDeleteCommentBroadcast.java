/*
 * Forwards each received broadcast Intent to the one IntentListener set through setListener. A
 * broadcast that arrives while no listener is set is dropped.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PostDeleteCommentBroadcast extends BroadcastReceiver {

    private IntentListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onIntentReceived(intent);
        }
    }

    public void setListener(IntentListener listener) {
        this.listener = listener;
    }

    public interface IntentListener {
        void onIntentReceived(Intent intent);
    }
}
