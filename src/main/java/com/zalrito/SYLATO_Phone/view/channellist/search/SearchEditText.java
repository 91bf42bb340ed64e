/*
 * A SylatoEditText that adds only the XML constructor and a field holding its runtime class's
 * simple name.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.components.SylatoEditText;

public class SearchEditText extends SylatoEditText {
	private final String simpleName = this.getClass().getSimpleName();
	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
