/*
 * Wraps a ListView of private-message items in a pull-down-to-refresh container, with a
 * WeiboLoadingView sitting just above the visible area that shows only when this ViewGroup is
 * scrolled to a negative y. onInterceptTouchEvent takes over a downward drag only when the list is
 * empty or at its top. onTouchEvent then scrolls by half the finger movement, keeps the running
 * total in offset, and switches the header text as the pull crosses headerHeight. On release past
 * that point the view settles with the header shown, enters the refreshing state and calls the
 * RefreshListener; otherwise it springs back to 0. updateList and finishRefresh end a refresh by
 * scrolling back, and every animation runs through one Scroller that computeScroll applies frame
 * by frame.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboDetial;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;
import android.widget.Scroller;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome.LayoutProvider;
import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome.WeiboLoadingView;
import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.chat.WeiboChatAdapter;

import java.util.List;

/**
 * 私信列表视图，包含ListView
 */
public class ChatPullRefreshListView extends ViewGroup {

	// 组件内需要用到的字符串
	private String pullText = "";
	private String releaseText = "";
	private String refreshingText = "";

	// 组件内需要用到的状态变量
	private int state = 0;
	/**
	 * Height of the refresh header, taken from the host metrics' refresh header frame; it is both
	 * how far above the content the header sits and how far a pull must reach before a release
	 * triggers a refresh.
	 */
	public int headerHeight = 0;
	
	// 列表视图
	private ListView listView = null;
	// 列表数据适配器
	protected WeiboChatAdapter adapter;
	// 上下文
	private Context context = null;
	// 加载时的提示视图
	private WeiboLoadingView loadingView = null;
	// 动画插值器
	private Interpolator interpolator = null;
	// 动画工具
	private Scroller scroller;
	// 私信视图
	private WeiboLetterChatView letterChatView = null;
	
	// 刷新监听器
	public RefreshListener listener = null;
	// 宿主布局信息
	private LayoutProvider host;
	
	// 当前边界
	private Rect bounds = null;
	
	// 当前和上次的Y值
	int lastY = 0;
	// 按下时的Y值
	int downY = 0;
	// 当前偏移
	int offset = 0;
	
	/**
	 * Creates no list, header, Scroller or host; the constructor taking the chat view and
	 * LayoutProvider is the one that sets these up.
	 */
	public ChatPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatPullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 构造器，配置组件
	 */
	public ChatPullRefreshListView(Context context, WeiboLetterChatView letterChatView, LayoutProvider provider) {
		super(context);
		
		this.context = context;
		this.letterChatView = letterChatView;
		this.host = provider;
		
		// 获取字符串
		this.pullText = this.context.getString(R.string.pull_refresh);
		this.releaseText = this.context.getString(R.string.release_refresh);
		this.refreshingText = this.context.getString(R.string.refreshing);
		
		// 获取头部高度
		Rect headerFrame = this.host.getMetrics().getRefreshHeaderFrame();
		this.headerHeight = headerFrame.bottom - headerFrame.top;
		
		// 初始化头部视图
		this.loadingView = new WeiboLoadingView(this.context, this.host);
		// Kept in the band above y 0 by layoutChildren, so it is seen only while this view is
		// scrolled to a negative y.
		this.addView(this.loadingView);
		
		this.interpolator = new DecelerateInterpolator();
		
		// 新建动画工具
		this.scroller = new Scroller(this.context, this.interpolator);
		
		// 新建列表视图
		this.listView = new ListView(this.context);
		// Starts with no adapter; updateList later replaces this ListView with one bound to data.
		this.setupListView(null);	
	}
	
	/**
	 * 执行动画
	 */
	private void animateScroll(int fromY, int deltaY, int during) {
		// 执行动画
		if (null != this.scroller) {
			// The Scroller only interpolates positions, and computeScroll applies them after the
			// invalidate below; for example fromY -100 with deltaY 100 ends at scroll y 0.
			this.scroller.startScroll(0, fromY, 0, deltaY, during);
		}
		this.invalidate();
	}
	
