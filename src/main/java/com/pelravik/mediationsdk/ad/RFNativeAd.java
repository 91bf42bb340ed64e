/*
 * Defines a native ad on BaseAd that reports the type string flow, uses a 10000 ms timeout, and
 * holds a scene id for SceneAd. Unlike the interstitial, it keeps BaseAd's loadAd, so the caller's
 * show type passes through unchanged.
 */
package com.pelravik.mediationsdk.ad;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pelravik.mediationsdk.core.base.BaseAd;
import com.pelravik.mediationsdk.ad.entity.ExtraParams;
import com.pelravik.mediationsdk.ad.listener.RFNativeAdListener;
import com.pelravik.mediationsdk.ad.scene.SceneAd;

public final class RFNativeAd extends BaseAd<RFNativeAdListener> implements SceneAd {

    private ExtraParams localExtraParams;

    /**
     * Only stored and returned through the SceneAd setter and getter; null until set.
     */
    private String sceneId;

    public RFNativeAd(@NonNull Activity activity) {
        super(activity);

        setTimeout(10000L);
    }

    public RFNativeAd(@NonNull Fragment fragment) {
        super(fragment);

        setTimeout(10000L);
    }

    @Override
    public String getAdType() {
        return "flow";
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
        // Muted by default when no ExtraParams is set; otherwise it reads isNativeAdPlayWithMute,
        // not the isAdPlayWithMute flag the interstitial checks.
        return null == localExtraParams || localExtraParams.isNativeAdPlayWithMute();
    }

}
