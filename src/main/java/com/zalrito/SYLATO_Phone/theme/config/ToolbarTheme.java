package com.zalrito.SYLATO_Phone.theme.config;

import androidx.annotation.NonNull;

/**
 * Immutable toolbar theme: four bar colors plus ten icon slots, each with a color and an image
 * path. The arrays are unpacked into fields once.
 */
public class ToolbarTheme extends ThemeBase {
    public final int backgroundColor;
    public final int titleColor;
    public final int dividerColor;
    public final int underlineColor;
    public final int searchIconColor;
    public final int backIconColor;
    public final int iconColor3;
    public final int iconColor4;
    public final int iconColor5;
    public final int closeIconColor;
    public final int iconColor7;
    public final int iconColor8;
    public final int iconColor9;
    public final int iconColor10;

    public final String searchIconPath;
    public final String backIconPath;
    public final String iconPath3;
    public final String iconPath4;
    public final String iconPath5;
    public final String closeIconPath;
    public final String iconPath7;
    public final String iconPath8;
    public final String iconPath9;
    public final String iconPath10;

    /**
     * colorSet and pathSet must each hold at least ten entries, or construction throws
     * ArrayIndexOutOfBoundsException. Index i of both arrays describes the same icon; for example,
     * index 5 is the close icon in both.
     */
    public ToolbarTheme(boolean ignore, int color1, int color2, int color3, int color4, @NonNull int[] colorSet, @NonNull String[] pathSet) {
        super(ignore);
        backgroundColor = color1;
        titleColor = color2;
        dividerColor = color3;
        underlineColor = color4;

        // Slot order must match the builder's setters: 0 is search, 1 is back and 5 is close. The
        // numbered icons sit at their number minus one, so iconColor7 is colorSet[6].
        searchIconColor = colorSet[0];
        backIconColor = colorSet[1];
        iconColor3 = colorSet[2];
        iconColor4 = colorSet[3];
        iconColor5 = colorSet[4];
        closeIconColor = colorSet[5];
        iconColor7 = colorSet[6];
        iconColor8 = colorSet[7];
        iconColor9 = colorSet[8];
        iconColor10 = colorSet[9];

        // Uses the same slot order as colorSet, so a color and a path at one index belong to the
        // same icon.
        searchIconPath = pathSet[0];
        backIconPath = pathSet[1];
        iconPath3 = pathSet[2];
        iconPath4 = pathSet[3];
        iconPath5 = pathSet[4];
        closeIconPath = pathSet[5];
        iconPath7 = pathSet[6];
        iconPath8 = pathSet[7];
        iconPath9 = pathSet[8];
        iconPath10 = pathSet[9];
    }

    /**
     * Collects values for ToolbarTheme. Any color left unset is 0 and any path left unset is null.
     */
    public static class ToolbarThemeBuilder {
        private boolean enabled;
        private int backgroundColor;
        private int titleColor;
        private int dividerColor;
        private int underlineColor;
        /**
         * Both arrays are sized to ten so build() always passes arrays the constructor can index
         * up to 9.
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

        public ToolbarThemeBuilder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public ToolbarThemeBuilder setUnderlineColor(int underlineColor) {
            this.underlineColor = underlineColor;
            return this;
        }

        public ToolbarThemeBuilder setSearchIconColor(int searchIconColor) {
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

        public ToolbarThemeBuilder setBackIconColor(int backIconColor) {
            this.iconColors[1] = backIconColor;
            return this;
        }

        public ToolbarThemeBuilder setIconPath3(String iconPath3) {
            this.iconPaths[2] = iconPath3;
            return this;
        }

        public ToolbarThemeBuilder setIconColor3(int iconColor3) {
            this.iconColors[2] = iconColor3;
            return this;
        }

        public ToolbarThemeBuilder setIconPath4(String iconPath4) {
            this.iconPaths[3] = iconPath4;
            return this;
        }

        public ToolbarThemeBuilder setIconColor4(int iconColor4) {
            this.iconColors[3] = iconColor4;
            return this;
        }

        public ToolbarThemeBuilder setIconPath5(String iconPath5) {
            this.iconPaths[4] = iconPath5;
            return this;
        }

        public ToolbarThemeBuilder setIconColor5(int iconColor5) {
            this.iconColors[4] = iconColor5;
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

        public ToolbarThemeBuilder setIconPath7(String iconPath7) {
            this.iconPaths[6] = iconPath7;
            return this;
        }

        public ToolbarThemeBuilder setIconColor7(int iconColor7) {
            this.iconColors[6] = iconColor7;
            return this;
        }

        public ToolbarThemeBuilder setIconPath8(String iconPath8) {
            this.iconPaths[7] = iconPath8;
            return this;
        }

        public ToolbarThemeBuilder setIconColor8(int iconColor8) {
            this.iconColors[7] = iconColor8;
            return this;
        }

        public ToolbarThemeBuilder setIconPath9(String iconPath9) {
            this.iconPaths[8] = iconPath9;
            return this;
        }

        public ToolbarThemeBuilder setIconColor9(int iconColor9) {
            this.iconColors[8] = iconColor9;
            return this;
        }

        public ToolbarThemeBuilder setIconPath10(String iconPath10) {
            this.iconPaths[9] = iconPath10;
            return this;
        }

        public ToolbarThemeBuilder setIconColor10(int iconColor10) {
            this.iconColors[9] = iconColor10;
            return this;
        }

        /**
         * The constructor copies each element into its own field, so setter calls made after
         * build() do not change a theme that was already built.
         */
        public ToolbarTheme build() {
            return new ToolbarTheme(enabled, backgroundColor, titleColor, dividerColor,
                    underlineColor, iconColors, iconPaths);
        }
    }
}
