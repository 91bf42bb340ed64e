/*
 * Gives each card in a two-column staggered grid its margins: outer spacing at the list's edges
 * and half the inner spacing on each side of the gap between columns. Top spacing goes only to
 * adapter positions 0 and 1, and bottom spacing to every card. All four values are given in dp and
 * converted to pixels on each call.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private int outerSpacing; // 外部间距
    private int innerSpacing;    // 内部间距
    private int topSpacing;      // 顶部间距
    private int bottomSpacing;   // 底部间距

    public StaggeredDividerItemDecoration(@NonNull Context context,
                                          int outerSpacing, int innerSpacing, int topSpacing, int bottomSpacing) {
        this.context = context;
        this.outerSpacing = outerSpacing;
        this.innerSpacing = innerSpacing;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                              @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 获取 Item 的 position 和所在列 index
        int position = parent.getChildAdapterPosition(view);
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = layoutParams.getSpanIndex();
        // 转换为像素
        int outerSpacingPx = dpToPx(outerSpacing, context); // 外部间距转换为 px
        int innerSpacingPx = dpToPx(innerSpacing, context);// 内部间距转换为 px
        int topSpacingPx = dpToPx(topSpacing, context);   // 顶部间距转换为 px
        int bottomSpacingPx = dpToPx(bottomSpacing, context); // 底部间距转换为 px
        // 假设有两列，spanIndex 为 0（左列）和 1（右列）
        if (spanIndex % 2 == 0) { // 左列
            // 左列的 Item：左边间距为外部间距，右边间距为内部间距的一半
            outRect.left = outerSpacingPx;
            outRect.right = innerSpacingPx / 2;
        } else { // 右列
            // 右列的 Item：左边间距为内部间距的一半，右边间距为外部间距
            outRect.left = innerSpacingPx / 2;
            outRect.right = outerSpacingPx;
        }
        // 顶部间距：第一行的 Item（位置 0 和 1）
        if (position == 0 || position == 1) {
            outRect.top = topSpacingPx;
        }
        // 底部间距：所有 Item
        outRect.bottom = bottomSpacingPx;

    }

    /**
     * Converts with the display density and truncates, e.g. 18 dp at density 1.75 gives 31.5 and
     * returns 31.
     */
    private int dpToPx(int dp, @NonNull Context context) {
        float px= TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
        return (int)px;
    }

}
