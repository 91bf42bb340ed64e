/*
 * Feeds PhotoBaseAdapter from a list of plain address strings in long-screen mode, each string
 * being its page's primary address. GIF detection is delegated to GifUtil on that address, and no
 * page has a fallback address.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.components.gif.GifUtil;
import com.zalrito.SYLATO_Phone.view.photo.content.callbacks.ContentCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoSimpleAdapter extends PhotoBaseAdapter<String> {

	public PhotoSimpleAdapter(List<String> items, Context context, ImageLoader imageLoader,
			ContentCallback scaleListener) {
		super(items, context, imageLoader, scaleListener);
	}

	@Override
	protected String getUrl(int position) {
		if(items != null && items.size()>position) {
			// The string itself is the address; a null list or a position past the end gives null.
			return items.get(position);
		}
		return null;
	}

	@Override
	protected boolean isGif(int position) {
		return GifUtil.isGif(getUrl(position));
	}

	@Override
	protected boolean isLongScreen() {
		return true;
	}

	@Override
	protected String getFallbackUrl(int position) {
		// With null here, the listener's null guards rely on loadedUrl, which onLoadingStarted
		// sets to the primary address.
		return null;
	}

}
