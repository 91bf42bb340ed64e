/*
 * NativeAdAdapter for Klevin native ads that draws through a KlevinNativeAdRenderer. The
 * constructor builds a one-ad request from the numeric position id and creates a first ad view
 * from the AdContext. loadAd picks a returned ad and lets the renderer adjust the style,
 * rebuilding the view when the style changes, then sends ad_loaded. showAd binds the ad data to
 * that view and attaches it. Only when the attach succeeds does it register the view for
 * interaction tracking, whose callbacks become ad_shown, ad_click and ad_error events.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation.klevin;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Assertions;
import com.zalrito.SYLATO_Phone.elder.util.ViewUtils;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdContext;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdErrorFactory;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdParamsBuilder;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdSlotConfig;
import com.zalrito.SYLATO_Phone.view.components.mediation.NativeAdAdapter;
import com.zalrito.SYLATO_Phone.view.components.mediation.ui.ThemeAware;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class KlevinNativeAd extends NativeAdAdapter implements NativeAd.AdInteractionListener {
    @Nullable
    NativeAd nativeAd;
    private final NativeAdRequest.Builder requestBuilder;
    private KlevinNativeAdRenderer klevinAdView;
    private View adViewContent;
    Activity activity;

    public KlevinNativeAd(AdContext adContext, AdSlotConfig adSlotConfig, Activity activity) {
        super(adContext, adSlotConfig);
        this.activity = activity;
        requestBuilder = new NativeAdRequest.Builder();
        // The position id must parse as a long; otherwise Long.parseLong throws
        // NumberFormatException and construction fails.
        requestBuilder
                .setPosId(Long.parseLong(getPositionId()))
                .setAdCount(1);

        // The view is created before any ad loads; the assertion throws if the renderer cannot
        // build one for this AdContext.
        klevinAdView = new KlevinNativeAdRenderer(activity, this);
        adViewContent = klevinAdView.createView(getAdContext());
        Assertions.checkArgument(adViewContent != null, "BaseNativeAdViewAdapter.onCreateView获取的AdView为空，AdRequest：" + adContext.toString());
    }

    @Override
    protected void loadAd() {
        NativeAd.load(requestBuilder.build(), new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadError(int errorCode, String msg) {
                notifyError(AdErrorFactory.create(errorCode, msg));
            }

            @Override
            public void onAdLoaded(List<NativeAd> list) {
                if (list == null || list.isEmpty()) {
                    notifyError(AdErrorFactory.NO_AD);
                    return;
                }
                try {
                    // 从返回的多条广告中随机选取一条
                    int adIndex = randomIndex(list.size());
                    // The chosen ad is stored before bindAd so showAd can register it later; any
                    // exception in binding is reported with code 1000.
                    nativeAd = list.get(adIndex);
                    bindAd(nativeAd);
                    notifyEvent("ad_loaded", null);
                } catch (Exception e) {
                    notifyError(AdErrorFactory.create(1000, e.getMessage()));
                }
            }
        });
    }

    /**
     * Passes the ad to the renderer, then rebuilds adViewContent only when resolveAdStyle rewrote
     * the style key, so the view matches the new style.
     */
    private void bindAd(NativeAd nativeAd) {
        klevinAdView.setNativeAd(nativeAd);
        if (klevinAdView.resolveAdStyle(nativeAd, getAdContext())) {
            adViewContent = klevinAdView.createView(getAdContext());
        }
    }

    @Override
    public void showAd() {
        super.showAd();
        // bindView runs before the attach, so the view already holds the ad's text, images and
        // dislike handling when it is added.
        klevinAdView.bindView(adViewContent, getAdContext());
        if (!attachAdView(adViewContent)) {
            notifyEvent("ad_error", AdParamsBuilder.of("ad_error", AdErrorFactory.ATTACH_FAILED));
        } else if (nativeAd != null) {
            // adViewContent is registered both as the container and as the only clickable view.
            nativeAd.registerAdInteractionViews(activity, adViewContent, Collections.singletonList(adViewContent), this);
        }
    }
    @Override
    public void destroy() {
        // Drops the activity and renderer references and destroys the ad.
        super.destroy();
        activity = null;
        klevinAdView = null;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
    }

    @Override
    protected void updateTheme() {
        super.updateTheme();
        if (adViewContent instanceof ThemeAware) {
            // The theme refresh waits until the view is laid out, and runs only for views that
            // implement ThemeAware.
            ViewUtils.runWhenLaidOut(adViewContent, this::applyAdViewTheme);
        }
    }

    private void applyAdViewTheme() {
        ((ThemeAware) adViewContent).refreshTheme();
    }

    private int randomIndex(int end) {
        Random random = new Random();
        return random.nextInt(end);
    }

    private void notifyError(AdErrorFactory errorFactory) {
        notifyEvent("ad_error", AdParamsBuilder.of("ad_error", errorFactory));
    }

    @Override
    public void onAdShow(NativeAd nativeAd) {
        notifyEvent("ad_shown", null);
    }

    @Override
    public void onAdClick(NativeAd nativeAd, View view) {
        notifyEvent("ad_click", null);
    }

    @Override
    public void onAdError(NativeAd nativeAd, int errorCode, String msg) {
        AdErrorFactory errorFactory = AdErrorFactory.create(errorCode, msg);
        notifyError(errorFactory);
    }
}
