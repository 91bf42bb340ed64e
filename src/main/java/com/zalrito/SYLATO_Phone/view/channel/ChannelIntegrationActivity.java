/*
 * Hosts one ChannelIntegrationFragment below a toolbar that also carries the channel tab strip,
 * and toggles a landscape full-screen mode. Full screen is derived from the requested orientation,
 * so applyFullScreen reads the current state first. It then switches the window flags, toolbar,
 * the fragment's header and the orientation together, all keyed on that earlier value.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

/**
 * 文章综合页容器
 */
public class ChannelIntegrationActivity extends BaseToolbarActivity {

    private ChannelIntegrationFragment fragment;
    private boolean mIsLockOrientation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_recommend);
        // The tab strip is inflated into the toolbar here, and ChannelIntegrationFragment looks it
        // up through the activity, so it must exist before the fragment's view is created.
        LayoutInflater.from(this).inflate(R.layout.channel_tab_layout, mToolbar);
        fragment = new ChannelIntegrationFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity's resume and pause act as show and hide for the fragment, which starts or
        // ends its page tracking in onHiddenChanged.
        if (fragment != null) {
            fragment.onHiddenChanged(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragment != null) {
            fragment.onHiddenChanged(true);
        }
    }

    public void onEventMainThread(FullScreenEvent full) {
        if (!windowsHasFocused()) {
            return;
        }
        // Only events of type 16 toggle the mode, and they always pass force as false.
        if (full.type == 16) {
            applyFullScreen(false);
        }
    }

    public void applyFullScreen(boolean force) {
        // fullScreen holds the state before the toggle. When it is true the mode is being left:
        // the toolbar returns, the header is shown and portrait is requested. Otherwise landscape
        // is requested, reversed when mIsLockOrientation is set.
        boolean fullScreen = isFullScreen();
        setFullScreen(!fullScreen);
        toggleHideyBar(fullScreen);

        if (fragment != null) {
            fragment.updateChoiceFragment(fullScreen, force);
        }

        if (mToolbar != null) {
            mToolbar.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        }

        setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : (mIsLockOrientation ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
    }

    public boolean isFullScreen() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }
}
