/*
 * Keeps the last mobile login type in its own SharedPreferences file behind a lazily created
 * singleton. getInstance uses double-checked locking on a volatile field, so only the first
 * caller's context builds the preferences.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.PermissionPrefs;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class MobileLoginTypeStore {
    private static volatile MobileLoginTypeStore instance = null;
    private final String loginTypeKey = "mobile_login_type_key";
    @NonNull
    private final SharedPreferences preferences;

    private MobileLoginTypeStore(Context context) {
        this.preferences = SharedPrefsCache.getPreferences(context, "MobileLoginTypeSharedPreferences");
    }

    public static MobileLoginTypeStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionPrefs.class) {
                if (instance == null) {
                    instance = new MobileLoginTypeStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * apply saves asynchronously, but getLoginType sees the new value at once.
     */
    public void setLoginType(String str) {
        this.preferences.edit().putString("mobile_login_type_key", str).apply();
    }

    /**
     * Returns an empty string when no type was saved.
     */
    public String getLoginType() {
        return this.preferences.getString("mobile_login_type_key", "");
    }
}
