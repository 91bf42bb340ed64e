package com.zalrito.SYLATO_Phone.view.components.image;

import java.io.IOException;

/**
 * An image request that failed; the message tells whether it went through the DNS patch stack.
 */
public class ImageLoadException extends IOException {

    public ImageLoadException(String url, boolean usedPatch) {
        super("image load failed: " + url + (usedPatch ? " (dns patch)" : ""));
    }
}
