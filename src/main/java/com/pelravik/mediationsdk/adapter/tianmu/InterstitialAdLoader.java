/*
 * Loads and shows an interstitial ad and can close it automatically. Two extras read at load
 * decide whether auto-close is enabled and how long it waits. When enabled, show registers a
 * lifecycle listener for the SDK's interstitial activity before showing. releaseAutoClose and
 * startAutoClose share the activity field with the release path.
 */
package com.pelravik.mediationsdk.adapter.tianmu;

import android.app.Activity;
import android.content.Context;

import com.pelravik.mediationsdk.ad.adapter.bean.ADExtraData;
import com.pelravik.mediationsdk.ad.adapter.loader.ADInterstitialLoader;
import com.pelravik.mediationsdk.ad.manager.LifecycleManager;
import com.pelravik.mediationsdk.adapter.tianmu.util.AutoCloseHelper;
import com.pelravik.mediationsdk.adapter.tianmu.util.BiddingReporter;
import com.pelravik.mediationsdk.util.ADSSPExtraUtil;
import com.tianmu.ad.InterstitialAd;
import com.tianmu.ad.bean.InterstitialAdInfo;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdLoader extends ADInterstitialLoader {

    private InterstitialAd interstitialAd;
    /**
     * Never assigned in this class; null skips show and bidding and makes hasExpired return true.
     */
    InterstitialAdInfo interstitialAdInfo;

    /**
     * Package-private and never assigned in this class; releaseAutoClose finishes it and then
     * clears it, and startAutoClose hands it to AutoCloseHelper.
     */
    Activity activity;
    /**
     * Stays false unless the extras supply "showCloseView"; it gates the lifecycle registration in
     * adapterShow.
     */
    boolean showCloseView;
    /**
     * Wait passed to AutoCloseHelper; 0 unless the extras supply "closeTime".
     */
    private int closeTime;

    /**
     * Code 99 reports the info alone; other codes also send the loss prices. A null info reports
     * nothing.
     */
    @Override
    public void adapterBiddingResult(int code, ArrayList<Double> lossPrices) {

        if (interstitialAdInfo == null) {
            return;
        }

        //上报竞价结果
        if (code == 99) {
            BiddingReporter.reportBidding(interstitialAdInfo);
            return;
        }

        BiddingReporter.reportBidding(interstitialAdInfo, code, lossPrices);
    }

    @Override
    public void adapterLoadAd(Context context, String adId, ADExtraData adExtraData) {

        interstitialAd = new InterstitialAd(context);

        if (adExtraData != null) {
            interstitialAd.setMute(adExtraData.isMute()); //静音
            interstitialAd.setSensorDisable(adExtraData.isAdShakeDisable());
            // Both extras are read only when adExtraData is non-null, with false and 0 as the
            // fallbacks passed in, so a null adExtraData leaves them at false and 0.
            showCloseView = ADSSPExtraUtil.getExtraMapValue(adExtraData, "showCloseView", false);
            closeTime = ADSSPExtraUtil.getExtraMapValue(adExtraData, "closeTime", 0);
        }

        interstitialAd.setListener(new InterstitialListener(this));
        interstitialAd.loadAd(adId);
    }

    /**
     * Registration happens before showInterstitial, so the listener is in place when the named
     * activity starts; with showCloseView false nothing is registered.
     */
    @Override
    public void adapterShow(Context context) {

        //开启 showCloseView 时, 监听插屏页面以自动关闭
        if (showCloseView) {
            List<String> activities = new ArrayList<>();
            activities.add("com.tianmu.biz.activity.InterstitialActivity");
            LifecycleManager.getInstance().register(activities,
                    new ActivityCloseListener(this));
        }

        if (interstitialAdInfo != null) {
            interstitialAdInfo.showInterstitial(context);
        }
    }

    /**
     * Auto-close cleanup runs first, so any tracked activity is finished and the lifecycle
     * registration dropped before the SDK objects are released.
     */
    @Override
    public void adapterRelease() {

        //释放自动关闭
        releaseAutoClose();

        if (interstitialAd != null) {
            interstitialAd.release();
        }

        if (interstitialAdInfo != null) {
            interstitialAdInfo.release();
        }
    }

    @Override
    public boolean hasExpired() {
        return !(interstitialAdInfo != null && interstitialAdInfo.isAvailable());
    }

    /**
     * 释放自动关闭相关
     */
    public void releaseAutoClose() {
        // unRegister takes no arguments and runs even when nothing was registered; the activity is
        // finished once and then nulled, so a repeat call leaves it alone.
        LifecycleManager.getInstance().unRegister();
        if (activity != null) {
            activity.finish();
            activity = null;
        }
    }

    /**
     * 开始自动关闭
     */
    final void startAutoClose() {
        // activity is passed as it stands, which may be null, and closeTime is 0 unless the extras
        // supplied one.
        AutoCloseHelper.start(activity, closeTime, new AutoCloseListener(this));
    }

}
