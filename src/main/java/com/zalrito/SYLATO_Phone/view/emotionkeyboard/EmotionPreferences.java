/*
 * Stores the emoticon data set, the last measured keyboard height and a current-position int in
 * one SharedPreferences file, behind a process-wide singleton. The data set is kept as JSON under
 * one key, with an in-memory copy. saveResult updates both, loadResult returns the copy or parses
 * the JSON once, and persistResult rewrites the JSON from the copy, so changes made to the object
 * loadResult returned can be written back.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.model.appresult.AppEmoticonResult;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

import java.lang.reflect.Type;

public class EmotionPreferences {

    private static volatile EmotionPreferences instance;
    private AppEmoticonResult cachedResult;
    private static final String SHAREDPREFERENCES_KEY = "EmotionDataSourcesPreferences";
    private static final String emotionKey = "emotion_key";
    private static final String INPUT_HEIGHT = "soft_input_height";
    private static final String CURRENT_POSITION_FLAG = "CURRENT_POSITION_FLAG";
    @NonNull
    private final SharedPreferences mPreferences;

    private EmotionPreferences(Context context) {
        mPreferences = SharedPrefsCache.getPreferences(context, SHAREDPREFERENCES_KEY);
    }

    @NonNull
    public static EmotionPreferences getInstance(@NonNull Context context) {
        // Double-checked locking; volatile makes the fully built instance visible to other
        // threads. Only the first caller's context is used to open the preferences.
        if (instance == null) {
            synchronized (EmotionPreferences.class) {
                if (instance == null) {
                    instance = new EmotionPreferences(context);
                }
            }
        }
        return instance;
    }

    public void clearCache() {
        cachedResult = null;
        // Clears every key in the file, including the keyboard height and position, not just the
        // data set.
        mPreferences.edit().clear().apply();
    }

    public void saveResult(AppEmoticonResult result) {
        if (result == null) {
            return;
        }

        cachedResult = result;
        mPreferences.edit().putString(emotionKey, result.toJson()).apply();
    }

    public void persistResult() {
        if (cachedResult != null) {
            mPreferences.edit().putString(emotionKey, cachedResult.toJson()).apply();
        }
    }

    public AppEmoticonResult loadResult() {
        if (cachedResult != null) {
            return cachedResult;
        }

        // Missing or empty JSON returns null, which makes EmoticonRefreshTask seed from its
        // bundled asset.
        String resultString = mPreferences.getString(emotionKey, "");
        if (TextUtils.isEmpty(resultString)) {
            return null;
        }

        AppEmoticonResult temp = new AppEmoticonResult();
        // The type from getGsonType lets Gson build the result object, and caching it means later
        // calls skip the parse.
        Gson gson = new GsonBuilder().create();
        Type gsonType = temp.getGsonType();
        cachedResult = gson.fromJson(resultString, gsonType);
        return cachedResult;
    }

    public void setCurrentPosition(int position) {
        mPreferences.edit().putInt(CURRENT_POSITION_FLAG, position).apply();
    }

    public int getCurrentPosition() {
        return mPreferences.getInt(CURRENT_POSITION_FLAG, 0);
    }

    public void setSoftInputHeight(int keyBoardHeight) {
        mPreferences.edit().putInt(INPUT_HEIGHT, keyBoardHeight).apply();
    }

    public int getSoftInputHeight() {
        // Without a stored height this returns the fixed 787, which EmotionKeyboardSwitcher then
        // clamps to its min and max.
        return mPreferences.getInt(INPUT_HEIGHT, 787);
    }
}
