/*
 * Loads native ads from the com.qq.e ad SDK for one fixed position string and keeps what comes
 * back. Each loader passes this item, as an AdEventListener, to a listener object handed to the
 * SDK, and the AdEventListener methods here react to load, failure, report and event
 * notifications. On load, the two list positions keep the returned bundle so bindContainer can
 * build the view later, while the article positions bind it at once into the container given to
 * setContainer. The lifecycle callback built on load and the pause, resume and destroy methods act
 * only once an ad or container exists.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 单个广点通广告位的加载与生命周期。
 */
public final class GdtAdItem implements AdEventListener {

    /**
     * Copied into the bundle's exposed flag when an article position loads; only its value at the
     * moment onAdLoaded runs is used.
     */
    private boolean pendingExposure = false;

    private boolean loaded = false;

    private boolean detached = false;

    /**
     * Empty listener given to each container that rebuildContainer creates.
     */
    private AdEmptyMarker callback = new AdEmptyMarker() {
    };

    /**
     * Set only for the two list positions; while it is null, rebuildContainer returns without
     * doing anything.
     */
    private GdtAdBundle dataHolder;

    private QQGdtAdModel adModel;

    @NonNull
    private final String position;

    /**
     * Wall-clock millis of the latest list-position load.
     */
    private long loadTime;

    /**
     * Null until a load yields an ad, then replaced on each later load that yields one.
     */
    private GdtAdCallback adLifecycle;

    private GdtNativeAdView container;

    GdtAdItem(@NonNull String position) {
        this.position = position;
    }

    /**
     * Wraps the group in a new view for this position and drops any earlier wrapper.
     */
    public void setContainer(@NonNull ViewGroup container) {
        this.container = new GdtNativeAdView(position, container);
    }

    public void setAdModel(QQGdtAdModel adModel) {
        this.adModel = adModel;
    }

    @Override
    public void onAdLoaded(String positionId, @NonNull GdtAdBundle dataHolder) {
        // One ad is picked from the bundle; if none comes back, adLifecycle keeps its earlier
        // value, which is null before any successful load.
        NativeUnifiedADData ad = dataHolder.pickRandomAd();
        if (ad != null) {
            adLifecycle = new GdtAdCallback() {
                @Override
                public void onExposed() {
                    if (ad.getAdPatternType() == 2) {
                        ad.pauseVideo();
                    }
                }

                @Override
                public void onClicked() {
                    ad.resume();
                    if (ad.getAdPatternType() == 2) {
                        ad.resumeVideo();
                    }
                }

                @Override
                public void onClose() {
                    ad.destroy();
                }
            };
        }

        // List positions defer binding until bindContainer, article positions bind now, and any
        // other position only posts the event.
        switch (position) {
            case "integration_channel_list_content":
            case "hot_tab_content":
                this.dataHolder = dataHolder;
                loadTime = System.currentTimeMillis();
                break;
            case "article_bottom":
            case "article_recommend":
                dataHolder.setExposed(pendingExposure);
                if (container != null) {
                    container.bindAd(dataHolder);
                }
                break;
            case "table_list_content":
            default:
                break;
        }

        // Posted for every position, even when the bundle held no ad.
        EventBus.getDefault().post(new AdStringHolder(position));
        loaded = true;
    }

    @Override
    public void onAdReport(@NonNull String event, @Nullable Map<String, String> params) {
        AdReporter.report(event, addStyleParam(params));
    }

    @Override
    public void onAdFailed(String positionId, @Nullable String error) {
        if (container != null) {
            container.markShown();
        }
    }

    @Override
    public void onAdEvent(String event) {
        if (container != null) {
            container.destroyAd();
        }
    }

    public void setPendingExposure(boolean pendingExposure) {
        this.pendingExposure = pendingExposure;
    }

