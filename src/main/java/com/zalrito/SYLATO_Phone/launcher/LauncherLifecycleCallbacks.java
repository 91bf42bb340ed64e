/*
 * Application-wide activity lifecycle hooks that track live activity components and the most
 * recently resumed activity. The first activity created after LaunchTracker flags a process
 * restart has swipe-back banned through an intent extra and may trigger the compatibility init.
 * When the last tracked activity is destroyed outside a configuration change, the init flag and
 * the saved pid are cleared so that the next launch starts fresh.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * info 记录页面生命周期，并在进程重建时补充启动初始化。
 */
public class LauncherLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    // 最近一次 resume 的页面
    private static WeakReference<Activity> currentActivity;
    /**
     * Guards reads and writes of currentActivity.
     */
    private static final Object lock = new Object();
    // 当前存活页面的组件
    @NonNull
    private final ConcurrentLinkedQueue<ComponentName> activityComponents = new ConcurrentLinkedQueue<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }

        // getAndSet(false) consumes the flag, so only the first activity created after a restart
        // is handled.
        if (LaunchTracker.restartProcess.getAndSet(false)) {
            logActivityEvent(activity, "onActivityCreated isReBuildMainProcess " + activity.getComponentName().getClass());
            activity.getIntent().putExtra("args_ban_swipe_back", true);
            checkCompatRestart(activity);
        }

        activityComponents.add(activity.getComponentName());
        logActivityEvent(activity, "onActivityCreated savedInstanceState: " + savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logActivityEvent(activity, "onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logActivityEvent(activity, "onActivityResumed");
        // Held through a WeakReference, so a finished activity can still be collected.
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logActivityEvent(activity, "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logActivityEvent(activity, "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        logActivityEvent(activity, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == null) {
            return;
        }

        activityComponents.remove(activity.getComponentName());
        logActivityEvent(activity, "onActivityDestroyed");

        // Skipped during configuration changes, since the recreated activity is added again right
        // after.
        if (activityComponents.isEmpty() && !activity.isChangingConfigurations()) {
            resetRestartState(activity);
        }
    }

    /**
     * Clearing initDone makes the next launcher run MainProcessInitTask again, and clearing the
     * pid makes hasProcessMismatch treat the next process start as not restarted.
     */
    public void resetRestartState(@NonNull Context context) {
        LaunchTaskRunner.initDone.set(false);
        activityComponents.clear();
        LaunchPreferences.getInstance(context).clearProcessId();
    }

    /**
     * info 进程重建后，若主进程初始化未执行且当前页面不是启动页，补充执行初始化。
     *
     * @param activity 等待启动的页面。
     */
    private void checkCompatRestart(@Nullable Activity activity) {
        if (activity == null) return;
        final boolean restartProcess = LaunchTracker.restartProcess.get();
        final boolean hasExecutedMainInit = LaunchTaskRunner.initDone.get();
        final boolean launchClazz = LaunchChecker.isLaunchSubclass(activity);
        // Nothing runs when process init has already happened or the activity is a direct launcher
        // subclass, which runs the launch flow itself.
        if (hasExecutedMainInit) return;
        if (launchClazz) {
            return;
        }
        LaunchLogger.log("||!!!!||------> AppActivityLifecycleCallbacks compatRestartFirstLaunch");
        LaunchChecker.compatRestartMainProcess(activity);
    }

    @NonNull
    public ConcurrentLinkedQueue<ComponentName> getActivityComponents() {
        return activityComponents;
    }

    @Nullable
    public static Activity getCurrentActivity() {
        synchronized (lock) {
            return currentActivity != null ? currentActivity.get() : null;
        }
    }

    public static void setCurrentActivity(Activity activity) {
        synchronized (lock) {
            currentActivity = new WeakReference<>(activity);
        }
    }

    private void logActivityEvent(Activity activity, String event) {
        if (activity == null) {
            return;
        }
    }
}
