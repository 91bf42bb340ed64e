/*
 * Adds horizontal gaps around the cells of a grid whose first item spans the whole row, plus extra
 * space under the last item.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.utils.BitmapUtils;

public class FeatureSquareItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;

    FeatureSquareItemDecoration(int spacing, @IntRange(from = 1) int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 is the full-width item, so with 3 spans the left column is 1, 4, 7 (position
        // % 3 == 1), the middle is 2, 5, 8 and the right is 3, 6, 9 (position % 3 == 0). Outer
        // edges get the full spacing and inner edges get half, so a spacing of 54px gives left
        // 54/27, middle 27/27 and right 27/54.
        int position = parent.getChildLayoutPosition(view);
        if (position == 0 || spanCount == 0) {
            super.getItemOffsets(outRect, view, parent, state);
        }else if (position % spanCount == 1) {
            outRect.left = spacing;
            outRect.top = 0;
            outRect.right = spacing / 2;
            outRect.bottom = 0;
            // The last item gets 27dp of bottom padding in whichever column it lands.
            if (position == state.getItemCount() - 1) {
                outRect.bottom = BitmapUtils.dpToPx(view.getContext(), 27.0F);
            }
        } else if (position % spanCount == 0) {
            outRect.left = spacing/2;
            outRect.top = 0;
            outRect.right = spacing;
            outRect.bottom = 0;
            if (position == state.getItemCount() - 1) {
                outRect.bottom = BitmapUtils.dpToPx(view.getContext(), 27.0F);
            }
        }else {
            outRect.left = spacing/2;
            outRect.top = 0;
            outRect.right = spacing/2;
            outRect.bottom = 0;
            if (position == state.getItemCount() - 1) {
                outRect.bottom = BitmapUtils.dpToPx(view.getContext(), 27.0F);
            }
        }
    }
}
