/*
 * Holds one banner ad's data and config plus an optional BannerAdView; render shows the view once
 * per ad and release frees both base and view resources.
 */
package com.pelravik.adranfengsdk.ad.bean;

import android.view.View;

import com.pelravik.adranfengsdk.internal.ad.base.BaseAdInfo;
import com.pelravik.adranfengsdk.internal.ad.view.BannerAdView;
import com.pelravik.adranfengsdk.internal.config.AdConfig;
import com.pelravik.adranfengsdk.internal.data.AdData;

/**
 * 横幅广告描述信息对象类
 */
public class BannerAdInfo extends BaseAdInfo {

    /**
     * Null until setAdView is called; render and release skip the view while it is null.
     */
    private BannerAdView adView;

    public BannerAdInfo(AdData data, AdConfig config) {
        super(config);
        setAdData(data);
    }

    public void setAdView(BannerAdView adView) {
        this.adView = adView;
    }

    @Override
    public void release() {
        super.release();
        if (adView != null) {
            adView.release();
        }
    }

    public void render() {
        if (hasShow()) {
            // A repeat render after the ad has shown reports error -3011 through the base callback
            // and renders nothing.
            callbackError(-3011, "广告已被使用，请勿重复展示");
            return;
        }

        // An unavailable ad returns silently, without any error callback.
        if (!isAvailable()) {
            return;
        }
        if (adView != null) {
            adView.render();
        }
    }

    /**
     * Returns null when no view was set.
     */
    public View getAdView() {
        return adView;
    }
}
