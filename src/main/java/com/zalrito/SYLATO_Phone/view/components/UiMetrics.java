package com.zalrito.SYLATO_Phone.view.components;

import android.content.res.Resources;

/** Sizes taken from the screen: an emoticon cell is one seventh of the screen width, a seven-column grid. */
public class UiMetrics {
    public static int emoticonSize = Resources.getSystem().getDisplayMetrics().widthPixels / 7;
}
