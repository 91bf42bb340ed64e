/*
 * Shows a horizontal row of equal-width tabs, one per page of an attached ViewPager, and keeps the
 * highlighted tab in step with the pager. setViewPager must be called first: it makes this view
 * the pager's page-change listener and builds the tabs from the adapter's count and page titles.
 * Each tab's view id is its page index, which is how selection, colouring and badge updates find
 * their tab. Pager callbacks are then passed on to an optional outside listener.
 */
package com.zalrito.SYLATO_Phone.view.components.viewpagetab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SimplePageIndicator extends LinearLayout implements
        PageIndicator {
    /**
     * -1 means no tab chosen yet; populateTabs and updateTabStates then fall back to defaultIndex,
     * the first page.
     */
    private int selectedIndex = -1;
    private int defaultIndex  = 0;

    private ViewPager.OnPageChangeListener pageListener;

    private ViewPager viewPager;


    public SimplePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Called by the pager when it settles on a page, and directly by a click on the tab already
     * shown; records the index, recolours the tabs and moves the pager before telling the outside
     * listener.
     */
    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        setCurrentItem(position);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    public void setViewPager(ViewPager view) {
        if (view == null || view == viewPager) {
            return;
        }
        viewPager = view;
        viewPager.setOnPageChangeListener(null);

        // The pager needs an adapter before any tab can be built; without one this throws
        // IllegalStateException.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter mInstance.");
        }


        viewPager = view;
        // From here on the pager's page changes arrive in the onPage methods above.
        viewPager.setOnPageChangeListener(this);
        populateTabs();

    }

    /**
     * Needs setViewPager to have run, since it uses the pager; tab colours change before the pager
     * is asked to scroll smoothly to the item.
     */
    public void setCurrentItem(int item) {
        selectedIndex = item;
        updateTabStates();
        viewPager.setCurrentItem(item, true);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }


    /**
     * Rebuilds every tab from the adapter, so call it again after the adapter's count or titles
     * change. An existing selection is kept; only the unset value -1 falls back to defaultIndex.
     */
    public void populateTabs() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Every tab is added with isEnd true, so each tab's right divider is hidden.
            addTab(i, adapter.getPageTitle(i), true);
        }
        if (selectedIndex == -1) {
            selectedIndex = defaultIndex;
        }
        setCurrentItem(selectedIndex);

    }

    private void updateTabStates() {
        if (selectedIndex == -1) {
            selectedIndex = defaultIndex;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof SimplePageIndicatorItem) {
                if (v.getId() == selectedIndex) {
                    ((SimplePageIndicatorItem) v).applySelectedColors();
                } else {
                    ((SimplePageIndicatorItem) v).applyNormalColors();
                }
            }
        }
    }

    private void addTab(int index, CharSequence text, boolean isEnd) {
        SimplePageIndicatorItem view = new SimplePageIndicatorItem(getContext());
        view.setLaberText(text);
        view.setIsEnd(isEnd);
        view.setId(index);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    // Clicking the tab of the page already shown re-runs onPageSelected directly
                    // so the outside listener still hears it; any other tab scrolls the pager,
                    // whose own callback then selects it.
                    if (viewPager.getCurrentItem() == v.getId()) {
                        onPageSelected(v.getId());
                    } else {
                        viewPager.setCurrentItem(v.getId(), true);
                    }
                }
            }
        });
        // Zero width with weight 1 splits the row evenly, so three tabs each take a third.
        LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        this.addView(view, params);
    }


    public void refreshTabs() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof SimplePageIndicatorItem) {
                final SimplePageIndicatorItem item = ((SimplePageIndicatorItem) v);
                // applyTheme leaves the tab in its normal colours, so the selected tab is
                // recoloured right after.
                item.applyTheme();
                if (v.getId() == selectedIndex) {
                    item.applySelectedColors();
                } else {
                    item.applyNormalColors();
                }

            }
        }

    }

    public void updateBadge(int pageIndex, int type, int value) {

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof SimplePageIndicatorItem) {
                if (v.getId() == pageIndex) {
                    ((SimplePageIndicatorItem) v).updateNotice(type,value);
                }

            }
        }
    }

    public void resetBadge(int pageIndex) {

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof SimplePageIndicatorItem) {
                if (v.getId() == pageIndex) {
                    ((SimplePageIndicatorItem) v).resetNotice();
                }

            }
        }
    }

}
