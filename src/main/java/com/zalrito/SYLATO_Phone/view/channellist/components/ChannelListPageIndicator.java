package com.zalrito.SYLATO_Phone.view.channellist.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.viewpagetab.PageIndicator;

/**
 * Two-tab indicator (find and channel list) that drives a ViewPager. Pager events go to an
 * optional listener, and tab selection goes to a PageSelectedListener.
 */
public class ChannelListPageIndicator extends LinearLayout implements PageIndicator{

	/**
	 * Stays -1 until a page is set. updateTabStyles ignores any value other than 0 and 1.
	 */
	private int currentPosition = -1;
	private TextView title1Notice;
	private TextView title2Notice;
	
	public ChannelListPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Every field comes from this inflated layout. They must all be set before applyTheme
		// below reads them.
		container = inflater.inflate(R.layout.favorite_indicator_item,null);
		title1Notice = (TextView) container.findViewById(R.id.item_title_1_notice);
		title2Notice = (TextView) container.findViewById(R.id.item_title_2_notice);
		title1 = (SylatoTextView) container.findViewById(R.id.item_title_1);
		title2 = (SylatoTextView) container.findViewById(R.id.item_title_2);
		textSize = (int)this.getContext().getResources().getDimension(R.dimen.sylato_medium_text_size);
		selectedColor = this.getContext().getResources().getColor(ThemeManager.themeColor);
		selectedBackground = this.getContext().getResources().getColor(R.color.sylato_tab_select_bg);
		unselectedColor = this.getContext().getResources().getColor(R.color.sylato_tab_textcolor);
		indicator1 = (ImageView) container.findViewById(R.id.indicator_1);
		indicator2 = (ImageView) container.findViewById(R.id.indicator_2);
		indicatorItem1 = container.findViewById(R.id.item_indicator_1);
		indicatorItem2 = container.findViewById(R.id.item_indicator_2);
		title1.setText(R.string.tab_subscription_find);
		title2.setText(R.string.tab_subscription_channellist);
        title1.setTextColor(selectedColor);
        title1.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        title2.setTextColor(unselectedColor);
        title2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		// A tap moves the pager with animation and tells pageChangeListener directly. The pager
		// also reports onPageSelected through this indicator when the page changes, so the
		// listener can hear the same position twice.
		indicatorItem1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(viewPager!=null)
				{
					viewPager.setCurrentItem(0, true);
				}
				if(pageChangeListener!=null)
				{
					pageChangeListener.onPageSelected(0);
				}
			}
		});
		indicatorItem2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(viewPager!=null)
				{
					viewPager.setCurrentItem(1, true);
				}
				if(pageChangeListener!=null)
				{
					pageChangeListener.onPageSelected(1);
				}
			}
		});
		applyTheme();
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
    private View container;
	private SylatoTextView title1;
	private SylatoTextView title2;
	private int textSize;
	private int selectedColor;
	private int selectedBackground;
	private int unselectedColor;
	private ImageView indicator1;
	private ImageView indicator2;
	private View indicatorItem2;
	private View indicatorItem1;


	private PageSelectedListener selectionListener;
	public PageSelectedListener getOnPageSelected()
	{
		return selectionListener;
	}
	public void setOnPageSelected(PageSelectedListener listener)
	{
		selectionListener = listener;
	}
	
	public void setTitle1NoticeVisibility(int visibility) {
		if (title1Notice != null) {
			title1Notice.setVisibility(visibility);
		}
	}

	public void setTitle2NoticeVisibility(int visibility) {
		if (title2Notice != null) {
			title2Notice.setVisibility(visibility);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(pageChangeListener!=null)
		{
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Hides the keyboard after every switch, for example when a search input was left open on
		// the previous page.
		currentPosition = position;
		setCurrentItem(position);
		if(pageChangeListener!=null)
		{
			pageChangeListener.onPageSelected(position);
		}
		hideKeyboard(getContext());
	}

	void hideKeyboard(final Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves a keyboard that was forced open with SHOW_FORCED.
		imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * A null pager or the current pager is ignored. The pager's old listener is cleared before the
	 * adapter check. A pager without an adapter throws IllegalStateException. Otherwise this
	 * indicator becomes the pager's listener and resets to the first tab.
	 */
	public void setViewPager(ViewPager view) {
		if (view == null || view == viewPager) {
			return;
		}
		viewPager = view;
		view.setOnPageChangeListener(null);
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter mInstance.");
		}

		viewPager = view;
		view.setOnPageChangeListener(this);
		setCurrentItem(0);
		refresh();
	}

	/**
	 * Needs setViewPager first, since the pager is used without a null check. selectionListener is
	 * notified on every call, refresh included.
	 */
	public void setCurrentItem(int item) {
		currentPosition = item;
		updateTabStyles(item);
		if (selectionListener != null) {
			selectionListener.onPageSelected(item);
		}	
		viewPager.setCurrentItem(item, true);
	}
	
	private void updateTabStyles(int item) {
		if (item == 0) {
			indicator1.setVisibility(View.GONE);
			indicator2.setVisibility(View.GONE);
			title1.setTextColor(selectedColor);
			title2.setTextColor(unselectedColor);
			indicatorItem1.setBackgroundColor(selectedBackground);
			indicatorItem2.setBackgroundColor(Color.TRANSPARENT);
		} else if (item == 1) {
			indicator1.setVisibility(View.GONE);
			indicator2.setVisibility(View.GONE);
			title1.setTextColor(unselectedColor);
			title2.setTextColor(selectedColor);
			indicatorItem1.setBackgroundColor(Color.TRANSPARENT);
			indicatorItem2.setBackgroundColor(selectedBackground);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Reapplies the stored position to the tabs, the listener and the pager.
	 */
	public void refresh() {

		setCurrentItem(currentPosition);
	}

	public interface PageSelectedListener
	{
		void onPageSelected(int position);
	}
	
	/**
	 * In night mode selectedColor keeps its previous value. The tabs are restyled for the current
	 * position afterwards.
	 */
	public void applyTheme() {
        if(PersonalizeSettings.isNightMode(getContext())){
            container.setBackgroundResource(R.color.sylato_tab_bg_night);
            unselectedColor = getResources().getColor(R.color.sylato_tab_textcolor_night);
            selectedBackground = getResources().getColor(R.color.sylato_tab_select_bg_night);
            title1Notice.setTextColor(getResources().getColor(R.color.sylato_white_title_color));
        }else{
            container.setBackgroundResource(R.color.sylato_tab_bg);
            unselectedColor = getResources().getColor(R.color.sylato_tab_textcolor);
            selectedBackground = getResources().getColor(R.color.sylato_tab_select_bg);
            title2Notice.setTextColor(getResources().getColor(R.color.sylato_white_title_color));
            selectedColor = getResources().getColor(ThemeManager.themeColor);
        }
		updateTabStyles(this.currentPosition);
	}

}
