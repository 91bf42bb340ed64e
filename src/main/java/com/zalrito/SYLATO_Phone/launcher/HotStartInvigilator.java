/*
 * Decides whether returning to the app from the background should show the cover screen again.
 * Stop and UI-hidden events from the topmost tracked activity arm a pending flag and record a stop
 * timestamp. The next onHotStart consumes the flag. It launches the cover activity when hot start
 * is allowed and the configured interval has passed; otherwise it may prefetch the cover. All
 * state lives in static fields, so every instance shares it. banForOnce or an IBanCoverHotStart
 * activity skips the pending hot start.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.cover.CoverActivity;
import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverHelper;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceLoader;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class HotStartInvigilator {

    /**
     * Static, so the instance that records a stop and the one that sees the hot start need not be
     * the same.
     */
    private static boolean hotStartPending = false;
    private static long lastStopTimeMillis;
    private static boolean banForOnce = false;

    public void onHotStart(@NonNull Activity activity) {
        handleHotStart(activity);
    }

    private void handleHotStart(@NonNull Activity activity) {
        // The flag is cleared first, so a second onHotStart without a new stop does nothing.
        if (hotStartPending) {
            hotStartPending = false;
            CoverPreferences coverPreferences = CoverPreferences.create(activity);
            CoverResourceLoader.log("HotStartInvigilator onHotStart in ********** -- > \n" +
                    "ComponentName: " + activity.getComponentName() + "\n" +
                    "preferences.getAllowHotStartFlag(): " + coverPreferences.isAllowHotStart() + "\n" +
                    "preferences.getHotStartInterval(): " + coverPreferences.getHotStartInterval() + "\n" +
                    "isLimitIntervalTimeUp: " + isLimitIntervalTimeUp(activity) + "\n" +
                    "activity instanceof IBanCoverHotStart: " + (activity instanceof IBanCoverHotStart) + "\n" +
                    "isBanForOnce: " + banForOnce);

            // banForOnce=true只禁止一次热启动回到从器
            if (activity instanceof IBanCoverHotStart || banForOnce) {
                // Returning here still consumes the pending flag but skips the stop-time reset
                // below, so the stored stop time survives until the next stop event.
                return;
            }
            // Checked before the reset at the end, so the interval test still sees this stop time.
            if (coverPreferences.isAllowHotStart() && isLimitIntervalTimeUp(activity)) {
                startCoverFromHot(activity);
            } else if (CoverHelper.shouldShowCover(2)){
                CoverHelper.prefetchCover(activity.getApplicationContext(), 2);
            }
        }
        // With the stop time zeroed, later interval checks pass until a new stop is recorded.
        lastStopTimeMillis = 0L;
    }

    public void onTrimMemoryUiHidden(@NonNull Activity activity) {
        // Only the newest activity, at the tail of the component queue, counts. Stops of
        // activities underneath it never arm a hot start.
        if (isTopActivity(activity)) {
            CoverResourceLoader.log("HotStartInvigilator onTrimMemoryUiHidden in +++++ -- > " +
                    " ComponentName: " + activity.getComponentName());
            hotStartPending = true;
            lastStopTimeMillis = System.currentTimeMillis();
            banForOnce = false;
        }
    }

    public void onActivityStop(@NonNull Activity activity) {
        if (isTopActivity(activity)) {
            boolean isOnBackground = !SystemUtils2.isAppForeground(activity);
            CoverResourceLoader.log("HotStartInvigilator onStop in &&&&&&&& -- > " +
                    " isOnBackground: " + isOnBackground +
                    " ComponentName: " + activity.getComponentName());
            // A stop while the app is still in the foreground, such as moving between its own
            // activities, clears the pending flag instead of arming it.
            hotStartPending = isOnBackground;
            lastStopTimeMillis = System.currentTimeMillis();
            banForOnce = false; // When it stops, set to false.
        }
    }

    private static boolean isTopActivity(@NonNull Activity activity) {
        LauncherLifecycleCallbacks launcherCallbacks = SYLATOApplication.getInstance().getLauncherCallbacks();
        if (launcherCallbacks == null) {
            return false;
        }
        ConcurrentLinkedQueue<ComponentName> componentQueue = launcherCallbacks.getActivityComponents();
        if (componentQueue.isEmpty()) {
            return false;
        }
        // Example: a queue holding A, B, C gives an array of three with top index 2, so only an
        // activity whose component equals C counts as top.
        ComponentName[] topComponents = componentQueue.toArray(new ComponentName[componentQueue.size()]);
        ComponentName componentName = activity.getComponentName();
        // Created activities are added at the tail, so the top one is the last.
        int top = topComponents.length - 1;
        // If the queue shrinks between size() and toArray, the presized array keeps its length and
        // the slot after the copied elements is null, hence the null check.
        return top >= 0 && (topComponents[top] != null && topComponents[top].equals(componentName));
    }

    private static boolean isLimitIntervalTimeUp(@NonNull Context context) {
        if (lastStopTimeMillis <= 0) {
            // 如果stop没有执行过，不执行interval的判断
            return true;
        }
        int interval = CoverPreferences.create(context).getHotStartInterval();
        // Whole seconds since the stop. Example: a stop 90500 ms ago with an interval of 60 gives
        // 90 >= 60, so true.
        long resumeTime = (System.currentTimeMillis() - lastStopTimeMillis) / 1000;
        CoverResourceLoader.log("isLimitIntervalTimeUp interval: " + interval + " resumeTime: " + resumeTime);
        return resumeTime >= interval;
    }

    private static void startCoverFromHot(@NonNull Activity activity) {
        CoverResourceLoader.log("^^^^^^^^^^^^^^^^ startCoverFromHot -> " + activity.getComponentName());
        activity.startActivity(CoverActivity.createIntent(2, activity));
        // Zero animations, so the cover appears over the resumed activity without a transition.
        activity.overridePendingTransition(0, 0);
    }

    public static void resetHotStartState() {
        lastStopTimeMillis = 0L;
        hotStartPending = false;
        banForOnce = false;
    }

    public static void setBanForOnceEnable(boolean isBanForOnce, String entry) {
        CoverResourceLoader.log(entry + " setBanForOnceEnable isBanForOnce: " + isBanForOnce);
        // Every stop or UI-hidden event from the top activity resets this, so a ban must be set
        // after the app leaves and before it returns.
        HotStartInvigilator.banForOnce = isBanForOnce;
    }

}
