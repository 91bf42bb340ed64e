/*
 * Watches the channel list's scrolling and asks the fragment for the next page when the list comes
 * to rest with its last row visible. onScrolled records the last visible adapter position for
 * linear or staggered grid layouts. onScrollStateChanged compares that position with the item
 * count once scrolling goes idle.
 */
package com.zalrito.SYLATO_Phone.view.discover.channel;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DiscoverChannelScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Last visible position recorded by onScrolled; it is 0 until the first scroll event.
     */
    private int lastVisiblePosition;
    private int[] lastVisiblePositions;

    private DiscoverChannelFragment fragment;

    DiscoverChannelScrollListener(@NonNull DiscoverChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastVisiblePositions == null) {
                    // Allocated once, sized by the span count at that moment, and refilled on
                    // later calls.
                    lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                lastVisiblePosition = findMaxPosition(lastVisiblePositions);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        int visibleItemCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();

        // The footer counts as an item: 20 channels give 21 items, so seeing position 20, the
        // footer, triggers loadMore. With no channels the count is 1, and the initial position 0
        // already matches once any child is shown.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && visibleItemCount > 0
                && lastVisiblePosition >= itemCount - 1) {
            // 加载更多操作
            if (fragment != null) {
                fragment.loadMore();
            }
        }
    }

    /**
     * Returns the largest position among the spans, for example [7, 9, 8] gives 9; a null or empty
     * array gives 0.
     */
    private int findMaxPosition(int[] lastPositions) {
        if (lastPositions == null || lastPositions.length < 1) {
            return 0;
        }
        int last = lastPositions[0];
        for (int value : lastPositions) {
            if (value > last) {
                last = value;
            }
        }
        return last;
    }

    /**
     * drop the reference to the host fragment
     * Note: will be called when the host fragment of this listener is destroyed
     */
    void detach() {
        // After this, idle events at the bottom of the list no longer reach the fragment.
        fragment = null;
    }
}
