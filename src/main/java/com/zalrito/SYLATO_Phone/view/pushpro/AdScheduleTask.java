/*
 * Runs timed-ad work off the main thread. The static entry points put a numeric command into an
 * Intent's action, and sometimes an ad id into an extra, then execute a new task. doInBackground
 * dispatches on that number. Commands 0, 3 and 4 finish inside the first switch. Command 1,
 * command 2 and any other number load an interaction result, and its timed-ad list drives the
 * second switch. An ad is announced by posting a TimeAdEvent on the default EventBus, but only
 * once its media resolves from the file cache or the picture service.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.event.TimeAdEvent;
import com.zalrito.SYLATO_Phone.manager.InteractionManager;
import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TimeAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetNtpTimeResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.storage.BackgroundTask;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleFileCache;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 定时广告调度
 */
public class AdScheduleTask extends BackgroundTask<Intent, Void> {

    public static final String ACTION_PREFIX = "com.zalrito.SYLATO_Phone.view.pushpro.a";
    /**
     * Extra key for an ad's pk. recordAdShow and the alarm intents built by command 2 write it,
     * and commands 1 and 4 read it back with the same key.
     */
    private static final String EXTRA_AD_ID = "";

    AdScheduleTask(@NonNull Context context, @NonNull Intent... params) {
        super(context, params);
    }

