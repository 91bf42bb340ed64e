/*
 * Reads a channel's restore info through ChannelCacheManager and returns its stored flag only
 * while the timestamp saved with it is recent enough, otherwise -1. Both methods take the
 * timestamp from element 1 of the returned array. The short check takes its flag from element 0
 * within 10 seconds, and the medium check takes it from element 3 within 180 seconds. PreloadTask
 * uses the short check to decide whether to restore earlier cached batches.
 */
package com.zalrito.SYLATO_Phone.manager.preload;

import android.content.Context;

import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

/**
 * Utility for checking the latent cache.
 */

public class PreloadCacheChecker {
    // 読取短期缓存标志
    public static int getShortCacheFlag(ChannelModel channelModel, Context applicationContext) {
        // -1 is returned when there is no restore info, when the array holds at most one element,
        // or when the time window has passed.
        int flag = -1;
        ChannelCacheManager cacheManager = new ChannelCacheManager(applicationContext);
        Object[] cacheInfo = cacheManager.readRestoreInfo(channelModel);
        if (cacheInfo == null) { // 没有缓存不检查
            return flag;
        }

        if (cacheInfo.length > 1) {
            // Element 0 must hold an Integer and element 1 a Long in milliseconds; other types
            // throw ClassCastException.
            int theFlag = (Integer) cacheInfo[0];
            long theTime = (Long) cacheInfo[1];
            long currentTime = System.currentTimeMillis();
            long checkTime = 10000l;
            // Example: saved at 1000 ms and read at 8000 ms gives 7000, under 10000, so the flag
            // is returned; read at 12000 ms it gives 11000 and -1 comes back.
            long deltaM = currentTime - theTime;
            if (deltaM < checkTime) { // 10秒内为短期恢复
                flag = theFlag;
            }
        }

        return flag;
    }

    // 読取中期缓存标志
    public static int getMediumCacheFlag(ChannelModel channelModel, Context applicationContext) {
        int flag = -1;
        ChannelCacheManager cacheManager = new ChannelCacheManager(applicationContext);
        Object[] cacheInfo = cacheManager.readRestoreInfo(channelModel);
        if (cacheInfo == null) { // 没有缓存不检查
            return flag;
        }

        if (cacheInfo.length > 1) {
            // The flag comes from element 3, so this path relies on the restore info holding at
            // least four entries; the timestamp is the same element 1 the short check uses.
            int theFlag = (Integer) cacheInfo[3];
            long theTime = (Long) cacheInfo[1];
            long currentTime = System.currentTimeMillis();
            // A state saved 100 s ago still returns its flag here, while the short check would
            // already give -1.
            long checkTime = 180000l;
            long deltaM = currentTime - theTime;
            if (deltaM < checkTime) { // 180秒内为中期恢复
                flag = theFlag;
            }
        }
        return flag;
    }
}
