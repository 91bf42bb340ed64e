/*
 * Defines an interstitial ad on BaseAd with a 10000 ms timeout and a scene id held for SceneAd.
 * Loads always run with show type 1. Its extra parameters decide muting.
 */
package com.pelravik.mediationsdk.ad;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pelravik.mediationsdk.core.base.BaseAd;
import com.pelravik.mediationsdk.ad.entity.ExtraParams;
import com.pelravik.mediationsdk.ad.listener.RFInterstitialAdListener;
import com.pelravik.mediationsdk.ad.scene.SceneAd;

public final class RFInterstitialAd extends BaseAd<RFInterstitialAdListener> implements SceneAd {

    private ExtraParams localExtraParams;

    /**
     * Only stored and returned through the SceneAd setter and getter; null until set.
     */
    private String sceneId;

    public RFInterstitialAd(@NonNull Activity activity) {
        super(activity);

        setTimeout(10000L);
    }

    public RFInterstitialAd(@NonNull Fragment fragment) {
        super(fragment);

        setTimeout(10000L);
    }

    @Override
    public String getAdType() {
        return "interstitial";
    }

    @Override
    public void loadAd(String channelId, int showAdType) {
        // Ignores the caller's showAdType and always passes 1, so loadAd("c", 3) still loads with
        // show type 1.
        super.loadAd(channelId, 1);
    }

    public ExtraParams getLocalExtraParams() {
        return localExtraParams;
    }

    public void setLocalExtraParams(ExtraParams localExtraParams) {
        this.localExtraParams = localExtraParams;
    }

    @Override
    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public String getSceneId() {
        return sceneId;
    }

    public boolean isMute() {
        // With no ExtraParams set this returns true, so the ad is muted by default; otherwise it
        // follows isAdPlayWithMute.
        return null == localExtraParams || localExtraParams.isAdPlayWithMute();
    }


    /**
     * 是否是正常的生命周期
     */
    public void setLifecycleEnable(boolean enable) {
        // Writes the lifecycleEnabled field inherited from BaseAd; this class never reads it.
        lifecycleEnabled = enable;
    }
}
