/*
 * Loads interstitial ads for the mediation layer through the TTAdSdk full-screen video API. init
 * plus bid, or loadAd, store the ad, params and listener. requestAd checks them, and
 * loadFullScreenVideo builds the slot and passes a GromoreFullScreenVideoLoader to the SDK. After
 * bid has created a GromoreBidHolder, the first call builds the loader with it, and a later call
 * on the same instance skips the request and shows the ad already loaded. release frees the loader
 * and the holder and clears the stored state.
 */
package com.pelravik.mediationsdk.adapter.gromore.loader;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.pelravik.mediationsdk.ad.RFInterstitialAd;
import com.pelravik.mediationsdk.ad.adapter.AdapterLoader;
import com.pelravik.mediationsdk.ad.adapter.AdapterParams;
import com.pelravik.mediationsdk.ad.data.AdPlatformPosId;
import com.pelravik.mediationsdk.ad.listener.RFInterstitialAdListener;
import com.pelravik.mediationsdk.adapter.gromore.listener.GromoreFullScreenVideoLoader;
import com.pelravik.mediationsdk.adapter.gromore.bid.GromoreBidCallback;
import com.pelravik.mediationsdk.adapter.gromore.bid.GromoreBidHolder;
import com.pelravik.mediationsdk.bid.BidAdapterCallback;
import com.pelravik.mediationsdk.bid.BidParams;
import com.pelravik.mediationsdk.bid.manager.BidManager;
import com.pelravik.mediationsdk.util.RFAdUtil;

/**
 * Gromore插屏广告加载器（以全屏视频广告加载）
 */
public class InterstitialAdLoader implements AdapterLoader<RFInterstitialAd, RFInterstitialAdListener>, BidManager {

    //广告
    private RFInterstitialAd interstitialAd;

    //广告参数
    private AdapterParams adapterParams;

    //监听器
    private RFInterstitialAdListener listener;

    //竞价控制器、类似于装饰器
    private GromoreBidHolder bidHolder;

    //类似于适配器
    private GromoreFullScreenVideoLoader interstitialLoader;

    /**
     * Relies on init having set adapterParams; without it posId is null and requestAd returns
     * without loading. The holder must exist before requestAd runs so that the new loader is built
     * with it.
     */
    @Override
    public void bid(BidAdapterCallback callback) {
        AdPlatformPosId posId = null;
        if (adapterParams != null) {
            posId = adapterParams.getPlatformPosId();
        }
        //构建竞价控制器
        bidHolder = new GromoreBidCallback(callback, posId);
        //正式发起
        requestAd();
    }

    /**
     * The ad and listener are kept only when they match the interstitial types; other values are
     * ignored. parentPosId and securityCode are unused.
     */
    @Override
    public void init(AdPlatformPosId parentPosId, String securityCode, BidParams params) {
        if (params != null) {
            if (params.getAd() instanceof RFInterstitialAd) {
                interstitialAd = (RFInterstitialAd) params.getAd();
            }
            adapterParams = params.getAdapterParams();
            if (params.getListener() instanceof RFInterstitialAdListener) {
                listener = (RFInterstitialAdListener) params.getListener();
            }
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    /**
     * The loader is released before the references are dropped; the bid holder is released last
     * and nulled so that the next bid creates a fresh one.
     */
    @Override
    public void release() {
        if (interstitialLoader != null) {
            interstitialLoader.release();
            interstitialLoader = null;
        }
        interstitialAd = null;
        adapterParams = null;
        listener = null;
        if (bidHolder != null) {
            bidHolder.release();
            bidHolder = null;
        }
    }

    /**
     * After a bid on this instance, this call reaches the reuse branch and displays the ad loaded
     * during the bid instead of requesting a new one.
     */
    @Override
    public void loadAd(RFInterstitialAd interstitialAd, AdapterParams adapterParams, RFInterstitialAdListener listener) {
        this.interstitialAd = interstitialAd;
        this.adapterParams = adapterParams;
        this.listener = listener;
        requestAd();
    }


    /**
     * Returns silently, with no listener callback, when the ad is released or the params, position
     * id or listener are missing; unlike the banner and splash loaders, no container is required.
     */
    private void requestAd() {
        if (RFAdUtil.isReleased(interstitialAd)) {
            return;
        }
        if (adapterParams == null || adapterParams.getPlatformPosId() == null || listener == null) {
            return;
        }
        loadFullScreenVideo();
    }

    private void loadFullScreenVideo() {
        //竞价场景下已经加载过，复用已有的加载器
        if (bidHolder != null && interstitialLoader != null) {
            // Reached only when both a bid holder and a loader exist; the cached ad is prepared
            // before show is called on it.
            interstitialLoader.prepare();
            interstitialLoader.show();
            return;
        }
        //正式加载广告
        AdPlatformPosId posId = adapterParams.getPlatformPosId();
        // Mute defaults to false when there are no local extra params, which gives volume 0.7
        // below; a muted request gets volume 0. Orientation is fixed at 1, whatever the position's
        // setting.
        boolean isAdPlayWithMute = false;
        if (interstitialAd.getLocalExtraParams() != null) {
            isAdPlayWithMute = interstitialAd.getLocalExtraParams().isAdPlayWithMute();
        }
        //穿山甲初始化
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(interstitialAd.getActivity());
        //创建全屏视频广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId.getPlatformPosId())
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(isAdPlayWithMute ? 0 : 0.7f)
                        .setBidNotify(true)
                        .build())
                .build();
        //请求广告
        //正式开始
        interstitialLoader = new GromoreFullScreenVideoLoader(posId.getPlatformPosId(), listener, bidHolder);
        // The loader is stored before the request so that a later call after a bid finds it; it
        // also serves as the SDK's callback for the result.
        ttAdNative.loadFullScreenVideoAd(adSlot, interstitialLoader);
    }
}
