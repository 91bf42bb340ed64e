/*
 * Wraps one non-null Rect in a public final field.
 */
package com.zalrito.SYLATO_Phone.view.cover.linkage;

import android.graphics.Rect;

import androidx.annotation.NonNull;

public class CoverRectHolder {
    @NonNull
    public final Rect rect;

    public CoverRectHolder(@NonNull Rect rect) {
        this.rect = rect;
    }
}
