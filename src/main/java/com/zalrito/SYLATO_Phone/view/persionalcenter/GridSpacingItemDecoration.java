/*
 * Spaces the items of a grid RecyclerView by giving each item offsets worked out from its column.
 * The span count is read from the GridLayoutManager on the first call and then kept for the
 * decoration's lifetime. With vertical true, the outer edges get the full spacing and every row
 * gets bottom spacing. With false, only the gaps between columns are spaced, and rows after the
 * first get top spacing.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    private boolean vertical;

    /**
     * -1 means the span count has not been read yet.
     */
    private int spanCount = -1;

    public GridSpacingItemDecoration(int spacing, boolean vertical) {
        this.spacing = spacing;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 如果 spanCount 未初始化，则尝试根据 LayoutManager 获取
        if (spanCount == -1) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else {
                // Any other layout manager leaves outRect untouched and keeps spanCount at -1, so
                // each later call checks again.
                return; // 不处理非 GridLayoutManager
            }
        }

        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;

        if (vertical) {
            // Each gap totals spacing and the outer edges get the full spacing. With spacing 12
            // and 3 columns, the left/right offsets are 12/4, 8/8 and 4/12, so 4+8 and 8+4 both
            // make 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // The outer edges get 0 and each inner gap still totals spacing. With spacing 12 and 3
            // columns, the offsets are 0/8, 4/4 and 8/0, so 8+4 and 4+8 both make 12.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
