/*
 * Loads feed ads for the mediation layer through the TTAdSdk feed API. init plus bid, or loadAd,
 * store the ad, params and listener. requestAd checks them and reports render type 2 as a failure
 * through the listener. Every other render type goes to loadFeedAd, which sizes the slot and
 * passes a GromoreFeedAdLoader to the SDK as its callback. When a bid holder is present, a second
 * load on the same instance reloads the existing feed loader instead of requesting again.
 */
package com.pelravik.mediationsdk.adapter.gromore.loader;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pelravik.mediationsdk.ad.RFNativeAd;
import com.pelravik.mediationsdk.ad.adapter.AdapterLoader;
import com.pelravik.mediationsdk.ad.adapter.AdapterParams;
import com.pelravik.mediationsdk.ad.data.AdPlatformPosId;
import com.pelravik.mediationsdk.ad.entity.AdSize;
import com.pelravik.mediationsdk.ad.entity.ExtraParams;
import com.pelravik.mediationsdk.ad.error.RFError;
import com.pelravik.mediationsdk.ad.listener.RFNativeAdListener;
import com.pelravik.mediationsdk.adapter.gromore.listener.GromoreNativeExpressLoader;
import com.pelravik.mediationsdk.adapter.gromore.listener.GromoreFeedAdLoader;
import com.pelravik.mediationsdk.adapter.gromore.bid.GromoreBidCallback;
import com.pelravik.mediationsdk.adapter.gromore.bid.GromoreBidHolder;
import com.pelravik.mediationsdk.bid.BidAdapterCallback;
import com.pelravik.mediationsdk.bid.BidParams;
import com.pelravik.mediationsdk.bid.manager.BidManager;
import com.pelravik.mediationsdk.util.RFAdUtil;

/**
 * Gromore信息流广告加载器，暂不支持自渲染类型
 */
public class NativeAdLoader implements AdapterLoader<RFNativeAd, RFNativeAdListener>, BidManager {

    //广告
    private RFNativeAd nativeAd;

    //广告参数
    private AdapterParams adapterParams;

    //监听器
    private RFNativeAdListener listener;

    //类似于适配器
    private GromoreFeedAdLoader feedLoader;

    //模板渲染加载器
    private GromoreNativeExpressLoader nativeExpressLoader;

    //竞价控制器、类似于装饰器
    private GromoreBidHolder bidHolder;

    /**
     * Same ordering rule as the other loaders: init must have run, or posId is null and requestAd
     * returns early. The holder is created first so that the feed loader built in loadFeedAd
     * receives it.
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
     * The ad and listener are kept only when they have the native types; parentPosId and
     * securityCode are ignored.
     */
    @Override
    public void init(AdPlatformPosId parentPosId, String securityCode, BidParams params) {
        if (params != null) {
            if (params.getAd() instanceof RFNativeAd) {
                nativeAd = (RFNativeAd) params.getAd();
            }
            adapterParams = params.getAdapterParams();
            if (params.getListener() instanceof RFNativeAdListener) {
                listener = (RFNativeAdListener) params.getListener();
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
     * The feed loader is released and nulled before the ad, params and listener references are
     * dropped.
     */
    @Override
    public void release() {
        if (feedLoader != null) {
            feedLoader.release();
            feedLoader = null;
        }
        if (nativeExpressLoader != null) {
            nativeExpressLoader.release();
            throw null;
        }
        nativeAd = null;
        adapterParams = null;
        listener = null;
        if (bidHolder != null) {
            bidHolder.release();
            bidHolder = null;
        }
    }

    /**
     * Stores the arguments and runs requestAd; after a bid on this instance, the request becomes a
     * reload of the existing feed loader.
     */
    @Override
    public void loadAd(RFNativeAd nativeAd, AdapterParams adapterParams, RFNativeAdListener listener) {
        this.nativeAd = nativeAd;
        this.adapterParams = adapterParams;
        this.listener = listener;
        requestAd();
    }


    private void requestAd() {
        if (RFAdUtil.isReleased(nativeAd)) {
            return;
        }
        // Unlike the other loaders, this one also requires a platform. Any failed check returns
        // without a listener callback.
        if (adapterParams == null || adapterParams.getPlatform() == null || adapterParams.getPlatformPosId() == null || listener == null) {
            return;
        }
        AdPlatformPosId posId = adapterParams.getPlatformPosId();
        //自渲染类型暂不支持，直接报错
        if (2 == posId.getRenderType()) {
            listener.onAdFailed(RFError.createErrorDesc("gromore", posId.getPlatformPosId(), -2,
                    "Gromore\u4fe1\u606f\u6d41\u5e7f\u544a\u6682\u4e0d\u652f\u6301\u81ea\u6e32\u67d3\u7c7b\u578b"));
        } else {
            loadFeedAd(nativeAd, adapterParams, listener);
        }
    }

    /**
     * Takes the same values as the fields, but the bid holder is read from the field.
     */
    private void loadFeedAd(RFNativeAd nativeAd, AdapterParams adapterParams, RFNativeAdListener listener) {
        //竞价场景下已经加载过，复用已有的加载器
        if (bidHolder != null && feedLoader != null) {
            feedLoader.reload();
            return;
        }
        AdPlatformPosId posId = adapterParams.getPlatformPosId();
        ExtraParams extraParams = nativeAd.getLocalExtraParams();
        // There is no screen-width fallback. When extra params exist, a missing or non-positive
        // size is reported as failure code -1 and loading stops. When the extra params are null,
        // the request still goes out with width 0.
        int width = 0;
        if (extraParams != null) {
            AdSize size = extraParams.getAdSize();
            if (size != null && size.getWidth() > 0) {
                width = size.getWidth();
            } else {
                listener.onAdFailed(RFError.createErrorDesc("gromore", posId.getPlatformPosId(), -1,
                        "Gromore\u4fe1\u606f\u6d41\u5e7f\u544a\u9700\u8981\u8bbe\u7f6e\u9884\u671f\u7684size\uff0c\u8bf7\u901a\u8fc7ADSuyiNativeAd\u7684setLocalExtraParams()\u65b9\u6cd5\u8fdb\u884c\u76f8\u5173\u8bbe\u7f6e"));
                return;
            }
        }
        //穿山甲初始化
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(nativeAd.getActivity());
        //正式开始
        feedLoader = new GromoreFeedAdLoader(nativeAd, posId.getPlatformPosId(), listener, bidHolder);
        // The feed loader is stored before the request so that the reload branch can find it on a
        // later call; the ad count is passed through from adapterParams unchecked.
        ttAdNative.loadFeedAd(new AdSlot.Builder()
                .setCodeId(posId.getPlatformPosId())
                .supportRenderControl()
                //期望的宽度，高度自适应
                .setImageAcceptedSize(width, 0)
                //请求广告数量
                .setAdCount(adapterParams.getCount())
                .build(), feedLoader);
    }
}
