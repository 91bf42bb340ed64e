/*
 * Draws a sectioned list. setAdapter wraps a StickyHeaderAdapter in SectionAdapter, which places
 * each section's header inside that section's first row, and dispatchDraw paints an extra copy of
 * the top section's header over the children. Both decide where sections start with startsSection,
 * which reads the adapter kept in stickyAdapter.
 */
package com.zalrito.SYLATO_Phone.view.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows carry the header of their section above the first row of each section;
 * while the list scrolls, the header of the top section stays pinned at the top (unless
 * setAreHeadersSticky(false)) and is pushed away by the next one. Positions are the adapter's own.
 */
public class StickyListHeadersListView extends ListView {
    private boolean areHeadersSticky = true;
    private StickyHeaderAdapter stickyAdapter;
    /**
     * The pinned header, passed back as convertView on each draw and reset when the adapter
     * changes.
     */
    private View stickyHeader;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.areHeadersSticky = areHeadersSticky;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyHeaderAdapter) {
            stickyAdapter = (StickyHeaderAdapter) adapter;
            // A view made by the previous adapter must not reach the new adapter's getHeaderView
            // as convertView.
            stickyHeader = null;
            adapter = new SectionAdapter(stickyAdapter);
        } else {
            stickyAdapter = null;
        }
        super.setAdapter(adapter);
    }

    /** Whether position starts a section, so its row shows the header. */
    private boolean startsSection(int position) {
        // Only called while stickyAdapter is set. With header ids 5, 5, 7 at positions 0 to 2,
        // positions 0 and 2 start sections and position 1 does not.
        return position == 0 || stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Turns the list position into an adapter position. It is negative while a ListView header
        // view is the top child, and at least the count when a footer is.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (!areHeadersSticky || stickyAdapter == null || first < 0 || first >= stickyAdapter.getCount()
                || getChildCount() == 0) {
            return;
        }
        stickyHeader = stickyAdapter.getHeaderView(first, stickyHeader, this);
        if (stickyHeader == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Measured and laid out by hand, exactly the content width and as tall as it asks, since
        // it is not a child of this list.
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());
        int top = getPaddingTop();
        // The next section's row pushes the pinned header up as it arrives.
        for (int i = 1; i < getChildCount(); i++) {
            // Child i shows position first + i. Child 0 belongs to the pinned section itself, so
            // the search starts at 1.
            int position = first + i;
            if (position < stickyAdapter.getCount() && startsSection(position)) {
                // The row's top includes its own in-row header. With a 40 px header, zero top
                // padding and the next section's row at top 30, top becomes -10 and the pinned
                // header slides 10 px up; with the row at top 100 it stays at 0.
                top = Math.min(top, getChildAt(i).getTop() - stickyHeader.getMeasuredHeight());
                break;
            }
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), top);
        stickyHeader.draw(canvas);
        canvas.restoreToCount(save);
    }

    /** Wraps each row with its section's header when the row starts a section. */
    private class SectionAdapter extends BaseAdapter {
        private final StickyHeaderAdapter delegate;

        SectionAdapter(StickyHeaderAdapter delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Passing the delegate's view types through means a recycled wrapper always holds an
            // item of the same type as the position it is reused for.
            return delegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return delegate.areAllItemsEnabled();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registered on both: the super list covers notifications sent through this wrapper,
            // and the delegate's list covers the delegate's own notifyDataSetChanged.
            super.registerDataSetObserver(observer);
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout wrapper;
            View oldHeader = null;
            View oldItem = null;
            // Only wrappers made here carry this tag. The item is always the last child, and a
            // header is present only when there are two children.
            if (convertView instanceof LinearLayout && convertView.getTag() == SectionAdapter.class) {
                wrapper = (LinearLayout) convertView;
                oldItem = wrapper.getChildAt(wrapper.getChildCount() - 1);
                oldHeader = wrapper.getChildCount() > 1 ? wrapper.getChildAt(0) : null;
                // Children are detached before the delegate reuses them, since addView rejects a
                // view that still has a parent.
                wrapper.removeAllViews();
            } else {
                wrapper = new LinearLayout(parent.getContext());
                wrapper.setOrientation(LinearLayout.VERTICAL);
                wrapper.setTag(SectionAdapter.class);
            }
            if (startsSection(position)) {
                View header = delegate.getHeaderView(position, oldHeader, wrapper);
                if (header != null) {
                    // The header keeps the height its adapter gives it, else wraps its content.
                    int height = header.getLayoutParams() != null ? header.getLayoutParams().height : LayoutParams.WRAP_CONTENT;
                    wrapper.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
                }
            }
            View item = delegate.getView(position, oldItem, wrapper);
            wrapper.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return wrapper;
        }
    }
}
