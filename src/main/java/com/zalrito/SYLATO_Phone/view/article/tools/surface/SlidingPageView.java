/*
 * Animates a horizontal page turn on a SurfaceView: a bitmap of the current page slides out while
 * the next page's view slides in beside it, or, for a failed turn, the current page bounces
 * partway and returns. startPageTurning sets the type and pages, draws the still frame, then
 * builds a 250 ms ValueAnimator whose updates move both x positions and redraw. When the animator
 * ends, the final frame is drawn and the type is posted to EndHandler, which calls the matching
 * delegate method on the looper of the thread that called setDelegate. destory releases the
 * animator, pending messages and the current bitmap.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.zalrito.SYLATO_Phone.R;

import java.lang.ref.WeakReference;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class SlidingPageView extends SurfaceView implements SurfaceHolder.Callback,ISlidingAnimView{
	public final String TAG = SlidingPageView.class.getSimpleName();
	SurfaceHolder mHolder;
	Paint mPaint;
    Bitmap mCurrentPageImage;
    View mNextPageImage;
	int mViewWidth;
	int mBgColor;
    /**
     * Left edges of the current bitmap and the next view; during a turn the next view stays one
     * view width to the right for GONEXT and to the left for GOPRE.
     */
    float mPage1PositionX,mPage2PositionX;
	/**
	 * Turn types, also used as EndHandler message codes; 1 and 2 slide to the next view, 3 and 4
	 * bounce back to the current page.
	 */
	public final static int GONEXT = 1;
	public final static int GOPRE = 2;
	public final static int FAILNEXT = 3;
	public final static int FAILPRE = 4; 
	int mType;
	ValueAnimator mAnimator;
	AnimatorUpdateListener mAnimatorUpdateListener = new AnimatorUpdateListener()
	{
		public void onAnimationUpdate(ValueAnimator animator)
		{
			float p = (Float)animator.getAnimatedValue();
			mPage1PositionX = p; 
			// For GONEXT on a 1080 wide view, a value of -540 puts the current page at -540 and
			// the next view at 540.
			if(mType==GONEXT)
				mPage2PositionX = mPage1PositionX+mViewWidth;
			if(mType==GOPRE)
				mPage2PositionX = mPage1PositionX-mViewWidth;
			draw();
		}
	};
	AnimatorListenerAdapter mAnimatorListener = new AnimatorListenerAdapter()
	{
		public void onAnimationCancel(Animator animation) {}	
		public void onAnimationEnd(Animator animation) {
			// A completed turn redraws the next view at x 0 and a failed one the current page at x
			// 0, so the last frame does not depend on the final animated value.
			switch(mType){
			case GONEXT:
				drawAfter();
				break;
			case GOPRE:
				drawAfter();
				break;
			case FAILNEXT:
				drawFirst();
				break;
			case FAILPRE:
				drawFirst();
				break;
			}
			// mEndHandler is null until setDelegate runs, so no result is reported before then.
			if(mEndHandler!=null){
				mEndHandler.sendEmptyMessage(mType);
			}
		}	
		public void onAnimationRepeat(Animator arg0) {}
		public void onAnimationStart(Animator arg0) {}
	};
	IDrawViewDelegate mDelegate;
	EndHandler mEndHandler;
	
	public IDrawViewDelegate getDelegate() {
		return mDelegate;
	}
	
	static final class EndHandler extends Handler{
		/**
		 * Held weakly so a queued message does not keep a discarded view alive.
		 */
		private final WeakReference<SlidingPageView> mViewRef;
	    public EndHandler(SlidingPageView v){
	    	mViewRef = new WeakReference<SlidingPageView>(v);
		}
		@Override
		public void handleMessage(Message msg) {
			SlidingPageView mView = mViewRef.get();
			// Messages that arrive after destory, which nulls the handler and delegate, are
			// dropped here.
			if(mView==null || mView.mEndHandler==null || mView.mDelegate==null){
				return;
			}
			super.handleMessage(msg);
			switch(msg.what)
			{
			case GONEXT:
				mView.mDelegate.successNext();
				break;
			case GOPRE:
				mView.mDelegate.successPre();
				break;
			case FAILNEXT:
				mView.mDelegate.failNext();
				break;
			case FAILPRE:
				mView.mDelegate.failPre();
				break;
			}
			
		}
	};
	
	@Override
	public void setDelegate(IDrawViewDelegate delegate) {
		mDelegate = delegate;
		// Handler's no-argument constructor binds to the calling thread's looper, so calling
		// setDelegate on a thread without a Looper throws.
		mEndHandler = new EndHandler(this);
	}
	
	@Override
	public void close() {
		// Cancelling a running animator also runs its end callback, so the turn still reports its
		// type unless its listeners were removed first.
		this.stopAnimation();
	}
	
	/**
	 * Listeners are removed before cancelling so nothing is posted, and queued results are
	 * cleared. The current bitmap is recycled here, so the view owns the last bitmap handed to it
	 * and callers must not draw it afterwards.
	 */
	public void destory(){
		if(mAnimator!=null){
			mAnimator.removeAllListeners();
			mAnimator.removeAllUpdateListeners();
			mAnimator.cancel();
		}
		if(mEndHandler!=null){
			mEndHandler.removeMessages(GONEXT);
			mEndHandler.removeMessages(GOPRE);
			mEndHandler.removeMessages(FAILNEXT);
			mEndHandler.removeMessages(FAILPRE);
		}
		if(mCurrentPageImage!=null && (!mCurrentPageImage.isRecycled())){
			mCurrentPageImage.recycle();
		}
		mEndHandler = null;
		mDelegate = null;
	}

	public SlidingPageView(Context context) {
		super(context);

		mHolder = getHolder();
		mHolder.addCallback(this);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		
		checkDarkMode();
	}
	
	/**
	 * v sets the slide distance until onSizeChanged reports the laid-out width.
	 */
	public SlidingPageView(Context context, int v){
		super(context);
		mViewWidth = v;

		mHolder = getHolder();
		mHolder.addCallback(this);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		
		checkDarkMode();
	}
	
	/**
	 * The background colour is read only here; call again after a night-mode switch or frames keep
	 * the old colour.
	 */
	public void checkDarkMode(){
		if(ThemeManager.NightModeHelper.isNightMode()){
			mBgColor = getResources().getColor(R.color.article_item_bg_night);
		}else{
			mBgColor = getResources().getColor(R.color.article_item_bg);
		}
	}
	
	public void draw(){
		// lockCanvas returns null while the surface is unavailable, and the frame is then skipped.
		Canvas c = mHolder.lockCanvas();
		if(c!=null){
			c.drawColor(mBgColor);
			if(mCurrentPageImage!=null){
				c.drawBitmap(mCurrentPageImage, mPage1PositionX, 0,mPaint);
			}
			if(mNextPageImage!=null){
				// The view draws at its own origin, so shifting the canvas places it at
				// mPage2PositionX; nothing is drawn afterwards, so the translate needs no restore.
				c.translate(mPage2PositionX,0);
				mNextPageImage.draw(c);
			}
			mHolder.unlockCanvasAndPost(c);
		}
	}
	
	public void drawBg(){
		if(mHolder!=null){
			Canvas c = mHolder.lockCanvas();
			if(c!=null){
				c.drawColor(mBgColor);
				mHolder.unlockCanvasAndPost(c);		
			}
		}
	}
	
	public void drawFirst(){
		Canvas c = mHolder.lockCanvas();
		if(c!=null){
			if(mCurrentPageImage!=null){
				c.drawColor(mBgColor);
				c.drawBitmap(mCurrentPageImage, 0,0,mPaint);
			}
			mHolder.unlockCanvasAndPost(c);
		}
	}
	
	public void drawFirst(Bitmap bitmap){
		Canvas c = mHolder.lockCanvas();
		if(c!=null){
			c.drawColor(mBgColor);
			if(bitmap!=null){
				c.drawBitmap(bitmap, 0,0,mPaint);
			}
			mHolder.unlockCanvasAndPost(c);
		}
	}
	
	public void drawAfter(){
		Canvas c = mHolder.lockCanvas();
		if(c!=null){
			if(mNextPageImage!=null){
				c.drawColor(mBgColor);
				c.translate(0, 0);
				mNextPageImage.draw(c);
			}
			mHolder.unlockCanvasAndPost(c);
		}
	}
	
	public void setPages(Bitmap currentPage,View nextPage)
	{
		// The still frame is drawn and the delegate told it is ready on the calling thread, before
		// any animation starts.
		mNextPageImage = nextPage;
		mCurrentPageImage = currentPage;
		//将当前仅有的一张图片绘制在surface上
		drawFirst();
		if(mDelegate!=null){
			mDelegate.prepareFinish();
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.close();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Sets the slide distance for the next animator built; one already running keeps its
		// range.
		mViewWidth = w;
	}

	public void startAnimation(){
		createAnimation();
		if(mAnimator!=null){
			mAnimator.start();
		}
	}
	
	public void stopAnimation(){
		if(mAnimator!=null){
			mAnimator.cancel();
		}
	}
	
	protected void createAnimation() {
		// Any earlier animator is detached and dropped first, so only one animator reports at a
		// time.
		if(mAnimator!=null){
			mAnimator.removeAllListeners();
			mAnimator.removeAllUpdateListeners();
			mAnimator.cancel();
			mAnimator = null;
		}
		// GONEXT runs 0 to -width and GOPRE 0 to +width; fail types go out a third of the width
		// and back, such as 0, -360, 0 for FAILNEXT at width 1080, with integer division. Any
		// other type leaves mAnimator null, so nothing starts or reports.
		switch(mType){
		case GONEXT:
			mAnimator = ValueAnimator.ofFloat((float)0, (float)(-mViewWidth));
			break;
		case GOPRE:
			mAnimator = ValueAnimator.ofFloat((float)0, (float)(mViewWidth));
			break;
		case FAILNEXT:
			mAnimator = ValueAnimator.ofFloat((float)0, (float)(-mViewWidth/3),(float)0);
			break;
		case FAILPRE:
			mAnimator = ValueAnimator.ofFloat((float)0, (float)(mViewWidth/3),(float)0);
			break;
		}

		if ((mAnimator != null)) {
			mAnimator.addListener(mAnimatorListener);
			mAnimator.addUpdateListener(mAnimatorUpdateListener);
			mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			mAnimator.setDuration(250);
		}
	}

	/**
	 * The still frame is redrawn before restarting so a cancelled turn leaves no partial frame on
	 * the surface.
	 */
	void nextPage() {
		 stopAnimation();
		 drawFirst();
		 startAnimation();
	}

	@Override
	public void startPageTurning(int type, Bitmap currentPageImage, View nextPage) {
		// A turn still running is cancelled below without reporting, so its end is not posted
		// under the new type.
		if(mAnimator!=null){
			mAnimator.removeAllListeners();
		}
		mType = type;
		setPages(currentPageImage, nextPage);
		// A successful turn with a missing page skips the animation: its result is posted at once
		// and the surface keeps the frame drawn by setPages.
		if(((type==GONEXT || type==GOPRE) && (currentPageImage==null || nextPage==null))){
			if(mEndHandler!=null){
				mEndHandler.sendEmptyMessage(type);
			}
			this.close();
		}else{
			nextPage();
		}
	}
}
