/*
 * Shared immutable enabled flag, set once from the constructor argument.
 */
package com.zalrito.SYLATO_Phone.theme.config;

public class ThemeBase {
    public final boolean enabled;

    public ThemeBase(boolean ignore) {
        enabled = ignore;
    }
}
