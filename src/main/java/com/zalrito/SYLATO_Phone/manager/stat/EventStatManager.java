/*
 * Schedules fire-and-forget stat requests on a shared scheduled pool. Each request runs as a
 * StatSendTask after a delay of 0, 500 or 2000 ms, depending on the entry method used. Every path
 * ends in scheduleSend, which refuses when offline, schedules the task and stores its future under
 * a hash of the link, so cancel can stop a send that is still pending. The single instance keeps
 * the application context of whichever context first calls getInstance.
 */
package com.zalrito.SYLATO_Phone.manager.stat;

import android.content.Context;

import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspStatParams;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspLayoutConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * EventStatManager子线程请求
 */
public final class EventStatManager {

    private static volatile EventStatManager instance;

    /**
     * Double-checked locking on the volatile field creates only one instance; the context passed
     * by later calls is ignored.
     */
    public static EventStatManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EventStatManager.class) {
                if (instance == null) {
                    instance = new EventStatManager(context);
                }
            }

        }
        return instance;
    }

    private final ScheduledThreadPoolExecutor executor;
    /**
     * Guarded by synchronizing on itself. It holds one future per link hash, so sending the same
     * link again replaces the entry, and only the newest send can be cancelled.
     */
    private final HashMap<String, Future<?>> pendingFutures;
    private final Context appContext;

    private EventStatManager(Context context) {
        this.executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(20);
        // Tasks the pool rejects are dropped silently instead of throwing.
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        this.pendingFutures = new HashMap<>();
        this.appContext = context.getApplicationContext();
    }

    public boolean send(String link) {
        return sendAfterDelay(link, 0);
    }

    /**
     * Every link is tried even after a failure. The result is true only if all of them were
     * scheduled, and an empty list gives true.
     */
    public boolean sendAll(List<String> links) {
        if (links == null) {
            return false;
        }
        boolean ret = true;
        for (String link : links) {
            ret &= send(link);
        }
        return ret;
    }

    /**
     * Java picks this overload when the argument's static type is HashMap, sending with no delay.
     * An argument typed as a plain Map picks the 500 ms overload below.
     */
    public boolean sendWithParams(String link, HashMap<String, String> reqParams) {
        return scheduleSend(link, reqParams, 0);
    }

    public boolean sendEventStat(Map<String, String> reqParams) {
        return scheduleSend("http://stat.example/stat_event.php", reqParams, 0);
    }

    private static final long shortDelayMs = 500;

    public boolean sendDelayed(String link) {
        return sendAfterDelay(link, shortDelayMs);
    }

    public boolean sendWithParams(String link, Map<String, String> reqParams) {
        return scheduleSend(link, reqParams, shortDelayMs);
    }

    private static final long longDelayMs = 2000;

    public boolean sendLongDelayed(String link) {
        return sendAfterDelay(link, longDelayMs);
    }

    /**
     * For a DSP link with a config, the shared DspStatParams state is cleared and refilled before
     * placeholders in the link are replaced. Otherwise the link is sent unchanged. Both paths use
     * the 2000 ms delay.
     */
    public boolean sendWithAttribution(String link, boolean isDSP, DspLayoutConfig customStatParamsConfig) {
        if (customStatParamsConfig != null && isDSP) {
            DspStatParams.clear();
            DspStatParams.fillFromClickInfo(customStatParamsConfig);
            link = DspStatParams.replacePlaceholders(link);
        }
        return sendAfterDelay(link, longDelayMs);
    }

    /**
     * Sends that carry only a link get the base params from ApiParamsUtils.
     */
    private boolean sendAfterDelay(String link, long delayMs) {
        return scheduleSend(link, ApiParamsUtils.getBaseParams(appContext, true), delayMs);
    }

    public boolean sendLongDelayedWithParams(String link, Map<String, String> params) {
        return scheduleSend(link, params, longDelayMs);
    }

    /**
     * Returns false when offline or when scheduling throws. True means only that the task was
     * queued, not that the request succeeded.
     */
    public boolean scheduleSend(String link, Map<String, String> reqParams, long delayMs) {
        boolean result;

        if (!NetworkUtils.isNetworkConnected(appContext)) {
            return false;
        }

        StatSendTask task = new StatSendTask(link, reqParams, appContext);
        ScheduledFuture<?> future;
        try {
            future = this.executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }

        String md5Id = Md5Utils.md5Half(link);
        synchronized (this.pendingFutures) {
            // Finished futures are pruned on every send, so the map does not keep growing with
            // completed tasks.
            Iterator<Future<?>> it = this.pendingFutures.values().iterator();
            while (it.hasNext()) {
                if (it.next().isDone()) {
                    it.remove();
                }
            }
            this.pendingFutures.put(md5Id, future);
        }
        result = true;

        return result;
    }

    /**
     * Returns false when no future is held for this link, or when it already ran or was cancelled.
     * Otherwise it cancels the future, interrupting it if it is running. A found entry is removed
     * from the map in every case.
     */
    public boolean cancel(String link) {

        String md5Id = Md5Utils.md5Half(link);
        Future<?> future;
        synchronized (this.pendingFutures) {
            future = this.pendingFutures.remove(md5Id);
        }
        if (future == null) {
            return false;
        }

        if (future.isCancelled() || future.isDone()) {
            return false;
        }
        return future.cancel(true);
    }
}
