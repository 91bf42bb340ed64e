/*
 * Immutable toolbar skin: background, title and two tab colors, plus a color and an image path for
 * each of ten icons. ToolbarThemeBuilder writes each icon's values into slot arrays of length ten.
 * build() hands both arrays to the constructor, which reads them slot by slot into named final
 * fields. The two theme views read backgroundColor and titleColor, and ChannelListThemeView also
 * reads the search, back and close icon values.
 */
package com.zalrito.SYLATO_Phone.theme.config;

import androidx.annotation.NonNull;

public class ToolbarTheme extends ThemeBase {
    public final int backgroundColor;
    public final int titleColor;
    public final int tabNormalColor;
    public final int tabSelectedColor;
    public final int searchIconColor;
    public final int backIconColor;
    public final int moreIconColor;
    public final int addIconColor;
    public final int menuStateIconColor;
    public final int closeIconColor;
    public final int addFriendIconColor;
    public final int settingIconColor;
    public final int refreshIconColor;
    public final int shareIconColor;

    public final String searchIconPath;
    public final String backIconPath;
    public final String moreIconPath;
    public final String addIconPath;
    public final String menuStateIconPath;
    public final String closeIconPath;
    public final String addFriendIconPath;
    public final String settingIconPath;
    public final String refreshIconPath;
    public final String shareIconPath;

    /**
     * Public and unchecked: colorSet and pathSet must be non-null, arrays shorter than ten throw
     * ArrayIndexOutOfBoundsException, and extra elements are ignored. color1 to color4 become the
     * background, title, normal tab and selected tab colors in that order. All four are ints, so a
     * swapped pair compiles and shows the wrong color.
     */
    public ToolbarTheme(boolean ignore, int color1, int color2, int color3, int color4, @NonNull int[] colorSet, @NonNull String[] pathSet) {
        super(ignore);
        backgroundColor = color1;
        titleColor = color2;
        tabNormalColor = color3;
        tabSelectedColor = color4;

        // Slot order must match the builder's setters: 0 is search, 1 is back and 5 is close. The
        // other icons follow in the builder order, so addFriendIconColor is colorSet[6].
        searchIconColor = colorSet[0];
        backIconColor = colorSet[1];
        moreIconColor = colorSet[2];
        addIconColor = colorSet[3];
        menuStateIconColor = colorSet[4];
        closeIconColor = colorSet[5];
        addFriendIconColor = colorSet[6];
        settingIconColor = colorSet[7];
        refreshIconColor = colorSet[8];
        shareIconColor = colorSet[9];

        // Paths use the same slot numbers as the colors, so a slot's color and path describe the
        // same icon.
        searchIconPath = pathSet[0];
        backIconPath = pathSet[1];
        moreIconPath = pathSet[2];
        addIconPath = pathSet[3];
        menuStateIconPath = pathSet[4];
        closeIconPath = pathSet[5];
        addFriendIconPath = pathSet[6];
        settingIconPath = pathSet[7];
        refreshIconPath = pathSet[8];
        shareIconPath = pathSet[9];
    }

    public static class ToolbarThemeBuilder {
        /**
         * Unset values stay at defaults: enabled false, colors 0 and paths null. backgroundColor
         * and titleColor reach View.setBackgroundColor and TextView.setTextColor, where 0 is fully
         * transparent. An enabled theme built without those setters therefore gives a transparent
         * bar and transparent title text.
         */
        private boolean enabled;
        private int backgroundColor;
        private int titleColor;
        private int tabNormalColor;
        private int tabSelectedColor;
        /**
         * One slot per icon, 0 to 9: search, back, more, add, menu state, close, add friend,
         * setting, refresh, share.
         */
        private String[] iconPaths = new String[10];
        private int[] iconColors = new int[10];

        public ToolbarThemeBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ToolbarThemeBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public ToolbarThemeBuilder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public ToolbarThemeBuilder setTabNormalColor(int tabNormalColor) {
            this.tabNormalColor = tabNormalColor;
            return this;
        }

