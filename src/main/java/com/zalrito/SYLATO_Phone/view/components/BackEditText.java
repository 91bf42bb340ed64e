/*
 * An EditText that tells a listener when the back key is released while the input method still has
 * the event.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class BackEditText extends EditText {
    private BackEditText.BackListener backListener;

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBackListener(BackEditText.BackListener l) {
        this.backListener = l;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up fires, so one back press calls the listener once. Returning false lets
        // the key continue to the input method and its normal handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && this.backListener != null) {
            this.backListener.onBack(this);
        }

        return false;
    }

    public interface BackListener {
        void onBack(TextView textView);
    }
}
