/*
 * Loads template (express) and self-rendered native ads in batches and releases everything tied to
 * them. Each load path reads size, mute and count from the extras, creates its SDK loader and
 * attaches a listener bound to this loader. The two wrapper lists are released here, and the find
 * methods locate the wrapper that holds a given SDK info object.
 */
package com.pelravik.mediationsdk.adapter.tianmu;

import android.content.Context;

import com.pelravik.mediationsdk.ad.adapter.bean.ADExtraData;
import com.pelravik.mediationsdk.ad.adapter.loader.ADNativeLoader;
import com.pelravik.mediationsdk.adapter.tianmu.wrapper.NativeAdWrapper;
import com.pelravik.mediationsdk.adapter.tianmu.wrapper.NativeExpressAdWrapper;
import com.tianmu.ad.NativeAd;
import com.tianmu.ad.NativeExpressAd;
import com.tianmu.ad.bean.NativeAdInfo;
import com.tianmu.ad.bean.NativeExpressAdInfo;
import com.tianmu.ad.entity.AdSize;

import java.util.List;

public class NativeAdLoader extends ADNativeLoader {

    /**
     * One SDK loader per kind; each is replaced on the next load of that kind, and release only
     * sees the latest.
     */
    private NativeExpressAd nativeExpressAd;
    private NativeAd nativeAd;

    /**
     * Package-private and never assigned in this class; null or empty lists are skipped during
     * release.
     */
    List<NativeExpressAdWrapper> expressAds;
    List<NativeAdWrapper> nativeAds;

    /**
     * adExtraData is read without a null check, so it must be non-null; width and height form the
     * AdSize, and adCount sets how many ads loadAd asks for.
     */
    @Override
    public void adapterLoadExpressAd(Context context, String adId, ADExtraData adExtraData) {

        //信息流
        int adWidth = adExtraData.getAdWidth();
        int adHeight = adExtraData.getAdHeight();
        boolean mute = adExtraData.isMute();
        int adCount = adExtraData.getAdCount();

        AdSize adSize = new AdSize(adWidth, adHeight);
        nativeExpressAd = new NativeExpressAd(context, adSize);
        nativeExpressAd.setMute(mute);
        nativeExpressAd.setListener(new NativeExpressListener(this));
        nativeExpressAd.setMute(mute); //静音
        nativeExpressAd.loadAd(adId, adCount);
    }

    /**
     * Same contract as the express path but with no size: adExtraData must be non-null, and
     * adCount is passed to loadAd.
     */
    @Override
    public void adapterLoadNativeAd(Context context, String adId, ADExtraData adExtraData) {

        boolean mute = adExtraData.isMute();
        int adCount = adExtraData.getAdCount();

        nativeAd = new NativeAd(context);
        nativeAd.setMute(mute); //静音
        nativeAd.setListener(new NativeListener(this));
        nativeAd.setMute(mute);
        nativeAd.loadAd(adId, adCount);
    }

    /**
     * Both SDK loaders are released before the wrappers, and each is null-checked because only one
     * kind may have been loaded.
     */
    @Override
    public void adapterRelease() {

        if (nativeAd != null) {
            nativeAd.release();
        }

        if (nativeExpressAd != null) {
            nativeExpressAd.release();
        }

        // A null or empty list is skipped; otherwise every express and native wrapper is released.
        if (expressAds != null && expressAds.size() > 0) {
            for (int i = 0; i < expressAds.size(); i++) {
                expressAds.get(i).release();
            }
        }

        if (nativeAds != null && nativeAds.size() > 0) {
            for (int i = 0; i < nativeAds.size(); i++) {
                nativeAds.get(i).release();
            }
        }
    }

    /**
     * Matches by reference (==), not equals, skipping null wrappers and wrappers with a null info;
     * the first match wins. For example, with wrappers [A(info1), B(info2)] and info2, it returns
     * B, while a null or empty list or no match returns null.
     */
    final NativeExpressAdWrapper findExpressAd(List<NativeExpressAdWrapper> expressAdViews, NativeExpressAdInfo nativeExpressAdInfo) {

        if (expressAdViews != null && expressAdViews.size() > 0) {
            for (int i = 0; i < expressAdViews.size(); i++) {
                NativeExpressAdWrapper expressAdView = expressAdViews.get(i);
                if (expressAdView != null && expressAdView.getAdInfo() != null && expressAdView.getAdInfo() == nativeExpressAdInfo) {
                    return expressAdView;
                }
            }
        }

        return null;
    }

    /**
     * Same lookup for self-rendered wrappers: it compares info by reference, returns the first
     * hit, and returns null when the list is null or empty or nothing matches.
     */
    final NativeAdWrapper findNativeAd(List<NativeAdWrapper> nativeAdViews, NativeAdInfo nativeAdInfo) {

        if (nativeAdViews != null && nativeAdViews.size() > 0) {
            for (int i = 0; i < nativeAdViews.size(); i++) {
                NativeAdWrapper nativeAdView = nativeAdViews.get(i);
                if (nativeAdView != null && nativeAdView.getAdInfo() != null && nativeAdView.getAdInfo() == nativeAdInfo) {
                    return nativeAdView;
                }
            }
        }
        return null;
    }
}
