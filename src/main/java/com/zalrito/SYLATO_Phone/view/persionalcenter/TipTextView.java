/*
 * A TextView subclass that only forwards the two- and three-argument constructors to TextView.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TipTextView extends TextView {
    public TipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
