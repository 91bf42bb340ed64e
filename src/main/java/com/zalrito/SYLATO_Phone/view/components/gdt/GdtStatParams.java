/*
 * Collects statistics parameters for one ad: a required ad id and an extra value fixed at
 * construction. Optional title, description, image URL and request, response and valid-response
 * URLs are set through chainable setters.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import androidx.annotation.NonNull;

public class GdtStatParams {
    /**
     * adId and extra are package-private with no getters, so only code in this package can read
     * them.
     */
    @NonNull
    final String adId;
    final String extra;
    private String title;
    private String desc;
    private String imgUrl;
    private String requestStatUrl;
    private String responseStatUrl;
    private String validResponseStatUrl;

    public GdtStatParams(@NonNull String adId, String extra) {
        this.adId = adId;
        this.extra = extra;
    }

    /**
     * Each setter returns this so calls can be chained, e.g. new GdtStatParams(id,
     * extra).setTitle(t).setDesc(d). Fields that are never set stay null.
     */
    public GdtStatParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public GdtStatParams setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public GdtStatParams setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public GdtStatParams setRequestStatUrl(String requestStatUrl) {
        this.requestStatUrl = requestStatUrl;
        return this;
    }

    public GdtStatParams setResponseStatUrl(String responseStatUrl) {
        this.responseStatUrl = responseStatUrl;
        return this;
    }

    public GdtStatParams setValidResponseStatUrl(String validResponseStatUrl) {
        this.validResponseStatUrl = validResponseStatUrl;
        return this;
    }

    public String getRequestStatUrl() {
        return requestStatUrl;
    }

    public String getResponseStatUrl() {
        return responseStatUrl;
    }

    public String getValidResponseStatUrl() {
        return validResponseStatUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
