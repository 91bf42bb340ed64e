/*
 * Glide model loader that routes every GlideUrl to a new GlideStreamFetcher; the nested factory
 * creates a loader whenever Glide asks for one.
 */
package com.zalrito.SYLATO_Phone.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class GlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        return buildLoadDataFor(model,width, height, options);
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        return canHandleUrl(model);
    }

    @Nullable
    public LoadData<InputStream> buildLoadDataFor(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The cache key is built from the GlideUrl alone, so width, height and options never
        // change it: one URL requested at two sizes gives equal keys.
        return new LoadData<InputStream>(new ObjectKey(model),new GlideStreamFetcher(model));
    }

    public boolean canHandleUrl(@NonNull GlideUrl model) {
        // Always true, so this loader accepts every GlideUrl.
        return true;
    }

    public static class GlideUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new GlideUrlLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
