/*
 * Drives the launch sequence for one launcher activity and reports back through PrivacyCallback. A
 * pending counter joins two paths: process init, which runPreExecuteTask starts on AsyncTaskRunner
 * unless it is already done, and the post-permission step, reached from checkAfterAttach, a
 * StartEvent, a permission result or an activity result. Each path counts down in finishTask, and
 * onLaunchReady fires when the count hits zero. attach must come before the other entry points,
 * and release detaches the activity and listener so that late completions do nothing.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.location.LocatePrefs;
import com.zalrito.SYLATO_Phone.location.LocateSession;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.permission.PermissionNotifier;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.storage.OaidHelper;
import com.zalrito.SYLATO_Phone.storage.PermissionPrefs;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.pushpro.HuaweiPushManager;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabUpdateFlags;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LaunchTaskRunner {
    /**
     * Checked after an activity result that carries request code 23.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Shared by every runner in the process: MainProcessInitTask sets it, and
     * LauncherLifecycleCallbacks clears it when the last activity is destroyed, so a later
     * launcher in the same process skips the async init.
     */
    @NonNull
    static final AtomicBoolean initDone = new AtomicBoolean(false);
    /**
     * When true, runAfterPermissionTask skips the startup tasks and only counts down.
     */
    @NonNull
    private static final AtomicBoolean tasksInitialized = new AtomicBoolean(false);

    private Activity activity;
    private PrivacyCallback listener;
    /**
     * Starts at 1 for the post-permission step, and background init adds one. Cold start: 1→2,
     * then init done 1, then permission step 0, which makes it ready. If init is already done: 1→2→1
     * at once. Later calls go below zero and never fire again.
     */
    @NonNull
    private final AtomicInteger pendingCount = new AtomicInteger(1);

    private AsyncTaskRunner<String> asyncTask;

    /**
     * Must come before the other entry points, since without both references isInvalid makes them
     * return early.
     */
    public void attach(@NonNull Activity activity, @NonNull PrivacyCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void runPreExecuteTask() {
        if (isInvalid()) {
            return;
        }

        // With init already done, this step counts up and down at once instead of starting the task.
        if (initDone.get()) {
            LaunchLogger.log("onPreExecuteTask inCount: " + pendingCount.incrementAndGet());
            finishTask("onPreExecuteTask -- direct");
        } else {
            LaunchLogger.log("onPreExecuteTask inCount: " + pendingCount.incrementAndGet());
            asyncTask = new AsyncTaskRunner<>();
            // The callback only counts down; initInBackground returns null, so the cast result
            // carries nothing.
            asyncTask.execute(new MainProcessInitTask(activity), new AsyncTaskRunner.CompleteCallback() {
                @Override
                public void onCompleteExecute(@Nullable Object result) {
                    onPreExecuteComplete((String) result);
                }

                public void onPreExecuteComplete(@Nullable String result) {
                    finishTask("onPreExecuteTask");
                }
            });
        }
    }

    public void checkAfterAttach() {
        if (isInvalid()) {
            return;
        }

        final Context appContext = activity.getApplicationContext();
        final boolean firstLaunch = LaunchPreferences.getInstance(appContext).isFirstCoverShow();
        final boolean hasAgreeAtService = LaunchPreferences.getInstance(appContext).isUserAgreed();
        final boolean hasSelectedMerely = LaunchPreferences.getInstance(appContext).hasSelectedMerelyBrowsing();
        // The dialog shows on first launch, or when neither an agreement nor a browsing choice is
        // recorded. Showing it does not count down; that waits for the StartEvent.
        if (firstLaunch || (!hasAgreeAtService && !hasSelectedMerely)) {
            listener.showPrivacyDialog();
            LaunchPreferences.getInstance(activity).savePrivateDialogShown();
        } else {
            runAfterPermissionTask("onAttachedToWindow");
        }
    }

    public void onTaskAfterBrowse() {
        runAfterPermissionTask("onTaskAfterMerelyBrowsing");
    }

    /**
     * info 权限申请结果返回后继续执行启动任务。
     *
     * @param requestCode  请求返回码
     * @param permissions  权限合集
     * @param grantResults 授权结果
     */
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (isInvalid()) {
            return;
        }

        LaunchLogger.log("onRequestPermissionsResult in--> ");
        // Denied permissions do not stop the flow, because the notifier is dismissed and the step
        // counts down either way.
        if (requestCode == 22 && !allGranted(grantResults)) {
            shouldShowRationale(activity, permissions);
        }
        PermissionNotifier.getInstance().dismiss(activity);
        runAfterPermissionTask("onRequestPermissionsResult");
    }

    /**
     * Returns true only for request code 23, which continues the flow, while other codes leave the
     * count untouched. Only the activity is checked, so this runs even without a listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null) {
            return false;
        }

        if (requestCode == 23) {
            hasPermissions(activity, PERMISSIONS);
            runAfterPermissionTask("onActivityResult");
            return true;
        }
        return false;
    }

    @MainThread
    private void runAfterPermissionTask(String fromWhere) {
        LaunchLogger.log("onTaskAfterSurePermission fromWhere: " + fromWhere);
        // 未初始化
        if (activity == null) {
            return;
        }
        // These resets run on every call, including when the startup tasks below are skipped.
        LocateSession.getInstance(activity).reset();
        DeviceParams.reset();
        if (tasksInitialized.get()) {
            finishTask("onTaskAfterSurePermission directly");
            return;
        }
        LaunchLogger.log("onTaskAfterSurePermission in");
        runStartupTasks(activity);
        finishTask("onTaskAfterSurePermission");
    }

    /**
     * The push token fetch needs the activity, and everything after it uses the application
     * context.
     */
    static void runStartupTasks(@NonNull Activity activity) {
        Context appContext = activity.getApplicationContext();
        if (HuaweiPushManager.isSupported(appContext)) {
            HuaweiPushManager.getInstance().fetchToken(activity);
        }
        runNextTasks(appContext);
    }

    /**
     * Static so that LaunchChecker can run it without a runner. The browsing-only flag is read
     * once, before any task, and decides whether the native library, push, location, analytics
     * channel and mediation setup run.
     */
    static void runNextTasks(@NonNull Context appContext) {
        LaunchLogger.log("runNextTask", true);
        boolean trustGraze = LaunchPreferences.getInstance(appContext).isMerelyBrowsing();
        CarTabUpdateFlags.initForceUpdateFlags();
        OaidHelper.getInstance(appContext);
        PermissionPrefs.getInstance(appContext).pruneUngrantedPermissions();
        PushBootstrap.checkVersionUpgrade(appContext);
        PushBootstrap.initComponents(appContext);
        PersonalizeSettings.init(appContext);
        com.zalrito.SYLATO_Phone.AppInitializer.getInstance().init(appContext);

        // 仅浏览模式下不执行以下任务
        if (!trustGraze) {
            MainProcessInitTask.loadNativeLibs();
            PushBootstrap.initPushServices(appContext);

            LocatePrefs.getInstance(appContext).locate();
            AnalyticsManager.getInstance().setChannel(appContext);

            com.zalrito.SYLATO_Phone.view.components.mediation.MediationManager.getInstance().init(appContext);
        }
        LaunchLogger.log("runNextTask");
    }

    /**
     * Each call lowers the count once, and only the call that reaches exactly zero calls
     * onLaunchReady; after release the missing listener stops even that call.
     */
    private synchronized void finishTask(@NonNull String fromWhere) {
        int countIn = pendingCount.decrementAndGet();
        LaunchLogger.log(fromWhere + " outCount: " + countIn);
        if (countIn == 0 && listener != null) {
            listener.onLaunchReady();
        }
    }

    /**
     * Cancels the pending init task and the push register task, and clearing the activity and
     * listener makes later entry points return and finishTask skip the callback.
     */
    public void release() {
        if (asyncTask != null) {
            asyncTask.cancel();
            asyncTask = null;
        }
        PushBootstrap.cancelPushRegisterTask();
        activity = null;
        listener = null;
    }

    /**
     * info 是否存在需要展示 rationale 的权限
     *
     * @param activity    页面对象
     * @param permissions 授权列表
     * @return true 存在一个 rationale 为 true。
     */
    private static boolean shouldShowRationale(@NonNull Activity activity, @NonNull String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * info 所有权限授权通过才返回 true
     *
     * @param grantResults 授权结果
     * @return true 所有授权通过。
     */
    private static boolean allGranted(@NonNull int... grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty list gives true, and an exception or error thrown while checking also falls through
     * to true.
     */
    private static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        try {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (Exception | Error e) {
        }
        return true;
    }

    /**
     * True when attach has not run or when release has cleared either reference.
     */
    private boolean isInvalid() {
        return activity == null || listener == null;
    }

    public interface PrivacyCallback {
        /**
         * info 展示隐私协议对话框方法
         */
        @MainThread
        void showPrivacyDialog();

        /**
         * info 准备就绪时提供回调
         */
        @MainThread
        void onLaunchReady();
    }
}
