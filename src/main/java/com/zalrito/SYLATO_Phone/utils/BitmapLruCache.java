/*
 * Keeps decoded bitmaps in an in-memory LRU cache keyed by string. The cache is sized to a tenth
 * of the VM's maximum heap, and each bitmap is weighted by its byte count in KB. Empty keys and
 * recycled bitmaps are refused by put and never returned by get. release empties the cache and
 * drops it, after which clearCache does nothing.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.collection.LruCache;

public class BitmapLruCache {
    private static final String TAG = "e";
    /**最大可用内存除以10*/
    private LruCache<String,Bitmap> cache = null;
    /**构造函数*/
    public BitmapLruCache(){
        super();
        // Converts the heap limit to KB so it shares a unit with sizeOf. For example, a 256 MB
        // limit gives 262144 KB and a 26214 KB budget, in which a 1080x1920 ARGB_8888 bitmap
        // counts as 8100 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 10;
        cache = new LruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                /**使用返回值，即bitmap图片占用的KB数*/
                return sizeInKb(key, value);
            }
            protected int sizeInKb(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }
    /**从缓存中获取bitmap*/
    public Bitmap get(String key){
        if (TextUtils.isEmpty(key)){
            return null;
        }
        Bitmap bm = cache.get(key);
        // A cached bitmap may have been recycled elsewhere, and such an entry reads as a miss.
        return (bm != null && !bm.isRecycled()) ? bm : null;
    }
    /**把bitmap放入缓存中*/
    public void put(Bitmap bitmap,String key){
        if (TextUtils.isEmpty(key) || bitmap == null || bitmap.isRecycled()){
            return;
        }
        cache.put(key,bitmap);
    }
    /**release资源备用*/
    public void release(){
        if (cache != null){
            clearCache();
            cache = null;
        }
    }
    @Override
    protected void finalize() throws Throwable {
        /**在这里什么都不做*/
        super.finalize();
    }
    /**清除及回收所有内存  */
    public  void clearCache() {
        if (cache != null) {
            try{
                // evictAll drops every entry at once, and an IllegalStateException from it is only
                // printed.
                cache.evictAll();
            }catch (IllegalStateException e) {
                e.printStackTrace();
            }
            System.gc();
        }
    }

}
