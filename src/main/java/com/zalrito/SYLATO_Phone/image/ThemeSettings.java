/*
 * Stores a theme's resolved look in a "theme" SharedPreferences file from SharedPrefsCache, so
 * other code can read colors, image paths and background positions by key. applyTheme is the entry
 * point. It records pk and skey, rebuilds themeDirectory from them, then runs the top bar, bottom
 * tab and menu passes. Each pass turns parts of a ThemeConfigModel into ints or strings, and falls
 * back to white-theme resource colors, "auto" or empty strings when a part is null. Image paths
 * are themeDirectory joined to a relative path from the model, so the directory must be rebuilt
 * before the passes run. A static night-mode flag set by init is shared by all instances, and
 * separate setters record force, cancelled and confirmed pk values and skin JSON.
 */
package com.zalrito.SYLATO_Phone.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.FontColorModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabThemeModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeButtonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeSearchBarModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.permission.FileUriHelper;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

import java.io.File;

public class ThemeSettings {
    private final int tabTextColor;
    private final String defaultBgPosition = "auto";
    private final int tabTextSelectedColor;
    private final int defaultButtonColor;
    private final int selectedIconColor;
    private final int toolbarBackgroundColor;
    /**
     * Rebuilt by buildThemeDirectory on each applyTheme call with non-empty pk and skey. Every
     * image path the passes write is prefixed with its value at that moment.
     */
    private String themeDirectory;
    /**
     * Fixed root that each rebuild starts from, so pk and skey never pile up across successive
     * themes.
     */
    private final String baseThemeDirectory;
    private SharedPreferences preferences;
    /**
     * Static, so it is shared by every instance and written only by init. It stays false until
     * init first runs.
     */
    private static boolean nightMode;

    /**
     * These colors come from the white theme resources and are the fallbacks whenever a config
     * value is absent or unparseable. themeDirectory starts as the string form of what
     * FileUriHelper returns for filesDir plus ThemePaths.themeDir.
     */
    public ThemeSettings(@NonNull Context context) {
        tabTextColor = context.getResources().getColor(R.color.theme_white_colorTabItemTitle);
        tabTextSelectedColor = context.getResources().getColor(R.color.theme_white_colorTabItemTitleSelected);
        defaultButtonColor = context.getResources().getColor(R.color.theme_white_color_search_btn);
        selectedIconColor = context.getResources().getColor(R.color.theme_white_colorTabItemIconSelected);
        toolbarBackgroundColor = context.getResources().getColor(R.color.theme_white_colorToolbarBackground);
        preferences = SharedPrefsCache.getPreferences(context.getApplicationContext(), "theme");
        File filesDir = context.getFilesDir();
        String themeDirPath = ThemePaths.themeDir;
        themeDirectory = FileUriHelper
            .getUriForPath(context, filesDir.getAbsolutePath() + themeDirPath)
            .toString();
        // Keeps the root so buildThemeDirectory can reset themeDirectory before appending a new pk
        // and skey.
        baseThemeDirectory = themeDirectory;
    }

    /**
     * Reads the display mode before a page is captured for sharing; isMaskHidden answers from it.
     */
    public static void init(@NonNull Context context) {
        // Captures the mode once. Later changes to the setting are not seen until init is called
        // again.
        nightMode = AppSettings2.getInstance(context).isNightMode();
    }

    /**
     * The fade mask drawn over the foot of a cut-off page capture is a light image: it is left off
     * the dark pages of night mode.
     */
    public static boolean isMaskHidden(@NonNull Context context) {
        // The context argument is not read. The answer is whatever the last init call captured.
        return nightMode;
    }

    public void setCurrentForcePk(String pk) {
        // Each setter does its own edit and apply. apply updates the in-memory preferences at once
        // and writes to disk asynchronously.
        preferences.edit().putString("theme_current_force_pk", pk).apply();
    }

    public void setCancelledForcePk(String pk) {
        preferences.edit().putString("theme_cancelled_force_pk", pk).apply();
    }

    public void saveLastCustomSkin(@Nullable SkinModel skinModel) {
        // A null model stores an empty string rather than removing the key, so readers must treat
        // "" as no skin.
        String json = "";
        if (skinModel != null) {
            json = skinModel.toJson();
        }
        preferences.edit().putString("theme_last_custom_skin_model", json).apply();
    }

