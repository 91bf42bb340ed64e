/*
 * A text view that always renders in FontManager's traditional typeface, which it sets through the
 * applyTypeface hook of SylatoTextView.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

public class SylatoBoldTextView extends SylatoTextView {
    public SylatoBoldTextView(Context context) {
        this(context, null);
    }

    public SylatoBoldTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SylatoBoldTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Invalidates after swapping the typeface, so the change shows at once.
     */
    @Override // com.zalrito.SYLATO_Phone.view.components.SylatoTextView
    protected void applyTypeface() {
        setTypeface(FontManager.getInstance(getContext()).getTraditionalTypeface());
        invalidate();
    }
}
