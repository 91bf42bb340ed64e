/*
 * Holds the child views found once when a messagelist row is inflated; ChannelListAdapter keeps it
 * in the row's tag and rebinds through it on reuse.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ChannelItemViewHolder{
	public ImageView headerIcon = null;
	public TextView title = null;
	public TextView subtitle = null;
	public ImageView endIcon = null;
	public TextView subscribeButton = null;
	public View itemView = null;
	public View headerSpace = null;
	public View divider = null;
	public int position = -1;
}
