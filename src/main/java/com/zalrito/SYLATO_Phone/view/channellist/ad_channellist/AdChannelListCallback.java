/*
 * Reports whether an ad channel list fetch succeeded or failed.
 */
package com.zalrito.SYLATO_Phone.view.channellist.ad_channellist;

public interface AdChannelListCallback {
	public void onDataLoaded();
	public void onDataFailed();
}
