/*
 * Wraps three SharedPreferences stores used during launch. One is the launch-specific store, one
 * is a root settings store holding the version tag and code, and the third holds the shortcut and
 * first-cover flags. getInstance builds a fresh wrapper on each call, so the wrapper caches
 * nothing itself. Every write uses apply, which updates the in-memory preferences at once and
 * writes to disk asynchronously.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.settings.PreferencesCache;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;

/**
 * launch preferences proxy.
 * <p/>
 * 提供启动过程中需要存取的参数设置.
 * <p/>
 */
public class LaunchPreferences {

    private final static String VERSION_TAG_KEY = "versionTag";
    private final static String VERSION_CODE_INT_KEY = "version_code_int";

    /* 创建桌面快捷方式相关属性*/
    private static final String SHORTCUT_KEY = "shortcut";
    private static final String SHORTCUT_CREATED_KEY = "has_been_create_shortcut";

    /* 是否纯真浏览*/
    private static final String MERELY_BROWSING_KEY = "has_select_merely_browsing_flag_key";

    /* 用户协议弹窗*/
    private static final String FIRST_ADVICE_DIALOG_KEY = "first_advice_dialog";
    private static final String USER_AGREE_KEY = "user_agree_key";
    private static final String PRIVATE_DIALOG_HAVE_SHOW_KEY = "privateDialogHaveShow_key";
    /* 是否选择过首启权限*/
    private static final String PERMISSION_SELECT_KEY = "has_select_permission_key";
    /* 私有评估广告弹窗*/
    private final static String PRIVATE_DIALOG_ID_KEY = "HaveShowPrivateDialogStr";

    //process id
    private static final String PROCESS_ID_KEY = "last_my_main_process_id_key";

    /* content sharedPreferences.*/
    private final static String IS_USER_FIRST_TIME_SHOW_COVER = "isUserFirstTimeShowCover";

    @NonNull
    private final SharedPreferences launchPrefs;
    @NonNull
    private final SharedPreferences rootSettings;
    @NonNull
    private final SharedPreferences boxSharePrefs;

    private LaunchPreferences(@NonNull Context context) {
        rootSettings = PreferencesCache.getPreferences(context, "ROOT_SETTING");
        boxSharePrefs = PreferencesCache.getPreferences(context, "MyBoxShareDB");//To compact with SharedPreferences of main.
        launchPrefs = PreferencesCache.getPreferences(context, "LaunchSharedPreferences");
    }

    public static LaunchPreferences getInstance(@NonNull Context context) {
        return new LaunchPreferences(context);
    }

    public boolean isMerelyBrowsing() {
        // The merely-browsing key has three states: absent means never chosen, 1 means merely
        // browsing and 0 means rejected. Reading with default 1 treats never-chosen as merely
        // browsing. hasSelectedMerelyBrowsing and isMerelyBrowsingRejected read with default -1 to
        // tell the states apart.
        return launchPrefs.getInt(MERELY_BROWSING_KEY, 1) == 1;
    }

    /**
     * 标记用户主动选择是否为纯真浏览用户
     *
     * @param isMerelyBrowsing {@code true} is merely
     */
    public void setMerelyBrowsing(boolean isMerelyBrowsing) {
        launchPrefs.edit().putInt(MERELY_BROWSING_KEY, isMerelyBrowsing ? 1 : 0).apply();
    }

    /*  是否已经选择过纯真浏览模式*/
    public boolean hasSelectedMerelyBrowsing() {
        return launchPrefs.getInt(MERELY_BROWSING_KEY, -1) != -1;
    }

    /**
     * 用户是否拒绝纯真浏览模式
     *
     * @return {@code true} is rejected merely browsing.
     */
    public boolean isMerelyBrowsingRejected() {
        return launchPrefs.getInt(MERELY_BROWSING_KEY, -1) == 0;
    }

    public String getVersionTag() {
        return rootSettings.getString(VERSION_TAG_KEY, "");
    }

    /**
     * With getVersionTag, this lets PushBootstrap detect an upgrade by comparing the stored tag
     * with the running version.
     */
    void saveVersionTag() {
        final String curTag = DeviceParams.getInstance().appVersion;
        rootSettings.edit().putString(VERSION_TAG_KEY, curTag).apply();
    }

    void saveVersionCode() {
        int versionCode = 1120;
        rootSettings.edit().putInt(VERSION_CODE_INT_KEY, versionCode).apply();
    }

    void setShortcutCreated(boolean isCreated) {
        launchPrefs.edit().putBoolean(SHORTCUT_CREATED_KEY, isCreated).apply();
    }