    public void saveForceCustomSkin(@Nullable SkinModel skinModel) {
        String json = "";
        if (skinModel != null) {
            json = skinModel.toJson();
        }
        preferences.edit().putString("theme_force_custom_skin_model", json).apply();
    }

    /**
     * Synchronized on the same instance monitor as applyTheme, so a state write cannot interleave
     * with a theme being applied.
     */
    public synchronized void setThemeState(int state) {
        preferences.edit().putInt("theme_state", state).apply();
    }

    /**
     * All three passes always run, because their results are held in locals before the && is
     * evaluated. applyBottomTab and applyMenuItems always return true, so the overall result is
     * whatever applyTopBar returns.
     */
    public synchronized boolean applyTheme(ThemeConfigModel themeConfigModel, String pk, String skey) {
        // Must come first: it rebuilds themeDirectory, and every image path written by the passes
        // below is prefixed with it.
        saveThemeKeys(pk, skey);
        boolean topResult = applyTopBar(themeConfigModel);
        boolean bottomResult = applyBottomTab(themeConfigModel);
        boolean menuResult = applyMenuItems(themeConfigModel);
        return topResult && bottomResult && menuResult;
    }

    /**
     * Returns true for a null config. Otherwise only applyTopBackground's result is returned, and
     * the booleans from the icon and large-banner saves are dropped.
     */
    private boolean applyTopBar(ThemeConfigModel themeConfigModel) {
        // Writes a default to every key the non-null branch writes, so values left by an earlier
        // theme are overwritten rather than kept.
        if (themeConfigModel == null) {
            saveFontColor("top_text_color", null, tabTextColor);
            saveFontColor("top_text_selected_color", null, tabTextSelectedColor);

            saveFontColor("block_text_color", null, tabTextColor);
            saveFontColor("block_text_selected_color", null, tabTextSelectedColor);

            applyTopBackground("top_bg_path", "top_bg_color", "top_bg_position", null);

            saveTabBgPath("top_large_bg_path", null);
            saveButtonPath("local_icon_path", null);
            saveButtonPath("scan_icon_path", null);
            saveSearchBarPath("box_search_bar_path", null);

            saveButtonColor("search_button_color", null, defaultButtonColor);
            saveButtonIconImage("search_button_path", null);

            saveButtonColor("back_button_color", null, defaultButtonColor);
            saveButtonIconImage("back_button_path", null);

            saveButtonColor("more_button_color", null, defaultButtonColor);
            saveButtonIconImage("more_button_path", null);

            saveButtonColor("add_button_color", null, defaultButtonColor);
            saveButtonIconImage("add_button_path", null);

            saveButtonColor("menu_state_button_color", null, defaultButtonColor);
            saveButtonIconImage("menu_state_button_path", null);

            saveButtonColor("close_button_color", null, defaultButtonColor);
            saveButtonIconImage("close_button_path", null);

            saveButtonColor("add_friend_button_color", null, defaultButtonColor);
            saveButtonIconImage("add_friend_button_path", null);

            saveButtonColor("setting_button_color", null, defaultButtonColor);
            saveButtonIconImage("setting_button_path", null);

            saveButtonColor("refresh_button_color", null, defaultButtonColor);
            saveButtonIconImage("refresh_button_path", null);

            saveButtonColor("share_button_color", null, defaultButtonColor);
            saveButtonIconImage("share_button_path", null);
            return true;
        }

        // Any getter may return null. Then only that key gets its default, while the other keys
        // still take the model's values.
        saveFontColor("top_text_color", themeConfigModel.getTopTab(), tabTextColor);
        saveFontColor("top_text_selected_color", themeConfigModel.getTopTabSelected(), tabTextSelectedColor);

        saveFontColor("block_text_color", themeConfigModel.getBlockFontModel(), tabTextColor);
        saveFontColor("block_text_selected_color", themeConfigModel.getBlockFontSelectedModel(), tabTextSelectedColor);

        saveButtonIconImage("search_button_path", themeConfigModel.getSearchModel());
        saveButtonColor("search_button_color", themeConfigModel.getSearchModel(), defaultButtonColor);

        saveButtonIconImage("back_button_path", themeConfigModel.getBackModel());
        saveButtonColor("back_button_color", themeConfigModel.getBackModel(), defaultButtonColor);

        saveButtonIconImage("more_button_path", themeConfigModel.getMoreModel());
        saveButtonColor("more_button_color", themeConfigModel.getMoreModel(), defaultButtonColor);

        saveButtonIconImage("add_button_path", themeConfigModel.getAddModel());
        saveButtonColor("add_button_color", themeConfigModel.getAddModel(), defaultButtonColor);

        saveButtonIconImage("menu_state_button_path", themeConfigModel.getMenuStateModel());
        saveButtonColor("menu_state_button_color", themeConfigModel.getMenuStateModel(), defaultButtonColor);

        saveButtonIconImage("close_button_path", themeConfigModel.getCloseModel());
        saveButtonColor("close_button_color", themeConfigModel.getCloseModel(), defaultButtonColor);

        saveButtonIconImage("add_friend_button_path", themeConfigModel.getAddFriendModel());
        saveButtonColor("add_friend_button_color", themeConfigModel.getAddFriendModel(), defaultButtonColor);

        saveButtonIconImage("setting_button_path", themeConfigModel.getSettingModel());
        saveButtonColor("setting_button_color", themeConfigModel.getSettingModel(), defaultButtonColor);

        saveButtonIconImage("refresh_button_path", themeConfigModel.getRefreshModel());
        saveButtonColor("refresh_button_color", themeConfigModel.getRefreshModel(), defaultButtonColor);

        saveButtonIconImage("share_button_path", themeConfigModel.getShareModel());
        saveButtonColor("share_button_color", themeConfigModel.getShareModel(), defaultButtonColor);

        saveTabBgPath("top_large_bg_path", themeConfigModel.getLargeBannerModel());
        // These two keys and box_search_bar_path store the model's whole JSON, not a file path
        // joined to themeDirectory.
        saveButtonPath("local_icon_path", themeConfigModel.getLocalIconModel());
        saveButtonPath("scan_icon_path", themeConfigModel.getScanIconModel());
        saveSearchBarPath("box_search_bar_path", themeConfigModel.getSearchBarModel());

        // Kept last so its result becomes this pass's return: false only when a top banner image
        // path is given but no regular file exists there.
        return applyTopBackground("top_bg_path", "top_bg_color", "top_bg_position", themeConfigModel.getTopBanner());
    }

