/*
 * Lays out a FrameLayout's children as a header, a grid of item rows and a footer, using sizes
 * from a LayoutPreset, and returns the separator line segments to draw between them.
 * computeSeparators first derives the header, footer, tall-item and ordinary row heights from the
 * measure specs. It then rewrites each child's LayoutParams: child 0 is the header, the last child
 * is the footer, and every child between them is a grid item looked up through columnIndices and
 * columnSpans at i - 1. resetChildLayout instead collapses every child to 1px except child
 * columnCount, which fills the container. Both change LayoutParams in place, so the changes only
 * show on the container's next measure of its children.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.utils.DensityUtils;

import java.util.ArrayList;

public class TemplateLayoutHelper {
    final TemplateRegistry.LayoutPreset template;
    private final FrameLayout container;

    public TemplateLayoutHelper(FrameLayout container, TemplateRegistry.LayoutPreset template) {
        this.container = container;
        this.template = template;
    }

    /**
     * Returns a new list that is always empty, since this path draws no separators; the measure
     * specs are not read.
     */
    public final ArrayList<TemplateSeparatorLine> resetChildLayout(int widthMeasureSpec ,int heightMeasureSpec){
        ArrayList<TemplateSeparatorLine> lines = new ArrayList<>();
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
            if (i == template.columnCount) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = 1;
                lp.height = 1;
            }
            lp.leftMargin = 0;
            lp.topMargin = 0;
            lp.rightMargin = 0;
            lp.bottomMargin = 0;
        }
        return lines;
    }
    public final ArrayList<TemplateSeparatorLine> computeSeparators(int widthMeasureSpec ,int heightMeasureSpec) {

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The bottom padding is taken off first, so the footer placed later ends at the padding
        // rather than at the view edge.
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - container.getPaddingBottom();
        // Header height defaults to cachedIndex; a positive marginDp overrides it with width
        // divided by marginDp, rounded down, e.g. 1080 / 4 = 270.
        int headerHeight = template.cachedIndex;
        if (template.marginDp > 0) {
            headerHeight = (int) Math.floor(width / template.marginDp);
        }
        // The body is whatever is left after the header and the footer, whose height is
        // selectedIndex, e.g. 1920 - 270 - 120 = 1530.
        int bodyHeight = height - headerHeight - template.selectedIndex;

        int lessItemHeight;
        // The tall item gets width / aspectRatio rounded up, e.g. 1080 / 2 = 540, or the whole
        // body when aspectRatio is not positive.
        if (template.aspectRatio > 0) {
            lessItemHeight = (int) Math.ceil(width / template.aspectRatio);
        } else {
            lessItemHeight = bodyHeight;
        }
        int rowItemHeight = 0;
        // The remaining body is shared equally by the other rows, e.g. (1530 - 540) / 2 = 495; the
        // float cast makes an odd split like 991 / 2 round up to 496. With one row this stays 0.
        if (template.rowSpans.length > 1) {
            rowItemHeight = (int) Math.ceil((float) (bodyHeight - lessItemHeight) / (template.rowSpans.length - 1));
        }


        ArrayList<TemplateSeparatorLine> lines = new ArrayList<>();
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
            if (i == 0) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = headerHeight;
                // A line under the header is added only when columnCount is not 1, and it is
                // flagged so callers can tell it apart from grid lines.
                if (template.columnCount != 1) {
                    TemplateSeparatorLine line = new TemplateSeparatorLine(0f, headerHeight, width, headerHeight);
                    line.belongsToHeader = true;
                    lines.add(line);
                }
            } else if (i == count - 1) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The footer is pinned to the bottom through its top margin rather than gravity,
                // e.g. 1920 - 120 = 1800.
                lp.topMargin = height - template.selectedIndex;
                lp.height = template.selectedIndex;
            } else {
                //上下文每个气泡的宽度
                int column = template.columnIndices[i - 1] - 1;//一行不止一个,要正确算出第几行
                // Each item's width is the full width split by the item count of its row, e.g.
                // rowSpans[column] of 3 gives 1080 / 3 = 360.
                int itemContainerWidth = width / template.rowSpans[column];
                if (i == template.columnCount) { //本身只有一个,填满外框
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = lessItemHeight;
                } else {
                    lp.width = itemContainerWidth;
                    lp.height = rowItemHeight;
                }
                // Items after columnCount are pushed down by the extra height of the tall item,
                // e.g. row 2 starts at 270 + 2 * 495 + 540 - 495 = 1305.
                if (i <= template.columnCount) {//第1行
                    lp.topMargin = headerHeight + column * rowItemHeight;
                } else { //最后1行
                    lp.topMargin = headerHeight + column * rowItemHeight + lessItemHeight - rowItemHeight;
                }
                // columnSpans holds the item's 1-based position in its row, so position 3 in a row
                // of 360px items starts at 720.
                lp.leftMargin = (template.columnSpans[i - 1] - 1) * itemContainerWidth;


                if (i != template.columnCount) {
                    // A vertical line is drawn on the item's right edge unless the item is last in
                    // its row.
                    if (template.columnSpans[i - 1] != template.rowSpans[column]) { //竖向
                        float startX = lp.leftMargin + lp.width;
                        float startY = lp.topMargin;
                        lines.add(new TemplateSeparatorLine(startX, startY, startX, startY + lp.height));
                    }
                }
                //最后一个，也就是第二行最后一个才是最后一行
                if (i != template.columnCount && template.columnIndices[i - 1] != (template.columnIndices[template.columnCount - 1] - 1) && (template.columnIndices[i - 1] != template.rowSpans.length)) {
                    // The 12dp inset is converted to pixels and applied on the left for the first
                    // item in a row and on the right for the last, so those lines stop short of
                    // the container edges.
                    int margin = DensityUtils.dipToPx(container.getContext(), 12);
                    float startX = lp.leftMargin;
                    if (template.columnSpans[i - 1] == 1) {
                        startX += margin;
                    }

                    float stopX = lp.leftMargin + lp.width;
                    if (template.columnSpans[i - 1] == template.rowSpans[column]) {
                        stopX = stopX - margin;
                    }
                    float y = lp.topMargin + lp.height;
                    lines.add(new TemplateSeparatorLine(startX, y, stopX, y));
                }

            }
        }
        return lines;
    }

    /**
     * One straight segment in the container's pixel coordinates; belongsToHeader is
     * package-visible and is set only for the header line.
     */
    public static class TemplateSeparatorLine {
        public final float startX;
        public final float startY;
        public final float stopX;
        public final float stopY;
        boolean belongsToHeader = false;

        public TemplateSeparatorLine(float startX, float startY, float stopX, float stopY) {
            this.startX = startX;
            this.startY = startY;
            this.stopX = stopX;
            this.stopY = stopY;
        }

        public boolean isBelongsToHeader() {
            return belongsToHeader;
        }

        @Override
        public String toString() {
            return "TemplateSeparatorLine{" +
                    "isBelongToHeader=" + belongsToHeader +
                    ", startX=" + startX +
                    ", startY=" + startY +
                    ", stopX=" + stopX +
                    ", stopY=" + stopY +
                    '}';
        }
    }
}
