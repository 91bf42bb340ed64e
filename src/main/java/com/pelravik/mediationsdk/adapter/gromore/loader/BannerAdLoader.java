/*
 * Adapts a banner request from the mediation layer to the TTAdSdk banner express API. Either init
 * followed by bid, or loadAd, fills in the ad, params and listener. Both routes then go through
 * loadBannerAd, which checks them, sizes the slot and passes a GromoreBannerExpressLoader to the
 * SDK as its result callback. In the bidding route that loader is built with a GromoreBidHolder,
 * and a later loadAd on the same instance reloads it instead of making a second request. release
 * frees the loader and the holder and clears the stored state.
 */
package com.pelravik.mediationsdk.adapter.gromore.loader;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pelravik.mediationsdk.ad.RFBannerAd;
import com.pelravik.mediationsdk.ad.adapter.AdapterLoader;
import com.pelravik.mediationsdk.ad.adapter.AdapterParams;
import com.pelravik.mediationsdk.ad.data.AdPlatformPosId;
import com.pelravik.mediationsdk.ad.entity.AdSize;
import com.pelravik.mediationsdk.ad.entity.ExtraParams;
import com.pelravik.mediationsdk.ad.listener.RFBannerAdListener;
import com.pelravik.mediationsdk.adapter.gromore.listener.GromoreBannerExpressLoader;
import com.pelravik.mediationsdk.adapter.gromore.bid.GromoreBidCallback;
import com.pelravik.mediationsdk.adapter.gromore.bid.GromoreBidHolder;
import com.pelravik.mediationsdk.adapter.gromore.util.DisplayUtil;
import com.pelravik.mediationsdk.bid.BidAdapterCallback;
import com.pelravik.mediationsdk.bid.BidParams;
import com.pelravik.mediationsdk.bid.manager.BidManager;
import com.pelravik.mediationsdk.util.RFAdUtil;

/**
 * Gromore横幅广告加载器
 */
public class BannerAdLoader implements AdapterLoader<RFBannerAd, RFBannerAdListener>, BidManager {

    //广告
    private RFBannerAd bannerAd;

    //广告参数
    private AdapterParams adapterParams;

    //监听器
    private RFBannerAdListener listener;

    //竞价控制器、类似于装饰器
    private GromoreBidHolder bidHolder;

    //类似于适配器
    private GromoreBannerExpressLoader bannerAdapter;

    /**
     * Expects init to have run first; otherwise posId is null here and loadBannerAd returns
     * without requesting. The holder is created before the load so that the loader built inside
     * loadBannerAd receives it.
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
        loadBannerAd();
    }

    /**
     * The ad and listener are taken only when they have the banner types, so a mismatched value
     * leaves the field as it was. parentPosId and securityCode are not used.
     */
    @Override
    public void init(AdPlatformPosId parentPosId, String securityCode, BidParams params) {
        if (params != null) {
            if (params.getAd() instanceof RFBannerAd) {
                bannerAd = (RFBannerAd) params.getAd();
            }
            adapterParams = params.getAdapterParams();
            if (params.getListener() instanceof RFBannerAdListener) {
                listener = (RFBannerAdListener) params.getListener();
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
     * Releases the SDK-side loader before dropping the references, then releases and nulls the bid
     * holder so that the next bid builds a new one.
     */
    @Override
    public void release() {
        if (bannerAdapter != null) {
            bannerAdapter.release();
            bannerAdapter = null;
        }
        bannerAd = null;
        adapterParams = null;
        listener = null;
        if (bidHolder != null) {
            bidHolder.release();
            bidHolder = null;
        }
    }

    /**
     * This is the plain load entry, and also the display step after a bid: when bid has already
     * built a holder and a loader, loadBannerAd reloads that loader instead of requesting again.
     */
    @Override
    public void loadAd(RFBannerAd bannerAd, AdapterParams adapterParams, RFBannerAdListener listener) {
        this.bannerAd = bannerAd;
        this.adapterParams = adapterParams;
        this.listener = listener;
        loadBannerAd();
    }


    private void loadBannerAd() {
        // Every failed precondition here and below returns without notifying the listener.
        if (RFAdUtil.isReleased(bannerAd) || bannerAd.getContainer() == null) {
            return;
        }
        if (adapterParams == null || adapterParams.getPlatformPosId() == null || listener == null) {
            return;
        }
        //竞价场景下已经加载过，复用已有的加载器
        if (bidHolder != null && bannerAdapter != null) {
            bannerAdapter.reload();
            return;
        }
        AdPlatformPosId posId = adapterParams.getPlatformPosId();
        ExtraParams extraParams = bannerAd.getLocalExtraParams();
        // Width defaults to the screen width and is replaced only by a positive custom width; a
        // zero or negative custom width is ignored.
        int width = DisplayUtil.getScreenWidth(bannerAd.getActivity());
        if (extraParams != null && extraParams.getAdSize() != null) {
            AdSize size = extraParams.getAdSize();
            if (size.getWidth() > 0) {
                width = size.getWidth();
            }
        }
        //穿山甲初始化
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(bannerAd.getActivity());
        //正式开始
        bannerAdapter = new GromoreBannerExpressLoader(bannerAd, posId.getPlatformPosId(), listener, bidHolder);
        // Integer division truncates the height: a 1080 px width gives 1080*100/640 = 168, not
        // 168.75. The loader is stored in a field for the reload branch and is also passed as the
        // SDK's result listener.
        ttAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(posId.getPlatformPosId())
                //期望的模板广告尺寸，高度按640:100的比例计算
                .setImageAcceptedSize(width, width * 100 / 640)
                .build(), bannerAdapter);
    }
}
