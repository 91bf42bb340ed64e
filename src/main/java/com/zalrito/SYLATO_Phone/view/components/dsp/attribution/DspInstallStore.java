/*
 * Persists one DspInstallModel as a single Gson JSON string under a fixed key in a named
 * preferences file. from() opens that file through PreferencesCache, load() reads and parses it,
 * and save() writes or removes it, so a new save replaces the old model.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalrito.SYLATO_Phone.model.settings.PreferencesCache;

/**
 * Keeps the one DSP download being attributed (its model as JSON in preferences), so that the
 * install and deep-link workers find it after the app was gone; save(null) forgets it.
 */
public class DspInstallStore {
    private static final String PREFS_NAME = "dsp_install_store";
    private static final String KEY_MODEL = "dsp_install_model";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private DspInstallStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static DspInstallStore from(@NonNull Context context) {
        // The application context is used, so the store holds no activity.
        return new DspInstallStore(PreferencesCache.getPreferences(context.getApplicationContext(), PREFS_NAME));
    }

    @Nullable
    public DspInstallModel load() {
        // The null default marks that no model is saved.
        String json = preferences.getString(KEY_MODEL, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, DspInstallModel.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public void save(@Nullable DspInstallModel model) {
        if (model == null) {
            // apply() writes to disk later, but a load() right after already sees the change in
            // memory.
            preferences.edit().remove(KEY_MODEL).apply();
        } else {
            preferences.edit().putString(KEY_MODEL, gson.toJson(model)).apply();
        }
    }
}