    /**
     * Always returns true, and the result of the bottom background save is ignored.
     */
    private boolean applyBottomTab(ThemeConfigModel themeConfigModel) {
        // In this branch the selected colors default to tabTextSelectedColor. The non-null branch
        // uses selectedIconColor when a getter returns null.
        if (themeConfigModel == null) {
            saveFontColor("bottom_text_color", null, tabTextColor);
            saveFontColor("bottom_text_selected_color", null, tabTextSelectedColor);

            applyTopBackground("bottom_bg_path", "bottom_bg_color", "bottom_bg_position", null);

            saveButtonIconImage("info_path", null);
            saveButtonColor("info_color", null, defaultButtonColor);
            saveButtonSelectedIconImage("info_selected_path", null);
            saveButtonColor("info_selected_color", null, tabTextSelectedColor);

            saveButtonIconImage("video_path", null);
            saveButtonColor("video_color", null, defaultButtonColor);
            saveButtonSelectedIconImage("video_selected_path", null);
            saveButtonColor("video_selected_color", null, tabTextSelectedColor);

            saveButtonIconImage("local_path", null);
            saveButtonColor("local_color", null, defaultButtonColor);
            saveButtonSelectedIconImage("local_selected_path", null);
            saveButtonColor("local_selected_color", null, tabTextSelectedColor);

            saveButtonIconImage("discuss_path", null);
            saveButtonColor("discuss_color", null, defaultButtonColor);
            saveButtonSelectedIconImage("discuss_selected_path", null);
            saveButtonColor("discuss_selected_color", null, tabTextSelectedColor);

            saveButtonIconImage("setting_path", null);
            saveButtonColor("setting_color", null, defaultButtonColor);
            saveButtonSelectedIconImage("setting_selected_path", null);
            saveButtonColor("setting_selected_color", null, tabTextSelectedColor);

            saveButtonIconImage("discover_path", null);
            saveButtonColor("discover_color", null, defaultButtonColor);
            saveButtonSelectedIconImage("discover_selected_path", null);
            saveButtonColor("discover_selected_color", null, tabTextSelectedColor);
            return true;
        }

        saveFontColor("bottom_text_color", themeConfigModel.getBottomTab(), tabTextColor);
        saveFontColor("bottom_text_selected_color", themeConfigModel.getBottomTabSelected(), tabTextSelectedColor);

        applyTopBackground("bottom_bg_path", "bottom_bg_color", "bottom_bg_position", themeConfigModel.getBottomBanner());

        // Unselected colors always get defaultButtonColor because null is passed. Only the
        // selected color comes from the model, so getInfo() with color "#FF0000" gives
        // info_selected_color 0xFFFF0000 while info_color stays the default.
        saveButtonColor("info_color", null, defaultButtonColor);
        saveButtonColor("info_selected_color", themeConfigModel.getInfo(), selectedIconColor);

        saveButtonColor("video_color", null, defaultButtonColor);
        saveButtonColor("video_selected_color", themeConfigModel.getVideo(), selectedIconColor);

        saveButtonColor("local_color", null, defaultButtonColor);
        saveButtonColor("local_selected_color", themeConfigModel.getLocal(), selectedIconColor);

        saveButtonColor("discuss_color", null, defaultButtonColor);
        saveButtonColor("discuss_selected_color", themeConfigModel.getDiscuss(), selectedIconColor);

        saveButtonColor("setting_color", null, defaultButtonColor);
        saveButtonColor("setting_selected_color", themeConfigModel.getSetting(), selectedIconColor);

        saveButtonColor("discover_color", null, defaultButtonColor);
        saveButtonColor("discover_selected_color", themeConfigModel.getDiscover(), selectedIconColor);

        // One model supplies both icons: getIconPath for the normal key and getSelectedIconPath
        // for the selected key.
        saveButtonIconImage("info_path", themeConfigModel.getInfo());
        saveButtonSelectedIconImage("info_selected_path", themeConfigModel.getInfo());

        saveButtonIconImage("video_path", themeConfigModel.getVideo());
        saveButtonSelectedIconImage("video_selected_path", themeConfigModel.getVideo());

        saveButtonIconImage("local_path", themeConfigModel.getLocal());
        saveButtonSelectedIconImage("local_selected_path", themeConfigModel.getLocal());

        saveButtonIconImage("discuss_path", themeConfigModel.getDiscuss());
        saveButtonSelectedIconImage("discuss_selected_path", themeConfigModel.getDiscuss());

        saveButtonIconImage("setting_path", themeConfigModel.getSetting());
        saveButtonSelectedIconImage("setting_selected_path", themeConfigModel.getSetting());

        saveButtonIconImage("discover_path", themeConfigModel.getDiscover());
        saveButtonSelectedIconImage("discover_selected_path", themeConfigModel.getDiscover());

        return true;
    }

