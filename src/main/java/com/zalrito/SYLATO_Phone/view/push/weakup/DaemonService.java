package com.zalrito.SYLATO_Phone.view.push.weakup;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zalrito.SYLATO_Phone.view.pushpro.PushService;

/**
 * 保活服务: keeps the push channel alive while pushes are on. It watches the screen (screen off,
 * on, user present) through DaemonBroadcastReceiver, which shows the one-pixel DaemonActivity and
 * runs InnerService while the screen is off, and starts PushService again whenever it is started.
 * The intent action names who started it (e.g. "umengpush").
 */
public class DaemonService extends Service {

    private static boolean screenOn = true;

    private DaemonBroadcastReceiver screenReceiver;

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, String source) {
        Intent intent = new Intent(context, DaemonService.class);
        intent.setAction(source);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // Background start refused (Android O and later): the shell command still reaches it.
            DaemonServiceStarter.startDaemonService(context.getPackageName(), source);
        }
    }

    public static void setScreenOn(boolean on) {
        screenOn = on;
    }

    public static boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        screenReceiver = new DaemonBroadcastReceiver(1 | 2);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushService.startPushService(getApplicationContext());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs while the screen is off (below Android O) so that the process keeps a started service.
     */
    public static class InnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return START_NOT_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
