/*
 * A white TextView that shows paging as "page/total". setPageInfo stores both numbers and posts an
 * update to the view's queue, so the text changes after the current UI work. resetTextSize applies
 * the pixel size from BoxDimens.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class PageNumberTextView extends TextView {

	int total;
	int page;
	
	public PageNumberTextView(Context context) {
		this(context, null);
	}
	
	public PageNumberTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.setTextColor(Color.WHITE);
	}
	
	/**
	 * The runnable reads the fields when it runs, so two quick calls both display the later
	 * values.
	 */
	public final void setPageInfo(int _page, int _total){
		this.page = _page;
		this.total = _total;
		this.post(new PageNumberUpdater(this));
	}
	
	public final void resetTextSize(){
		// COMPLEX_UNIT_PX takes the value as raw pixels, with no sp scaling.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, BoxDimens.pageNumberTextSize);
	}

	// Shows the stored page info as "page/total", e.g. "2/5".
	private static final class PageNumberUpdater implements Runnable {
		private final PageNumberTextView view;

		PageNumberUpdater(PageNumberTextView view) {
			this.view = view;
		}

		@Override
		public void run() {
			view.setText(view.page + "/" + view.total);
		}
	}
}
