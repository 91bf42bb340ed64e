/*
 * Plays a short horizontal page-turn animation on a surface by sliding one or two page bitmaps
 * across a background colour. A caller passes a turn type and two bitmaps to startPageTurning. The
 * view stores them, draws the current page full-frame and tells its delegate that preparation is
 * done. It then animates with a 250 ms ValueAnimator whose value becomes the current page's x
 * position, and redraws on each frame. When the animation ends it draws the final page and posts
 * the type to EndHandler, which calls the matching delegate method through the handler's message
 * queue.
 */
package com.zalrito.SYLATO_Phone.view.article.old.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

/**
 * The handler is an anonymous inner class, so the warning about it holding the outer view is
 * suppressed here.
 */
@SuppressLint("HandlerLeak")
public class SlidingPageView extends SurfaceView implements
		SurfaceHolder.Callback, ISlidingAnimView {
	public final String TAG = SlidingPageView.class.getSimpleName();
	/**
	 * The four turn types are used both as the animation selector and as the Message.what sent to
	 * EndHandler.
	 */
	public final static  int GONEXT = 1 ;
	public final static  int GOPRE = 2 ;
	public final static  int FAILNEXT = 3 ;
	public final static  int FAILPRE = 4 ;
	
	
	Paint mPaint;
	Bitmap mCurrentPageImage;
	Bitmap mNextPageImage;
	SurfaceHolder mHolder;

	/**
	 * Left x of the current page and of the other page. They are rewritten on every animation
	 * frame and read by draw().
	 */
	float mPage1PositionX;
	float mPage2PositionX;

	ValueAnimator mAnimator;

	int mBgColor;
	/**
	 * Sets the travel distance: a full width for a real turn, a third of it for a bounce.
	 */
	int mViewWidth;
	int mType ;
	IDrawViewDelegate mDelegate;
	
	public SlidingPageView(Context context){
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		checkDrakMode();
	}

    public IDrawViewDelegate getDelegate(){
        return mDelegate;
    }
    @Override
    public void setDelegate(IDrawViewDelegate delegate){
        mDelegate = delegate;
    }
	
	public void destory() {
		if (mNextPageImage != null && !mNextPageImage.isRecycled()) {
			mNextPageImage.recycle();
		}
		mNextPageImage = null;
		if (mCurrentPageImage != null && !mCurrentPageImage.isRecycled()) {
			mCurrentPageImage.recycle();
		}
		mCurrentPageImage = null;
	}
	/**
	 * Picks the background from the theme once, so a theme switch only takes effect after this is
	 * called again.
	 */
	public void checkDrakMode(){
		if ((ThemeManager.NightModeHelper.isNightMode())) {
			mBgColor = getResources().getColor(
					R.color.slidepage_bg_night);
		} else {
			mBgColor = getResources().getColor(
					R.color.slidepage_bg);
		}
	}
	public void draw() {
		// lockCanvas can return null while the surface isn't ready; that frame is then skipped.
		Canvas c = this.mHolder.lockCanvas();
		if (c != null) {
			c.drawColor(mBgColor);
			if (mCurrentPageImage != null)
				c.drawBitmap(mCurrentPageImage, mPage1PositionX, 0, mPaint);

			if (mNextPageImage != null)
				c.drawBitmap(mNextPageImage, mPage2PositionX, 0, mPaint);

			mHolder.unlockCanvasAndPost(c);
		}
	}

	public void drawBg() {
		if (mHolder != null) {
			Canvas c = this.mHolder.lockCanvas();
			if (c != null) {
				c.drawColor(mBgColor);
				mHolder.unlockCanvasAndPost(c);
			}
		}
	}

	
	
	
	
	
	
	public void drawFirst() {
		Canvas c = this.mHolder.lockCanvas();
		if (c != null) {
			if (mCurrentPageImage != null) {
				c.drawColor(mBgColor);
				c.drawBitmap(mCurrentPageImage, 0, 0, mPaint);
			}
			mHolder.unlockCanvasAndPost(c);
		}
	}

	
	
	
	
	
	
	
	
	
	
	
	
	public void drawAfter() {
		Canvas c = this.mHolder.lockCanvas();
		if (c != null) {
			if (mNextPageImage != null) {
				c.drawColor(mBgColor);
				c.drawBitmap(mNextPageImage, 0, 0, mPaint);
			}
			mHolder.unlockCanvasAndPost(c);
		}
	}

	/**
	 * Requires a delegate to have been set first; otherwise the first page is drawn and then the
	 * call throws.
	 */
	public void setPages(Bitmap currentPageImage, Bitmap nextPageImage) {
		mNextPageImage = nextPageImage;
		mCurrentPageImage = currentPageImage;
		drawFirst();
        if(mDelegate == null){
            throw new UnsupportedOperationException("No Delegate");
        }
		mDelegate.prepareFinish();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		close();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mViewWidth = w;
	}
	/**
	 * Gives an initial width before layout, since onSizeChanged only sets mViewWidth once the view
	 * is sized.
	 */
	public SlidingPageView(Context context, int width) {
		super(context);
		mViewWidth = width;
		mHolder = getHolder();
		mHolder.addCallback(this);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		checkDrakMode();
	}
	public void drawFirst(Bitmap b) {
		Canvas c = this.mHolder.lockCanvas();
		if (c != null) {
			c.drawColor(mBgColor);
			if (b != null) {
				c.drawBitmap(b, 0, 0, mPaint);
			}
			mHolder.unlockCanvasAndPost(c);
		}
	}
	
	public void startAnimation() {
		createAnimation();
		if (mAnimator != null) {
			mAnimator.start();
		}
	}

	/**
	 * The listener is removed before cancel because cancel also ends the animator, which would
	 * otherwise draw the final frame and report a finished turn for an interrupted one.
	 */
	public void stopAnimation() {
		if (mAnimator != null) {
			mAnimator.removeListener(mAnimatorListener);
			mAnimator.cancel();
		}
	}

	protected void createAnimation() {
		switch (mType) {
		case GONEXT:
			// Example with mViewWidth 720: GONEXT runs 0 to -720, and FAILNEXT runs 0 to -240 and
			// back to 0, using integer division 720/3.
			mAnimator = ValueAnimator.ofFloat((float) 0, (float) -mViewWidth);
			break;
		case GOPRE:
			mAnimator = ValueAnimator.ofFloat((float) 0, (float) mViewWidth);
			break;
		case FAILNEXT:
			mAnimator = ValueAnimator.ofFloat((float) 0, (float) (-mViewWidth/3),(float)0);
			break;
		case FAILPRE:
			mAnimator = ValueAnimator.ofFloat((float) 0, (float) (mViewWidth/3),(float)0);
			break;
		default:
			break;
		}
		if (mAnimator != null) {
			mAnimator.addListener(mAnimatorListener);
			mAnimator.addUpdateListener(mAnimatorUpdateListener);
			mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			mAnimator.setDuration(250);
		}
	}

	AnimatorUpdateListener mAnimatorUpdateListener = new AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float cuttingPoint =  (Float) animation.getAnimatedValue();
			mPage1PositionX = cuttingPoint;

			// For GONEXT at value -360 and width 720, page 1 is at -360 and page 2 at 360, so the
			// second page follows one width behind. For the bounce types mPage2PositionX is not
			// changed, so only page 1 moves.
			if (mType ==  GONEXT) {
				mPage2PositionX = cuttingPoint + mViewWidth;
			}
			if (mType ==  GOPRE) {
				mPage2PositionX = cuttingPoint + (-mViewWidth);
			}
			draw();
		}

	};

	AnimatorListenerAdapter mAnimatorListener = new AnimatorListenerAdapter() {

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			switch (mType) {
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
			default:
				break;
			}
			// The type goes through the message queue, so delegate callbacks run after this
			// listener has returned.
			EndHandler.sendEmptyMessage(mType);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		
		}
	};

	/**
	 * Runs on the looper of the thread that built the view. Each callback is skipped when no
	 * delegate is set.
	 */
	public Handler EndHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == GONEXT) {
				if (mDelegate != null)
					mDelegate.successNext();
			} else if (msg.what == GOPRE) {
				if (mDelegate != null)
					mDelegate.successPre();
			} else if (msg.what == FAILNEXT) {
				if (mDelegate != null)
					mDelegate.failNext();
			} else if (msg.what == FAILPRE) {
				if (mDelegate != null)
					mDelegate.failPre();
			}
		}
	};
	/**
	 * Cancels any running turn and redraws the current page so the new animation starts from x 0.
	 */
	void nextPage(){
		stopAnimation();
		drawFirst();
		startAnimation();
	}
	@Override
	public void startPageTurning(int type, Bitmap one, Bitmap second) {
		mType = type ;
		setPages(one, second);
		// A real turn with a missing bitmap is reported at once as finished and the view is closed
		// without animating. Bounce types animate even with a null second bitmap.
		if((type ==GONEXT || type == GOPRE )&&(one == null || second == null)){
			EndHandler.sendEmptyMessage(type);
			close();
		}else{
			nextPage(); 
		}
	}
	/**
	 * Also called when the surface is destroyed. It recycles the bitmaps it was given, so callers
	 * must not reuse them without checking isRecycled.
	 */
	@Override
	public void close() {
		stopAnimation();
		destory();
	}
	
	
}
