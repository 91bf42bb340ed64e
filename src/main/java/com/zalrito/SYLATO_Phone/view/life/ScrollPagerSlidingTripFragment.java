/*
 * Links a list's scrolling to a PagerSlidingTabStrip given through setTabStrip; with no strip set,
 * binding and showing do nothing. The scroll controller is created in a runnable posted to the
 * strip, so scrollBinder stays null and setScrollOffset does nothing until that runnable runs.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.widget.AbsListView;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.post.PagerSlidingTabStrip;
import com.zalrito.SYLATO_Phone.view.post.PostListScrollController;
import com.nineoldandroids.animation.ObjectAnimator;

public class ScrollPagerSlidingTripFragment extends BaseContentFragment {
    private PostListScrollController scrollBinder;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Set by subclasses when their list should move with the tab strip.
     */
    protected boolean needScrollStrip = false;

    /**
     * setTabStrip must be called before this, otherwise no controller is ever created.
     */
    public void bindScrollListener(final ListView listView, final AbsListView.OnScrollListener scrollListener){
        if (tabStrip != null) {
            tabStrip.post(new Runnable() {
                @Override
                public void run() {
                    scrollBinder = new PostListScrollController();
                    scrollBinder.attachScrollListener(listView, tabStrip, scrollListener);
                }
            });
        }
    }


    public void setTabStrip(PagerSlidingTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    public void setScrollOffset(int offset) {
        if (this.scrollBinder != null) {
            this.scrollBinder.setScrollOffset(offset);
        }
    }

    /**
     * Acts only when the strip is hidden: it marks the strip shown, resets the scroll offset, and
     * slides it from minus its measured height to 0 over 300 ms.
     */
    protected void showTabStrip() {
        if (tabStrip != null && tabStrip.isTabHidden()) {
            tabStrip.setTabHidden(false);
            setScrollOffset(0);
            ObjectAnimator.ofFloat(tabStrip, "translationY", new float[]{(float) (-tabStrip
                    .getMeasuredHeight()), 0.0f}).setDuration(300).start();
        }
    }

    @Override
    public void onDetach() {
        // Dismisses the base class dialogs and clears the strip's child views.
        super.onDetach();
        if (this.activeDialog != null) {
            this.activeDialog.dismiss();
        }
        if (this.mSylatoProgressLoading != null) {
            this.mSylatoProgressLoading.dismiss();
        }
        if (tabStrip != null) {
            tabStrip.removeAllViews();
        }
    }
}
