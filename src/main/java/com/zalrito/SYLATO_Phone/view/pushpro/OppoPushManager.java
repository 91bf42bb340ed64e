/*
 * Registers for HeyTap push and forwards the resulting register id. register first checks
 * isSupported, then keeps the context in a weak static field and passes it, the key, the secret
 * and the shared static callback to com.heytap.mcssdk.a_2.a().a. On a success code, the callback
 * saves the id through PushTokenHelper and then sends it to PushRegistrar with code 4, both on a
 * ThreadPoolManager thread. isSupported creates the notification channel whenever the ROM check
 * passes, even when it then returns false.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.sylato.support.rom.RomUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class OppoPushManager {

    /**
     * Weak, so this static field does not keep a context alive. The callback drops the result when
     * the reference is unset or has been cleared.
     */
    private static WeakReference<Context> contextRef;

    /**
     * One instance is shared by every register call. Of its overrides, only a(int, String) has a
     * body; all the others ignore their arguments.
     */
    private static com.heytap.mcssdk.c.c_2 callback = new com.heytap.mcssdk.c.b_2() {

        @Override
        public void a(final int responseCode, final String registerId) {
            // A code of 0 is the success path. Any other code only reaches logDebug together with
            // the code and the string, so nothing is saved or sent.
            if (responseCode == 0) {
                if (contextRef == null || contextRef.get() == null) {
                    return;
                }
                // The token is saved before it is sent, and both steps run off the callback's
                // thread.
                ThreadPoolManager.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        PushTokenHelper.saveToken(contextRef.get(),registerId);
                        logDebug("OPPOPushManager","reg-------post\uff1a"+registerId);
                        PushRegistrar.sendPushToken(contextRef.get(), registerId, 4);
                    }
                });
                logDebug("reg---success", "registerId:" + registerId);
            } else {
                logDebug("reg---failed", "code=" + responseCode + ",msg=" + registerId);
            }
        }

        @Override
        public void a(int responseCode) {
        }

        @Override
        public void a(int responseCode, int status) {
        }

        @Override
        public void a(int responseCode, List<com.heytap.mcssdk.d.f> results) {
        }

        @Override
        public void b(int responseCode, int status) {
        }

        @Override
        public void b(int responseCode, String result) {
        }

        @Override
        public void b(int responseCode, List<com.heytap.mcssdk.d.f> results) {
        }

        @Override
        public void c(int responseCode, List<com.heytap.mcssdk.d.f> results) {
        }

        @Override
        public void g(int responseCode, List<com.heytap.mcssdk.d.f> results) {
        }

        @Override
        public void h(int responseCode, List<com.heytap.mcssdk.d.f> results) {
        }

        @Override
        public void i(int responseCode, List<com.heytap.mcssdk.d.f> results) {
        }
    };


    public static void register(@NonNull Context context, @NonNull String appKey, @NonNull String appSecret) {
        if (!isSupported(context)) {
            return;
        }
        // Set before the SDK call so that a callback arising from that call can find the context.
        // A later register replaces it.
        contextRef = new WeakReference<>(context);
        com.heytap.mcssdk.a_2.a().a(context, appKey, appSecret, callback);
    }

    /**
     * Called from isSupported for OPPO ROMs, and for OnePlus ROMs that pass the SDK check, so
     * every such support check issues the channel again.
     */
    private static void createNotificationChannel(@NonNull Context context) {
        // Notification channels exist from Android O (API 26); older versions skip this.
        // Recreating id "sylato" updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.oppo_push_channel_name);
            String description = context.getString(R.string.oppo_push_channel_description);
            NotificationChannel channel = new NotificationChannel("sylato", name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            // getSystemService can return null; in that case no channel is made.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }


    public static boolean isSupported(@NonNull Context context) {
        int oppoVersion = RomUtils.getOppoVersion();
        boolean isOppoSdkSupport = com.heytap.mcssdk.a_2.c(context);
        // OnePlus counts only when the SDK check passes, while a plain OPPO ROM counts regardless
        // of it.
        boolean isOppoRom = RomUtils.isOppo() || (RomUtils.isOnePlus() && isOppoSdkSupport);
        if (isOppoRom) {
            createNotificationChannel(context);
        }
        boolean isOppoRomSupport = oppoVersion >= 31;
        boolean switchOn = AppSettings2.getInstance(context).isOppoPushAvailable();
        // All four conditions must hold. For example, an OPPO ROM whose version is 30 still gets
        // the channel, but this returns false.
        return isOppoSdkSupport && isOppoRom && isOppoRomSupport && switchOn;
    }

    private static void logDebug(@Nullable String tag, @NonNull String msg) {
    }
}
