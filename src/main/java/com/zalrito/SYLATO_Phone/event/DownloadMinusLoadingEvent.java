/*
 * A mutable holder of a URL, a showLoading flag and a slide ad model, all public and unset by
 * default.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;

public class DownloadMinusLoadingEvent {
    public String url;
    public boolean showLoading;
    public SlideAdModel slideAd;
}
