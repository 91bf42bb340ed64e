/*
 * Keeps the app's colour theme in static fields and turns it into resources. loadTheme restores
 * the saved theme at start-up. applyTheme switches themes by loading or restoring the skin,
 * setting the cache flag, saving the previous and new index and posting NextEvent and LoginEvent.
 * The getters map currentTheme to activity and dialog styles. All members are static, so every
 * caller shares the same state, and until loadTheme runs the defaults describe the white theme.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LoginEvent;
import com.zalrito.SYLATO_Phone.event.NextEvent;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.persionalcenter.ThemeColor;
import com.sylato.support.rom.RomUtils;

import de.greenrobot.event.EventBus;
import skin.support.SkinCompatManager;

public class ThemeManager {
    /**
     * Colour resource of the current theme, reused by createTabSelector as the default tab
     * background.
     */
    public static int themeColor = R.color.theme_white_color;
    /**
     * No method here changes this value.
     */
    public static int progressColor = R.color.webview_progressbar_light_color;
    @NonNull
    public static ThemeColor currentTheme = ThemeColor.isWhite;

    /**
     * 加载上次保存的主题色
     */
    public static void loadTheme(Context context) {
        AppSettings2 personal = AppSettings2.getInstance(context);
        // 恢复保存的主题色
        currentTheme = ThemeColor.fromIndex(personal.getPersonalTheme());

        // 恢复主题色的int值
        themeColor = currentTheme.colorRes;

        // Writes the resolved index back, so stored settings hold the index of the theme fromIndex
        // actually produced.
        personal.setPersonalTheme(currentTheme.getIndex());
    }

    /**
     * 应用主题
     *
     * @param context
     * @param newTheme
     * @return 主题是否发生变化
     */
    public static boolean applyTheme(Context context, ThemeColor newTheme) {
        // Themes are compared by index; selecting the current theme changes nothing and returns
        // false.
        if (currentTheme.getIndex() != newTheme.getIndex()) {
            boolean isNightMode = false;
            // The fields are set before notifyThemeChanged, so they already hold the new theme
            // when the events are posted.
            currentTheme = newTheme;
            switch (newTheme) {
                // Only isBlack turns on night mode; the fall-through into default just ends the
                // switch.
                case isBlack:
                    isNightMode = true;
                default:
                    break;
            }
            // 选择深色主题时开启夜间模式
            themeColor = newTheme.colorRes;

            // 保存，下次启动使用
            notifyThemeChanged(context, isNightMode, newTheme);
            return true;
        }

        return false;
    }

    /**
     * 通知主题发生变化
     */
    private static void notifyThemeChanged(
            Context context, boolean isNightMode, ThemeColor themeColor) {

        // 更新皮肤包
        if (isNightMode) {
            SkinCompatManager.getInstance().loadSkin("night", 1);
        } else {
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }

        // 缓存的样式改为夜间模式
        PersonalizeSettings.setCacheEnabled(context, isNightMode);

        AppSettings2 personal = AppSettings2.getInstance(context);

        // The stored theme is copied to the restore slot before being overwritten, so the previous
        // choice stays retrievable.
        personal.setRestorePersonalTheme(personal.getPersonalTheme());

        // 需要保存修改后状态
        personal.setPersonalTheme(themeColor.getIndex());

        // 通知配色修改
        EventBus.getDefault().post(new NextEvent());
        // Events are posted only after the new index is stored.
        EventBus.getDefault().post(new LoginEvent());

    }


    /**
     * 创建 Tab 的 background
     *
     * @param context
     * @return
     */
    public static Drawable createTabSelector(Context context) {

        // StateListDrawable uses the first state set that matches, so pressed and focused come
        // before the empty set, which matches any state and acts as the default.
        StateListDrawable background = new StateListDrawable();

        // Night mode here comes from PersonalizeSettings, not from currentTheme.
        if (!PersonalizeSettings.isNightMode(context)) {
            background.addState(new int[]{android.R.attr.state_pressed},
                    context.getResources().getDrawable(R.drawable.selector_newboxview_tab));
            background.addState(new int[]{android.R.attr.state_focused},
                    context.getResources().getDrawable(R.drawable.selector_newboxview_tab));
            background.addState(new int[]{},
                    context.getResources().getDrawable(themeColor));
        } else {
            background.addState(new int[]{android.R.attr.state_pressed},
                    context.getResources().getDrawable(R.drawable.selector_newboxview_tab_night));
            background.addState(new int[]{android.R.attr.state_focused},
                    context.getResources().getDrawable(R.drawable.selector_newboxview_tab_night));
            background.addState(new int[]{},
                    context.getResources().getDrawable(themeColor));
        }
        return background;
    }

    /**
     * 切换黑色主题
     *
     * @param context
     */
    public static boolean toggleBlackTheme(Context context) {
        // 切换黑色主题
        AppSettings2 personal = AppSettings2.getInstance(context);
        // Reads the saved theme, not currentTheme: black switches to the saved default theme,
        // anything else switches to black.
        ThemeColor preTheme = ThemeColor.fromIndex(personal.getPersonalTheme());

        ThemeColor newTheme = ThemeColor.isBlack;
        if (preTheme == ThemeColor.isBlack) {
            newTheme = ThemeColor.fromIndex(personal.getDefaultPersonalTheme());
        }

        // 改变主题
        applyTheme(context, newTheme);

        // Returns true whether or not applyTheme changed anything.
        return true;
    }

    public static int getThemeStyle() {
        // Samsung ROMs get their own variants of the blue, pink, red and green styles; white and
        // black are the same on every ROM, and white is also the result for any theme not listed.
        boolean isSamsungRom = RomUtils.isSamsung();
        int theme = R.style.AppProTheme_White;

        switch (currentTheme) {
            case isBlack:
                theme = R.style.AppProTheme_Black;
                break;
            case isBlue:
                theme = isSamsungRom? R.style.AppProTheme_Blue_Samsung : R.style.AppProTheme_Blue;
                break;
            case isPink:
                theme = isSamsungRom? R.style.AppProTheme_Pink_Samsung : R.style.AppProTheme_Pink;
                break;
            case isRed:
                theme = isSamsungRom? R.style.AppProTheme_Red_Samsung : R.style.AppProTheme_Red;
                break;
            case isGreen:
                theme = isSamsungRom? R.style.AppProTheme_Green_Samsung : R.style.AppProTheme_Green;
                break;
            default:
                break;

        }
        return theme;
    }

    public static final int getThemeStyleDefault() {
        // Same mapping as getThemeStyle but always with the _Default colour variants, regardless
        // of ROM.
        int theme = R.style.AppProTheme_White;

        switch (currentTheme) {
            case isBlack:
                theme = R.style.AppProTheme_Black;
                break;
            case isBlue:
                theme = R.style.AppProTheme_Blue_Default;
                break;
            case isPink:
                theme = R.style.AppProTheme_Pink_Default;
                break;
            case isRed:
                theme = R.style.AppProTheme_Red_Default;
                break;
            case isGreen:
                theme = R.style.AppProTheme_Green_Default;
                break;
            default:
                break;

        }
        return theme;
    }

    public static final int getDialogThemeStyle() {

        // Mirrors getThemeStyle for dialogs, including the Samsung variants.
        boolean isSamsungRom = RomUtils.isSamsung();
        int theme = R.style.AppProDialogTheme_White;

        switch (currentTheme) {
            case isBlack:
                theme = R.style.AppProDialogTheme_Black;
                break;
            case isBlue:
                theme = isSamsungRom? R.style.AppProDialogTheme_Blue_Samsung : R.style.AppProDialogTheme_Blue;
                break;
            case isPink:
                theme = isSamsungRom? R.style.AppProDialogTheme_Pink_Samsung : R.style.AppProDialogTheme_Pink;
                break;
            case isRed:
                theme = isSamsungRom? R.style.AppProDialogTheme_Red_Samsung : R.style.AppProDialogTheme_Red;
                break;
            case isGreen:
                theme = isSamsungRom? R.style.AppProDialogTheme_Green_Samsung : R.style.AppProDialogTheme_Green;
                break;
            default:
                break;

        }
        return theme;
    }


    /**
     * 获取 Red 主题色.
     * @return
     */
    public static final int[] getRedThemeColors() {
        // A new one-element array is built on each call.
        return new int[]{
                ThemeColor.isRed.colorRes
        };
    }

    /**
     * 夜间模式: the black theme is the night theme.
     */
    public static class NightModeHelper {
        public static int nightImmersiveColor = R.color.theme_black_color;

        public static boolean isNightMode() {
            // Reads the in-memory currentTheme, so it reflects applyTheme at once, while
            // createTabSelector asks PersonalizeSettings.
            return currentTheme.isBlackTheme();
        }
    }
}
