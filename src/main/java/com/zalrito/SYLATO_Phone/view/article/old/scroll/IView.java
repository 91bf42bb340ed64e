/*
 * Horizontal pager that shows any number of pages using three recycled IPage views stored in
 * layoutMap under keys 1 to 3, with page n mapped to key ((n-1) mod 3)+1. showPage puts the
 * current view at x 0 with its neighbours beside it. It fills the current page from IData at once
 * and the neighbours after a delay through the handler, then asks IData for more data when near
 * the end. A long or fast horizontal swipe calls toPrePage or toNextPage. susseedNext and
 * susseedPre refill the neighbour of the current page.
 */
package com.zalrito.SYLATO_Phone.view.article.old.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public abstract class IView extends ViewGroup  implements IViewAction ,Serializable{
	private static final long serialVersionUID = 1L;
	protected static final int INVALID_SCREEN = -1;
	protected static final int SNAP_VELOCITY = 1000;//拖拽运行最小速度
	protected static final int TOUCH_STATE_REST = 0;
	protected static final int TOUCH_STATE_SCROLLING = 1;//滑动状态
	protected int mTouchState = TOUCH_STATE_REST;
	protected float mLastMotionX,mLastMotionY;
	private Map<Integer,IPage> layoutMap=null;
	Integer pageNum=0;//页数
	/**
	 * 1-based; -1 until setCurrPage runs, and getCurrIPage returns null while it is below 1.
	 */
	Integer currPage=-1;//当前页
	/**
	 * Holds the three layoutMap keys; initIndex(1, true) fills them with 1, 2, 3, and showPage,
	 * refreshIPage and close walk all three.
	 */
	private Integer[] index=new Integer[3];//当前物理页码对应计算机的0-1-2数组
	IData iData=null;
	private boolean isAnim=false;
	protected float startx=0,starty=0;
	protected int width=0,height=0;
	protected Context context=null;
	/**
	 * Milliseconds passed to sendEmptyMessageDelayed before a neighbour page is filled; 0 until
	 * setDelayTime.
	 */
	private int time=0;//相邻页面加载的延迟时间
	private Handler handler=null;
	/**
	 * Minimum horizontal travel and maximum vertical drift, in pixels, for a fast swipe to count;
	 * the constructor sets them to 100 and 70.
	 */
	protected int movex=0,movey=0;
	protected ISlidingAnimView curlView=null;
	protected int mTouchSlop;
	protected int mMaximumVelocity;
	protected VelocityTracker mVelocityTracker;

	public interface ArticleListener {
		void clossArticleView();
	}

	@SuppressLint("HandlerLeak")
	public IView(Context context,Map<Integer,IPage> layoutMap,IData iData) {
		super(context);
		this.setBackgroundColor(0x00000000);
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		movex=100;
		movey=70;
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		this.context=context;
		this.iData=iData;
		this.layoutMap=layoutMap;
		// Needs a non-null iData here; the count falls back to 1 when getPageNum returns null.
		pageNum=this.iData.getPage();
		addChildView();
		initIndex(1,true);
		// The handler reads currPage when the message runs, not when it was posted, so a delayed
		// fill targets the neighbour of whatever page is current then; message 1 fills the next
		// page, -1 the previous one.
		handler=new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 1:
					IPage nextIPage=getNextIPage();
					if(nextIPage!=null){
						nextIPage.showView();
						nextIPage.setPage(currPage+1);
						nextIPage.setPageNum(pageNum);
						if(IView.this.iData!=null){
							nextIPage.setData(IView.this.iData.getPageData(currPage+1));
						}
					}
					break;
				case -1:
					IPage preIPage=getPreIPage();
					if(preIPage!=null){
						preIPage.showView();
						preIPage.setPage(currPage-1);
						preIPage.setPageNum(pageNum);
						if(IView.this.iData!=null)
							preIPage.setData(IView.this.iData.getPageData(currPage-1));
					}
					break;
				default:
					break;
				}
			};
		};
	}
	
	
	/**
	 * Adds every page view in the map as a child; showPage and getIPageByPage expect keys 1, 2 and
	 * 3 to be present.
	 */
	protected void addChildView(){
		Collection<IPage> ilayout=layoutMap.values();
		for (IPage iPage : ilayout) {
			addView(iPage);
		}
	}
	/**
	 * 显示页面
	 */
	private void showPage(){
		//整个界面大循环滑动
		this.scrollTo(0, 0);
		// Parks all three views at x -1000 first, so a view that gets no new position, such as the
		// absent previous neighbour on page 1, stays there.
		layoutMap.get(index[0]).moveByXY(-1000,0);
		layoutMap.get(index[1]).moveByXY(-1000,0);
		layoutMap.get(index[2]).moveByXY(-1000,0);
		IPage icurrPage=getCurrIPage();
		
		if(icurrPage!=null){
			icurrPage.moveByXY(0,0);
		}
		IPage NiPage=getNextIPage();
		if(NiPage!=null){
			// Places the next view right of the current one: with 720-wide pages, current is at 0,
			// next at 720 and previous at -720.
			NiPage.moveByXY(getCurrIPage().getViewX()+NiPage.getViewWidth(),0);		
		};
		IPage preIPage=getPreIPage();
		if(preIPage!=null){
			preIPage.moveByXY( getCurrIPage().getViewX()-preIPage.getViewWidth(),0);
		};
		// The current page is filled synchronously, while the neighbours are filled later through
		// the handler, so the visible page is populated first.
		if(pageNum>0&&iData!=null){
			IPage currPage=getCurrIPage();
			currPage.showView();
			currPage.setPage(this.currPage);
			currPage.setPageNum(pageNum);
			currPage.setData(iData.getPageData(this.currPage));
		}
		// Example: page 1 of 5 posts only message 1; page 5 of 5 posts only -1.
		if(iData!=null&&pageNum>currPage){
			handler.sendEmptyMessageDelayed(1, time);
		}
		if(currPage>1&&iData!=null){
			handler.sendEmptyMessageDelayed(-1, time);
		}
		getCurrIPage().showCurrPageDate();
		loadData();
	}

	public void showView(){
		showPage();
	}
	@Override
	protected void onLayout(boolean isChange, int l, int t, int r, int b) {
		// Stores the size used by the half-width swipe test; the child pages are positioned by
		// showPage through moveByXY, not here.
		width = r - l;
		height = b - t;
	}
	/***
	 * 1.判断最大页面
	 * 2.对应的索引计算
	 * 3.判断是否回转
	 * 4.剩余页面显示
	 * @param startPage
	 * @param isInitial
	 */
	private void initIndex(Integer startPage,boolean isInitial){
		// The initial mode wraps past 3 back to 1, so a start of 2 gives 2, 3, 1.
		if(isInitial){
			index[0]=startPage;
			index[1]=(index[0]+1)>3?1:index[0]+1;
			index[2]=(index[1]+1)>3?1:(index[1]+1);
		}else{
			this.index[pageNum%3==0?2:(pageNum%3-1)]=startPage;
		    int currPage=(pageNum-1)%3==0?2:(pageNum-1)%3-1;
		    this.index[currPage]=(index[pageNum%3==0?2:(pageNum%3-1)]-1)<=0?3:(index[pageNum%3==0?2:(pageNum%3-1)]-1);
		    int nextPage=(pageNum+1)%3==0?2:(pageNum+1)%3-1;
		    this.index[nextPage]=(index[(pageNum-1)%3==0?2:(pageNum-1)%3-1]-1)<=0?3:(index[(pageNum-1)%3==0?2:(pageNum-1)%3-1]-1);
		}
	}
	public Integer getCurrPage() {
		return currPage;
	}
	public Integer getPageNum() {
		return pageNum;
	}
	/**
	 * Values of 0 or less become 1, then the pager is fully redrawn; setCurrPageNum below changes
	 * the number without clamping or redrawing.
	 */
	public void setCurrPage(Integer currPage) {
		if(currPage<=0){
			this.currPage=1;
		}else{
		this.currPage = currPage;
		}
		showPage();
	}
	
	public void setCurrPageNum(Integer currPage) {
		this.currPage = currPage;
	}

	public void toNextPage(){
	}
	public void toPrePage(){
	}
	@Override
	public void susseedNext() {
		// After a forward turn, the next neighbour is refilled and loadData may request more data.
		loadNextPage();
		loadData();
		isAnim=false;
	}
	/***
	 * 成功，页面显示
	 */
	@Override
	public void susseedPre() {
		loadPrePage();
		isAnim=false;
	}
	public void fail(){
		isAnim=false;
	}

	public void loadNextPage(){
		// Skipped on the last page, so the view past the end is not refilled; getNextIPage is
		// non-null whenever currPage is 0 or more.
		if(currPage<pageNum&&iData!=null){
			getNextIPage().setPage(currPage+1);
			getNextIPage().setPageNum(pageNum);
			getNextIPage().setData(iData.getPageData(currPage+1));
		}
	}
	public void loadNextPage(boolean isNew){
		if(currPage>=2&&currPage<pageNum){
			IPage nextIPage=getNextIPage();
			if(iData!=null&&nextIPage!=null){
				nextIPage.setPage(currPage+1);
				nextIPage.setPageNum(pageNum);
				nextIPage.setData(iData.getPageData(currPage+1));
			}
		}
	}
	
	public void loadPrePage(){
		// Page 1 has no previous page, and getPreIPage returns null for page 0.
		if(currPage>1){
			IPage preIPage=getPreIPage();
			if(iData!=null&&preIPage!=null){
			getPreIPage().setPage(currPage-1);
			getPreIPage().setPageNum(pageNum);
			getPreIPage().setData(iData.getPageData(currPage-1));
			}
			
		}
	}
	@Override
	public void goPrePage() {
	}
	/**
	 * 加载数据
	 */
	public void loadData(){
		if(iData!=null){
			// Requests more data when three or fewer pages remain: pageNum 10 and currPage 8 give
			// 2, so IData.getNextArticle runs, which can raise pageNum through refreshData.
			int offNum=pageNum-currPage;
			if(offNum<=3){
				iData.getNextArticle();
			}
		}
	}
	public void close(){
		// The pages are closed through the map before it is cleared, since every lookup goes
		// through layoutMap; afterwards getIPageByPage returns null for every page.
		getIPageByPage(index[0]).close();
		getIPageByPage(index[1]).close();
		getIPageByPage(index[2]).close();
		layoutMap.clear();;
		layoutMap=null;
		index=null;
		iData.close();
		iData=null;
		isAnim=false;
	};
	@Override
	public IPage getCurrIPage() {
		return getIPageByPage(currPage);
	}
	@Override
	public IPage getNextIPage() {
		return  getIPageByPage(currPage+1);
	}
	@Override
	public IPage getPreIPage() {
		return getIPageByPage(currPage-1);
	}
	public IPage getIPageByPage(Integer page){
		// Maps a 1-based page to keys 1 to 3: pages 1, 4 and 7 share key 1, and page 6 gets key 3;
		// page 0 or below, or a closed view, yields null.
		return page>0&&layoutMap!=null?layoutMap.get(page%3==0?3:(page%3)):null;
	};
	public void setiData(IData iData) {
		this.iData = iData;
	}
	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum;
	}
	public boolean isAnim() {
		return isAnim;
	}
	public void computeScroll() {
		super.computeScroll();
	} 
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		boolean isInterceptTouchEvent=false;
		// One tracker is shared with onTouchEvent and created by whichever handler sees an event
		// first.
		if (mVelocityTracker == null) {
		    mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final int action = ev.getAction();
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
		    // mLastMotionX is set only on the down event, so the slop test below measures total
		    // travel from the touch-down point.
		    mLastMotionX = x;
		    startx=ev.getX();
		    starty=ev.getY();
		    break;
		}
		case MotionEvent.ACTION_MOVE:
		    final int xDiff = (int) Math.abs(x - mLastMotionX);
		    boolean xMoved = xDiff > mTouchSlop;
		    if (xMoved) {
		        // Scroll if the user moved far enough along the X axis
		        mTouchState = TOUCH_STATE_SCROLLING;
		    }
		    break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				// Velocity in pixels per second, capped at the device maximum fling velocity, and
				// compared with SNAP_VELOCITY.
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				//通过x方向上的拖动速度和拖动距离来判断是否要进入下一页
				if ((velocityX > SNAP_VELOCITY &&ev.getX()-(startx)>movex&& ev.getY()- starty<movey&& ev.getY()- starty>-movey)||ev.getX()-(startx)>width/2) {
					toPrePage();
					// Returning true intercepts the gesture, so the child pages get a cancel
					// instead of this up event.
					return true;
					} else if ((velocityX < -SNAP_VELOCITY &&
					startx-ev.getX()>movex&& ev.getY()- starty<movey&& ev.getY()- starty>-movey)||startx-ev.getX()>width/2) {
					toNextPage();
					return true;
				}
				if (mVelocityTracker != null) {
				    mVelocityTracker.recycle();
				    mVelocityTracker = null;
				}
			}
			// Release the drag
			mTouchState = TOUCH_STATE_REST;
		    break;
		default:
			break;
		}
		return isInterceptTouchEvent;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
		    mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final int action = ev.getAction();
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
		    mLastMotionX = x;
		    startx=ev.getX();
		    starty=ev.getY();
		    break;
		}
		case MotionEvent.ACTION_MOVE:
		    final int xDiff = (int) Math.abs(x - mLastMotionX);
		    boolean xMoved = xDiff > mTouchSlop;
		    if (xMoved) {
		        // Scroll if the user moved far enough along the X axis
		        mTouchState = TOUCH_STATE_SCROLLING;
		    }
		    break;
		case MotionEvent.ACTION_UP:
		    if (mTouchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				//通过x方向上的拖动速度和拖动距离来判断是否要进入下一页
				if ((velocityX > SNAP_VELOCITY &&ev.getX()-(startx)>movex&& ev.getY()- starty<movey&& ev.getY()- starty>-movey)||ev.getX()-(startx)>width/2) {
					toPrePage();
					break;
				}
				if ((velocityX < -SNAP_VELOCITY &&
						startx-ev.getX()>movex&& ev.getY()- starty<movey&& ev.getY()- starty>-movey)||startx-ev.getX()>width/2) {
					toNextPage();
					break;
				}
				if (mVelocityTracker != null) {
				    mVelocityTracker.recycle();
				    mVelocityTracker = null;
				}
			}
		    break;
		default:
			break;
		}
		
		// Always true, so this view keeps receiving the rest of any gesture whose down event
		// reaches it.
		return true;
	}
	public void refreshIPage(){
		if(layoutMap!=null){
			// Pushes the latest page count into all three recycled views, whichever pages they
			// hold.
			layoutMap.get(index[0]).setPageNum(pageNum);
			layoutMap.get(index[1]).setPageNum(pageNum);
			layoutMap.get(index[2]).setPageNum(pageNum);
		}
	}

	public IData getiData() {
		return iData;
	}

	public void showMenu(){
		getCurrIPage().showMenu();
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void refreshComment(String commentCount){
		getCurrIPage().onRefreshComment(commentCount);
	}
	public void setDelayTime(int time) {
		this.time = time;
	}
	
	public Map<Integer, IPage> getLayoutMap() {
		return layoutMap;
	}
	public void setLayoutMap(Map<Integer, IPage> layoutMap) {
		this.layoutMap = layoutMap;
	}
}
