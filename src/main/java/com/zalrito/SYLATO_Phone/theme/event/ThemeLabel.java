/*
 * Holds start and end offsets, a text and an icon path. Only getText is public; the other fields
 * are readable only inside this package.
 */
package com.zalrito.SYLATO_Phone.theme.event;

public class ThemeLabel {
    final int startOffset;
    final int endOffset;
    final String text;
    final String iconPath;

    public ThemeLabel(int startOffset, int endOffset, String text, String iconPath) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.text = text;
        this.iconPath = iconPath;
    }

    public String getText() {
        return text;
    }
}
