/*
 * Handles a batch of loaded native ads for one ad unit. It reports the response URL, then filters
 * the batch through the shared ad cache. The remaining ads go to the listener as one bundle, after
 * which the valid-response URL is reported. A null, empty or fully filtered batch stops early, and
 * a failed load is ignored.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class GdtAdLoadListener implements NativeADUnifiedListener {
    @NonNull
    private final QQGdtAdModel adModel;
    @Nullable
    private AdEventListener callback;
    private final String posId;

    GdtAdLoadListener(String posId, @NonNull QQGdtAdModel adModel, @Nullable AdEventListener callback) {
        this.posId = posId;
        this.adModel = adModel;
        this.callback = callback;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // An empty or null batch sends no statistic at all.
        if (list == null || list.isEmpty()) {
            return;
        }

        final String responseStatUrl = adModel.getResponseStatUrl();
        // This report is sent before filtering, so it fires even when every ad is later dropped.
        if (callback != null && !TextUtils.isEmpty(responseStatUrl)) {
            callback.onAdReport(responseStatUrl, null);
        }

        final Set<NativeUnifiedADData> ads = AdCache.getInstance().filterAds(list,adModel,callback,posId);
        // Once every ad is filtered out, neither onAdLoaded nor the valid-response report happens.
        if(ads == null || ads.isEmpty() ){
            return;
        }
        if (callback != null) {
            // The set is copied into a list because the bundle constructor takes a List and picks
            // ads by index.
            GdtAdBundle bundle = new GdtAdBundle(new ArrayList<>(ads));
            callback.onAdLoaded(posId, bundle);
            final String validResponseStatUrl = adModel.getValidResponseStatUrl();
            if (!TextUtils.isEmpty(validResponseStatUrl)) {
                callback.onAdReport(validResponseStatUrl, null);
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
    }
}
