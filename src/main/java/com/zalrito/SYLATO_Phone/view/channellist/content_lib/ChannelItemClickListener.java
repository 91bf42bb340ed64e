/*
 * Handles clicks for a channel row; the adapter attaches one instance to the row, its end icon and
 * its subscribe button, and this class tells them apart by view id. Channels that have child
 * channels send every click to onChildChannelClick. The end icon and the subscribe button ask
 * onSubscriptionToggle for a 0/1/2 state and redraw themselves from it, and a row click calls
 * onItemClick.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.view.channel.ChannelButtonStyler;

public class ChannelItemClickListener implements View.OnClickListener {
	private ChannelListModel model;
	private ChannelItemListener listener;

	public ChannelItemClickListener(ChannelItemListener listener,
			ChannelListModel model) {
		this.model = model;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Assumes the list model always has a channel model; a null one throws here.
		if(model.getChannelModel().isExitChildChannel()){
			if(this.listener != null) {
				this.listener.onChildChannelClick(model,v );
			}
		}else {
			int state = 0;
			// state stays 0 when no listener is set, so the views are left as they were.
			if (v.getId() == R.id.messagelist_endicon) {
				if(this.listener != null){
					state = listener.onSubscriptionToggle(model,v );
				}

				// 1 shows the added icon and 2 the not-added icon; 0 leaves the icon alone because
				// nothing has changed yet.
				if(state == 1 ){
					((ImageView) v).setImageResource(R.drawable.channellist_hasadd_icon);
				}else if(state == 2){
					((ImageView) v).setImageResource(R.drawable.channellist_noadd_icon);
				}
			}else if(v.getId() == R.id.channel_subscribe){
				if(this.listener != null){
					state = listener.onSubscriptionToggle(model,v );
				}
				// Unlike the icon path, the button is restyled with every state, 0 included.
				ChannelButtonStyler.setSubscribeButtonStyle((TextView) v,state);
			}else{
				if(this.listener!=null){
					// Here v is the row root, so its end icon is looked up and passed on for the
					// receiver to update.
					this.listener.onItemClick(model, v.findViewById(R.id.messagelist_endicon));
				}
			}
		}
	}

}
