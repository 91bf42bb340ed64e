/*
 * Shows one page at a time from a PageAdapter and switches pages with slide animations, either on
 * a horizontal fling or through snapToScreen. switchToScreen takes the page view from the
 * pageViews cache or the adapter and slides it in over the current child, using listener objects
 * that receive the page's ChannelModel. It then makes that view the only child and reports the
 * index to the page-change listener. The static animating flag, shared by all instances, makes
 * touches go to this view instead of its children and blocks further switches until a delayed
 * message reaches PageHandler. Fling detection sits in both onInterceptTouchEvent and onTouch,
 * which otherwise return false and leave events with the children.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.ParentLayout;

import java.util.HashMap;
import java.util.Map;

public class ScrollLayout extends ViewGroup implements View.OnTouchListener 
{
	/**
	 * In milliseconds; the animating flag is held for this plus 50 ms after each switch.
	 */
	public static int switchDuration = 300;
	/**
	 * Static, so a switch in any instance blocks flings and switches in all of them.
	 */
	public static boolean animating = false;
	private float downY;
	private VelocityTracker velocityTracker;
	
	/**
	 * Adapter count captured by setAdapter; it bounds scrollToNext.
	 */
	private int pageCount;
	/**
	 * Page views by index, filled as each page is first shown and reused on later switches;
	 * clearAll sets it to null.
	 */
	private Map<Integer,View> pageViews = null;
	/**
	 * Index of the shown page; -1 until the first switch, which loads the page without animation.
	 */
	private int currentScreen = -1;
	
	private OnPageChangeListener pageChangeListener = null;
	
	private Handler handler = null;
	
	private static final int SETSHELVES = 0;
	
	private PageAdapter adapter = null;

	private Context context = null;

	

	public ScrollLayout(Context context)
	{
		super(context);
		init();
		this.context = context;
	}
	
	public ScrollLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
		this.context = context;
	}
	

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context,attrs, defStyle);
		init();
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Places visible children side by side from the left edge at their measured sizes; after a
		// switch there is a single child at 0.
		int childLeft = 0;
		final int childCount = getChildCount();
		for(int i = 0; i < childCount; i++)
		{
			final View childView = getChildAt(i);
			if((childView != null) && (childView.getVisibility() != View.GONE))
			{
				int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}

		}
	}

	
	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Both dimensions must be exact. Each child is then measured with the same specs, so a
		// page fills this view.
		if(MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
        {
            throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }
        else if(MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
        {
            throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		int childCount = getChildCount();
		for(int i = 0; i < childCount; i++)
		{
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	private void init()
	{
		this.pageViews = new HashMap<Integer, View>();
		this.handler = new PageHandler(this);
	}
	
	public final void setAdapter(PageAdapter adapter)
	{
		// A null adapter is ignored and the previous adapter is kept.
		if(adapter != null)
		{
			this.adapter = adapter;
			this.pageCount = this.adapter.getCount();
		}

	}
	
	public final int getCurrentScreen()
	{
		return this.currentScreen;
	}

	public final void setOnPageChangeListener(OnPageChangeListener pageChangeListener)
	{
		this.pageChangeListener = pageChangeListener;
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e)
	{
		// During a switch every event is taken away from the children.
		if(animating)
		{
			return true;
		}
		if(this.velocityTracker == null)
		{
			this.velocityTracker = VelocityTracker.obtain();
		}

		this.velocityTracker.addMovement(e);
		int event = e.getAction();
		switch(event)
		{
			case MotionEvent.ACTION_DOWN:
			{
				float float1 = e.getY();
				this.downY = float1;
				break;
			}
				
			case MotionEvent.ACTION_UP: 
			{
				// The fling path below runs only when there is no child at index 0; otherwise the
				// up event returns false at once.
				View childView = getChildAt(0);
				HeadStateListener headStateChangeListener = (HeadStateListener)childView;
				if(headStateChangeListener != null)
				{
					return false;
				}
				else
				{
					VelocityTracker velocityTracker = this.velocityTracker;
					// Velocity in pixels per second. Horizontal speed above 800 goes back a page
					// and below -800 goes forward, provided the vertical travel since down is
					// under a sixth of the screen height, e.g. 320 pixels on a 1920-pixel screen.
					velocityTracker.computeCurrentVelocity(1000);
					int vY = (int)velocityTracker.getXVelocity();
					int dY = (int)(e.getY() - this.downY);
					if(!animating && ((DisplayConfig.screenHeight / 6) > Math.abs(dY)))
					{
						if(vY > 800)
						{
							scrollToPrevious();
						}
						else if(vY < -800)
						{
							scrollToNext();
						}
					}
					if(this.velocityTracker != null)
					{
						this.velocityTracker.recycle();
						this.velocityTracker = null;
					}
				}
			}

		}
		return false;
	}


	
	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		return  super.onTouchEvent(e);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e)
	{
		// Same fling rule for views this is attached to as a touch listener, with a fifth of the
		// screen height as the vertical limit; downY comes from the last intercepted down, since
		// down is not recorded here.
		if(this.velocityTracker == null)
		{
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(e);
		int event = e.getAction();
		switch(event)
		{
			case MotionEvent.ACTION_DOWN:
			{
				break;
			}
				
			case MotionEvent.ACTION_UP: 
			{
				View childView = getChildAt(0);
				HeadStateListener headStateChangeListener = (HeadStateListener)childView;
				if(headStateChangeListener != null)
				{
					break;
				}
				else
				{
					VelocityTracker velocityTracker = this.velocityTracker;
					velocityTracker.computeCurrentVelocity(1000);
					int vY = (int)velocityTracker.getXVelocity();
					int dY = (int)(e.getY() - this.downY);
					if(!animating && ((DisplayConfig.screenHeight / 5) > Math.abs(dY)))
					{
						if(vY > 800)
						{
							scrollToPrevious();
						}
						else if(vY < -800)
						{
							scrollToNext();
						}
					}
					if(this.velocityTracker != null)
					{
						this.velocityTracker.recycle();
						this.velocityTracker = null;
					}
				}
			}

		}
		
		// Returns false so the touched view still handles the event.
		return false;
	}
	

	private void scrollToNext()
	{
		if(this.adapter == null)
		{
			return;
		}

		// Stops at the last index counted when the adapter was set.
		if(this.currentScreen != (this.pageCount - 1))
		{
			this.switchToScreen(this.currentScreen + 1, false);
		}
	}
	
	private void scrollToPrevious()
	{
		if(this.adapter == null)
		{
			return;
		}
		if(this.currentScreen != 0)
		{
			this.switchToScreen(this.currentScreen - 1, false);
		}

	}

	
	/**
	 * 
	 * @param whichScreen 页面索引
	 */
	public final void snapToScreen(int whichScreen,boolean init)
	{
		// init is passed through to loadChannel or to the slide-in listener.
		switchToScreen(whichScreen,init);
	}
	
	private void switchToScreen(int whichScreen,boolean init)
	{
		if(this.adapter == null)
		{
			return;
		}
		// Ignored while animating or for an index at or past the adapter's current count.
		if(!animating && (whichScreen < this.adapter.getCount()))
		{
			// Re-selecting the shown page refreshes it, without animation, when it is a cached
			// ParentLayout that is not already loading more.
			if(whichScreen == this.currentScreen)
			{
				if(this.pageViews.containsKey(whichScreen) )
				{
					if(pageViews.get(whichScreen) instanceof ParentLayout)
					{
						ParentLayout parentLayout = (ParentLayout)this.pageViews.get(whichScreen);
						if(!parentLayout.loadingMore)
						parentLayout.onRefresh();

					}

				}
				return;
			}
			
			View viewToSwitch = null;
			// A cached null entry falls back to the adapter.
			if(this.pageViews.containsKey(whichScreen))
			{
				viewToSwitch = this.pageViews.get(whichScreen);
				if(viewToSwitch == null)
				{
					viewToSwitch = adapter.getView(whichScreen);
				}
			}
			else 
			{
				viewToSwitch = adapter.getView(whichScreen);

			}
			
			if(viewToSwitch == null)
			{
				throw new NullPointerException("通过getveiw得到的veiw为null");
			}
			else
			{
				View view = getChildAt(0);
				ChannelModel tabInfoModel = adapter.getModel(whichScreen);
				if(tabInfoModel == null)
				{
					throw new NullPointerException("通过tabInfoModel得到的model为null");
				}
				// With a page already shown, the old child slides out and the new one in, the
				// direction set by comparing indices; on the first switch the model is loaded
				// straight away.
				if(this.currentScreen != -1)
				{
					if(whichScreen > this.currentScreen)
					{
						slideViews(view, viewToSwitch, tabInfoModel,true,init);
					}
					else if(whichScreen < this.currentScreen)
					{
						slideViews(view, viewToSwitch, tabInfoModel,false,init);
					}
				}
				else 
				{
					HeadStateListener headStateChangeListener = (HeadStateListener)viewToSwitch;
					if(headStateChangeListener != null)
					{
						headStateChangeListener.loadChannel(tabInfoModel,init);
					}
				}

				// The new page becomes the only child right after the slide animations start.
				removeAllViews();
				this.addView(viewToSwitch, new ViewGroup.LayoutParams(-1, -1));
				if(pageChangeListener != null)
				{
					pageChangeListener.onPageChanged(whichScreen);
				}

				if(!this.pageViews.containsKey(whichScreen))
				{
					this.pageViews.put(whichScreen, viewToSwitch);
				}
				this.currentScreen = whichScreen;
				// blocks further switches until the handler resets the flag
				animating = true;
				// At the default duration the SETSHELVES message reaches PageHandler 350 ms later.
				Message message = handler.obtainMessage();
				message.what = SETSHELVES;
				handler.sendMessageDelayed(message, switchDuration + 50);
			}
		}
		
	}
	
	/**
	 * Calls applyHeadTheme on every cached page that is a ParentLayout; does nothing after
	 * clearAll.
	 */
	public final void pauseViews()
	{
		if(this.pageViews != null)
		{
			for(Map.Entry<Integer, View> entry : this.pageViews.entrySet())
			{
				View value = entry.getValue();
				if(value instanceof ParentLayout)
				{
					((ParentLayout)value).applyHeadTheme();
				}
			}
		}
	}
	
	
	/**
	 * When toNext is set, the old view plays push_left_out1 and the new one push_right_in1;
	 * otherwise they play push_right_out1 and push_left_in1. Fill-after is off so neither view
	 * keeps its end transform, and the model and init go to the slide-in listener.
	 */
	private void slideViews(View v1,View v2, ChannelModel channelCategoryModel,boolean toNext,boolean init)
	{
		
		Animation InAnimation = null;
		Animation OutAnimation = null;
		v1.clearAnimation();
		v2.clearAnimation();

		if(toNext)
		{
			InAnimation = AnimationUtils.loadAnimation(this.context, R.anim.push_left_out1);
			OutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.push_right_in1);
			InAnimation.setFillAfter(false);
			OutAnimation.setFillAfter(false);
			v1.startAnimation(InAnimation);
			v2.startAnimation(OutAnimation);
			OutAnimation.setAnimationListener(new SlideInListener(this, v2,channelCategoryModel,init));
			InAnimation.setAnimationListener(new SlideOutListener(this, v1));
		}
		else
		{
			InAnimation = AnimationUtils.loadAnimation(this.context, R.anim.push_right_out1);
			OutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.push_left_in1);

			InAnimation.setFillAfter(false);
			OutAnimation.setFillAfter(false);
			v1.startAnimation(InAnimation);
			v2.startAnimation(OutAnimation);
			OutAnimation.setAnimationListener(new ReverseSlideInListener(this, v2,channelCategoryModel,init));
			InAnimation.setAnimationListener(new ReverseSlideOutListener(this, v1));
			
		}		
		
	}
	
	
	/**
	 * Drops the cache, tracker, listener, handler, adapter and context. Afterwards switchToScreen
	 * returns at its adapter check before it reaches the cleared handler, and flings do nothing.
	 */
	public final void clearAll()
	{
		if(this.pageViews != null)
		{
			this.pageViews.clear();
			this.pageViews = null;
		}

		if(this.velocityTracker != null)
		{
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}

		if(this.pageChangeListener != null)
		{
			this.pageChangeListener = null;
		}

		if(this.handler != null)
		{
			this.handler = null;
		}

		if(this.adapter != null)
		{
			this.adapter = null;
		}
		
		this.context = null;
	
	}
	



}
