/*
 * Keeps one process-wide map from string keys to string values behind static methods, so every
 * caller shares it until removeValue or clearAll; getValue returns null for an absent key.
 */
package com.zalrito.SYLATO_Phone.view.live;

import androidx.collection.ArrayMap;

public class LiveParamCache {
    private static ArrayMap cache = new ArrayMap<String, String>();

    public static void putValue(String key, String value){
        cache.put(key, value);
    }

    public static String getValue(String key){
        Object value = cache.get(key);
        return value == null ? null : value.toString();
    }

    public static void removeValue(String key){
        cache.remove(key);
    }

    public static boolean hasValue(String key){
        return cache.containsKey(key);
    }

    public static void clearAll(){
        cache.clear();
    }
}
