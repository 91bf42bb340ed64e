/*
 * Holds the chosen text size, in pixels, together with the lines of text laid out at that size.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import androidx.annotation.NonNull;

import java.util.ArrayList;

class AutoSizeResult {
    @NonNull
    public final ArrayList<String> lines;
    public final int textSize;

    AutoSizeResult(int textSize, @NonNull ArrayList<String> lines) {
        this.textSize = textSize;
        this.lines = lines;
    }
}
