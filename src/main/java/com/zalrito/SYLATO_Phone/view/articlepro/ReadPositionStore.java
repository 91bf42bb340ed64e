/*
 * Process-wide store for an article's last read position and read progress in the default
 * SharedPreferences. Each is kept under one fixed key that holds only the most recently saved
 * article as comma-joined text. getInstance builds the single instance lazily with double-checked
 * locking on a volatile field.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class ReadPositionStore {
    private static volatile ReadPositionStore instance;
    private SharedPreferences prefs;
    private ReadPositionStore(@NonNull Context context) {
        // Uses the application context, so the singleton never holds an Activity.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
    public static final ReadPositionStore getInstance(@NonNull Context context) {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two stores.
        if (instance == null) {
            synchronized (ReadPositionStore.class) {
                if (instance == null) {
                    instance = new ReadPositionStore(context);
                }
            }
        }
        return instance;
    }
    public void saveReadPosition(String articlePk, int position, int offsetTop) {
        if (TextUtils.isEmpty(articlePk)) {
            return;
        }
        // Stored as pk,position,offsetTop, overwriting any earlier article; for example, pk a1 at
        // item 12 with offset -40 becomes a1,12,-40.
        prefs.edit()
                .putString("article_read_position_key", articlePk + "," + position + "," + offsetTop)
                .apply();
    }
    public void clearReadPosition() {
        prefs.edit().remove("article_read_position_key").apply();
    }
    public void clearReadProgress() {
        prefs.edit()
                .remove("article_read_progress_key")
                .apply();
    }
    public void saveReadProgress(@NonNull String articlePk, int progress) {
        clearReadProgress();
        prefs.edit()
                .putString("article_read_progress_key", articlePk + "," + progress)
                .apply();
    }
    public int getReadProgress(@NonNull String pk) {
        try {
            String articlePk = prefs.getString("article_read_progress_key", null);
            if (articlePk != null) {
                // Progress counts only for the same article: a1,42 yields 42 for pk a1 and 0 for
                // pk a2. A missing key, a short entry or an unparsable number also gives 0.
                String[] divide = articlePk.split(",");
                if (divide.length > 1 && divide[0].equals(pk)) {
                    return Integer.valueOf(divide[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
