/*
 * Shows ads requested by push notification bundles in one bound activity. bind attaches the
 * controller to the activity lifecycle and to the default EventBus. Each PushAdDataHandleEvent is
 * posted to the main handler and passed to handlePushBundle, which calls either showPushAd (open a
 * cover ad or show an interstitial now) or showCoverAd (play a cover ad or preload an
 * interstitial, then keep the bundle). A kept bundle is replayed through showPushAd on a later
 * resume, once the activity has been paused. Interstitial data is fetched on the IO scheduler and
 * handled on the main thread, with one request held in adDisposable; destroying the activity calls
 * release, which clears all state.
 */
package com.zalrito.SYLATO_Phone.view.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxActivityController;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdActionType;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;
import com.zalrito.SYLATO_Phone.view.cover.CoverAdManager;
import com.zalrito.SYLATO_Phone.view.cover.CoverAdPrefs;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import util.NetworkUtil;

import adcallback.AdCallbackResult;

import ad.AdHelper;

import java.io.IOException;
import java.util.Objects;

import api.AdApi;

import de.greenrobot.event.EventBus;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.disposables.Disposable;

/**
 * Shows the ads requested by push bundles in the bound activity.
 */
public class PushAdController implements LifecycleEventObserver {

    /**
     * Built once from the application context, so it does not hold the bound activity.
     */
    private final AdApi adApi = new AdApi(SYLATOApplication.getAppContext());

    /**
     * Used by onEventMainThread to defer bundle handling to a later turn of the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private BaseActivity activity;
    /**
     * Cached interstitial controller, created lazily by createAdController and cleared when its ad
     * reports ad_close or on release.
     */
    private AppViewAdController adController;

    /**
     * Bundle from a flag-2 push whose cover ad was started; it is replayed on resume and cleared
     * once showPushAd accepts it.
     */
    @Nullable
    private Bundle pendingBundle;

    /**
     * Set on the first ON_PAUSE and reset only by release, so a pending bundle is replayed only
     * after the activity has been paused at least once.
     */
    private boolean paused;

    /**
     * The single request in flight; both show methods dispose the previous one before starting
     * another.
     */
    private Disposable adDisposable;

    /**
     * Returns true for a handled type even when nothing is shown. With type 1 the cover opens only
     * if its controller has an ad loaded or loading, and with type 2 no request starts if an
     * interstitial is already showing. It returns false when there is no activity, the ad is
     * skipped, the cover controller is missing or the type is unknown.
     */
    private boolean showPushAd(@NonNull Bundle bundle) {
        if (activity == null)
            return false;

        if (shouldSkipAd(bundle)) {
            return false;
        }

        int adType = bundle.getInt("i_push_show_ad_type_key", 1);
        if (this.adDisposable != null) {
            this.adDisposable.dispose();
        }

        switch (adType) {
            case 1:
                AppViewAdController adController = CoverAdManager.getInstance().getAdController();
                if (adController == null)
                    return false;

                if (adController.isAdLoaded() || adController.isAdLoading()) {
                    BoxActivityController.openCover(activity, true);
                }
                break;

            case 2:
                if (!AdHelper.isAdShowing(this.adController, null)) {
                    this.adDisposable = createInterstitialObservable()
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(this::showBoxInterstitialDirect, PushAdController::ignoreInterstitialError);
                }
                break;

            default:
                return false;
        }

        return true;

    }

    /**
     * Errors are swallowed here and in the other ignore handlers, so a failed fetch, including the
     * No ad error, shows nothing.
     */
    private static void ignoreInterstitialError(Throwable e) throws Exception {
    }

    private static void emptyAction() throws Exception {
    }

    /**
     * Only ad_close matters: dropping the cached controller makes the next interstitial build a
     * new one. Objects.equals also copes with a null action.
     */
    private void onAdLifecycle(String action, AdActionType rewardPopupData, AdCallbackResult result) {
        if (Objects.equals(action, "ad_close")) {
            adController = null;
        }
    }

    public void bind(@NonNull BaseActivity activity) {
        this.activity = activity;
        activity.getLifecycle().addObserver(this);

        EventBus.getDefault().register(this);
    }

    /**
     * Does not remove the lifecycle observer; onStateChanged does that before it calls here on
     * destroy.
     */
    public void release() {
        EventBus.getDefault().unregister(this);

        if (this.adDisposable != null) {
            this.adDisposable.dispose();
            this.adDisposable = null;
        }

        paused = false;
        activity = null;
        adController = null;
        pendingBundle = null;
    }

    private static void ignoreCoverError(Throwable e) throws Exception {
    }

    private static void ignoreInterstitialPlayError(Throwable e) throws Exception {
    }

