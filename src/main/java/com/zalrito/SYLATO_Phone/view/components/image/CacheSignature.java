/*
 * Glide key that splits disk cache entries by one flag. Only the flag's word enters the digest,
 * and equals and hashCode follow the flag alone, so any two signatures with the same flag are
 * interchangeable.
 */
package com.zalrito.SYLATO_Phone.view.components.image;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Glide signature that sends an image to SylatoDiskLruCache's resource directory (isResource) or
 * to its default one.
 */
public class CacheSignature implements Key {
    private final boolean resource;

    public CacheSignature(boolean resource) {
        this.resource = resource;
    }

    public boolean isResource() {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((resource ? "resource" : "default").getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheSignature && ((CacheSignature) o).resource == resource;
    }

    @Override
    public int hashCode() {
        // Matches equals: the two possible values give hash 1 and 0.
        return resource ? 1 : 0;
    }
}
