/*
 * Forwards each received broadcast Intent, unchanged, to the one listener set through setListener;
 * broadcasts that arrive while no listener is set are dropped.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * function:回复广播，收到后转交给监听者
 */
public class PostReplyBroadcast extends BroadcastReceiver{

    private PostReplyListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onReplyReceived(intent);
        }
    }

    /**
     * A new listener replaces the old one, and null stops forwarding.
     */
    public void setListener(PostReplyListener listener) {
        this.listener = listener;
    }

    /**
     * 回复广播的监听
     */
    public interface PostReplyListener {
        void onReplyReceived(Intent intent);
    }
}
