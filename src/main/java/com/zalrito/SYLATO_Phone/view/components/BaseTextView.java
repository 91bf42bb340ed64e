/*
 * A TextView whose constructors replace the typeface with one from FontManager. Bold faces get the
 * traditional typeface, and any other or missing face gets the regular one. On API 23 and up,
 * break strategy 0 is set first.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

@SuppressLint("AppCompatCustomView")
public class BaseTextView extends TextView {
    public BaseTextView(Context context) {
        super(context);
        this.init();
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    private void init() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.setBreakStrategy(0);
        }

        this.applyTypeface();
    }

    /**
     * This method is protected so subclasses can change the choice. It runs from every
     * constructor, before any subclass field initializers.
     */
    protected void applyTypeface() {
        Typeface tf = this.getTypeface();
        if(tf != null) {
            if(tf.isBold()) {
                this.setTypeface(FontManager.getInstance(this.getContext()).getTraditionalTypeface());
            } else {
                this.setTypeface(FontManager.getInstance(this.getContext()).getRegularTypeface());
            }
        } else {
            this.setTypeface(FontManager.getInstance(this.getContext()).getRegularTypeface());
        }

        this.invalidate();
    }
}
