/*
 * Plain data holder whose public mutable fields group a URL, type code, title, message and tip
 * configuration.
 */
package com.zalrito.SYLATO_Phone.view.components.adblock;

import adblock.AdTipConfig;

public class AdBlockWebShowTipEvent {
    public String url;
    public int type;
    public String title;
    public String message;
    public AdTipConfig tipConfig;

}
