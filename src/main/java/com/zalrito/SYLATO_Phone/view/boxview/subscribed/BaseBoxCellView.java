/*
 * RelativeLayout subclass with no behaviour of its own. It forwards the three standard view
 * constructors, so it can be built in code or inflated from XML.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BaseBoxCellView extends RelativeLayout {
    public BaseBoxCellView(Context context) {
        super(context);
    }

    public BaseBoxCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBoxCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