    /**
     * Writes only four icon path keys and always returns true. Null config clears all four to "".
     */
    private boolean applyMenuItems(ThemeConfigModel themeConfigModel) {
        if (themeConfigModel == null) {
            saveButtonIconImage("my_message_path", null);
            saveButtonIconImage("ma_fav_path", null);
            saveButtonIconImage("off_down_path", null);
            saveButtonIconImage("night_path", null);
            return true;
        }

        saveButtonIconImage("my_message_path", themeConfigModel.getMessageModel());
        saveButtonIconImage("ma_fav_path", themeConfigModel.getFavModel());
        saveButtonIconImage("off_down_path", themeConfigModel.getOfflineModel());
        saveButtonIconImage("night_path", themeConfigModel.getNightModel());
        return true;
    }

    /**
     * Shared by the top and bottom bars, which pass their own three keys. A null model resets the
     * color to toolbarBackgroundColor, the position to "auto" and the path to "". Otherwise it
     * returns saveTabBgImage's existence check.
     */
    private boolean applyTopBackground(String pathKey, String bgColorKey, String position, TabThemeModel model) {
        if (model == null) {
            preferences.edit().putInt(bgColorKey, toolbarBackgroundColor).apply();
            preferences.edit().putString(position, defaultBgPosition).apply();
            preferences.edit().putString(pathKey, "").apply();
            return true;
        }
        // No alpha is passed, so the stored color is fully opaque. Even "#80FF0000" is stored as
        // 0xFFFF0000.
        int color = parseColorWithAlpha(model.getBgColor(), null, toolbarBackgroundColor);
        preferences.edit().putInt(bgColorKey, color).apply();
        saveBgPosition(position, model);
        return saveTabBgImage(pathKey, model);
    }

