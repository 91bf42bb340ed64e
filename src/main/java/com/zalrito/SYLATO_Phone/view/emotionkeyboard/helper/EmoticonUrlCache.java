/*
 * Process-wide map from an emoticon's full code to its resolved image URL: EmoticonLoadTask writes
 * entries, and EmoticonClickListener reads them to decide whether to insert an image span.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

public final class EmoticonUrlCache {
    @NonNull
    private static ArrayMap<String, String> cache = new ArrayMap<>();

    public static String getUrl(String code) {
        return cache.get(code);
    }

    public static String putUrl(String code, String url) {
        return cache.put(code, url);
    }

    public static void clear() {
        cache.clear();
    }
}
