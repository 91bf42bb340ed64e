/*
 * Loads a banner ad, adds its view to a container on show, and reports bidding results. BannerAd
 * starts the load with a listener bound to this loader. The BannerAdInfo field drives show,
 * bidding, expiry and release.
 */
package com.pelravik.mediationsdk.adapter.tianmu;

import android.content.Context;
import android.view.ViewGroup;

import com.pelravik.mediationsdk.ad.adapter.bean.ADExtraData;
import com.pelravik.mediationsdk.ad.adapter.loader.ADBannerLoader;
import com.pelravik.mediationsdk.adapter.tianmu.util.BiddingReporter;
import com.tianmu.ad.BannerAd;
import com.tianmu.ad.bean.BannerAdInfo;

import java.util.ArrayList;

public class BannerAdLoader extends ADBannerLoader {

    private BannerAd bannerAd;
    /**
     * Never assigned in this class; null means nothing has loaded.
     */
    BannerAdInfo bannerAdInfo;


    /**
     * Nothing is reported without an info; code 99 sends the info alone, and any other code is
     * sent with the loss prices.
     */
    @Override
    public void adapterBiddingResult(int code, ArrayList<Double> lossPrices) {

        if (bannerAdInfo == null) {
            return;
        }

        //上报竞价结果
        if (code == 99) {
            BiddingReporter.reportBidding(bannerAdInfo);
            return;
        }

        BiddingReporter.reportBidding(bannerAdInfo, code, lossPrices);
    }

    /**
     * adExtraData is not read at all, so banner loads take no mute, sensor or size settings from
     * it.
     */
    @Override
    public void adapterLoadAd(Context context, String adId, ADExtraData adExtraData) {

        bannerAd = new BannerAd(context);
        bannerAd.setListener(new BannerListener(this));
        bannerAd.loadAd(adId);
    }

    /**
     * Adds the view first and then renders it; viewGroup is not null-checked.
     */
    @Override
    public void adapterShow(ViewGroup viewGroup) {

        if (bannerAdInfo != null) {
            viewGroup.addView(bannerAdInfo.getAdView());
            bannerAdInfo.render();
        }
    }

    @Override
    public void adapterRelease() {

        if (bannerAd != null) {
            bannerAd.release();
        }

        if (bannerAdInfo != null) {
            bannerAdInfo.release();
        }
    }

    @Override
    public boolean hasExpired() {
        // Returns true for a null info or an unavailable one.
        return !(bannerAdInfo != null && bannerAdInfo.isAvailable());
    }
}
