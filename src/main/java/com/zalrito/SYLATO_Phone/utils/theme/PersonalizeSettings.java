package com.zalrito.SYLATO_Phone.utils.theme;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.LauncherConfig;
import com.zalrito.SYLATO_Phone.model.preference.AppFeatureConfig;
import com.zalrito.SYLATO_Phone.model.preference.AppSettingsPreference;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

/**
 * 全局设置的静态访问入口，首次使用时按 Context 取得设置对象
 */
public class PersonalizeSettings {

    private static Context appContext;

    public static boolean enabled = true;

    private static AppSettingsPreference settings;

    public static void init(Context context){
        settings = AppSettingsPreference.getInstance(context);
        appContext = context;
        enabled = AppFeatureConfig.getInstance(context).isEnabled();
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * 是否允许联网
     * 涉及影响因素：开关＋网络状态
     */
    public static boolean isConnectionAllowed() {
        if (NetworkUtils.isMobileNetwork(appContext)) {
            return settings.isMobileConnectionAllowed();
        }
        return true;
    }

    /**
     * 当前是否开启了照片模式
     */

    public static boolean isPhotoMode(@NonNull Context context) {
        if(settings == null){
            settings = AppSettingsPreference.getInstance(context);
        }
        return settings.isPhotoMode();
    }

    /**
     * 当前是否开启了个性化模式
     */

    public static boolean isPersonalizeMode(@NonNull Context context) {
        if(settings == null){
            settings = AppSettingsPreference.getInstance(context);
        }

        if(settings.contains(context.getString(R.string.setting_more_personalize_mode_pk))){
            return settings.isPersonalizeMode();
        }else {
            //未设置时取默认值
            return !LauncherConfig.getInstance(context).isPersonalizeModeDisabled();
        }
    }

    /**
     * 设置照片模式
     */

    public static void setPhotoMode(@NonNull Context context, boolean enabled) {
        if(settings == null){
            settings = AppSettingsPreference.getInstance(context);
        }
        settings.setPhotoMode(enabled);
    }

    /**
     * 当前是否开启了夜间模式
     */
    public static boolean isNightMode(@NonNull Context context) {
        if(settings == null){
            settings = AppSettingsPreference.getInstance(context);
        }
        return settings.isNightMode();
    }

    /**
     * 设置缓存
     */
    public static void setCacheEnabled(@NonNull Context context, boolean enabled) {
        if(settings == null){
            settings = AppSettingsPreference.getInstance(context);
        }
        settings.setCacheEnabled(enabled);
    }


    /**
     * 只考虑设置开关，不考虑网络状态
     */
    public static boolean isConnectionAllowed(@NonNull Context context) {
        if(settings == null){
            settings = AppSettingsPreference.getInstance(context);
        }
        return settings.isConnectionAllowed();
    }

    public static boolean isLoadImages(@NonNull Context context) {
        if(settings == null){
            settings = AppSettingsPreference.getInstance(context);
        }
        return settings.isLoadImages();
    }

    public static void setPushEnabled(@NonNull Context context, boolean enabled) {
        if(settings == null){
            settings = AppSettingsPreference.getInstance(context);
        }
        settings.setPushEnabled(enabled);
    }

    /**
     * 自动刷新
     */
    public static boolean isAutoRefresh(@NonNull Context context) {
        if(settings == null){
            settings = AppSettingsPreference.getInstance(context);
        }
        return settings.isAutoRefresh();
    }

    /**
     * 离线模式
     */
    public static boolean isOfflineMode(@NonNull Context context){
        if(settings == null){
            settings = AppSettingsPreference.getInstance(context);
        }
        return settings.isOfflineMode();
    }

    public static void setAutoRefresh(@NonNull Context context, boolean enabled) {
        if(settings == null){
            settings = AppSettingsPreference.getInstance(context);
        }
        settings.setAutoRefresh(enabled);
    }

    public static void setAutoRefreshAlt(@NonNull Context context, boolean enabled) {
        if(settings == null){
            settings = AppSettingsPreference.getInstance(context);
        }
        settings.setAutoRefresh(enabled);
    }
}
