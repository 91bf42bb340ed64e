/*
 * Immutable search-bar skin: colors and image paths for the background, text, hint and cursor,
 * plus several icons, a divider and a shadow, a mode string and the inherited enabled flag.
 * SearchBarThemeBuilder has a chained setter for every field. build() passes all 24 values to the
 * private constructor in its fixed order. The constructor only copies them into final fields and
 * checks none of them.
 */
package com.zalrito.SYLATO_Phone.theme.config;

public class SearchBarTheme extends ThemeBase {
    /**
     * Paired color and path fields, such as backgroundColor and backgroundPath, are independent of
     * each other. Nothing here chooses between them, so readers of the theme decide which one
     * wins.
     */
    public final int backgroundColor;
    public final String backgroundPath;
    public final int iconColor;
    public final int textColor;
    public final String mode;
    public final int hintColor;
    public final String hintPath;
    public final String iconPath;
    public final int cursorColor;
    public final String cursorPath;
    public final String clearIconPath;
    public final int clearIconColor;
    /**
     * voiceIconPath, micIconPath and forwardIconPath have no color field, unlike the search,
     * clear, close, left and back icons.
     */
    public final String voiceIconPath;
    public final String closeIconPath;
    public final int closeIconColor;
    public final String micIconPath;

    /**
     * These fields are declared color first, but the constructor takes leftIconPath before
     * leftIconColor, and build follows the constructor's order.
     */
    public final int leftIconColor;
    public final String leftIconPath;
    public final String dividerPath;
    public final String shadowPath;

    public final String backIconPath;
    public final int backIconColor;
    public final String forwardIconPath;

    /**
     * Twenty-four positional arguments. Neighboring Strings, such as hintPath and iconPath,
     * voiceIconPath and closeIconPath, or dividerPath and shadowPath, can be swapped without a
     * compile error, while a String and int swap fails to compile. Keep build() in step with this
     * order.
     */
    private SearchBarTheme(boolean enabled, int backgroundColor, String backgroundPath,
                           int iconColor, int textColor, String mode, int hintColor,
                           String hintPath, String iconPath, int cursorColor, String cursorPath,
                           String clearIconPath, int clearIconColor, String voiceIconPath,
                           String closeIconPath, int closeIconColor, String micIconPath,
                           String backIconPath, int backIconColor, String forwardIconPath,
                           String leftIconPath, int leftIconColor, String dividerPath,
                           String shadowPath) {
        super(enabled);
        this.backgroundColor = backgroundColor;
        this.backgroundPath = backgroundPath;
        this.iconColor = iconColor;
        this.textColor = textColor;
        this.mode = mode;
        this.hintColor = hintColor;
        this.hintPath = hintPath;
        this.iconPath = iconPath;
        this.cursorColor = cursorColor;
        this.cursorPath = cursorPath;
        this.clearIconPath = clearIconPath;
        this.clearIconColor = clearIconColor;
        this.voiceIconPath = voiceIconPath;
        this.closeIconPath = closeIconPath;
        this.closeIconColor = closeIconColor;
        this.micIconPath = micIconPath;

        this.backIconPath = backIconPath;
        this.backIconColor = backIconColor;
        this.forwardIconPath = forwardIconPath;

        this.leftIconColor = leftIconColor;
        this.leftIconPath = leftIconPath;
        this.dividerPath = dividerPath;
        this.shadowPath = shadowPath;
    }

    /**
     * Unset values keep Java defaults: enabled is false, colors are 0 and paths are null, while
     * mode starts as auto. Every setter returns this builder, so calls chain in any order.
     */
    public static class SearchBarThemeBuilder {
        private boolean enabled;
        private int backgroundColor;
        private String backgroundPath;
        private int iconColor;
        private int textColor;
        private String mode = "auto";
        private int hintColor;
        private String hintPath;
        private String iconPath;
        private int cursorColor;
        private String cursorPath;
        private String clearIconPath;
        private int clearIconColor;
        private String voiceIconPath;
        private String closeIconPath;
        private int closeIconColor;
        private String micIconPath;
        private int leftIconColor;
        private int backIconColor;
        private String backIconPath;
        private String leftIconPath;
        private String forwardIconPath;
        private String dividerPath;
        private String shadowPath;

