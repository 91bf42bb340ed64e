/*
 * Glide disk cache that splits entries between two DiskLruCache stores in separate directories.
 * Each key's store is chosen by reading, through reflection, the key's "signature" field and
 * asking a CacheSignature whether it is a resource. Both stores open lazily on first use and each
 * has its own maxSize limit. Keys are hashed into file-safe names, and writes for the same name
 * are serialized by a per-name lock.
 */
package com.zalrito.SYLATO_Phone.view.components.image;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

public class SylatoDiskLruCache implements DiskCache {
    /**
     * Per-key locks make two puts for the same safe key wait for each other instead of competing
     * for one editor.
     */
    private final StringKeyLocker keyLocker = new StringKeyLocker();
    private final File cacheDirectory;
    private final File resourceCacheDirectory;
    /**
     * This limit applies to each store separately, so the two stores together may hold up to twice
     * this size.
     */
    private final long maxSize;
    private final SafeKeyGenerator safeKeyGenerator;
    /**
     * Opened lazily in getDiskLruCache; this and resourceCache are only read or set there and in
     * resetCache, all under this object's monitor.
     */
    private DiskLruCache cache;

    private DiskLruCache resourceCache;

    private SylatoDiskLruCache(@NonNull File directory, @NonNull File resourceDirectory, long maxSize) {
        this.cacheDirectory = directory;
        this.resourceCacheDirectory = resourceDirectory;
        this.maxSize = maxSize;
        this.safeKeyGenerator = new SafeKeyGenerator();
    }

    public static DiskCache create(@NonNull File directory, @NonNull File resourceDirectory, long maxSize) {
        return new SylatoDiskLruCache(directory, resourceDirectory, maxSize);
    }

    /**
     * Synchronized so two threads cannot open the same directory at once.
     */
    private synchronized DiskLruCache getDiskLruCache(@Nullable Key key) throws IOException {
        boolean needResource = false;
        // Only keys whose class name ends in ResourceCacheKey or DataCacheKey are inspected; a
        // null key or any other key goes to the general store.
        if (key != null && (key.getClass().getName().endsWith("ResourceCacheKey") || key.getClass().getName().endsWith("DataCacheKey"))) {
            try {
                // If the field is missing or cannot be read, the exception is printed and
                // needResource stays false, so the key uses the general store.
                Field signature = key.getClass().getDeclaredField("signature");
                signature.setAccessible(true);
                Object value = signature.get(key);
                if (value instanceof CacheSignature) {
                    // Example: a DataCacheKey whose signature is a CacheSignature with
                    // isResource() true is stored under resourceCacheDirectory.
                    needResource = ((CacheSignature) value).isResource();
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (needResource) {
            if (resourceCache == null) {
                // App version 1 and one value per entry, so every entry has exactly one file,
                // index 0, which get and put use.
                resourceCache = DiskLruCache.open(resourceCacheDirectory, 1, 1, maxSize);
            }
            return resourceCache;
        } else {
            if (cache == null) {
                cache = DiskLruCache.open(cacheDirectory, 1, 1, maxSize);
            }
            return cache;
        }

    }

    @Override
    @Nullable
    public File get(Key key) {
        // get, put and delete all build the safe key the same way, so they find the same entry.
        String safeKey = this.safeKeyGenerator.getSafeKey(key);
        File result = null;
        if (Log.isLoggable("SylatoGlideDiskLurCache", 2)) {
        }
        try {
            DiskLruCache diskLruCache = getDiskLruCache(key);
            DiskLruCache.Value value = diskLruCache.get(safeKey);
            if (value != null) {
                result = value.getFile(0);
            }
        } catch (IOException e) {
            if (Log.isLoggable("SylatoGlideDiskLurCache", 5)) {
            }
        }
        return result;
    }

    @Override
    public void put(Key key, DiskCache.Writer writer) {
        String safeKey = this.safeKeyGenerator.getSafeKey(key);
        this.keyLocker.lock(safeKey);

        try {
            if (Log.isLoggable("SylatoGlideDiskLurCache", 2)) {
            }

            try {
                DiskLruCache diskLruCache = getDiskLruCache(key);
                DiskLruCache.Value current = diskLruCache.get(safeKey);
                if (current != null) {
                    // The first write for a key wins; later puts leave the existing file
                    // unchanged.
                    return;
                }

                // edit gives null while another editor is open on this key, which the key lock
                // should already prevent.
                DiskLruCache.Editor editor = diskLruCache.edit(safeKey);
                if (editor == null) {
                    throw new IllegalStateException("Had two simultaneous puts for: " + safeKey);
                }

                try {
                    File file = editor.getFile(0);
                    // A writer that returns false leaves the entry uncommitted.
                    if (writer.write(file)) {
                        editor.commit();
                    }
                } finally {
                    // Discards the partly written file after a failed write or an exception; after
                    // a commit it does nothing.
                    editor.abortUnlessCommitted();
                }
            } catch (IOException e) {
                if (Log.isLoggable("SylatoGlideDiskLurCache", 5)) {
                }
            }
        } finally {
            // The unlock is in finally, so the early return for an existing entry and every
            // exception still release the key.
            this.keyLocker.unlock(safeKey);
        }
    }

    @Override
    public void delete(Key key) {
        String safeKey = this.safeKeyGenerator.getSafeKey(key);
        try {
            getDiskLruCache(key).remove(safeKey);
        } catch (IOException e) {
            if (Log.isLoggable("SylatoGlideDiskLurCache", 5)) {
            }
        }
    }

    @Override
    public void clear() {
        try {
            // A null key always resolves to the general store, so that store's directory is
            // deleted here.
            getDiskLruCache(null).delete();
        } catch (IOException e) {
            if (Log.isLoggable("SylatoGlideDiskLurCache", 5)) {
            }
        }finally {
            resetCache();
        }
    }

    /**
     * Dropping the reference makes the next getDiskLruCache call reopen the general store from
     * disk; synchronized to match that method.
     */
    private synchronized void resetCache(){
        cache = null;
    }
}
