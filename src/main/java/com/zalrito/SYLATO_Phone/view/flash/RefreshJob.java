/*
 * Calls a refresh action when its lifecycle owner resumes, but only if more than the interval has
 * passed since the caller last reported a refresh through markRefreshed. The first resume after
 * construction or after a destroy is skipped. The action itself never records the time, so until
 * markRefreshed is called, every non-skipped resume runs it.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.concurrent.TimeUnit;

public class RefreshJob implements LifecycleObserver {
    /**
     * 30 minutes, which is 1,800,000 ms.
     */
    private static final long DEFAULT_INTERVAL = TimeUnit.MINUTES.toMillis(30);

    private final long interval;
    private final Runnable refreshAction;

    private long lastRefreshTime = 0;

    private boolean skipNextResume = true;

    public RefreshJob(Runnable refreshAction) {
        this(DEFAULT_INTERVAL, refreshAction);
    }

    public RefreshJob(long interval, Runnable refreshAction) {
        this.interval = interval;
        this.refreshAction = refreshAction;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        // Returns to the constructed state, so an owner that is created again also skips its first
        // resume.
        skipNextResume = true;
        lastRefreshTime = 0;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        boolean skip = skipNextResume;
        // Cleared before the check, so only one resume is ever skipped per reset.
        skipNextResume = false;
        if (skip) {
            return;
        }
        long now = System.currentTimeMillis();
        // The test is strictly greater than. With lastRefreshTime still 0, the difference equals
        // the current epoch time, so the action runs.
        if (now - lastRefreshTime > interval) {
            refreshAction.run();
        }
    }

    public void markRefreshed() {
        lastRefreshTime = System.currentTimeMillis();
    }
}
