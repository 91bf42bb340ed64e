package com.zalrito.SYLATO_Phone.view.emotionkeyboard;

import android.content.Context;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

/**
 * 表情面板状态: whether the emoji panel was left open, kept in the emoticon preferences file.
 * The article page clears it when it (re)loads its comments.
 */
public class EmotionKeyboardHelper {

    private static final String SHAREDPREFERENCES_KEY = "EmotionDataSourcesPreferences";
    private static final String PANEL_SHOWN = "emotion_panel_shown";

    public static void setPanelShown(Context context, boolean shown) {
        SharedPrefsCache.getPreferences(context, SHAREDPREFERENCES_KEY).edit().putBoolean(PANEL_SHOWN, shown).apply();
    }
}
