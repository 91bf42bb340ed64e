package com.zalrito.SYLATO_Phone.view.components.mediation;

/** Where an ad event comes from: the request of the adapter that sent it. */
public class AdEvent {
    private final AdContext adContext;

    public AdEvent(AdContext adContext) {
        this.adContext = adContext;
    }

    public AdContext getAdContext() {
        return adContext;
    }
}
