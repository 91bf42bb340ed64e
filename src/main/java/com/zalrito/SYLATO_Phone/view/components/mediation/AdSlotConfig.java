package com.zalrito.SYLATO_Phone.view.components.mediation;

/**
 * The listener of an ad slot: ad_loaded, ad_shown, ad_click, ad_error (params "ad_error": an
 * AdErrorFactory), ad_close.
 */
public class AdSlotConfig {

    public void onAdEvent(String event, AdEvent adEvent, AdParamsBuilder params) {
    }
}
