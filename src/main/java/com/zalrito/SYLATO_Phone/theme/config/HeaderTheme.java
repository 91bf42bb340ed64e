/*
 * Immutable header skin settings: title text and colors, a mode string, a search path and hint,
 * two button models and a search-bar model. HeaderThemeBuilder gathers the values through chained
 * setters. build() passes them to the private constructor, which hands enabled to ThemeBase and
 * also keeps its own copy.
 */
package com.zalrito.SYLATO_Phone.theme.config;

import com.zalrito.SYLATO_Phone.model.apimodel.ThemeButtonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeSearchBarModel;

public class HeaderTheme extends ThemeBase {
    public final String title;
    public final int titleColor;
    public final String subtitle;
    public final int backColor;
    public final int backgroundColor;
    public final String mode;
    public final int searchColor;
    public final String searchPath;
    /**
     * Always equal to the inherited enabled field, since both come from the same constructor
     * argument; getEnabled returns this copy.
     */
    private boolean enabled2;
    public final String searchHint;
    public final ThemeButtonModel leftButton;
    public final ThemeButtonModel rightButton;
    public final ThemeSearchBarModel searchBar;

    /**
     * enabled sits ninth in the list; it is passed to ThemeBase and also kept for getEnabled().
     * Keep build() in the same order.
     */
    private HeaderTheme(String title, int titleColor, String subtitle, int backColor,
                        int backgroundColor, String mode, int searchColor, String searchPath,
                        boolean enabled, String searchHint, ThemeButtonModel leftButton,
                        ThemeButtonModel rightButton, ThemeSearchBarModel searchBar) {
        super(enabled);
        this.enabled2 = enabled;

        this.title = title;
        this.titleColor = titleColor;
        this.subtitle = subtitle;
        this.backColor = backColor;
        this.backgroundColor = backgroundColor;
        this.mode = mode;
        this.searchColor = searchColor;
        this.searchPath = searchPath;
        this.searchHint = searchHint;
        // The models are stored by reference and are not copied.
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.searchBar = searchBar;
    }

    public boolean getEnabled() {
        return enabled2;
    }

    /**
     * searchHint holds the skin's large header background; it is drawn instead of the plain one
     * whenever the skin has it.
     */
    public boolean useSearchHint() {
        // Null and the empty string both give false; any string of one or more characters, even a
        // single space, gives true.
        return searchHint != null && searchHint.length() > 0;
    }

    /**
     * Until a setter is called, mode is auto, enabled is false, int colors are 0 and object fields
     * are null. Each setter returns the builder for chaining, and build can be called again to get
     * another theme with the current values.
     */
    public static class HeaderThemeBuilder {
        private String title;
        private int titleColor;
        private String subtitle;
        private int backColor;
        private int backgroundColor;
        private String mode = "auto";
        private int searchColor;
        private String searchPath;
        private boolean enabled;
        private String searchHint;
        private ThemeButtonModel leftButton;
        private ThemeButtonModel rightButton;
        private ThemeSearchBarModel searchBar;

        public HeaderThemeBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public HeaderThemeBuilder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public HeaderThemeBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public HeaderThemeBuilder setBackColor(int backColor) {
            this.backColor = backColor;
            return this;
        }

        public HeaderThemeBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public HeaderThemeBuilder setMode(String mode) {
            this.mode = mode;
            return this;
        }

        public HeaderThemeBuilder setSearchColor(int searchColor) {
            this.searchColor = searchColor;
            return this;
        }

        public HeaderThemeBuilder setSearchPath(String searchPath) {
            this.searchPath = searchPath;
            return this;
        }

        public HeaderThemeBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public HeaderThemeBuilder setSearchHint(String searchHint) {
            this.searchHint = searchHint;
            return this;
        }

        public HeaderThemeBuilder setLeftButton(ThemeButtonModel leftButton) {
            this.leftButton = leftButton;
            return this;
        }

        public HeaderThemeBuilder setRightButton(ThemeButtonModel rightButton) {
            this.rightButton = rightButton;
            return this;
        }

        public HeaderThemeBuilder setSearchBar(ThemeSearchBarModel searchBar) {
            this.searchBar = searchBar;
            return this;
        }

        public HeaderTheme build() {
            // Arguments are positional. Title, subtitle, mode, searchPath and searchHint are all
            // Strings, and the four colors are all ints. Swapping two of the same type therefore
            // still compiles and silently stores the wrong value.
            return new HeaderTheme(title, titleColor, subtitle, backColor, backgroundColor, mode,
                    searchColor, searchPath, enabled, searchHint, leftButton, rightButton,
                    searchBar);
        }
    }
}
