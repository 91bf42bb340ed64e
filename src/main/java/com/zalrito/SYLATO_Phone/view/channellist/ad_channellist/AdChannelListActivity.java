/*
 * Hosts the ad channel list screen. On creation it registers a local receiver for
 * "intent.block.add", wires up the AdChannelListView from the layout and starts loading from the
 * "url" extra, using the "title" extra for the toolbar. Back presses are handed to the view, which
 * decides whether to collapse its header or finish. The isResumed flag, toggled in onPause and
 * onResume, controls whether a broadcast refreshes the adapter, and onDestroy releases the
 * receiver.
 */
package com.zalrito.SYLATO_Phone.view.channellist.ad_channellist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

/**
 * 广告频道列表
 *
 */
public class AdChannelListActivity extends BaseToolbarActivity{
    private AdChannelListView adListView = null;
    private AdReceiver mAdReceiver;
    /**
     * Starts true and is set false in onPause and true again in onResume; only AdReceiver reads
     * it.
     */
    private boolean isResumed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channellist_ad_view);
        // The null check stops a second registration if onCreate runs again on the same instance;
        // the receiver is registered on the application context, so onDestroy must unregister it
        // on that same context.
        if(mAdReceiver == null){
            mAdReceiver = new AdReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("intent.block.add");
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(mAdReceiver, intentFilter);
        }
        adListView = (AdChannelListView)this.findViewById(R.id.ad_channellist); 
        // initViews must run before loadChannel, because it looks up the loading view and list
        // that loading and display use.
        adListView.initViews();
        adListView.setFocusable(true);
        adListView.requestFocus();
        String channelTitle = getIntent().getStringExtra("title");
        String requestUrl = getIntent().getStringExtra("url");
        // Without a url there is nothing to load, so the screen closes at once; the receiver
        // registered above is still released in onDestroy.
        if(requestUrl == null){
            finish();
            return;
        }
        adListView.loadChannel(requestUrl);
        mToolbar.setTitle(channelTitle);
        this.switchAppSkin();
    }
        
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAdReceiver != null){
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(mAdReceiver);
            mAdReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        isResumed = true;
        super.onResume();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(adListView != null){
                adListView.handleBack();
            }
            // Returning true consumes the back key, so the default back handling never runs;
            // closing the screen is left to handleBack.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if(adListView != null){
            adListView.applySkin();
        }
    }

    class AdReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("intent.block.add".equals(action)){
                if(adListView == null){
                    return;
                }
                //延后更新adListView data
                AdChannelListAdapter adapter = adListView.getAdapter();
                // The adapter is refreshed only while the activity is paused (isResumed false), so
                // rows are redrawn with the new block state by the time the user returns.
                if(adapter != null && isResumed == false){
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }


}