    private void saveTabBgPath(String pathKey, TabThemeModel model) {
        if (model == null) {
            preferences.edit().putString(pathKey, "").apply();
            return;
        }
        // The existence result from saveTabBgImage is discarded, so a missing large-banner file
        // does not affect applyTheme's result.
        saveTabBgImage(pathKey, model);
    }

    private void saveButtonPath(String key, ThemeButtonModel model) {
        if (model == null) {
            preferences.edit().putString(key, "").apply();
            return;
        }
        // Stores the whole button model as JSON despite the method name.
        preferences.edit().putString(key, model.toJson()).apply();
    }

    private void saveSearchBarPath(String key, ThemeSearchBarModel model) {
        if (model == null) {
            preferences.edit().putString(key, "").apply();
            return;
        }
        preferences.edit().putString(key, model.toJson()).apply();
    }

    private void saveBgPosition(String position, @NonNull TabThemeModel model) {
        // Also guards the switch below, which would throw on a null string. Null and "" both
        // become "auto".
        if (TextUtils.isEmpty(model.getBgPosition())) {
            preferences.edit().putString(position, defaultBgPosition).apply();
            return;
        }
        String bgPosition = model.getBgPosition();
        // Only known positions are stored; anything else falls back to the default.
        switch (bgPosition) {
            case "auto":
            case "left":
            case "right":
            case "tile":
            case "stretch":
                preferences.edit().putString(position, bgPosition).apply();
                break;
            default:
                // For example "center" or "Left" (case differs) is stored as "auto".
                preferences.edit().putString(position, defaultBgPosition).apply();
                break;
        }
    }

    private void saveThemeKeys(String pk, String skey) {
        // Both keys are stored even when empty or null. When either is empty, themeDirectory is
        // not rebuilt and keeps its last built value, or the base from the constructor.
        preferences.edit().putString("theme_pk", pk).apply();
        preferences.edit().putString("theme_skey", skey).apply();
        if (!TextUtils.isEmpty(pk) && !TextUtils.isEmpty(skey)) {
            buildThemeDirectory(pk, skey);
        }
    }

    /**
     * Adds a separator if one is missing, then appends pk and skey, each followed by a separator.
     * For example "base" with pk "a" and skey "b" becomes "base/a/b/". Each call starts again
     * from the base directory.
     */
    private void buildThemeDirectory(@NonNull String themePk, @NonNull String themeSkey) {
        themeDirectory = baseThemeDirectory;
        // With an empty base no separator is added, so pk "a" and skey "b" give "a/b/".
        if (!TextUtils.isEmpty(this.themeDirectory) && !themeDirectory.endsWith(
            File.separator)) {
            themeDirectory = themeDirectory + File.separator;
        }
        themeDirectory = themeDirectory + themePk + File.separator;
        themeDirectory = themeDirectory + themeSkey + File.separator;
    }

    private boolean saveTabBgImage(String pathKey, TabThemeModel model) {
        // Missing model or empty path clears the key and counts as success, so an absent image
        // never makes applyTheme return false.
        if (model == null || TextUtils.isEmpty(model.getBgPath())) {
            preferences.edit().putString(pathKey, "").apply();
            return true;
        }
        // The path is stored even when the file does not exist. With themeDirectory "base/a/b/"
        // and bgPath "top.png", the stored value is "base/a/b/top.png", and the return reports
        // whether that file is present.
        preferences.edit().putString(pathKey, themeDirectory + model.getBgPath()).apply();
        return isExistingFile(themeDirectory + model.getBgPath());
    }

