/*
 * Defines a draw video ad on top of BaseAd that reports the type string drawvod, waits 60000 ms
 * before timing out, and can carry optional extra parameters.
 */
package com.pelravik.mediationsdk.ad;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pelravik.mediationsdk.core.base.BaseAd;
import com.pelravik.mediationsdk.ad.entity.ExtraParams;
import com.pelravik.mediationsdk.ad.listener.RFDrawVodAdListener;

public final class RFDrawVodAd extends BaseAd<RFDrawVodAdListener> {

    /**
     * Null until setLocalExtraParams is called; this class only stores it and does not read it.
     */
    private ExtraParams localExtraParams;

    public RFDrawVodAd(@NonNull Activity activity) {
        super(activity);

        // 60000 ms is six times the 10000 ms used by the interstitial and native ads.
        setTimeout(60000L);
    }


    public RFDrawVodAd(@NonNull Fragment fragment) {
        super(fragment);

        setTimeout(60000L);
    }

    @Override
    public String getAdType() {
        return "drawvod";
    }


    public ExtraParams getLocalExtraParams() {
        return localExtraParams;
    }

    public void setLocalExtraParams(ExtraParams localExtraParams) {
        this.localExtraParams = localExtraParams;
    }
}
