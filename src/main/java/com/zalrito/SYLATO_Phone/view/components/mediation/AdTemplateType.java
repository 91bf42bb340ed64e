package com.zalrito.SYLATO_Phone.view.components.mediation;

/** Which network adapter renders an ad slot. */
public enum AdTemplateType {
    CSJ_NATIVE_TEMPLATE,
    KLEVIN_NATIVE
}
