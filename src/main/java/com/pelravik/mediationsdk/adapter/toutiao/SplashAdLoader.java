/*
 * Loads and shows a splash ad from the ad network SDK, either as a regular CSJSplashAd or, when
 * extraData's ad type is "flow", as a template ad loaded through loadNativeExpressAd.
 * adapterLoadAd stores its arguments and waits for SDK init. success() then records adType and
 * picks the loader, whose listener receives this loader. adType later steers adapterShow and
 * hasExpired to the matching ad field, while bidding reports and release act only on splashAd.
 */
package com.pelravik.mediationsdk.adapter.toutiao;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.pelravik.mediationsdk.ADRFMediationSDK;
import com.pelravik.mediationsdk.ad.adapter.bean.ADExtraData;
import com.pelravik.mediationsdk.ad.adapter.loader.ADSplashLoader;
import com.pelravik.mediationsdk.adapter.toutiao.ad.FlowSplashAd;
import com.pelravik.mediationsdk.adapter.toutiao.callback.LoadCallback;
import com.pelravik.mediationsdk.adapter.toutiao.manager.SdkManager;
import com.pelravik.mediationsdk.adapter.toutiao.util.BiddingUtil;
import com.pelravik.mediationsdk.adapter.toutiao.util.ScreenUtil;

import java.util.ArrayList;

/**
 * splash开屏广告
 **/
public class SplashAdLoader extends ADSplashLoader implements LoadCallback {

    /**
     * The floor sent with competing prices when the bidding result is 99; nothing in this class
     * changes it from 0.
     */
    int bidFloor = 0;
    //CSJSplashAd
    CSJSplashAd splashAd;
    //信息流模板开屏广告
    FlowSplashAd flowSplashAd;
    private Context context;
    private String codeId;
    private ADExtraData extraData;

    //广告类型，"flow"时按信息流模板加载开屏
    private String adType;

    private void loadExpressSplash(Context context, String codeId, ADExtraData extraData) {
        TTAdNative mTTAdNative = SdkManager.getInstance().getAdNative(context);
        if (mTTAdNative == null) {
            callFailed(-1, "头条SDK createNative失败，可能初始化失败或初始化数据有误");
            return;
        }
        //创建开屏广告请求参数AdSlot
        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);
        MediationAdSlot.Builder mediationAdSlot = new MediationAdSlot.Builder();
        // Sizes default to the screen in pixels, and a positive ad width or height from extraData
        // replaces the matching value. The shake button is turned off only when extraData asks for
        // it.
        if (extraData != null) {
            if (extraData.getAdWidth() > 0) {
                width = extraData.getAdWidth();
            }
            if (extraData.getAdHeight() > 0) {
                height = extraData.getAdHeight();
            }
            if (extraData.isAdShakeDisable()) {
                mediationAdSlot.setSplashShakeButton(false);
            }
        }

        // Pixel sizes are divided by the startup density for the dp express size, so 1080x1920 at
        // density 3 gives 360x640, while the image size keeps the pixel values.
        float density = ADRFMediationSDK.getInstance().getInitiallyDensity();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width / density, height / density)
                .setImageAcceptedSize(width, height)//图片尺寸，单位像素
                .setMediationAdSlot(mediationAdSlot.build())
                .build();

        //按模板广告方式请求
        mTTAdNative.loadNativeExpressAd(adSlot, new ExpressSplashLoadListener(this));
    }

    private void loadSplash(Context context, String codeId, ADExtraData extraData) {
        TTAdNative mTTAdNative = SdkManager.getInstance().getAdNative(context);
        if (mTTAdNative == null) {
            callFailed(-1, "头条SDK createNative失败，可能初始化失败或初始化数据有误");
            return;
        }

        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);
        // Immersive mode adds the status bar height, so a 2340 px screen with an 80 px status bar
        // requests 2420 px.
        if (extraData.isImmersive()) {
            //沉浸状态下加上状态栏高度
            height += ScreenUtil.getStatusBarHeight(context);
        }

        float dpWidth = ScreenUtil.getScreenWidthDp(context);
        float dpHeight = ScreenUtil.pxToDp(context, height);
        // The dp sizes start from the screen and are recomputed only when extraData overrides the
        // pixel size, which keeps the pixel and dp values of each axis in step.
        if (extraData.getAdWidth() > 0) {
            width = extraData.getAdWidth();
            dpWidth = ScreenUtil.pxToDp(context, width);
        }
        // A positive ad height replaces any immersive adjustment, and the status bar height is
        // added to it, so 1800 with an 80 px bar becomes 1880.
        if (extraData.getAdHeight() > 0) {
            //加上状态栏高度
            height = (int) (extraData.getAdHeight() + ScreenUtil.getStatusBarHeight(context));
            dpHeight = ScreenUtil.pxToDp(context, height);
        }

        // Unlike the flow path, this slot sets no ad count, deep link flag or mediation options,
        // and the load call is given a 5000 ms timeout.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(dpWidth, dpHeight)
                //图片尺寸，单位像素
                .setImageAcceptedSize(width, height)
                .build();

        //超时时间5000毫秒
        mTTAdNative.loadSplashAd(adSlot, new SplashLoadListener(this), 5000);
    }

    @Override
    public void adapterBiddingResult(int result, ArrayList<Double> losePrice) {
        // Only splashAd is reported to. A result of 99 sends the competing prices with bidFloor,
        // and any other result goes to sendBiddingResult.
        if (splashAd != null) {
            if (result == 99) {
                BiddingUtil.sendBiddingPrices(splashAd, losePrice, bidFloor);
            } else {
                BiddingUtil.sendBiddingResult(splashAd, result, losePrice);
            }
        }
    }

    @Override
    public void adapterLoadAd(Context context, String codeId, ADExtraData extraData) {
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
        SdkManager.getInstance().removeInitCallback(this);
        if (splashAd != null && splashAd.getMediationManager() != null) {
            splashAd.getMediationManager().destroy();
        }
    }

    /**
     * 展示广告
     */
    @Override
    public void adapterShow(ViewGroup rootView) {
        if ("flow".equals(adType)) {
            if (flowSplashAd != null) {
                flowSplashAd.setInteractionListener(new FlowSplashInteractionListener(this));
                flowSplashAd.show(rootView);
            }
        } else {
            if (splashAd != null) {
                // If isSetSkipView() reports true, the SDK's own skip button is hidden before the
                // splash view is added to rootView.
                if (isSetSkipView()) {
                    splashAd.hideSkipButton();
                }
                splashAd.setSplashAdListener(new SplashInteractionListener(this));
                splashAd.showSplashView(rootView);
            }
        }
    }

    @Override
    public boolean isShowCustomSkip() {
        return true;
    }

    @Override
    public boolean hasExpired() {
        // Expiry follows adType: a missing ad, or a missing mediation manager on the regular path,
        // counts as expired; otherwise the result is the negation of the ad's readiness.
        if ("flow".equals(adType)) {
            if (flowSplashAd != null) {
                return !flowSplashAd.isReady();
            }
            return true;
        }
        if (splashAd != null && splashAd.getMediationManager() != null) {
            return !splashAd.getMediationManager().isReady();
        }
        return true;
    }

    /**
     * ADN初始化成功了
     */
    @Override
    public void success() {
        if (context != null && extraData != null) {
            // adType is recorded here rather than at load time, so adapterShow and hasExpired see
            // it only after init has succeeded with valid config.
            adType = extraData.getAdType();
            if ("flow".equals(adType)) {
                loadExpressSplash(context, codeId, extraData);
            } else {
                loadSplash(context, codeId, extraData);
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
