/*
 * Posts a ResultCodeEvent on EventBus with code 1 and the channel key each time a ViewPager's
 * scrolling comes to rest. The event's handled flag is set to the notifyOnIdle value given to the
 * constructor, and the index of the last selected page is kept.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.event.ResultCodeEvent;

import de.greenrobot.event.EventBus;

public class OnHotDailyPageChangeListener implements ViewPager.OnPageChangeListener {

    private final String channelKey;
    /**
     * Stays at -1 until the first page selection.
     */
    private int selectedPage = -1;
    private boolean notifyOnIdle = false;

    public OnHotDailyPageChangeListener(String channelKey, boolean notifyOnIdle) {
        this.channelKey = channelKey;
        this.notifyOnIdle = notifyOnIdle;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the idle state posts, once per settle, whether or not the page changed.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            ResultCodeEvent resultCodeEvent = new ResultCodeEvent(1, channelKey);
            resultCodeEvent.setHandled(notifyOnIdle);
            EventBus.getDefault().post(resultCodeEvent);
        }
    }


}
