/*
 * Receives touches on a DSP ad view and supplies the layout config used for URL placeholders.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp;

import android.view.MotionEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspLayoutConfig;

public interface DspTouchListener {
    void onTouch(View v, MotionEvent event);
    DspLayoutConfig getDspConfig();
}
