package com.zalrito.SYLATO_Phone.view.components.mediation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

/**
 * One network's native ad for one request: loads it, puts its view into the slot's container and
 * reports what happens as events to the slot.
 */
public abstract class NativeAdAdapter {
    private final AdContext adContext;
    private final AdSlotConfig adSlotConfig;
    private ViewGroup container;

    protected NativeAdAdapter(AdContext adContext, AdSlotConfig adSlotConfig) {
        this.adContext = adContext;
        this.adSlotConfig = adSlotConfig;
    }

    public String getPositionId() {
        return adContext.getPositionId();
    }

    public AdContext getAdContext() {
        return adContext;
    }

    protected Context getContext() {
        return SYLATOApplication.getInstance();
    }

    protected abstract void loadAd();

    void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void showAd() {
    }

    protected void updateTheme() {
    }

    public void destroy() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    /**
     * Puts adView alone into the slot's container; false when there is no container or view, or
     * while the view is shown in another container (a list row still in view would keep its height
     * with nothing in it).
     */
    protected boolean attachAdView(View adView) {
        if (container == null || adView == null || adView.getParent() != container && adView.isShown()) {
            return false;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        return true;
    }

    protected void notifyEvent(String event, AdParamsBuilder params) {
        if (adSlotConfig != null) {
            adSlotConfig.onAdEvent(event, new AdEvent(adContext), params);
        }
    }
}