        public ToolbarThemeBuilder setTabSelectedColor(int tabSelectedColor) {
            this.tabSelectedColor = tabSelectedColor;
            return this;
        }

        public ToolbarThemeBuilder setSearchIconColor(int searchIconColor) {
            // Slot 0 in both arrays; the color setter and the path setter for the same icon must
            // write the same index.
            this.iconColors[0] = searchIconColor;
            return this;
        }

        public ToolbarThemeBuilder setSearchIconPath(String searchIconPath) {
            this.iconPaths[0] = searchIconPath;
            return this;
        }

        public ToolbarThemeBuilder setBackIconPath(String backIconPath) {
            this.iconPaths[1] = backIconPath;
            return this;
        }

        /**
         * Slot 1 feeds backIconColor, which ChannelListThemeView passes along with backIconPath
         * when it requests the back icon.
         */
        public ToolbarThemeBuilder setBackIconColor(int backIconColor) {
            this.iconColors[1] = backIconColor;
            return this;
        }

        public ToolbarThemeBuilder setMoreIconPath(String moreIconPath) {
            this.iconPaths[2] = moreIconPath;
            return this;
        }

        public ToolbarThemeBuilder setMoreIconColor(int moreIconColor) {
            this.iconColors[2] = moreIconColor;
            return this;
        }

        public ToolbarThemeBuilder setAddIconPath(String addIconPath) {
            this.iconPaths[3] = addIconPath;
            return this;
        }

        public ToolbarThemeBuilder setAddIconColor(int addIconColor) {
            this.iconColors[3] = addIconColor;
            return this;
        }

        public ToolbarThemeBuilder setMenuStateIconPath(String menuStateIconPath) {
            this.iconPaths[4] = menuStateIconPath;
            return this;
        }

        public ToolbarThemeBuilder setMenuStateIconColor(int menuStateIconColor) {
            this.iconColors[4] = menuStateIconColor;
            return this;
        }

        public ToolbarThemeBuilder setCloseIconPath(String closeIconPath) {
            this.iconPaths[5] = closeIconPath;
            return this;
        }

        public ToolbarThemeBuilder setCloseIconColor(int closeIconColor) {
            this.iconColors[5] = closeIconColor;
            return this;
        }

        public ToolbarThemeBuilder setAddFriendIconPath(String addFriendIconPath) {
            this.iconPaths[6] = addFriendIconPath;
            return this;
        }

        public ToolbarThemeBuilder setAddFriendIconColor(int addFriendIconColor) {
            this.iconColors[6] = addFriendIconColor;
            return this;
        }

        public ToolbarThemeBuilder setSettingIconPath(String settingIconPath) {
            this.iconPaths[7] = settingIconPath;
            return this;
        }

        public ToolbarThemeBuilder setSettingIconColor(int settingIconColor) {
            this.iconColors[7] = settingIconColor;
            return this;
        }

        public ToolbarThemeBuilder setRefreshIconPath(String refreshIconPath) {
            this.iconPaths[8] = refreshIconPath;
            return this;
        }

        public ToolbarThemeBuilder setRefreshIconColor(int refreshIconColor) {
            this.iconColors[8] = refreshIconColor;
            return this;
        }

        public ToolbarThemeBuilder setShareIconPath(String shareIconPath) {
            this.iconPaths[9] = shareIconPath;
            return this;
        }

        public ToolbarThemeBuilder setShareIconColor(int shareIconColor) {
            this.iconColors[9] = shareIconColor;
            return this;
        }

        public ToolbarTheme build() {
            // The arrays are passed by reference, but the constructor copies each element into a
            // final field at once. Setter calls after build therefore do not change that theme,
            // and calling build again gives a new theme with the new values.
            return new ToolbarTheme(enabled, backgroundColor, titleColor, tabNormalColor,
                    tabSelectedColor, iconColors, iconPaths);
        }
    }
}
