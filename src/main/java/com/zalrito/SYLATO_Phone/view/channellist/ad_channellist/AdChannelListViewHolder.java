/*
 * Caches the child views of one channellist_adlist_item row; AdChannelListAdapter stores it as the
 * row's tag so that recycled rows skip findViewById.
 */
package com.zalrito.SYLATO_Phone.view.channellist.ad_channellist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.channellist.find.RoundBackgroundView;

class AdChannelListViewHolder {
    public ImageView thumbnail = null;
    public RoundBackgroundView roundBackground = null;
    public TextView titleView = null;
    public TextView subtitleView = null;
    public ImageView endIcon = null;
    public View rootView = null;
    public View divider = null;
}
