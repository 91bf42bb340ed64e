/*
 * Draws a track with a fixed-width thumb and moves the thumb to follow the sideways scroll
 * position of one RecyclerView. attach swaps the target and registers a scroll listener, and
 * detach unregisters it and forgets the target. Window attach and detach start and stop listening
 * again. The listening flag keeps the listener from being added twice. The thumb moves only from
 * onScrolled, through updateThumbPosition.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;

public class ScrollBar extends FrameLayout {

    private RecyclerView recyclerView;

    private final View thumb;

    private final RecyclerView.OnScrollListener scrollListener;

    /**
     * True while scrollListener is registered. attach and onAttachedToWindow both call
     * startListening, and this flag makes them add the listener only once.
     */
    private boolean listening;

    public ScrollBar(@NonNull Context context) {
        this(context, null);
    }

    public ScrollBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScrollBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackground(ContextCompat.getDrawable(context, R.drawable.pc_tab_scroll_bar_background_shape));

        // thumb
        thumb = new View(context);
        thumb.setBackground(ContextCompat.getDrawable(context, R.drawable.pc_tab_scroll_bar_thumb_background_shape));
        addView(thumb, new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.pc_tabs_scroll_bar_thumb_width), LayoutParams.MATCH_PARENT));

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                updateThumbPosition();
            }
        };
    }

    private void startListening() {
        if (listening) return;
        if (recyclerView == null) return;
        listening = true;
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void stopListening() {
        listening = false;
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    /**
     * Turns the scroll fraction into a thumb offset. With a 120 px track, a 40 px thumb, range
     * 2000, extent 1000 and offset 250: max is 80, p is 250/1000 = 0.25, and the thumb moves 20
     * px. A track narrower than the thumb gives a negative max and leaves the thumb where it is.
     */
    private void updateThumbPosition() {
        float max = getWidth() - thumb.getWidth();
        if (max < 0) return;
        if (recyclerView == null) return;

        float p;
        try {
            int scrollable = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent();
            // With no scrollable distance, the thumb is pinned to the left end.
            p = scrollable > 0 ? (float) recyclerView.computeHorizontalScrollOffset() / scrollable : 0;
        } catch (Exception ignore) {
            // An exception from the compute calls also puts the thumb at the left end.
            p = 0;
        }
        thumb.setTranslationX(max * p);
    }

    /**
     * Stops listening on the previous RecyclerView first, so only one list drives the thumb. The
     * new listener is added at once, even before this view is in a window.
     */
    public void attach(RecyclerView recyclerView) {
        stopListening();
        this.recyclerView = recyclerView;
        startListening();
    }

    public void detach() {
        stopListening();
        recyclerView = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a window detach, which unregistered but kept the RecyclerView
        // reference.
        startListening();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopListening();
    }
}
