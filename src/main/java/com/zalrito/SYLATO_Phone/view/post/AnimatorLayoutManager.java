/*
 * Lays out adapter items as a single vertical column, starting from the adapter position stored in
 * firstPosition. onLayoutChildren fills the view downward from that position. scrollVerticallyBy
 * shifts the children and adds one item at a time at the edge being exposed, then recycles the
 * children that have gone off screen, which moves firstPosition forward. The adapter insert and
 * remove callbacks shift firstPosition so it keeps pointing at the same item. Focus search adds
 * items past either edge until it finds a focusable one.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 以 firstPosition 为锚点，自上而下纵向排列子项的 LayoutManager
 */
public class AnimatorLayoutManager extends RecyclerView.LayoutManager {

    /**
     * This is the adapter position of child 0, and it must stay in step with the attached children
     * after every layout, scroll or recycle.
     */
    private int firstPosition = 0;
    /**
     * The focus search loops in onFocusSearchFailed run only while this value is positive.
     */
    private int scrollBudget;

    @Override
    public void scrollToPosition(int position) {
        // Layout keeps the old first child's top offset, so the new first item is placed at that
        // same offset rather than at the top padding.
        firstPosition = position;
        requestLayout();
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // This local value grows when removed items are laid out, so the loop can fill past the
        // visible bottom by their height.
        int bottomBound = getHeight() - getPaddingBottom();

        final View anchor;
        if (getChildCount() > 0) {
            anchor = getChildAt(0);
        } else {
            anchor = null;
        }
        // Reusing the current first child's top keeps the existing scroll offset across a
        // relayout. With no children, the layout starts at the top padding.
        final int topBound = anchor != null ? anchor.getTop() : getPaddingTop();

        // Detached views stay in the scrap and are reattached below while the layout is rebuilt
        detachAndScrapAttachedViews(recycler);

        int top = topBound;

        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        // The loop stops when the items run out or the next top reaches the bottom bound. Each
        // child is stacked directly under the previous one, using the full width inside the
        // padding.
        for (int i = 0, position = firstPosition, count = state.getItemCount(); position < count && top < bottomBound; i++, position++) {

            View child = recycler.getViewForPosition(position);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (!params.isItemRemoved()) {
                addView(child, i);
            }

            measureChildWithMargins(child, 0, 0);
            int bottom = top + getDecoratedMeasuredHeight(child);

            layoutDecorated(child, left, top, right, bottom);

            top = bottom;
            if (params.isItemRemoved()) {
                // Removed items are laid out but don't use up the visible space
                bottomBound += child.getHeight();
            }
        }

        // Position the views left in the scrap relative to the laid-out children
        final View last = getChildAt(getChildCount() - 1);
        if (last != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) last.getLayoutParams();
            final int lastIndex = params.getViewPosition();

            // The views still in the scrap after the fill are the ones this layout did not
            // reattach. Each of them is moved by offsetTopAndBottom to a top derived from its
            // adapter position.
            List<RecyclerView.ViewHolder> removed = recycler.getScrapList();
            for (int i = 0, max = removed.size(); i < max; i++) {
                View view = removed.get(i).itemView;
                params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int viewIndex = params.getViewPosition();
                final boolean wasAddedAtTop = viewIndex < firstPosition;

                final int top2;
                if (wasAddedAtTop) {
                    // A view above the first item is placed a whole number of its own heights
                    // above 0. For example, with firstPosition 5, view position 3 and height 100,
                    // the top becomes -200.
                    top2 = view.getHeight() * (viewIndex - firstPosition);
                } else {
                    // A view past the last child is stacked below it. For example, if the last
                    // child's top is 800 at position 9, a view at position 11 with height 100 gets
                    // a top of 1000.
                    top2 = last.getTop() + view.getHeight() * (viewIndex - lastIndex);
                }
                final int delta = top2 - view.getTop();
                view.offsetTopAndBottom(delta);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = 0;
        if (getChildCount() == 0) {
            return scrolled;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        if (dy < 0) {
            // Scrolling up
            while (scrolled > dy) {
                View topView = getChildAt(0);
                // For example, with dy -150 and a top child at -40, consume is min(150, 40) = 40.
                // Scrolled becomes -40, and the next earlier item is added above if one exists.
                int consume = Math.min(scrolled - dy, Math.max(-getDecoratedTop(topView), 0));
                // You can only scroll as far as the top view is above the top edge
                scrolled -= consume;
                offsetChildrenVertical(consume);
                if (firstPosition > 0 && scrolled > dy) {
                    // Have scrolled to the top of cached area & could keep going
                    this.firstPosition--;

                    View newTopView = recycler.getViewForPosition(firstPosition);
                    addView(newTopView, 0);

                    measureChildWithMargins(newTopView, 0, 0);

                    int bottom = getDecoratedTop(topView);
                    int top = bottom - getDecoratedMeasuredHeight(newTopView);
                    layoutDecorated(newTopView, left, top, right, bottom);
                } else {
                    break;
                }
            }
        } else if (dy > 0) {
            // This bound is the full height without bottom padding, so the last child can scroll
            // until its decorated bottom reaches the view's bottom edge.
            int bound = getHeight();
            while (scrolled < dy) {
                View bottomView = getChildAt(getChildCount() - 1);
                // This mirrors the upward case: consume is negative, so the children move up by at
                // most the part of the bottom child that hangs below the bound.
                int consume = -Math.min(dy - scrolled, Math.max(getDecoratedBottom(bottomView) - bound, 0));
                scrolled -= consume;
                offsetChildrenVertical(consume);
                // The next adapter position is firstPosition plus the child count, which holds
                // only while the children map one to one onto consecutive positions.
                if (scrolled < dy && getItemCount() > (firstPosition + getChildCount())) {
                    // Have scrolled to the bottom of cached area & could keep going
                    View newBottomView = recycler.getViewForPosition(firstPosition + getChildCount());
                    int top = getDecoratedBottom(getChildAt(getChildCount() - 1));
                    addView(newBottomView);

                    measureChildWithMargins(newBottomView, 0, 0);

                    int bottom = top + getDecoratedMeasuredHeight(newBottomView);
                    layoutDecorated(newBottomView, left, top, right, bottom);
                } else {
                    break;
                }
            }
        }
        // Send to recycler ASAP
        recycleOffscreenViews(recycler);

        return scrolled;
    }

    /**
     * Focused children count as visible, so they are never recycled here. If no child is focused
     * or visible, both indexes stay 0 and only the first child is kept.
     */
    private void recycleOffscreenViews(RecyclerView.Recycler recycler) {
        int firstVisibleChildIndex = 0;
        int lastIndex = 0;
        boolean found = false;
        final int count = getChildCount();
        final int width = getWidth();
        final int height = getHeight();

        // First find the indexes of the children that are focused or visible
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.hasFocus() || (getDecoratedRight(child) >= 0 && getDecoratedLeft(child) <= width && getDecoratedBottom(child) >= 0 && getDecoratedTop(child) <= height)) {
                if (!found) {
                    firstVisibleChildIndex = i;
                    found = true;
                }
                lastIndex = i;
            }
        }
        // Then remove the ones after the last visible child
        for (int i = count - 1; i > lastIndex; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        // Remove the ones before the first visible child and move the anchor so the scroll position is kept
        for (int i = firstVisibleChildIndex - 1; i >= 0; i--) {
            removeAndRecycleViewAt(i, recycler);
        }
        if (getChildCount() == 0) {
            this.firstPosition = 0;
        } else {
            // Every child removed before the first visible one was at the top, so firstPosition
            // advances by exactly that count.
            this.firstPosition += firstVisibleChildIndex;
        }
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        // Only insertions before the anchor move it. For example, with firstPosition 10, inserting
        // 3 items at position 4 makes it 13.
        if (positionStart < firstPosition) {
            firstPosition += itemCount;
        }
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (positionStart < firstPosition) {
            // The shift is capped at the distance to the anchor. For example, with firstPosition
            // 10, removing 5 items at position 8 gives min(5, 2) = 2, so firstPosition becomes 8.
            firstPosition -= Math.min(itemCount, firstPosition - positionStart);
        }
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return null;
        }

        View result = null;

        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();

        View child;

        switch (direction) {
            case View.FOCUS_UP:
            case View.FOCUS_BACKWARD:
                while (firstPosition > 0 && scrollBudget > 0) {
                    // firstPosition is decremented before the new item is added at index 0, which
                    // keeps it equal to child 0's position.
                    firstPosition--;
                    child = recycler.getViewForPosition(firstPosition);
                    View firstChild = getChildAt(0);
                    int bottom = getDecoratedTop(firstChild);
                    addView(child, 0);
                    measureChildWithMargins(child, 0, 0);
                    int top = bottom - getDecoratedMeasuredHeight(child);
                    layoutDecorated(child, left, top, right, bottom);
                    if (child.isFocusable()) {
                        result = child;
                        break;
                    }
                }
                break;
            case View.FOCUS_DOWN:
            case View.FOCUS_FORWARD:
                View lastChild;
                while (firstPosition + getChildCount() < getItemCount() && scrollBudget > 0) {
                    child = recycler.getViewForPosition(firstPosition + getChildCount());
                    lastChild = getChildAt(getChildCount() - 1);
                    int top = getDecoratedBottom(lastChild);
                    addView(child);
                    measureChildWithMargins(child, 0, 0);
                    int bottom = top + getDecoratedMeasuredHeight(child);
                    layoutDecorated(child, left, top, right, bottom);
                    if (child.isFocusable()) {
                        result = child;
                        break;
                    }
                }
                break;
        }

        return result;
    }

}
