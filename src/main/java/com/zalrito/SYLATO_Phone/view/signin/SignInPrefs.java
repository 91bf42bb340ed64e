/*
 * Keeps, in the "sign_in_sp_name" preferences, the date string of the last successful sign-in
 * reminder fetch, so the reminder task can skip a second fetch on the same day. One shared
 * instance is built from the first context passed in.
 */
package com.zalrito.SYLATO_Phone.view.signin;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class SignInPrefs {
    private SharedPreferences preferences;
    private Context context;
    private volatile static SignInPrefs instance;

    private SignInPrefs(Context context) {
        this.preferences = SharedPrefsCache.getPreferences(context, "sign_in_sp_name");
        this.context = context;
    }

    /**
     * Later calls ignore their context argument, because the instance keeps the context it was
     * first built with.
     */
    public static synchronized SignInPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (SignInPrefs.class) {
                if (instance == null) {
                    instance = new SignInPrefs(context);
                }
            }
        }
        return instance;
    }

    String getLastUpdateTime() {
        // Returns an empty string when no time has been saved yet.
        return this.preferences.getString("lastUpdateUserInfoTime", "");
    }

    void setLastUpdateTime(String lastUpdateTime) {
        // apply() writes to disk asynchronously, but the next getLastUpdateTime sees the new value
        // at once.
        this.preferences.edit().putString("lastUpdateUserInfoTime", lastUpdateTime).apply();
    }
}
