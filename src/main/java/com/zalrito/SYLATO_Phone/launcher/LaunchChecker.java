/*
 * Static checks on how the app was launched: whether an activity sits below another in its task,
 * whether a class directly extends AppLaunchBaseActivity, which activity tops the app's tasks, and
 * whether lock task mode is on. compatRestartMainProcess joins these checks: when the top activity
 * is not a direct launcher subclass, it reruns process init and the runner's startup tasks in
 * place of the launcher flow.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LaunchChecker {
    /**
     * Returns true when the activity has an intent and is not the root of its task; a null intent
     * gives false.
     */
    public static boolean isRestartedFromLauncher(@NonNull Activity activity) {
        final boolean notRoot = !activity.isTaskRoot();
        final Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        hasFlag(intent, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        hasFlag(intent, Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        hasFlag(intent, Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hasFlag(intent, Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            hasFlag(intent, Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }
        hasFlag(intent, Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        return notRoot;
    }


    /**
     * Bitwise test: with flags 0b0110 and flag 0b0100 the AND is 0b0100, so the result is true.
     */
    private static boolean hasFlag(@NonNull Intent intent, int flag) {
        final int flags = intent.getFlags();
        return (flags & flag) != 0;
    }

    /**
     * Only the direct superclass is compared, so AppLaunchBaseActivity itself or a grandchild of
     * it gives false, and a class name that cannot be loaded also gives false.
     */
    private static boolean isActivitySubclass(@NonNull String className) {
        try {
            final Class<?> targetClass = Class.forName(className);
            final Class<?> superclass = targetClass.getSuperclass();
            final String launchClassName = AppLaunchBaseActivity.class.getName();
            return TextUtils.equals(launchClassName, superclass.getName());
        } catch (ClassNotFoundException e) {
        }
        return false;
    }

    /**
     * Applies the same direct-superclass rule as isActivitySubclass to the running activity's
     * class, without a lookup by name.
     */
    static boolean isLaunchSubclass(@NonNull Activity activity) {
        final Class<? extends Activity> targetClass = activity.getClass();
        final Class<?> superclass = targetClass.getSuperclass();
        final String launchClassName = AppLaunchBaseActivity.class.getName();
        return TextUtils.equals(launchClassName, superclass.getName());
    }

    static void compatRestartMainProcess(@NonNull Context context) {
        LaunchLogger.log("AppProcessMonitor monitor compatRestartMainProcess is run !");
        // A launcher subclass on top runs the LaunchTaskRunner flow from its own onCreate, so the
        // work here is skipped for it.
        final boolean topActivityLaunch = isTopActivityLauncher(context);
        if (!topActivityLaunch) {
            LaunchLogger.log("compatRestartMainProcess in");
            try {
                //补充执行应用级的 init 方法
                new MainProcessInitTask(context).initInBackground();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //补充执行权限相关的处理
            if (context instanceof Activity) {
                LaunchTaskRunner.runStartupTasks((Activity) context);
            } else {
                LaunchTaskRunner.runNextTasks(context);
            }
            LaunchLogger.log("compatRestartMainProcess out");
        }
    }

    /**
     * Returns false when no top activity is found, so a missing answer leads
     * compatRestartMainProcess to run its work.
     */
    private static boolean isTopActivityLauncher(@NonNull Context context) {
        final ComponentName topActivity = getTopActivity(context);
        if (topActivity == null) {
            return false;
        }
        final boolean launcherSubclass = isActivitySubclass(topActivity.getClassName());
        LaunchLogger.log("AppProcessMonitor monitor topActivity: " + topActivity);
        return launcherSubclass;
    }

    @Nullable
    public static ComponentName getTopActivity(@NonNull Context context) {
        // RecentTaskInfo.topActivity is available from API 23, so older versions return null here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        final Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(systemService instanceof ActivityManager)) {
            return null;
        }

        final ActivityManager activityManager = (ActivityManager) systemService;
        // Tasks are walked in the order getAppTasks gives, and the first one with task info and a
        // non-null top activity decides the result.
        for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
            if (appTask == null) {
                continue;
            }
            final ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
            if (taskInfo == null) {
                continue;
            }
            LaunchLogger.log("AppProcessMonitor monitor "
                    + "\nrecentTaskInfo.origActivity: " + taskInfo.origActivity
                    + " \nrecentTaskInfo.baseIntent: " + taskInfo.baseIntent
                    + " \naffiliatedTaskId: " + taskInfo.affiliatedTaskId
                    + " \ndescription: " + taskInfo.description
                    + "\nid: " + taskInfo.id
                    + "\npersistentId: " + taskInfo.persistentId
            );
            final ComponentName topActivity = taskInfo.topActivity;
            if (topActivity == null) {
                continue;
            }
            return topActivity;
        }
        return null;
    }

    /**
     * info 当前是否处于锁定任务模式。
     *
     * @param context 上下文
     * @return true 处于锁定任务模式。
     */
    public static boolean isLockTaskMode(Context context) {
        final Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(systemService instanceof ActivityManager)) {
            return false;
        }
        final ActivityManager activityManager = (ActivityManager) systemService;
        // From API 23 any state other than NONE counts, so pinned mode is also reported as lock
        // task mode; API 21 and 22 use the older boolean query, and below that the answer is
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activityManager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return activityManager.isInLockTaskMode();
        }
        return false;
    }
}
