/*
 * Loads splash ads for the mediation layer through the TTAdSdk splash API. init plus bid, or
 * loadAd, store the ad, params and listener. requestSplashAd checks them, works out the accepted
 * image size from the screen or a custom size, and passes a GromoreSplashLoader to the SDK
 * together with the ad's timeout. When a bid holder is present, a repeat call on the same instance
 * reloads the existing loader. release frees the loader and the holder and clears the stored
 * state.
 */
package com.pelravik.mediationsdk.adapter.gromore.loader;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pelravik.mediationsdk.ad.RFSplashAd;
import com.pelravik.mediationsdk.ad.adapter.AdapterLoader;
import com.pelravik.mediationsdk.ad.adapter.AdapterParams;
import com.pelravik.mediationsdk.ad.data.AdPlatformPosId;
import com.pelravik.mediationsdk.ad.entity.AdSize;
import com.pelravik.mediationsdk.ad.entity.ExtraParams;
import com.pelravik.mediationsdk.ad.listener.RFSplashAdListener;
import com.pelravik.mediationsdk.adapter.gromore.listener.GromoreSplashLoader;
import com.pelravik.mediationsdk.adapter.gromore.bid.GromoreBidCallback;
import com.pelravik.mediationsdk.adapter.gromore.bid.GromoreBidHolder;
import com.pelravik.mediationsdk.adapter.gromore.util.DisplayUtil;
import com.pelravik.mediationsdk.bid.BidAdapterCallback;
import com.pelravik.mediationsdk.bid.BidParams;
import com.pelravik.mediationsdk.bid.manager.BidManager;
import com.pelravik.mediationsdk.util.RFAdUtil;

/**
 * Gromore开屏广告加载器
 */
public class SplashAdLoader implements AdapterLoader<RFSplashAd, RFSplashAdListener>, BidManager {

    //广告
    private RFSplashAd splashAd;

    //广告参数
    private AdapterParams adapterParams;

    //监听器
    private RFSplashAdListener listener;

    //竞价控制器、类似于装饰器
    private GromoreBidHolder bidHolder;

    //类似于适配器
    private GromoreSplashLoader splashLoader;

    /**
     * init must have set adapterParams first or posId is null and requestSplashAd returns early;
     * the holder is created before the request so that the new loader receives it.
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
        requestSplashAd();
    }

    /**
     * The ad and listener are kept only when they have the splash types; parentPosId and
     * securityCode are unused.
     */
    @Override
    public void init(AdPlatformPosId parentPosId, String securityCode, BidParams params) {
        if (params != null) {
            if (params.getAd() instanceof RFSplashAd) {
                splashAd = (RFSplashAd) params.getAd();
            }
            adapterParams = params.getAdapterParams();
            if (params.getListener() instanceof RFSplashAdListener) {
                listener = (RFSplashAdListener) params.getListener();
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
     * The loader is released before the references are cleared; the bid holder is released and
     * nulled last so that a later bid builds a new one.
     */
    @Override
    public void release() {
        if (splashLoader != null) {
            splashLoader.release();
            splashLoader = null;
        }
        splashAd = null;
        adapterParams = null;
        listener = null;
        if (bidHolder != null) {
            bidHolder.release();
            bidHolder = null;
        }
    }

    /**
     * After a bid on this instance, this call reloads the existing loader instead of creating a
     * new request.
     */
    @Override
    public void loadAd(RFSplashAd splashAd, AdapterParams adapterParams, RFSplashAdListener listener) {
        this.splashAd = splashAd;
        this.adapterParams = adapterParams;
        this.listener = listener;
        requestSplashAd();
    }


    private void requestSplashAd() {
        // Requires a container as well as params, position id and listener; any gap returns
        // without a listener callback.
        if (RFAdUtil.isReleased(splashAd) || splashAd.getContainer() == null) {
            return;
        }
        if (adapterParams == null || adapterParams.getPlatformPosId() == null || listener == null) {
            return;
        }
        //竞价场景下已经加载过，复用已有的加载器
        if (bidHolder != null && splashLoader != null) {
            splashLoader.reload();
            return;
        }
        //正式加载广告
        AdPlatformPosId posId = adapterParams.getPlatformPosId();

        //穿山甲初始化
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(splashAd.getActivity());

        //正式开始
        splashLoader = new GromoreSplashLoader(posId.getPlatformPosId(), listener, bidHolder);

        ExtraParams extraParams = splashAd.getLocalExtraParams();
        // The default size is the full screen; an immersive ad also gets the status bar height
        // added to its height.
        int width = DisplayUtil.getScreenWidth(splashAd.getActivity());
        int height = DisplayUtil.getScreenHeight(splashAd.getActivity());
        if (splashAd.isImmersive()) {
            height += DisplayUtil.getStatusBarHeight(splashAd.getActivity());
        }
        // A positive custom height replaces the screen height, dropping any immersive addition,
        // and always has the status bar height added. For example, a height of 1600 with a 60 px
        // status bar gives 1660, immersive or not. A custom width replaces the screen width only
        // when it is positive.
        if (extraParams != null && extraParams.getAdSize() != null) {
            AdSize size = extraParams.getAdSize();
            if (size.getWidth() > 0) {
                width = size.getWidth();
            }
            if (size.getHeight() > 0) {
                height = size.getHeight();
                height += DisplayUtil.getStatusBarHeight(splashAd.getActivity());
            }
        }

        // The loader is created and stored before the size is worked out, so the reload branch can
        // find it later; the timeout is cast to int for the SDK call.
        ttAdNative.loadSplashAd(new AdSlot.Builder()
                .setCodeId(posId.getPlatformPosId())
                .setImageAcceptedSize(width, height)
                .build(), splashLoader, (int) splashAd.getTimeout());
    }
}
