/*
 * Forwards splash events to the app's RFSplashAdListener: receive, countdown ticks, skip and
 * reward. Each event is dropped when no listener is set, and failures go to the base handler.
 */
package com.pelravik.mediationsdk.ad.adapter.listener;

import com.pelravik.mediationsdk.ad.adapter.bean.ADSplashInfo;
import com.pelravik.mediationsdk.ad.listener.RFSplashAdListener;

public class ADSplashListener extends ADBaseListener<RFSplashAdListener> {

    public ADSplashListener(String posId, String platform, RFSplashAdListener adListener) {
        super(posId, platform, adListener);
    }

    public void onAdReceive(ADSplashInfo splashAdInfo) {
        if (getAdListener() != null) getAdListener().onAdReceive(splashAdInfo);
    }

    /**
     * Passes the remaining countdown time, in milliseconds, through unchanged.
     */
    public void onADTick(long millisUntilFinished) {
        if (getAdListener() != null) getAdListener().onADTick(millisUntilFinished);
    }

    public void onAdSkip(ADSplashInfo splashAdInfo) {
        if (getAdListener() != null) getAdListener().onAdSkip(splashAdInfo);
    }

    public void onReward(ADSplashInfo splashAdInfo) {
        if (getAdListener() != null) getAdListener().onReward(splashAdInfo);
    }

    @Override
    public void onAdFailed(int errCode, String error) {
        super.onAdFailed(errCode, error);
    }
}
