/*
 * Lays out channel cells as square tiles in a paged grid that scrolls sideways one view width per
 * page, and lets cells be reordered with swap and slide animations. reload empties the cache,
 * recomputes the page count, restores the saved page and attaches it and its neighbours;
 * attachPage gets each cell from obtainCell, which reuses cellViews or builds views through the
 * adapter, and places it at getCellRect. Both touch handlers feed one GestureDetector, and on
 * release snapToPage picks a page unless scrollHandled is set. scrollToPage drives the Scroller
 * that computeScroll applies. setAdapter must be called before reload, which reads
 * adapter.getCount().
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews.subview.body;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.Views.BoxViews.adapter.CellAdapter;
import com.zalrito.SYLATO_Phone.Views.BoxViews.util.BoxViewUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BodyListView extends ViewGroup {
	
	PageChangeListener pageChangeListener;
	
	private GestureDetector gestureDetector;
	
	private CellGestureListener2 gestureListener;
	
	private CellAdapter adapter = null;
	
	private RectF pageBounds = new RectF();
	
	/**
	 * 1-based page shown or being scrolled to.
	 */
	int currentPage = 1;
	
	int pageCount = 1;
	
	int defaultSpacing = 15;
	
	private int defaultCellHeight = 50;
	
	private int defaultCellOffset = 0;
	
	private int defaultCellWidth = 24;
	
	private int defaultCellMargin = 0;
	
	private int layoutMode;
	
	private int rightPadding;
	
	private int leftPadding;
	
	private int topPadding;
	
	private int bottomPadding;
	
	private int childPadding;
	
	public final int animationDuration = 300;
	
	/**
	 * When true at ACTION_UP, the release skips snapToPage; both touch handlers clear it
	 * afterwards.
	 */
	boolean scrollHandled = false;
	
	int selectedIndex = -1;
	
	boolean pageReady = false;
	
	private int columns = 2;
	
	private int rows = 4;
	
	PageIndicator indicator;
	
	private Scroller scroller;
	
	/**
	 * Cache from Integer cell position to its cell view; entries stay cached when their page is
	 * detached, and swapCell rekeys them during drags.
	 */
	Map cellViews;
	
	boolean edgeScrolling = false;
	
	private EdgeScrollRunnable edgeScrollRunnable = new EdgeScrollRunnable(this);
	
	/**
	 * Edge zones are edgeWidth * 6 wide, 60 px with this default.
	 */
	private int edgeWidth = 10;
	
	/**
	 * Gets a message whose what is the target page number, sent duration + 50 ms after each scroll
	 * starts.
	 */
	final Handler pageHandler = new PageHandler(this);
	
	boolean longPressActive = false;
	
	boolean dragging = false;
	
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);
        // Feeding the detector first means any change its callbacks make to scrollHandled for this
        // event is seen by the check below.
        gestureDetector.onTouchEvent(event);
        
        switch( event.getAction() )
        {
            case MotionEvent.ACTION_UP:
                
                if(!scrollHandled)
                {
                    snapToPage();
                }

                // All three flags are cleared on release so the next gesture starts with them
                // false.
                scrollHandled = false;
                longPressActive = false;
                dragging = false;
                break;
        }
        
        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    private void snapToPage()
    {
        int width0 = getWidth();
        // Snaps forward once the page is scrolled past two thirds: width 300 and scrollX 200 give
        // (200 + 100) / 300 = 1, page 2; scrollX 150 gives 250 / 300 = 0, page 1.
        int pageSnap = width0 / 3;
        int pageSnap2 = getScrollX() + pageSnap;
        int pageNumber = pageSnap2 / width0;
        scrollToPage(pageNumber + 1, 300);
    }

    public final int getPageOfIndex(int index)
    {
        // Gives a 1-based page: with 8 per page, index 0 gives 0 + 1 = 1, index 7 gives
        // ceil(0.875) = 1, index 8 gives 1 + 1 = 2, index 9 gives 2.
        double pageIndex = index;
        double perPage = columns * rows;
        int page = (int) Math.ceil(pageIndex / perPage);
        boolean isFirstPage = index == 0 || pageIndex % perPage == 0;
        if(isFirstPage)
            page++;
        return page;
    }
    
    public final int getCellIndexAt(PointF point) {
    	int x1 = (int) point.x;
    	int y1 = (int) point.y;
		Point point2 = new Point(x1, y1);
		// Returns the key of the first cell whose hit rect holds the point, or -1.
		int sel = -1;
		for (Iterator iter = cellViews.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			BodyBasicCellView view = (BodyBasicCellView) entry.getValue();
			Rect tempRect = new Rect();
			view.getHitRect(tempRect);
			
			// Hit rects are in scrolled content coordinates, so x is shifted by (currentPage - 1)
			// view widths, e.g. 480 on page 2 of a 480 px view.
			point2.x = (currentPage - 1) * getWidth() + x1;
			
			if (tempRect.contains(point2.x, point2.y)) {
				sel = (Integer) entry.getKey();
				break;
			} 
		}
		return sel;
	}
    
    
    final void scrollToPage(int pageNumber, int duration) 
    {        
        float d = pageNumber - 1;
        float w = pageBounds.right - pageBounds.left;
        // Target scrollX is page width times (page - 1): width 480 and page 3 give 960, so from
        // scrollX 400 the scroller moves 560.
        float ww = w * d;
        float sx = getScrollX();
        float dx = ww - sx;    
        int dxx = (int)dx;
        // Set before the scroll ends, so getCurrentPage reports the target while the animation
        // runs.
        currentPage = pageNumber;
        
        pageHandler.sendEmptyMessageDelayed(pageNumber, (long) (duration + 50));
        scroller.startScroll(getScrollX(), 0, dxx, 0, duration);
        
        requestFocus();
        setFocusableInTouchMode(true);
        
        // invalidate starts the redraw loop in which computeScroll pulls positions from the
        // Scroller.
        invalidate();      
    }
    
    public BodyListView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        
        // Mode 0 or 1 (1 is grid per isGridMode) from saved settings; obtainCell passes it to each
        // new cell.
        layoutMode = AppSettings.getInstance(context).getIntWithDefault("box_layout_mode", 0);                
        
        cellViews = new HashMap();
        
        scroller = new Scroller(context, new DecelerateInterpolator());
        
        gestureListener = new CellGestureListener2(this);
        gestureDetector = new GestureDetector(context, gestureListener);
        
        setFocusable(true);
        setClickable(true);
        setLongClickable(true);        
        gestureDetector.setIsLongpressEnabled(true);  
        
        indicator = new PageIndicator(context);
        
        // These pixel paddings drive getCellSize, getCellRect and the button anchors.
        rightPadding = BoxViewUtils.dimenPixels(getContext(), R.string.block_cell_min_right_padding);
        leftPadding = BoxViewUtils.dimenPixels(getContext(), R.string.block_cell_min_left_padding);
        bottomPadding = BoxViewUtils.dimenPixels(getContext(), R.string.block_cell_min_bottom_padding);
        topPadding = BoxViewUtils.dimenPixels(getContext(), R.string.block_cell_min_top_padding);
        childPadding = BoxViewUtils.dimenPixels(getContext(), R.string.block_cell_min_child_padding);
    }
    
	private void swapCell(BodyBasicCellView cell, int anitSel) {
		// Exchanges cell with the one at anitSel: that view takes cell's bounds, position and
		// channel status, cell takes anitSel's slot and the saved status, and cellViews is rekeyed
		// both ways; the other view then slides over 500 ms.
		BodyBasicCellView cell2 = (BodyBasicCellView) cellViews.get(anitSel);
		//两个view交换位置
		
		cell2.layout(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
		cell2.setPosition(cell.getPosition());
		// Saved before cell2's status is overwritten so it can be handed to cell.
		int status = cell2.getChannelItem().getStatus();
		cell2.setChannelStatus(cell.getChannelItem().getStatus());
		cell2.setState(cell2.getState());
		cellViews.put(cell.getPosition(), cell2);
		
		RectF rect = getCellRect(anitSel);
		cell.layout((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom);
		cell.setPosition(anitSel);
		cell.setChannelStatus(status);
		cellViews.put(anitSel, cell);
			
		// Layout has already moved cell2, so starting at minus the moved distance draws it at its
		// old place and animates to zero.
		float fromXDelta = -(cell2.getLeft() - cell.getLeft());
		float toXDelta = 0;
		float fromYDelta = -(cell2.getTop() - cell.getTop());
		float toYDelta = 0;
		TranslateAnimation mAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		int mAnimationDuration = 500;
		mAnimation.setDuration( mAnimationDuration );
		mAnimation.setAnimationListener(new CellAnimationListener(this, cell2));
		cell2.startAnimation(mAnimation);
	}
    
	/**
	 * 返回该位置的元素所占的区域
	 */
	private RectF getCellRect(int position) 
	{						
		RectF rect = new RectF();
		// Works from the right: index is the last position in the same row, x is the rightmost
		// column's left edge, and each step back moves left one cell plus childPadding. With 2
		// columns, 4 rows, position 2: page 1, row 2, index 3, so left = x - (cellSize +
		// childPadding).
		int cellSize = getCellSize();
		int p = getPageOfIndex(position);
		int r = getRowOf(position);
		int w = columns;
		int index = (r * w) - 1 + (p - 1) * rows * w;
		int pp = getPageOfIndex(index);
		int rr = getRowOf(index);
		int x = getWidth() - rightPadding - cellSize;
		// The grid is centred vertically; each row above adds cellSize here and childPadding just
		// below.
		int y = (getHeight() - rows * cellSize - (rows - 1) * childPadding) / 2 + (rr - 1) * cellSize;
		int childOffset = (rr - 1) * childPadding;
		y += childOffset;

		// (pp - 1) view widths put later pages in their own screen of the scrolled content.
		rect.left = x - (index - position) * cellSize - (index - position) * childPadding + (pp - 1) * getWidth();
		rect.top = y;
		rect.right = (int) (rect.left + cellSize);
		rect.bottom = rect.top + cellSize;
		return rect;
	}
	
	private int getRowOf(int cellIndex) {
		//按顺序排上去的
		boolean f = (cellIndex == 0 || (cellIndex + 0.0)%columns == 0);	
		int r = (int)Math.ceil((cellIndex + 0.0) / columns);
		r = f ? r+1 : r;
		r %= rows;
		r = r == 0 ? rows : r;
		return r;
	}
	
	private int getCellSize() {
		int w = getWidth();
		int h = getHeight();
		
		// Square side is the smaller of the width and height shares: width 480, side paddings 20 +
		// 20, childPadding 10 give (480 - 40 - 10) / 2 = 215; height 800 with 4 rows gives (800 -
		// 40 - 30) / 4 = 182, so 182.
		int windowWidth = w - rightPadding - leftPadding - (columns - 1) * childPadding;
		int windowHeight = h - bottomPadding - topPadding - (rows - 1) * childPadding;
		
		int wSize = (int) ((windowWidth + 0.0) / columns); 
		int hSize = (int) ((windowHeight + 0.0) / rows);
		
		int size = Math.min(wSize, hSize);
		return size;
	}
	
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
    {
    	//仅在尺寸有变化时记录页面边界
        if(changed) 
        {
            // Its width is the page step in scrollToPage; children are not laid out here, since
            // attachPage and updateCell place them directly.
            pageBounds.left = left;
            pageBounds.right = right;
            pageBounds.bottom = bottom;
            pageBounds.top = top;            
        } 
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    private BodyBasicCellView getCachedCell(int i) {
    	BodyBasicCellView cell = (BodyBasicCellView) cellViews.get(i);
    	return cell;
    }

	private int getItemsPerPage() {

		// Per-page count comes from the size of the channel map under CHANNEL_KEY, not from
		// columns * rows.
		return BoxViewUtils.getChannelMap(getContext(), BoxViewUtils.CHANNEL_KEY).entrySet().size(); 
	}
    
    private BodyBasicCellView obtainCell(int i) 
    {
        // Returns the cached view or builds one through the adapter, giving it the layout mode and
        // a click listener before caching; returns null if there is no adapter or it yields no
        // view.
        BodyBasicCellView cell = getCachedCell(i);
        if(cell == null)
        {
            if(adapter != null) {
            	cell = (BodyBasicCellView) adapter.getView(i, null, null);
            	if(cell != null) {
            		cell.setState(layoutMode);
            		cell.setTouchListener(new CellClickListener(this));
            		cellViews.put(i, cell);
            	}
            }
        }
        return cell;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	super.onInterceptTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        
        switch( event.getAction() )
        {
            case MotionEvent.ACTION_UP:
                if (!scrollHandled) {
                	snapToPage();
				}
                scrollHandled = false;
        }

        // Returning false leaves events with the children, while the detector still sees each one.
        return false;
    }
    
	public final void setAdapter(CellAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * 移动动画
	 */
	public final void shiftCellsAfter(BodyBasicCellView cell) {
		// Each cached cell from the given position to the last adapter index starts offset by the
		// gap between slot i + 1 and slot i and animates to zero over 500 ms, so it slides from
		// the next slot into its own.
		for (int i = cell.getPosition(); i <= adapter.getCount() - 1 ; i++) {
			int anitSel = i + 1;
			BodyBasicCellView cell2 = (BodyBasicCellView) cellViews.get(i);
			if (cell2 != null) {
				RectF cell1Rect = getCellRect(anitSel);
				RectF cell2Rect = getCellRect(i);

				float fromXDelta = (int)(cell1Rect.left - cell2Rect.left);
				float toXDelta = 0;
				float fromYDelta = (int)(cell1Rect.top - cell2Rect.top);
				float toYDelta = 0;
				
				TranslateAnimation mAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
				int mAnimationDuration = 500;
				mAnimation.setDuration( mAnimationDuration );
				mAnimation.setAnimationListener(new ShiftAnimationListener(this, cell2));
				cell2.startAnimation(mAnimation);
			}
	   }
	}
	
    protected void onScrollChanged(int l, int t, int oldl,int oldt) {
        super.onScrollChanged(l,t,oldl,oldt);
    } 
    
    public final void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}
    
	final boolean handleEdgeTouch(MotionEvent event) {

		// Raw screen x, tested against edge zones edgeWidth * 6 wide.
		int x = (int) event.getRawX();

		// While edgeScrolling is true nothing new is armed or scrolled, so a held touch acts once
		// until the flag is cleared.
		if (!edgeScrolling) {

			// At the first page's left edge or last page's right edge there is no page to move to,
			// so only the runnable is armed, with a negative direction, and false is returned.
			if (x <= edgeWidth * 6 && currentPage == 1) {
				edgeScrollRunnable.setDirection(-1);
				postDelayed(edgeScrollRunnable, 1000L);
				edgeScrolling = true;
				return false;
			}
	
			if (x >= getWidth() - edgeWidth * 6 && currentPage == pageCount) {
				edgeScrollRunnable.setDirection(-2);
				postDelayed(edgeScrollRunnable, 1000L);
				edgeScrolling = true;
				return false;
			}

			edgeScrollRunnable.setDirection(0);

			// Other edge touches arm direction 0 and scroll one page. The left edge on page 1 is
			// handled by the boundary branch above.
			if (x <= edgeWidth * 6 && currentPage != 1) {

				postDelayed(edgeScrollRunnable, 1000L);
				scrollToPage(currentPage - 1, 300);
				edgeScrolling = true;

			} else if (x >= getWidth() - edgeWidth * 6) {

				postDelayed(edgeScrollRunnable, 1000L);
				scrollToPage(currentPage + 1, 300);
				edgeScrolling = true;

			}
		}

		return true;

	}
    
    @Override
    public void computeScroll()
    {
        super.computeScroll();
        // True while the animation runs; scrollTo plus postInvalidate repeat this each frame until
        // it ends.
        if(scroller.computeScrollOffset())
        {
            int x = scroller.getCurrX();
            scrollTo(x, 0);
            postInvalidate();
        }
    }    
    
	public final void updateCell(int cellIndex) {
		
		// A cached cell just gets the adapter's new item; otherwise any entry for the index is
		// dropped and a fresh view is built, laid out at its slot and added.
		BodyBasicCellView cell = (BodyBasicCellView) cellViews.get(cellIndex);
		if (cell != null) {
			//更新数据
			cell.setChannelItem((AppGetBlockResult)adapter.getItem(cellIndex));
		}else{
			//删除
			if (cellViews != null && !cellViews.isEmpty()) {
				for (Iterator it = cellViews.keySet().iterator(); it.hasNext();) {
					int key = (Integer) it.next();
					if (key == cellIndex) {
						removeView((BodyBasicCellView) cellViews.get(key));
						cellViews.remove(cellIndex);
						break;
					}
				}
			}
             cell = (BodyBasicCellView)obtainCell(cellIndex);
             RectF rect = getCellRect(cellIndex);
             int left = (int)rect.left;
             int top = (int)rect.top;
             int right = (int)rect.right;
             int bottom = (int)rect.bottom;
			if(cell != null) {
		        cell.measure(right - left, bottom - top);
		        cell.layout(left, top, right, bottom);
		        addView(cell);
		        cell.requestFocus();
		        
		        invalidate();
			}
		}
	}
	
	public final boolean isGridMode() {
		if(layoutMode == 1) {
			return true;
		}
		return false;
	}
	
	public final void toggleLayoutMode() {
		// Flips between modes 0 and 1 and pushes the mode to every cached cell, attached or not.
		if(layoutMode == 0) {
			layoutMode = 1;
		} else {
			layoutMode = 0;
		}
		
		applyLayoutMode(layoutMode);
	}
	
	public final void applyLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
		for (Iterator it = cellViews.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			BodyBasicCellView cell = (BodyBasicCellView)entry.getValue();
			cell.setState(layoutMode);
		}
	}
	
	public final int getCurrentPage() {
		return currentPage;
	}
	
	public final int getPageCount() {
		return pageCount;
	}

	final void moveCell(int draggingSel, int hoverSel) 
	{
		
		BodyBasicCellView dragCell = (BodyBasicCellView) cellViews.get(draggingSel);
		// Moves the dragged cell one slot at a time: dragging 5 onto 2 swaps with 4, 3 and 2, so
		// the dragged cell ends at 2 and cells 2 to 4 shift to 3 to 5.
		if(draggingSel > hoverSel) {
			while(draggingSel > hoverSel) {
				--draggingSel;
				swapCell(dragCell, draggingSel);
			}
		} else if(draggingSel < hoverSel) {
			while(draggingSel < hoverSel) {
				++draggingSel;
				swapCell(dragCell, draggingSel);
			}
		}
	}	
	
    public final void reload()
    {
    	// Every cached view is removed and the cache emptied, so all cells are rebuilt from the
    	// adapter.
    	if (cellViews != null && !cellViews.isEmpty()) {
			for (Iterator it = cellViews.keySet().iterator(); it.hasNext();) {
				int key = (Integer) it.next();
				removeView((BodyBasicCellView) cellViews.get(key));
			}
			cellViews.clear();
		}
		
        // E.g. 10 items at 8 per page give ceil(1.25) = 2 pages.
        pageCount = (int) Math.ceil((adapter.getCount() + 0.0) / getItemsPerPage());
        
        // Page to show comes from the saved box_current_page setting, default 1.
        int pageClicked = AppSettings.getInstance(getContext()).getIntWithDefault("box_current_page", 1);
        for(int np=1; np<=pageCount; ++np)
        {
            if(np < currentPage - 1 || np > currentPage + 1) {
            	detachPage(np);
            }
        }
        
       
        // The listener hears the saved page only if it differs from the page shown before reload.
        if(pageChangeListener != null && pageClicked != currentPage) {
        	pageChangeListener.onPageChanged(pageClicked, pageCount);
        }
        
        currentPage = pageClicked;
        
        // Only the saved page and its neighbours get views; attachPage ignores 0 and pages past
        // pageCount.
        attachPage(pageClicked);
        attachPage(pageClicked-1);
        attachPage(pageClicked+1);
        
        // Duration 0 jumps straight to the page.
        scrollToPage(pageClicked, 0);
    } 
    
    final void attachPage(int page)
    {
        if(page <= 0 || page > pageCount)
            return;
        
        // Page 2 at 8 per page covers indexes 8 to 15.
        int i1 = (page-1)*getItemsPerPage();
        int i2 = i1+getItemsPerPage()-1;
        for(int i=i1; i<=i2; ++i)
        {
            BodyBasicCellView v = obtainCell(i);
            // Skips views that are missing or already children, so none is added twice.
            if(v != null && indexOfChild(v) == -1) 
            {
                RectF rect = getCellRect(i);
                int left = (int)rect.left;
                int top = (int)rect.top;
                int right = (int)rect.right;
                int bottom = (int)rect.bottom;
                
                v.measure(right - left, bottom - top);
                v.layout(left, top, right, bottom);
                addView(v);
                
                v.requestFocus();
                
                invalidate();
            }
        }        
    }
    
    /**
     * Removes the page's cached views from the view tree but keeps them in cellViews, so
     * attachPage can re-add them without the adapter.
     */
    public final void detachPage(int page)
    {
        if(page <= 0 || page > pageCount)
            return;
        int i1 = (page-1)*getItemsPerPage();
        int i2 = i1+getItemsPerPage();
        for(int i=i1; i<i2; ++i)
        {
            View v = getCachedCell(i);
            if(v != null)
                removeView(v);
        }  
    }



	/**
	 * 右上顶点
	 */
	public final Point getTopButtonAnchor() {
		// x is the right edge of the cell area; y is the top of the vertically centred grid,
		// lowered by the top anchor padding.
		Point point = new Point();
		int h = getHeight();
		int anchorY = (h - getCellSize() * rows - (rows - 1) * childPadding) / 2;
		int topButtonAnchorPadding = BoxViewUtils.dimenPixels(getContext(), R.string.block_btn_top_anchor_padding);
		int anchorX = getWidth() - rightPadding;

		point.x = anchorX;
		point.y = anchorY + topButtonAnchorPadding;
		
		return point;
	}
	
	/**
	 * 右下顶点
	 */
	public final Point getBottomButtonAnchor() {
		// Mirrors the top anchor: same x, and y is the grid's bottom edge raised by the bottom
		// anchor padding.
		Point point = new Point();
		int h = getHeight();
		int anchorY = (h - getCellSize() * rows - (rows - 1) * childPadding) / 2;
		int anchorX = getWidth() - rightPadding;
		int bottomButtonAnchorPadding = BoxViewUtils.dimenPixels(getContext(), R.string.block_btn_bottom_anchor_padding);
		
		point.x = anchorX;
		point.y = getHeight() - anchorY - bottomButtonAnchorPadding;
		return point;
	}
	
}
