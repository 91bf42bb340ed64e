package com.zalrito.SYLATO_Phone;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneVerificationActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsSylatoAccountActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsSylatoAccountForgetPasswordActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Watches a set of sensitive activities and, shortly after one of them is paused, checks which
 * activity is in the foreground. If an unexpected activity shows up, the user is warned.
 *
 * 防应用劫持的检测器
 */
public class HijackGuard {

    private static final String TAG = "a";

    /**
     * The activities that are watched for hijacking.
     */
    private static final List<String> hijackWhitelist = Arrays.asList(
            SnsLoginActivity.class.getName(),
            SnsSylatoAccountActivity.class.getName(),
            SnsSylatoAccountForgetPasswordActivity.class.getName(),
            PhoneVerificationActivity.class.getName()
    );

    private final Handler handler; // The handler to the main thread
    private Runnable pendingCheck; // The pending check task (which may be cancelled before running)
    @Nullable private ComponentName resumedComponent;
    @Nullable private Application application;

    @Nullable private ActivityCallbacks lifecycleCallbacks;
    /**
     * The 3rd party application expected to come to the foreground. When its activity is found in
     * the foreground, no warning is shown and this is cleared.
     */
    @Nullable private ThirdPartyApp listener;

    public HijackGuard() {
        handler = new Handler(Looper.getMainLooper());
        pendingCheck = null;
    }

    /**
     * Register an {@link ActivityCallbacks} to the application.
     * @param application the application to register to
     */
    public void register(@NonNull Application application) {
        lifecycleCallbacks = new ActivityCallbacks();
        this.application = application;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Unregister {@link ActivityCallbacks} from the application. The pending check is removed.
     */
    public void unregister() {
        if (application == null) return;
        if (lifecycleCallbacks == null) return;
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application = null;
        handler.removeCallbacks(pendingCheck);
    }

    /**
     * Set the 3rd party application that is expected to come to the foreground.
     * See {@link #listener}
     *
     * @param app The 3rd party application
     */
    public void setListener(ThirdPartyApp app) {
        listener = app;
    }

    /**
     * Record the component of a watched activity when it is resumed.
     * See {@link #resumedComponent}
     *
     * @param activity The activity onResume() is called on
     */
    private void recordResumedActivity(Activity activity) {
        final String className = activity.getClass().getName();
        if (!hijackWhitelist.contains(className)) return;
        resumedComponent = activity.getComponentName();
    }

    /**
     * Schedule to do {@link #verifyForeground(String)}
     *
     * @param activity The paused activity
     */
    private void scheduleCheck(Activity activity) {
        final String className = activity.getClass().getName();
        if (!hijackWhitelist.contains(className)) return;
        pendingCheck = () -> checkActivity(className);
        // Check the foreground shortly after the activity is paused
        handler.postDelayed(
                pendingCheck,
                500L
        );
    }

    /**
     * @param className a hijack-risky activity's class name
     */
    private void checkActivity(String className) {
        verifyForeground(className);
    }

    /**
     * Look at the current foreground activity and warn the user if it is not an expected one.
     *
     * @param className the name of the paused activity
     */
    private void verifyForeground(String className) {
        if (application == null) return;
        ComponentName foreground = SystemUtils2.getTopActivity(application);
        if (foreground == null) {
            // Foreground activity unrecognisable, likely the activity hijacked
            showHijackWarning();
            return;
        }
        if (foreground.getClassName().equals(className)) {
            return;
        }
        String hijacked = foreground.getClassName();
        if (hijacked.startsWith(application.getPackageName())) {
            // The same app, it is okay
            return;
        }
        if (listener != null) {
            // Ensure the foreground activity is expected
            for (String app : thirdPartyPackages) {
                if (foreground.getPackageName().startsWith(app) && listener.packageName.equals(app)) {
                    listener = null;
                    return;
                }
            }
        }

        // Something is hijacking the activity
        showHijackWarning();
    }

    @MainThread
    private void showHijackWarning() {
        if (application == null) return;
        ToastHelper toast = new ToastHelper(application);
        toast.showWithGravity(
                application.getString(R.string.activity_hijack_warning),
                3000,
                Gravity.CENTER
        );
    }

    private class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        public ActivityCallbacks() {}

        @Override
        public void onActivityResumed(Activity activity) {
            recordResumedActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            scheduleCheck(activity);
        }

        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityCreated(Activity activity, Bundle bundle) {}
        @Override public void onActivityDestroyed(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    }

    private static final List<String> thirdPartyPackages = Arrays.asList(
            ThirdPartyApp.QQ.packageName,
            ThirdPartyApp.WECHAT.packageName,
            ThirdPartyApp.WEIBO.packageName
    );

    public enum ThirdPartyApp {

        WECHAT("com.tencent.mm"),
        WEIBO("com.sina.weibo"),
        QQ("com.tencent.mobileqq");

        public final String packageName;

        ThirdPartyApp(String pkg) {
            packageName = pkg;
        }
    }
}
