/*
 * NativeAdAdapter for TTAdSdk express ads. The constructor builds an AdSlot from the AdContext
 * position id and its pixel size converted to dp. loadAd requests up to three ads, keeps one
 * chosen at random, destroys the rest and renders the kept one. Rendering reports back through the
 * ExpressAdInteractionListener methods, and only onRenderSuccess stores the view that showAd
 * attaches. Load, render and attach failures become "ad_error" events. destroy releases the ad and
 * marks the instance, so results that arrive late are destroyed instead of kept.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation.csj;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdContext;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdErrorFactory;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdParamsBuilder;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdSlotConfig;
import com.zalrito.SYLATO_Phone.view.components.mediation.NativeAdAdapter;

import java.util.List;
import java.util.Random;

public final class CsjNativeExpressAd extends NativeAdAdapter implements TTNativeExpressAd.ExpressAdInteractionListener {
    @Nullable
    private TTNativeExpressAd nativeAd;
    private View adView;
    private final AdSlot adSlot;
    private Activity activity;
    /**
     * Set by destroy and checked in the load callback, so ads delivered after destroy are released
     * rather than bound.
     */
    private boolean destroyed;

    public CsjNativeExpressAd(@NonNull AdContext adContext, @NonNull AdSlotConfig adSlotConfig, @NonNull Activity activity) {
        super(adContext, adSlotConfig);
        this.activity = activity;
        // Asks for 3 ads per load, of which one is kept; the accepted size is the AdContext size
        // converted from px to dp, so a height of 0 stays 0.
        adSlot = new AdSlot.Builder()
                .setCodeId(getPositionId())
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(BitmapUtils.pxToDp(getContext(), getAdContext().getWidth()), BitmapUtils.pxToDp(getContext(), getAdContext().getHeight()))
                .build();
    }

    private void notifyError(AdErrorFactory errorFactory) {
        notifyEvent("ad_error", AdParamsBuilder.of("ad_error", errorFactory));
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyed = true;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        adView = null;
        activity = null;
    }

    @Override
    public void loadAd() {
        // A new TTAdNative is created for every load, from the adapter's context.
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(getContext());
        adNativeLoader.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                notifyError(AdErrorFactory.create(code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    notifyError(AdErrorFactory.NO_AD);
                    return;
                }
                // If destroy ran while the request was pending, every returned ad is destroyed and
                // no event is sent.
                if (destroyed) {
                    for (TTNativeExpressAd ad : list) {
                        ad.destroy();
                    }
                    return;
                }
                // 从返回的多条广告中随机选取一条
                try {
                    // Example: with 3 ads, nextInt(3) picks 0, 1 or 2, and the other two are
                    // destroyed so only the chosen ad stays alive.
                    int adIndex = randomIndex(list.size());
                    nativeAd = list.get(adIndex);
                    for (int i = 0; i < list.size(); i++) {
                        if (i != adIndex) {
                            list.get(i).destroy();
                        }
                    }
                    bindAdListeners(nativeAd);
                    // The render outcome arrives through onRenderSuccess or onRenderFail, which
                    // bindAdListeners registered just before; ad_loaded is sent only on success.
                    nativeAd.render();
                } catch (Exception e) {
                    // Any exception while picking, binding or rendering is reported with code 1000
                    // and the exception message.
                    notifyError(AdErrorFactory.create(1000, e.getMessage()));
                }
            }
        });
    }

    /**
     * Routes interaction callbacks to this adapter; when an activity is still held, choosing a
     * dislike option destroys the whole adapter.
     */
    private void bindAdListeners(TTNativeExpressAd nativeAd) {
        nativeAd.setExpressInteractionListener(this);
        if (activity != null) {
            nativeAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    CsjNativeExpressAd.this.destroy();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onShow() {

                }
            });
        }
    }

    @Override
    public void showAd() {
        super.showAd();
        // No view exists until onRenderSuccess, so an early or failed render leaves nothing to
        // attach.
        if (adView == null) {
            return;
        }
        if (!attachAdView(adView)) {
            notifyEvent("ad_error", AdParamsBuilder.of("ad_error", AdErrorFactory.ATTACH_FAILED));
        }
    }

    private int randomIndex(int end) {
        // nextInt needs a positive bound, which the empty-list check in the load callback
        // guarantees.
        Random random = new Random();
        return random.nextInt(end);
    }

    @Override
    public void onAdClicked(View view, int type) {
        notifyEvent("ad_click", null);
    }

    @Override
    public void onAdShow(View view, int type) {
        notifyEvent("ad_shown", null);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        AdErrorFactory errorFactory = AdErrorFactory.create(code, msg);
        notifyError(errorFactory);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Keeps the rendered view for showAd; the reported width and height are not used.
        adView = view;
        notifyEvent("ad_loaded", null);
    }
}
