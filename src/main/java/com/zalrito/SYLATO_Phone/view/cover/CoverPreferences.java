/*
 * Wraps one named SharedPreferences file holding cover scheduling state: refresh and pull
 * intervals, anticipated next indexes, an API request flag, hot-start settings, the last request
 * time, and per-type ad click and show counters. Every setter writes with apply(), so readers see
 * the value at once while the disk write happens in the background. Each call to create builds a
 * new wrapper over the preferences returned by SharedPrefsCache.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class CoverPreferences {
    private static final String m_SHOW_SORTS_KEY = "cover_show_sorts_key";
    private static final String m_RECEIVE_REFRESH_INTERVAL_KEY = "appointed_back_refresh_interval";
    private static final String m_PULL_REQUEST_INTERVAL_KEY = "appointed_pull_request_interval";
    private static final String m_ANTICIPATED_NEXT_INDEX_KEY = "cover_anticipated_next_index_key";
    private static final String m_ANTICIPATED_PULL_NEXT_INDEX_KEY = "cover_anticipated_pull_next_index_key";
    private static final String m_SHOULD_REQUEST_API_KEY = "b_should_request_api_key";
    private static final String m_AD_LIMIT_INFO = "cover_ad_limit_info";
    private static final String m_HOT_START_INTERVAL_KEY = "i_hot_start_interval_key";
    private static final String m_ALLOW_HOT_FLAG_KEY = "b_allow_hot_start_flag_key";
    private static final String m_LAST_REQUEST_TIMESTAMP_KEY = "l_last_request_cover_timestamp_key";

    private static final String PREFERENCES_NAME = "CoverSharePreferences";


    private final SharedPreferences preferences;

    private CoverPreferences(Context context) {
        preferences = SharedPrefsCache.getPreferences(context, PREFERENCES_NAME);
    }

    public static CoverPreferences create(Context context) {
        return new CoverPreferences(context);
    }

    public void setShowSorts(String showSorts) {
        preferences.edit().putString(m_SHOW_SORTS_KEY, showSorts).apply();
    }

    /**
     * Returns an empty string, not null, when no sorts were stored.
     */
    public String getShowSorts() {
        return preferences.getString(m_SHOW_SORTS_KEY, "");
    }

    /**
     * 设置指定的后台拉刷时间
     *
     * @param interval 间隔，小于0时忽略
     */
    public void setBackRefreshInterval(int interval) {
        // Negative intervals are dropped and the stored value is kept, so zero is the smallest
        // value that can be saved.
        if (interval < 0) {
            return;
        }
        preferences.edit().putInt(m_RECEIVE_REFRESH_INTERVAL_KEY, interval).apply();
    }

    public int getBackRefreshInterval() {
        // Falls back to 1800 (30 * 60) when nothing has been stored.
        return preferences.getInt(m_RECEIVE_REFRESH_INTERVAL_KEY, 30 * 60);
    }

    /**
     * 设置指定的下拉请求时间
     *
     * @param interval 间隔，小于0时忽略
     */
    public void setPullRequestInterval(int interval) {
        if (interval < 0) {
            return;
        }
        preferences.edit().putInt(m_PULL_REQUEST_INTERVAL_KEY, interval).apply();
    }

    public int getPullRequestInterval() {
        // Falls back to 300 (5 * 60) when unset.
        return preferences.getInt(m_PULL_REQUEST_INTERVAL_KEY, 5 * 60);
    }

    /**
     * 设置预期的下一个位置
     *
     * @param index 下一个index
     */
    public void setAnticipatedNextIndex(@IntRange(from = 0) int index) {
        preferences.edit().putInt(m_ANTICIPATED_NEXT_INDEX_KEY, index).apply();
    }

    public void clearAnticipatedNextIndex() {
        preferences.edit().remove(m_ANTICIPATED_NEXT_INDEX_KEY).apply();
    }

    public int getAnticipatedNextIndex() {
        // Returns -1 when never set or after clearAnticipatedNextIndex; setAnticipatedNextIndex
        // can't produce -1 because it takes values from 0 up.
        return preferences.getInt(m_ANTICIPATED_NEXT_INDEX_KEY, -1);
    }

    /**
     * 设置下拉请求预期的下一个位置
     *
     * @param index 下一个index
     */
    public void setAnticipatedPullNextIndex(@IntRange(from = 0) int index) {
        preferences.edit().putInt(m_ANTICIPATED_PULL_NEXT_INDEX_KEY, index).apply();
    }

    public void clearAnticipatedPullNextIndex() {
        preferences.edit().remove(m_ANTICIPATED_PULL_NEXT_INDEX_KEY).apply();
    }

    public int getAnticipatedPullNextIndex() {
        // Uses the same -1 sentinel as getAnticipatedNextIndex, for the pull index.
        return preferences.getInt(m_ANTICIPATED_PULL_NEXT_INDEX_KEY, -1);
    }

    /**
     * 设置是否需要请求接口
     *
     * @param isShould ，true需要
     */
    public void setShouldRequestApi(boolean isShould) {
        preferences.edit().putBoolean(m_SHOULD_REQUEST_API_KEY, isShould).apply();
    }

    public boolean shouldRequestApi() {
        // Defaults to false until setShouldRequestApi stores a value.
        return preferences.getBoolean(m_SHOULD_REQUEST_API_KEY, false);
    }


    /**
     * Reads the current count and writes count + 1 under the per-type key. A first call for a type
     * stores 1, because missing counts read as 0.
     */
    public void incrementClickCount(String type) {
        String key = clickKey(type);
        int count = getClickCount(type);
        preferences.edit().putInt(key, count + 1).apply();

    }

    public int getClickCount(String type) {
        String key = clickKey(type);
        return preferences.getInt(key, 0);
    }

    public void incrementShowCount(String type) {
        String key = showKey(type);
        int count = getShowCount(type);
        preferences.edit().putInt(key, count + 1).apply();
    }

    public int getShowCount(String type) {
        String key = showKey(type);
        return preferences.getInt(key, 0);
    }

    /**
     * Builds keys such as cover_ad_limit_info:click:video for type video, and the show variant the
     * same way; a null type formats as the text null.
     */
    @NonNull
    private static String clickKey(String type) {
        return String.format("%s:click:%s", CoverPreferences.m_AD_LIMIT_INFO, type);
    }

    @NonNull
    private static String showKey(String type) {
        return String.format("%s:show:%s", CoverPreferences.m_AD_LIMIT_INFO, type);
    }

    /**
     * Parses decimal text, so "600" stores 600. Empty text, or text that doesn't parse as an int,
     * leaves the previous value in place.
     */
    public void setHotStartInterval(String intervalStr) {
        if (TextUtils.isEmpty(intervalStr)) {
            return;
        }

        try {
            int interval = Integer.parseInt(intervalStr);
            preferences.edit().putInt(m_HOT_START_INTERVAL_KEY, interval).apply();
        } catch (Exception ignored) {
        }
    }

    public int getHotStartInterval() {
        // Defaults to 1800 (30 * 60) when unset.
        return preferences.getInt(m_HOT_START_INTERVAL_KEY, 30 * 60);
    }

    /**
     * Any non-empty flag is stored: "Y" or "y" becomes true and anything else false. Empty or null
     * input changes nothing.
     */
    public void setAllowHotStart(String hotFlag) {
        if (TextUtils.isEmpty(hotFlag)) {
            return;
        }

        preferences.edit().putBoolean(m_ALLOW_HOT_FLAG_KEY, "Y".equalsIgnoreCase(hotFlag)).apply();
    }

    public boolean isAllowHotStart() {
        return preferences.getBoolean(m_ALLOW_HOT_FLAG_KEY, false);
    }

    /**
     * Returns milliseconds since the epoch from saveLastRequestTimestamp, or 0 if no request was
     * ever stamped.
     */
    public long getLastRequestTimestamp() {
        return preferences.getLong(m_LAST_REQUEST_TIMESTAMP_KEY, 0);
    }

    public void saveLastRequestTimestamp() {
        preferences.edit().putLong(m_LAST_REQUEST_TIMESTAMP_KEY, System.currentTimeMillis()).apply();
    }
}
