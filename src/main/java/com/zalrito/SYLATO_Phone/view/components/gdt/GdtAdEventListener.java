/*
 * Reacts to native ad events for one ad unit. On exposure it records the ad's description in the
 * show counter and in the per-unit cache. On exposure and on click it forwards the statistics URLs
 * to the optional listener, with parameters built from the ad data. Error and status-change events
 * are ignored.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public final class GdtAdEventListener implements NativeADEventListener {
    @NonNull
    private final NativeUnifiedADData adData;
    @NonNull
    private final QQGdtAdModel adModel;
    @Nullable
    private final AdEventListener callback;
    private final String posId;

    GdtAdEventListener(@NonNull NativeUnifiedADData adData, @NonNull QQGdtAdModel adModel, @Nullable AdEventListener callback, String posId) {
        this.adData = adData;
        this.adModel = adModel;
        this.callback = callback;
        this.posId = posId;
    }

    @Override
    public void onADExposed() {
        final String desc = adData.getDesc();
        // Shows are counted only for ads with a non-empty description, and they are counted even
        // when no listener is set.
        if(!TextUtils.isEmpty(desc)){
            AdShowCounter.create(SYLATOApplication.getInstance()).recordShow(desc);
            AdCache.getInstance().recordShownDesc(posId, desc);
        }
        final String showStatUrl = adModel.getShowStatUrl();
        if (!TextUtils.isEmpty(showStatUrl)) {
            reportStat(showStatUrl);
        }
    }

    @Override
    public void onADClicked() {
        final String clickStatUrl = adModel.getClickStatUrl();
        if (!TextUtils.isEmpty(clickStatUrl)) {
            reportStat(clickStatUrl);
        }

        if(callback != null){
            String adId = GdtAdManager.getAdId(adData);
            callback.onAdFailed(posId, adId);
        }
    }

    @Override
    public void onADError(AdError adError) {
    }

    @Override
    public void onADStatusChanged() {
    }

    private void reportStat(@NonNull String url) {
        // Without a listener no statistic is sent, though the exposure bookkeeping in onADExposed
        // still runs.
        if (callback == null) {
            return;
        }
        // Parameters are built from this listener's own ad data, not from the model, so each
        // report carries the ad that raised the event.
        final Map<String, String> token = GdtAdManager.buildUnifiedAdParams(adData);
        callback.onAdReport(url,token);

    }
}
