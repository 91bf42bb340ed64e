/*
 * Keeps launch flags in a SharedPreferences file held in one static field shared by every caller.
 */
package com.zalrito.SYLATO_Phone.model.appstate;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrito.SYLATO_Phone.model.settings.PreferencesCache;

/**
 * 启动相关的状态：引导页是否已经看过。init 之后才能调用其余方法。
 */
public class AppLaunchState {
    private static final String INTRO_SEEN_KEY = "intro_seen_key";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = PreferencesCache.getPreferences(context, "LaunchSharedPreferences");
    }

    public static void markIntroSeen() {
        // apply updates memory at once and writes to disk in the background, so the flag is
        // readable immediately.
        prefs.edit().putBoolean(INTRO_SEEN_KEY, true).apply();
    }
}
