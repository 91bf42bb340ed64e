/*
 * Runs a supplied action whenever the RecyclerView's scroll state changes while its last adapter
 * item is visible, so a caller can, for example, load the next page. Only linear and
 * staggered-grid layout managers are recognised; any other gives NO_POSITION, which matches only
 * when the list is empty.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 向下翻页至底部检测.
 */
public class GoDownToBottomListener extends RecyclerView.OnScrollListener {
    private final Runnable bottomAction;

    public GoDownToBottomListener(@NonNull Runnable bottomAction) {
        this.bottomAction = bottomAction;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        // This fires on every state change, not only when scrolling stops. With zero items,
        // itemCount - 1 is -1, which equals NO_POSITION, so the action also runs on an empty list.
        if (findLastVisiblePosition(layoutManager) == itemCount - 1) {
            bottomAction.run();
        }
    }

    private int findLastVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager) {
        int position = RecyclerView.NO_POSITION;

        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            // Each span reports its own last visible position, and the largest one is the list's
            // last visible item. For example, spans at 17 and 18 give 18.
            int[] positions = new int[staggered.getSpanCount()];
            staggered.findLastVisibleItemPositions(positions);
            for (int pos : positions) {
                position = Math.max(pos, position);
            }
        }

        return position;
    }
}
