/*
 * Adds sticky section headers to ChannelListAdapter. Each row's header is a title view of its
 * parent channel, and the header id is the hash of the parent pk, so consecutive rows with the
 * same parent share one header.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyHeaderAdapter;

/**
* 频道列表适配器
*/
public class StickyChannelListAdapter extends ChannelListAdapter implements
		StickyHeaderAdapter {

	public StickyChannelListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ChannelListModel channelListModel = models.get(position);
		return this.createOrBindTitleView(channelListModel, convertView);
	}

	@Override
	public long getHeaderId(int position) {	
		ChannelListModel channelListModel =  models.get(position);
		// Requires a non-null parent model and pk; different pks with equal hash codes would share
		// one header.
		return channelListModel.getParentModel().getPk().hashCode();
	}
}
