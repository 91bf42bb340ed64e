/*
 * Groups everything one share action carries in public fields with no logic. That covers the
 * channel and its URL model, the article and its full content, and a ShareHelper listener to
 * report back to.
 */
package com.zalrito.SYLATO_Phone.view.share.model;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.view.share.ShareCaptureHolder;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;

public class ShareContent {
	public ChannelUrlModel channelUrl;
	public ChannelModel channel;
	public ArticleModel article;
	public ArticleFullContentModel fullContent;
	/**
	 * This is the callback ShareHelper uses to report the share's outcome.
	 */
	public ShareHelper.ShareListener listener;
	/** The page being shared, whose view a picture share captures. */
	public ShareCaptureHolder.CaptureViewProvider jsBridge;
}
