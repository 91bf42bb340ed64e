/*
 * Builds and caches themed appearance configurations for the app's header, search bar, toolbar and
 * extra assets from a single "theme" preference store, and starts skin download, apply and fetch
 * tasks. Each build method reads raw keys through getColor, getString and getStringOrAuto, which
 * supply resource-based default colors, "auto" or an empty string when a key is absent. The four
 * public getters build their object on first use and keep it, so rebuildAll or a build method must
 * be called after the stored theme changes. showConfirmPopup gates a one-time confirmation dialog
 * for a forced skin and, on its second button, downloads a default skin and then runs
 * fetchSkinIfDue whatever the download outcome.
 */
package com.zalrito.SYLATO_Phone.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.DialogConfirmModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeButtonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeSearchBarModel;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;
import com.zalrito.SYLATO_Phone.theme.config.HeaderTheme;
import com.zalrito.SYLATO_Phone.theme.config.SearchBarTheme;
import com.zalrito.SYLATO_Phone.theme.config.ThemeAssets;
import com.zalrito.SYLATO_Phone.theme.config.ToolbarTheme;
import com.zalrito.SYLATO_Phone.skin.ApplySkinTask;
import com.zalrito.SYLATO_Phone.skin.DownloadSkinTask;
import com.zalrito.SYLATO_Phone.skin.FetchSkinTask;
import com.zalrito.SYLATO_Phone.skin.SkinDownloadListener;
import com.zalrito.SYLATO_Phone.view.popupdialog.PopupButtonDialogFragment;
import com.zalrito.SYLATO_Phone.view.popupdialog.PopupButtonListener;

/**
 * Process-wide singleton; all theme reads go through one shared preference store, so every caller
 * sees the same stored values.
 */
public class ThemeManager {
    /**
     * Volatile so a thread taking the unlocked fast path in getInstance sees a fully constructed
     * object, not one still being initialised.
     */
    private volatile static ThemeManager instance;