	/**
	 * 配置列表视图
	 */
	private void setupListView(WeiboChatAdapter adapter) {
		this.listView.setDivider(null);
		this.listView.setCacheColorHint(0);
		this.listView.setFadingEdgeLength(0);
		this.listView.setAdapter(adapter);
		this.listView.setOnTouchListener(this.host);
		this.listView.setSmoothScrollbarEnabled(false);
		this.listView.setVerticalScrollBarEnabled(false);
		this.listView.setOnTouchListener(this.letterChatView);
		// Each call adds the list as a new child, so a caller that rebuilds the list removes the
		// old one first, as updateList does.
		this.addView(this.listView);
	}
	
	/**
	 * 布局子视图
	 */
	public final void layoutChildren() {
		// bounds is set only by onLayout, so nothing happens before the first layout pass; only
		// the size of bounds is used, not its position.
		if (null != this.bounds) {
			
			int bWidth = this.bounds.right - this.bounds.left;
			int bHeight = this.bounds.bottom - this.bounds.top;
			
			// 布局头部提示视图
			if (null != this.loadingView) {
				this.loadingView.layout(0, 0 - this.headerHeight, bWidth, 0);
			}
			
			if (null != this.listView) {
				this.listView.layout(0, 0, bWidth, bHeight);
			}
		}
	}
	
	/**
	 * 更新列表
	 */
	protected final void updateList(Message msg) {
		// 更新数据源
		List comments = (List) msg.obj;
		
		// 删除旧的适配器
		if (null != this.adapter) {
			this.adapter = null;
		}
		
		// 新建适配器
		this.adapter = new WeiboChatAdapter(this.context, this.host, comments);
		
		// 删除并重建ListView
		if (null != this.listView) {
			// The old list is detached before a new one is added, so only one ListView is a child
			// at a time.
			this.removeView(this.listView);
			this.listView = null;
		}
		
		this.listView = new ListView(this.context);
		this.setupListView(adapter);
		
		// 选中最后一条
		this.listView.setSelection(this.adapter.getCount() - 1);
		this.listView.requestFocusFromTouch();
		
		// 布局子视图
		this.layoutChildren();
		
		// 设置状态
		offset = 0;
		// Resets the drag state, then scrolls from -headerHeight back to 0 over 250 ms to hide the
		// header.
		state = 0;
		
		// 执行动画
		this.animateScroll(0 - this.headerHeight, this.headerHeight, 250);
		
	}
	
	/**
	 * 设置刷新监听器
	 */
	public final void setRefreshListener(RefreshListener listener) {
	    this.listener = listener;
	}
	
	/**
	 * 执行刷新操作
	 */
	protected final void startRefresh() {
		
		// State 1 means refreshing; while it holds, moves in onTouchEvent no longer scroll the
		// view and a release does not start another refresh.
		state = 1;
		// 显示刷新字样和指示条
		if (this.loadingView != null) {
			this.loadingView.setStatus(this.refreshingText, true);
		}
		
		// 还原滚动位置
		if (this.listView != null) {
			this.listView.scrollTo(0, 0);
		}
		
		// 运行直线还原动画
		this.animateScroll(0, 0 - this.headerHeight, 250);
		
	}
	
	/**
	 * 完成刷新操作
	 */
	protected final void finishRefresh() {
		// Slides from the header-shown position (-headerHeight) back to 0 in 250 ms, then clears
		// offset and state so the next pull starts fresh.
		this.animateScroll(0 - this.headerHeight, this.headerHeight, 250);
		
		offset = 0;
		
		state = 0;
	}
 
	
	@Override
	public void computeScroll() {
		// Once the Scroller has finished, this returns without invalidating, which ends the frame
		// loop that postInvalidate keeps going.
		if (!this.scroller.computeScrollOffset()) {
			return;
		}
		scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
		postInvalidate();
	}
	
