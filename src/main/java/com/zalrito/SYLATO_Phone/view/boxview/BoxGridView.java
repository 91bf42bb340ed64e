/*
 * Lays out adapter-supplied cells as square tiles in pages of 2 columns by 4 rows, placed side by
 * side, and moves between pages by scrolling the whole view horizontally with a Scroller. Touch
 * events from onInterceptTouchEvent and onTouchEvent go to handleTouch, which drags the content
 * and, on release, flings, settles or snaps to an edge through scrollToPage, snapToEdge and
 * settleScroll; each scrollToPage also posts message 0 with the target page to uiHandler.
 * updatePage recycles cells of pages more than one away from the current page into CellRecycler
 * and loads the current page and its neighbours through the adapter. Moves and removals are
 * described as maps from new position to old position, animated by animateCellMoves and then
 * applied to cellViews by remapCells.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.components.ScrollInterpolator;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("HandlerLeak")
public class BoxGridView extends ViewGroup {

	private static final String TAG = BoxGridView.class.getSimpleName();

	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;

	private int rows;
	private int columns;
	private int cellGap;

	/**
	 * Pixel margin around a cell.
	 */
	int cellMargin = 15;

	/**
	 * Cell states; setCellState pushes the chosen value to every cached cell, and loadCell applies
	 * it to newly attached ones.
	 */
	private final int stateIdle = 0;
	private final int stateDragging = 1;
	private final int stateSettling = 2;
	private final int stateFling = 3;
	private final int stateAnimating = 4;

	boolean cellAnimating = false;
	
	BoxLayoutHelper helper;
	BoxAdapter adapter = null;
	PageChangeListener pageChangeListener;

	/**
	 * 1-based page index. Page p starts at scroll x = width * (p - 1).
	 */
	int currentPage = 1;
	int pageCount = 1;

	private final int pageAnimDuration = 450;
	private final int cellAnimDuration = 300;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int minFlingVelocity;
	/**
	 * A horizontal drag must exceed this many pixels from the touch-down point before it scrolls
	 * the pages, confirms a move or counts as a pull-down.
	 */
	private final int minScrollDistance = 50;
	
	/**
	 * Static, so the flag is shared by every instance. It is set while a touch scroll, fling or
	 * pull-down is under way and is cleared on cancel.
	 */
	public static boolean scrolling = false;
	private boolean scrolledByTouch;
	private boolean moveConfirmed;
	
	/**
	 * Guards checkEdgeScroll so that only one edge scroll is posted until resetEdgeScrollPending
	 * clears it.
	 */
	boolean edgeScrollPending = false;
	EdgeScrollRunnable edgeScrollRunnable = new EdgeScrollRunnable(this);
	/**
	 * The edge band used by checkEdgeScroll is edgeZone * 6, which is 60 px.
	 */
	int edgeZone = 10;
	
	int state = stateIdle;
	
	/**
	 * Set to one eighth of the width on each touch-down. It is how far the content may be pulled
	 * past the first or last page.
	 */
	private int swipeThreshold;

	private float touchStartX;
	private float touchStartY;
	/**
	 * Holds the touch-down x while the finger is down and the signed horizontal travel after
	 * release; a positive value means the finger moved right.
	 */
	private float scrollDeltaX;
	private float verticalDelta = 0;

	/**
	 * Once true, moves scroll even under the 50 px threshold, until the gesture ends.
	 */
	boolean overscrolling = false;
	
	int lastIndex = -1;
	/**
	 * Position excluded from animateCellMoves; -1 excludes none.
	 */
	int draggedIndex = -1;

	private CellRecycler viewRecycler;
	/**
	 * Cached cells keyed by adapter position. Only cells in this map get state changes, recycling
	 * and remapping.
	 */
	Map<Integer, BasicCellView> cellViews = new HashMap<Integer, BasicCellView>();

	/**
	 * Shift map stored by startRemoveCell and applied and cleared by removeCell after the delayed
	 * message 1.
	 */
	Map<Integer, Integer> pendingPositions = null;
	BasicCellView pressedCell = null;

	@SuppressLint("UseSparseArrays")
	public BoxGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new ScrollInterpolator());
		// Three times the platform minimum, so that only a clearly fast swipe counts as a fling.
		minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() * 3;
		// The grid size is fixed here, giving 8 cells per page for every paging and position
		// calculation.
		columns = 2;
		rows = 4;
		helper = new BoxLayoutHelper(context);
		viewRecycler = new CellRecycler();
	}

	protected void onCellAttached(View child) {
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		super.onInterceptTouchEvent(event);
		
		// Turns on child drawing caches for the gesture so that scrolling redraws cached bitmaps;
		// only "drawn with cache" is turned off on release.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			for (int i = 0; i < getChildCount(); i++) {
				BasicCellView child = (BasicCellView) getChildAt(i);
				child.setChildrenDrawnWithCacheEnabled(true);
				child.setChildrenDrawingCacheEnabled(true);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = 0; i < getChildCount(); i++) {
				BasicCellView child = (BasicCellView) getChildAt(i);
				child.setChildrenDrawnWithCacheEnabled(false);
			}
		}
		
		// A second finger cancels any press in progress on a cell.
		if (event.getPointerCount() > 1) {
			if (pressedCell != null && BasicCellView.pressing) {
				pressedCell.cancelPress();
			}
		}

		// Every intercepted event is also tracked with scroll=false, so a drag that starts over a
		// cell still scrolls the pages.
		handleTouch(event, false);
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		handleTouch(event, true);

		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	/**
	 * The scroll flag only decides whether a plain tap with no scroll resets the cells to
	 * stateIdle on release.
	 */
	private void handleTouch(MotionEvent event, boolean scroll) {

		float rawX = event.getX();
		float rawY = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker != null) {
				velocityTracker.clear();
				velocityTracker.recycle();
				velocityTracker = null;
			}
			touchStartX = rawX;
			touchStartY = rawY;
			scrollDeltaX = rawX;
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);
			BasicCellView.setFlinging(false);
			moveConfirmed = false;
			// Example: width 800 gives a 100 px overscroll allowance, so drags stay within (-100,
			// (pageCount - 1) * 800 + 100).
			swipeThreshold = getWidth() / 8;
			break;
		case MotionEvent.ACTION_UP:
			// Reads the velocity last computed in ACTION_MOVE, in pixels per second. A negative x
			// velocity means the finger moved left, so the next page is shown.
			float xVel = velocityTracker.getXVelocity();
			float yVel = velocityTracker.getYVelocity();
			boolean rightMove = xVel < 0;
			boolean leftMove = xVel > 0;
			boolean isFling = Math.abs(xVel) > minFlingVelocity;
			boolean showNext = currentPage < pageCount;
			boolean showPrevious = currentPage > 1;

			rawX = rawX - touchStartX;
			scrollDeltaX = rawX;

			
			// A fling needs a confirmed move over 50 px. At the first or last page it snaps to the
			// overscroll position instead of changing page.
			if (isFling && moveConfirmed) {
				if (rightMove) {
					if (showNext) {
						scrollToPage(currentPage + 1, pageAnimDuration);
					} else {
						snapToEdge(pageCount);
					}
					scrolling = true;
					uiHandler.removeMessages(2);
					BasicCellView.setFlinging(true);
				} else if (leftMove) {
					if (showPrevious) {
						scrollToPage(currentPage - 1, pageAnimDuration);
					} else {
						snapToEdge(1);
					}
					scrolling = true;
					uiHandler.removeMessages(2);
					BasicCellView.setFlinging(true);
				}
			} else if (scrolledByTouch) {
				settleScroll();
			} else if (pageChangeListener != null && yVel > minFlingVelocity && yVel > Math.abs(xVel) && Math.abs(verticalDelta) > minScrollDistance) {
				pageChangeListener.onPullDown();
				scrolling = true;
				uiHandler.removeMessages(2);
				verticalDelta = 0;
			}
			if (!scrolledByTouch && !scrolling && scroll) {
				this.setCellState(stateIdle);
			}
			scrolledByTouch = false;
			{
				// Message 2 is posted 500 ms after each release; a scroll or pull-down that starts
				// in the meantime removes it.
				Message msg = Message.obtain();
				msg.what = 2;
				uiHandler.sendMessageDelayed(msg, 500);
			}
			overscrolling = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (BasicCellView.isTouchLocked()) {
				break;
			}
			velocityTracker.addMovement(event);
			velocityTracker.computeCurrentVelocity(1000);

			// Example: width 800, 3 pages, threshold 100 gives scroll x limits of -100 and 1700,
			// exclusive.
			int maxScroll = (pageCount - 1) * getWidth() + swipeThreshold;
			int minScroll = -swipeThreshold;

			// Positive when the finger moved left. Adding scroller.getCurrX(), the resting offset
			// of the page, gives the absolute scroll x.
			int offset = (int) (touchStartX - rawX);
			verticalDelta = touchStartY - rawY;
			
			boolean isIgnored = Math.abs(offset) > minScrollDistance ? false : true;
			
			if (!isIgnored) {
				moveConfirmed = true;
			}
			
			// The first qualifying move of a gesture only clears firstMove; once it is cleared,
			// each qualifying move sets overscrolling and lifts the 50 px gate.
			if (offset != 0 && !isIgnored) {
				if (firstMove) {
					firstMove = false;
				} else {
					overscrolling = true;
				}
			}
			
			int nextX = offset + scroller.getCurrX();
			
			// The scroll is applied only inside the limits, and only after a real move from a
			// nonzero start or while overscrolling.
			if (nextX > minScroll && nextX < maxScroll && (!isIgnored && touchStartX != 0 || overscrolling)) {
				this.scrollTo(nextX, 0);
				scrolledByTouch = true;
				scrolling = true;
				uiHandler.removeMessages(2);
			}
			
			break;
		case MotionEvent.ACTION_CANCEL:
			overscrolling = false;
			scrolledByTouch = false;
			scrolling = false;
			
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
	}

	boolean firstMove = true;

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Drives Scroller animations frame by frame: each call moves to the interpolated x and
		// invalidates to request the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			invalidate();
		}
	}

	/**
	 * Aborts any running scroll so that the new one starts from the current position. Example:
	 * width 800, page 3 gives a target x of 1600.
	 */
	final void scrollToPage(int page, int duration) {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		int to = (getRight() - getLeft()) * (page - 1);
		int by = to - this.getScrollX();
		scroller.startScroll(this.getScrollX(), 0, by, 0, duration);
		{
			Message msg = Message.obtain();
			msg.what = 0;
			msg.arg1 = page;
			// Message 0 with the page is posted with no delay, so it is handled on a later looper
			// pass rather than at the end of the animation.
			uiHandler.sendMessageDelayed(msg, 0);
		}
		this.invalidate();
	}
	
	/**
	 * Scrolls to the overscroll resting point beyond the first page (-swipeThreshold) or beyond
	 * the last one. For any other edge value no scroll starts, but message 4 is still posted.
	 */
	private void snapToEdge(int edge) {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		
		if (edge == 1) {
			int by = -swipeThreshold - this.getScrollX();
			scroller.startScroll(this.getScrollX(), 0, by, 0, 200);
		} else if (edge == pageCount) {
			int by = getWidth() * (edge - 1) + swipeThreshold - this.getScrollX();
			scroller.startScroll(this.getScrollX(), 0, by, 0, 200);
		}

		invalidate();

		{
			Message msg = Message.obtain();
			msg.what = 4;
			// Posted after 200 ms, matching the snap duration.
			uiHandler.sendMessageDelayed(msg, 200);
		}
	}

	/**
	 * Example: page 4 of 6 recycles pages 1, 2 and 6 and loads pages 3, 4 and 5; loadCellsForPage
	 * ignores page 0 or a page past the end.
	 */
	final void updatePage(int page) {
		currentPage = page;

		for (int i = 1; i <= pageCount; i++) {
			if (i < currentPage - 1 || i > currentPage + 1) {
				if (i > 0 && i <= pageCount) {
					int begin = (i - 1) * getCellsPerPage();
					int end = begin + getCellsPerPage();
					for (int j = begin; j < end; j++) {
						recycleCell(j);
					}
				}
			}
		}
		loadCellsForPage(page - 1);
		loadCellsForPage(page);
		loadCellsForPage(page + 1);

		if (pageChangeListener != null) {
			pageChangeListener.onPageChanged(page, pageCount);
		}
	}

	/**
	 * Drops every cached cell and recomputes the page count from the last adapter position. The
	 * scroll jumps with zero duration, and no cells are loaded here directly.
	 */
	public final void goToPage(int page) {
		recycleAllCells();
		pageCount = getPageCountFor(adapter.getCount() - 1);
		scrollToPage(page, 0);
	}

	public final void goToLastPage() {
		recycleAllCells();
		pageCount = getPageCountFor(adapter.getCount() - 1);
		scrollToPage(pageCount, 0);
	}

	public final void refreshCurrentPage() {
		recycleAllCells();
		pageCount = getPageCountFor(adapter.getCount() - 1);
		// Clamps to the new page count in case items were removed.
		scrollToPage(Math.min(currentPage, pageCount), 0);
	}

	/**
	 * Unlike recycleCell, this does not skip busy cells or call reset() before pushing each one to
	 * the recycler.
	 */
	private void recycleAllCells() {
		removeAllViews();
		for (int pos : cellViews.keySet()) {
			viewRecycler.push(cellViews.get(pos));
		}
		cellViews.clear();
	}

	private BasicCellView getCellView(int position) {
		BasicCellView cell = cellViews.get(position);
		return cell;
	}

	/**
	 * Busy cells are left attached and stay in cellViews.
	 */
	final void recycleCell(int position) {
		BasicCellView cell = getCellView(position);
		if (cell != null && !cell.isBusy()) {
			removeView(cell);
			cell.reset();
			viewRecycler.push(cellViews.remove(position));
		}
	}

	private void loadCellsForPage(int page) {
		if (page > 0 && page <= pageCount) {
			int begin = (page - 1) * getCellsPerPage();
			int end = begin + getCellsPerPage() - 1;

			for (int i = begin; i <= end && i < adapter.getCount(); i++) {
				loadCell(i);
			}
		}
	}

	/**
	 * Reuses the cached cell for this position or asks the adapter to fill a recycled one. The
	 * cell is measured exactly to its slot and laid out at absolute content coordinates that
	 * include the page offset, so scrolling the parent moves whole pages.
	 */
	final void loadCell(int position) {
		BasicCellView cellView = getCellView(position);

		if (cellView == null) {
			BasicCellView recycledCell = viewRecycler.pop();
			cellView = (BasicCellView) adapter.getView(position, recycledCell, this);
			cellView.setCellClickListener(cellClickListener);
			cellViews.put(position, cellView);
		}

		// A cached cell that was already attached is not measured, laid out or added again.
		if (cellView != null && indexOfChild(cellView) == -1) {
			RectF rect = getCellRect(position);

			int l = (int) rect.left;
			int t = (int) rect.top;
			int r = (int) rect.right;
			int b = (int) rect.bottom;

			cellView.measure(View.MeasureSpec.makeMeasureSpec(r - l, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(b - t, View.MeasureSpec.EXACTLY));
			cellView.layout(l, t, r, b);

			addView(cellView);
			cellView.onAttachedToGrid();
			cellView.setState(state);
			cellView.requestFocus();
		}
	}

	public final BoxAdapter getAdapter() {
		return adapter;
	}

	public final void setAdapter(BoxAdapter adapter) {
		this.adapter = adapter;
		// The page count comes from the last position; with an empty adapter this gives -1 as
		// input and a page count of 0.
		pageCount = getPageCountFor(adapter.getCount() - 1);
		updatePage(currentPage);
	}

	/**
	 * Until this runs, paddings and the gap are 0 in every size and position calculation.
	 */
	public final void loadDimens() {
		paddingRight = BoxDimens.gridPaddingRight;
		paddingLeft = BoxDimens.gridPaddingLeft;
		paddingBottom = BoxDimens.gridPaddingBottom;
		paddingTop = BoxDimens.gridPaddingTop;
		cellGap = BoxDimens.cellGap;
	}

	final int getCellsPerPage() {
		return columns * rows;
	}

	/**
	 * Cells are aligned to the right: a cell's left edge is counted back from its row's rightmost
	 * slot. Example: width 800, size 180, gap 20, position 2 (row 2, row end 3): left = right -
	 * 180 - 200.
	 */
	final RectF getCellRect(int position) {
		RectF rect = new RectF();

		int size = getCellSize();
		int pageCount = getPageCountFor(position);
		int rowIndex = getRowIndex(position);

		// last position of the cell's row; that cell sits at the right edge of its page
		int absPosition = (pageCount - 1) * rows * columns + rowIndex * columns - 1;
		int absPage = getPageCountFor(absPosition);
		int absRow = getRowIndex(absPosition);

		int right = getWidth() - paddingRight;
		int left = right - size - (absPosition - position) * (size + cellGap);

		int top;

		// The block of rows is centred vertically, and each row moves down by size + gap.
		top = (getHeight() - rows * size - (rows - 1) * cellGap) / 2 + (absRow - 1) * size + (absRow - 1) * cellGap;

		// Shifts the cell onto its page, one view width per page.
		left += (absPage - 1) * getWidth();

		rect.left = left;
		rect.top = top;
		rect.right = (int) (rect.left + size);
		rect.bottom = rect.top + size;

		return rect;
	}

	/**
	 * Cells are square, using the smaller of the width-based and height-based sizes, so one axis
	 * may have spare space.
	 */
	public final int getCellSize() {
		int cellWidth = (int) (((getWidth() - paddingRight - paddingLeft - (columns - 1) * cellGap) + 0.0) / columns);
		int cellHeight = (int) (((getHeight() - paddingBottom - paddingTop - (rows - 1) * cellGap) + 0.0) / rows);
		return Math.min(cellWidth, cellHeight);
	}

	/**
	 * Returns the 1-based page of a 0-based position. With 8 per page: 0 gives 1, 7 gives 1, 8
	 * gives 2, 9 gives 2, and -1 gives 0.
	 */
	final int getPageCountFor(int position) {
		int pageCount = (int) Math.ceil((position + 0.0) / (columns * rows));
		boolean isLastInRow = true;

		if (position != 0 && (position + 0.0) % (columns * rows) != 0) {
			isLastInRow = false;
		}

		if (isLastInRow) {
			pageCount++;
		}

		return pageCount;
	}

	/**
	 * Returns the 1-based row within its page. With 2 columns: positions 0 and 1 give row 1, 2 and
	 * 3 give row 2, and position 8 gives global row 5, which wraps to row 1.
	 */
	private int getRowIndex(int position) {
		boolean isLastInRow = true;

		if (position != 0 && (position + 0.0) % columns != 0) {
			isLastInRow = false;
		}

		int rowIndex = (int) Math.ceil((position + 0.0) / columns);

		if (isLastInRow) {
			rowIndex++;
		}

		return rowIndex % rows == 0 ? rows : rowIndex % rows;
	}

	/**
	 * x is the right content edge; y is the top of the centred cell block plus an extra offset.
	 */
	public final Point getTopOffset() {
		Point p = new Point();
		int height = getHeight();
		int cellSize = getCellSize();
		int topOffset = (height - rows * cellSize - (rows - 1) * cellGap) / 2;
		p.x = getWidth() - paddingRight;
		p.y = topOffset + BoxDimens.topOffsetExtra;
		return p;
	}

	/**
	 * Mirror of getTopOffset: y is the bottom of the centred cell block minus an extra offset.
	 */
	public final Point getBottomOffset() {
		Point p = new Point();
		int height = getHeight();
		int cellSize = getCellSize();
		int topOffset = (height - rows * cellSize - (rows - 1) * cellGap) / 2;
		p.x = getWidth() - paddingRight;
		p.y = getHeight() - topOffset - BoxDimens.bottomOffsetExtra;
		return p;
	}

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new UiHandler(this);
	
	private CellClickListener cellClickListener = new CellClickHandler(this);

	public final void setPageListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}
	
	public final int getCurrentPage() {
		return currentPage;
	}
	
	public final void resetPage() {
		currentPage = 1;
	}

	public final int getPageCount() {
		return pageCount;
	}
	
	public final int getState() {
		return state;
	}
	
	/**
	 * Updates only cached cells; cells loaded later pick up the stored state in loadCell.
	 */
	public void setCellState(int state) {
		this.state = state;
		for (Map.Entry<Integer, BasicCellView> entry : cellViews.entrySet()) {
			entry.getValue().setState(state);
		}
	}
	
	/**
	 * Maps in this class use new position as the key and old position as the value; TreeMap keeps
	 * them in position order.
	 */
	private Map<Integer, Integer> buildIdentityMap() {
		Map<Integer, Integer> map = new TreeMap<Integer, Integer>();
		int lastPosition = adapter.getCount() - 1;
		for (int i = 0; i <= lastPosition; i++) {
			map.put(i, i);
		}
		return map;
	}
	
	/**
	 * For from < to, the item at from moves to to and the items between shift back one. Example
	 * from 1 to 4: 1<-2, 2<-3, 3<-4, 4<-1.
	 */
	private Map<Integer, Integer> buildSwapMap(int from, int to) {
		Map<Integer, Integer> map = new TreeMap<Integer, Integer>();
		int lastPosition = adapter.getCount() - 1;
		for (int i = 0; i <= lastPosition; i++) {
			if (i == to) {
				map.put(i, from);
			} else if (from <= i && i < to) {
				map.put(i, i + 1);
			} else {
				map.put(i, i);
			}
		}
		return map;
	}
	
	/**
	 * Used for removal: every position from from onward takes the cell that followed it. Example
	 * with 5 items and from 2: 2<-3, 3<-4, and key 4 is removed because no cell follows it.
	 */
	final Map<Integer, Integer> buildShiftMap(int from) {
		Map<Integer, Integer> map = new TreeMap<Integer, Integer>();
		int lastPosition = adapter.getCount() - 1;
		for (int i = 0; i <= lastPosition; i++) {
			if (i >= from) {
				map.put(i, i+1);
			} else {
				map.put(i, i);
			}
		}
		
		int lastKey = map.size() - 1;
		map.remove(lastKey);
		return map;
	}
	
	/**
	 * Rekeys the cache by new position. New positions whose old cell is not cached get no entry,
	 * and cached cells not named as a source drop out of the map without being removed from the
	 * view.
	 */
	private void remapCells(Map<Integer, Integer> map) {
		if (map != null) {
			
			Map<Integer, BasicCellView> mapped = new HashMap<Integer, BasicCellView>();
			
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				
				int newPosition = entry.getKey();
				int oldPosition = entry.getValue();
				
				BasicCellView cell = cellViews.get(oldPosition);
				
				if (cell != null) {
					mapped.put(newPosition, cell);
				}
				
			}
			
			cellViews.clear();
			cellViews.putAll(mapped);
		}
	}
	
	protected final void clearPendingPositions() {
		if (pendingPositions != null) {
			pendingPositions.clear();
			pendingPositions = null;
		}
	}

	/**
	 * For from > to, the item moves forward and the items between shift up one. Example from 5 to
	 * 2: 2<-5, 3<-2, 4<-3, 5<-4. Cells only animate here; the map is returned so the caller can
	 * apply it with applyRemap.
	 */
	static Map<Integer, Integer> moveCell(BoxGridView view, int from, int to) {
		Map<Integer, Integer> map = null;
		if (from > to) {
			map = new TreeMap<Integer, Integer>();
			int lastPosition = view.adapter.getCount() - 1;
			for (int i = 0; i <= lastPosition; i++) {
				if (i == to) {
					map.put(i, from);
				} else if (to < i && i <= from) {
					map.put(i, i - 1);
				} else {
					map.put(i, i);
				}
			}
			view.animateCellMoves(map);
		} else if (from < to) {
			map = view.buildSwapMap(from, to);
			view.animateCellMoves(map);
		} else if (from == to) {
			map = view.buildIdentityMap();
			view.animateCellMoves(map);
		}
		return map;
	}

	static boolean resetCellAnimating(BoxGridView view) {
		view.cellAnimating = false;
		return false;
	}

	/**
	 * Uses the screen x of the touch. The first page's left edge and the last page's right edge
	 * only arm the runnable, with directions -1 and -2, and return false; other edges also scroll
	 * one page. edgeScrollPending blocks repeats until it is cleared.
	 */
	static boolean checkEdgeScroll(BoxGridView view, MotionEvent event) {
		int x = (int) event.getRawX();
		if (!view.edgeScrollPending) {
			if (x <= view.edgeZone * 6 && view.currentPage == 1) {
				view.edgeScrollRunnable.setDirection(-1);
				view.postDelayed(view.edgeScrollRunnable, 1000);
				view.edgeScrollPending = true;
				return false;
			}
			if (x >= view.getWidth() - view.edgeZone * 6 && view.currentPage == view.pageCount) {
				view.edgeScrollRunnable.setDirection(-2);
				view.postDelayed(view.edgeScrollRunnable, 1000);
				view.edgeScrollPending = true;
				return false;
			}
			view.edgeScrollRunnable.setDirection(0);
			if (x <= view.edgeZone * 6 && view.currentPage != 1) {
				view.postDelayed(view.edgeScrollRunnable, 1000);
				view.scrollToPage(view.currentPage - 1, view.pageAnimDuration);
				view.edgeScrollPending = true;
			} else if (x >= view.getWidth() - view.edgeZone * 6) {
				view.postDelayed(view.edgeScrollRunnable, 1000);
				view.scrollToPage(view.currentPage + 1, view.pageAnimDuration);
				view.edgeScrollPending = true;
			}
		}
		return true;
	}

	/**
	 * Order matters: the cache is rekeyed with the pending shift map before the adapter removes
	 * the item, so the keys match the new adapter positions. The next page's empty slots are then
	 * filled because items moved back.
	 */
	static void removeCell(BoxGridView view, int position) {
		view.recycleCell(position);
		view.remapCells(view.pendingPositions);
		view.clearPendingPositions();
		AppGetBlockResult block = view.adapter.removeBlock(position);
		int nextPage = view.currentPage + 1;
		if (nextPage <= view.pageCount) {
			int begin = (nextPage - 1) * view.getCellsPerPage();
			int end = Math.min(nextPage * view.getCellsPerPage() - 1, view.adapter.getCount() - 1);
			for (int i = begin; i <= end; i++) {
				if (!view.cellViews.containsKey(i)) {
					view.loadCell(i);
				}
			}
		}
		int oldPageCount = view.pageCount;
		view.pageCount = view.getPageCountFor(view.adapter.getCount() - 1);
		if (oldPageCount != view.pageCount && view.pageChangeListener != null) {
			view.pageChangeListener.onPageChanged(view.currentPage, view.pageCount);
		}
		// If removal emptied the last page while it was shown, scroll back onto the new last page.
		if (view.currentPage > view.pageCount) {
			view.scrollToPage(view.pageCount, view.pageAnimDuration);
		}
		new BoxProvider().save();
		BoxChangeListener listener = BoxProvider.getChangeListener();
		if (listener != null) {
			listener.onBlockRemoved(block);
		}
	}

	static void applyRemap(BoxGridView view, Map<Integer, Integer> map) {
		view.remapCells(map);
	}

	/**
	 * The removed cell scales to nothing in 150 ms while the following cells slide back. The
	 * actual removal runs when message 1, posted 300 ms later, reaches the handler.
	 */
	static void startRemoveCell(BoxGridView view, int position) {
		View cell = view.cellViews.get(position);
		if (cell != null) {
			int width = cell.getWidth();
			int height = cell.getHeight();
			float pivotX = width / 2;
			float pivotY = height / 2;
			ScaleAnimation anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, pivotX, pivotY);
			anim.setDuration(150);
			anim.setAnimationListener(new ScaleOutAnimationListener(view, cell));
			cell.startAnimation(anim);
		}
		view.cellAnimating = true;
		Map<Integer, Integer> map = view.buildShiftMap(position);
		view.animateCellMoves(map);
		view.pendingPositions = map;
		Message msg = Message.obtain();
		msg.what = 1;
		msg.arg1 = position;
		view.uiHandler.sendMessageDelayed(msg, 300);
	}

	static boolean resetEdgeScrollPending(BoxGridView view) {
		view.edgeScrollPending = false;
		return false;
	}
	
	public boolean canScrollNext() {
		return false;
	}
	
	/**
	 * Converts a view-local point into content coordinates for the current page and checks every
	 * position's slot in turn; returns -1 for padding or gaps.
	 */
	final int indexAt(PointF coordinate) {
		
		float x = coordinate.x + (currentPage - 1) * getWidth();
		float y = coordinate.y;
		int index = -1;
		
		for (int i = 0; i < adapter.getCount(); i++) {
			if (getCellRect(i).contains(x, y)) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	final void settleScroll() {
		// A drag over 40% of the width turns the page. Example: width 800, a drag of more than 320
		// px to the right goes to the previous page if there is one.
		if (Math.abs(scrollDeltaX) > getWidth() * 0.4 && scrollDeltaX > 0 && currentPage > 1) {
			scrollToPage(currentPage - 1, pageAnimDuration);
		} else if (Math.abs(scrollDeltaX) > getWidth() * 0.4 && scrollDeltaX < 0 && currentPage < pageCount) {
			scrollToPage(currentPage + 1, pageAnimDuration);
		} else {
			// Otherwise it slides back to the current page without posting a page-change message.
			int to = (getRight() - getLeft()) * (currentPage - 1);
			int by = to - this.getScrollX();
			scroller.startScroll(this.getScrollX(), 0, by, 0, pageAnimDuration);
			
			this.requestFocus();
			this.setFocusableInTouchMode(true);
			this.invalidate();
		}
	}
	
	/**
	 * Each moved cell is laid out at its target slot at once, and a TranslateAnimation from its
	 * old offset to zero makes it appear to slide. Cells whose centre is already inside the target
	 * slot, missing cells and the dragged cell are left alone. cellViews is not rekeyed here.
	 */
	private void animateCellMoves(Map<Integer, Integer> map) {
		for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
			int bivalent = entry.getKey();
			int originator = entry.getValue();
			
			Rect cellRect = new Rect();
			
			{
				BasicCellView originView = cellViews.get(originator);
				if (originView != null) {
					
					RectF bivalentRect = getCellRect(bivalent);
					float x = originView.getLeft() + originView.getWidth() / 2;
					float y = originView.getTop() + originView.getHeight() / 2;
					if (!bivalentRect.contains(x, y)) {
						cellRect.bottom = (int) bivalentRect.bottom;
						cellRect.top = (int) bivalentRect.top;
						cellRect.left = (int) bivalentRect.left;
						cellRect.right = (int) bivalentRect.right;
					}
				}
			}

			if (!cellRect.isEmpty() && originator != draggedIndex) {
				
				BasicCellView cell = cellViews.get(originator);
				
				if (cell != null) {
					PointF a = new PointF();
					a.x = cell.getLeft();
					a.y = cell.getTop();
					
					int l = cellRect.left;
					int t = cellRect.top;
					int b = cellRect.bottom;
					int r = cellRect.right;
					
					cell.layout(l, t, r, b);
					
					PointF b2 = new PointF();
					b2.x = l;
					b2.y = t;
					
					// The new layout already applies, so the old position minus the new one gives
					// the starting offset of the translation.
					float fromX = a.x - cell.getLeft();
					float fromY = a.y - cell.getTop();
					
					TranslateAnimation anim = new TranslateAnimation(fromX, 0, fromY, 0);
					
					anim.setDuration(cellAnimDuration);
					anim.setAnimationListener(new TranslateAnimationEndListener(this, cell));
					cell.startAnimation(anim);
				}
			}
		}
	}
}
