/*
 * Immutable holder of the banner position passed when it is created.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

public class ArticleBannerToBannerEvent {
    public final int bannerPosition;

    public ArticleBannerToBannerEvent(int bannerPosition) {
        this.bannerPosition = bannerPosition;
    }
}
