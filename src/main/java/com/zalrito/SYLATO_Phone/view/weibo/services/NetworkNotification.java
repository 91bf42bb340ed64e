/*
 * Wraps one NotificationCompat.Builder. The constructor fixes the icon, ticker and time, setInfo
 * fills in the title, text and click action, and show posts the notification through
 * NotificationManager under an id the caller chooses. Each show first makes sure the
 * low-importance channel exists. Because the builder is reused, a later show or update with the
 * same id replaces the earlier notification.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalrito.SYLATO_Phone.R;

/**
 * 发送类任务在通知栏里的一条通知：图标、提示文字和时间在构造时给出，标题、内容和点击动作随每次显示给出。
 */
public class NetworkNotification {
    private static final String CHANNEL_ID = "weibo_send";

    private final Context context;
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;

    public NetworkNotification(Context context, int icon, String ticker, long when) {
        // The application context is kept, so this object does not hold on to the activity or
        // service that created it.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Auto-cancel clears the notification once the user taps it.
        builder = new NotificationCompat.Builder(this.context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setTicker(ticker)
                .setWhen(when)
                .setAutoCancel(true);
    }

    /**
     * Creates the notification channel where the platform needs one.
     */
    public void prepare() {
        // Creating a channel that already exists does nothing, so running this before every post
        // only matters the first time. Below Android O there are no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Only changes the builder; nothing appears until show is called.
     */
    public void setInfo(int id, String title, String content, PendingIntent intent) {
        builder.setContentTitle(title).setContentText(content).setContentIntent(intent);
    }

    public void show(int id) {
        prepare();
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }

    public void show(int id, String title, String content, PendingIntent intent) {
        setInfo(id, title, content, intent);
        show(id);
    }

    /**
     * Posts the notification again under the same id, so it replaces the one shown.
     */
    public void update(int id) {
        show(id);
    }
}
