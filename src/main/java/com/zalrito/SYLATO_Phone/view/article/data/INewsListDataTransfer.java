/*
 * Supplies a news list with what it needs from its host: the channel, toolbar and item click
 * handlers, fragment data, the DSP touch listener, and the bottom-tab flag.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.toolbar.ListToolBar;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspTouchListener;

public interface INewsListDataTransfer {
	
	public ChannelModel getChannel();
	
	public ListToolBar.OnArticleListBarClickReturn getmOnArticleListBarClickReturn();
	
	public OnNewsItemClick getOnNewsItemClick(); 
	
	public BaseNewsFragmentData getIData();
	
	public DspTouchListener getDspMacroListener();

	public boolean isBottomTab();
}
