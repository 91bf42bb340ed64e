/*
 * Finishes the activity whenever a broadcast with the settings quit action arrives, so a single
 * broadcast closes every open screen built on this class.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class SettingQuitActivity extends BaseToolbarActivity {
    protected BroadcastReceiver quitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingQuitActivity.this.finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered in onCreate and removed in onDestroy, so it works for the
        // whole activity lifetime, even while the screen is in the background.
        this.registerReceiver(this.quitReceiver, new IntentFilter("com.zalrito.SYLATO_Phone.setting.quit"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.quitReceiver);
    }
}
