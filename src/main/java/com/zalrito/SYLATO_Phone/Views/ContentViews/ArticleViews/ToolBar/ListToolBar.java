/*
 * Lays out a list toolbar of four buttons, from left to right: back, refresh, first page and last
 * page. All four share one ListToolBarClickListener built with this bar. The page, refresh and
 * back listeners are kept in package-visible fields filled through their setters. layoutChildren
 * gives each button a quarter of the bounds width below topOffset. clearReferences detaches and
 * drops everything, so it must be the last call.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ToolBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;

import com.zalrito.SYLATO_Phone.R;

public class ListToolBar extends BaseBar {

    String listTag = "ListToolBar";
    
    ImageButton backButton = null;
    
    ImageButton refreshButton = null;
    
    ImageButton firstPageButton = null;
    
    ImageButton lastPageButton = null;
    
    private ListToolBarClickListener clickListener = null;
    
    PageButtonListener pageListener = null;
    
    RefreshButtonListener refreshListener = null;
    
    BackButtonListener backListener = null;
    
	public ListToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@Override
	public final void initViews() {
		lastPageButton = new ImageButton(getContext());
		firstPageButton = new ImageButton(getContext());
		backButton = new ImageButton(getContext());
		refreshButton = new ImageButton(getContext());
		// The shared listener is created before super.initViews, because setupButtons attaches it
		// to every button.
		clickListener = new ListToolBarClickListener(this);
		
		// The order of adding does not set the visual order; layoutChildren positions each button
		// explicitly.
		addView(lastPageButton);
		addView(firstPageButton);
		addView(backButton);
		addView(refreshButton);
		super.initViews();
	}

	public final void setBackListener(BackButtonListener backPartButtonListener) {
		backListener = backPartButtonListener;
	}

	public final void setRefreshListener(RefreshButtonListener refreshButtonListener) {
		refreshListener = refreshButtonListener;
	}

	public final void setPageListener(PageButtonListener pageButtonListener) {
	    pageListener = pageButtonListener;
	}

	@Override
	public final void setupButtons() {
		super.setupButtons();
	        
		lastPageButton.setImageResource(R.drawable.icon_lastpage);
		lastPageButton.setBackgroundColor(Color.WHITE);
		lastPageButton.setOnClickListener(clickListener);
	        
		firstPageButton.setImageResource(R.drawable.icon_firstpage);
		firstPageButton.setBackgroundColor(Color.WHITE);
		firstPageButton.setOnClickListener(clickListener);
	        
		backButton.setImageResource(R.drawable.icon_return);
		backButton.setBackgroundColor(Color.WHITE);
		backButton.setOnClickListener(clickListener);
	        
		refreshButton.setImageResource(R.drawable.icon_refresh);
		refreshButton.setBackgroundColor(Color.WHITE);
		refreshButton.setOnClickListener(clickListener);
	        
		lastPageButton.setScaleType(ScaleType.CENTER);
		firstPageButton.setScaleType(ScaleType.CENTER);
		backButton.setScaleType(ScaleType.CENTER);
		refreshButton.setScaleType(ScaleType.CENTER);
	}

	@Override
	public final void layoutChildren() {
		super.layoutChildren();
	        
		// With a width of 480 the slots are back 0 to 120, refresh 120 to 240, first page 240 to
		// 360 and last page 360 to 480. Integer division drops any remainder from the inner edges,
		// while the last slot always ends at the full width.
		backButton.measure(bounds.width() / 4, bounds.height());
		lastPageButton.measure(bounds.width() / 4, bounds.height());
		refreshButton.measure(bounds.width() / 4, bounds.height());
		firstPageButton.measure(bounds.width() / 4, bounds.height());
		refreshButton.layout(bounds.width() / 4, topOffset, bounds.width() / 2,
				bounds.height());
		firstPageButton.layout(bounds.width() / 2, topOffset,
				bounds.width() * 3 / 4, bounds.height());
		lastPageButton.layout(bounds.width() * 3 / 4, topOffset, bounds.width(),
				bounds.height());
		backButton.layout(0, topOffset, bounds.width() / 4, bounds.height());
	}

	@Override
	public final void clearReferences() {
		// super.clearReferences drops the bounds and listener. The buttons are then detached and
		// reset before their fields and all listeners are set to null.
		super.clearReferences();
		removeAllViews();

		lastPageButton.clearAnimation();
		lastPageButton.clearColorFilter();
		lastPageButton.clearFocus();
	        
		firstPageButton.clearAnimation();
		firstPageButton.clearColorFilter();
		firstPageButton.clearFocus();
	        
		backButton.clearAnimation();
		backButton.clearColorFilter();
		backButton.clearFocus();
	        
		refreshButton.clearAnimation();
		refreshButton.clearColorFilter();
		refreshButton.clearFocus();
	        
		backButton = null;
		refreshButton = null;
		firstPageButton = null;
		lastPageButton = null;
		clickListener = null;
		pageListener = null;
		refreshListener = null;
		backListener = null;
	}

	@Override
	public final void clearAnimations() {
		lastPageButton.clearAnimation();
		lastPageButton.clearColorFilter();
		lastPageButton.clearFocus();        
		firstPageButton.clearAnimation();
		firstPageButton.clearColorFilter();
		firstPageButton.clearFocus();
		backButton.clearAnimation();
		backButton.clearColorFilter();
		backButton.clearFocus();
		refreshButton.clearAnimation();
		refreshButton.clearColorFilter();
		refreshButton.clearFocus();
	}
}
