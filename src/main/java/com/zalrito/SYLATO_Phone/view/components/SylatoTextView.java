/*
 * A BaseTextView that calls applyTypeface when attached, and again on each local broadcast with
 * the font action while attached. The receiver goes through LocalBroadcastManager, so only
 * broadcasts sent through it inside this app's process reach it. Any extras on the intent are
 * ignored.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SylatoTextView extends BaseTextView {
    private BroadcastReceiver fontReceiver = null;

    public SylatoTextView(Context context) {
        this(context, null);
    }

    public SylatoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SylatoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyTypeface();
        registerFontReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterFontReceiver();
    }

    private void unregisterFontReceiver() {
        // Clearing the field lets the next attach register a new receiver.
        if(this.fontReceiver !=null ) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.fontReceiver);
            this.fontReceiver = null;
        }
    }

    private void registerFontReceiver() {
        // The null check stops a second attach without a detach from registering a second
        // receiver.
        if(this.fontReceiver == null) {
            this.fontReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    applyTypeface();
                }
            };
            IntentFilter filter = new IntentFilter("com.zalrito.SYLATO_Phone.font");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.fontReceiver, filter);
        }
    }
}
