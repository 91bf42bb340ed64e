package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The middle icon of the Weibo channel's top bar: a plain image that takes clicks.
 */
public class SpanImageView extends ImageView {

    public SpanImageView(Context context) {
        super(context);
    }

    public SpanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
