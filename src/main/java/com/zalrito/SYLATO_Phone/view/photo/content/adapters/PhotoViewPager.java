/*
 * ViewPager that can be locked through setForbid and that reports a downward swipe to a
 * GestureListener. Detection runs only in onInterceptTouchEvent and only when the adapter is a
 * PhotoBaseAdapter not in long-screen mode: the down position is recorded on ACTION_DOWN and
 * compared on ACTION_UP. IllegalArgumentException from the base touch handling is swallowed so it
 * does not crash the view.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.utils.DensityUtils;

public class PhotoViewPager extends ViewPager {
	private boolean forbidden = false;
	private int downY = 0, downX = 0;
	private int upX = 0, upY = 0;
	private GestureListener gestureListener;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isLongScreen(){
		if(getAdapter() instanceof PhotoBaseAdapter){
			return ((PhotoBaseAdapter)getAdapter()).isLongScreen();
		}
		return false;
	} 

	public GestureListener getmOnZKGestureListener() {
		return gestureListener;
	}

	public void setmOnZKGestureListener(GestureListener gestureListener) {
		this.gestureListener = gestureListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While forbidden, children receive every event and the pager never starts a drag.
		if(forbidden){
			return false;
		}
		if(isLongScreen()){
			try{
				return super.onInterceptTouchEvent(event);
			}catch (IllegalArgumentException ex) {
				return false;
			}
		}else{
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = (int) event.getY();
				downX = (int) event.getX();
				
				break;
			// ACTION_UP only arrives here while the pager has not taken over the gesture, so a
			// swipe that became a page drag is not reported.
			case MotionEvent.ACTION_UP:
				upY = (int) event.getY();
				upX = (int) event.getX();
				final int offsetY = upY - downY;
				final int offsetX = upX - downX;

				DisplayMetrics metrics = getResources().getDisplayMetrics();
				final float vision = metrics.density;// 屏幕密度

				int sensitive = DensityUtils.dpToPx(getContext(), 10);
				// Example at density 3: the move must exceed 10dp and be more than three times as
				// tall as wide (a dy of 300 px allows |dx| up to 99, since 300/3 is 100). It must
				// also point down by more than 150 px and start with no vertical scroll.
				if (Math.abs(offsetY) > sensitive
						|| Math.abs(offsetX) > sensitive) {
					if (Math.abs(offsetX) < Math.abs(offsetY / 3)) {
						if (offsetY > (50 * vision) && getScrollY() < 1) {
							if (gestureListener != null) {
								gestureListener.onSwipeDown();
							}
						}
					}
				}
				break;
			}
			
			try {
				return super.onInterceptTouchEvent(event);
			} catch (IllegalArgumentException ex) {
				return false;
			}
		}
	}

	public boolean onTouchEvent(MotionEvent event){
		try{
			// The short circuit skips the base handler entirely while forbidden.
			return (!forbidden && super.onTouchEvent(event));
		}catch(Exception e) {
			e.printStackTrace();
			return super.onTouchEvent(event);
		}
	}

	public void setForbid(boolean forbidden) {
		this.forbidden = forbidden;
	}

	public interface GestureListener {
		public void onSwipeDown();
	}
}
