package com.zalrito.SYLATO_Phone.view.components.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdReporter;
import com.zalrito.SYLATO_Phone.view.components.mediation.csj.CsjNativeExpressAd;
import com.zalrito.SYLATO_Phone.view.components.mediation.klevin.KlevinNativeAd;

/**
 * The ad of one slot in a list or page: picks the network adapter of the request, loads it, shows
 * it in the slot's container once loaded, reports its shows and clicks to the stat links of the
 * slot's model and tells the slot's listener of every event. A failed slot loads again from its
 * stored request.
 */
public class AppViewAdController {
    private static final int IDLE = 0, LOADING = 1, LOADED = 2, FAILED = 3;

    private final Context context;
    private AdContext adContext;
    private NativeAdAdapter adapter;
    private ViewGroup container;
    private AdSlotConfig adSlotConfig;
    private int state = IDLE;

    private final AdSlotConfig adapterListener = new AdSlotConfig() {
        @Override
        public void onAdEvent(String event, AdEvent adEvent, AdParamsBuilder params) {
            if ("ad_loaded".equals(event)) {
                state = LOADED;
                if (container != null) {
                    showAd(container);
                }
            } else if ("ad_error".equals(event) && state == LOADING) {
                state = FAILED;
            } else if ("ad_shown".equals(event) || "ad_click".equals(event)) {
                // The slot's model (AdDispatchUtils) names the stat links of its shows and clicks.
                QQGdtAdModel adModel = adEvent.getAdContext().getParams().get("params_key_csj_ad_model", null);
                if (adModel != null) {
                    AdReporter.report("ad_shown".equals(event) ? adModel.getShowStatUrl() : adModel.getClickStatUrl(), null);
                }
            }
            if (adSlotConfig != null) {
                adSlotConfig.onAdEvent(event, adEvent, params);
            }
        }
    };

    public AppViewAdController(Context context) {
        this.context = context;
    }

    public void setAdSlotConfig(AdSlotConfig adSlotConfig) {
        this.adSlotConfig = adSlotConfig;
    }

    public AdContext getAdContext() {
        return adContext;
    }

    public boolean isLoading() {
        return state == LOADING;
    }

    public boolean needsReload() {
        return adapter == null || state == FAILED || state == IDLE;
    }

    /** Loads the request and shows the ad in container as soon as it is there. */
    public void loadAd(AdContext adContext, ViewGroup container) {
        preloadAd(adContext);
        this.container = container;
        if (state == LOADED) {
            showAd(container);
        }
    }

    /** Loads the request without a place to show it yet (see showAd). */
    public void preloadAd(AdContext adContext) {
        if (adapter != null) {
            adapter.destroy();
        }
        this.adContext = adContext;
        try {
            adapter = createAdapter(adContext);
        } catch (RuntimeException e) {
            adapter = null;
        }
        if (adapter == null) {
            state = FAILED;
            adapterListener.onAdEvent("ad_error", new AdEvent(adContext), AdParamsBuilder.of("ad_error", AdErrorFactory.NO_AD));
            return;
        }
        state = LOADING;
        adapter.loadAd();
    }

    public void showAd(ViewGroup container) {
        this.container = container;
        if (adapter != null && state == LOADED) {
            adapter.setContainer(container);
            adapter.showAd();
            adapter.updateTheme();
        }
    }

    /** Day or night changed: the shown ad view follows. */
    public void refresh() {
        if (adapter != null) {
            adapter.updateTheme();
        }
    }

    /**
     * The slot lets go of the container it showed its ad in (a list row that now holds it): the ad
     * stays shown there until the slot shows it in another container.
     */
    public void release() {
        container = null;
    }

    private NativeAdAdapter createAdapter(AdContext adContext) {
        if (!(context instanceof Activity) || adContext == null) {
            return null;
        }
        Activity activity = (Activity) context;
        if (adContext.getTemplateType() == AdTemplateType.KLEVIN_NATIVE) {
            return new KlevinNativeAd(adContext, adapterListener, activity);
        }
        return new CsjNativeExpressAd(adContext, adapterListener, activity);
    }
}
