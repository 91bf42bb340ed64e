package com.zalrito.SYLATO_Phone;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.article.content.comment.SystemGcUtil;

/**
 * Process-wide set-up that the launch runs once (LaunchTaskRunner.runNextTasks), in the
 * merely-browsing mode too.
 */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();
    private boolean initialized;

    public static AppInitializer getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        SystemGcUtil.init(context.getApplicationContext());
    }
}
