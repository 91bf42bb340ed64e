/*
 * Declares a callback interface through which a caller hands over a View via getCaptureView.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.view.View;

public class ShareCaptureHolder {

    public interface CaptureViewProvider {
        View getCaptureView();
    }
}
