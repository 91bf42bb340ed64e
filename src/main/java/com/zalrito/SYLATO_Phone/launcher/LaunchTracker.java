/*
 * Detects, in the main process, that the process was recreated while the app's launch state was
 * kept. It compares the current pid with the one saved in launch preferences and records the
 * result in restartProcess, which LauncherLifecycleCallbacks consumes on the next activity
 * creation. When the two pids differ, it calls LaunchChecker.compatRestartMainProcess.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * info 监控主进程是否被系统重建。
 */
public final class LaunchTracker {

    /**
     * Set by checkRestartProcess, then read and cleared by LauncherLifecycleCallbacks when the
     * next activity is created.
     */
    static final AtomicBoolean restartProcess = new AtomicBoolean(false);

    @NonNull
    public static LaunchTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LaunchTracker() {
    }

    public void checkRestartProcess(@NonNull SYLATOApplication application) {
        final ActivityManager.RunningAppProcessInfo processInfo = findProcessInfo(application);
        if (processInfo == null) {
            return;
        }
        // Only the process whose name equals the application's default process name is checked, so
        // other processes of the app stop here.
        final boolean isTopAppProcess = TextUtils.equals(processInfo.processName, application.getApplicationInfo().processName);
        LaunchLogger.log("AppProcessMonitor monitor isMainProcess: " + isTopAppProcess);
        if (isTopAppProcess) {
            final boolean hasRestartProcess = hasProcessMismatch(application);
            restartProcess.set(hasRestartProcess);
            LaunchLogger.log("||!!!!||------>AppProcessMonitor monitor hasRestartProcess: " + hasRestartProcess);
            if (hasRestartProcess) {
                LaunchChecker.compatRestartMainProcess(application);
            }
        }
    }

    private boolean hasProcessMismatch(@NonNull Context ctx) {
        final String curProcessIdStr = String.valueOf(android.os.Process.myPid());
        // The old pid must be read before saveProcessId stores the current one, or the comparison
        // would always match.
        final String processIdStr = LaunchPreferences.getInstance(ctx).getProcessId();
        LaunchLogger.log("AppProcessMonitor hasRestartProcess curProcessIdStr: " + curProcessIdStr + " processIdStr: " + processIdStr);
        LaunchPreferences.getInstance(ctx).saveProcessId();
        // Example: a stored 1234 with a current 5678 gives true, while an empty stored value, as
        // after clearProcessId, gives false.
        return !TextUtils.isEmpty(processIdStr) && !TextUtils.equals(curProcessIdStr, processIdStr);
    }

    @Nullable
    private ActivityManager.RunningAppProcessInfo findProcessInfo(@NonNull Context ctx) {
        final Object systemService = ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(systemService instanceof ActivityManager)) {
            return null;
        }
        final ActivityManager activityManager = (ActivityManager) systemService;
        final int processId = android.os.Process.myPid();
        final List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo next : processes) {
            if (next.pid == processId) {
                return next;
            }
        }
        return null;
    }

    public static final class LogNoOp {

        public static void logEvent(int logType, String message) {
        }
    }

    private static class SingletonHolder {
        /**
         * Created once, when getInstance first loads the holder class.
         */
        @NonNull private static final LaunchTracker INSTANCE = new LaunchTracker();
    }
}
