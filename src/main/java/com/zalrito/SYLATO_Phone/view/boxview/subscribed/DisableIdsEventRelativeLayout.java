/*
 * Subclasses RelativeLayout with only the two XML-style constructors, adding no behaviour of its
 * own.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DisableIdsEventRelativeLayout extends RelativeLayout {

    public DisableIdsEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public DisableIdsEventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
