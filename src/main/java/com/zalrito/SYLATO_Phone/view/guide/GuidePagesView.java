/*
 * Pages through a fixed set of guide images in a ViewPager, keeping the page indicator in step and
 * showing the start button only on the last page. The close and start buttons report to the
 * listener from setActionListener, which must be set before either button is tapped.
 */
package com.zalrito.SYLATO_Phone.view.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;

/**
 * 帮助页面：帮助图片一页一页地翻，下面的 PageControlView 指示当前页；关闭按钮退出帮助（onExit），
 * 最后一页的按钮结束帮助（onComplete）。
 */
public class GuidePagesView extends FrameLayout {
	/**
	 * The page count, the indicator and the last-page test all derive from this array; with three
	 * entries, the start button belongs to index 2.
	 */
	private static final int[] PAGES = {R.drawable.guide_help_page1, R.drawable.guide_help_page2, R.drawable.guide_help_page3};
	private GuideActionListener actionListener;
	private final PageControlView pageControl;
	private final View startButton;

	public GuidePagesView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.guide_pages_view, this, true);
		pageControl = (PageControlView) findViewById(R.id.guide_page_control);
		pageControl.setPageCount(PAGES.length);
		pageControl.setCurrentPage(0);
		startButton = findViewById(R.id.guide_start);
		startButton.setOnClickListener(v -> actionListener.onComplete());
		findViewById(R.id.guide_close).setOnClickListener(v -> actionListener.onExit());
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pages);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new ImageView stretched with FIT_XY; it is both the child added
				// here and the key object that isViewFromObject compares by identity and
				// destroyItem removes.
				ImageView page = new ImageView(container.getContext());
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pageControl.setCurrentPage(position);
				// For example, with three pages, selecting index 2 shows the button and swiping
				// back to 1 hides it, with GONE freeing its space.
				startButton.setVisibility(position == PAGES.length - 1 ? VISIBLE : GONE);
			}
		});
	}

	public void setActionListener(GuideActionListener actionListener) {
		this.actionListener = actionListener;
	}
}
