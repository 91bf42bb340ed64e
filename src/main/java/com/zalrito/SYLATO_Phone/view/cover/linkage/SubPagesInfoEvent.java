/*
 * Event carrying the non-null bounds rectangle of the sub pages in a public final field.
 */
package com.zalrito.SYLATO_Phone.view.cover.linkage;

import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * 子页面信息事件
 */
public class SubPagesInfoEvent {
    @NonNull
    public final Rect bounds;
    public SubPagesInfoEvent(@NonNull Rect bounds) {
        this.bounds = bounds;
    }
}
