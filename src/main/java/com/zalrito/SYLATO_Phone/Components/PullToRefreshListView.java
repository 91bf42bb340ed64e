/*
 * Provides a list that hides a header row above its first item and turns a pull-down on that
 * header into a refresh request. The header is added as position 0, and setSelection(1) keeps it
 * scrolled out of view after attach, after a new adapter, and after a fling reaches the top. A
 * small state machine (tap, pull, release, refreshing) lives in the state field. onScroll moves
 * between pull and release by comparing the header's bottom edge with its measured height.
 * onTouchEvent stretches the header's top padding while the state is release, and on finger-up
 * either starts a refresh or hides the header again. The list registers itself as its own scroll
 * listener and forwards each event to a client listener set through setOnScrollListener.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

import java.lang.reflect.InvocationTargetException;

/*
下拉刷新列表控件。
*/
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/**
	 * The pull distance is divided by this ratio before it becomes header padding. With 1.7, a
	 * 170-pixel finger movement beyond the header height adds 100 pixels of padding.
	 */
	private static final double PULL_RATIO = 1.7; //下拉阻尼系数，值越大，需要移动更多的距离
	
	/**
	 * Client listener; the list's own listener slot is taken by this class in init, so client
	 * events are forwarded from here.
	 */
	private OnScrollListener scrollListener;
	/**
	 * Y of the last ACTION_DOWN, the origin for every pull distance computed in onTouchEvent.
	 */
	private int downY;
	
	private LayoutInflater inflater;
	
	private LinearLayout headerView;
	private ImageView arrowImage;
	private Drawable arrowDrawable;
	private TextView headerText;
	private TextView lastUpdatedText;
	private ProgressBar progressBar;
	
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;

	/**
	 * Natural height of the header, measured once in init before any layout pass; every pull
	 * threshold is based on it.
	 */
	private int headerHeight;
	/**
	 * Top padding from the inflated layout, restored whenever the header is reset or shows the
	 * refreshing state.
	 */
	private int headerPaddingTop;
	private RefreshListener refreshListener;
	private int scrollState;
	int state;
	
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	
	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		//初始化动画效果
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		// Fill-after keeps the arrow turned at -180 degrees once the animation ends, until
		// reverseFlipAnimation turns it back.
		flipAnimation.setFillAfter(true);
		
		//初始化动画效果
		reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(250);
		reverseFlipAnimation.setFillAfter(true);
		
		//初始化View
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		headerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, null);
        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
        lastUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
        arrowImage.setMinimumHeight(50);
        // The arrow drawable is saved because showRefreshing clears the image and resetHeader puts
        // this drawable back.
        arrowDrawable = arrowImage.getDrawable();
        headerView.setOnClickListener(new HeaderClickListener());
        headerPaddingTop = headerView.getPaddingTop();
        state = TAP_TO_REFRESH;
        
        addHeaderView(headerView);
        // super is called directly because the overridden setOnScrollListener only stores a client
        // listener and would not register this list.
        super.setOnScrollListener(this);
        // The header is measured by hand here because no layout has run yet and getMeasuredHeight
        // would otherwise return 0.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}



	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Scroll state 1 is AbsListView's touch-scroll state (finger on screen) and 2 is fling.
		// Only a finger drag can arm a refresh; a fling that reaches the top jumps back to item 1
		// so the header stays hidden.
		if ((this.scrollState == 1) && (state != REFRESHING)) {
			if (firstVisibleItem == 0) {
				arrowImage.setVisibility(View.VISIBLE);
				// The arrow flips to "release" once the header bottom passes its height plus a
				// 20-pixel margin, or when the header's top is fully on screen. With headerHeight
				// 60, a bottom edge at 81 or more arms the release.
				if (((headerView.getBottom() > (headerHeight + 20)) || ((headerView
						.getTop() >= 0) && state != REFRESHING))
						&& (state != RELEASE_TO_REFRESH)) {
					headerText.setText(R.string.pull_to_refresh_release_label);
					arrowImage.clearAnimation();
					arrowImage.startAnimation(flipAnimation);
					state = RELEASE_TO_REFRESH;
				} else if ((headerView.getBottom() < (headerHeight + 20))
						&& (state != PULL_TO_REFRESH)) {
					headerText.setText(R.string.pull_to_refresh_pull_label);
					if (state != TAP_TO_REFRESH) {
						arrowImage.clearAnimation();
						arrowImage.startAnimation(reverseFlipAnimation);
					}
					state = PULL_TO_REFRESH;
				}
			} else {
				arrowImage.setVisibility(View.GONE);
				// Once the header scrolls out of view (first visible item is not 0), the pull is
				// abandoned and the header returns to the tap state.
				resetHeader();
			}
		} else if ((this.scrollState == 2) && (firstVisibleItem == 0)
				&& (state != REFRESHING)) {
			setSelection(1);
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override  
    protected void onAttachedToWindow() {  
        super.onAttachedToWindow();
        this.setSelection(1);  
     }
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = (int) event.getY(); //获取平面上触摸点的y值
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			// Undoes the scroll-bar hiding done during a pull in the ACTION_MOVE branch.
			if (!isVerticalScrollBarEnabled()) {
				setVerticalScrollBarEnabled(true);
			}
			if ((getFirstVisiblePosition() == 0) && (state != REFRESHING)) {
				// On release, a refresh starts only if the state was already armed to
				// RELEASE_TO_REFRESH. A header that is partly shown but not armed is reset and
				// scrolled back behind item 1.
				if (((headerView.getBottom() > headerHeight) || (headerView
						.getTop() >= 0))
						&& (state == RELEASE_TO_REFRESH)) {
					state = REFRESHING;
					showRefreshing();
					notifyRefresh();
				} else if ((headerView.getBottom() < headerHeight)
						|| (headerView.getTop() < 0)) {
					resetHeader();
					setSelection(1);
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			//遍历历史触摸点，按下拉距离调整头部的上内边距
			int historySize = event.getHistorySize();
			//通过反射获取触摸点数，方法不存在时按单点处理
			int pointerCount = 1;
			try {
				// getPointerCount is looked up by reflection. If the method is missing or the call
				// fails, pointerCount keeps the value 1 and only the first pointer is read.
				pointerCount = (Integer) MotionEvent.class.getMethod("getPointerCount").invoke(event);
			} catch (NoSuchMethodException e) {
				pointerCount = 1;
			} catch (IllegalArgumentException e) {
				throw e;
			} catch (IllegalAccessException e) {
				System.err.println("unexpected " + e);
			} catch (InvocationTargetException e) {
				System.err.println("unexpected " + e);
			}
			for (int historyPos = 0; historyPos < historySize; ++historyPos) {
				for (int pointerIndex = 0; pointerIndex < pointerCount; ++pointerIndex) {
					// 获取多个点击点的信息.
					if (state == 3) {
						if (isVerticalFadingEdgeEnabled()) {
							setVerticalScrollBarEnabled(false);
						}
						int historicalY = 0;
						try {
							// When the two-argument getHistoricalY is missing, the single-pointer
							// form is used. If the reflective call fails any other way,
							// historicalY stays 0 for that sample.
							historicalY = ((Float) MotionEvent.class
									.getMethod("getHistoricalY", int.class, int.class)
									.invoke(event, pointerIndex, historyPos))
									.intValue();
						} catch (NoSuchMethodException e) {
							historicalY = (int) event.getHistoricalY(historyPos);
						} catch (IllegalArgumentException e) {
							throw e;
						} catch (IllegalAccessException e) {
							System.err.println("unexpected " + e);
						} catch (InvocationTargetException e) {
							System.err.println("unexpected " + e);
						}

						// For example, downY 100, historicalY 300 and headerHeight 60 give
						// (300-100-60)/1.7 = 82.35, cast to 82. Short pulls give negative padding,
						// such as -40/1.7 cast to -23, which keeps part of the header hidden.
						int topPadding = (int) ((historicalY - downY - headerHeight) / PULL_RATIO);
						headerView.setPadding(headerView.getPaddingLeft(),
								topPadding, headerView.getPaddingRight(),
								headerView.getPaddingBottom());
					}
				}
			}

		}

		// The event is always passed on to ListView, so normal scrolling still runs alongside the
		// header handling.
		return super.onTouchEvent(event);
	}
	
	private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A positive fixed layout height is measured exactly; otherwise the height is unspecified,
        // so the header reports the height its content needs.
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height;
        int tempHeight = p.height;
        if (tempHeight > 0) {
            height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, height);
    }
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the listener without calling super, so this list stays registered for scroll
		// events and forwards each one to l.
		this.scrollListener = l;
	}
	
	private void resetPadding() {
		headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
	}

	private void resetHeader() {
		// Does nothing if the header is already in the tap state, so repeated calls from onScroll
		// while scrolled away are cheap.
		if (state != TAP_TO_REFRESH) {
			state = TAP_TO_REFRESH;

			resetPadding();

			headerText.setText(R.string.pull_to_refresh_tap_label);
			arrowImage.clearAnimation();
			// Restores the arrow image that showRefreshing set to null.
			arrowImage.setImageDrawable(arrowDrawable);
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}
	
	public final void showRefreshing() {
		resetPadding();

		arrowImage.setVisibility(View.GONE);
		// hide the images.
		arrowImage.setImageDrawable(null);

		progressBar.setVisibility(View.VISIBLE);
		// show the progressbar.

		headerText.setText(R.string.pull_to_refresh_refreshing_label);

		// While REFRESHING, onScroll and the finger-up branch of onTouchEvent leave the header
		// alone.
		state = REFRESHING;
	}
	
	class HeaderClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			// A tap starts a refresh only from the resting tap state, never during a pull or an
			// ongoing refresh.
			if (state == TAP_TO_REFRESH) {
				showRefreshing();
				notifyRefresh();
			}
		}

	};

	public final void notifyRefresh() {
		if (refreshListener != null) {
			RefreshListener listener = refreshListener;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// A new adapter resets the list position, so the selection is moved to item 1 again to
		// keep the header hidden.
		setSelection(1);
	}

	/**
	 * Listener of the list's refresh; notifyRefresh hands the refresh to it.
	 */
	public interface RefreshListener {
	}
}
