/*
 * Loads feed ads from the ad network SDK in one of two modes, template (express) ads or
 * self-rendered feed ads. A load call only records its context, code id and extra data, then
 * registers this loader for SDK init. When init succeeds, success() uses expressMode to pick the
 * mode and builds the matching AdSlot. Init failure or missing config is reported through
 * callFailed. The listeners receive this loader and handle the results, and the two lists hold
 * loaded wrappers so adapterRelease can release them together.
 */
package com.pelravik.mediationsdk.adapter.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.pelravik.mediationsdk.ADRFMediationSDK;
import com.pelravik.mediationsdk.ad.adapter.bean.ADExtraData;
import com.pelravik.mediationsdk.ad.adapter.loader.ADNativeLoader;
import com.pelravik.mediationsdk.adapter.toutiao.ad.FeedAdWrapper;
import com.pelravik.mediationsdk.adapter.toutiao.ad.NativeExpressAdWrapper;
import com.pelravik.mediationsdk.adapter.toutiao.callback.LoadCallback;
import com.pelravik.mediationsdk.adapter.toutiao.manager.SdkManager;
import com.pelravik.mediationsdk.util.RFAdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * FEED广告信息流
 **/
public class NativeAdLoader extends ADNativeLoader implements LoadCallback {

    private String codeId;
    private Context context;
    private ADExtraData extraData;
    /**
     * Set by the two load entry points and read in success() to choose which request to send; the
     * last entry point called wins.
     */
    private boolean expressMode;

    //已加载的广告，释放时统一回收
    List<NativeExpressAdWrapper> loadedExpressAds = new ArrayList<>();
    List<FeedAdWrapper> loadedFeedAds = new ArrayList<>();

    private void loadExpressAd(Context context, String codeId, ADExtraData extraData) {
        TTAdNative mTTAdNative = SdkManager.getInstance().getAdNative(context);
        if (mTTAdNative == null) {
            callFailed(-1, "头条SDK createNative失败，可能初始化失败或初始化数据有误");
            return;
        }

        //创建广告请求参数AdSlot，宽高由像素换算为dp
        float density = ADRFMediationSDK.getInstance().getInitiallyDensity();
        // Width and height arrive in pixels and are divided by the startup density for the dp
        // express size, so with density 3 a width of 1080 becomes 360. A height of zero or less is
        // sent as 0 instead of being divided.
        int adWidth = extraData.getAdWidth();
        int adHeight = extraData.getAdHeight();
        // The listener also gets the raw pixel width and height, so it has the requested size
        // alongside the loaded ads.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(extraData.getAdCount())
                .setExpressViewAcceptedSize(adWidth / density, adHeight <= 0 ? 0 : adHeight / density)
                .setImageAcceptedSize(640, 320)
                .build();
        //请求模板广告
        mTTAdNative.loadNativeExpressAd(adSlot, new ExpressAdLoadListener(this, context, adWidth, adHeight));
    }

    private void loadFeedAd(Context context, String codeId, ADExtraData extraData) {
        TTAdNative mTTAdNative = SdkManager.getInstance().getAdNative(context);
        if (mTTAdNative == null) {
            callFailed(-1, "头条SDK createNative失败，可能初始化失败或初始化数据有误");
            return;
        }
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(extraData.getAdCount())
                .setImageAcceptedSize(640, 320)
                .build();
        //请求自渲染feed广告
        mTTAdNative.loadFeedAd(adSlot, new FeedAdLoadListener(this));
    }

    @Override
    public void adapterLoadExpressAd(Context context, String codeId, ADExtraData extraData) {
        expressMode = true;
        this.context = context;
        this.codeId = codeId;
        this.extraData = extraData;
        //等待ADN初始化完成后回调success或fail
        SdkManager.getInstance().addInitCallback(this);
    }

    @Override
    public void adapterLoadNativeAd(Context context, String codeId, ADExtraData extraData) {
        expressMode = false;
        this.context = context;
        this.codeId = codeId;
        this.extraData = extraData;
        //等待ADN初始化完成后回调success或fail
        SdkManager.getInstance().addInitCallback(this);
    }

    /**
     * 资源释放
     */
    @Override
    public void adapterRelease() {
        // Drops the pending init registration made by the load entry points, then releases every
        // wrapper collected in both lists.
        SdkManager.getInstance().removeInitCallback(this);
        RFAdUtil.releaseList(loadedExpressAds);
        RFAdUtil.releaseList(loadedFeedAds);
    }

    /**
     * ADN初始化成功了
     */
    @Override
    public void success() {
        // Both context and extraData come only from a prior adapterLoad call; if either is null,
        // the request config is treated as broken and reported with code -1.
        if (context != null && extraData != null) {
            if (expressMode) {
                loadExpressAd(context, codeId, extraData);
            } else {
                loadFeedAd(context, codeId, extraData);
            }
        } else {
            callFailed(-1, "广告请求配置异常");
        }
    }

    /**
     * ADN初始化失败了
     */
    @Override
    public void fail(int code, String msg) {
        callFailed(code, msg);
    }

}
