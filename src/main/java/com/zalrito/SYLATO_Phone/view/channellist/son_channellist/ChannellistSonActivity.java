package com.zalrito.SYLATO_Phone.view.channellist.son_channellist;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.channel.ChannelSonFragment;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListCache;

/**
 * Opens one channel group of the channel library. The group comes through ChannelListCache, set
 * by ChannelActionHandler.openChannelList just before the start.
 */
public class ChannellistSonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ChannelSonFragment fragment = ChannelSonFragment.newInstance();
            fragment.setChannelListModel(ChannelListCache.getInstance().getChannelListModel());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