    /**
     * New users are skipped entirely. The count becomes the action as a decimal string, so count 2
     * gives "2", which doInBackground parses back. No ad id extra is set here, so command 1 from
     * this path only re-saves the cached result.
     */
    public static void triggerAdTask(@NonNull Context context, int count) {
        if (AppSettings2.getInstance(context).isNewUser()) return;
        Intent intent = new Intent();
        intent.setClass(context, AdScheduleTask.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(String.valueOf(count));
        new AdScheduleTask(context, intent).execute();
    }

    /**
     * Records one showing of this ad as command 4. A null context or an empty id returns before
     * any task is created.
     */
    public static void recordAdShow(Context context, String adId) {
        if (context == null || TextUtils.isEmpty(adId)) return;
        Intent intent = new Intent();
        intent.setClass(context, AdScheduleTask.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(String.valueOf(4));
        intent.putExtra(EXTRA_AD_ID, adId);
        new AdScheduleTask(context, intent).execute();
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] intents) {
        if (intents.length <= 0) return null;
        Intent intent = intents[0];
        String action = intent.getAction();
        if (action == null) return null;
        // The action must parse as a decimal int; a non-numeric action throws
        // NumberFormatException here.
        int count = Integer.valueOf(action);
        Context context = appContext.getApplicationContext();
        InteractionManager manager = new InteractionManager(context);
        AppGetInteractionResult result;
        switch (count) {
            case 0:
                manager.getInteractionResult(true);
                return null;
            case 1:
            case 2:
                result = manager.readCachedInteraction();
                break;
            case 3:
                manager.fetchInteraction();
                return null;
            case 4:
                //record ad show
                AppGetInteractionResult cachedResult = manager.readCachedInteraction();
                List<TimeAdModel> cachedModels = cachedResult.getTimed_ad_list();
                if (cachedModels == null) return null;
                String adId = intent.getStringExtra(EXTRA_AD_ID);
                // The cache is written back only when decrementAdShowCount found a matching pk, so
                // an unknown id leaves storage untouched.
                if (!TextUtils.isEmpty(adId) && decrementAdShowCount(adId, cachedModels)) {
                    manager.saveInteraction(cachedResult);
                }
                return null;
            default:
                // Unlisted commands load a result here, but the second switch has no case for
                // them, so they do nothing further.
                result = manager.getInteractionResult(false);
                break;
        }
        List<TimeAdModel> timedModels = result.getTimed_ad_list();
        if (timedModels == null) return null;
        switch (count) {
            case 1://dispatch timed ad
                String actionID = intent.getStringExtra(EXTRA_AD_ID);
                if (!TextUtils.isEmpty(actionID))
                    handleAdDisplay(actionID, timedModels);
                // This runs even without an ad id or a matching model; in that case
                // handleAdDisplay has altered nothing before the save.
                manager.saveInteraction(result);
                break;
            case 2://update ad timed notify
                AppGetNtpTimeResult timeResult=manager.fetchNtpTime();
                for (TimeAdModel model : timedModels) {
                    if (model.isTimePoint()) {
                        String actionId = model.getPk();
                        if (TextUtils.isEmpty(actionId)) continue;
                        Intent timeIntent = new Intent(context, PushAlarmReceiver.class);
                        timeIntent.setAction(String.valueOf(1));
                        timeIntent.putExtra(EXTRA_AD_ID, actionId);
                        // The request code is the pk's hashCode and the flag is
                        // FLAG_UPDATE_CURRENT. Rerunning command 2 for the same ad therefore
                        // replaces its pending alarm instead of adding another. The alarm delivers
                        // action "1" plus the pk to PushAlarmReceiver.
                        PendingIntent adOperation = PendingIntent.getBroadcast(context, actionId.hashCode(), timeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager manager2 = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        long time = model.getLongExposeTime(timeResult.getTime());
                        // A delay of zero or less skips the ad without arming the alarm or
                        // fetching its media.
                        if (time <= 0) continue;

                        // ELAPSED_REALTIME counts from boot and does not wake the device, so a
                        // sleeping phone gets the alarm at its next wake after the delay.
                        manager2.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + time, adOperation);
                        String url = model.getSourceUrl();
                        // Media is fetched now so it is cached before the alarm fires; the
                        // returned path or file is discarded.
                        if (model.isGif()) {
                            getGifPath(url);
                        } else if (model.isZip()) {
                            getZipFile(url);
                        }
                    } else {
                        // Ads without a time point are shown at once, provided they are available
                        // at the NTP time and list at least one location.
                        if (!model.isAvailable(timeResult.getTime())) continue;
                        ArrayList<LocationModel> location = model.getLocations();
                        if (location == null || location.isEmpty()) continue;
                        String adUrl = model.getSourceUrl();
                        if (model.isGif()) {
                            notifyGifAd(adUrl, model);
                        } else if (model.isZip()) {
                            notifyZipAd(adUrl, model);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Acts on the first model whose pk equals the id. A match without locations stops the search
     * without showing or decrementing anything.
     */
    private void handleAdDisplay(String actionID, List<TimeAdModel> timedModels) {
        for (TimeAdModel model : timedModels) {
            //update time ad
            if (model.getPk().equals(actionID)) {
                ArrayList<LocationModel> location = model.getLocations();
                if (location == null || location.isEmpty()) break;
                String adUrl = model.getSourceUrl();
                if (model.isGif()) {
                    notifyGifAd(adUrl, model);
                } else if (model.isZip()) {
                    notifyZipAd(adUrl, model);
                }
                model.decreaseShowNum();
                // The break right after the remove matters: continuing a for-each after removing
                // from its list would throw ConcurrentModificationException.
                timedModels.remove(model);
                break;
            }
        }
    }

    /**
     * Returns true once the first model with this pk has its show count decreased; later
     * duplicates are left alone. A null or empty list returns false.
     */
    private boolean decrementAdShowCount(String actionID, List<TimeAdModel> timedModels) {
        if (null == timedModels || timedModels.isEmpty()) return false;
        boolean result = false;
        for (TimeAdModel model : timedModels) {
            if (model.getPk().equals(actionID)) {
                model.decreaseShowNum();
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The event is posted only once the zip is on disk, and it carries the ad URL, whereas the GIF
     * event carries the local file path.
     */
    private void notifyZipAd(String adUrl, TimeAdModel model) {
        File zipFile = getZipFile(adUrl);
        if (zipFile == null) return;
        TimeAdEvent adEvent = new TimeAdEvent(model, adUrl);
        EventBus.getDefault().post(adEvent);
    }

    /**
     * Checks the cache first. Only when the file is missing and a network is connected does it
     * build the path, check it with isMd5Match and look the file up again. It returns null for an
     * empty URL, no network, or a failed check.
     */
    private File getZipFile(String adUrl) {
        if (TextUtils.isEmpty(adUrl)) return null;
        File zipFile = null;
        zipFile = ArticleFileCache.getTimedAdFile(appContext.getApplicationContext(), adUrl);
        if (zipFile == null && NetworkUtils.isNetworkConnected(appContext.getApplicationContext())) {
            String zipPath = ArticleFileCache.buildTimedAdPath(appContext.getApplicationContext(), adUrl, false);
            if (ArticleFileCache.isMd5Match(adUrl, zipPath)) {
                zipFile = ArticleFileCache.getTimedAdFile(appContext.getApplicationContext(), adUrl);
            }
        }
        return zipFile;
    }

    private void notifyGifAd(String adUrl, TimeAdModel model) {
        String filePath = getGifPath(adUrl);
        if (!TextUtils.isEmpty(filePath)) {
            TimeAdEvent adEvent = new TimeAdEvent(model, filePath);
            EventBus.getDefault().post(adEvent);
        }
    }

    private String getGifPath(String adUrl) {
        if (TextUtils.isEmpty(adUrl)) return null;
        String filePath = AppService.getInstance().getPicPath(adUrl);
        if (TextUtils.isEmpty(filePath) && NetworkUtils.isNetworkConnected(appContext.getApplicationContext())) {
            // The double negation means isLoadImages && !wifi. With that setting on and only
            // mobile data, the empty path is returned and nothing is fetched. With the setting
            // off, or on Wi-Fi, the code goes on to getPicPath_OL.
            if (!(!PersonalizeSettings.isLoadImages(appContext.getApplicationContext()) || NetworkUtils.isWifiConnected(appContext.getApplicationContext()))) {
                return filePath;
            }
            filePath = AppService.getInstance().getPicPath_OL(adUrl);
        }
        return filePath;
    }
}
