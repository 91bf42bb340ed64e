/*
 * Receives GDT native express ad callbacks for one ad position and forwards them to an
 * AdEventListener. A load picks one view at random, wraps it in a GdtAdBundle and hands it on
 * under positionKey, then reports the model's response statistics URL. Exposure and click report
 * the show and click URLs with parameters built from the ad view. With a null listener nothing is
 * forwarded or reported.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class GdtNativeAdListener implements NativeExpressAD. NativeExpressADListener{
    /**
     * Key handed back with the listener calls for load, click and close.
     */
    private final String positionKey;

    @NonNull
    private final QQGdtAdModel adModel;

    @Nullable
    private final AdEventListener listener;

    public GdtNativeAdListener(String positionKey,
                               @NonNull QQGdtAdModel adModel,
                               @Nullable AdEventListener listener) {
        this.positionKey = positionKey;
        this.adModel = adModel;
        this.listener = listener;
    }

    @Override
    public void onADLoaded(List< NativeExpressADView > list) {
        if (list == null || list.isEmpty()) {
            return ;
        }
        int size = list.size();
        // With size 3, nextInt(3) yields index 0, 1 or 2. A single-item list always uses index 0.
        int random = size > 1 ? new Random().nextInt(size) : 0;
        NativeExpressADView nativeExpressADView = list.get(random);
        if (null == nativeExpressADView) {
            return ;
        }
        if (listener == null) {
            return;
        }

        // The bundle reaches the listener before the response URL is checked, so an empty URL
        // still delivers the ad and only skips the report.
        final GdtAdBundle bundle = new GdtAdBundle(nativeExpressADView);

        listener.onAdLoaded(positionKey, bundle);

        String responseUrl = adModel.getResponseStatUrl();
        if (TextUtils.isEmpty(responseUrl)) {
            return;
        }
        listener.onAdReport(responseUrl, null);

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        logEvent("SimpleNativeExpressAdListener onRenderFail", nativeExpressADView, adModel);
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        logEvent("SimpleNativeExpressAdListener onRenderSuccess", nativeExpressADView, adModel);
    }

    /**
     * Sends the show statistics URL with parameters read from the exposed view; an empty URL or a
     * null listener ends the callback early, which also skips the closing log line.
     */
    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        logEvent("SimpleNativeExpressAdListener onADExposure in", nativeExpressADView, adModel);
        Map<String, String> adParams = GdtAdManager.buildAdParams(nativeExpressADView);

        String showUrl = adModel.getShowStatUrl();
        if (TextUtils.isEmpty(showUrl)) {
            return;
        }

        if (listener == null) {
            return;
        }

        listener.onAdReport(showUrl, adParams);

        logEvent("SimpleNativeExpressAdListener onADExposure out", nativeExpressADView, adModel);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        logEvent("SimpleNativeExpressAdListener onADClicked in", nativeExpressADView, adModel);

        Map<String, String> adParams = GdtAdManager.buildAdParams(nativeExpressADView);

        String clickUrl = adModel.getClickStatUrl();

        if (TextUtils.isEmpty(clickUrl)) {
            return;
        }

        if (listener == null) {
            return;
        }

        listener.onAdReport(clickUrl, adParams);

        // onAdFailed runs only after a non-empty click URL was reported, so with an empty URL
        // neither call is made. The ads_id value is null when buildAdParams returns null.
        String adReqId = adParams != null ? adParams.get("ads_id") : null;
        listener.onAdFailed(positionKey, adReqId);

        logEvent("SimpleNativeExpressAdListener onADClicked out", nativeExpressADView, adModel);
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Close is forwarded as a plain event that carries only the position key.
        if (listener != null) {
            listener.onAdEvent(positionKey);
        }
        logEvent("SimpleNativeExpressAdListener onADClosed", nativeExpressADView, adModel);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        logEvent("SimpleNativeExpressAdListener onADLeftApplication", nativeExpressADView, adModel);
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        logEvent("SimpleNativeExpressAdListener onADOpenOverlay", nativeExpressADView, adModel);
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        logEvent("SimpleNativeExpressAdListener onADCloseOverlay", nativeExpressADView, adModel);
    }

    /**
     * Only logs the error message and code; the listener is not told that no ad arrived.
     */
    @Override
    public void onNoAD(AdError adError) {
        logEvent("SimpleNativeExpressAdListener onNoAD getErrorMsg: - "
                + adError.getErrorMsg()
                + " code: " + adError.getErrorCode(), null, adModel);
    }

    /**
     * Appends the bound ad's title and description and then the model's position id directly after
     * the event text, with no separator. A null view, bound data or model leaves that part out.
     */
    private static void logEvent(String event, @Nullable NativeExpressADView view,
                                 @Nullable QQGdtAdModel adModel) {
        String logStr = event;
        if (view != null) {
            AdData adData = view.getBoundData();
            if (adData != null) {
                logStr += adData.getTitle() + " - " + adData.getDesc();
            }
        }
        if (adModel != null) {
            logStr += adModel.getPositionId();
        }
    }
}
