/*
 * Holds the two bitmaps that ShareImageLoader produces, one decoded from a network stream and one
 * from a local file; either may be null.
 */
package com.zalrito.SYLATO_Phone.modules.sharecard.b;

import android.graphics.Bitmap;

public class ShareBitmaps {
    private Bitmap streamBitmap;
    private Bitmap fileBitmap;

    public ShareBitmaps(Bitmap streamBitmap, Bitmap fileBitmap) {
        this.streamBitmap = streamBitmap;
        this.fileBitmap = fileBitmap;
    }

    public Bitmap getStreamBitmap() {
        return streamBitmap;
    }

    public Bitmap getFileBitmap() {
        return fileBitmap;
    }
}
