package com.zalrito.SYLATO_Phone.Components;

/**
 * Listener of a SYLATOImage's loading, kept by the view while it loads.
 */
interface ImageLoadListener {
}
