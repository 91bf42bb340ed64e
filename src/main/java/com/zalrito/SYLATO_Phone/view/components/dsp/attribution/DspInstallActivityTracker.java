/*
 * Triggers the post-install deep link when the user returns to one of four listed screens.
 * register hooks a lifecycle listener into the application. Each pause of a listed screen records
 * its class name. A later resume of that class consumes one record and asks DspInstallManager to
 * enqueue DspPerformDeepLinkWorker. A resume with no earlier pause, such as a screen's first
 * start, enqueues nothing, and unregister detaches the listener from the application given to
 * register.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.flock.FlockActivity;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于监听指定界面的前后台切换，回到界面时触发DSP广告归因的深层链接跳转
 */
public class DspInstallActivityTracker {
    /**
     * Matching is by exact class name, so a subclass of a listed activity is not tracked.
     */
    private static final List<String> ACTIVITY_CLASS_NAMES = Arrays.asList(
            SnsArticleContentActivity.class.getName(),
            BoxViewActivity.class.getName(),
            FlockActivity.class.getName(),
            ArticleListFragmentActivity.class.getName()
    );
    @Nullable
    private ActivityLifecycleListener lifecycleListener;
    @Nullable
    private Application application;

    /**
     * Works as a count per class name: two pauses add two entries and each resume removes only
     * one, so each of the next two resumes enqueues the worker.
     */
    private final List<String> pendingActivities = new LinkedList<>();


    public void register(@NonNull Application app) {
        // Each call creates a fresh listener and registers it with the given application.
        lifecycleListener = new ActivityLifecycleListener();
        this.application = app;
        app.registerActivityLifecycleCallbacks(lifecycleListener);
    }

    /**
     * Does nothing unless register ran first; clearing application makes repeat calls return
     * early.
     */
    public void unregister() {
        if (application == null) {
            return;
        }
        if (lifecycleListener == null) {
            return;
        }
        application.unregisterActivityLifecycleCallbacks(lifecycleListener);
        application = null;
    }


    private void handleResumed(Activity activity) {
        String className = activity.getClass().getName();
        if (!ACTIVITY_CLASS_NAMES.contains(className)) {
            return;
        }
        // remove returns true only when a matching pause was recorded, so a resume without an
        // earlier pause never enqueues the worker.
        if (pendingActivities.remove(className)) {
            DspInstallManager.getInstance().enqueueDeepLinkWorker(activity);
        }
    }

    private void handlePaused(Activity activity) {
        String className = activity.getClass().getName();
        if (!ACTIVITY_CLASS_NAMES.contains(className)) {
            return;
        }
        pendingActivities.add(className);
    }

    private class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            handleResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            handlePaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
