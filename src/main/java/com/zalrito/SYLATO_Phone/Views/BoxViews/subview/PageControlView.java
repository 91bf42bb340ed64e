package com.zalrito.SYLATO_Phone.Views.BoxViews.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

/**
 * Shows the current page number as centered white text.
 */
public class PageControlView extends LinearLayout {
	TextView pageText;
	int currentPage;

	public PageControlView(Context context) {
		this(context, null);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
		
		pageText = new TextView(this.getContext());
		currentPage = 1;
		pageText.setText( String.valueOf(currentPage) );
		// The minimum width is twice the text size, e.g. size 20 gives 40, so the box stays steady
		// as the digits change.
		int width = (int)(pageText.getTextSize() * 2);
		pageText.setMinWidth(width);
		pageText.setGravity(Gravity.CENTER);
		pageText.setTextColor(android.graphics.Color.WHITE);
		addView(pageText, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	/**
	 * No animation runs when the page is unchanged. currentPage takes the new page at once, so a
	 * change back during the animation is compared with it; PageChangeListener shows the page.
	 */
	public final void setCurrentPage(int page) {
		if (currentPage != page) {
			currentPage = page;
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in);
			animation.setAnimationListener(new PageChangeListener(this, page));
			startAnimation(animation);
		}
	}

	// When the animation ends the new page is shown.
	static final class PageChangeListener implements Animation.AnimationListener {
		private final PageControlView view;
		private final int page;

		PageChangeListener(PageControlView view, int page) {
			this.view = view;
			this.page = page;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.pageText.setText(String.valueOf(page));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
