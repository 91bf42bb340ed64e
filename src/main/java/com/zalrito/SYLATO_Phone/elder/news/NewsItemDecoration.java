/*
 * Draws bottom dividers under RecyclerView rows chosen by view type. Types in itemTypes (103, 104,
 * 105 by default) get a thin, horizontally inset line. A type-106 row gets a taller filled band
 * when the next row is not also 106. getItemOffsets reserves the drawable's intrinsic height below
 * the row, and onDraw paints the same drawable into that space; both go through
 * getDividerForPosition, so they stay in step. Colors come from skin resources.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;

public class NewsItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Reused for every child in drawDividers, so no Rect is allocated per frame.
     */
    private final Rect tmpRect = new Rect();
    private final GradientDrawable dividerDrawable;
    private final InsetDrawable insetDividerDrawable;
    private final GradientDrawable searchBarDrawable;
    private int[] itemTypes = new int[]{103, 104, 105};

    /**
     * Added to both divider edges; nothing here changes it from 0.
     */
    private int horizontalOffset = 0;

    public NewsItemDecoration() {
        Resources res = SYLATOApplication.getInstance().getResources();
        int margin = res.getDimensionPixelOffset(R.dimen.elders_news_list_margin_horizontal);
        int searchBarHeight = res.getDimensionPixelOffset(R.dimen.hot_daily_cardview_divider_height);
        dividerDrawable = new GradientDrawable();
        // Only the height of 1 px matters, since it becomes the bottom offset and the line
        // thickness; the width comes from setBounds when drawing.
        dividerDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        insetDividerDrawable = new InsetDrawable(dividerDrawable, margin, 0, margin, 0);
        searchBarDrawable = new GradientDrawable();
        searchBarDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, searchBarHeight);
        updateColors();
    }

    public NewsItemDecoration(int[] itemTypes) {
        this();
        this.itemTypes = itemTypes;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);

        Drawable d = getDividerForPosition(position, adapter);
        if (d == null) {
            return;
        }
        outRect.bottom = d.getIntrinsicHeight();
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        drawDividers(c, parent);
    }

    private void drawDividers(@NonNull Canvas c, @NonNull RecyclerView parent) {
        // vertical linear layout
        c.save();
        final int left;
        final int right;
        // When the list clips to its padding, dividers are clipped to the padded area and span
        // between the paddings; otherwise they run edge to edge.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int clippedLeft = left + horizontalOffset;
        final int clippedRight = right + horizontalOffset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                continue;
            }
            int position = parent.getChildAdapterPosition(child);
            Drawable d = getDividerForPosition(position, adapter);
            if (d == null) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, tmpRect);
            // Adding translationY keeps the divider attached to a row that is being animated.
            final int bottom = tmpRect.bottom + Math.round(child.getTranslationY());
            // The divider fills the band reserved by getItemOffsets. For example, a decorated
            // bottom of 500 with a 1 px divider gives bounds from 499 to 500.
            final int top = bottom - d.getIntrinsicHeight();
            d.setBounds(clippedLeft, top, clippedRight, bottom);
            d.draw(c);
        }
        c.restore();
    }

    @Nullable
    private Drawable getDividerForPosition(int position, @NonNull RecyclerView.Adapter adapter) {
        int viewType = adapter.getItemViewType(position);
        // A run of consecutive 106 rows has no separation between them; only the last row in the
        // run gets the band.
        int nextViewType = adapter.getItemViewType(position + 1);
        if (viewType == 106) {
            return (viewType == nextViewType) ? null : searchBarDrawable;
        }

        // Any type that is not listed gets no divider and therefore no offset.
        for (int type : itemTypes) {
            if (type == viewType) {
                return this.insetDividerDrawable;
            }
        }

        return null;
    }

    /**
     * Re-reads both colors from the skin resources, and the inset drawable follows because it
     * draws dividerDrawable.
     */
    public void updateColors() {
        Context context = SYLATOApplication.getInstance();
        searchBarDrawable.setColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.channel_list_search_bar_bg));
        dividerDrawable.setColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.divider_marquee));
    }
}
