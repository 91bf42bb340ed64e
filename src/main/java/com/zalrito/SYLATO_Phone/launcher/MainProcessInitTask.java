/*
 * Process-level init that resets debug flags, loads the theme, enables article content counting,
 * marks initDone and resets the hot start state. It runs either as a Callable on AsyncTaskRunner
 * from LaunchTaskRunner or directly from LaunchChecker.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.VolleyLog;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

import java.util.concurrent.Callable;

/**
 * info 进程级的初始化工作
 */
final class MainProcessInitTask implements Callable {
    private final Context context;

    MainProcessInitTask(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Object call() throws Exception {
        return initInBackground();
    }

    /**
     * info 初始化工作
     */
    public String initInBackground() {
        resetDebugFlags(context);
        LaunchLogger.log("initSylatoDebugConst");
        ThemeManager.loadTheme(context);
        LaunchLogger.log("SkinManager.init");

        AppSettings2 settings = AppSettings2.getInstance(context);
        settings.setCountArticleContent(true);
        // initDone is set only after the theme and settings work, so a failure before this line
        // leaves the flag false.
        LaunchTaskRunner.initDone.set(true);
        HotStartInvigilator.resetHotStartState();
        return null;
    }

    private static void resetDebugFlags(@NonNull Context ctx) {
        VolleyLog.DEBUG = false;
        AppConstants.optionM = false;
        AppConstants.optionL = false;
        AppConstants.optionN = false;
        AppConstants.optionK = false;
    }

    /**
     * 加载 native 库
     */
    public static void loadNativeLibs() {
        // The first load silently ignores any exception or error, while the second catches only
        // Error and prints its stack trace.
        try {
            System.loadLibrary("zkdevhuawei");
        } catch (Exception | Error e) {
        }

        try {
            System.loadLibrary("locSDK8a");
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
