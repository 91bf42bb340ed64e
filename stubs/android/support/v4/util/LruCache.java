// Stand-in for the old support library's LruCache, which no registry serves: cube-sdk 1.0.44 (served, built for
// the support library) keeps its image memory cache in one. An Android build rewrites the name to androidx
// (Jetifier); this build has none, so the name stands here, as the androidx class.
package android.support.v4.util;

public class LruCache<K, V> extends androidx.collection.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
