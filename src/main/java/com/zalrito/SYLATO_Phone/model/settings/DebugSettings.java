/*
 * Holds debug switches as booleans in the "debug_setting_sharedpreference_name" preferences file,
 * with one process-wide instance that owns a single SharedPreferences. Each getter reads its own
 * key with a fixed default, and each setter writes that key with apply. As a result, a read right
 * after a setter already sees the new value in memory, while the disk write happens in the
 * background. Keys that were never written return their default, not an error.
 */
package com.zalrito.SYLATO_Phone.model.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class DebugSettings {
    /**
     * Volatile so that a thread reading instance outside the lock sees a fully built object.
     */
    private static volatile DebugSettings instance;
    private SharedPreferences preferences;

    /**
     * Only the first caller's context is used to open the preferences; contexts passed later are
     * ignored. The method is synchronized and also locks the class inside, so every call takes the
     * class lock.
     */
    public synchronized static DebugSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (DebugSettings.class) {
                if (instance == null) {
                    instance = new DebugSettings(context);
                }
            }
        }
        return instance;
    }

    private DebugSettings(Context context) {
        // The preferences object is fixed at construction, so all getters and setters of the
        // instance work on the same file.
        preferences = SharedPrefsCache.getPreferences(context, "debug_setting_sharedpreference_name");
    }

    public boolean isWebviewNoCache() {
        return preferences.getBoolean("webview_nocache_key", false);
    }

    /**
     * Each setter opens its own editor, so changing several switches in a row queues one write per
     * switch.
     */
    public void setWebviewNoCache(boolean webviewNoCache) {
        preferences.edit().putBoolean("webview_nocache_key", webviewNoCache).apply();
    }

    /**
     * Defaults to true, so this switch is on in a fresh install until it is set to false.
     */
    public boolean isSettingEditArticle() {
        return preferences.getBoolean("setting_edit_article_key", true);
    }

    public void setSettingEditArticle(boolean settingEditArticle) {
        preferences.edit().putBoolean("setting_edit_article_key", settingEditArticle).apply();
    }

    /**
     * Also defaults to true when unset, unlike most switches here, which default to false.
     */
    public boolean isTestUser() {
        return preferences.getBoolean("setting_test_user_key", true);
    }

    public void setTestUser(boolean testUser) {
        preferences.edit().putBoolean("setting_test_user_key", testUser).apply();
    }

    public boolean isNoWifiModel() {
        return preferences.getBoolean("setting_no_wifi_model_key", false);
    }

    public void setNoWifiModel(boolean noWifiModel) {
        preferences.edit().putBoolean("setting_no_wifi_model_key", noWifiModel).apply();
    }

    public boolean isCoverTestEntry() {
        return preferences.getBoolean("setting_cover_test_entry_key", false);
    }

    public void setCoverTestEntry(boolean coverTestEntry) {
        preferences.edit().putBoolean("setting_cover_test_entry_key", coverTestEntry).apply();
    }

    public boolean isUseServicesCache() {
        return preferences.getBoolean("setting_use_services_cache_key", false);
    }

    public void setUseServicesCache(boolean useServicesCache) {
        preferences.edit().putBoolean("setting_use_services_cache_key", useServicesCache).apply();
    }

    public boolean isUseIpConnect() {
        return preferences.getBoolean("setting_use_ip_connect_key", false);
    }

    public void setUseIpConnect(boolean useIpConnect) {
        preferences.edit().putBoolean("setting_use_ip_connect_key", useIpConnect).apply();
    }

    public boolean isTestMessageEnable() {
        return preferences.getBoolean("setting_test_message_enable_key", false);
    }

    public void setTestMessageEnable(boolean testMessageEnable) {
        preferences.edit().putBoolean("setting_test_message_enable_key", testMessageEnable).apply();
    }

    public boolean isUseCitySelectorTemp() {
        return preferences.getBoolean("setting_use_city_selector_temp_key", false);
    }

    public void setUseCitySelectorTemp(boolean useCitySelectorTemp) {
        preferences.edit().putBoolean("setting_use_city_selector_temp_key", useCitySelectorTemp).apply();
    }

    public boolean isUseSelectListTemp() {
        return preferences.getBoolean("setting_use_select_list_temp_key", false);
    }

    public void setUseSelectListTemp(boolean useSelectListTemp) {
        preferences.edit().putBoolean("setting_use_select_list_temp_key", useSelectListTemp).apply();
    }

    public boolean isUseSelectContentTemp() {
        return preferences.getBoolean("setting_use_select_content_temp_key", false);
    }

    public void setUseSelectContentTemp(boolean useSelectContentTemp) {
        preferences.edit().putBoolean("setting_use_select_content_temp_key", useSelectContentTemp).apply();
    }

    public boolean isOpenedAppIdTest() {
        return preferences.getBoolean("setting_opened_appid_test_key", false);
    }

    public void setOpenedAppIdTest(boolean openedAppIdTest) {
        preferences.edit().putBoolean("setting_opened_appid_test_key", openedAppIdTest).apply();
    }

    /**
     * Defaults to true when unset.
     */
    public boolean isOpenFaceRecognitionCropPic() {
        return preferences.getBoolean("setting_open_face_recognition_crop_pic_key", true);
    }

    public void setOpenFaceRecognitionCropPic(boolean openFaceRecognitionCropPic) {
        preferences.edit().putBoolean("setting_open_face_recognition_crop_pic_key", openFaceRecognitionCropPic).apply();
    }

    public boolean isOpenArticleListColdBoot() {
        return preferences.getBoolean("setting_open_article_list_cold_boot_key", false);
    }

    public void setOpenArticleListColdBoot(boolean openArticleListColdBoot) {
        preferences.edit().putBoolean("setting_open_article_list_cold_boot_key", openArticleListColdBoot).apply();
    }

    public boolean isOpenShowTestPush() {
        return preferences.getBoolean("setting_open_show_test_push_key", false);
    }

    public void setOpenShowTestPush(boolean openShowTestPush) {
        preferences.edit().putBoolean("setting_open_show_test_push_key", openShowTestPush).apply();
    }
}