	/**
	 * 拦截触屏事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int currentRawY = (int) event.getRawY();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:{
			
			// Recorded on every down, whether or not the gesture is intercepted later, so the move
			// deltas and the release distance in onTouchEvent are measured from here.
			this.lastRawY = currentRawY;
			this.lastY = (int) event.getY();
			this.downY = this.lastY;
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			
			int deltaY = currentRawY - this.lastRawY;
			this.lastRawY = currentRawY;
			// 列表在顶端时向下拖过触摸阈值，由本视图接管下拉
			if (event.getY() - this.downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() && this.listView != null
					&& (this.listView.getChildCount() == 0 || this.listView.getFirstVisiblePosition() == 0 && this.listView.getChildAt(0).getTop() >= 0)) {
				// Returning true sends this and later events to onTouchEvent instead of the list.
				// For example, with a slop of 16 px, a finger 20 px below its down point over a
				// list showing row 0 at top 0 is taken over, while the same move over a scrolled
				// list is left to the list.
				return true;
			}
			break;
		}
		default:{
			break;
		}
		
		}
		return false;
	}
	
	// 最近的y值
	private int lastRawY;
	
	/**
	 * 布局视图尺寸
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		// Only records the frame; layoutChildren positions the children and needs this to have
		// run.
		this.bounds = new Rect(l, t, r, b);
	}
	
	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// state values: 0 idle, 1 refreshing, 2 pulled less than headerHeight, 3 pulled far enough
		// that a release refreshes.
		switch (event.getAction()) {
			// 按下
			case MotionEvent.ACTION_DOWN:
				
				break;
			// 移动
			case MotionEvent.ACTION_MOVE:{
				int currentY = (int) event.getY();
				// Halves the finger movement; a downward drag gives a negative value, which
				// scrolls this view to a negative y and reveals the header. A 40 px downward move
				// gives -20.
				int absDeltaY = (this.lastY - currentY)/2;
				
				// 更新偏移
				this.offset += absDeltaY;
				this.lastY = currentY;
							
				// 如果头部正在刷新或提交刷新，这事件不生效
				if (this.state != 1) {
					// Example with headerHeight 100: after a 240 px downward drag, offset is -120,
					// which is at or past -100, so the header switches to the release text.
					this.scrollBy(0, absDeltaY);
					
					// 如果松开可以刷新
					if (this.offset <= 0 - this.headerHeight) {
						// 修改状态
						if (this.state != 3) {
							// The arrow is flipped only on entering state 3, so repeated moves
							// within one state do not toggle it again.
							this.loadingView.setStatus(this.releaseText, false);
							this.state = 3;
							WeiboLoadingView.flipArrow();
						}
					}
					else {
						// 修改状态
						if (this.state != 2) {
							this.loadingView.setStatus(this.pullText, false);
							// Coming from state 0 the arrow was never flipped, so it is restored
							// only when leaving state 3.
							if (this.state != 0) {
								WeiboLoadingView.restoreArrow();
							}
							this.state = 2;					
						}
					}
				}
				break;
			}
			// 抬起
			case MotionEvent.ACTION_UP:{
				
				// 执行回缩动画
				int endY = (int) event.getY();
				// Half the total drag from the down point, matching the halving during moves, so
				// the view currently sits at about -deltaY and the animations start there.
				int deltaY = (int) ((float)(endY - this.downY)/2); 
				// 如果够刷新，显示刷新字样和提示图标
				if (this.offset <= 0 - this.headerHeight && this.state != 1) {
					
					// Example: a 240 px drag gives deltaY 120, so the view animates from -120 by
					// -20 and rests at -100 with the header fully shown, over 180 ms.
					int during = (int) (Math.abs(deltaY)*1.5);
					// 执行回到0
					this.animateScroll(0-deltaY, deltaY -this.headerHeight, during);
					
					this.offset = this.headerHeight;
					
					this.loadingView.setStatus(this.refreshingText, true);
					this.state = 1;
					
					// 监听刷新
					if (null != this.listener) {
						// The header already shows the refreshing text; it stays shown until
						// finishRefresh or updateList scrolls back to 0.
						this.listener.onRefresh();
					}
					
				}
				else if (this.state != 1) {
					// A release short of the threshold springs back from -deltaY to 0 in 300 ms; a
					// release during a refresh changes nothing.
					this.offset = 0;
					
					this.state = 0;
					
					// 执行回离开处动画
					this.animateScroll(0-deltaY, deltaY, 300);
				}
				break;
			}
			default:
				break;
		}
		// Returns false for every action, including down, so drags reach this view through the
		// interception in onInterceptTouchEvent rather than being claimed here.
		return false;
	}

	
}
