package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.zalrito.SYLATO_Phone.view.components.dynamicgrid.DynamicGridView;

/**
 * The grid of the subscription box. Its first row is a transparent header as tall as the banner
 * that lies under it (setMarginTop); the listener hears when that header scrolls out of sight and
 * back. In edit mode a cell the user long-pressed (startDragging) follows the finger: each cell it
 * passes over trades places with it through the adapter's onItemMove, and lifting the finger is
 * the drop. A steep downward pull at the top of the grid is the "box gesture" (open the box
 * manager), told once per touch.
 */
public class WrapperGridView extends DynamicGridView {

    /** Told when the user pulls the grid down steeply, as OverScrollLayout does for its own pull. */
    public interface BoxGestureListener {
        void onBoxGesture();
    }

    /** Told whether the header row (the banner's place) can be seen. */
    public interface OnHeaderVisibilityListener {
        void setDisplayFlag(boolean visible);
    }

    /** The adapter side of dragging: which cells may move, and the move itself. */
    public interface DragAdapter {
        void onItemMove(int oldPosition, int newPosition);

        int getNumColumns();

        boolean canDrag(int position);

        boolean isBannerPosition(int position);
    }

    /** A downward move steeper than 60 degrees, this far from the down point, is the gesture. */
    private static final int BOX_GESTURE_DISTANCE = 50;
    private static final float DRAGGED_ALPHA = 0.6f;

    private BoxGestureListener boxGestureListener;
    private OnHeaderVisibilityListener headerVisibilityListener;
    private OnDropListener dropListener;

    private boolean editMode;
    private boolean dragging;
    private int dragPosition = INVALID_POSITION;
    private View draggedView;
    private boolean canScroll = true;
    private int marginTop;
    private int requestedColumns;
    private Boolean headerVisible;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean gestureNotified;

    public WrapperGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBoxGestrueListener(BoxGestureListener listener) {
        this.boxGestureListener = listener;
    }

    public void setOnHeaderVisibilityListener(OnHeaderVisibilityListener listener) {
        this.headerVisibilityListener = listener;
    }

    @Override
    public void setOnDropListener(OnDropListener onDropListener) {
        super.setOnDropListener(onDropListener);
        this.dropListener = onDropListener;
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        requestedColumns = numColumns;
    }

    /** Before its first layout the grid has no column count yet: the one asked for (BoxGridAdapter lays out its header row then). */
    @Override
    public int getNumColumns() {
        int columns = super.getNumColumns();
        return columns > 0 ? columns : requestedColumns;
    }

    /** Height of the header row, the banner's place at the top of the grid. */
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        updateHeaderVisibility();
    }

    /** With the banner filling the screen the grid stays where it is. */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setActionEditModel(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            handleDrop();
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    /** Lifts the cell at this grid position, if the adapter lets it move. */
    public void startDragging(int position) {
        DragAdapter adapter = dragAdapter();
        if (adapter == null || !adapter.canDrag(position)) {
            return;
        }
        dragging = true;
        dragPosition = position;
        markDraggedView();
    }

    /** Ends a drag: the lifted cell is put down where it is now. */
    public void handleDrop() {
        if (draggedView != null) {
            draggedView.setAlpha(1f);
            draggedView = null;
        }
        boolean wasDragging = dragging;
        dragging = false;
        dragPosition = INVALID_POSITION;
        if (wasDragging && getAdapter() instanceof android.widget.BaseAdapter) {
            ((android.widget.BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    private DragAdapter dragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragAdapter ? (DragAdapter) adapter : null;
    }

    private void markDraggedView() {
        if (draggedView != null) {
            draggedView.setAlpha(1f);
        }
        draggedView = getChildAt(dragPosition - getFirstVisiblePosition());
        if (draggedView != null) {
            draggedView.setAlpha(DRAGGED_ALPHA);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                gestureNotified = false;
                break;
            case MotionEvent.ACTION_MOVE:
                detectBoxGesture(x - lastX, y - lastY, y);
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** Same rule as OverScrollLayout: steeper than tan(pi/3), more than 50 px from the down point. */
    private void detectBoxGesture(float deltaX, float deltaY, float curY) {
        if (gestureNotified || dragging || editMode || boxGestureListener == null || deltaY <= 0) {
            return;
        }
        float angle = Math.abs(deltaY) / Math.abs(deltaX);
        if (angle > Math.tan(Math.PI / 3) && Math.abs(curY - downY) > BOX_GESTURE_DISTANCE && isAtTop()) {
            gestureNotified = true;
            boxGestureListener.onBoxGesture();
        }
    }

    private boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once a cell is lifted the rest of the touch belongs to the grid, not to the cell.
        if (dragging) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (dragging) {
            if (action == MotionEvent.ACTION_MOVE) {
                moveDraggedCell((int) event.getX(), (int) event.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (dropListener != null) {
                    dropListener.onDrop();
                }
                handleDrop();
            }
            return true;
        }
        if (!canScroll && action == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveDraggedCell(int x, int y) {
        int target = pointToPosition(x, y);
        DragAdapter adapter = dragAdapter();
        if (adapter == null || target == INVALID_POSITION || target == dragPosition || !adapter.canDrag(target)) {
            return;
        }
        adapter.onItemMove(dragPosition, target);
        dragPosition = target;
        post(new Runnable() {
            @Override
            public void run() {
                if (dragging) {
                    markDraggedView();
                }
            }
        });
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        updateHeaderVisibility();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateHeaderVisibility();
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);
        updateHeaderVisibility();
    }

    /** The header can be seen while the first row is on screen with part of its height showing. */
    private void updateHeaderVisibility() {
        if (headerVisibilityListener == null) {
            return;
        }
        boolean visible;
        if (getChildCount() == 0) {
            visible = true;
        } else {
            View first = getChildAt(0);
            int height = marginTop > 0 ? marginTop : first.getHeight();
            visible = getFirstVisiblePosition() == 0 && first.getTop() + height > 0;
        }
        if (headerVisible == null || headerVisible != visible) {
            headerVisible = visible;
            headerVisibilityListener.setDisplayFlag(visible);
        }
    }
}
