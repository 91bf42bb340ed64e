package com.zalrito.SYLATO_Phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalrito.SYLATO_Phone.event.VideoConnectivityChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * Registered by the main screen while it lives: tells the video players that the connection
 * changed, so they can ask again before playing on mobile data.
 */
public class NetWorkChangeForVideoReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            EventBus.getDefault().post(new VideoConnectivityChangeEvent());
        }
    }
}
