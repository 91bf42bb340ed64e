/*
 * Adds leading space before the first item and trailing space after the last, along whichever axis
 * the layout manager scrolls, so those items can sit centred on the screen. getItemOffsets picks
 * out the first or last position and asks computeOffset for the size; middle items get no offset.
 * The constructor's offset is subtracted from the centring gap.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.utils.SystemUtils2;

public class SkinDetailItemDecoration extends RecyclerView.ItemDecoration {

    private int offset;

    public SkinDetailItemDecoration(int offset) {
        this.offset = offset;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        int currentPosition = holder.getAdapterPosition();
        // During removal animations the adapter position can be NO_POSITION, so the holder's old
        // position is used to keep the offset on the right item.
        if (currentPosition == RecyclerView.NO_POSITION) {
            currentPosition = holder.getOldPosition();
        } else {
            currentPosition = holder.getAdapterPosition();
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int itemCount = manager.getItemCount();
        // 只对第一个和最后一个 item 特别处理
        if (!(currentPosition == 0 || currentPosition == itemCount - 1)) {
            return;
        }

        int offset = this.computeOffset(parent, view);
        if (manager.canScrollVertically() /*是否是垂直方向滚动*/) {
            if (currentPosition == 0) {
                outRect.set(0, offset, 0, 0);
            } else if (currentPosition == itemCount - 1) {
                outRect.set(0, 0, 0, offset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            // move horizontal
            if (currentPosition == 0) {
                // Only the horizontal leading offset is forced non-negative; a negative trailing
                // or vertical value passes through unchanged.
                offset = offset < 0 ? -offset : offset;
                outRect.set(offset, 0, 0, 0);
            } else if (currentPosition == itemCount - 1) {
                outRect.set(0, 0, offset, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    private int computeOffset(RecyclerView parent, @NonNull View child) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        boolean isVertical = manager.canScrollVertically();
        int itemPosition = parent.getChildAdapterPosition(child);
        int parentWidth = parent.getMeasuredWidth();
        int parentHeight = parent.getMeasuredHeight();

        if (parentWidth == 0) {
            parentWidth = parent.getWidth();
        }
        if (parentHeight == 0) {
            parentHeight = parent.getHeight();
        }
        int parentSize = isVertical ? parentHeight : parentWidth;
        // The centre is half the first value returned by SystemUtils2.getScreenInfo, regardless of
        // the RecyclerView's own position or scroll axis.
        int screenCenter = SystemUtils2.getScreenInfo(child.getContext())[0] / 2;

        // childCenter holds the child's full measured size along the scroll axis, and the formula
        // below halves it.
        int childCenter = isVertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
        // A child that has not been measured yet reports 0, so it is measured here with the same
        // spec rules the layout manager uses, which gives a real size on the first layout pass.
        if (childCenter == 0) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int widthMeasureSpec = RecyclerView.LayoutManager.getChildMeasureSpec(parentWidth, manager.getWidthMode(), parent.getPaddingLeft() + parent.getPaddingRight(), lp.width, manager.canScrollHorizontally());
            int heightMeasureSpec = RecyclerView.LayoutManager.getChildMeasureSpec(parentHeight, manager.getHeightMode(), parent.getPaddingTop() + parent.getPaddingBottom(), lp.height, manager.canScrollVertically());
            child.measure(widthMeasureSpec, heightMeasureSpec);
            childCenter = isVertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
        }
        // Example: a screen value of 1080, a child size of 800 and this.offset of 20 give 540 -
        // 400 - 20 = 120 of leading space.
        int offset = screenCenter - childCenter / 2 - this.offset;

        if (itemPosition == 0) {
            return offset;
        }
        // For the last item the trailing space is the rest of the parent: with a parent size of
        // 1080 and the numbers above, 1080 - (800 + 120) = 160.
        return parentSize - (childCenter + offset);
    }
}