    private boolean saveButtonIconImage(String pathKey, ThemeButtonModel model) {
        if (model == null || TextUtils.isEmpty(model.getIconPath())) {
            preferences.edit().putString(pathKey, "").apply();
            return true;
        }
        // Same pattern as the background: store the joined path, then report whether it names a
        // regular file.
        preferences.edit().putString(pathKey, themeDirectory + model.getIconPath()).apply();
        return isExistingFile(themeDirectory + model.getIconPath());
    }

    private boolean saveButtonSelectedIconImage(String pathKey, ThemeButtonModel model) {
        if (model == null || TextUtils.isEmpty(model.getSelectedIconPath())) {
            preferences.edit().putString(pathKey, "").apply();
            return true;
        }
        // Uses the selected icon path, so one model can fill both the normal and the selected key
        // with different files.
        preferences.edit().putString(pathKey, themeDirectory + model.getSelectedIconPath()).apply();
        return isExistingFile(themeDirectory + model.getSelectedIconPath());
    }

    private void saveFontColor(String colorKey, FontColorModel fontColor, int defaultColor) {
        // Only a null model uses the caller's default. A model with an empty or bad color falls
        // back to tabTextColor, whatever default was passed.
        if (fontColor == null) {
            preferences.edit().putInt(colorKey, defaultColor).apply();
            return;
        }
        // The model's alpha is applied here. Color "#000000" with alpha "0.5" is stored as
        // 0x7F000000, since 255 × 0.5 = 127.5 is truncated to 127.
        preferences.edit().putInt(colorKey, parseColorWithAlpha(fontColor.getFontColor(), fontColor.getAlpha(), this.tabTextColor)).apply();
    }

    private void saveButtonColor(String colorKey, ThemeButtonModel themeButtonModel, int defaultColor) {
        if (themeButtonModel == null) {
            preferences.edit().putInt(colorKey, defaultColor).apply();
            return;
        }
        // A present model with an empty or unparseable color falls back to defaultButtonColor, not
        // to defaultColor. So a selected tab color can end up as the button default rather than
        // selectedIconColor.
        int color = parseColorWithAlpha(themeButtonModel.getColor(), null, defaultButtonColor);
        preferences.edit().putInt(colorKey, color).apply();
    }

    /**
     * Empty color returns the default unchanged. Otherwise the color is parsed and its alpha byte
     * is replaced by the computed alpha, which is 255 unless alphaArg says otherwise.
     */
    private int parseColorWithAlpha(String colorArg, String alphaArg, int defaultColor) {
        if (TextUtils.isEmpty(colorArg)) {
            return defaultColor;
        }
        int alpha = 255;
        if (!TextUtils.isEmpty(alphaArg)) {
            try {
                float fAlpha = Float.parseFloat(alphaArg);
                // Values outside 0 to 1 are treated as fully opaque, not clamped to the nearest
                // end: "2" and "-0.3" both give 255.
                float alphaVal = fAlpha < ((float) 0) || fAlpha > ((float) 1) ? 1.0f : fAlpha;
                alpha = (int) (255.0f * alphaVal);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        try {
            int colorInt = Color.parseColor(colorArg);
            // Replaces any alpha carried in colorArg, so "#00FF0000" with no alphaArg becomes
            // opaque 0xFFFF0000.
            return ColorUtils.setAlphaComponent(colorInt, alpha);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultColor;
        }
    }

    /**
     * Empty paths count as missing. A directory at the path also returns false, because isFile
     * requires a regular file.
     */
    private boolean isExistingFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.isFile() && file.exists();
    }

    public void setConfirmPk(String pk) {
        // Passing null to putString removes the key, after which isConfirmPk returns false for any
        // pk.
        preferences.edit().putString("confirm_pk", pk).apply();
    }

    public boolean isConfirmPk(@NonNull String pk) {
        // Calls equals on pk, so pk must not be null. With nothing stored, getString returns null
        // and the result is false.
        return pk.equals(preferences.getString("confirm_pk", null));
    }
}
