/*
 * Responds to page selection in a ReboundViewPager by finding the selected page and its two
 * neighbours in the container by tag and acting on their web and native video items. On the
 * selected page, web items get resumeLoad and video items get stopVideo. On each neighbour, web
 * items get stopLoad and video items get pauseVideo(true). A page is found only if it carries the
 * pageTag(position) tag, and it is handled only if it is a TemplateFrameLayout; the scroll
 * callbacks do nothing.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.view.View;
import android.view.ViewGroup;

public class TemplatePageListener implements ReboundViewPager.PageChangeListener {

    ViewGroup container;
    /**
     * Stays -1 until the first selection; refreshNeighbourPages skips the current page while it is
     * negative.
     */
    private int currentPage = -1;

    public TemplatePageListener(ViewGroup container) {
        this.container = container;
    }

    /**
     * Position 3 gives "l_p_3"; page views must carry this tag to be found by findViewWithTag.
     */
    public static String pageTag(int position) {
        return String.format("l_p_%d", position);
    }

    @Override
    public void onPageScrolled(int first, float count, int totalCount) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        refreshNeighbourPages();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Does nothing without a container. Only the direct children of each page are checked, so web
     * or video items nested deeper in a page are not reached.
     */
    private void refreshNeighbourPages() {
        if (container != null) {
            int previousPage = currentPage - 1;
            int nextPage = currentPage + 1;
            if (currentPage >=0) {
                View currentPageView = container.findViewWithTag(pageTag(currentPage));
                if (currentPageView instanceof TemplateFrameLayout) {
                    activatePage((TemplateFrameLayout) currentPageView);
                }
            }
            // Page 0 has no previous page. The next page is looked up at any position, and a view
            // that isn't found is skipped.
            if (previousPage >= 0) {
                View previousPageView = container.findViewWithTag(pageTag(previousPage));
                if (previousPageView instanceof TemplateFrameLayout) {
                    deactivatePreviousPage((TemplateFrameLayout) previousPageView);
                }
            }
            if (nextPage >= 0) {
                View nextPageView = container.findViewWithTag(pageTag(nextPage));
                if (nextPageView instanceof TemplateFrameLayout) {
                    deactivateNextPage((TemplateFrameLayout) nextPageView);
                }
            }
        }
    }

    private void activatePage(TemplateFrameLayout currentPage) {
        if (currentPage == null) {
            return;
        }
        pauseWebItems(currentPage);
        pauseVideoItems(currentPage);
    }

    private void deactivatePreviousPage(TemplateFrameLayout previousPage) {
        if (previousPage == null) {
            return;
        }
        releaseWebItems(previousPage);
        resumeVideoItems(previousPage);
    }

    private void deactivateNextPage(TemplateFrameLayout nextPage) {
        if (nextPage == null) {
            return;
        }
        releaseWebItems(nextPage);
        resumeVideoItems(nextPage);
    }

    private void pauseWebItems(TemplateFrameLayout templateFrameLayout) {
        int childCount = templateFrameLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = templateFrameLayout.getChildAt(i);
            if (child instanceof TableWebItemView) {
                ((TableWebItemView) child).resumeLoad();
            }
        }
    }

    private void releaseWebItems(TemplateFrameLayout templateFrameLayout) {
        int childCount = templateFrameLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = templateFrameLayout.getChildAt(i);
            if (child instanceof TableWebItemView) {
                ((TableWebItemView) child).stopLoad();
            }
        }
    }

    private void pauseVideoItems(TemplateFrameLayout templateFrameLayout){
        int childCount = templateFrameLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = templateFrameLayout.getChildAt(i);
            if(child instanceof TableNativeVideoItemView) {
                ((TableNativeVideoItemView) child).stopVideo();
            }
        }
    }

    /**
     * Each native video item on a neighbouring page gets pauseVideo with true.
     */
    private void resumeVideoItems(TemplateFrameLayout templateFrameLayout){
        int childCount = templateFrameLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = templateFrameLayout.getChildAt(i);
            if(child instanceof TableNativeVideoItemView) {
                ((TableNativeVideoItemView) child).pauseVideo(true);
            }
        }
    }
}
