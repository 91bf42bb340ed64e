/*
 * Turns a theme style into the shared static colours and drawable ids that code-themed views read.
 * Every field holds what the latest apply() set, and 0 before the first call. apply() first picks
 * one of three cases (night, light bar for the white theme by day, or colour theme) and an accent
 * colour. It then fills each group of alias fields with one value, so any name in a group gives
 * the same result.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.persionalcenter.ThemeColor;

/**
 * 当前主题的颜色 (resolved ARGB values) and icons (R.drawable ids) for the views that are themed in
 * code. BaseActivity calls apply() each time it sets its theme. The white theme has a light bar
 * with dark text and icons, the colour themes a bar in their colour with light text and icons,
 * the black theme (night mode) a dark bar.
 */
public class ThemeColors {
    // 标题栏
    public static int toolbarBackgroundColor, toolbarColor, titleBarBgColor, barBackgroundColor, headerBgColor,
            headerBackgroundColor, headBarBgColor, actionBarBackgroundColor, topBarColor, themeBackground,
            colorPrimary, immersiveColor;
    /**
     * Title text has a separate colour for each of the three cases: night, light bar and colour
     * bar.
     */
    public static int toolbarTitleColor, titleTextColor, barTitleColor, headerTitleColor;
    public static int toolbarSubtitleColor, subtitleTextColor;
    /**
     * Icon fields hold R.drawable ids, not colours.
     */
    public static int backIcon, backIconRes, backIconResId, defaultBackIcon, toolbarBackIcon, navigationIcon,
            navigationIconRes, toolbarNavigationIcon;
    public static int shareIcon, shareIconRes, shareMenuIcon;
    public static int moreIcon, moreIconRes, moreIconResId;
    public static int addIcon, addIconRes, addIconResId, subscribeMenuIcon;
    public static int settingIcon, settingsIcon, settingsMenuIcon;
    public static int searchIcon, searchIconRes, closeIconRes, galleryTriangleIcon;
    // 页面
    public static int backgroundColor, mainBackgroundColor, listBackgroundColor, defaultColor;
    public static int pageBackgroundColor;
    public static int textColor, dividerColor, colorSecondary;
    // 评论数
    public static int commentCircleColor, circleColor, commentBackColor, backColor;
    // 底部 Tab
    public static int tabBackgroundColor, tabTextColor, tabNormalColor;
    public static int tabSelectedTextColor, tabSelectedColor, tabSelectedIconColor;

    /**
     * themeId must be a style resource. The values stay in the static fields until the next call,
     * so views read them after apply() returns.
     */
    public static void apply(Context context, int themeId) {
        Resources res = context.getResources();
        boolean night = ThemeManager.NightModeHelper.isNightMode();
        // The white theme counts as a light bar only by day. At night it takes the night colours
        // like every other theme.
        boolean lightBar = !night && ThemeManager.currentTheme == ThemeColor.isWhite;

        // Reads colorPrimary from the given style. If the style lacks it, the colour resource
        // ThemeManager.themeColor is used. The TypedArray is recycled at once, since only this one
        // value is needed.
        TypedArray a = context.obtainStyledAttributes(themeId, new int[]{R.attr.colorPrimary});
        int primary = a.getColor(0, res.getColor(ThemeManager.themeColor));
        a.recycle();
        // With a colour theme by day the accent is the bar colour itself, so the selected tab is
        // drawn in the same colour as the toolbar.
        int accent = night ? res.getColor(R.color.column_title_select_night_color) : lightBar ? res.getColor(R.color.theme_accent) : primary;

        toolbarBackgroundColor = toolbarColor = titleBarBgColor = barBackgroundColor = headerBgColor = headerBackgroundColor
                = headBarBgColor = actionBarBackgroundColor = topBarColor = themeBackground = colorPrimary = immersiveColor = primary;
        toolbarTitleColor = titleTextColor = barTitleColor = headerTitleColor = res.getColor(
                night ? R.color.theme_title_night : lightBar ? R.color.theme_title_day : R.color.theme_title_light);
        toolbarSubtitleColor = subtitleTextColor = res.getColor(
                night ? R.color.theme_subtitle_night : lightBar ? R.color.theme_subtitle_day : R.color.theme_subtitle_light);

        // Dark icons appear only on the light bar. Night and colour themes both use the light icon
        // set.
        boolean dark = lightBar;
        backIcon = backIconRes = backIconResId = defaultBackIcon = toolbarBackIcon = navigationIcon = navigationIconRes
                = toolbarNavigationIcon = dark ? R.drawable.ic_theme_back_dark : R.drawable.ic_theme_back_light;
        shareIcon = shareIconRes = shareMenuIcon = dark ? R.drawable.ic_theme_share_dark : R.drawable.ic_theme_share_light;
        moreIcon = moreIconRes = moreIconResId = dark ? R.drawable.ic_theme_more_dark : R.drawable.ic_theme_more_light;
        addIcon = addIconRes = addIconResId = subscribeMenuIcon = dark ? R.drawable.ic_theme_add_dark : R.drawable.ic_theme_add_light;
        settingIcon = settingsIcon = settingsMenuIcon = dark ? R.drawable.ic_theme_setting_dark : R.drawable.ic_theme_setting_light;
        searchIcon = searchIconRes = dark ? R.drawable.ic_theme_search_dark : R.drawable.ic_theme_search_light;
        closeIconRes = dark ? R.drawable.ic_theme_close_dark : R.drawable.ic_theme_close_light;
        galleryTriangleIcon = dark ? R.drawable.ic_theme_triangle_dark : R.drawable.ic_theme_triangle_light;

        // Page colours depend only on night mode, not on which theme is chosen.
        backgroundColor = mainBackgroundColor = listBackgroundColor = defaultColor = res.getColor(
                night ? R.color.theme_background_night : R.color.theme_background_day);
        pageBackgroundColor = res.getColor(night ? R.color.theme_page_background_night : R.color.theme_page_background_day);
        textColor = res.getColor(night ? R.color.theme_text_night : R.color.theme_text_day);
        dividerColor = res.getColor(night ? R.color.theme_divider_night : R.color.theme_divider_day);

        // On the light bar the comment count circle takes the accent. On a coloured or night bar
        // it takes the title colour, which stands out against the primary background set just
        // below.
        commentCircleColor = circleColor = lightBar ? accent : toolbarTitleColor;
        commentBackColor = backColor = primary;
        // The bottom bar's comment button (ArticleContentBottomBarView) is drawn in it, on primary.
        colorSecondary = toolbarTitleColor;

        // The tab bar shares the page background rather than the toolbar colour.
        tabBackgroundColor = backgroundColor;
        // Unlike the toolbar subtitle, unselected tabs use the day subtitle colour for colour
        // themes too, because they sit on the page background rather than on the primary colour.
        tabTextColor = tabNormalColor = res.getColor(night ? R.color.theme_subtitle_night : R.color.theme_subtitle_day);
        tabSelectedTextColor = tabSelectedColor = tabSelectedIconColor = accent;
    }
}
