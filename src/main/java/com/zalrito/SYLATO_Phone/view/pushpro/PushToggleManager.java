/*
 * Keeps per-data-type push toggles under "DynamicPushToggleBuilder-" plus the type, written
 * through ShareFileStore. Reads fall back from the file store to the SharedPrefsCache prefs and
 * then to a default, which is off when isMerelyBrowsing() was true at construction. Writes go only
 * to the file store and clear the cached areAllEnabled result. migrateToggle moves an old
 * AppSettings value into the file store.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.ShareFileStore;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

import java.util.ArrayList;
import java.util.Map;

public final class PushToggleManager {

    private final SharedPreferences prefs;
    private Context appContext;
    /**
     * Fixed at construction, so later LaunchPreferences changes do not affect it.
     */
    private final boolean defaultDisabled;
    private final ArrayList<Object> listeners = new ArrayList<>();

    private PushToggleManager(Context context) {
        prefs = SharedPrefsCache.getPreferences(context, "com.zalrito.DynamicPushToggleBuilder", 4);
        appContext = context.getApplicationContext();
        defaultDisabled = LaunchPreferences.getInstance(context).isMerelyBrowsing();
    }

    private static volatile PushToggleManager instance;

    /**
     * The context from the first call builds the instance; contexts passed in later calls are
     * ignored.
     */
    public static PushToggleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushToggleManager.class) {
                if (instance == null) {
                    instance = new PushToggleManager(context);
                }
            }
        }
        return instance;
    }

    public boolean setEnabled(String dataType, boolean isEnabled) {
        // Clearing the cache forces the next areAllEnabled call to rescan the store.
        boolean success = ShareFileStore.putBooleanToFile(appContext, toggleKey(dataType), isEnabled, "com.zalrito.DynamicPushToggleBuilder");
        cachedAllEnabled = null;
        return success;
    }


    public boolean isEnabled(String dataType) {
        boolean defaultValue = !defaultDisabled;
        // The file store's value wins, then the prefs value, then the default. For example, with
        // isMerelyBrowsing() true and nothing stored, the result is false.
        defaultValue = SharedPrefsCache.getPreferences(appContext, "com.zalrito.DynamicPushToggleBuilder", 4)
                .getBoolean(toggleKey(dataType), defaultValue);
        return ShareFileStore.getBooleanFromFile(appContext, toggleKey(dataType), defaultValue, "com.zalrito.DynamicPushToggleBuilder");
    }

    /**
     * Static, so it is reset only by setEnabled.
     */
    private static Boolean cachedAllEnabled = null;

    // True when no stored toggle is switched on
    public boolean areAllEnabled(Context context) {
        if (cachedAllEnabled != null) {
            return cachedAllEnabled;
        }
        Map<String, ?> cached = ShareFileStore.getAllEntries(appContext, "com.zalrito.DynamicPushToggleBuilder");

        if (cached == null || cached.isEmpty()) {
            cachedAllEnabled = false;
        } else {
            boolean enabled = false;
            // enabled becomes true once any stored value parses as true. {a:false, b:"true"} gives
            // false, {a:false} gives true, and an empty or missing store gives false.
            for (String key : cached.keySet()) {
                boolean val = Boolean.parseBoolean("" + cached.get(key));
                if (!enabled && !val) {
                    continue;
                }
                enabled = true;
            }
            cachedAllEnabled = !enabled;
        }
        if (cachedAllEnabled == null) {
            return false;
        }
        return cachedAllEnabled;
    }

    private String toggleKey(String dataType) {
        return "DynamicPushToggleBuilder-" + dataType;
    }


    public void migrateToggle(String dataType, AppSettings appSettings) {
        String prefsKey = toggleKey(dataType);
        if (!appSettings.hasKey(prefsKey)) {
            return;
        }
        // Runs only when AppSettings holds the key, reading a missing value as true. The old key
        // is removed after the write whatever setEnabled returns.
        setEnabled(dataType, appSettings.getFlagWithDefault(prefsKey, true));
        appSettings.removeKey(prefsKey);
    }

    public boolean hasTransferred(Context context) {
        return AppSettings.getInstance(context).getFlagWithDefault("hasTransfer", false);
    }

    public boolean markTransferred(Context context) {
        return AppSettings.getInstance(context).saveBoolean("hasTransfer", true);
    }

    public boolean hasSetting(String dataType) {
        // True if either store has the key, so a value still sitting only in prefs also counts.
        if (prefs.contains(toggleKey(dataType))) {
            return true;
        }
        return ShareFileStore.containsKey(appContext, toggleKey(dataType), "com.zalrito.DynamicPushToggleBuilder");
    }

}
