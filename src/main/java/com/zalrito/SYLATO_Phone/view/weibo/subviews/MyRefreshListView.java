/*
 * Wraps a scrolling content view under a pull-down header that the user drags out to start a
 * refresh. The header is the first child and is held above the visible area by a negative top
 * margin; the content, a ListView or ScrollView, is expected as the second child.
 * onInterceptTouchEvent uses the content's scroll position to decide whether a vertical drag
 * belongs to the header, and onTouchEvent then moves the header margin and steps through the
 * normal, ready and refreshing states. Release, startRefreshing and finishRefreshing each start
 * the Scroller, and computeScroll copies its frames into the margin. List scroll callbacks pass
 * through this view to an optional outer listener.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.ScrollInterpolator;
import com.zalrito.SYLATO_Phone.view.weibo.WeiboDimens;

public class MyRefreshListView extends LinearLayout implements AbsListView.OnScrollListener
{
	/**
	 * Outer listener that gets every scroll callback after this view has handled it; may stay
	 * null.
	 */
	private AbsListView.OnScrollListener scrollListener = null;
	
	
	/**
	 * Animates the header: its current Y is a top-margin value, and computeScroll applies it.
	 */
	private Scroller scroller;
	private ScrollInterpolator interpolator = null;
	
	/**
	 * Obtained on the first intercepted event and recycled on up or cancel, in whichever touch
	 * method sees that event first.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * Raw screen Y of the last handled event. Both touch methods share it, so each move delta is
	 * measured from the previous event wherever that event was handled.
	 */
	private int lastY;
	/**
	 * Params of the content child, captured on ACTION_DOWN with the height pinned to this view's
	 * height, and reapplied while the header is dragged.
	 */
	private LinearLayout.LayoutParams childParams  = null;
	private OnRefreshListener refreshListener;
	protected Context context = null;
	
	private View header;
	private ImageView indicator;
	private TextView text;
	private ImageView progress;
	/**
	 * Holds STATE_NORMAL, STATE_READY or STATE_REFRESHING; decides how drags move the header and
	 * what a release does.
	 */
	private int state;
	/**
	 * Last scroll state the list reported; onScroll reads it to detect a fling.
	 */
	private int scrollState;
	private RotateAnimation rotateAnimation = null;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	/**
	 * Negative header height. It is the top margin at which the header sits fully above the view,
	 * and the lower clamp in computeScroll; a margin of 0 shows the whole header.
	 */
	private int hiddenTopMargin;
	// header states
	private int STATE_NORMAL = 1;
	private int STATE_READY = 2;
	private int STATE_REFRESHING = 3;


	
	private Handler refreshHandler = null;
	/**
	 * Milliseconds used for the release snap to margin 0 and as the retry delay in
	 * finishRefreshing.
	 */
	private int scrollDuration = 350;


	
	/**
	 * Sets the listener that onScrollStateChanged and onScroll forward to; forwarding happens only
	 * while this view is registered as the list's scroll listener.
	 */
	public final void setOnScrollListener(AbsListView.OnScrollListener listview)
	{
		scrollListener = listview;
	}
	
	/**
	 * Called once when a drag is released with the header pulled past fully visible; with no
	 * listener the spinner still shows, but the state is not set to refreshing.
	 */
	public final void setOnRefreshListener(OnRefreshListener listener)
	{
		refreshListener = listener;
	}
	
	public MyRefreshListView(Context context)
	{
		super(context);
		this.context = context;
		initView();
	}

	public MyRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	    initView();
	}


	private void initView()
	{
		// With a 150-pixel header the hidden margin is -150 and the header is given height 150, so
		// it starts exactly out of view.
		this.hiddenTopMargin = -WeiboDimens.refreshHeaderHeight;
		refreshHandler = new RefreshHandler(this);

		this.interpolator = new ScrollInterpolator();
		this.scroller = new Scroller(context, interpolator);

		setOrientation(LinearLayout.VERTICAL);
		this.state = STATE_NORMAL;
		// Endless spinner for the progress image: a full turn every 800 ms around its own centre
		// (pivot type 1 is relative to self), and repeat count -1 repeats forever.
		this.rotateAnimation = new RotateAnimation(0F, 360F, 1, 0.5F, 1, 0.5F);
		this.rotateAnimation.setInterpolator(new LinearInterpolator());
		this.rotateAnimation.setDuration(800);
		this.rotateAnimation.setFillAfter(true);
		this.rotateAnimation.setRepeatCount(-1);


		// Arrow flips: up by 180 degrees when the pull reaches the ready point, and back down when
		// the drag retreats; fill-after keeps the arrow in its flipped position.
		this.flipUpAnimation = new RotateAnimation(0F, -180F, 1, 0.5F, 1, 0.5F);
		this.flipUpAnimation.setInterpolator(new LinearInterpolator());
		this.flipUpAnimation.setDuration(250);
		this.flipUpAnimation.setFillAfter(true);
		this.flipDownAnimation = new RotateAnimation(-180F, 0F, 1, 0.5F, 1, 0.5F);
		this.flipDownAnimation.setInterpolator(new LinearInterpolator());
		this.flipDownAnimation.setDuration(250);
		this.flipDownAnimation.setFillAfter(true);
		
		// Inflated without a parent, so the params below set its size: full width, header height,
		// and the negative top margin that hides it.
		View header = LayoutInflater.from(this.context).inflate(R.layout.refresh_header_layout, null);
		this.header = header;
		this.indicator = ((ImageView)header.findViewById(R.id.refresh_header_indicator));
		this.progress = ((ImageView)header.findViewById(R.id.refresh_header_progress));
		this.progress.setVisibility(View.GONE);
		this.text = ((TextView)header.findViewById(R.id.refresh_header_text));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeiboDimens.refreshHeaderTextSize);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -this.hiddenTopMargin);
		layoutParams.topMargin = this.hiddenTopMargin;
		// Gravity.CENTER centres the header horizontally within this layout.
		layoutParams.gravity = Gravity.CENTER;
		addView(header, layoutParams);
	}

	public final void setTextColor(int color)
	{
		this.text.setTextColor(color);
	}


	/**
	 * Shows the spinner and slides the header from the hidden margin to 0 at 2 ms per pixel (300
	 * ms for a 150-pixel header) without calling the refresh listener. The scroll always starts
	 * from the hidden margin, wherever the header currently is.
	 */
	public final void startRefreshing()
	{
		this.indicator.clearAnimation();
		this.indicator.setVisibility(View.GONE);
		this.text.setVisibility(View.VISIBLE);
		this.text.setText(R.string.pull_to_refresh_refreshing_label);
		this.progress.setVisibility(View.VISIBLE);
		this.progress.clearAnimation();
		this.progress.startAnimation(this.rotateAnimation);
		scroller.startScroll(0,this.hiddenTopMargin, 0,-this.hiddenTopMargin,Math.abs(this.hiddenTopMargin) * 2);
		invalidate();
		this.state = STATE_REFRESHING;


	}

	/**
	 * Retracts the header and returns to the normal state; the spinner is stopped here but not
	 * hidden.
	 */
	public final void finishRefreshing()
	{
		// while the header is still scrolling, retry later
		if(scroller.computeScrollOffset())
		{
			if(refreshHandler != null)
			{
				// The message, with what 0, reaches RefreshHandler after scrollDuration ms.
				refreshHandler.sendEmptyMessageDelayed(0,this.scrollDuration);
			}
		}
		else
		{
			int currentY = ((LinearLayout.LayoutParams)this.header.getLayoutParams()).topMargin;
			this.indicator.clearAnimation();
			this.indicator.setVisibility(View.GONE);
			// Scrolls by the hidden margin at 4 ms per pixel: from margin 0 with a 150-pixel
			// header it ends at -150 after 600 ms. From a partly shown header the end point lies
			// below the hidden margin, and computeScroll clamps it.
			scroller.startScroll(0, currentY,0,this.hiddenTopMargin,Math.abs(this.hiddenTopMargin) * 4);
			invalidate();
			this.progress.clearAnimation();
			this.state = STATE_NORMAL;

		}

	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Stays false, so events are taken from children only through the early returns in the
		// move branch.
		boolean inConsume = false;

		
		if(velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		
		int currentY = -1;
		int curAction = event.getAction();
		currentY = (int) event.getRawY();
		
		switch (curAction)
		{
		case MotionEvent.ACTION_DOWN:
			lastY = currentY;
			// Expects the content child at index 1. Pinning its height to this view's height makes
			// a growing header margin push the content down rather than shrink it; the params take
			// effect when onTouchEvent reapplies them.
			childParams = (LayoutParams) getChildAt(1).getLayoutParams();
			childParams.height = getHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = currentY - lastY;
			// lastY advances here too, so the first move seen by onTouchEvent continues from the
			// last intercepted event.
			lastY = currentY;
			// Downward moves of more than 6 pixels are claimed only when the content is at its
			// very top.
			if(deltaY > 0 && (Math.abs(deltaY) > 6))//下拉
			{
				boolean canPull = false;
				if(getChildCount() > 1)
				{
					View subView = getChildAt(1);
					if(subView instanceof ListView)
					{
						View topChildView = ((ListView)subView).getChildAt(0);
						if(topChildView != null)
						{
							// A ListView counts as at the top when its first child sits within 3
							// pixels of the list's top padding and is adapter position 0.
							if((Math.abs(topChildView.getTop() - ((ListView)subView).getListPaddingTop())) < 3)
							{
								if(((ListView)subView).getFirstVisiblePosition() == 0)
								{
									canPull = true;
								}
								else
								{
									canPull = false;
								}
							}
							else
							{
								canPull = false;
							}
						}
						else
						{
							canPull = false;
						}
					}
					else if(subView instanceof ScrollView)
					{
						if(((ScrollView)subView).getScrollY() == 0)
						{
							canPull = true;
						}
						else
						{
							canPull = false;
						}
					}
					else
					{
						canPull = false;
					}
				}
				else
				{
					canPull = false;
				}
				if(canPull)
				{	
					// Returning true sends the rest of the gesture to onTouchEvent.
					return true;
				}
			}

			// Upward moves are claimed only during a refresh with the content at its top, so the
			// user can push the visible header back up.
			if(deltaY < 0 && (Math.abs(deltaY) > 6))//上推
			{
				boolean canPush = false;
				if(getChildCount() > 1)
				{
					View subView = getChildAt(1);
					if(subView instanceof ListView)
					{
						View topChildView = ((ListView)subView).getChildAt(0);
						if(topChildView != null)
						{
							int viewTop = topChildView.getTop();
							int padding = ((ListView)subView).getListPaddingTop();
							if(state == STATE_REFRESHING &&((Math.abs(viewTop - padding)) < 3))
							{
								if(((ListView)subView).getFirstVisiblePosition() == 0)
								{
									LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.header.getLayoutParams();
									int newTopMargin = params.topMargin;
									// Half of the finger travel: a 20-pixel push up moves the
									// header 10 pixels.
									newTopMargin = (int) (newTopMargin + deltaY * 0.5F);
	
									if(this.state == STATE_REFRESHING)
									{
										if(deltaY < 0)
										{
											// While the new margin stays at or above the hidden
											// margin, the header moves and the gesture is taken.
											// Once it would pass, the header is parked at the
											// hidden margin and the event stays with the list.
											if (newTopMargin >= this.hiddenTopMargin)
											{
												params.topMargin = newTopMargin;
												this.header.setLayoutParams(params);
												this.header.invalidate();
												invalidate();
												canPush = true;
											}
											else
											{
												params.topMargin = this.hiddenTopMargin;
												this.header.setLayoutParams(params);
												this.header.invalidate();
												invalidate();
												canPush = false;
											}
										}
										else
										{
											if(newTopMargin < 0 )
											{
												params.topMargin = newTopMargin;
												this.header.setLayoutParams(params);
												this.header.invalidate();
												invalidate();
				
												canPush = true;
											}
											else 
											{
												params.topMargin = 0;
												this.header.setLayoutParams(params);
												this.header.invalidate();
												invalidate();
												canPush = false;
											}
	
										}
									}
									else 
									{
										canPush = false;
									}
								}
								else
								{
									canPush = false;
								}
							}
							else
							{
								canPush = false;
							}
						}
						else
						{
							canPush = false;
						}
					}
					else if(subView instanceof ScrollView)
					{
						// For a ScrollView the header is not moved here; the gesture is taken
						// while any part of the header is still showing.
						if(state == STATE_REFRESHING && ((ScrollView)subView).getScrollY() == 0 && ((LinearLayout.LayoutParams)this.header.getLayoutParams()).topMargin > this.hiddenTopMargin)
						{
							canPush = true;
						}
						else
						{
							canPush = false;
						}
					}
					else
					{
						canPush = false;
					}
				}
				else
				{
					canPush = false;
				}
				

				if(canPush)
				{
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ends this gesture's tracker; the next gesture obtains a new one.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return inConsume;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// lastY comes from whichever method saw the previous event.
		int currentY = (int) event.getRawY();
		int deltaY = currentY - lastY;
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				lastY = currentY;
				break;
			}

			case MotionEvent.ACTION_MOVE: 
			{
				LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams)this.header.getLayoutParams();
				View subView = getChildAt(1);
				int newTopMargin = headerParams.topMargin;
				//压缩变形比率
				newTopMargin = (int) (newTopMargin + deltaY * 0.5F);
				
				// During a refresh the header follows the finger between the hidden margin and 0.
				if(this.state == STATE_REFRESHING)
				{
					if(deltaY < 0)
					{
						if (newTopMargin < this.hiddenTopMargin)
						{
							newTopMargin = this.hiddenTopMargin;
						}
						headerParams.topMargin = newTopMargin;
						this.header.setLayoutParams(headerParams);
						this.header.invalidate();
						invalidate();
					}
					else
					{
						if(newTopMargin >= 0 )
						{
							headerParams.topMargin = 0;
						}
						else 
						{
							headerParams.topMargin = newTopMargin;
						}
						this.header.setLayoutParams(headerParams);
						this.header.invalidate();
						invalidate();
					}
					
				}
				else if(this.state == STATE_NORMAL)
				{
					this.progress.setVisibility(View.GONE);
					// Pulling down moves the header. Reaching margin 0 flips the arrow and
					// switches to STATE_READY, after which a release with the margin above 0
					// starts a refresh.
					if(deltaY > 0)
					{
						this.indicator.setVisibility(View.VISIBLE);
						headerParams.topMargin = newTopMargin;
						this.header.setLayoutParams(headerParams);
						subView.setLayoutParams(childParams);
						this.header.invalidate();
						invalidate();
						if(headerParams.topMargin >= 0)
						{
							this.progress.clearAnimation();
							this.indicator.clearAnimation();
							this.indicator.startAnimation(this.flipUpAnimation);
							this.text.setText(R.string.pull_to_refresh_release_label);
							this.state = STATE_READY;
						}
						else 
						{
							this.text.setText(R.string.pull_to_refresh_pull_label);
						}
					}
					else if((headerParams.topMargin > 0)||(headerParams.topMargin <= this.hiddenTopMargin))
					{
						// Moving up while the margin is above 0 or already at the hidden margin
						// leaves the header in place and only changes the label.
						this.text.setText(R.string.pull_to_refresh_release_label);
					}
					else
					{
						// Otherwise moving up retracts the header by half the finger travel.
						this.text.setText(R.string.pull_to_refresh_pull_label);
						headerParams.topMargin = newTopMargin;
						this.header.setLayoutParams(headerParams);
						subView.setLayoutParams(childParams);
						this.header.invalidate();
						invalidate();
					}
				}
				else if(this.state == STATE_READY)
				{
					// In STATE_READY, pulling down keeps growing the margin beyond 0.
					if(deltaY > 0)
					{
						headerParams.topMargin = newTopMargin;
						this.header.setLayoutParams(headerParams);
						subView.setLayoutParams(childParams);
						this.header.invalidate();
						invalidate();
					}
					else
					{
						// Pushing back up until the margin is below 0 flips the arrow down and
						// returns to STATE_NORMAL; the margin is clamped at the hidden value.
						if(headerParams.topMargin < 0)
						{
							this.indicator.clearAnimation();
							this.indicator.startAnimation(this.flipDownAnimation);
							this.text.setText(R.string.pull_to_refresh_pull_label);
							this.state = STATE_NORMAL;
						}
						if(newTopMargin < this.hiddenTopMargin)
						{
							newTopMargin = this.hiddenTopMargin;
						}
						headerParams.topMargin = newTopMargin;
						this.header.setLayoutParams(headerParams);
						subView.setLayoutParams(childParams);
						this.header.invalidate();
						invalidate();
					}
				}
				lastY = currentY;
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			{
				// The tracker is released here if the intercept path has not already done so.
				if(velocityTracker != null)
				{
					velocityTracker.computeCurrentVelocity(1000);
					velocityTracker.recycle();
					velocityTracker = null;
				}
				
				int top = ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin;
				
				// Releasing with the margin above 0 starts a refresh: the header snaps back to 0
				// in scrollDuration ms, so from margin 90 it scrolls by -90.
				if(top > 0)
				{
					int currentTop = ((LinearLayout.LayoutParams)this.header.getLayoutParams()).topMargin;
					this.indicator.clearAnimation();
					this.indicator.setVisibility(View.GONE);
					this.progress.clearAnimation();
					this.progress.startAnimation(this.rotateAnimation);
					this.progress.setVisibility(View.VISIBLE);
					this.text.setVisibility(View.VISIBLE);
					this.text.setText(R.string.pull_to_refresh_refreshing_label);
					scroller.startScroll(0,currentTop, 0,0-currentTop,this.scrollDuration);
					invalidate();
					if(refreshListener != null)
					{
						refreshListener.onRefresh();
						// The state becomes STATE_REFRESHING only when a listener exists.
						this.state = STATE_REFRESHING;
					}
				}
				else
				{
					// A margin of exactly 0 also ends up here, so a header pulled just to full
					// view retracts instead of refreshing.
					top = ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin;
					if((top > this.hiddenTopMargin) && (this.state != STATE_REFRESHING))
					{
						int dy =  - top + this.hiddenTopMargin;
						// Retracts at 8 ms per pixel: with hidden -150 and top -50, dy is -100 and
						// the slide takes 800 ms. During a refresh nothing scrolls, and the header
						// stays where the user left it.
						scroller.startScroll(0, top,0, dy,Math.abs(dy) * 8);
						invalidate();
						this.state = STATE_NORMAL;
					}
				}
				break;
			}
		}
		// Always consumes, so once this view takes a gesture the whole gesture stays with it.
		return true;
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#computeScroll()
	 */
	@Override
	public void computeScroll()
	{
		// The framework calls this while drawing. Each frame copies the scroller's Y into the
		// header margin, clamped to the hidden margin, and invalidate schedules the next frame
		// until the scroll ends.
		if(this.scroller.computeScrollOffset())
		{
			int currentY = this.scroller.getCurrY();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.header.getLayoutParams();
			params.topMargin = Math.max(currentY, this.hiddenTopMargin);
			this.header.setLayoutParams(params);
			this.header.invalidate();
			invalidate();
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Stored before forwarding so that onScroll can tell whether the list is flinging.
		this.scrollState = scrollState;
		if(scrollListener != null)
		{
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// While a refresh runs, a fling that reaches the first item brings back a header that had
		// been pushed fully away, sliding it to margin 0 at 2 ms per pixel.
		if((this.scrollState == SCROLL_STATE_FLING) && (firstVisibleItem == 0) && (this.state == STATE_REFRESHING))
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.header.getLayoutParams();
			int scrollY = view.getScrollY();
			int headMargin = params.topMargin;
			if(headMargin == this.hiddenTopMargin)
			{
				scroller.startScroll(0, headMargin,0, -this.hiddenTopMargin,Math.abs(this.hiddenTopMargin) * 2);
				invalidate();
			}
		}
		if(scrollListener != null)
		{
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}


	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}
}
