/*
 * Keeps red-point and rolling-banner state in one named SharedPreferences file behind a
 * process-wide singleton. Each red-point tag stores the time it was last marked shown. Two fixed
 * keys hold a rolling position and the JSON of the last recommendation model, and
 * updateRecommendData resets the position to 0 whenever that JSON changes.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class RedPointPreferences {
    private static final String PREFERENCES_NAME = "red_point_sp_name";
    private static final String ROLLING_POSITION = "rolling_position";
    private static final String ROLLING_DATA_MD5 = "rolling_data_md5";
    @NonNull
    private final SharedPreferences preferences;
    private static volatile RedPointPreferences instance;

    private RedPointPreferences(Context context) {
        this.preferences = SharedPrefsCache.getPreferences(context, PREFERENCES_NAME);
    }

    /**
     * Double-checked locking on the volatile field builds a single instance; only the first
     * caller's context is used, and later contexts are ignored.
     */
    @NonNull
    public static RedPointPreferences getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (RedPointPreferences.class) {
                if (instance == null) {
                    instance = new RedPointPreferences(context);
                }
            }
        }

        return instance;
    }


    /**
     * 获取最后一次标记小红点数据的时间。-1表示没有标记过
     *
     * @param tag tag of the point
     * @return lastMarkTime
     */
    public long getLastMarkedTime(String tag) {
        return preferences.getLong(tag, -1);
    }

    /**
     * Stores the current time for the given tag.
     *
     * @param tag tag of the point
     */
    boolean markShown(String tag) {
        // commit writes synchronously and returns whether the write succeeded.
        return preferences.edit().putLong(tag, System.currentTimeMillis()).commit();
    }

    public void setRollingPosition( int position) {
        // apply writes asynchronously and reports no result.
        preferences.edit().putInt(ROLLING_POSITION, position).apply();
    }

    /**
     * Returns 0 when no position has been stored.
     */
    public int getRollingPosition() { return preferences.getInt(ROLLING_POSITION, 0); }

    public void updateRecommendData(@Nullable RecommendModel recommendTemplate) {
        if (recommendTemplate == null) {
            return;
        }
        String data = recommendTemplate.toJson();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The key holds the model's JSON text itself, so any change to the model restarts rolling
        // at 0, while unchanged data keeps the saved position; null or empty JSON changes nothing.
        if (! data.equals(getRollingDataMd5())) {
            setRollingPosition(0);
        }
        preferences.edit().putString(ROLLING_DATA_MD5, data).apply();
    }

    public String getRollingDataMd5() {
        return preferences.getString(ROLLING_DATA_MD5, "");
    }
}
