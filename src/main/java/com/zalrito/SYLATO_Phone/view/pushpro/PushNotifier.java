/*
 * Turns a PushDataModel into a system notification, keeping the notification id counter and per-id
 * push JSON in the "PushManager" KeyValuePrefs. showPushNotification filters the push, reports
 * arrival, trims old notifications, caches the data and builds a FakePushActivity PendingIntent.
 * It then shows the notification, after an image load when the push has an image.
 * nextNotificationId advances the counter that trimNotifications works back from.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.push.FakePushActivity;
import com.zalrito.SYLATO_Phone.view.push.PushIntentBuilder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sylato.support.rom.RomUtils;

public class PushNotifier {
    private static Integer maxNotifications;
    private static boolean limitEnabled;

    public static final String getPushUrl(final Context context) {
        StringBuffer pushUrlBuffer = new StringBuffer();
        if (SYLATOApplication.isTabletDevice) {
            pushUrlBuffer.append("tcp://");
            pushUrlBuffer.append("mt0.pushserver.example");
            pushUrlBuffer.append(":");
            pushUrlBuffer.append("80");
        } else {

            pushUrlBuffer.append("tcp://");
            pushUrlBuffer.append(PushServerHost.getPushHost());
            pushUrlBuffer.append(":");
            pushUrlBuffer.append("80");
        }


        return pushUrlBuffer.toString();
    }

    public static boolean showPush(Context context, PushDataModel pushDataModel, int notificationId) {
        return showPushNotification(context, pushDataModel, notificationId, false);
    }

    /**
     * 完成本地消息显示逻辑
     */
    public static boolean showPushNotification(final Context context, final PushDataModel pushDataModel, final int notificationId, final boolean isTest) {
        // Returns false with nothing stored when notifications are off or the push is null or
        // unsupported. A true result means showing was requested, possibly still waiting on the
        // image.
        if (!NotificationHelper.notificationsEnabled(context)) {
            return false;
        }
        if (pushDataModel == null || !pushDataModel.isCurSupport()) {
            return false;
        }
        PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isTryShown, context).setTitle(pushDataModel.getPushTitle()).build());

        String newPushPk = AppSettings2.getInstance(context).getNewestPushArticlePk();
        final String pushPk = pushDataModel.getPushId();
        // A test push skips this check, so the same id can be shown again. A real push whose id
        // equals the stored newest id is logged as silent and dropped; a null id never matches.
        if (newPushPk != null && newPushPk.equals(pushPk) && !isTest) {//发现新的消息已经push到客户端弹出
            PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isSilent, context).setContent(context.getString(R.string.push_log_message_nowpush_and_already_shown_pk, pushPk, newPushPk)).setTitle(pushDataModel.getPushTitle()).build());
            return false;
        }

        if (!isTest) {
            //上报推送下发到客户端
            PushIntentBuilder.sendPushStat(pushDataModel.getPushArriveStatUrl(), context);
        }
        // Trimming runs before the new notification is shown, starting from the stored counter.
        PushNotifier.trimNotifications(context);


        // 缓存推送数据到本地
        if (!pushDataModel.isOpenLive()) {
            // Cached with the notification id as the key, so that trimNotifications removes the
            // same entry later. Live pushes are not cached.
            KeyValuePrefs prefs = new KeyValuePrefs(context, "PushManager");
            prefs.saveString(notificationId + "", pushDataModel.toJson());
        }
        Intent launchIntent = new Intent();
        launchIntent.setClass(context, FakePushActivity.class);
        launchIntent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        Bundle bundle = new Bundle();
        // The model is stored under its class name, so the receiving side has to read it back with
        // ParcelableBundles.getParcelable.
        ParcelableBundles.putParcelable(bundle, pushDataModel);
        bundle.putBoolean("isAppStart", false);
        bundle.putBoolean("isPush", true);
        bundle.putBoolean("isPushTmpFlag", true);
        bundle.putInt("pushId", notificationId);
        bundle.putString("pos", "Push");
        bundle.putString("pos_id", pushDataModel.getPushId());
        launchIntent.putExtras(bundle);
        // Using notificationId as the request code with FLAG_CANCEL_CURRENT gives each
        // notification its own PendingIntent and replaces an older one that has the same id.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        final String imageUrl = pushDataModel.getPushImageUrl();
        if (pushDataModel.isImagePush() && !TextUtils.isEmpty(imageUrl)) {
            // Every load outcome shows the notification: failure and cancel show it without a
            // picture, and completion shows it with the bitmap. This can happen after the method
            // has returned.
            ImageLoaderHelper.load(imageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    NotificationHelper.showNotificationAt(context, notificationId, pushDataModel.getPushSummaries(), pushDataModel.getPushTitle(), pushDataModel.getPushSummaries(), pendingIntent, false, resolveTime(pushDataModel.getPushMillsTime()), isTest, null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    NotificationHelper.showNotificationAt(context, notificationId, pushDataModel.getPushSummaries(), pushDataModel.getPushTitle(), pushDataModel.getPushSummaries(), pendingIntent, false, resolveTime(pushDataModel.getPushMillsTime()), isTest, bitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    NotificationHelper.showNotificationAt(context, notificationId, pushDataModel.getPushSummaries(), pushDataModel.getPushTitle(), pushDataModel.getPushSummaries(), pendingIntent, false, resolveTime(pushDataModel.getPushMillsTime()), isTest, null);
                }

            }, context);
        } else {
            NotificationHelper.showNotificationAt(context, notificationId, pushDataModel.getPushSummaries(), pushDataModel.getPushTitle(), pushDataModel.getPushSummaries(), pendingIntent, false, resolveTime(pushDataModel.getPushMillsTime()), isTest, null);
        }
        // Recorded even for test pushes, so a later real push with this id is dropped.
        if (!TextUtils.isEmpty(pushPk)) {
            AppSettings2.getInstance(context).setNewestPushArticlePk(pushPk);
        }
        PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isShown, context).setTitle(pushDataModel.getPushTitle()).build());
        return true;
    }

    /**
     * Keeps the push's own time only when it is more than five minutes old. A stamp from 10
     * minutes ago is kept, while one from 2 minutes ago, or from the future, becomes now.
     */
    private static long resolveTime(long time) {
        long now = System.currentTimeMillis();
        if (now - time > 5 * 60 * 1000) {
            return time;
        }
        return now;
    }


    // 控制通知栏显示个数，超过max_count后，将上一条消息清除
    public static void trimNotifications(Context context) {

        KeyValuePrefs prefs = new KeyValuePrefs(context, "PushManager");
        // Starts from the counter (128 when unset) minus the limit and clears up to 10 ids down
        // from there, staying above 0. For example, counter 140 with limit 5 clears ids 135 down
        // to 126 and their cached JSON.
        int notificationId = prefs.getInt("com.zalrito.SYLATO_Phone.NotificationManager", 128) - getMaxNotifications();

        int initialId = notificationId;

        while (notificationId > 0 && notificationId > initialId - 10) {
            NotificationHelper.cancelNotification(context, notificationId);
            prefs.removeValue("" + notificationId);
            notificationId--;
        }
    }

    // 调用nextNotificationId()用来获得一个cyclic id
    // 每调用一次都id进行加1，到达MAX_VALUE或数值异常时回到128
    public static int nextNotificationId(Context context) {
        KeyValuePrefs prefs = new KeyValuePrefs(context, "PushManager");
        int id = prefs.getInt("com.zalrito.SYLATO_Phone.NotificationManager", 128);
        int nextId = id + 1;
        // Stored 128 returns 129, and stored -3 returns 128. The saved value is the counter that
        // trimNotifications works back from.
        if ((nextId == Integer.MAX_VALUE) || (id < 0)) {
            nextId = 128;
        }
        prefs.saveInt("com.zalrito.SYLATO_Phone.NotificationManager", nextId);
        return nextId;
    }

    private static int getMaxNotifications() {
        // Every branch yields 5, but the MIUI branch returns without caching, so the checks repeat
        // there on each call.
        if (maxNotifications == null) {
            if (isLimitSupported()) {
                maxNotifications = new Integer(5);
            } else if (RomUtils.isMiui()) {
                return 5;
            } else {
                maxNotifications = new Integer(5);
            }
        }
        return maxNotifications.intValue();
    }

    // 是否为以下特定厂商的系统
    private static boolean isLimitSupported() {
        if (RomUtils.isFlyme() || RomUtils.isSmartisan() || RomUtils.isSemc() || RomUtils.isLenovo() || RomUtils.isVivo() || RomUtils.isEmuiFour() || RomUtils.isNubiaLegacy() || RomUtils.isOnePlus() || RomUtils.isGionee() || RomUtils.isCustomProduct() || RomUtils.isCoolpad()) {
            return true;
        }
        return false;
    }
}