        public SearchBarThemeBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * The name mentions an image, but it fills backgroundPath.
         */
        public SearchBarThemeBuilder setBackgroundImage(String backgroundPath) {
            this.backgroundPath = backgroundPath;
            return this;
        }

        public SearchBarThemeBuilder setIconColor(int iconColor) {
            this.iconColor = iconColor;
            return this;
        }

        public SearchBarThemeBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * Replaces the auto default; the string is stored as given, including null.
         */
        public SearchBarThemeBuilder setMode(String mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Defaults to false, so a theme built without this call has enabled set to false.
         */
        public SearchBarThemeBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public SearchBarThemeBuilder setHintColor(int hintColor) {
            this.hintColor = hintColor;
            return this;
        }

        public SearchBarThemeBuilder setHintPath(String hintPath) {
            this.hintPath = hintPath;
            return this;
        }

        public SearchBarThemeBuilder setIconPath(String iconPath) {
            this.iconPath = iconPath;
            return this;
        }

        public SearchBarThemeBuilder setCursorColor(int cursorColor) {
            this.cursorColor = cursorColor;
            return this;
        }

        public SearchBarThemeBuilder setCursorPath(String cursorPath) {
            this.cursorPath = cursorPath;
            return this;
        }

        public SearchBarThemeBuilder setClearIconPath(String clearIconPath) {
            this.clearIconPath = clearIconPath;
            return this;
        }

        public SearchBarThemeBuilder setClearIconColor(int clearIconColor) {
            this.clearIconColor = clearIconColor;
            return this;
        }

        public SearchBarThemeBuilder setVoiceIconPath(String voiceIconPath) {
            this.voiceIconPath = voiceIconPath;
            return this;
        }

        public SearchBarThemeBuilder setCloseIconPath(String closeIconPath) {
            this.closeIconPath = closeIconPath;
            return this;
        }

        public SearchBarThemeBuilder setCloseIconColor(int closeIconColor) {
            this.closeIconColor = closeIconColor;
            return this;
        }

        public SearchBarThemeBuilder setMicIconPath(String micIconPath) {
            this.micIconPath = micIconPath;
            return this;
        }

        public SearchBarThemeBuilder setLeftIconColor(int leftIconColor) {
            this.leftIconColor = leftIconColor;
            return this;
        }

        public SearchBarThemeBuilder setBackIconPath(String backIconPath) {
            this.backIconPath = backIconPath;
            return this;
        }

        public SearchBarThemeBuilder setBackIconColor(int backIconColor) {
            this.backIconColor = backIconColor;
            return this;
        }

        public SearchBarThemeBuilder setForwardIconPath(String forwardIconPath) {
            this.forwardIconPath = forwardIconPath;
            return this;
        }

        public SearchBarThemeBuilder setLeftIconPath(String leftIconPath) {
            this.leftIconPath = leftIconPath;
            return this;
        }

        public SearchBarThemeBuilder setDividerPath(String dividerPath) {
            this.dividerPath = dividerPath;
            return this;
        }

        public SearchBarThemeBuilder setShadowPath(String shadowPath) {
            this.shadowPath = shadowPath;
            return this;
        }

        /**
         * Each call builds a new theme from the builder's current values, so one builder can
         * produce several themes. Later setter calls do not change themes already built, because
         * every value is a primitive or a String copied into a final field.
         */
        public SearchBarTheme build() {
            return new SearchBarTheme(enabled, backgroundColor, backgroundPath, iconColor,
                    textColor, mode, hintColor, hintPath, iconPath, cursorColor, cursorPath,
                    clearIconPath, clearIconColor, voiceIconPath, closeIconPath, closeIconColor,
                    micIconPath, backIconPath, backIconColor, forwardIconPath, leftIconPath,
                    leftIconColor, dividerPath, shadowPath);
        }
    }
}
