/*
 * Gives static, app-wide access to an AppSettings2 instance plus a network-aware connection check.
 * The shared settings field is filled by init or, on first use, by whichever Context-taking method
 * runs first, and all later reads and writes go through it until another init call replaces it.
 * init also keeps the Context and copies one MoreSettingPrefs flag into enabled. The no-argument
 * isConnectionAllowed depends on init having run, because it fills neither settings nor appContext
 * itself.
 */
package com.zalrito.SYLATO_Phone.utils.theme;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.MoreSettingPrefs;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

/**
 * 全局设置的静态访问入口，首次使用时按 Context 取得设置对象
 */
public class PersonalizeSettings {

    /**
     * Assigned only by init.
     */
    private static Context appContext;

    /**
     * Public and writable; it stays true until init replaces it with the MoreSettingPrefs
     * wifi-download-update flag.
     */
    public static boolean enabled = true;

    private static AppSettings2 settings;

    public static void init(Context context){
        settings = AppSettings2.getInstance(context);
        appContext = context;
        enabled = MoreSettingPrefs.create(context).isWifiDownloadUpdate();
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * 是否允许联网
     * 涉及影响因素：开关＋网络状态
     */
    public static boolean isConnectionAllowed() {
        // On a connection NetworkUtils reports as mobile, the answer follows the no-wifi
        // image-download flag; any other network state allows the connection.
        if (NetworkUtils.isMobileConnected(appContext)) {
            return settings.isNoneWifiDownloadImage();
        }
        return true;
    }

    /**
     * 当前是否开启了照片模式
     */

    public static boolean isPhotoMode(@NonNull Context context) {
        // The instance comes from the first Context that reaches this check; Contexts passed in
        // later calls are not used to fetch it again.
        if(settings == null){
            settings = AppSettings2.getInstance(context);
        }
        return settings.isQuitReadEnabled();
    }

    /**
     * 当前是否开启了个性化模式
     */

    public static boolean isPersonalizeMode(@NonNull Context context) {
        if(settings == null){
            settings = AppSettings2.getInstance(context);
        }

        // Until the personalize-mode key has been stored, the result is the inverse of
        // isDisabledByDefault, so with that flag false the mode reports as on.
        if(settings.containsKey(context.getString(R.string.setting_more_personalize_mode_pk))){
            return settings.isPersonalizeMode();
        }else {
            //未设置时取默认值
            return !settings.isDisabledByDefault();
        }
    }

    /**
     * 设置照片模式
     */

    public static void setPhotoMode(@NonNull Context context, boolean enabled) {
        if(settings == null){
            settings = AppSettings2.getInstance(context);
        }
        // Writes the personalize-mode flag, which isPersonalizeMode returns once its key has been
        // stored.
        settings.setPersonalizeMode(enabled);
    }

    /**
     * 当前是否开启了夜间模式
     */
    public static boolean isNightMode(@NonNull Context context) {
        if(settings == null){
            settings = AppSettings2.getInstance(context);
        }
        return settings.isNightMode();
    }

    /**
     * 设置缓存
     */
    public static void setCacheEnabled(@NonNull Context context, boolean enabled) {
        if(settings == null){
            settings = AppSettings2.getInstance(context);
        }
        // Writes the night-mode flag that isNightMode reads.
        settings.setNightMode(enabled);
    }


    /**
     * 只考虑设置开关，不考虑网络状态
     */
    public static boolean isConnectionAllowed(@NonNull Context context) {
        if(settings == null){
            settings = AppSettings2.getInstance(context);
        }
        // Same flag as the no-argument overload, but returned whatever the current network is.
        return settings.isNoneWifiDownloadImage();
    }

    public static boolean isLoadImages(@NonNull Context context) {
        if(settings == null){
            settings = AppSettings2.getInstance(context);
        }
        return settings.isSaveTrafficModel();
    }

    public static void setPushEnabled(@NonNull Context context, boolean enabled) {
        if(settings == null){
            settings = AppSettings2.getInstance(context);
        }
        // Writes the save-traffic flag that isLoadImages reads.
        settings.setSaveTrafficModel(enabled);
    }

    /**
     * 自动刷新
     */
    public static boolean isAutoRefresh(@NonNull Context context) {
        if(settings == null){
            settings = AppSettings2.getInstance(context);
        }
        return settings.isPushSoundEnabled();
    }

    /**
     * 离线模式
     */
    public static boolean isOfflineMode(@NonNull Context context){
        if(settings == null){
            settings = AppSettings2.getInstance(context);
        }
        return settings.isPullDown();
    }

    public static void setAutoRefresh(@NonNull Context context, boolean enabled) {
        if(settings == null){
            settings = AppSettings2.getInstance(context);
        }
        // Writes the push-sound flag that isAutoRefresh reads.
        settings.setPushSoundEnabled(enabled);
    }

    public static void setAutoRefreshAlt(@NonNull Context context, boolean enabled) {
        if(settings == null){
            settings = AppSettings2.getInstance(context);
        }
        // Writes the pull-down flag that isOfflineMode reads.
        settings.setPullDown(enabled);
    }
}
