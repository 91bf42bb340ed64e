/*
 * Decides when a scrolling list is near its end. shouldLoadMore returns true only when the (first,
 * visible, total) state differs from the previous call and the last visible index is within
 * threshold items of the end.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

public class LoadMoreTracker {
    private float ratio = 0.6666667f;
    private int minThreshold = 4;
    /**
     * Stays at the minimum until updateThreshold is called.
     */
    private int threshold = minThreshold;

    private int lastFirstItem = 0;
    private int lastVisibleCount = 0;
    private int lastTotalCount = 0;

    public LoadMoreTracker() {

    }

    public LoadMoreTracker(float ratio, int minThreshold) {
        this.ratio = ratio;
        this.minThreshold = minThreshold;
        this.threshold = minThreshold;
    }

    public void updateThreshold(int totalCount) {
        // E.g. a total of 30 at ratio 2/3 gives 20, above the minimum of 4, so the threshold
        // becomes 20; a total of 5 gives 3, so the threshold stays 4.
        int ratioThreshold = (int) (totalCount * ratio);
        if (ratioThreshold > minThreshold) {
            threshold = ratioThreshold;
        } else {
            threshold = minThreshold;
        }
    }

    /**
     * 判断是否应加载更多。
     *
     * @param firstItem    第一个可见条目索引
     * @param visibleCount 当前可见条目总数
     * @param totalCount   条目总数
     * @return true 应加载更多
     */
    public boolean shouldLoadMore(int firstItem, int visibleCount, int totalCount) {
        boolean stateChanged = !(firstItem == lastFirstItem
                && visibleCount == lastVisibleCount
                && totalCount == lastTotalCount);
        // An unchanged state returns false, so one scroll position triggers at most one load.
        if (!stateChanged) {
            return false;
        }

        lastFirstItem = firstItem;
        lastVisibleCount = visibleCount;
        lastTotalCount = totalCount;

        // E.g. first 10, visible 5, total 30 and threshold 20 give last item 14, which is not
        // below 10, so the result is true.
        int lastItem = firstItem + visibleCount - 1;
        if (lastItem < 0 || lastItem < totalCount - threshold) {
            return false;
        }

        return true;
    }

}
