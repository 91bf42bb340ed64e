package com.zalrito.SYLATO_Phone.view.components.viewpagetab;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of page tabs bound to a ViewPager: it follows the pager's pages and passes its page
 * events on to an outside listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager viewPager);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void setCurrentItem(int item);
}
