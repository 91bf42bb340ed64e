/*
 * Loads a splash ad, attaches its view to a caller-supplied container on show, and reports bidding
 * results for it. The SplashAd starts the load with a listener bound to this loader. Show,
 * bidding, expiry and release all key off the SplashAdInfo field.
 */
package com.pelravik.mediationsdk.adapter.pelravik;

import android.content.Context;
import android.view.ViewGroup;

import com.pelravik.adranfengsdk.ad.SplashAd;
import com.pelravik.adranfengsdk.ad.bean.SplashAdInfo;
import com.pelravik.mediationsdk.ad.adapter.bean.ADExtraData;
import com.pelravik.mediationsdk.ad.adapter.loader.ADSplashLoader;
import com.pelravik.mediationsdk.adapter.pelravik.util.BiddingReporter;

import java.util.ArrayList;

public class SplashAdLoader extends ADSplashLoader {

    private SplashAd splashAd;
    /**
     * Never assigned in this class; every method here treats null as no ad loaded.
     */
    SplashAdInfo splashAdInfo;

    /**
     * Extras are optional; when present, only the shake-sensor and immersive flags are copied
     * before loading.
     */
    @Override
    public void adapterLoadAd(Context context, String adId, ADExtraData adExtraData) {

        splashAd = new SplashAd(context);

        if (adExtraData != null) {
            splashAd.setSensorDisable(adExtraData.isAdShakeDisable());
            splashAd.setImmersive(adExtraData.isImmersive());
        }

        // Attached before loadAd so load callbacks can reach this loader.
        splashAd.setListener(new SplashListener(this));
        splashAd.loadAd(adId);
    }

    /**
     * Adds the SDK view to the container and only then renders it; viewGroup is used without a
     * null check, so a loaded ad needs a non-null container.
     */
    @Override
    public void adapterShow(ViewGroup viewGroup) {

        if (splashAdInfo != null) {
            viewGroup.addView(splashAdInfo.getSplashAdView());
            splashAdInfo.render();
        }
    }

    /**
     * Skipped entirely without a loaded info; code 99 sends the info alone, and every other code
     * also sends the loss prices.
     */
    @Override
    public void adapterBiddingResult(int code, ArrayList<Double> lossPrices) {

        if (splashAdInfo == null) {
            return;
        }

        //上报竞价结果
        if (code == 99) {
            BiddingReporter.reportBidding(splashAdInfo);
            return;
        }

        BiddingReporter.reportBidding(splashAdInfo, code, lossPrices);
    }

    @Override
    public void adapterRelease() {

        if (splashAd != null) {
            splashAd.release();
        }

        if (splashAdInfo != null) {
            splashAdInfo.release();
        }
    }

    /**
     * True when the info is null or isAvailable reports false; false only for a present, available
     * ad.
     */
    @Override
    public boolean hasExpired() {
        return !(splashAdInfo != null && splashAdInfo.isAvailable());
    }
}
