/*
 * Plain ImageView subclass adding only the constructor used when inflating from layout XML.
 */
package com.zalrito.SYLATO_Phone.view.weibo.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WeiBoImageView extends ImageView {
	public WeiBoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
