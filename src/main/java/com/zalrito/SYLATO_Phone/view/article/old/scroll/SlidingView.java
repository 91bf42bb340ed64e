/*
 * Shows an adapter's pages one at a time with horizontal swipe turning. It keeps up to three page
 * views (previous, current, next) as children next to an animation view. A horizontal drag calls
 * toPrePage or toNextPage, which snapshot the page views into reused bitmaps and hand them to the
 * animation view. As that view's delegate, the class hides the current page once the animation is
 * ready. On success it shifts currpage, trims and refills the held pages, shows the new page and
 * notifies IScrollState; on failure it shows the current page again. Call order is addAnimView,
 * setAdapter, then showPage. Once close has set cancel, getView, the data observer and the prepare
 * and success callbacks return early.
 */
package com.zalrito.SYLATO_Phone.view.article.old.scroll;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class SlidingView extends RelativeLayout implements
		IDrawViewDelegate {
	public static interface  IScrollState{
		public void onScrollStart();
		public void onScrollEnd();
		public void onPageScrolled(int from,int to);
	}
	/**
	 * Pairs a page view with its 1-based page number, so pages can be found by number in viewList.
	 */
	public class SlidingResult{
		ISlidingPage slidingPage;  
		int page;
		public SlidingResult(ISlidingPage slidingPage, int page) {
			super();
			this.slidingPage = null;
			this.page = -1;
			this.slidingPage = slidingPage;
			this.page = page;
		}  
		
	}
	protected final  int INVALID_SCREEN = -1;
	protected final  int TOUCH_STATE_REST =0;
	protected final  int TOUCH_STATE_SCROLLING =1;
	protected  int mTouchState = TOUCH_STATE_REST;
	protected  float mLastMotionX;
	protected  float mLastMotionY;
	protected  int mTouchSlop;
	Bitmap one;  ///当前 页面
	Bitmap second;  ///下页或 上页
	private ISlidingAnimView surfaceView = null;
	protected   float startx = -1;
	protected   float starty = -1;
	protected  int movex ;    
	protected  int movey ;
	/**
	 * The window size: getView builds pages currpage-1 through currpage+1.
	 */
	private int count = 3;
	protected  LinkedList<SlidingResult> viewList = new LinkedList<SlidingResult>();
	protected Adapter adapter = null;
	/**
	 * Page numbers are 1-based, and the adapter position is pagenum-1.
	 */
	protected int currpage = 1;
	protected int width = 0;
	protected int height = 0;
	private IScrollState state = null;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }
        boolean cancel = false ;
		protected void getView() {
				if(cancel){
					return ;
				}
				freeAllView();
				// Example: with currpage 1 and 5 adapter items, p runs 0, 1, 2. Page 0 is skipped,
				// so pages 1 and 2 are built, and page 1 is made visible.
				int p = currpage-1;
				for(int i=0;i<count;i++){
					if(p > 0 && p <= adapter.getCount())
					viewList.add(makeView(p));
					p++;
				}
				View v = getCurrIPage();
				if(v!=null){
					v.setVisibility(View.VISIBLE);
					((ISlidingPage)v).showCurrPage();
				}
		}

        /**
		 * 生成页面View并加入布局
		 */
		final SlidingResult makeView(int pagenum){
			// Each adapter view must also implement ISlidingPage, or the casts below throw
			// ClassCastException.
			View v = adapter.getView(pagenum-1, null, this);
			((ISlidingPage)v).setCurrPage(pagenum);
			((ISlidingPage)v).setPageNum(adapter.getCount());
			SlidingView.this.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			v.setVisibility(View.INVISIBLE);
			return new SlidingResult((ISlidingPage)v, pagenum);
		}
		private long time = 0;
		/**
		 * After a turn starts, touch events within this many milliseconds are intercepted and
		 * ignored unless a gesture is still in progress.
		 */
		private long animtime = 400;
		public boolean toPrePage(){
			View one = null;
			View second = null;
			boolean result = false;
			if(currpage > 1){
				for(int i = 0;i<viewList.size();i++){
					SlidingResult s = viewList.get(i);
					if(s.page == currpage){
						one = (View) s.slidingPage;
					}
					if(s.page == currpage-1){
						second = (View) s.slidingPage;
					}
				}
				if(second != null&&second!=null){
					startAnim(one, second,SlidingPageView.GOPRE);
					result = true;
				}
			}else{
				if(state != null){
					state.onScrollStart();
				}
				for(int i = 0;i<viewList.size();i++){
					SlidingResult s = viewList.get(i);
					if(s.page == currpage){
						one = (View) s.slidingPage;
					}
				}
				startAnim(one, null,SlidingPageView.FAILPRE);
			}
			return result ;
		}
		public boolean toNextPage(){
			View one = null;
			View second = null;
			boolean result = false;
			if(adapter!=null){
				if(currpage +1 <= adapter.getCount()){
					for(int i = 0;i<viewList.size();i++){
						SlidingResult s = viewList.get(i);
						if(s.page == currpage){
							one = (View) s.slidingPage;
						}
						if(s.page == currpage+1){
							second = (View) s.slidingPage;
						}
					}
					if(second!=null){
						startAnim(one, second,SlidingPageView.GONEXT);
						result =  true;
					}
				}else{
					if(state != null){
						state.onScrollEnd();
					}
					for(int i = 0;i<viewList.size();i++){
						SlidingResult s = viewList.get(i);
						if(s.page == currpage){
							one = (View) s.slidingPage;
						}
					}
					startAnim(one, null,SlidingPageView.FAILNEXT);
				}
			}
			return result;
		}
		/**
		 * The bitmaps are kept in fields, so later turns reuse them instead of allocating new
		 * ones.
		 */
		private void startAnim(View one, View second, int type) {
			this.one = makeBitmap(one, this.one);
			this.second = makeBitmap(second,this.second);
			surfaceView.startPageTurning(type, this.one, this.second);
		}
		private Bitmap makeBitmap(View one,Bitmap b) {
			Bitmap result = null ;
			if(one != null){
				// A new RGB_565 bitmap of width×height is made when there is none or
				// SlidingPageView.close has recycled it. Width and height must be positive by
				// then, because only OutOfMemoryError is caught and that case returns null.
				if(b==null||b.isRecycled()){
					try{
						System.gc();
						b = Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
					}catch(OutOfMemoryError e){
						System.gc();
						return result;
					}
				}
				if(!b.isRecycled()){
		 			Canvas c = new Canvas(b);
		 			 
		 			// The theme background is painted first, so transparent parts of the page
		 			// don't show stale pixels from the reused bitmap.
		 			if (ThemeManager.NightModeHelper.isNightMode())
		 				c.drawColor(getResources().getColor(R.color.article_content_bg_night));
		 			else
		 				c.drawColor(getResources().getColor(R.color.article_content_bg));
		 			one.draw(c);
				}else{
					b = null;
				}
				result = b;
			}
			return result;
		}
	public SlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public SlidingView(Context context,int width,int height) {
		super(context, null);
		this.width = width ;
		this.height = height ;
		init();
	}
	private void init(){
		movex = 80;
		movey = 80;
		mTouchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
	}
	public void addAnimView(ISlidingAnimView view){
		surfaceView = view ;
		((View)view).layout(0,0,width, height);
		addView((View) surfaceView);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	
		return startAnim(ev);
	}
	private boolean startAnim(MotionEvent ev) {
		
		// 翻页动画进行中时拦截触摸事件
		boolean result = true;
		// Within 400 ms of a turn and with no gesture active, the event is swallowed by returning
		// true. Otherwise it is handled and intercepted only if it started a turn.
		if(System.currentTimeMillis() - time>= animtime || mTouchState != TOUCH_STATE_REST){
			result = false;
			final int action = ev.getAction();
			float curx = ev.getX();
			float cury = ev.getY();

			switch (action) {
			case MotionEvent.ACTION_MOVE:
				if(startx == -1 || starty == -1 ){
					startx = curx;
					starty = cury;
					mLastMotionX = curx;
					mLastMotionY = cury;
				}
				// mLastMotionX is set only on the first move, so this is the total drag since
				// then. Example: start 500, now 400 gives deltaX 100, which is over 80, and startx
				// minus x is positive, so toNextPage runs.
				final int deltaX = (int) Math.abs(curx - mLastMotionX);
				final int deltaY = (int) Math.abs(cury - mLastMotionY);
				try{
					if(deltaX > movex && deltaY < movey && mTouchState != TOUCH_STATE_SCROLLING){
						// Marking the gesture as scrolling allows only one turn per gesture, until
						// ACTION_UP resets it.
						mTouchState = TOUCH_STATE_SCROLLING;
						if(ev.getX() - startx >0 ){
							toPrePage();
							time = System.currentTimeMillis();
							result = true ;
						}else if(startx - ev.getX()>0 ){
							toNextPage();
							time = System.currentTimeMillis();
							result = true ;
						}
					}
				}catch(NullPointerException e){
					// 动画视图或页面未就绪时忽略
				}
				break;
			case MotionEvent.ACTION_UP:
				mTouchState = TOUCH_STATE_REST;
				startx = -1;
				starty = -1;
				break;
			case MotionEvent.ACTION_DOWN:
				
				break;
			}

		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		 // Returning true keeps this view receiving the rest of the gesture, so ACTION_UP can
		 // reset the state.
		 startAnim(e);
		 return true;
	}
	
	public View getCurrIPage(){
		return getIPageByPage(currpage);
	}
	
	public View getNextIPage(){
		return getIPageByPage(currpage+1);

	}
	public View getPreIPage(){
		return getIPageByPage(currpage-1);

	}
	/**
	 * Searches the held pages in order. It returns null for non-positive numbers or pages outside
	 * the window.
	 */
	public View getIPageByPage(Integer pagenum){
		if(pagenum >0){
			for(int i =0;i<viewList.size();i++){
				SlidingResult s = viewList.get(i);
				if(s.page == pagenum){
					return (View) s.slidingPage;
				}
			}
			return null;
		}
		return null;
	}

    public Adapter getAdapter() {
		return adapter;
	}

	public void setAdapter(Adapter adapter) {
		if(adapter!=null){
			this.adapter = adapter;
			// Each non-null adapter registers a new observer. A null adapter is ignored, and the
			// previous one stays.
			this.adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					if(cancel){
						return;
					}
						if(SlidingView.this.adapter!=null){
							for( int i =0;i<viewList.size();i++){
								viewList.get(i).slidingPage.setPageNum(SlidingView.this.adapter.getCount());
							}
							// This adds the next page when the data grows while the user is on
							// what was the last page.
							if(getNextIPage() == null&&SlidingView.this.adapter!=null&&currpage +1 <= SlidingView.this.adapter.getCount()){
								viewList.add(makeView(currpage +1));
							}
						}
				}
				@Override
				public void onInvalidated() {

				}
			});
		}
		 
	}
	
	
	
	
	
	
	
	@Override
	public void prepareFinish() {
		if(cancel){
			return ;
		}
		if(adapter != null){
			View v = getCurrIPage();
			if(v != null){
				v.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void successNext() {
		if(cancel){
			return ;
		}
		if(adapter != null){
			// Example: currpage 3 with pages 2, 3 and 4 held becomes 4. freeView closes and
			// removes 2, frees and hides 3, then page 5 is added if it exists. The new current
			// page must be held, or getCurrIPage returns null here.
			currpage = currpage +1 ;
			freeView();
			if(currpage +1 <= adapter.getCount()){
				viewList.add(makeView(currpage +1));
			}
			getCurrIPage().setVisibility(View.VISIBLE);
			((ISlidingPage)getCurrIPage()).showCurrPage();
			if(state!=null)
			state.onPageScrolled(currpage-1, currpage);
 		}
	}
	@Override
	public void successPre() {
		if(cancel){
			return ;
		}
		if(adapter != null){
		currpage = currpage -1 ;
		freeView();
		if(currpage-1 > 0){
			viewList.add(makeView(currpage-1));
		}
		getCurrIPage().setVisibility(View.VISIBLE);
		((ISlidingPage)getCurrIPage()).showCurrPage();
		if(state!=null)
			state.onPageScrolled(currpage+1, currpage);
		}
	}
	/**
	 * Neighbours of currpage are freed and hidden but kept, pages farther away are closed and
	 * removed, and the current page is left as it is.
	 */
	private void freeView(){
		for(int i=0;i<viewList.size();i++){
			SlidingResult v = viewList.get(i);
			if(v.page >= currpage - 1 && v.page <= currpage + 1){
				if(v.page != currpage ){
					v.slidingPage.free();
					((View) v.slidingPage).setVisibility(View.GONE);
				}
			}else{
				v.slidingPage.close();
				removeView((View) v.slidingPage);
				viewList.remove(v);
				// Stepping back is needed because removal shifts the later entries down one index.
				i--;
			}
		}
	}
	public void freeAllView(){
		for(int i=0;i<viewList.size();i++){
			SlidingResult v = viewList.get(i);
			v.slidingPage.close();
			removeView((View) v.slidingPage);
		}
		viewList.clear();
	}
 
	@Override
	public void failNext() {
		View v = getCurrIPage();
		if(v != null){
			v.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void failPre() {
		View v = getCurrIPage();
		if(v != null){
			v.setVisibility(View.VISIBLE);
		}
	}
	public void showPage(int pagenum){
		currpage =  pagenum;
		if(adapter != null){
			getView();
		}
	}
	public int getCurrPage(){
		return currpage;
	}
	/**
	 * addAnimView must have been called before this. Setting cancel makes later getView and
	 * delegate success callbacks do nothing.
	 */
	public void close(){
		currpage = 0;
		freeAllView();
		surfaceView.close();
		removeAllViews();
		cancel = true ;
	}
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
	public IScrollState getOnScrollState() {
		return state;
	}
	public void setOnScrollState(IScrollState state) {
		this.state = state;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	
	public List<View> getAllPage(){
		// Builds a new list on each call, so changing it doesn't change viewList.
		List<View> list = new ArrayList<View>();
		for( SlidingResult s:viewList){
			list.add((View) s.slidingPage);
		}
		return list ;
	}
}
