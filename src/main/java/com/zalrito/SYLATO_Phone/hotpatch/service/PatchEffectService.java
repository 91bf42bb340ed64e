/*
 * Ends the app's own process at a moment chosen by a patch effect type, so a newly installed patch
 * is loaded when the app next starts. startEffect passes the type in an Intent extra.
 * onStartCommand then picks one of three paths: type "1" posts a delayed kill message to a
 * main-looper handler; type "3" registers a receiver that kills on the first screen-off or
 * close-system-dialogs broadcast; type "2" and any other value do nothing.
 */
package com.zalrito.SYLATO_Phone.hotpatch.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.zalrito.SYLATO_Phone.hotpatch.model.PatchResultModel;

public class PatchEffectService extends Service {
    public static void startEffect(Context context, String patchEffectType) {
        Intent intent = new Intent(context, PatchEffectService.class);
        intent.putExtra("patch_effect_key", patchEffectType);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String patchEffectType = intent == null ? "" : intent.getStringExtra("patch_effect_key");
        switch (patchEffectType) {
            case PatchResultModel.PATCH_EFFECT_TYPR_NOW:
                KillProcessHandler killProcessHandler = new KillProcessHandler(getMainLooper());
                // The kill runs 1000 ms later on the main thread; the handler does not check the
                // code 11 and kills on any message.
                killProcessHandler.sendEmptyMessageDelayed(11, 1000);
                break;
            case PatchResultModel.PATCH_EFFECT_TYPR_BACKGROUND:
                IntentFilter intf = new IntentFilter();
                intf.addAction(Intent.ACTION_SCREEN_OFF);
                intf.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                ScreenOffReceiver killProcessReceiver = new ScreenOffReceiver();
                // Registered on the application context rather than on the service, so the
                // receiver stays registered after this service stops, until a matching broadcast
                // arrives.
                getApplicationContext().registerReceiver(killProcessReceiver, intf);
                break;
            case PatchResultModel.PATCH_EFFECT_TYPR_NEXT:
            default:
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private class KillProcessHandler extends Handler {
        KillProcessHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Process.killProcess(Process.myPid());
        }
    }

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? "" : intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    // Unregisters first so only the first matching broadcast acts; the process
                    // ends right after anyway.
                    context.unregisterReceiver(this);
                    Process.killProcess(Process.myPid());
                    break;
            }
        }
    }
}