    /**
     * Only bundles with b_from_push_key true are handled. The flag defaults to 3, which does
     * nothing but still returns true, while unknown flags and exceptions from the show methods
     * return false. For flag 1 the result of showPushAd is not used, so the call returns true even
     * when no ad was shown.
     */
    public boolean handlePushBundle(@NonNull Bundle bundle) {
        if (activity == null)
            return false;

        boolean isFromPush = bundle.getBoolean("b_from_push_key", false);
        if (!isFromPush) {
            return false;
        }

        int showAdFlag = bundle.getInt("i_push_show_ad_flag_key", 3);
        switch (showAdFlag) {
            case 1:
                try {
                    showPushAd(bundle);
                } catch (Exception e) {
                    return false;
                }
                break;

            case 2:
                // Kept so the ad can be shown again once the activity resumes
                try {
                    // The bundle is kept only when showCoverAd accepted it and started its work.
                    if (showCoverAd(bundle)) {
                        pendingBundle = bundle;
                    }
                } catch (Exception e) {
                    return false;
                }
                break;

            case 3:
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Makes a blocking ad request with the interstitial URL from the shared SNS API result, which
     * is why both callers subscribe on the IO scheduler. A null partner model ends the Single with
     * an IOException.
     */
    private void fetchPartnerAd(SingleEmitter emitter) throws Exception {
        String interstitialAdUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getInterstitialAdUrl();
        ThirdPartyAdModel adModel = adApi.loadInterstitialAd(interstitialAdUrl).getPartnerAdModel();
        if (adModel != null) {
            emitter.onSuccess(adModel);
        } else {
            emitter.onError(new IOException("No ad"));
        }
    }

    private Single<ThirdPartyAdModel> createInterstitialObservable() {
        return Single.create(this::fetchPartnerAd);
    }

    /**
     * Only preloads the interstitial through loadInterstitial, whereas showBoxInterstitialDirect
     * calls showInterstitial; both reuse the cached controller or create one.
     */
    private void showBoxInterstitial(ThirdPartyAdModel adModel) throws Exception {
        AppViewAdController adController = this.adController;
        if (adController == null) {
            adController = createAdController();
        }

        String partner = AdHelper.getPartner(adModel);
        AdHelper.loadInterstitial(partner,
                adController,
                0.0F,
                0.0F,
                AdHelper.getAdParams(adModel),
                0,
                "box_interstitial");
    }

    private void showBoxInterstitialDirect(ThirdPartyAdModel adModel) throws Exception {
        AppViewAdController adController = this.adController;
        if (adController == null) {
            adController = createAdController();
        }

        String partner = AdHelper.getPartner(adModel);
        AdHelper.showInterstitial(partner,
                null,
                adController,
                0.0F,
                0.0F,
                "box_interstitial",
                0,
                AdHelper.getAdParams(adModel));
    }

    /**
     * Sets the lifecycle listener before caching, so each controller built here clears itself from
     * the cache on ad_close.
     */
    private AppViewAdController createAdController() {
        AppViewAdController adController = new AppViewAdController(activity);
        adController.setAdLifecycleListener(this::onAdLifecycle);
        this.adController = adController;
        return adController;
    }

    /**
     * Same guards and type switch as showPushAd, except that type 1 plays the CoverAdPlayModel
     * parceled in the bundle (false if absent) and type 2 only loads the interstitial.
     */
    private boolean showCoverAd(@NonNull Bundle bundle) {
        if (activity == null)
            return false;

        if (shouldSkipAd(bundle)) {
            return false;
        }

        int adType = bundle.getInt("i_push_show_ad_type_key", 1);
        if (this.adDisposable != null) {
            this.adDisposable.dispose();
        }

        switch (adType) {
            case 1:
                CoverAdPlayModel adPlayModel = bundle.getParcelable("p_cover_ad_play_obj_key");
                if (adPlayModel == null)
                    return false;

                this.adDisposable = CoverAdManager.getInstance().playCoverAd(activity, adPlayModel)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(PushAdController::emptyAction,
                                PushAdController::ignoreCoverError);
                break;

            case 2:
                this.adDisposable = createInterstitialObservable()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::showBoxInterstitial, PushAdController::ignoreInterstitialPlayError);
                break;

            default:
                return false;
        }
        return true;

    }

    /**
     * Without a network every ad is skipped. Covers with source flag 2 are skipped until
     * isCoverExpired returns true; other sources are not throttled here.
     */
    private boolean shouldSkipAd(@NonNull Bundle bundle) {
        //network
        if (!NetworkUtil.isConnected()) {
            return true;
        }

        int whereAreCoverFrom = bundle.getInt("where_are_cover_from_flag", 1);
        if (whereAreCoverFrom == 2) {
            // Skip until the cover ad play interval has passed
            return !isCoverExpired();
        }
        return false;
    }

    // Whether the cover ad play interval has passed since the last play
    private boolean isCoverExpired() {
        CoverAdPrefs coverAdPrefs = CoverAdPrefs.getInstance(SYLATOApplication.getAppContext());
        long lastAdTime = coverAdPrefs.getLastAdTime();
        // The stored interval is in seconds. Example: a last play at 1,000,000 ms and a 30 s
        // interval give 30,000 ms, so the ad is allowed once the clock reads 1,030,000 ms or more.
        int playInterval = coverAdPrefs.getPlayInterval() * 1000;
        return System.currentTimeMillis() >= lastAdTime + playInterval;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull final Lifecycle.Event event) {
        // Local copy; after release the field is null and every event is ignored.
        BaseActivity activity = this.activity;
        if (activity == null)
            return;

        switch (event) {
            case ON_RESUME:
                // The bundle is cleared only when showPushAd returns true, so a rejected bundle is
                // tried again on the next resume.
                if (pendingBundle != null && paused && showPushAd(pendingBundle)) {
                    pendingBundle = null;
                }
                break;

            case ON_PAUSE:
                paused = true;
                break;

            case ON_DESTROY:
                source.getLifecycle().removeObserver(this);
                release();

                break;

            default:
                break;
        }
    }


    private void onPushDataEvent(PushAdDataHandleEvent handleEvent) {
        final Bundle bundle = handleEvent.getBundle();
        handlePushBundle(bundle);
    }

    /**
     * EventBus calls this by its method-name convention; posting to the handler defers the work
     * until this delivery has returned.
     */
    public void onEventMainThread(final PushAdDataHandleEvent event) {
        mainHandler.post(() -> onPushDataEvent(event));
    }

}
