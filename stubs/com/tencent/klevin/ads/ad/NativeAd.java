// Stand-in for Tencent Klevin ad SDK's com.tencent.klevin.ads.ad.NativeAd: the loader and one loaded native ad.
// No ad network here: load answers every request through the SDK's error callback (no fill) so the
// app's fallback runs; no ad is ever delivered, so nothing here implements the ad's members.
package com.tencent.klevin.ads.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public abstract class NativeAd {
    public static void load(NativeAdRequest request, final NativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadError(1, "no ad");
            }
        });
    }

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract List<NativeImage> getImageList();

    public abstract int getMediaMode();

    public abstract View getAdView();

    public abstract Bitmap getAdLogo();

    public abstract boolean isMute();

    public abstract void setMute(boolean mute);

    public abstract void registerAdInteractionViews(Activity activity, View adView, List<View> clickViews, AdInteractionListener listener);

    public abstract void registerAdDislikeViews(List<View> dislikeViews, AdDislikeListener listener);

    public interface NativeAdLoadListener {
        void onAdLoadError(int errorCode, String msg);

        void onAdLoaded(List<NativeAd> ads);
    }

    public interface AdInteractionListener {
        void onAdShow(NativeAd ad);

        void onAdClick(NativeAd ad, View view);

        void onAdError(NativeAd ad, int errorCode, String msg);
    }

    public interface AdDislikeListener {
        void onAdDislike(View view);
    }
}
