/*
 * Loads a single native ad and shows it through SuspendAdWrapper at a size fixed at load time.
 * adapterLoadAd stores the width and height from the extras, and adapterShow later passes them to
 * the wrapper along with the container. Bidding reports and expiry go through the wrapper's ad
 * info and availability.
 */
package com.pelravik.mediationsdk.adapter.pelravik;

import android.content.Context;
import android.view.ViewGroup;

import com.pelravik.adranfengsdk.ad.NativeAd;
import com.pelravik.mediationsdk.ad.adapter.bean.ADExtraData;
import com.pelravik.mediationsdk.ad.adapter.loader.ADSuspendLoader;
import com.pelravik.mediationsdk.adapter.pelravik.util.BiddingReporter;
import com.pelravik.mediationsdk.adapter.pelravik.wrapper.SuspendAdWrapper;

import java.util.ArrayList;

public class SuspendAdLoader extends ADSuspendLoader {

    private NativeAd nativeAd;
    /**
     * Package-private and never assigned in this class; null leaves show, bidding and the expiry
     * check with no ad.
     */
    SuspendAdWrapper suspendAdView;

    /**
     * Width and height are captured in adapterLoadAd and reused in adapterShow; both stay 0 if
     * show runs before any load.
     */
    private int adWidth;
    private int adHeight;

    /**
     * Needs both the wrapper and its ad info; code 99 sends only the info, and other codes add the
     * code and the loss prices.
     */
    @Override
    public void adapterBiddingResult(int code, ArrayList<Double> lossPrices) {

        if (suspendAdView == null || suspendAdView.getAdInfo() == null) {
            return;
        }

        //上报竞价结果
        if (code == 99) {
            BiddingReporter.reportBidding(suspendAdView.getAdInfo());
            return;
        }

        BiddingReporter.reportBidding(suspendAdView.getAdInfo(), code, lossPrices);
    }

    @Override
    public void adapterLoadAd(Context context, String adId, ADExtraData adExtraData) {

        // adExtraData is read here without a null check, so callers must always pass one.
        boolean mute = adExtraData.isMute();
        adWidth = adExtraData.getAdWidth();
        adHeight = adExtraData.getAdHeight();

        nativeAd = new NativeAd(context);
        nativeAd.setMute(mute); //静音
        nativeAd.setListener(new SuspendListener(this));
        // Requests exactly one ad, because only one wrapper is shown.
        nativeAd.loadAd(adId, 1);
    }

    @Override
    public void adapterShow(ViewGroup viewGroup) {

        // Shows only when a wrapper exists and a container was given; otherwise the call does
        // nothing.
        if (suspendAdView != null && viewGroup != null) {
            suspendAdView.show(viewGroup, adWidth, adHeight);
        }
    }

    @Override
    public void adapterRelease() {

        if (nativeAd != null) {
            nativeAd.release();
        }

        if (suspendAdView != null) {
            suspendAdView.release();
        }
    }

    @Override
    public boolean hasExpired() {
        // Expired unless the wrapper exists and reports itself available; with no wrapper the
        // result is true.
        return !(suspendAdView != null && suspendAdView.isAvailable());
    }
}
