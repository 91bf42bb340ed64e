/*
 * Wraps one loaded splash ad. Expiry checks and rendering go to its ADSplashLoader, and showSplash
 * first sets up the container's skip view according to the loader. Showing needs both a loader and
 * a container; otherwise nothing happens and hasShown stays false.
 */
package com.pelravik.mediationsdk.ad.adapter.bean;

import com.pelravik.mediationsdk.ad.adapter.AdapterParams;
import com.pelravik.mediationsdk.ad.adapter.loader.ADSplashLoader;
import com.pelravik.mediationsdk.ad.data.RFSplashAdInfo;
import com.pelravik.mediationsdk.ad.listener.RFSplashAdListener;
import com.pelravik.mediationsdk.ad.widget.SplashAdContainer;

public class ADSplashInfo extends ADBaseInfo<RFSplashAdListener> implements RFSplashAdInfo {

    private ADSplashLoader splashLoader;
    private boolean shown;

    public ADSplashInfo(AdapterParams adapterParams, ADSplashLoader splashLoader) {
        super(adapterParams);
        this.splashLoader = splashLoader;
    }

    @Override
    public boolean hasExpired() {
        return splashLoader != null && splashLoader.hasExpired();
    }

    @Override
    public void showSplash(SplashAdContainer splashAdContainer) {
        if (splashLoader != null && splashAdContainer != null) {
            shown = true;
            // When the loader reports a skip view, the container adds its skip view and starts its
            // countdown; otherwise the container's custom skip view is removed. The ad is rendered
            // only after this setup.
            if (splashLoader.isSetSkipView()) {
                splashAdContainer.addSkipView();
                splashAdContainer.startCountDown();
            } else
                splashAdContainer.removeCustomSkipView();

            splashLoader.adapterShow(splashAdContainer);
        }
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public boolean isReady() {
        return true;
    }

}
