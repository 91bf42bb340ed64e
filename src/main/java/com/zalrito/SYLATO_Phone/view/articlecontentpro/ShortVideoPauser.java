/*
 * Declares one no-argument method, shortVideoPause, for implementers.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

public interface ShortVideoPauser {

    public void shortVideoPause();
}
