/*
 * Two-tab header for a ViewPager. It inflates a layout with two titles and two clickable indicator
 * strips, highlights the selected tab, and forwards page events to an optional outside listener.
 * Selection runs from a strip click to viewPager.setCurrentItem and back through onPageSelected,
 * which restyles the tabs and hides the soft keyboard. applySkinColors caches the colors in fields
 * that updateTabStyle reads, so a skin change must go through applySkinColors to take effect.
 * setViewPager must receive a pager that has an adapter before refresh or setCurrentItem run,
 * because setCurrentItem drives the pager directly.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.viewpagetab.PageIndicator;

public class FavoritePageIndicator
		extends LinearLayout
		implements PageIndicator {

	/**
	 * Reset to zero whenever the notice is hidden.
	 */
	int noticeCount = 0;
	private View indicatorView;//favorite_indicator_item
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private int selectedColor;
	/**
	 * Index of the selected tab, 0 or 1, which refresh re-applies.
	 */
	private int currentPosition = 0 ;
	private SylatoTextView titleView1;//item_title_1
	private SylatoTextView titleView2; // item_title_2
	private int selectedBgColor;
	private int normalColor;
	private ImageView indicatorImage1;//indicator_1
	private ImageView indicatorImage2;//indicator_2
	private SylatoTextView noticeView;
	private int textSize;
	private View indicatorLine1;//item_indicator_1
	private View indicatorLine2;//item_indicator_2

	public FavoritePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without a parent; the constructor adds it as this layout's only child with
		// match_parent size.
		indicatorView = LayoutInflater.from(context).inflate(R.layout.favorite_indicator_item, null);
		titleView1 = (SylatoTextView) indicatorView.findViewById(R.id.item_title_1);
		titleView2 = (SylatoTextView) indicatorView.findViewById(R.id.item_title_2);
		// getDimension returns pixels, so the sizes below are set in COMPLEX_UNIT_PX to avoid
		// scaling them a second time.
		textSize = (int) getContext().getResources().getDimension(R.dimen.sylato_medium_text_size);
		selectedColor = getContext().getResources().getColor(ThemeManager.themeColor);
		selectedBgColor = getContext().getResources().getColor(R.color.sylato_tab_select_bg);
		normalColor = getContext().getResources().getColor(R.color.sylato_tab_textcolor);
		indicatorImage1 = (ImageView)indicatorView.findViewById(R.id.indicator_1);
		indicatorImage2 = (ImageView)indicatorView.findViewById(R.id.indicator_2);
		noticeView = (SylatoTextView) indicatorView.findViewById(R.id.item_title_1_notice);
		indicatorLine1 = indicatorView.findViewById(R.id.item_indicator_1);
		indicatorLine2 = indicatorView.findViewById(R.id.item_indicator_2);
		// The first tab starts out styled as selected, matching currentPosition 0.
		titleView1.setTextColor(selectedColor);
		titleView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		titleView2.setTextColor(normalColor);
		titleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		// A click only moves the pager; restyling follows when the pager calls back into
		// onPageSelected.
		indicatorLine1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( viewPager != null ) {
					viewPager.setCurrentItem(0, true);
				}
			}
		});
		indicatorLine2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( viewPager != null ) {
					viewPager.setCurrentItem(1, true);
				}
			}
		});
		// Runs after every view field is assigned, because it restyles them and replaces the
		// colors read above with night-mode values when needed.
		this.applySkinColors();
		this.addView(indicatorView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	/**
	 * Records the position, restyles through setCurrentItem, notifies any outside listener, then
	 * hides a soft keyboard opened on the previous page.
	 */
	public void onPageSelected(int position) {
		currentPosition = position;
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
		hideKeyboard(this.getContext());
	}

	void hideKeyboard(Context context) {
		// Uses this view's window token; HIDE_NOT_ALWAYS leaves a keyboard open if it was shown
		// with SHOW_FORCED.
		InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void setViewPager(ViewPager view) {
		// A null pager or the one already attached is ignored. A pager without an adapter throws
		// IllegalStateException. Otherwise this indicator becomes the pager's listener, and
		// refresh applies currentPosition to it.
		if (view == null || view == viewPager) return;
		viewPager = view;
		viewPager.setOnPageChangeListener(null);
		if(viewPager.getAdapter() == null){
			throw new IllegalStateException("ViewPager does not have adapter mInstance.");
		}
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		refresh();
	}

	/**
	 * viewPager has to be attached, since it is called directly here.
	 */
	public void setCurrentItem(int item) {
		currentPosition = item;
		updateTabStyle(item);
		viewPager.setCurrentItem(item, true);
	}

	/**
	 * 0 highlights the first title and strip and hides the notice, 1 highlights the second, and
	 * any other value leaves the styling unchanged.
	 */
	private void updateTabStyle(int curPosition){
		if(curPosition == 0){
			indicatorImage1.setVisibility(View.GONE);
			indicatorImage2.setVisibility(View.GONE);
			titleView1.setTextColor(selectedColor);
			titleView2.setTextColor(normalColor);
			indicatorLine1.setBackgroundColor(selectedBgColor);
			// Fully transparent, which clears the strip of the unselected tab.
			indicatorLine2.setBackgroundColor(0x00000000);

			hideNotice();
		} else if (curPosition == 1){
			indicatorImage1.setVisibility(View.GONE);
			indicatorImage2.setVisibility(View.GONE);
			titleView1.setTextColor(normalColor);
			titleView2.setTextColor(selectedColor);
			indicatorLine1.setBackgroundColor(0x00000000);
			indicatorLine2.setBackgroundColor(selectedBgColor);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void refresh() {
		this.setCurrentItem(currentPosition);
	}

	/**
	 * Reloads the cached colors for day or night mode, then restyles the current tab so the new
	 * values show straight away.
	 */
	protected void applySkinColors() {
		selectedColor = getResources().getColor(ThemeManager.themeColor);
		if (PersonalizeSettings.isNightMode(getContext())) {
			indicatorView.setBackgroundResource(R.color.sylato_tab_bg_night);
			normalColor = getResources().getColor(R.color.sylato_tab_textcolor_night);
			selectedBgColor = getResources().getColor(R.color.sylato_tab_select_bg_night);
			noticeView.setTextColor(getResources().getColor(R.color.sylato_white_title_color));
		} else {
			indicatorView.setBackgroundResource(R.color.sylato_tab_bg);
			normalColor = getResources().getColor(R.color.sylato_tab_textcolor);
			selectedBgColor = getResources().getColor(R.color.sylato_tab_select_bg);
			noticeView.setTextColor(getResources().getColor(R.color.sylato_white_title_color));
		}
		updateTabStyle(currentPosition);
	}

	/**
	 * Skipped if the notice view wasn't found in the layout.
	 */
	public void hideNotice() {
		if (noticeView != null) {
			noticeCount = 0;
			noticeView.setVisibility(View.GONE);
		}
	}
}
