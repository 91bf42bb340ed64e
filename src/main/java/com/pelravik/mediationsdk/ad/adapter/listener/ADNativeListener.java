/*
 * Forwards native-ad events to the app's RFNativeAdListener: the received ad list, and render
 * success or failure for each ad. Each event is dropped when no listener is set.
 */
package com.pelravik.mediationsdk.ad.adapter.listener;

import com.pelravik.mediationsdk.ad.data.RFNativeAdInfo;
import com.pelravik.mediationsdk.ad.error.RFError;
import com.pelravik.mediationsdk.ad.listener.RFNativeAdListener;

import java.util.List;

public class ADNativeListener extends ADBaseListener<RFNativeAdListener> {

    public ADNativeListener(String posId, String platform, RFNativeAdListener adListener) {
        super(posId, platform, adListener);
    }

    public void onAdReceive(List<RFNativeAdInfo> nativeADList) {
        if (getAdListener() != null) getAdListener().onAdReceive(nativeADList);
    }

    public void onRenderSuccess(RFNativeAdInfo nativeADInfo) {
        if (getAdListener() != null) getAdListener().onRenderSuccess(nativeADInfo);
    }

    public void onRenderFailed(RFNativeAdInfo nativeADInfo, int errorCode, String errorMsg) {
        // A render failure arrives as a code and message and is wrapped in an RFError before it
        // reaches the app.
        if (getAdListener() != null)
            getAdListener().onRenderFailed(nativeADInfo, new RFError(errorCode, errorMsg));
    }

    @Override
    public void onAdFailed(int errCode, String error) {
        super.onAdFailed(errCode, error);
    }
}
