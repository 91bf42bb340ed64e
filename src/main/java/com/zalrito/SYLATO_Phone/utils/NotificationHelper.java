/*
 * Builds, posts and cancels system notifications, choosing channel, icons, style and sound by
 * Android version and by the RomUtils checks. buildNotification assembles the common notification
 * from a title, content and optional custom views made by NotificationFactory. showNotification
 * and showNotificationAt feed it and post the result through postNotification, which also calls
 * updateBadge on API 24 and above. Sound is granted by isSoundAllowed, which records each grant in
 * AppSettings2. Notifications built here carry a delete PendingIntent aimed at DeleteReceiver.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.shortcutbadger.DeleteReceiver;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.notification.NotificationBase;
import com.zalrito.SYLATO_Phone.view.components.notification.NotificationFactory;
import com.zalrito.SYLATO_Phone.view.push.NotificationChannelHelper;
import com.zalrito.SYLATO_Phone.view.pushpro.HuaweiPushManager;
import com.zalrito.SYLATO_Phone.view.share.TaskTimer;
import com.sylato.support.rom.RomUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationHelper {
    public static ConcurrentHashMap<Integer, Boolean> notificationStates = new ConcurrentHashMap<>();

    public NotificationHelper() {
    }

    public static void postNotification(Context context, int id, Notification notification) {
        // Looks up the manager by the "notification" service name; with a null manager nothing is
        // posted and the badge is left alone.
        NotificationManager manager = (NotificationManager)context.getSystemService("notification");
        if (manager != null) {
            manager.notify(id, notification);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                updateBadge(context);
            }
        }
    }

    private static void postSilentNotification(Context context, int id, Notification notification) {
        // Clears bit 1 (Notification.DEFAULT_SOUND) and keeps the other defaults, e.g. defaults 5
        // becomes 4, so the notice posts without the default sound.
        notification.defaults &= -2;
        postNotification(context, id, notification);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager)context.getSystemService("notification");
        if (manager != null) {
            manager.cancel(id);
        }

        // The badge is refreshed on API 24 and above even when no manager was found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateBadge(context);
        }
    }

    /**
     * getActiveNotifications exists from API 23, hence the annotation; the calls shown here reach
     * this method only on API 24 and above.
     */
    @TargetApi(23)
    public static void updateBadge(Context context) {
        if (!HuaweiPushManager.isSupported(context) && !RomUtils.isMiui() && !RomUtils.isFlyme() && !RomUtils.isModelMatchOne() && !RomUtils.isOppo()) {
            NotificationManager manager = (NotificationManager)context.getSystemService("notification");
            if (manager != null) {
                int activeCount = manager.getActiveNotifications().length;
            }
        }
    }

    /**
     * Builds a progress notification on the no-sound channel. The progress, max and indeterminate
     * arguments drive the bar, and autoCancel decides whether the notice can be swiped away. The
     * builder is returned rather than a Notification.
     */
    public static NotificationCompat.Builder buildProgressNotification(Context context, String ticker, String title, String content, PendingIntent intent, int progress, int max, boolean indeterminate, boolean autoCancel) {
        boolean flymeIcon = RomUtils.usesFlymeIcon();
        boolean sense = RomUtils.isSense();
        NotificationCompat.Builder builder = createBuilder(context, context.getString(R.string.notificiation_nosounds_new_id), false);
        builder.setContentIntent(intent).setContentTitle(title).setContentText(content).setTicker(ticker).setSmallIcon(R.drawable.notification_icon).setAutoCancel(autoCancel).setGroup(context.getString(R.string.app_name)).setGroupSummary(false).setDeleteIntent(createDeleteIntent(context)).setWhen(System.currentTimeMillis()).setShowWhen(true).setProgress(max, progress, indeterminate);
        // Visibility 1 is VISIBILITY_PUBLIC, which shows the full content on the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(1);
        }

        // The big icon is skipped where RomUtils.isSense is true; the usesFlymeIcon branch below
        // then overrides both icons.
        if (!sense) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon_big));
        }

        if (flymeIcon) {
            builder.setSmallIcon(R.drawable.icon_flyme_style);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_flyme_style));
        }

        // A finished notice (autoCancel) stays dismissable; a running one is ongoing.
        builder.setOngoing(!autoCancel);
        Notification notification = builder.build();
        notification.flags = 2;
        return builder;
    }

    /**
     * From API 26 a notification must belong to a channel, so the channel is created, with or
     * without sound, before the builder is bound to it. Older versions use the channel-less
     * constructor.
     */
    public static NotificationCompat.Builder createBuilder(@NonNull Context context, @NonNull String channelId, boolean withSound) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.createChannel(context, channelId, withSound);
            return new NotificationCompat.Builder(context, channelId);
        } else {
            return new NotificationCompat.Builder(context);
        }
    }

    /**
     * Posts a plain notification stamped with the current HH:mm time. With autoDismiss, a one-shot
     * timer cancels it 1300 ms later and then stops itself.
     */
    public static void showNotification(Context context, final int id, CharSequence ticker, CharSequence title, CharSequence content, PendingIntent intent, boolean autoDismiss) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String time = format.format(System.currentTimeMillis());
        Notification notification = buildNotification(context, title, ticker, content, (new NotificationFactory()).createNotification(title, content, time), intent, System.currentTimeMillis(), false);
        postNotification(context, id, notification);
        if (autoDismiss) {
            final TaskTimer timer = new TaskTimer();
            timer.scheduleTask(new TimerTask() {
                @Override
                public void run() {
                    NotificationHelper.cancelNotification(context, id);
                    timer.cancelTimer();
                }
            }, 1300L);
        }

    }

    /**
     * Posts a push-style notification for the given time. A bitmap on API 16 and above selects the
     * advanced layout from NotificationFactory; otherwise the plain layout is used.
     */
    public static void showNotificationAt(Context context, int id, CharSequence ticker, CharSequence title, CharSequence content, PendingIntent intent, boolean extraFlag, long when, boolean silent, Bitmap bitmap) {
        boolean headsUp = isHeadsUpSupported() && !silent;
        // Because && short-circuits, isSoundAllowed is not called for a silent notice, so such a
        // notice does not use up the sound window.
        boolean withSound = !silent && isSoundAllowed(context);
        NotificationFactory factory = new NotificationFactory();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String time = format.format(when);
        String titleText = title + " ";
        String contentText = content + " ";
        NotificationBase notificationBase;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || bitmap == null) {
            notificationBase = factory.createNotification(titleText, contentText, time);
        } else {
            notificationBase = factory.createAdvancedPushNotification(context, contentText, time, bitmap);
        }

        Notification notification = buildNotification(context, title, ticker, content, notificationBase, intent, when, headsUp);
        // Replaces the delete intent set in buildNotification with one that carries the id.
        notification.deleteIntent = createDeleteIntentWithId(context, id);
        if (withSound) {
            // Sets DEFAULT_SOUND (1) when sound was granted; otherwise postSilentNotification
            // clears that bit.
            notification.defaults |= 1;
            postNotification(context, id, notification);
        } else {
            postSilentNotification(context, id, notification);
        }

    }

    public static boolean isHeadsUpSupported() {
        // Heads-up display is assumed only on API 21 and above and only for the device families
        // that RomUtils checks here.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (RomUtils.isSamsung() || RomUtils.isOnePlus() || RomUtils.isNexus());
    }

    // Sound is allowed at most once every 30 seconds, and only between 8:00 and 22:00.
    private static boolean isSoundAllowed(Context context) {
        AppSettings2 settings = AppSettings2.getInstance(context);
        long now = System.currentTimeMillis();
        // Also requires PersonalizeSettings.isAutoRefresh. E.g. with the last sound at 10:00:00, a
        // push at 10:00:20 is 20000 ms later, which is under 30000, so it stays silent.
        if (PersonalizeSettings.isAutoRefresh(context) && now - settings.getLastPushSoundTime() >= 30000L) {
            Calendar calendar = Calendar.getInstance();
            // Field 11 is Calendar.HOUR_OF_DAY, so 22:00 and later fall outside the allowed hours.
            int hour = calendar.get(11);
            if (hour >= 8 && hour < 22) {
                // The time is saved only when true is returned, so refused pushes do not push back
                // the next allowed sound.
                settings.saveLastPushSoundTime();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private static PendingIntent createDeleteIntent(Context context) {
        Intent intent = new Intent(context, DeleteReceiver.class);
        intent.setAction("com.zalrito.SYLATO_Phone.intent.action.REMOVE_BLOCK_STATE");
        // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT. The request code is uptime cast to int,
        // so calls at different moments get separate PendingIntents instead of updating one.
        return PendingIntent.getBroadcast(context, (int)SystemClock.uptimeMillis(), intent, 134217728);
    }

    /**
     * Same broadcast as createDeleteIntent, plus the notification id under the extra key
     * "notityId".
     */
    private static PendingIntent createDeleteIntentWithId(Context context, int id) {
        Intent intent = new Intent(context, DeleteReceiver.class);
        intent.putExtra("notityId", id);
        intent.setAction("com.zalrito.SYLATO_Phone.intent.action.REMOVE_BLOCK_STATE");
        return PendingIntent.getBroadcast(context, (int)SystemClock.uptimeMillis(), intent, 134217728);
    }

    /**
     * Returns null when context is null. Later setters override earlier ones, so the icons resolve
     * in this order: the defaults, then the isSamsung branch (big icon as small icon, no large
     * icon, white color), then the usesFlymeIcon branch, which wins when both match.
     */
    private static Notification buildNotification(Context context, CharSequence title, CharSequence ticker, CharSequence content, NotificationBase notificationBase, PendingIntent intent, long when, boolean useDefaults) {
        if (context == null) {
            return null;
        } else {
            // The appended space goes only into the expanded BigTextStyle text; the collapsed
            // title and text use the raw values.
            String titleText = title + " ";
            String contentText = content + " ";
            boolean flymeIcon = RomUtils.usesFlymeIcon();
            boolean smartisan = RomUtils.isSmartisan();
            boolean samsung = RomUtils.isSamsung();
            RemoteViews normalView = null;
            RemoteViews expandedView = null;
            if (notificationBase != null) {
                normalView = notificationBase.getNormalView();
                expandedView = notificationBase.getExpandedView();
            }

            NotificationCompat.Builder builder = createBuilder(context, context.getString(R.string.notificiation_sounds_new_id), true);
            builder.setSmallIcon(R.drawable.notification_icon).setContentTitle(title).setContentText(content).setAutoCancel(true).setGroup(context.getString(R.string.app_name)).setGroupSummary(false).setTicker(ticker).setDeleteIntent(createDeleteIntent(context));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                // Priority 2 is PRIORITY_MAX, set from API 17 on.
                builder.setPriority(2);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(1);
            }

            if (!RomUtils.isSense()) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon_big));
            }

            if (samsung) {
                builder.setSmallIcon(R.drawable.notification_icon_big);
                builder.setLargeIcon((Bitmap)null);
                builder.setColor(ContextCompat.getColor(context, R.color.white));
            }

            if (flymeIcon) {
                builder.setSmallIcon(R.drawable.icon_flyme_style);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_flyme_style));
            }

            // A custom collapsed layout, when NotificationFactory supplied one, replaces the
            // standard title and text view.
            if (normalView != null) {
                builder.setContent(normalView);
            }

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(contentText);
            style.setBigContentTitle(titleText);
            builder.setStyle(style);
            // Defaults of -1 (DEFAULT_ALL) are set only when useDefaults is true and
            // RomUtils.isSmartisan is false; showNotificationAt passes its heads-up flag here.
            boolean skipDefaults = smartisan || !useDefaults;
            if (!skipDefaults) {
                builder.setDefaults(-1);
            }

            // The custom expanded view needs API 16 and is skipped where RomUtils.isMiui is true.
            if (expandedView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !RomUtils.isMiui()) {
                builder.setCustomBigContentView(expandedView);
            }

            builder.setShowWhen(true);
            builder.setWhen(when);
            builder.setContentIntent(intent);
            Notification notification = builder.build();
            // After the build, DEFAULT_LIGHTS (4) is added to defaults and FLAG_SHOW_LIGHTS (1) to
            // flags, and bits already set are kept.
            notification.defaults |= 4;
            notification.flags |= 1;
            return notification;
        }
    }

    /**
     * Reports whether notifications are enabled for the app as a whole.
     */
    public static boolean notificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
