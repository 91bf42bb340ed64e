/*
 * Applies one typeface to the covered text during both measuring and drawing, so the laid-out
 * width matches the glyphs actually drawn and layout re-measures that text when the span changes.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;

public class CustomTypefaceSpan extends MetricAffectingSpan {

    @NonNull
    private Typeface typeface;

    public CustomTypefaceSpan(@NonNull Typeface typeface) {
        this.typeface = typeface;
    }



    @Override
    public void updateMeasureState(@NonNull TextPaint textPaint) {
        textPaint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(typeface);
    }
}
