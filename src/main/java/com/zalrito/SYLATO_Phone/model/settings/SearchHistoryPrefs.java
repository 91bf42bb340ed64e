/*
 * Saves the search history as a JSON array under one key of the "search_history_word_sp_name"
 * preferences file, using Gson. setSearchHistory serializes the whole list and overwrites the
 * previous value, and getSearchHistory reads it back and parses it. The instance is built once,
 * from the first caller's context.
 */
package com.zalrito.SYLATO_Phone.model.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.PermissionPrefs;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryPrefs {
    private static volatile SearchHistoryPrefs instance;
    @NonNull
    private final SharedPreferences preferences;

    private SearchHistoryPrefs(@NonNull Context context) {
        preferences = SharedPrefsCache.getPreferences(context, "search_history_word_sp_name");
    }

    public static SearchHistoryPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionPrefs.class) {
                if (instance == null) { // double check
                    instance = new SearchHistoryPrefs(context);
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("all")
    public List<String> getSearchHistory() {
        String history = preferences.getString("search_history_word_sp_name", "");
        if (TextUtils.isEmpty(history)) {
            // An empty stored value gives null, not an empty list, so callers must check for null.
            return null;
        }
        return parseHistory(history);
    }

    public void setSearchHistory(List<String> searchHistoryList) {
        preferences.edit().putString("search_history_word_sp_name", serializeHistory(searchHistoryList)).apply();
    }

    public void clearSearchHistory() {
        preferences.edit().remove("search_history_word_sp_name").apply();
    }

    public String serializeHistory(List<String> searchHistoryList) {
        // For example, ["a","b"] is stored as the text ["a","b"]. A null or empty list stores an
        // empty string, which getSearchHistory turns into null.
        if (searchHistoryList == null || searchHistoryList.isEmpty()) {
            return "";
        }
        Gson gson = new Gson();
        return gson.toJson(searchHistoryList);
    }

    /**
     * Gson gets List<T> with T erased, so the element type comes from the JSON itself. For the
     * string arrays written by serializeHistory, that type is String.
     */
    public <T> List<T> parseHistory(String history) {
        List<T> searchHistoryList = new ArrayList<>();
        // A null input gives an empty list, while malformed JSON makes Gson throw.
        if (history == null) {
            return searchHistoryList;
        }
        Gson gson = new Gson();
        searchHistoryList = gson.fromJson(history, new TypeToken<List<T>>() {
        }.getType());
        return searchHistoryList;
    }
}