    /**
     * 通过读取快捷方式的存在的flag值，判断快捷方式是否已经创建.
     *
     * @return {@code true} is created.
     */
    boolean hasShortcutCreated() {
        final boolean isShortcutCreatedForLaunch = launchPrefs.getBoolean(SHORTCUT_CREATED_KEY, false);
        final String shortcutFlag = boxSharePrefs.getString(SHORTCUT_KEY, null);
        // Either store can mark the shortcut as created: the launch flag, or the string "true" in
        // the shared store. Any other string, or no value, counts as not created.
        return isShortcutCreatedForLaunch || TextUtils.equals(shortcutFlag, "true");
    }

    /**
     * 判断是否首次启动，时首次启动返回true.
     *
     * @return true==是首次.
     */
    boolean isFirstCoverShow() {
        // Read-and-clear: the first call returns true and writes false, so every later call
        // returns false, whatever the first caller did with the answer.
        final boolean isFirst = boxSharePrefs.getBoolean(IS_USER_FIRST_TIME_SHOW_COVER, true);
        if (isFirst) {
            boxSharePrefs.edit().putBoolean(IS_USER_FIRST_TIME_SHOW_COVER, false).apply();
        }
        return isFirst;
    }

    public boolean isFirstAdviceDialog() {
        // Defaults to true until setFirstAdviceDialogShown writes false.
        return launchPrefs.getBoolean(FIRST_ADVICE_DIALOG_KEY, true);
    }

    /**
     * 用户协议弹窗是否已经弹出过
     */
    public void setFirstAdviceDialogShown() {
        launchPrefs.edit().putBoolean(FIRST_ADVICE_DIALOG_KEY, false).apply();
    }

    /**
     * 是否统一用户协议
     */
    public void setUserAgreed() {
        launchPrefs.edit().putBoolean(USER_AGREE_KEY, true).apply();
    }

    public boolean isUserAgreed() {
        return launchPrefs.getBoolean(USER_AGREE_KEY, false);
    }

    void clearProcessId( ) {
        launchPrefs.edit().remove(PROCESS_ID_KEY).apply();
    }


    void saveProcessId( ) {
        // Stores the current process id as a decimal string; getProcessId returns null before any
        // save or after clearProcessId.
        launchPrefs.edit().putString( PROCESS_ID_KEY, String.valueOf(android.os.Process.myPid()) ).apply();
    }

    @Nullable
    String getProcessId( ) {
        return launchPrefs.getString( PROCESS_ID_KEY, null);
    }

    //------通过权限----------

    public boolean hasSelectPermission() {
        return launchPrefs.getBoolean(PERMISSION_SELECT_KEY, false);
    }

    public void setPermissionSelected() {
        launchPrefs.edit().putBoolean(PERMISSION_SELECT_KEY, true).apply();
    }

    /**
     * 标记私有条约弹窗已经显示
     */
    public void savePrivateDialogShown() {
        // Records the version name at the moment of showing and also sets a separate boolean flag,
        // so both checks in shouldShowPrivateDialog see the dialog as shown.
        launchPrefs.edit().putString(PRIVATE_DIALOG_ID_KEY, DeviceParams.getInstance().versionName).apply();
        markPrivateDialogShown();
    }

    /**
     * 返回私有条约弹窗字段是否与当前版本相同
     *
     * @return true == same
     */
    public boolean isPrivateDialogStrChanged() {
        final String haveShowDialogStr = launchPrefs.getString(PRIVATE_DIALOG_ID_KEY, "");
        // Returns true when the stored version name equals the current one, that is, when the
        // dialog was already recorded for this version.
        return DeviceParams.getInstance().versionName.equals(haveShowDialogStr);
    }

    /**
     * 返回是否需要显示用户私有条约弹窗
     *
     * @return true == should show
     */
    public boolean shouldShowPrivateDialog() {
        // The dialog shows only while neither the boolean flag nor a matching version name is
        // stored. savePrivateDialogShown sets both and nothing in this class clears the flag, so
        // once shown the dialog stays hidden even after a version change.
        return !launchPrefs.getBoolean(PRIVATE_DIALOG_HAVE_SHOW_KEY, false) && !isPrivateDialogStrChanged();
    }

    /**
     * 标记私有评估弹窗已经显示
     */
    private void markPrivateDialogShown() {
        launchPrefs.edit().putBoolean(PRIVATE_DIALOG_HAVE_SHOW_KEY, true).apply();
    }
}
