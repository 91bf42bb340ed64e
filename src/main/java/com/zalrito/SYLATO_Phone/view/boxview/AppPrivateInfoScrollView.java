/*
 * A ScrollView that draws no fade at its top edge and keeps the default fade at the bottom. The
 * one- and two-argument constructors chain to the three-argument one with the platform's scroll
 * view style.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AppPrivateInfoScrollView extends ScrollView {
    public AppPrivateInfoScrollView(Context context) {
        this(context, null);
    }

    public AppPrivateInfoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public AppPrivateInfoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // A strength of zero means no top fade is drawn, even when the content is scrolled down.
        return 0;
    }
}
