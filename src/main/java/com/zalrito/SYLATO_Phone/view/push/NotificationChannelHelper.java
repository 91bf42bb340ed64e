/*
 * Sets up the app's sound and no-sound notification channels on Android O and later, and wraps
 * service starts so callers need not branch on the SDK level. createChannels is the entry point
 * and calls createChannel once for each new channel id. createChannel first deletes any channel
 * still registered under either of the two old ids. It then returns early if the new id already
 * exists, and otherwise builds and registers the channel. Every lookup, creation and deletion goes
 * through the system NotificationManager and quietly does nothing when that service cannot be
 * obtained.
 */
package com.zalrito.SYLATO_Phone.view.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zalrito.SYLATO_Phone.R;

public class NotificationChannelHelper {
    /**
     * On O and later a service started with startForegroundService must call startForeground
     * within a short time; startForegroundCompat is the matching call for the service side.
     */
    public static void startServiceCompat(@NonNull Context context, @NonNull Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Does nothing below O, where a service started with startService needs no foreground
     * notification.
     */
    public static void startForegroundCompat(@NonNull int id,
                                            @NonNull Notification notification,
                                            @NonNull Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.startForeground(id, notification);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannel(@NonNull Context context, @NonNull String channelId, boolean isVoice) {
        // Both old ids are checked on every call, so the cleanup runs again for the second new
        // channel, where deletion is simply skipped because the old channels are already gone.
        String oldVoiceChannelId = context.getString(R.string.notificiation_sounds_old_id);
        NotificationChannel oldPriPushChannel = getChannel(context, oldVoiceChannelId);
        if (oldPriPushChannel != null) {
            deleteChannel(context, oldVoiceChannelId);
        }
        oldVoiceChannelId = context.getString(R.string.notificiation_nosounds_old_id);
        oldPriPushChannel = getChannel(context, oldVoiceChannelId);
        if (oldPriPushChannel != null) {
            deleteChannel(context, oldVoiceChannelId);
        }
        // Because of this early return, later edits to the name, importance or sound in
        // registerChannel are not applied to a channel that already exists on the device.
        NotificationChannel pushChannel = getChannel(context, channelId);
        if (pushChannel != null) {
            return;
        }
        registerChannel(context, channelId, isVoice);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void registerChannel(@NonNull Context context, @NonNull String channelId, boolean isVoice) {
        NotificationManager notificationManager;
        NotificationChannel channel;
        // The voice channel gets high importance with the channel's own sound cleared. The other
        // channel uses low importance, which the platform posts without sound.
        if (isVoice) {
            channel = new NotificationChannel(channelId,
                    context.getString(R.string.notificiation_sounds_name), //channel名字
                    NotificationManager.IMPORTANCE_HIGH);    //channel的重要程度
            channel.setSound(null, null);    //不使用渠道自带提示音
        } else {
            channel = new NotificationChannel(channelId,
                    context.getString(R.string.notificiation_nosounds_name), //channel名字
                    NotificationManager.IMPORTANCE_LOW);    //channel的重要程度
        }
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 获取对应的 NotificationChannel
     * @param context 上下文
     * @param channelId channel类型
     * @return channel
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel getChannel(@NonNull Context context, @NonNull String channelId) {
        // A null result means either that the channel does not exist or that the notification
        // service could not be obtained; callers cannot tell the two apart.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return null;
        }
        return notificationManager.getNotificationChannel(channelId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void deleteChannel(@NonNull Context context, @NonNull String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        notificationManager.deleteNotificationChannel(channelId);
    }

    /**
     * 创建推送channel
     * @param context 上下文
     */
    public static void createChannels(@NonNull Context context) {
        // Below O there are no channels, so nothing is created. The sound channel is created
        // first, so the old-id cleanup has already run by the time the no-sound channel is
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, context.getString(R.string.notificiation_sounds_new_id), true);
            createChannel(context, context.getString(R.string.notificiation_nosounds_new_id), false);
        }
    }
}
