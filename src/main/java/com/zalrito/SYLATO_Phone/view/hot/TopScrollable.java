/*
 * Lets a page scroll itself to its top, used on a quick second tap of the tab strip.
 */
package com.zalrito.SYLATO_Phone.view.hot;

public interface TopScrollable {
    void scrollToTop();
}
