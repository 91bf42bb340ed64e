/*
 * Shows a feature channel: the ChannelModel comes from the intent extra "channel" and feeds a
 * FeatureChannelFragment placed in the container. setupChannel starts a stat record and sets the
 * toolbar title, and onDestroy ends the last record. Leaving by click or back finishes the
 * activity with a push-right-out transition.
 */
package com.zalrito.SYLATO_Phone.view.featurechannel;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

public class FeatureChannelActivity extends BaseToolbarActivity {

    FeatureChannelFragment channelFragment;
    int defaultTabIndex = -4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.feature_channel_layout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager
                .findFragmentById(R.id.container);
        // The fragment is built and added only when the container is empty; if one is already
        // there, only the channel setup runs again, so no second copy is added.
        if (fragment == null) {

            ChannelModel channel = getIntent().getParcelableExtra("channel");
            // Without a channel extra the activity finishes at once, and the return stops setup
            // from running on null.
            if(channel == null){
                finish();
                return;
            }
            setupChannel(channel);

            channelFragment = FeatureChannelFragment.newInstance(channel.getPk(), channel.getApi_url(), channel);

            fragmentManager.beginTransaction()
                    .add(R.id.container, channelFragment).commit();
        } else {
            setupChannel((ChannelModel) getIntent().getParcelableExtra("channel"));
        }


    }



    void setupChannel(ChannelModel channel) {
        // With no stat manager or no channel, neither the record nor the title is set.
        if (mChannelStatManager == null || channel == null) {
            return;
        }
        mChannelStatManager.startRecord(channel.getPk(), channel.getTitle());
        mToolbar.setTitle(channel.getTitle());
    }

    public void onClick(View view) {
        exitChannel();
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then exitChannel finishes the activity and applies
        // the transition.
        super.onBackPressed();
        exitChannel();
    }

    private void exitChannel(){
        this.finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mChannelStatManager != null) {
            mChannelStatManager.endLastRecord();
        }
    }

    public void setToolbarTitle(String title) {
        // Calls made before the toolbar exists are ignored.
        if (mToolbar == null) {
            return;
        }
        mToolbar.setTitle(title);
    }
}
