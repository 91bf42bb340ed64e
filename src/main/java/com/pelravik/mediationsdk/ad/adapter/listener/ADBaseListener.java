/*
 * Adapter-side base listener that tags callbacks with the ad platform name and forwards click,
 * expose and close events to the wrapped app listener. Closing also reports the ad position to the
 * AdPosManager singleton before the app is told.
 */
package com.pelravik.mediationsdk.ad.adapter.listener;

import com.pelravik.mediationsdk.core.manager.AdPosManager;
import com.pelravik.mediationsdk.ad.adapter.AdapterBaseAdListener;
import com.pelravik.mediationsdk.ad.data.AdInfo;
import com.pelravik.mediationsdk.ad.error.RFError;
import com.pelravik.mediationsdk.ad.listener.AdListener;

public class ADBaseListener<T extends AdListener> extends AdapterBaseAdListener<T> implements AdListener {

    // 平台名称
    private String platform;

    public ADBaseListener(String posId, String platform, T adListener) {
        super(posId, adListener);
        this.platform = platform;
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        // A null adInfo skips the manager update but is still forwarded; the manager always hears
        // of the close before the app listener does.
        if (adInfo != null) AdPosManager.getInstance().onAdClosed(adInfo.getPosId());
        getAdListener().onAdClose(adInfo);
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public void onAdClick(AdInfo adInfo) {
        getAdListener().onAdClick(adInfo);
    }

    @Override
    public void onAdExpose(AdInfo adInfo) {
        getAdListener().onAdExpose(adInfo);
    }

    @Override
    public void onAdFailed(RFError error) {
        // Unpacks the error into its code and message and passes them to the base int/String
        // handler, so error must be non-null.
        super.onAdFailed(error.getCode(), error.getError());
    }
}
