/*
 * Fills a cover container with one native ad from the ad SDK and reports each stage to a stat
 * address. loadAd keeps the activity, container and skip view, asks the SDK for one ad and reports
 * the request. The SDK then calls onADLoaded or onNoAD on this object. onADLoaded builds and binds
 * the ad view, shows the skip view and tells the listener, while an empty answer takes the onNoAD
 * path. destroy drops the listener, so any later answer does nothing, and releases the ad.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

/**
 * 封面（开屏）位置的广点通广告：拉取一条原生广告铺满封面容器，请求、响应、有效响应各上报一次；
 * 没有广告时监听器收到 onAdFailed，封面改走自家资源。
 */
public class GdtCoverAd implements NativeADUnifiedListener {
    @NonNull
    private final GdtStatParams statParams;
    @Nullable
    private AdEventListener listener;
    @Nullable
    private NativeUnifiedADData adData;
    /**
     * These three are set only by loadAd and read in onADLoaded, so loadAd must run before any SDK
     * answer arrives.
     */
    private Activity activity;
    private ViewGroup container;
    private View skipView;

    public GdtCoverAd(@NonNull GdtStatParams statParams, @Nullable AdEventListener listener) {
        this.statParams = statParams;
        this.listener = listener;
    }

    public void loadAd(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull View skipView) {
        this.activity = activity;
        this.container = container;
        this.skipView = skipView;
        NativeUnifiedAD adManager = new NativeUnifiedAD(activity, "YOUR_GDT_APP_ID", statParams.adId, this);
        adManager.loadData(1);
        AdReporter.report(statParams.getRequestStatUrl(), null);
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        if (listener == null) {
            return;
        }
        // An empty answer counts as no ad: onNoAD gets a null error, so the listener gets a null
        // message.
        if (list == null || list.isEmpty()) {
            onNoAD(null);
            return;
        }
        AdReporter.report(statParams.getResponseStatUrl(), null);
        adData = list.get(0);
        NativeAdContainer adContainer = new NativeAdContainer(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adContainer.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Whatever the container showed before is removed, so the ad fills it alone.
        container.removeAllViews();
        container.addView(adContainer);
        ImageLoaderHelper.displayImage(adData.getImgUrl(), imageView, null, activity);
        // The image is the only view passed as a click view.
        adData.bindAdToView(activity, adContainer, null, Collections.<View>singletonList(imageView));
        skipView.setVisibility(View.VISIBLE);
        listener.onAdLoaded(statParams.adId, new GdtAdBundle(list));
        AdReporter.report(statParams.getValidResponseStatUrl(), null);
    }

    @Override
    public void onNoAD(AdError adError) {
        if (listener != null) {
            // The failure carries statParams.extra, not the ad id that onAdLoaded receives.
            listener.onAdFailed(statParams.extra, adError == null ? null : adError.getErrorMsg());
        }
    }

    public void destroy() {
        listener = null;
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
    }
}
