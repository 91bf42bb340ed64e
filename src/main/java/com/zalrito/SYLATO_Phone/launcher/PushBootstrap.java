/*
 * Startup helpers for push and version handling. initPushServices registers with each vendor push
 * service that applies and falls back to a local settings sync when none of the vendor checks
 * passes. It then creates notification channels and starts the push service, first syncing the
 * user's push switches to the server if they have not been transferred. checkVersionUpgrade
 * compares the stored version tag with the running version, writes first-install defaults or
 * applies upgrade migrations, then saves the new tag. The push-switch task is kept in a static
 * field so cancelPushRegisterTask can stop it.
 */
package com.zalrito.SYLATO_Phone.launcher;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPushSwitchResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.MoreSettingPrefs;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.utils.ChannelUtils;
import com.zalrito.SYLATO_Phone.utils.StringUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ChannelUpdatePrefs;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.local.AppStyleHelper;
import com.zalrito.SYLATO_Phone.view.push.NotificationChannelHelper;
import com.zalrito.SYLATO_Phone.view.push.PushSwitchTask;
import com.zalrito.SYLATO_Phone.view.push.weakup.DaemonService;
import com.zalrito.SYLATO_Phone.view.pushpro.HuaweiPushManager;
import com.zalrito.SYLATO_Phone.view.pushpro.MeizuPushManager;
import com.zalrito.SYLATO_Phone.view.pushpro.OppoPushManager;
import com.zalrito.SYLATO_Phone.view.pushpro.PushRegistrar;
import com.zalrito.SYLATO_Phone.view.pushpro.PushService;
import com.zalrito.SYLATO_Phone.view.pushpro.PushToggleManager;
import com.zalrito.SYLATO_Phone.view.pushpro.XiaomiPushManager;
import com.zalrito.SYLATO_Phone.view.update.VersionUtils;

public class PushBootstrap {


    /**
     * Set only when a switch sync is started; holds the most recent such task.
     */
    private static PushSwitchTask pushRegisterTask;

    public static void initComponents(@NonNull Context context) {
        ImageLoaderHelper.init(context);
    }

    public static void initPushServices(@NonNull final Context context) {
        XiaomiPushManager.registerPush(context, "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");
        // The auto-refresh setting decides which of two notification types is passed to the Xiaomi
        // client.
        if (PersonalizeSettings.isAutoRefresh(context)) {
            XiaomiPushManager.setNotificationType(context, 1);
        } else {
            XiaomiPushManager.setNotificationType(context, 4);
        }
        MeizuPushManager.registerPush(context);
        if(OppoPushManager.isSupported(context)){
            OppoPushManager.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        }
        // The local settings sync runs only when none of the Huawei, MIUI, Meizu or Oppo checks
        // passes.
        if (!HuaweiPushManager.isSupported(context)
                && !XiaomiPushManager.isMiui(context)
                && !MeizuPushManager.isPushEnabled(context)
                && !OppoPushManager.isSupported(context)) {
            // 没有可用的厂商推送时
            PushRegistrar.syncPushSettings(context);
        }
        LaunchLogger.log("initServiceRelatingToPush - MiPushRegister");

        //初始化Notification的渠道
        NotificationChannelHelper.createChannels(context);

        LaunchLogger.log("initServiceRelatingToPush - MeizuPushManager");

        PushToggleManager pushManager = PushToggleManager.getInstance(context);

        //如果zaker服务端没有接收用户的推送开关设置，则自动同步本地服务的设置，并且启动PushService 服务
        if (!pushManager.hasTransferred(context)) {
            // The push service starts only from this callback, once the switch task reports; the
            // callback ignores the result itself.
            pushRegisterTask = new PushSwitchTask(context, false);
            pushRegisterTask.setCallback(new PushSwitchTask.PushSwitchCallback() {
                @Override
                public void onPushSwitchResult(AppGetPushSwitchResult appPushSwitchResult) {
                    PushService.startPushService(context);
                }
            });
            pushRegisterTask.execute();
        } else {
            //启动PushService 服务
            PushService.startPushService(context);
        }
        LaunchLogger.log("initServiceRelatingToPush - setAlarmWakefulWork");
        //当用户没有关闭所有的push开关时启动保活服务
        if (!pushManager.areAllEnabled(context)) {
            DaemonService.start(context);
        }
        LaunchLogger.log("initServiceRelatingToPush - isCloseOfAll");
    }

    public static void checkVersionUpgrade(@NonNull final Context context) {
        //Set the default params by the if statement when first installed.
        AppSettings2 mainPrefs = AppSettings2.getInstance(context);
        LaunchPreferences prefs = LaunchPreferences.getInstance(context);
        String preTag = prefs.getVersionTag();
        // An empty tag means no version was ever saved, so first-install defaults are written;
        // isUpgrade is then false.
        if (TextUtils.isEmpty(preTag)) {
            mainPrefs.setHotMovedTipPopShown(true);
            mainPrefs.setLastSubTabPosition(context.getResources().getString(R.string.subtab_boxview_title));
            mainPrefs.setToastToUser(true);
            mainPrefs.setChannelAddAnimationShow(false);
        }
        String curTag = DeviceParams.getInstance().appVersion;
        // Example: a stored 8.5.0 with 8.6.0 running is an upgrade; an empty stored tag, or one
        // equal to the current tag, is not.
        final boolean isUpgrade = !TextUtils.isEmpty(preTag) && !TextUtils.equals(curTag, preTag);

        if (isUpgrade) {
            PermissionHelper.reset();
            // Upgrading users who never chose get an explicit 0, so isMerelyBrowsing turns false
            // for them instead of defaulting to true.
            if (!LaunchPreferences.getInstance(context).hasSelectedMerelyBrowsing()) {
                LaunchPreferences.getInstance(context).setMerelyBrowsing(false);
            }
            AppStyleHelper.saveChangedUpdate(context, true);
            XiaomiPushManager.unsubscribeAllTopics(context);
            mainPrefs.setHuaweiSwitch(false);
            // Runs only when compareVersions of the previous tag against 8.5.5 returns exactly 1.
            if (StringUtils.compareVersions(preTag, "8.5.5") == 1) {
                MoreSettingPrefs.create(context).setSwitchArticle(true);
            }
            String tempVersion = ChannelUpdatePrefs.getInstance(context).getVersion();
            if (!TextUtils.isEmpty(tempVersion) && VersionUtils.isVersionGreater(tempVersion, "8.80")) {
                // The channel refresh runs on the IO scheduler without blocking this method;
                // nothing waits for it to finish.
                Completable.create(new CompletableOnSubscribe() {
                    @Override
                    public void subscribe(CompletableEmitter emitter) throws Exception {
                        ChannelUtils.refreshChannels(context);
                        emitter.onComplete();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();

            }
        }
        // Saved on every call, upgrade or not, so the next launch compares against this version
        // and the upgrade steps run once per version change.
        prefs.saveVersionTag();
        prefs.saveVersionCode();
    }


    public static void cancelPushRegisterTask() {
        // Only a running task is cancelled and cleared; a finished or not-yet-started task stays
        // referenced.
        if (pushRegisterTask != null && pushRegisterTask.getStatus() ==
                BaseAsyncTask.TaskStatus.RUNNING) {
            pushRegisterTask.cancel(true);
            pushRegisterTask = null;
        }
    }

}
