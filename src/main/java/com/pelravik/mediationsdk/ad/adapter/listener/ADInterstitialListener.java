/*
 * Forwards received interstitial ads to the app's RFInterstitialAdListener when one is set.
 * Failures go to the base handler, and click, expose and close handling come from ADBaseListener.
 */
package com.pelravik.mediationsdk.ad.adapter.listener;

import com.pelravik.mediationsdk.ad.adapter.bean.ADInterstitialInfo;
import com.pelravik.mediationsdk.ad.listener.RFInterstitialAdListener;

public class ADInterstitialListener extends ADBaseListener<RFInterstitialAdListener> {

    public ADInterstitialListener(String posId, String platform, RFInterstitialAdListener adListener) {
        super(posId, platform, adListener);
    }

    public void onAdReceive(ADInterstitialInfo interstitialInfo) {
        if (getAdListener() != null) getAdListener().onAdReceive(interstitialInfo);
    }

    @Override
    public void onAdFailed(int errCode, String error) {
        super.onAdFailed(errCode, error);
    }
}
