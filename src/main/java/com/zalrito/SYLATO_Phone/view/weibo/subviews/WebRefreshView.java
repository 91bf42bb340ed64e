/*
 * Implements pull-to-refresh for a vertical layout whose first child is an inflated header and
 * whose second child (index 1) is the content. Interception is only attempted when that content is
 * a WebView. The header is hidden by a negative top margin equal to its own 60dp height. Touch
 * moves change that margin directly, and a Scroller animates it afterwards, with computeScroll
 * copying each scroller position into the margin. onInterceptTouchEvent and onTouchEvent share
 * lastTouchY and the velocity tracker, while the state field steps between pull, release and
 * refreshing. Callers drive refreshing with startRefreshing and stopRefreshing, and the listener
 * is told when a user release triggers a refresh.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.ScrollInterpolator;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;

public class WebRefreshView extends LinearLayout {

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private ScrollInterpolator interpolator = null;
	protected Context context = null;
	/**
	 * Raw screen Y of the previous touch event; each move's delta is measured from it, and both
	 * touch handlers overwrite it.
	 */
	private int lastTouchY;
	private RotateAnimation spinAnimation = null;

	private View headerView;
	private ImageView indicatorView;
	private ImageView progressView;
	private TextView headerTextView;
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;

	/**
	 * Current gesture state, one of the three values below; it starts as statePull.
	 */
	private int state;
	private int statePull = 1;
	private int stateRelease = 2;
	private int stateRefreshing = 3;

	/**
	 * Negative header height in px (-60dp): a top margin of this value hides the header exactly,
	 * and 0 shows it fully.
	 */
	private int minTopMargin;
	private OnRefreshListener refreshListener;
	
	private Handler handler = null;
	/**
	 * Milliseconds before a deferred message reaches the handler when stopRefreshing is called
	 * while an animation is still running.
	 */
	private int handlerDelay = 350;
	
	/**
	 * Content child's params with the height pinned to its measured pixel height. They are
	 * reapplied on every margin change so a growing header pushes the content down instead of
	 * resizing it. The field is null until first filled.
	 */
	private LinearLayout.LayoutParams contentLayoutParams = null;

	public WebRefreshView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public WebRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	private void initView(){
		minTopMargin = -DisplayUtils.dipToPx(context, 60);
		handler = new WebRefreshHandler(this);
		interpolator = new ScrollInterpolator();
		scroller = new Scroller(context, interpolator);
		setOrientation(LinearLayout.VERTICAL);

		state = statePull;

		spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setInterpolator(new LinearInterpolator());
		spinAnimation.setDuration(800);
		spinAnimation.setFillAfter(true);
		spinAnimation.setRepeatCount(-1);

		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(250);
		rotateDownAnimation.setFillAfter(true);

		headerView = LayoutInflater.from(context).inflate(R.layout.refresh_header_layout, null);
		indicatorView = (ImageView) headerView.findViewById(R.id.refresh_header_indicator);
		progressView = (ImageView) headerView.findViewById(R.id.refresh_header_progress);
		progressView.setVisibility(View.GONE);
		headerTextView = (TextView) headerView.findViewById(R.id.refresh_header_text);
    	// The header is as tall as it is hidden (height -minTopMargin, topMargin minTopMargin), so
    	// it starts just above the top edge.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, -minTopMargin);
		params.topMargin = minTopMargin;
		params.gravity = Gravity.CENTER;
		
    	this.addView(headerView, params);
	}
	
	@Override
	public void forceLayout() {
		super.forceLayout();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	/**
	 * Expects a content child at index 1 and copies that child's current pixel height into its own
	 * params object.
	 */
	private void updateContentLayoutParams(){
    	View mContentView = this.getChildAt(1);
    	contentLayoutParams = (LinearLayout.LayoutParams)mContentView.getLayoutParams();
    	contentLayoutParams.height = mContentView.getHeight();
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// After the normal pass, any child that came out with zero width or height is remeasured
		// to exactly the parent's spec size; for example, a 1080x1920 spec forces such a child to
		// 1080x1920.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getMeasuredHeight() == 0 || child.getMeasuredWidth() == 0) {
				child.getLayoutParams();
				int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
				int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
				child.measure(childWidthSpec, childHeightSpec);
			}
		}
	}

	public final void setHeaderTextColor(int color) {
		headerTextView.setTextColor(color);
	}

	public final void startRefreshing() {
		// The params are captured here if no touch has done it yet, so computeScroll can keep the
		// content height fixed during the animation.
		if(contentLayoutParams == null){
			this.updateContentLayoutParams();
		}
		indicatorView.clearAnimation();
		indicatorView.setVisibility(View.GONE);
		headerTextView.setVisibility(View.VISIBLE);
		headerTextView.setText(R.string.pull_to_refresh_refreshing_label);
		progressView.setVisibility(View.VISIBLE);
		progressView.clearAnimation();
		progressView.startAnimation(spinAnimation);
		// Animates the margin from hidden to 0; with minTopMargin at -120 px it moves by +120 over
		// 240 ms.
		scroller.startScroll(0, minTopMargin, 0, -minTopMargin, Math.abs(minTopMargin) * 2);
		this.invalidate();
		state = stateRefreshing;
	}

	public final void stopRefreshing() {
		// While an animation runs, a message is posted to the handler after handlerDelay instead
		// of starting a competing scroll.
		if (!scroller.isFinished()){
			if(handler != null){
				handler.sendEmptyMessageDelayed(0, handlerDelay);
			}
			return;
		}
		int topMargin = ((LinearLayout.LayoutParams) headerView.getLayoutParams()).topMargin;
		indicatorView.clearAnimation();
		indicatorView.setVisibility(View.GONE);
		
		// Scrolls by minTopMargin from the current margin, for example from 0 to -120 over 480 ms;
		// computeScroll clamps any end point below minTopMargin.
		scroller.startScroll(0, topMargin, 0, minTopMargin, Math.abs(minTopMargin) * 4);
		this.invalidate();
		progressView.clearAnimation();
		state = statePull;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The tracker is created lazily here and recycled on up or cancel, either here or in
		// onTouchEvent.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		boolean rela = false;
		int aciton = event.getAction();
		int rawY = (int) event.getRawY();
		switch (aciton) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = rawY;
			// Re-reads the content height at the start of each gesture, before any margin change.
			this.updateContentLayoutParams();
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = rawY - lastTouchY;
			lastTouchY = rawY;
			// Intercepts a downward move of more than 4 px only when the WebView is at its scroll
			// top and its top edge is offset by less than the header height, so the header can be
			// pulled.
			if(deltaY > 0 && Math.abs(deltaY) > 4){//需要恢复
				View contentView = getChildCount() > 1 ? getChildAt(1) : null;
				final boolean isWebView = contentView instanceof WebView;
				if(isWebView){
					WebView mWebView = (WebView)contentView;
					boolean isRestore = Math.abs(mWebView.getTop()) < -minTopMargin && mWebView.getScrollY() == 0;
					if(isRestore){
						return true;
					}
				}
			}
			// Intercepts an upward move of more than 4 px when the WebView is shifted from the top
			// and at its scroll top, so the header is pushed back before the page scrolls.
			if(deltaY < 0 && Math.abs(deltaY) > 4){//需要预览
				View contentView = getChildCount() > 1 ? getChildAt(1) : null;
				final boolean isWebView = contentView instanceof WebView;
				if(isWebView){
					WebView mWebView = (WebView)contentView;
					boolean isPreview = Math.abs(mWebView.getTop()) > 0 && mWebView.getScrollY() == 0;
					if(isPreview){
						return true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		// In every other case the events stay with the child.
		return rela;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int rawY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = rawY;
			break;

		case MotionEvent.ACTION_UP:
			// Recycles the tracker if intercepting has not already done so.
			if (velocityTracker != null) {
				velocityTracker.computeCurrentVelocity(1000);
				velocityTracker.recycle();
				velocityTracker = null;
			}
			
			if(((LinearLayout.LayoutParams) headerView.getLayoutParams()).topMargin > 0){
				// released past the threshold: show the refreshing state and notify the listener
				int topMargin = ((LinearLayout.LayoutParams) headerView.getLayoutParams()).topMargin;
				indicatorView.clearAnimation();
				indicatorView.setVisibility(View.GONE);
				progressView.clearAnimation();
				progressView.startAnimation(spinAnimation);
				progressView.setVisibility(View.VISIBLE);
				headerTextView.setVisibility(View.VISIBLE);
				headerTextView.setText(R.string.pull_to_refresh_refreshing_label);
				// Settles the header from its overshoot back to 0 over 350 ms.
				scroller.startScroll(0, topMargin, 0, -topMargin, 350);
				this.invalidate();
				// The state becomes refreshing only when a listener is set; without one it keeps
				// its current value.
				if (refreshListener != null) {
					refreshListener.onRefresh();
					state = stateRefreshing;
				}
				break;
			}
			int headerMargin = ((LinearLayout.LayoutParams) headerView.getLayoutParams()).topMargin;
			// A partly visible header outside refreshing slides back to hidden at 8 ms per px; for
			// example, margin -40 with a minimum of -120 moves -80 px over 640 ms.
			if (headerMargin > minTopMargin && state != stateRefreshing) {
				scroller.startScroll(0, headerMargin, 0, -headerMargin + minTopMargin, Math.abs(-headerMargin + minTopMargin) * 8);
				this.invalidate();
				state = statePull;
				break;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = rawY - lastTouchY;
			lastTouchY = rawY;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
			View mContentView = this.getChildAt(1);
			// The header follows the finger at half speed: margin -120 plus a 30 px move gives
			// -105, and the cast truncates toward zero.
			int newTopMargin = (int) (layoutParams.topMargin + deltaY * 0.5F);
			// While refreshing, drags only move the header between hidden (minTopMargin) and fully
			// shown (0).
			if (state == stateRefreshing) {
				if (deltaY < 0) {
					layoutParams.topMargin = newTopMargin < minTopMargin ? minTopMargin : newTopMargin;
					headerView.setLayoutParams(layoutParams);
					headerView.invalidate();
					this.invalidate();
				} else {
					layoutParams.topMargin = ((newTopMargin < 0) ? newTopMargin : 0);
					headerView.setLayoutParams(layoutParams);
					headerView.invalidate();
					this.invalidate();
				}
				break;
			}

			if (state == statePull) {
				progressView.setVisibility(View.GONE);
				// A downward drag in pull state is applied unclamped; reaching margin 0 flips the
				// arrow and switches to release.
				if (deltaY > 0) {
					indicatorView.setVisibility(View.VISIBLE);
					layoutParams.topMargin = newTopMargin;
					headerView.setLayoutParams(layoutParams);
					mContentView.setLayoutParams(contentLayoutParams);
					headerView.invalidate();
					this.invalidate();
					if (layoutParams.topMargin >= 0) {
						progressView.clearAnimation();
						indicatorView.clearAnimation();
						indicatorView.startAnimation(rotateUpAnimation);
						headerTextView.setText(R.string.pull_to_refresh_release_label);
						state = stateRelease;
						break;
					}
					headerTextView.setText(R.string.pull_to_refresh_pull_label);
					break;
				}

				// An upward drag with the margin above 0, or already at the hidden limit, leaves
				// the header where it is.
				if (layoutParams.topMargin > 0 || layoutParams.topMargin <= minTopMargin) {
					headerTextView.setText(R.string.pull_to_refresh_release_label);
					break;
				}
				headerTextView.setText(R.string.pull_to_refresh_pull_label);
				if (newTopMargin < minTopMargin) {
					newTopMargin = minTopMargin;
				}
			} else {
				// Refreshing has already broken out above, so this branch handles release. Pulling
				// back above 0 turns the arrow down and returns to pull, and downward moves fall
				// through unclamped.
				if (state != stateRelease) {
					break;
				}
				if (deltaY <= 0) {
					if (layoutParams.topMargin < 0) {
						indicatorView.clearAnimation();
						indicatorView.startAnimation(rotateDownAnimation);
						headerTextView.setText(R.string.pull_to_refresh_pull_label);
						state = statePull;
					}
					if (newTopMargin < minTopMargin) {
						newTopMargin = minTopMargin;
					}
				}
			}
			// Shared apply step for the pull and release paths that did not break out, re-pinning
			// the content height each time.
			layoutParams.topMargin = newTopMargin;
			headerView.setLayoutParams(layoutParams);
			mContentView.setLayoutParams(contentLayoutParams);
			headerView.invalidate();
			this.invalidate();
			break;
		}
		return false;
	}

	public final void setRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public void computeScroll() {
		// Runs each frame while the scroller is active. It copies the scroller's Y into the header
		// margin, never below minTopMargin, and invalidates to request the next frame.
		if (scroller.computeScrollOffset()) {
			int scrollY = scroller.getCurrY();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
			layoutParams.topMargin = Math.max(scrollY, minTopMargin);
			headerView.setLayoutParams(layoutParams);
			if(contentLayoutParams != null){
				View child = this.getChildAt(1);
				if(child != null){
					child.setLayoutParams(contentLayoutParams);
				}
			}
			headerView.invalidate();
			this.invalidate();
		}
	}

}
