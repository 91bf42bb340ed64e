/*
 * Callback contract for ad loading: a successful load delivers a GdtAdBundle for a position, a
 * failure reports the position type and an optional ad name, and named events and report
 * parameters are passed through.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface AdEventListener {

    public void onAdLoaded(String position, @NonNull GdtAdBundle gdtAdBundle);

    public void onAdFailed(String positionType, @Nullable String adName);

    void onAdEvent(String eventName);

    void onAdReport(@NonNull String reportType, @Nullable Map<String, String> reportParam);
}
