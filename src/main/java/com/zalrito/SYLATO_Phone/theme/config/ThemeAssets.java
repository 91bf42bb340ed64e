/*
 * Holds a light path, a dark path, an icon path and a highlight path, plus the inherited enabled
 * flag. ThemeAssetsBuilder gathers these and build() passes them to the constructor.
 */
package com.zalrito.SYLATO_Phone.theme.config;

public class ThemeAssets extends ThemeBase {
    public final String lightPath;
    public final String darkPath;
    public final String iconPath;
    public final String highlightPath;

    /**
     * The constructor is public, so instances can be made without the builder. Its order is
     * enabled, light, dark, icon, highlight; all four paths are Strings, so a swapped pair still
     * compiles.
     */
    public ThemeAssets(boolean enabled, String lightPath, String darkPath, String iconPath, String highlightPath) {
        super(enabled);
        this.lightPath = lightPath;
        this.darkPath = darkPath;
        this.iconPath = iconPath;
        this.highlightPath = highlightPath;
    }

    public static class ThemeAssetsBuilder {
        private String lightPath;
        private String darkPath;
        private String iconPath;
        private String highlightPath;
        /**
         * Defaults to false, and unset paths stay null.
         */
        private boolean enabled;

        public ThemeAssetsBuilder setLightPath(String lightPath) {
            this.lightPath = lightPath;
            return this;
        }

        public ThemeAssetsBuilder setDarkPath(String darkPath) {
            this.darkPath = darkPath;
            return this;
        }

        public ThemeAssetsBuilder setIconPath(String iconPath) {
            this.iconPath = iconPath;
            return this;
        }

        public ThemeAssetsBuilder setHighlightPath(String highlightPath) {
            this.highlightPath = highlightPath;
            return this;
        }

        public ThemeAssetsBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ThemeAssets build() {
            return new ThemeAssets(enabled, lightPath, darkPath, iconPath, highlightPath);
        }
    }
}
