/*
 * Keeps three guide flags as booleans in the "function_guide_sp_name" preferences file. Each flag
 * reads false until its setter stores true, so a fresh install reports all three as false. The
 * create method returns a new wrapper on each call.
 */
package com.zalrito.SYLATO_Phone.model.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class FunctionGuidePrefs {

    @NonNull
    private final SharedPreferences preferences;

    @NonNull
    public static FunctionGuidePrefs create(Context context){
        return new FunctionGuidePrefs(context);
    }

    private FunctionGuidePrefs(Context context){
        preferences = SharedPrefsCache.getPreferences(context, "function_guide_sp_name");
    }

    public boolean isHotUninterestingGuide() {
        return preferences.getBoolean("hot_uninteresting_guide_key", false);
    }

    /**
     * Written with apply, so the in-memory value changes at once and the file is saved in the
     * background. The same holds for the other two setters.
     */
    public void setHotUninterestingGuide(boolean hotUninterestingGuide) {
        preferences.edit().putBoolean("hot_uninteresting_guide_key", hotUninterestingGuide).apply();
    }

    public boolean isArticleFeedbackGuide() {
        return preferences.getBoolean("article_feedback_guide_key", false);
    }

    public void setArticleFeedbackGuide(boolean articleFeedbackGuide) {
        preferences.edit().putBoolean("article_feedback_guide_key", articleFeedbackGuide).apply();
    }

    public boolean isChannelMoveGuide() {
        return preferences.getBoolean("channel_move_guide_key", false);
    }

    public void setChannelMoveGuide(boolean channelMoveGuide) {
        preferences.edit().putBoolean("channel_move_guide_key", channelMoveGuide).apply();
    }
}
