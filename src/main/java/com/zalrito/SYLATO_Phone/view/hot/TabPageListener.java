/*
 * Turns page changes of a ReboundViewPager into EventBus posts: each selection stores the position
 * and posts an IndexEvent with it, and each scroll-state change to 0 posts a ResultCodeEvent keyed
 * by the tab id.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import com.zalrito.SYLATO_Phone.event.IndexEvent;
import com.zalrito.SYLATO_Phone.event.ResultCodeEvent;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReboundViewPager;

import de.greenrobot.event.EventBus;

public class TabPageListener implements ReboundViewPager.PageChangeListener{

    private final String tabKey;
    private int selectedPage = -1;
    private boolean shouldReload = false;

    public TabPageListener(String id, boolean reload) {
        this.tabKey = id;
        this.shouldReload = reload;
    }

    public TabPageListener(String id) {
        this(id, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.selectedPage = position;
        EventBus.getDefault().post(new IndexEvent(position));

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == 0) {
            ResultCodeEvent resultCodeEvent = new ResultCodeEvent(1, this.tabKey);
            // The handled flag carries the reload choice made at construction; the one-argument
            // constructor fixes it to false.
            resultCodeEvent.setHandled(this.shouldReload);
            EventBus.getDefault().post(resultCodeEvent);
        }
    }
}
