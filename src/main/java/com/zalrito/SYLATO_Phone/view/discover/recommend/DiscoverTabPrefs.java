/*
 * Keeps discover-tab state in one SharedPreferences file obtained through SharedPrefsCache. It
 * stores three values: a Gson-encoded list of recommend item ids, a first-launch flag, and a
 * category last-update time kept as a string. saveRecommendItems reads the stored list back
 * through getRecommendItems and appends to it, so ids build up across calls instead of being
 * replaced.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

import java.util.ArrayList;
import java.util.List;

public class DiscoverTabPrefs {
    private final SharedPreferences prefs;
    private static final String RECOMMEND_ITEM_PK_KEY = "discover_tab_recommend_item_pk";
    private static final String FIRST_LAUNCH_KEY = "discover_tab_first";
    private static final String CATEGORY_LAST_UPDATE_KEY = "category_last_update_time";

    public DiscoverTabPrefs(@NonNull Context context) {
        this.prefs = SharedPrefsCache.getPreferences(context, "discover_tab_sp_name");
    }

    public static DiscoverTabPrefs from(@NonNull Context context) {
        return new DiscoverTabPrefs(context);
    }

    /**
     * Appends backupPkItems after the stored ids and keeps any duplicates. If nothing is stored
     * and the argument is null or empty, toJson2 yields null; putString with null acts as remove,
     * so the key ends up absent.
     */
    public void saveRecommendItems(List<String> backupPkItems) {
        List<String> ids = getRecommendItems();
        if (ids == null || ids.isEmpty()) {
            prefs.edit().putString(RECOMMEND_ITEM_PK_KEY, toJson2(backupPkItems)).apply();
        } else {
            // Removes the key first, and the next apply() writes the merged list back under it.
            clearRecommendItems();

            List<String> recommendItems = new ArrayList<>(ids);
            recommendItems.addAll(backupPkItems);
            prefs.edit().putString(RECOMMEND_ITEM_PK_KEY, toJson2(recommendItems)).apply();
        }
    }


    /**
     * Returns null rather than an empty list when the key is absent or empty, so callers must
     * check for null.
     */
    public List<String> getRecommendItems() {
        String ids = prefs.getString(RECOMMEND_ITEM_PK_KEY, "");
        if (TextUtils.isEmpty(ids)) {
            return null;
        }
        return fromJson2(ids);
    }

    private void clearRecommendItems() {
        prefs.edit().putString(RECOMMEND_ITEM_PK_KEY, toJson2(null)).apply();
    }

    /**
     * Returns null for a null or empty list, so writing the result removes the key instead of
     * storing an empty JSON array.
     */
    private String toJson2(List<String> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        Gson gson = new Gson();
        return gson.toJson(values);
    }

    private <T> List<T> fromJson2(String json) {
        List<T> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        Gson gson = new Gson();

        return gson.fromJson(json, new TypeToken<List<T>>() {
        }.getType());
    }

    public void setCategoryLastUpdateTime(String value) {
        prefs.edit().putString(CATEGORY_LAST_UPDATE_KEY, value).apply();
    }

    public String getCategoryLastUpdateTime() {
        // Defaults to "0" until a time has been saved.
        return prefs.getString(CATEGORY_LAST_UPDATE_KEY, "0");
    }

    public void setFirstLaunch(boolean value) {
        prefs.edit().putBoolean(FIRST_LAUNCH_KEY, value).apply();
    }

    public boolean isFirstLaunch() {
        // Reports true until setFirstLaunch(false) has been stored.
        return prefs.getBoolean(FIRST_LAUNCH_KEY, true);
    }
}
