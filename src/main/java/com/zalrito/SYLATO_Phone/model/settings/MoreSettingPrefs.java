/*
 * Keeps two boolean options and one integer debug value in the "setting_more_sp_name" preferences
 * file. The create method builds a new wrapper, and the constructor also fetches the AppSettings2
 * instance.
 */
package com.zalrito.SYLATO_Phone.model.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class MoreSettingPrefs {

    @NonNull
    private final SharedPreferences preferences;
    private AppSettings2 settingsHelper;

    @NonNull
    public static MoreSettingPrefs create(Context context){
        return new MoreSettingPrefs(context);
    }

    private MoreSettingPrefs(Context context){
        preferences = SharedPrefsCache.getPreferences(context, "setting_more_sp_name");
        settingsHelper = AppSettings2.getInstance(context);
    }

    /**
     * Both boolean options default to true when they have never been written.
     */
    public boolean isWifiDownloadUpdate() {
        return preferences.getBoolean("is_wifi_download_update_key", true);
    }

    public void setWifiDownloadUpdate(boolean wifiDownloadUpdate) {
        preferences.edit().putBoolean("is_wifi_download_update_key", wifiDownloadUpdate).apply();
    }

    public boolean isSwitchArticle() {
        return preferences.getBoolean("is_switch_article_key", true);
    }

    public void setSwitchArticle(boolean switchArticle) {
        preferences.edit().putBoolean("is_switch_article_key", switchArticle).apply();
    }

    public void setDebugDspType(int origin) {
        preferences.edit().putInt("debug_dsp_type_key", origin).apply();
    }

    /**
     * Returns -1 when nothing has been stored, so a stored -1 reads the same as an unset value.
     */
    public int getDebugDspType() {
        return preferences.getInt("debug_dsp_type_key", -1);
    }
}
