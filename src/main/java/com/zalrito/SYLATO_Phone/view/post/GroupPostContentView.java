/*
 * A ScrollView subclass that adds no behaviour, passing both XML-inflation constructors straight
 * to ScrollView.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class GroupPostContentView extends ScrollView {
	public GroupPostContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GroupPostContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
