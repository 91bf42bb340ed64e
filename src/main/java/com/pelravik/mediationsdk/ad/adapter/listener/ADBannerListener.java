/*
 * Forwards received banner ads to the app's RFBannerAdListener and drops the event when no
 * listener is set. Click, expose and close handling come from ADBaseListener.
 */
package com.pelravik.mediationsdk.ad.adapter.listener;

import com.pelravik.mediationsdk.ad.adapter.bean.ADBannerInfo;
import com.pelravik.mediationsdk.ad.listener.RFBannerAdListener;

public class ADBannerListener extends ADBaseListener<RFBannerAdListener> {

    public ADBannerListener(String posId, String platform, RFBannerAdListener adListener) {
        super(posId, platform, adListener);
    }

    public void onAdReceive(ADBannerInfo bannerInfo) {
        if (getAdListener() != null) getAdListener().onAdReceive(bannerInfo);
    }

    @Override
    public void onAdFailed(int errCode, String error) {
        super.onAdFailed(errCode, error);
    }
}
