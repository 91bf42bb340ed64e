/*
 * Loads the app style on a background thread and applies it. When
 * CarTabUpdateFlags.consumePendingFlag() returns true, the style comes from the cache. Otherwise
 * it is fetched from the network and falls back to the cache if that result is not normal. The
 * chosen result then updates several settings: the HTTP DNS switch, article feedback, the DSP
 * list, push availability per vendor and share uid. It may also start the push service. A static
 * AtomicBoolean lets only one task at a time do this work. On the main thread, onStyleLoaded
 * releases that guard and, for a normal result, downloads the skin and posts a ReadyEvent.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.event.ReadyEvent;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.manager.AppStyleManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAppStyleResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.article.data.FixedDSPDataSources;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ComplaintDataSource;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.local.AppStyleHelper;
import com.zalrito.SYLATO_Phone.view.pushpro.PushService;
import com.zalrito.SYLATO_Phone.view.pushpro.XiaomiPushManager;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabUpdateFlags;
import com.sylato.support.rom.RomUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppStyleTask extends BaseAsyncTask {

    /**
     * Shared by every instance in the process. loadAppStyle sets it with getAndSet, and
     * onStyleLoaded clears it only in the task that set it.
     */
    private static final AtomicBoolean sTaskRunning = new AtomicBoolean(false);

    /**
     * The reference is weak, so a queued task does not keep the context alive. If the context is
     * gone, loadAppStyle returns null without taking the guard.
     */
    private WeakReference<Context> contextRef;
    /**
     * Passed unchanged into the ReadyEvent posted after a normal result.
     */
    private boolean shouldNotify;

    /**
     * True only in the instance whose getAndSet returned false. This keeps a task that lost the
     * race from clearing another task's claim.
     */
    private boolean claimedFlag;

    public AppStyleTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public void setShouldNotify(boolean shouldNotify) {
        this.shouldNotify = shouldNotify;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadAppStyle();
    }

    protected AppGetAppStyleResult loadAppStyle(Void... voids) {
        AppGetAppStyleResult styleResult;
        Context context = this.contextRef.get();
        if (context != null) {
            // getAndSet returns the previous value, so only the first caller sees false. Later
            // callers skip all the work and fall through to return null.
            if (!sTaskRunning.getAndSet(true)) {
                claimedFlag = true;
                AppStyleManager appStyleManager = new AppStyleManager(context);
                // The cache branch skips saving, the last-update timestamp and the local tab and
                // subscription title updates.
                if (CarTabUpdateFlags.consumePendingFlag()) {
                    styleResult = appStyleManager.loadAppStyleFromCache();
                } else {
                    CarTabThemeHelper.log("in AppStyleTask getAppStyleResult-->");
                    styleResult = appStyleManager.loadAppStyleFromNetwork();
                    // Only a normal network result is saved and stamped with the current time. Any
                    // other result is replaced by the cached style.
                    if (AppBasicProResult.isNormal(styleResult)) {
                        appStyleManager.saveAppStyle(styleResult);
                        AppSettings2.getInstance(context).setAppStyleLastUpdateTime(System.currentTimeMillis());
                        AppStyleHelper.setLocalTab(context, styleResult.getLocalTab());
                        AppStyleHelper.setSubscriptionTitle(context, styleResult.getSubscription());
                    } else {
                        styleResult = appStyleManager.loadAppStyleFromCache();
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("loader_object", styleResult);
                String useHttpDns = styleResult.getUseHttpDns();
                // HTTP DNS defaults to on. Only a value equal to "N", ignoring case, turns it off.
                // For example, "n" gives false, while "Y" or an empty value gives true.
                boolean isUseSylatoHttpDns = true;
                if (!TextUtils.isEmpty(useHttpDns)) {
                    isUseSylatoHttpDns = !"N".equalsIgnoreCase(useHttpDns);
                }
                AppSettings2.getInstance(context).setOpenHttpDnsFromServer(isUseSylatoHttpDns);
                ComplaintDataSource.getInstance(context).save(styleResult.getArticleFeedback());
                FixedDSPDataSources.getInstance(context).setSpecificDSPList(styleResult.getSpecificDSP());
                AppSettings2.getInstance(context).setHuaweiPushAvailable(styleResult.isHuaweiPushAvailable());
                AppSettings2.getInstance(context).setXiaomiPushAvailable(styleResult.isXiaomiPushAvailable());
                AppSettings2.getInstance(context).setOppoPushAvailable(styleResult.isOPPOPushAvailable());
                AppSettings2.getInstance(context).setMeizuPushAvailable(styleResult.isMeizuPushAvailable());
                AppSettings2.getInstance(context).setWechatShareUidAvailable(styleResult.isShareUidAvailable());
                // The push service starts only on a matching manufacturer ROM or on MIUI. The
                // per-vendor availability flags above are stored either way.
                if (RomUtils.isManufacturerMatch() || XiaomiPushManager.isMiui(context)) {
                    PushService.startPushService(context);
                }
                return styleResult;
            }
        }
        // Reached when the context has been collected or another task holds the guard.
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        onStyleLoaded((AppGetAppStyleResult) o);
    }

    /**
     * Calls super.onPostExecute first, then releases the guard before any context-dependent work.
     */
    protected void onStyleLoaded(AppGetAppStyleResult styleResult) {
        super.onPostExecute(styleResult);
        Context context = this.contextRef.get();
        // Cleared on completion by the task that claimed it, before the context check, so a result
        // that is null or abnormal still lets the next task run.
        if (claimedFlag) {
            sTaskRunning.set(false);
        }
        if (context != null) {
            if (AppBasicProResult.isNormal(styleResult)) {
                // The skin download and the ReadyEvent both need a live context and a normal
                // result. The numeric arguments are passed through as given.
                ThemeManager.getInstance(context).downloadSkin(context, styleResult.getSkinModel(), 3, 1, null);
                EventBus.getDefault().post(new ReadyEvent(this.shouldNotify));
            }
        }
    }
}
