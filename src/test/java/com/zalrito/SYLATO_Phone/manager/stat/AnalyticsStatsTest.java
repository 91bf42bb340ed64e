/*
 * Sends a read statistic while the shadow ConnectivityManager reports no active network. The test
 * then checks that the statistic landed in a pv_cache file under CACHE_DIR together with its URL,
 * and that isLocalPvCache is false. Next the saved network info is restored and
 * PvCacheManager.flushCachedPv is run. After that the cached entry must be gone, the AppServer
 * must have recorded it, and the setting must be true. The await helper polls with the main looper
 * idled, since both caching and sending finish asynchronously.
 */
package com.zalrito.SYLATO_Phone.manager.stat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * A read statistic made offline is kept in the local PV cache and sent when the network
 * is back, where the statistics host keeps it; the cache is then empty.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsStatsTest {

    /**
     * Finds the cache file by the name pattern pv_cache.+ and reads it whole. A missing file reads
     * as an empty string, so the contains checks fail rather than throw.
     */
    private static String cached(Context context) {
        File file = FileStorage.getInstance().findFile(StoragePaths.CACHE_DIR, "pv_cache.+", context);
        return file == null ? "" : FileStorage.getInstance().readFile(file);
    }

    /**
     * Polls the condition for up to 10 seconds of uptime, idling the main looper and sleeping 20
     * ms between checks. On timeout it returns without error and leaves the following assert to
     * fail.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (long end = SystemClock.uptimeMillis() + 10000; !condition.call() && SystemClock.uptimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void anOfflineStatIsCachedAndSentLater() throws Exception {
        AppServer server = AppServer.start();
        final Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before it is cleared, so the same info can be put back for
        // the flush.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        HashMap<String, String> params = new HashMap<>();
        params.put("pk", "article-1");
        // No network is active at this point, so this statistic is expected to go to the cache
        // rather than to the host.
        ReadStatReporter.sendStat(context, "http://stat.zalrito.com/stat_read.php", params);
        await(() -> cached(context).contains("article-1"));
        assertTrue(cached(context).contains("stat_read.php"));
        assertFalse(AppSettings.getInstance(context).isLocalPvCache());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        PvCacheManager.flushCachedPv(context);
        await(() -> !cached(context).contains("article-1"));
        assertFalse(cached(context).contains("article-1"));
        assertTrue(server.stats().contains("article-1"));
        assertTrue(AppSettings.getInstance(context).isLocalPvCache());
    }
}
