/*
 * Saves a RecyclerView's first laid-out item and its left offset on every scroll state change, and
 * scrolls back to them in restorePosition. attach must run before restorePosition, and the layout
 * manager must be a LinearLayoutManager.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollPositionKeeper {
    private RecyclerView recyclerView;
    private int scrollOffset;
    private int firstPosition;

    /**
     * Each call adds another listener, so calling it twice saves the position twice per state
     * change.
     */
    void attach(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getLayoutManager() != null) {
                    savePosition();
                }
            }
        });
    }

    private void savePosition() {
        LinearLayoutManager layout = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        View view = layout.getChildAt(0);

        if (view != null) {
            // The offset comes from the child's left edge, so it describes a horizontal position.
            this.scrollOffset = view.getLeft();
            this.firstPosition = layout.getPosition(view);
        }
    }

    void restorePosition() {
        // Before any save, the position and offset are both 0, so restoring goes to the start.
        if (this.recyclerView.getLayoutManager() != null && this.firstPosition >= 0) {
            ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(this.firstPosition, this.scrollOffset);
        }
    }
}
