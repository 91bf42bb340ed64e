/*
 * Base Glide target that asks for the full source size, keeps no request, and ignores lifecycle
 * and load-state callbacks. Only the resource-ready callback is left for subclasses.
 */
package com.zalrito.SYLATO_Phone.view.components.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public abstract class NoOpTarget<Z> implements Target<Z> {

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        // Both dimensions are SIZE_ORIGINAL, so Glide decodes at the source's own size and calls
        // the callback right away, leaving removeCallback nothing to cancel.
        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {

    }

    @Override
    public void setRequest(@Nullable Request request) {

    }

    @Nullable
    @Override
    public Request getRequest() {
        // setRequest stores nothing, so no request is ever reported back.
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {

    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