    public final void loadUnifiedAd(@NonNull Activity activity, @NonNull String slotId,
                                    @NonNull QQGdtAdModel model) {
        // Sets up the unified loader with no download confirmation and the in-app browser, then
        // requests the ads; the SDK reports back through the listener built here.
        GdtAdLoadListener listener = new GdtAdLoadListener(position, model, this);
        NativeUnifiedAD adManager = new NativeUnifiedAD(activity, "YOUR_GDT_APP_ID", slotId, listener);
        adManager.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        adManager.setBrowserType(BrowserType.Inner);
        adManager.setVideoADContainerRender(1);
        int limit = model.getAdNumber();
        // The two list positions always ask for one ad; a model asking for 3 still loads 1. Other
        // positions use the model's count.
        if (position.equals("hot_tab_content")
                || position.equals("integration_channel_list_content")) {
            limit = 1;
        }
        adManager.loadData(limit);
        // Right after the request, the stat URL is reported as the event name, with parameters
        // filled in by addStyleParam.
        String requestStatUrl = model.getRequestStatUrl();
        if (!TextUtils.isEmpty(requestStatUrl)) {
            onAdReport(requestStatUrl, null);
        }
        // Only this path stores the model, which matchesPk and rebuildContainer read.
        setAdModel(model);
    }

    public final void loadExpressAd(@NonNull Activity activity, @NonNull String slotId,
                                    @NonNull QQGdtAdModel model) {
        GdtNativeAdListener listener = new GdtNativeAdListener(position, model, this);
        ADSize adSize = new ADSize(-1, -2);
        NativeExpressAD nativeAd = new NativeExpressAD(activity, adSize, "YOUR_GDT_APP_ID", slotId, listener);

        // Only the article positions take the model's count; every other position loads exactly
        // one.
        int limit = 1;
        switch (position) {
            case "article_bottom":
            case "article_recommend":
                limit = model.getAdNumber();
                break;
            case "hot_tab_content":
            case "integration_channel_list_content":
            case "table_list_content":
            default:
                limit = 1;
                break;
        }
        nativeAd.loadAD(limit);
        String requestStatUrl = model.getRequestStatUrl();
        if (!TextUtils.isEmpty(requestStatUrl)) {
            onAdReport(requestStatUrl, null);
        }
    }

    public void releaseAd() {
        if (container != null) {
            container.refreshStyle();
        }
    }

    public void pauseAd() {
        if (container != null) {
            container.pauseAd();
        }
    }

    public void resumeAd() {
        if (container != null) {
            container.stopAd();
        }
    }

    public void destroyAd() {
        if (container != null) {
            container.destroyAd();
        }
    }

    public void refreshAd() {
        if (container != null) {
            container.startAd();
        }
    }

    @Nullable
    public GdtAdCallback getAdLifecycle() {
        return adLifecycle;
    }

    /**
     * True only when both keys are non-empty and equal; false while no model is set.
     */
    public boolean matchesPk(String adPk) {
        if (!TextUtils.isEmpty(adPk) && adModel != null) {
            String pk = adModel.getPk();
            return !TextUtils.isEmpty(pk) && pk.equals(adPk);
        }
        return false;
    }

    /**
     * For the two list positions, adds ads_style from the container's pattern and creates the map
     * if it was null; otherwise params comes back unchanged, possibly null.
     */
    private Map<String, String> addStyleParam(@Nullable Map<String, String> params) {
        switch (position) {
            case "integration_channel_list_content":
            case "hot_tab_content":
                if (container != null && !TextUtils.isEmpty(container.getAdPattern())) {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    params.put("ads_style", container.getAdPattern());
                }
                break;
            case "table_list_content":
            case "article_bottom":
            case "article_recommend":
            default:
                break;
        }
        return params;
    }

    /**
     * Only the two list positions rebuild; any other position ignores the group.
     */
    public void bindContainer(@NonNull ViewGroup container) {
        switch (position) {
            case "integration_channel_list_content":
            case "hot_tab_content":
                rebuildContainer(container);
                break;
            case "table_list_content":
            case "article_bottom":
            case "article_recommend":
            default:
                break;
        }
    }

    private void rebuildContainer(@NonNull ViewGroup container) {
        if (dataHolder == null) {
            return;
        }
        // The style from the model and a clicked flag are set on the bundle before it is bound, so
        // the new view sees them.
        String adStyle = adModel.getAdStyle();
        dataHolder.setTemplateType(adStyle);
        dataHolder.setClicked(true);
        // Old children go first, so the group holds only the newly built ad view.
        container.removeAllViews();
        this.container = new GdtNativeAdView(position, container);
        this.container.bindAd(dataHolder);
        this.container.setAdListener(callback);
        this.container.refreshStyle();
    }

    public void markDetached() {
        detached = true;
    }
}