    /**
     * Double-checked locking: the unlocked check avoids synchronisation once the instance exists,
     * and the second check inside the lock stops two racing first callers from each creating one.
     * Only the first call's context is used, and only its application context is kept, so no
     * Activity is held; later calls ignore their context.
     */
    public static ThemeManager getInstance(@NonNull Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (ThemeManager.class) {
            if (instance == null) {
                instance = new ThemeManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * The store named "theme"; every property getter below reads it at call time rather than
     * caching values.
     */
    private SharedPreferences preferences;

    /**
     * Fallback colors read once from the white theme resources in the constructor; they apply when
     * a color key is missing and stay fixed for the singleton's lifetime.
     */
    private final int defaultTitleColor;
    private final int defaultTitleSelectedColor;
    private final int defaultSearchColor;
    private final int defaultIconSelectedColor;
    private final int defaultToolbarColor;

    /**
     * Cached configurations, null until first requested or built; the getters are not
     * synchronised, so two threads may both build and the last assignment is the one kept.
     */
    private HeaderTheme headerTheme;
    private SearchBarTheme searchBarTheme;
    private ToolbarTheme toolbarTheme;
    private ThemeAssets themeAssets;

    /**
     * Private so instances come only from getInstance, which passes an application context.
     */
    private ThemeManager(Context context) {
        preferences = SharedPrefsCache.getPreferences(context, "theme");
        defaultTitleColor = context.getResources().getColor(R.color.theme_white_colorTabItemTitle);
        defaultTitleSelectedColor = context.getResources().getColor(R.color.theme_white_colorTabItemTitleSelected);
        defaultSearchColor = context.getResources().getColor(R.color.theme_white_color_search_btn);
        defaultIconSelectedColor = context.getResources().getColor(R.color.theme_white_colorTabItemIconSelected);
        defaultToolbarColor = context.getResources().getColor(R.color.theme_white_colorToolbarBackground);
    }

    /**
     * Lazily built once; preference changes made after the first build are not reflected until
     * buildTopBarConfig or rebuildAll runs again.
     */
    @NonNull
    public HeaderTheme getHeaderTheme() {
        if (headerTheme == null) {
            buildTopBarConfig();
        }
        return headerTheme;
    }

    /**
     * Same lazy pattern as getHeaderTheme, backed by buildBottomBarConfig.
     */
    @NonNull
    public SearchBarTheme getSearchBarTheme() {
        if (searchBarTheme == null) {
            buildBottomBarConfig();
        }
        return searchBarTheme;
    }

    /**
     * Same lazy pattern, backed by buildButtonsConfig.
     */
    @NonNull
    public ToolbarTheme getToolbarTheme() {
        if (toolbarTheme == null) {
            buildButtonsConfig();
        }
        return toolbarTheme;
    }

    /**
     * Same lazy pattern, backed by buildThemeAssets.
     */
    @NonNull
    public ThemeAssets getThemeAssets() {
        if (themeAssets == null) {
            buildThemeAssets();
        }
        return themeAssets;
    }

    /**
     * Refreshes all four cached objects from current preferences; the builds read only preferences
     * and not each other's results, so their order does not matter.
     */
    public void rebuildAll() {
        buildTopBarConfig();
        buildBottomBarConfig();
        buildButtonsConfig();
        buildThemeAssets();
    }

    /**
     * Reads every value fresh and replaces the cached header. When the theme is inactive the title
     * receives an empty string, and either button model or the search bar model is null when its
     * key holds no JSON. Each builder setter takes the value of the getter chained into it.
     */
    public HeaderTheme buildTopBarConfig() {
        headerTheme = new HeaderTheme.HeaderThemeBuilder()
                .setTitle(getActiveThemePk())
                .setEnabled(isThemeActive())
                .setTitleColor(getTopBgColor())
                .setSubtitle(getTopBgPath())
                .setMode(getTopBgPosition())
                .setBackColor(getTopTextColor())
                .setBackgroundColor(getTopTextSelectedColor())
                .setSearchColor(getSearchButtonColor())
                .setSearchPath(getSearchButtonPath())
                .setSearchHint(getTopLargeBgPath())
                .setLeftButton(getButtonModel("local_icon_path"))
                .setRightButton(getButtonModel("scan_icon_path"))
                .setSearchBar(loadSearchBarModel()).build();
        return headerTheme;
    }

    /**
     * Replaces the cached search bar config; while elder mode is on, its background and both text
     * colors come from the fixed defaults instead of stored values.
     */
    public SearchBarTheme buildBottomBarConfig() {
        searchBarTheme = new SearchBarTheme.SearchBarThemeBuilder().setEnabled(isThemeActive()).setBackgroundColor(getBottomBgColor())
                .setBackgroundImage(getBottomBgPath()).setMode(getBottomBgPosition()).setTextColor(getBottomTextColor())
                .setIconColor(getBottomTextSelectedColor()).setHintColor(getInfoSelectedColor()).setHintPath(getInfoPath())
                .setIconPath(getInfoSelectedPath()).setCursorColor(getVideoSelectedColor()).setCursorPath(getVideoPath())
                .setClearIconPath(getVideoSelectedPath()).setClearIconColor(getLocalSelectedColor()).setVoiceIconPath(getLocalPath())
                .setCloseIconPath(getLocalSelectedPath()).setCloseIconColor(getDiscussSelectedColor()).setMicIconPath(getDiscussPath())
                .setBackIconPath(getDiscussSelectedPath()).setBackIconColor(getSettingSelectedColor()).setForwardIconPath(getSettingPath())
                .setLeftIconPath(getSettingSelectedPath()).setLeftIconColor(getDiscoverSelectedColor()).setDividerPath(getDiscoverPath())
                .setShadowPath(getDiscoverSelectedPath()).build();
        return searchBarTheme;
    }

    /**
     * The title color comes from getTopTextSelectedDefaultColor, which falls back to the
     * unselected title color rather than the selected one when nothing is stored.
     */
    public ToolbarTheme buildButtonsConfig() {
        toolbarTheme = new ToolbarTheme.ToolbarThemeBuilder().setEnabled(isThemeActive()).setBackgroundColor(getTopBgColor()).setTitleColor(getTopTextSelectedDefaultColor())
                .setTabNormalColor(getBlockTextColor()).setTabSelectedColor(getBlockTextSelectedColor()).setSearchIconColor(getSearchButtonColor())
                .setSearchIconPath(getSearchButtonPath()).setBackIconColor(getBackButtonColor()).setBackIconPath(getBackButtonPath())
                .setMoreIconColor(getMoreButtonColor()).setMoreIconPath(getMoreButtonPath()).setAddIconColor(getAddButtonColor())
                .setAddIconPath(getAddButtonPath()).setMenuStateIconColor(getMenuStateButtonColor()).setMenuStateIconPath(getMenuStateButtonPath())
                .setCloseIconColor(getCloseButtonColor()).setCloseIconPath(getCloseButtonPath()).setAddFriendIconColor(getAddFriendButtonColor())
                .setAddFriendIconPath(getAddFriendButtonPath()).setSettingIconColor(getSettingButtonColor()).setSettingIconPath(getSettingButtonPath())
                .setRefreshIconColor(getRefreshButtonColor()).setRefreshIconPath(getRefreshButtonPath()).setShareIconColor(getShareButtonColor())
                .setShareIconPath(getShareButtonPath()).build();
        return toolbarTheme;
    }

    /**
     * Replaces the cached assets object; all four paths are empty strings when their keys are
     * absent.
     */
    public ThemeAssets buildThemeAssets() {
        themeAssets = new ThemeAssets.ThemeAssetsBuilder().setEnabled(isThemeActive()).setLightPath(getMaFavPath()).setDarkPath(getOffDownPath())
                .setIconPath(getNightPath()).setHighlightPath(getMyMessagePath()).build();
        return themeAssets;
    }

    ////////////////// theme properties ///////////////////
    public String getThemePk() {
        return getString("theme_pk");
    }

    public String getThemeSkey() {
        return getString("theme_skey");
    }

    /**
     * 0 when no state has been saved, which isThemeActive treats as inactive.
     */
    public int getThemeState() {
        return preferences.getInt("theme_state", 0);
    }

    /**
     * Only states 2 and 3 count as active: stored 3 gives true, stored 1 or the default 0 gives
     * false. The state is read from preferences up to twice.
     */
    public boolean isThemeActive() {
        return getThemeState() == 2 || getThemeState() == 3;
    }

    /**
     * An empty string, never the stored pk, when the theme is inactive, so callers can test for
     * emptiness instead of checking state.
     */
    public String getActiveThemePk() {
        return isThemeActive() ? getThemePk() : "";
    }

    /**
     * Slot 0 holds the pk and slot 1 the skey; both are empty strings when inactive, and either
     * may also be empty if its key was never stored.
     */
    public String[] getActiveThemeKeys() {
        String[] results = new String[2];
        if (isThemeActive()) {
            results[0] = getThemePk();
            results[1] = getThemeSkey();
        } else {
            results[0] = results[1] = "";
        }
        return results;
    }

    ////////////////// top bar settings ///////////////////
    //top background
    public String getTopBgPath() {
        return getString("top_bg_path");
    }

    //top large background
    public String getTopLargeBgPath() {
        return getString("top_large_bg_path");
    }

    //get button model for given key
    public ThemeButtonModel getButtonModel(String key) {
        // Parses the stored JSON into a fresh model; an absent or empty value yields null instead
        // of an empty model, so callers must handle null.
        ThemeButtonModel buttonModel = new ThemeButtonModel();
        String buttonData = getString(key);
        return !TextUtils.isEmpty(buttonData) ? BasicProObject.convertFromJson(buttonModel, buttonData) : null;
    }

    //search bar
    public ThemeSearchBarModel loadSearchBarModel() {
        // Same JSON-or-null rule as getButtonModel, for the fixed search bar key.
        ThemeSearchBarModel searchBarModel = new ThemeSearchBarModel();
        String barData = getString("box_search_bar_path");
        return !TextUtils.isEmpty(barData) ? BasicProObject.convertFromJson(searchBarModel, barData) : null;
    }

    //top bar background color/position
    public
    @ColorInt
    int getTopBgColor() {
        // Elder mode overrides any stored color with the default toolbar color; otherwise the
        // stored int is used, with the same default as fallback.
        return ElderModeManager.getInstance().isEnabled() ? defaultToolbarColor : getColor("top_bg_color", defaultToolbarColor);
    }

    public String getTopBgPosition() {
        // Yields "auto" when no position has been stored.
        return getStringOrAuto("top_bg_position");
    }

    //top bar text
    public
    @ColorInt
    int getTopTextColor() {
        // Stored colors are plain ARGB ints; absence falls back to the default unselected title
        // color.
        return getColor("top_text_color", defaultTitleColor);
    }

    public
    @ColorInt
    int getTopTextSelectedColor() {
        return getColor("top_text_selected_color", defaultTitleSelectedColor);
    }

    //search button image/color
    public
    @ColorInt
    int getSearchButtonColor() {
        return getColor("search_button_color", defaultSearchColor);
    }

    public String getSearchButtonPath() {
        return getString("search_button_path");
    }

    //back button image/color
    public
    @ColorInt
    int getBackButtonColor() {
        // All toolbar button colors from here to share fall back to the same default search button
        // color; only their keys differ.
        return getColor("back_button_color", defaultSearchColor);
    }

    public String getBackButtonPath() {
        return getString("back_button_path");
    }

    //more button image/color
    public
    @ColorInt
    int getMoreButtonColor() {
        return getColor("more_button_color", defaultSearchColor);
    }

    public String getMoreButtonPath() {
        return getString("more_button_path");
    }

    //add button image/color
    public
    @ColorInt
    int getAddButtonColor() {
        return getColor("add_button_color", defaultSearchColor);
    }

    public String getAddButtonPath() {
        return getString("add_button_path");
    }

    //menu state button image/color
    public
    @ColorInt
    int getMenuStateButtonColor() {
        return getColor("menu_state_button_color", defaultSearchColor);
    }

    public String getMenuStateButtonPath() {
        return getString("menu_state_button_path");
    }

    //close button image/color
    public
    @ColorInt
    int getCloseButtonColor() {
        return getColor("close_button_color", defaultSearchColor);
    }

    public String getCloseButtonPath() {
        return getString("close_button_path");
    }

    //add friend button image/color
    public
    @ColorInt
    int getAddFriendButtonColor() {
        return getColor("add_friend_button_color", defaultSearchColor);
    }

    public String getAddFriendButtonPath() {
        return getString("add_friend_button_path");
    }

    //setting button image/color
    public
    @ColorInt
    int getSettingButtonColor() {
        return getColor("setting_button_color", defaultSearchColor);
    }

    public String getSettingButtonPath() {
        return getString("setting_button_path");
    }

    //refresh button image/color
    public
    @ColorInt
    int getRefreshButtonColor() {
        return getColor("refresh_button_color", defaultSearchColor);
    }

    public String getRefreshButtonPath() {
        return getString("refresh_button_path");
    }

    //share button image/color
    public
    @ColorInt
    int getShareButtonColor() {
        return getColor("share_button_color", defaultSearchColor);
    }

    public String getShareButtonPath() {
        return getString("share_button_path");
    }


    ////////////////// bottom bar settings ///////////////////
    //bottom bar background
    public String getBottomBgPath() {
        return getString("bottom_bg_path");
    }

    public
    @ColorInt
    int getBottomBgColor() {
        // Mirrors getTopBgColor: elder mode forces the default toolbar color for the bottom
        // background too.
        return ElderModeManager.getInstance().isEnabled() ? defaultToolbarColor : getColor("bottom_bg_color", defaultToolbarColor);
    }

    public String getBottomBgPosition() {
        return getStringOrAuto("bottom_bg_position");
    }

    //bottom bar text/text selected
    public
    @ColorInt
    int getBottomTextColor() {
        // Under elder mode the stored value is ignored and the default search color is returned.
        return ElderModeManager.getInstance().isEnabled() ? defaultSearchColor : getColor("bottom_text_color", defaultSearchColor);
    }

    public
    @ColorInt
    int getBottomTextSelectedColor() {
        // Under elder mode the default selected title color is returned regardless of what is
        // stored.
        return ElderModeManager.getInstance().isEnabled() ? defaultTitleSelectedColor : getColor("bottom_text_selected_color", defaultTitleSelectedColor);
    }

    ////////////////// bottom tab settings ///////////////////
    //block text/text selected
    public
    @ColorInt
    int getBlockTextColor() {
        // Block text colors fall back to the title defaults, unaffected by elder mode.
        return getColor("block_text_color", defaultTitleColor);
    }

    public
    @ColorInt
    int getBlockTextSelectedColor() {
        return getColor("block_text_selected_color", defaultTitleSelectedColor);
    }

    //info tab image/color
    public
    @ColorInt
    int getInfoSelectedColor() {
        // Each tab's selected color falls back to the default selected title color; only the key
        // changes across tabs.
        return getColor("info_selected_color", defaultTitleSelectedColor);
    }

    public String getInfoPath() {
        return getString("info_path");
    }

    public String getInfoSelectedPath() {
        return getString("info_selected_path");
    }

    //video tab image/color
    public
    @ColorInt
    int getVideoSelectedColor() {
        return getColor("video_selected_color", defaultTitleSelectedColor);
    }

    public String getVideoPath() {
        return getString("video_path");
    }

    public String getVideoSelectedPath() {
        return getString("video_selected_path");
    }

    //local tab image/color
    public
    @ColorInt
    int getLocalSelectedColor() {
        return getColor("local_selected_color", defaultTitleSelectedColor);
    }

    public String getLocalPath() {
        return getString("local_path");
    }

    public String getLocalSelectedPath() {
        return getString("local_selected_path");
    }

    //discuss tab image/color
    public
    @ColorInt
    int getDiscussSelectedColor() {
        return getColor("discuss_selected_color", defaultTitleSelectedColor);
    }

    public String getDiscussPath() {
        return getString("discuss_path");
    }

    public String getDiscussSelectedPath() {
        return getString("discuss_selected_path");
    }

    //setting tab image/color
    public
    @ColorInt
    int getSettingSelectedColor() {
        return getColor("setting_selected_color", defaultTitleSelectedColor);
    }

    public String getSettingPath() {
        return getString("setting_path");
    }

    public String getSettingSelectedPath() {
        return getString("setting_selected_path");
    }

    //discover tab image/color
    public
    @ColorInt
    int getDiscoverSelectedColor() {
        return getColor("discover_selected_color", defaultTitleSelectedColor);
    }

    public String getDiscoverPath() {
        return getString("discover_path");
    }

    public String getDiscoverSelectedPath() {
        return getString("discover_selected_path");
    }

    ////////////////// other paths ///////////////////
    //my message
    public String getMyMessagePath() {
        return getString("my_message_path");
    }

    //ma fav
    public String getMaFavPath() {
        return getString("ma_fav_path");
    }

    //night
    public String getNightPath() {
        return getString("night_path");
    }

    //off line down
    public String getOffDownPath() {
        return getString("off_down_path");
    }

    //top text selected color, falling back to the unselected title color
    public
    @ColorInt
    int getTopTextSelectedDefaultColor() {
        // Reads the same key as getTopTextSelectedColor, so the two return the same value whenever
        // the key is stored and differ only in their fallback.
        return getColor("top_text_selected_color", defaultTitleColor);
    }

    /**
     * Last custom skin stored as JSON; null when nothing is stored.
     */
    @Nullable
    public SkinModel getLastCustomSkinModel() {
        String skinModelData = getString("theme_last_custom_skin_model");
        return TextUtils.isEmpty(skinModelData) ? null : BasicProObject.convertFromJson(new SkinModel(), skinModelData);
    }

    /**
     * Forced skin stored as JSON; showConfirmPopup requires it to be non-null with a non-null pk.
     */
    @Nullable
    public SkinModel getForceCustomSkinModel() {
        String skinModelData = getString("theme_force_custom_skin_model");
        return TextUtils.isEmpty(skinModelData) ? null : BasicProObject.convertFromJson(new SkinModel(), skinModelData);
    }

    /**
     * Compared with the forced skin's pk in showConfirmPopup; an empty string when absent, which
     * never equals a non-null pk unless that pk is also empty.
     */
    public String getCurrentForcePk() {
        return getString("theme_current_force_pk");
    }

    public String getCancelledForcePk() {
        return getString("theme_cancelled_force_pk");
    }

    ////////////////// util methods //////////////////
    private @ColorInt
    int getColor(String key, int defaultValue) {
        // SharedPreferences.getInt throws ClassCastException if the key holds a non-int value, so
        // color keys must be written as ints.
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Used only for position keys, where "auto" is the absent value.
     */
    private String getStringOrAuto(String key) {
        return preferences.getString(key, "auto");
    }

    /**
     * An empty default makes an absent key and a stored empty string indistinguishable to every
     * caller.
     */
    private String getString(String key) {
        return preferences.getString(key, "");
    }

    //////////////////update and download//////////////////
    //save last update time to preferences
    public boolean saveLastUpdateTime(long timeInMillis) {
        // commit writes synchronously and returns whether the write succeeded, unlike apply.
        return preferences.edit().putLong("last_update_time", timeInMillis).commit();
    }

    //check if update is due: more than a day passed, or the clock went back
    public boolean isUpdateDue() {
        // With the default 0 on first run the check is always true. Example: last 1000 and now
        // 86401001 gives a difference of 86400001, over 86400000 ms (24 hours), so due; now
        // 86400999 is not due; any now earlier than last counts as due.
        long lastUpdateTime = preferences.getLong("last_update_time", 0L);
        long currentTime = System.currentTimeMillis();
        return currentTime - lastUpdateTime > 86400000L
                || currentTime < lastUpdateTime;
    }

    //download skin
    public void downloadSkin(Context context, SkinModel skinModel, int skinType, int notifyMode, @Nullable SkinDownloadListener listener) {
        // The listener may be null and is passed to the task unchanged before execution starts.
        DownloadSkinTask downloadSkinTask = new DownloadSkinTask(context, skinModel, skinType, notifyMode);
        downloadSkinTask.setListener(listener);
        downloadSkinTask.execute();
    }

    //apply a skin
    public void applySkin(Context context, String pk, String skinDirectory, int skinType, int notifyMode) {
        // Type, notify mode and skin must all be set before execute so the task runs with them.
        ApplySkinTask applySkinTask = new ApplySkinTask(context);
        applySkinTask.setSkinType(skinType);
        applySkinTask.setNotifyMode(notifyMode);
        applySkinTask.setSkin(pk, skinDirectory);
        applySkinTask.execute();
    }

    //download skin without a model
    public void downloadDefaultSkin(Context context, @Nullable SkinDownloadListener listener) {
        // Passes no skin model, skin type 3 and notify mode 0 to downloadSkin.
        downloadSkin(context, null, 3, 0, listener);
    }

    //show confirm popup, when theme:
    // 1.has state 3;
    // 2.has not been confirmed;
    // 3.is the current force pk;
    // 4.has a confirm model
    public boolean showConfirmPopup(@NonNull final Context context, @NonNull FragmentManager fragmentManager) {
        // getInstance returns this same singleton, so these reads go to the same store as the
        // instance's own methods.
        ThemeManager themeManager = ThemeManager.getInstance(context);
        // Only state 3 qualifies; an active state 2 theme never shows the popup.
        if (themeManager.getThemeState() != 3) {
            return false;
        }
        ThemeSettings themeSettings = new ThemeSettings(context);
        SkinModel forceSkin = themeManager.getForceCustomSkinModel();
        if (null == forceSkin || null == forceSkin.getPk()) {
            return false;
        }
        // Skips a pk already recorded as confirmed, so the popup appears at most once per forced
        // pk.
        if (themeSettings.isConfirmPk(forceSkin.getPk())) {
            return false;
        }
        // The forced skin must also be the one currently marked as the force pk; an empty stored
        // value always fails this test for a non-empty pk.
        if (!forceSkin.getPk().equals(themeManager.getCurrentForcePk())) {
            return false;
        }
        // Without a confirm model there is nothing to show, so returns false before any dialog or
        // confirmation record is created.
        DialogConfirmModel confirmModel = forceSkin.getConfirmModel();
        if (confirmModel == null) {
            return false;
        }
        Bundle arguments = new Bundle();
        arguments.putParcelable("confirm_model_key", confirmModel);
        PopupButtonDialogFragment popupDialog = PopupButtonDialogFragment.newInstance(arguments);
        popupDialog.show(fragmentManager, "PopupButtonDialogFragment");
        // Recorded as soon as the dialog is shown, before any button is pressed, so dismissing it
        // still prevents it from appearing again for this pk.
        themeSettings.setConfirmPk(forceSkin.getPk());
        // Only the second button has an effect; the first button and the image click do nothing.
        popupDialog.setPopupButtonListener(new PopupButtonListener() {
            @Override
            public void onButton1Click() {
            }

            @Override
            public void onButton2Click() {
                //download a skin, then check for an update whatever the result
                SkinDownloadListener downloadListener = new SkinDownloadListener() {
                    @Override
                    public void onDownloadProgress(String pk, String url, int current, int total) {
                    }

                    @Override
                    public void onDownloadError(String pk, String url, int status) {
                        fetchSkinIfDue(context);
                    }

                    @Override
                    public void onVerifyFailed(String pk, String url, int notifyMode) {
                        fetchSkinIfDue(context);
                    }

                    @Override
                    public void onUrlMissing(String pk, String url, int notifyMode) {
                        fetchSkinIfDue(context);
                    }

                    @Override
                    public void onDownloadComplete(String pk, String url, int status, int notifyMode) {
                        fetchSkinIfDue(context);
                    }
                };
                // Qualified with the outer instance because this code runs inside nested anonymous
                // classes.
                ThemeManager.this.downloadDefaultSkin(context, downloadListener);
            }

            @Override
            public void onImageClick() {
            }
        });
        return true;
    }

    //execute update if update is due
    public void fetchSkinIfDue(Context context) {
        // Returns early when less than a day has passed, so no state or pk is read and no task is
        // created.
        if (!isUpdateDue()) {
            return;
        }
        int themeState = ThemeManager.getInstance(context).getThemeState();
        // Empty when the state is not 2 or 3, or when no pk is stored; either case stops the fetch
        // below.
        String themePk = ThemeManager.getInstance(context).getActiveThemePk();
        if (TextUtils.isEmpty(themePk)) {
            return;
        }
        // Receives the active pk and raw state read just above; this method does not itself record
        // a new update time.
        FetchSkinTask fetchSkinTask = new FetchSkinTask(context, themePk, themeState);
        fetchSkinTask.execute();
    }
}
