/*
 * Adds spacing around the cells of a three-column grid, sized from a single dimension resource,
 * with extra space below the last row.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zalrito.SYLATO_Phone.R;

public class DiscoverMoreItemItemDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int halfEdgeSpacing;
    private int columnSpacing;
    private int itemMargin;

    /**
     * With an itemMargin of 30 px, columnSpacing and edgeSpacing become 20 and halfEdgeSpacing
     * becomes 10; each integer division rounds down.
     */
    DiscoverMoreItemItemDecoration(@NonNull Context context) {
        itemMargin = context.getResources().getDimensionPixelOffset(R.dimen.discover_more_item_margin);
        this.columnSpacing = itemMargin * 2 / 3;
        edgeSpacing = this.columnSpacing;
        halfEdgeSpacing = this.edgeSpacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
        super.getItemOffsets(outRect, view, parent, state);

        int bottomMargin = itemMargin / 2;
        int itemPosition = parent.getChildAdapterPosition(view);
        // Column 0 gets 20 on its right, column 1 gets 10 on each side and column 2 gets 20 on its
        // left, so with an itemMargin of 30 both inner gaps are 30 px and the outer edges get
        // none. A child with no adapter position gives -1 here, which matches no column, so it
        // gets no horizontal offset.
        int columnIndex = itemPosition % 3;
        int left = 0;
        int right = 0;
        if (columnIndex == 0) {
            right = edgeSpacing;
        } else if (columnIndex == 1) {
            left = halfEdgeSpacing;
            right = halfEdgeSpacing;
        } else if (columnIndex == 2) {
            left = columnSpacing;
            right = 0;
        }

        int bottom = bottomMargin;
        // Requires an adapter to be set. The last row gets four times the usual bottom gap: 60
        // instead of 15 with an itemMargin of 30.
        if (isLastSpanItem(parent, itemPosition, 3, parent.getAdapter().getItemCount())) {
            bottom = bottomMargin * 4;
        }

        // The top offset and the normal bottom offset are each half of itemMargin, so rows sit one
        // itemMargin apart.
        outRect.set(left, bottomMargin, right, bottom);
    }

    private static boolean isLastSpanItem(RecyclerView parent, int position, int spanCount, int itemCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The row count is itemCount divided by spanCount, rounded up: 7 items in 3 columns
            // give 3 rows, so position 6 is in row 3 and is last, while position 5 is in row 2.
            int rowCount = (itemCount % spanCount == 0) ? itemCount / spanCount : itemCount / spanCount +  1;
            int currentRowIndex = (position / spanCount) + 1;

            return (rowCount == currentRowIndex);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流布局，并且是竖方向滚动
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                // With 7 items and 3 spans the cut-off is 7 - 1 = 6, so only position 6 counts as
                // last.
                return position >=itemCount - (itemCount % spanCount);

            } else {
                return (position+1) % spanCount == 0;
            }
        } else {
            return false;
        }
    }
}
