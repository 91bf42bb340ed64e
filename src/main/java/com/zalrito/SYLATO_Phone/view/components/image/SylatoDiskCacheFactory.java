package com.zalrito.SYLATO_Phone.view.components.image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * Builds a SylatoDiskLruCache with the same two directories and size limit. Each build() call
 * returns a new instance.
 */
public class SylatoDiskCacheFactory implements DiskCache.Factory {
    private final File cacheDirectory;
    private final File resourceCacheDirectory;
    private final long maxSize;

    public SylatoDiskCacheFactory(@NonNull File cacheDirectory, @NonNull File resourceCacheDirectory, long maxSize) {
        this.cacheDirectory = cacheDirectory;
        this.resourceCacheDirectory = resourceCacheDirectory;
        this.maxSize = maxSize;
    }

    @Nullable
    @Override
    public DiskCache build() {
        return SylatoDiskLruCache.create(cacheDirectory, resourceCacheDirectory, maxSize);
    }
}
