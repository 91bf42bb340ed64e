/*
 * Draws a full-screen cover that the user drags upward to dismiss, in one of two modes. The
 * default mode shows primary and cross-fading secondary images, a logo, a loading spinner and a
 * pulsing tip; the supplied-bitmap mode shows a background colour, an ad button, a tag and a close
 * hint. Both modes add a bottom logo band, an optional jump tip and close/share buttons. All
 * drawing is shifted by offsetY, which MOVE events change directly and one reused slide animator
 * changes afterwards according to animState (-1 initial slide-in, 0 idle, 1 slide out, 2 return, 3
 * bounce). onSizeChanged must run before drawing: it creates the touch region, loads
 * size-dependent drawables, fits the image matrices and starts the first slide.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.AutoSizeTextHelper;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspTouchListener;
import com.zalrito.SYLATO_Phone.view.cover.fit.CoverFitter;
import com.zalrito.SYLATO_Phone.view.cover.fit.FitCalculator;
import com.zalrito.SYLATO_Phone.view.cover.fit.FitParams;
import com.zalrito.SYLATO_Phone.view.cover.fit.FitResult;
import com.zalrito.SYLATO_Phone.view.cover.fit.FitTextRenderer;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverHelper;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceLoader;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.sylato.support.imerssive.WindowLayoutUtils;

import java.lang.ref.WeakReference;

public class CoverView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    final String moveViewTag = "MoveView";

    final int semiTransparentColor = 0x7f000000;

    /**
     * Duration in ms of the return slide and the bounce; the slide-out uses a fixed 350 ms
     * instead.
     */
    final long slideDuration = 1000L;

    /**
     * Tolerance in px for the tap test on release. Both |dx| from the start point and |dy| from
     * the last MOVE position must be under 40, and the drag offset must lie in [-40, 0].
     */
    final int swipeSlop = 40;

    /**
     * The bounce peaks at -height/20, e.g. -96 px on a 1920 px view, then at half and a quarter of
     * that.
     */
    final int bounceDivisor = 20;

    /**
     * Tip text size is viewWidth/25 in integer division, e.g. 43 px on a 1080 px wide view.
     */
    final int tipTextSizeDivisor = 25;

    /**
     * Half-cycle length of the tip alpha pulse: it fades in over 2250 ms and back out over 2250 ms
     * because it repeats in reverse.
     */
    final long loadingDuration = 2250L;

    /**
     * Time for one full 0 to 360 degree turn of the loading icon.
     */
    final long rotateDuration = 2000L;

    /**
     * Length of the one-shot cross-fade that brings the secondary image over the primary.
     */
    final long fadeDuration = 500L;

    /**
     * One animator serves the slide-in, return, slide-out and bounce; setupAnimators re-targets it
     * by animState, and its float values are written into offsetY.
     */
    ValueAnimator slideAnimator = null;

    ValueAnimator tipAlphaAnimator = null;

    ValueAnimator rotateAnimator = null;

    ValueAnimator fadeAnimator = null;

    String tipText;

    Paint tipPaint;

    /**
     * When the fade animator ends, the secondary image replaces this one and is reset to full
     * opacity.
     */
    Drawable primaryImage = null;

    Drawable secondaryImage = null;

    Paint  bgPaint = new Paint();

    /**
     * Maps the drawable's intrinsic pixels onto the view. It is null when fitting fails, and the
     * drawable is then bounded to the full view instead.
     */
    Matrix primaryMatrix;

    Matrix secondaryMatrix;

    Matrix auxMatrix;

    Matrix spareMatrix;

    Drawable sylatoLogo = null;

    Drawable downDrawable = null;

    Drawable loadingDrawable = null;

    Drawable bgImageDrawable = null;

    Drawable adDrawable = null;

    Drawable tagDrawable = null;

    Drawable closeHintDrawable = null;

    Drawable topAdDrawable = null;

    Drawable shareAdDrawable = null;

    /**
     * Set only by showCloseHint; the hint drawable itself is loaded in initDrawables.
     */
    boolean closeHintVisible = false;

    private Drawable jumpBackground = null;

    private TextPaint jumpTextPaint = null;

    private Drawable jumpArrowDrawable = null;

    private Matrix arrowMatrix = null;

    /**
     * Recomputed on each draw of the jump tip and hit-tested in handleAdClick. Until the tip is
     * first drawn it is empty, so the hit test cannot match.
     */
    private final Rect jumpRect = new Rect();

    private StaticLayout jumpTipLayout;

    /**
     * Current alpha of the tip, 0 to 255, copied into tipPaint on every pulse frame.
     */
    int tipAlpha = 0;

    /**
     * Rotation in degrees (0 to 360) applied around the centre of downBounds when the loading icon
     * is drawn.
     */
    int loadingAngle = 0;

    /**
     * Alpha of the secondary image while it fades in; it is reset to 0 when the fade ends.
     */
    int fadeAlpha = 0;

    /**
     * Number drawn after the close text. startCountdown sets it to time + 1 and each handler tick
     * lowers it by one; at 0 the ticks stop and no number is shown.
     */
    private int countdown;

    /**
     * Counts releases that did not slide the cover out; every third one calls onDismiss and resets
     * it to 0. It keeps its value across gestures.
     */
    int tapCount = 0;

    int adPadding = 0;

    /**
     * -1 initial slide-in, 0 idle, 1 slide out, 2 return to 0, 3 bounce. Touches are dropped in
     * states -1 and 1.
     */
    int animState = -1;

    /**
     * Vertical shift applied to all drawing. Dragging only keeps it at or below 0, and -height
     * means fully off the top edge.
     */
    float offsetY = 0;

    float tipX = 10;

    float tipBottomPadding = 10;

    float adTextX = 0;

    float adTextY = 0;

    /**
     * X and Y of the DOWN event; the start X is paired with lastTouchY in the ad and button hit
     * tests.
     */
    float touchStartX;

    float touchStartY = 0;

    /**
     * Y of the last MOVE (or of DOWN if the finger has not moved), used both for drag deltas and
     * as the hit-test Y.
     */
    float lastTouchY;

    /**
     * Enlarged touch area around downBounds; it also anchors the vertical range of tipBounds.
     */
    Rect downButtonBounds = null;

    Rect downBounds = null;

    /**
     * Built lazily on the first pulse frame, then reused as the redraw area for the tip.
     */
    Rect tipBounds = null;

    Rect adBounds = null;

    Paint frameBgPaint;

    Rect topAdBounds = null;

    Rect shareAdBounds = null;

    boolean tipVisible = false;

    /**
     * Gates both the creation of the rotate animator and the drawing of the loading icon.
     */
    boolean loadingRotating = false;

    boolean downButtonPressed = false;

    boolean arrowVisible = false;

    /**
     * When true, onSizeChanged starts at offsetY = -h and slides in; the end of that slide-in
     * clears it.
     */
    boolean initialSlideIn = true;

    private String bgColor;

    /**
     * Chooses the bitmap drawing path over the default image, logo and tip path. setCoverImage
     * sets it.
     */
    boolean hasCustomBitmap = false;

    /**
     * Passed to CoverFitter.parseCuttableArea on every fit.
     */
    private String imageSource;

    boolean topAdPressed = false;

    boolean shareAdPressed = false;

    boolean sylatoLogoVisible = true;

    boolean loadingIconEnabled = true;

    boolean loadingIconEnabledCopy = true;

    boolean animationEnabled = true;

    private Drawable bottomLogo;

    /**
     * A fit offset below this gives no bottom logo band, and the jump tip then uses the fullscreen
     * margin.
     */
    private int minBottomHeight;

    private Matrix   bottomLogoMatrix;

    private Paint    bottomBgPaint;

    private FitParams.Builder fitConfigBuilder;

    /**
     * Non-blank text turns on the jump tip and stops ad-area taps from asking the listener.
     */
    private String statutoryTipText = null;

    private FitTextRenderer fitRenderer = null;

    /**
     * Overwritten by each computeFitMatrix call on a non-null drawable. In the default path the
     * secondary image is fitted last, so its result is the one kept when both images exist.
     */
    private FitResult fitResult = null;

    /**
     * Compared against AD_TYPE_TAIL_TEXT "1", AD_TYPE_FULL_IMG "2" and AD_TYPE_FULL_SCREEN "3".
     */
    String adButtonType;

    private int fullscreenJumpBottomMargin;

    private int jumpLayoutBottomMargin;

    private int jumpStartPadding;

    private int jumpAreaWidth;

    private int jumpAreaHeight;

    private int jumpArrowHeight;

    private int jumpArrowWidth;

    Paint framePaint;

    /**
     * Label drawn with bgPaint over a frameBgPaint rectangle when the ad type is "1".
     */
    String adDisplayText;

    PaintFlagsDrawFilter drawFilter;

    CoverStateListener eventListener;

    private DspTouchListener dspMacroListener;

    /**
     * Obtained lazily on the first event of a gesture and recycled on UP or CANCEL.
     */
    VelocityTracker velocityTracker;

    private String shareText;

    private String closeText;

    private Paint textPaint;

    /**
     * Cleared in release; both startCountdown and the tick handler stop when it is null.
     */
    private Handler handler = new WeakHandler(this);

    /**
     * Created in onSizeChanged, or earlier by setAdDrawables. initDrawables and the alpha and
     * position helpers all dereference it.
     */
    TouchRegion touchRegion;

    /**
     * Runs the once-per-second countdown. It holds the view through a WeakReference, so queued
     * messages keep no strong reference to it.
     */
    private static class WeakHandler extends Handler {

        private WeakReference<CoverView> viewRef;

        public WeakHandler(CoverView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            CoverView v = viewRef.get();
            // Stops the chain when the view has been collected or the countdown has reached 0.
            if (v == null || v.countdown == 0) {
                return;
            }
            if (v.handler == null) {
                return;
            }
            // postInvalidate only schedules the redraw, so the frame shows the decremented value.
            // Starting from 4, the ticks show 3, 2, 1 and then no number at 0.
            v.postInvalidate();
            v.countdown--;
            v.handler.sendEmptyMessageDelayed(4353, 1000);
        }

    }

    /**
     * Both are 0 until onSizeChanged, so a fit computed before layout uses a 0 x 0 view.
     */
    int viewWidth;

    int viewHeight;

    public CoverView(Context context) {
        super(context);
        this.init(context);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    /**
     * Prepares the close/share label paint and the white bottom-band paint. Size-dependent
     * drawables wait for onSizeChanged, which also replaces the 0 x 0 screen size given to
     * CoverFitter here.
     */
    private void init(Context context) {
        CoverFitter.setScreenSize(0, 0, "CoverView-init");


        closeText = getResources().getString(R.string.cover_close);
        shareText = getResources().getString(R.string.cover_share);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.cover_close_text_size));
        textPaint.setTypeface(FontManager.getInstance(context).getRegularTypeface());

        fitConfigBuilder = new FitParams.Builder();

        bottomLogo = ContextCompat.getDrawable(context, R.drawable.ic_cover_bottom);
        minBottomHeight = getResources().getDimensionPixelOffset(R.dimen.cover_min_bottom_logo_default_height);
        bottomBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomBgPaint.setStyle(Paint.Style.FILL);
        bottomBgPaint.setColor(Color.WHITE);
    }

    /**
     * Needs touchRegion and viewWidth, so it runs from onSizeChanged after both are set. The logo,
     * down button and loading icon load only without a custom bitmap, so downBounds and
     * downButtonBounds are not set here in the bitmap path.
     */
    protected void initDrawables() {
        System.gc();
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // 初始化各Drawable对象
        if (!hasCustomBitmap) {
            sylatoLogo = getResources().getDrawable(R.drawable.cover_sylato_logo);
            sylatoLogo.setBounds(touchRegion.getLogoRect(getContext(),sylatoLogo));
            downDrawable = getResources().getDrawable(R.drawable.cover_down_normal);
            downBounds = touchRegion.getBottomRect(downDrawable);
            downDrawable.setBounds(this.downBounds);
            loadingDrawable = getResources().getDrawable(R.drawable.cover_loading_icon);
            loadingDrawable.setBounds(this.downBounds);
            downButtonBounds = touchRegion.expandRect(getContext(),downBounds);
        }
        framePaint = new Paint();
        framePaint.setAntiAlias(true);

        tipPaint = new Paint();
        tipPaint.setColor(Color.WHITE);
        tipPaint.setAntiAlias(true);
        // Integer division; a 1080 px width gives a 43 px text size.
        tipPaint.setTextSize(viewWidth / tipTextSizeDivisor);
        tipPaint.setTextAlign(Paint.Align.CENTER);
        // Starts the new paint at the current pulse level rather than fully opaque.
        tipPaint.setAlpha(this.tipAlpha);
        tipPaint.setTypeface(FontManager.getInstance(getContext()).getRegularTypeface());
        tipText = getContext().getString(R.string.coverview_tip);
        frameBgPaint = new Paint();
        frameBgPaint.setColor(Color.BLACK);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.BLACK);
        // Always loaded, but drawn only in the bitmap path after showCloseHint.
        closeHintDrawable = getResources().getDrawable(R.drawable.cover_ad_close_hint);
        closeHintDrawable.setBounds(this.touchRegion.getCloseRect(getContext(),closeHintDrawable));
    }

    /**
     * Returning true claims the whole gesture, so MOVE and UP keep arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    void handleTouch(MotionEvent event) {
        if (1 == animState || -1 == animState) {
            // ignore touches while the cover slides in or out
            return;
        }
        // The DSP listener sees each event that passes the animState check, before the cover
        // reacts to it.
        if (dspMacroListener != null) {
            dspMacroListener.onTouch(this, event);
        }
        final float x = event.getX();
        final float y = event.getY();
        // The offset is taken before MOVE changes offsetY, and the tap test on release uses it.
        final int offset = (int) offsetY;
        // Every event, DOWN included, goes into the tracker, so the velocity at UP covers the
        // whole gesture.
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running slide or bounce where it is. Cancelling runs
                // onAnimationCancel, which sets animState to 0 (and offsetY to 0 for a bounce) and
                // hides the tip.
                if (slideAnimator != null) {
                    slideAnimator.cancel();
                }
                if (tipAlphaAnimator != null) {
                    tipAlphaAnimator.cancel();
                }
                touchStartX = x;
                touchStartY = y;
                lastTouchY = touchStartY;
                // Button press states are decided at DOWN only; moving off a button does not clear
                // them before UP.
                if (topAdBounds != null && isInsideTopAd((int)touchStartX,(int)lastTouchY)) {
                    topAdPressed = true;
                    invalidate(topAdBounds);
                }else{
                    topAdPressed = false;
                }
                shareAdPressed = shareAdBounds != null && isInsideShareAd((int)touchStartX,(int)lastTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // The cover follows the finger upward. A step that would push offsetY above 0 is
                // dropped whole rather than clamped: from -5 a +10 step is ignored and offsetY
                // stays -5.
                if (!downButtonPressed) {
                    float distanceY = y - lastTouchY;
                    if (offsetY + distanceY <= 0) {
                        offsetY += distanceY;
                    }
                    // Updated even when the step was dropped, so the next delta is measured from
                    // the current finger position.
                    lastTouchY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean shouldSlide = true;
                // On release the checks run in priority order: close button, share button, down
                // button (default path only), then ad handling in the bitmap path. The first three
                // never start a slide.
                if (topAdPressed) {
                    shouldSlide = false;
                    invalidate(topAdBounds);
                    if (eventListener != null) {
                        AnalyticsManager.getInstance().trackEvent(getContext(), "CoverCloseClick", "CoverCloseClick");
                        eventListener.onVisibilityChanged(true);
                    }
                } else if(shareAdPressed){
                    shouldSlide = false;
                    invalidate(shareAdBounds);
                    if(eventListener != null){
                        eventListener.onShow();
                    }
                } else if (downButtonPressed && !hasCustomBitmap) {
                    shouldSlide = false;
                    invalidate(downButtonBounds);
                    if (eventListener != null) {
                        eventListener.onHide();
                    }
                } else if (hasCustomBitmap) {
                    // Returns whether the release should still slide; when an ad area was hit, the
                    // listener's isReady() decides.
                    shouldSlide = handleAdClick(x, y);
                }
                if (shouldSlide && !downButtonPressed && !topAdPressed && !shareAdPressed) {
                    final VelocityTracker tracker = velocityTracker;
                    // Units of 1000 give velocity in pixels per second; negative Y means upward.
                    tracker.computeCurrentVelocity(1000);
                    final float velocityY = tracker.getYVelocity();
                    // A fling faster than 800 px/s upward slides out, however far the cover was
                    // dragged.
                    if (velocityY < -800) {
                        animState = 1; // slide out
                    } else {
                        final float dx = Math.abs(x - touchStartX);
                        final float dy = Math.abs(y - lastTouchY);
                        if (dx < swipeSlop && dy < swipeSlop && offset <= 0 && offset >= -swipeSlop) {
                            animState = 3; // trigger bounce
                        } else if (offsetY >= -getHeight() / 3) {
                            animState = 2;
                        } else {
                            animState = 1;
                        }
                    }
                    // setupAnimators, called inside, re-targets the shared animator for the
                    // animState chosen above.
                    startSlideAnimation();
                    // Slide-outs do not count toward the three-tap dismiss.
                    if (animState != 1) {
                        countTap();
                    }
                }
                // Press flags are cleared on each UP or CANCEL, whether or not a slide ran.
                topAdPressed = false;
                shareAdPressed = false;
                downButtonPressed = false;
                recycleVelocityTracker();
                break;
            default:
                break;
        }
    }

    /**
     * Lazily obtains a tracker, so the first event of a gesture creates it.
     */
    void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Clears and returns the tracker to the pool. Nulling it lets the next gesture obtain a fresh
     * one.
     */
    void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * Callbacks from all four animators arrive here and are told apart by identity; only the slide
     * and fade animators act on end.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (animation == slideAnimator) {
            switch (animState) {
                case 2:
                case 3:
                    animState = 0;
                    break;
                case 1:
                    // A completed slide-out tells the listener through onLoaded.
                    if (eventListener != null) {
                        eventListener.onLoaded();
                    }
                    animState = 0;
                    break;
                case -1:
                    // The first slide-in has ended. setupAnimators now creates the tip pulse
                    // because tipVisible was just set, but only in the default path.
                    animState = 0;
                    if (!hasCustomBitmap) {
                        tipVisible = true;
                    }
                    initialSlideIn = false;
                    setupAnimators();
                    if (tipVisible && tipAlphaAnimator != null) {
                        tipAlphaAnimator.start();
                    }
                    break;
                default:
                    break;
            }
        } else if (animation == fadeAnimator) {
            // The fully faded-in secondary becomes the primary, with its matrix. Both fields now
            // refer to the same drawable, and clearing arrowVisible stops drawing it a second
            // time.
            fadeAlpha = 0;
            primaryImage = secondaryImage;
            primaryImage.setAlpha(255);
            primaryMatrix = secondaryMatrix;
            arrowVisible = false;
            invalidate();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Shared by every animator: any cancel, including the tip pulse, sets animState back to 0,
        // and a cancelled bounce snaps offsetY to 0.
        if (animState == 3) {
            offsetY = 0;
        }
        if (tipAlphaAnimator == animation && tipBounds != null) {
            tipVisible = false;
            invalidate(tipBounds);
        }
        if (rotateAnimator == animation && downButtonBounds != null) {
            loadingRotating = false;
            loadingAngle = 0;
            invalidate(this.downButtonBounds);
        }
        animState = 0;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Any animator not matched here is the slide animator, whose float value becomes offsetY.
        if (animation == tipAlphaAnimator) {
            // The pulse needs default-path bounds; in the bitmap path downButtonBounds is not set
            // by initDrawables.
            if (tipPaint == null || downButtonBounds == null) {
                return;
            }
            tipAlpha = (Integer) animation.getAnimatedValue();
            tipPaint.setAlpha(tipAlpha);
            if (tipBounds == null) {
                // The strip runs from the down button's right edge to the view's right edge, over
                // the button's vertical range.
                tipBounds = new Rect(downButtonBounds.right, downButtonBounds.top, getWidth(), downButtonBounds.bottom);
            }
            invalidate(tipBounds);
        } else if (animation == rotateAnimator) {
            if (downButtonBounds == null) {
                return;
            }
            loadingAngle = (Integer) animation.getAnimatedValue();
            invalidate(downButtonBounds);
        } else if (animation == fadeAnimator) {
            fadeAlpha = (Integer) animation.getAnimatedValue();
            invalidate();
        } else {
            offsetY = (Float) animation.getAnimatedValue();
            invalidate();
        }
    }

    /**
     * The first call builds the slide animator from the current offsetY to 0 with a bounce
     * interpolator; from onSizeChanged that is the slide-in from -h. Later calls only re-target it
     * by animState, and state 0 leaves it unchanged.
     */
    protected void setupAnimators() {
        if (slideAnimator == null) {
            slideAnimator = ValueAnimator.ofFloat(offsetY, 0).setDuration(slideDuration);
            slideAnimator.setInterpolator(new BounceInterpolator2());
            slideAnimator.addUpdateListener(this);
            slideAnimator.addListener(this);
        } else {
            switch (animState) {
                case 2:
                    slideAnimator.setFloatValues(offsetY, 0);
                    slideAnimator.setDuration(slideDuration);
                    slideAnimator.setInterpolator(new BounceInterpolator2());
                    break;
                case 1:
                    // Slide-out runs from the current offset to -height, e.g. -700 to -1920 over
                    // 350 ms on a 1920 px view.
                    slideAnimator.setFloatValues(offsetY, -getHeight());
                    slideAnimator.setDuration(350);
                    slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    break;
                case 3:
                    // Integer division before widening: a 1920 px view gives -96, so the values
                    // are 0, -96, 0, -48, 0, -24, 0, spread linearly over six segments of about
                    // 167 ms each.
                    final float offset = -getHeight() / bounceDivisor;
                    slideAnimator.setFloatValues(0, offset, 0, offset / 2, 0, offset / 4, 0);
                    slideAnimator.setDuration(slideDuration);
                    slideAnimator.setInterpolator(new LinearInterpolator());
                    break;
                default:
                    break;
            }
        }
        // Created once, and only after tipVisible is true; the fade-in/fade-out repeats until
        // cancelled.
        if (tipAlphaAnimator == null && tipVisible) {
            tipAlphaAnimator = ValueAnimator.ofInt(0, 255);
            tipAlphaAnimator.setDuration(loadingDuration);
            tipAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            tipAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            tipAlphaAnimator.addListener(this);
            tipAlphaAnimator.addUpdateListener(this);
            tipAlphaAnimator.setInterpolator(new LinearInterpolator());
        }
        if (rotateAnimator == null && loadingRotating) {
            rotateAnimator = ValueAnimator.ofInt(0, 360);
            rotateAnimator.setDuration(rotateDuration);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.addListener(this);
            rotateAnimator.addUpdateListener(this);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
        // Built only while arrowVisible is true; it runs once, from 0 to 255.
        if (fadeAnimator == null && arrowVisible) {
            fadeAnimator = ValueAnimator.ofInt(0, 255);
            fadeAnimator.setDuration(fadeDuration);
            fadeAnimator.addListener(this);
            fadeAnimator.addUpdateListener(this);
            fadeAnimator.setInterpolator(new LinearInterpolator());
        }
    }


    /**
     * The bitmap path fits only the background bitmap. The default path fits both images, and a
     * null image gets a null matrix.
     */
    private void updateMatrices() {
        if(hasCustomBitmap){
            primaryMatrix = this.computeFitMatrix(bgImageDrawable);
        }else{
            primaryMatrix = this.computeFitMatrix(primaryImage);
            secondaryMatrix= this.computeFitMatrix(secondaryImage);
        }
    }

    /**
     * Fits the drawable's intrinsic size to the view, given the cuttable area from imageSource and
     * the minimum logo height. On success the bounds become the intrinsic size so the matrix maps
     * raw pixels, and the fit result and text renderer are updated as a side effect. On failure
     * the drawable is stretched to the view and null is returned.
     */
    @Nullable
    private Matrix computeFitMatrix(@Nullable Drawable drawable) {
        if (drawable == null)  {
            return null;
        }

        RectF cuttableArea = CoverFitter.parseCuttableArea(this.imageSource);
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        FitParams params = new FitParams.Builder()
                .setCuttableArea(cuttableArea)
                .setDrawableHeight(drawableHeight)
                .setDrawableWidth(drawableWidth)
                .setMinLogoAreaHeight(minBottomHeight)
                .setTotalViewHeight(this.viewHeight)
                .setViewWidth(this.viewWidth).build();
        FitCalculator fitter = new FitCalculator(params);
        fitResult = fitter.computeFit();
        if (fitResult != null) {
            fitRenderer = FitTextRenderer.create(
                    params,
                    fitResult,
                    getResources(),
                    getContext()
            );

            drawable.setBounds(0, 0, drawableWidth, drawableHeight);

            Matrix matrix = new Matrix();
            matrix.setValues(fitResult.matrixValues);
            return matrix;
        }else{
            drawable.setBounds(0, 0, this.viewWidth, this.viewHeight);
        }

        return null;
    }

    /**
     * In the bitmap path this lasts only until the next frame, because drawBgAndAd refits on every
     * draw.
     */
    public void setFitResult(FitResult fitResult){
        this.fitResult = fitResult;
    }

    /**
     * The order matters here. Size and touchRegion come first because initDrawables reads both,
     * the matrices need the new size, and the ad bounds need touchRegion.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Replaces any region built earlier by setAdDrawables; button bounds computed there keep
        // their values.
        touchRegion = new TouchRegion(w, h);
        viewWidth = w;
        viewHeight = h;
        CoverFitter.setScreenSize(w, h, "onSizeChanged");
        // Integer division centres the tip horizontally; 1080 gives 540.
        tipX = viewWidth / 2;
        tipBottomPadding = DensityUtils.dpToPx(getContext(), 5);
        initDrawables();
        updateMatrices();
        if (hasCustomBitmap) {
            prepareAdTextBounds();
        }
        if (initialSlideIn) {
            offsetY = -h;
            startSlideAnimation();
        } else {
            // After the first slide-in, later size changes show the cover at rest at once and
            // restart the tip pulse in the default path.
            offsetY = 0.0F;
            animState = 0;
            setupAnimators();
            if (!hasCustomBitmap) {
                tipVisible = true;
                if (tipAlphaAnimator != null) {
                    tipAlphaAnimator.start();
                }
            }
        }
    }

    /**
     * Cover content is drawn over the children and shifted by offsetY, so every layer moves with
     * the drag. Later layers paint on top, ending with the close and share buttons.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        canvas.translate(0, offsetY);
        if (!hasCustomBitmap) {
            drawPrimaryImages(canvas);
            drawLogoAndTip(canvas);
        } else {
            drawBgAndAd(canvas);
        }
        drawBottomLogo(canvas);

        drawJumpTip(canvas);

        if (fitRenderer != null) {
            fitRenderer.drawLines(canvas);
        }

        if (this.topAdDrawable != null) {
            topAdDrawable.draw(canvas);
            // draw the close text with the countdown
            Rect topAdRect = topAdDrawable.getBounds();
            // With the countdown at 0 the label is the close text followed only by a space.
            String time = countdown > 0 ? String.valueOf(countdown):"";
            String text = closeText + " " + time;
            Rect closeTextRect = measureText(text);
            final int posX = computeTextPosition(true, topAdRect, closeTextRect);
            final int posY = computeTextPosition(false, topAdRect, closeTextRect);
            canvas.drawText(text, posX, posY, textPaint);
        }
        if (shareAdDrawable != null) {
            shareAdDrawable.draw(canvas);
            Rect shareAdDrawableRect = shareAdDrawable.getBounds();
            Rect shareTextRect = measureText(shareText);
            final int posX = computeTextPosition(true, shareAdDrawableRect, shareTextRect);
            final int posY = computeTextPosition(false, shareAdDrawableRect, shareTextRect);
            canvas.drawText(shareText, posX, posY, textPaint);
        }
    }

    /**
     * Draws nothing unless the tip text is non-blank and setStatutoryTipTxt has built its
     * resources. The box is centred horizontally and placed above the bottom band: with a 200 px
     * band and a 30 px margin its bottom sits 230 px above the canvas bottom; without a band the
     * fullscreen margin is used.
     */
    private void drawJumpTip(Canvas canvas) {
        if (!hasStatutoryTip()) {
            return;
        }
        if (jumpBackground == null || jumpTipLayout == null) {
            return;
        }
        float bottomLogoAreaHeight = this.getBottomLogoAreaHeight();
        int bottom = bottomLogoAreaHeight > 0 ? (int)(bottomLogoAreaHeight + jumpLayoutBottomMargin) : fullscreenJumpBottomMargin;
        jumpRect.left = (canvas.getWidth() - jumpAreaWidth) / 2;
        jumpRect.bottom = canvas.getHeight() - bottom;
        jumpRect.top = jumpRect.bottom - jumpAreaHeight;
        jumpRect.right = jumpRect.left + jumpAreaWidth;
        Paint.FontMetrics fontMetrics = jumpTextPaint.getFontMetrics();
        jumpBackground.setBounds(jumpRect);
        jumpBackground.draw(canvas);
        int textHeight = jumpTipLayout.getHeight();
        float x = jumpRect.left + jumpStartPadding;
        // Centres the layout height in the box and adds |fontMetrics.top| to turn a top edge into
        // a baseline. A 100 px box, 40 px text and a top of -38 give top + 30 + 38.
        float y = jumpRect.top + (jumpAreaHeight - textHeight) / 2.0F + Math.abs(fontMetrics.top);
        canvas.drawText(this.jumpTipLayout.getText().toString(), x, y, jumpTextPaint);
        int intrinsicWidth = jumpArrowDrawable.getIntrinsicWidth();
        int intrinsicHeight = jumpArrowDrawable.getIntrinsicHeight();
        int arrowLeft = jumpRect.right - jumpStartPadding - jumpArrowWidth;
        // This equals top + (areaHeight - arrowHeight)/2, which centres the arrow vertically.
        int arrowTop = (int)(jumpRect.bottom - (jumpAreaHeight - jumpArrowHeight) / 2.0F) - jumpArrowHeight;
        jumpArrowDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        // Uniform scale from the intrinsic width to the target width, e.g. 48 px down to 24 px
        // gives 0.5; the height follows the drawable's aspect ratio.
        float v = jumpArrowWidth * 1.0F / intrinsicWidth;
        canvas.save();
        if (arrowMatrix == null) {
            arrowMatrix = new Matrix();
        } else {
            arrowMatrix.reset();
        }
        arrowMatrix.setScale(v, v);
        arrowMatrix.postTranslate(arrowLeft, arrowTop);
        canvas.concat(arrowMatrix);
        jumpArrowDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Uses the same threshold as drawBottomLogo, so the jump tip is lifted exactly when the band
     * is drawn. With a minimum of 100, an offset of 80 returns 0.
     */
    private float getBottomLogoAreaHeight() {
        if (fitResult == null) {
            return 0;
        }
        float offset = this.fitResult.offset;
        if (offset < minBottomHeight) {
            return 0;
        }
        return offset;
    }

    /**
     * Fills the bottom offset px with white and centres the logo in it at intrinsic size. At 1080
     * x 1920 with a 200 px offset and a 300 x 60 logo, the band spans y 1720 to 1920 and the logo
     * is drawn at (390, 1790).
     */
    private void drawBottomLogo(@NonNull Canvas canvas) {
        if (bottomLogo == null) {
            return;
        }
        if (fitResult == null) {
            return;
        }

        final float offset = fitResult.offset;
        if (offset < minBottomHeight) {
            return;
        }
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        int intrinsicWidth = bottomLogo.getIntrinsicWidth();
        int intrinsicHeight = bottomLogo.getIntrinsicHeight();
        final RectF bgRect = new RectF(0, height - offset, width, height);
        canvas.drawRect(bgRect, bottomBgPaint);
        bottomLogo.setBounds(0, 0, intrinsicWidth, intrinsicHeight);

        canvas.save();

        final float tx = 1.0f * (width - intrinsicWidth) / 2.0F;
        final float ty = height - offset + 1.0F * (offset - intrinsicHeight) /2.0f;

        if (bottomLogoMatrix == null) {
            bottomLogoMatrix = new Matrix();
        } else {
            bottomLogoMatrix.reset();
        }

        bottomLogoMatrix.setTranslate(tx, ty);

        canvas.concat(this.bottomLogoMatrix);
        bottomLogo.draw(canvas);

        canvas.restore();
    }

    /**
     * The horizontal case gives the left x that centres the text. The vertical case gives a
     * baseline: centre plus half the text height minus 3, e.g. top 100, height 60 and text height
     * 20 give 137.
     */
    private int computeTextPosition(boolean horizontal, Rect adRect, Rect textRect) {
        if (horizontal) {
            return adRect.left + adRect.width() / 2 - textRect.width() / 2;
        }
        return adRect.top + adRect.height() / 2 + textRect.height() / 2 - 3;
    }

    /**
     * Tight glyph bounds from textPaint; only the width and height are used, for centring.
     */
    private Rect measureText(String text) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * Refits the matrices on every frame before drawing. The background bitmap is drawn only while
     * it is present and not recycled, over bgColor or black. Then comes the ad button for type "2"
     * (image) or "1" (text); type "3" draws no button. The tag and close hint come last.
     */
    void drawBgAndAd(Canvas canvas) {
        updateMatrices();

        canvas.save();
        canvas.clipRect(0, 0, this.viewWidth, this.viewHeight);

        if (this.bgImageDrawable != null && !CoverHelper.isDrawableRecycled(this.bgImageDrawable) && this.bgPaint != null) {
            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), this.bgPaint);
            // An empty colour, or one that Color.parseColor rejects with an exception, falls back
            // to black.
            if (TextUtils.isEmpty(this.bgColor)) {
                canvas.drawColor(Color.BLACK);
            } else {
                try {
                    canvas.drawColor(Color.parseColor(this.bgColor));
                } catch (Exception e) {
                    canvas.drawColor(Color.BLACK);
                }
            }

            canvas.save();
            canvas.concat(this.primaryMatrix);
            this.bgImageDrawable.draw(canvas);
            canvas.restore();
        }

        if ("2".equals(this.adButtonType)) {
            if (adDrawable != null) {
                // The ad image and the logo fade by an alpha that touchRegion derives from the
                // current drag offset.
                adDrawable.setAlpha(touchRegion.getAlpha(offsetY));
                adDrawable.draw(canvas);
            }
        } else if ("1".equals(this.adButtonType)) {
            if (adDisplayText != null && adBounds != null) {
                canvas.drawRect(adBounds, frameBgPaint);
                canvas.drawText(adDisplayText, adTextX, adTextY, bgPaint);
            }
        }

        if (tagDrawable != null) {
            tagDrawable.draw(canvas);
        }

        if (closeHintDrawable != null && closeHintVisible) {
            closeHintDrawable.draw(canvas);
        }

        canvas.restore();
    }

    /**
     * Black base, then the primary image, then the secondary on top at fadeAlpha, but only while
     * arrowVisible.
     */
    private void drawPrimaryImages(Canvas canvas) {

        // clip canvas area
        canvas.save();
        canvas.clipRect(0, 0, this.viewWidth, this.viewHeight);

        // draw background color
        canvas.drawColor(Color.BLACK);

        if (primaryImage != null) {

            canvas.save();

            if( this.primaryMatrix != null){
                canvas.concat(this.primaryMatrix);
            }
            primaryImage.draw(canvas);
            canvas.restore();
        }
        if (arrowVisible && secondaryImage != null) {

            canvas.save();

            if( this.secondaryMatrix != null){
                canvas.concat(this.secondaryMatrix);
            }

            secondaryImage.setAlpha(fadeAlpha);
            secondaryImage.draw(canvas);
            canvas.restore();
        }

        canvas.restore();
    }

    /**
     * The tip baseline sits tipBottomPadding (5 dp) above the bottom of downBounds, which the
     * default path of initDrawables sets.
     */
    private void drawLogoAndTip(Canvas canvas) {
        if (sylatoLogo != null && sylatoLogoVisible) {
            sylatoLogo.setAlpha(touchRegion.getAlpha(offsetY));
            sylatoLogo.draw(canvas);
        }
        if (loadingIconEnabled) {
            drawLoading(canvas);
        }
        if (tipVisible && tipText != null && tipPaint != null) {
            canvas.drawText(tipText, tipX, downBounds.bottom - tipBottomPadding, tipPaint);
        }
    }


    /**
     * Rotates around the centre of downBounds, where the loading icon is also bounded, so it spins
     * in place.
     */
    protected void drawLoading(Canvas canvas) {
        if (loadingRotating && loadingDrawable != null) {
            canvas.save();
            canvas.rotate(loadingAngle, downBounds.left + downBounds.width() / 2, downBounds.top + downBounds.height() / 2);
            loadingDrawable.setAlpha(touchRegion.getAlpha(offsetY));
            loadingDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public void setOnCoverEventListener(CoverStateListener listener) {
        eventListener = listener;
    }

    public void setDspMacroListener(DspTouchListener listener) {
        dspMacroListener = listener;
    }

    /**
     * Non-blank text builds every jump-tip resource. Blank text keeps any earlier ones, but
     * drawing and hit tests check hasStatutoryTip first. The text width limit subtracts the arrow,
     * inner padding, both margins and both paddings: 1080 - 24 - 8 - 64 - 40 = 944.
     */
    public void setStatutoryTipTxt(String tipTxt) {
        statutoryTipText = tipTxt;
        if (this.hasStatutoryTip()) {
            Context context = this.getContext();
            jumpBackground = ContextCompat.getDrawable(context, R.drawable.bg_cover_jump_tip);
            int fontSizePx = getResources().getDimensionPixelSize(R.dimen.cover_jump_tip_text_size);
            jumpTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            jumpTextPaint.setTypeface(FontManager.getInstance(getContext()).getTraditionalTypeface());
            jumpTextPaint.setColor(Color.WHITE);
            jumpTextPaint.setLetterSpacing(0.05F);
            jumpTextPaint.setTextSize(fontSizePx);
            jumpArrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_cover_arrow_normal);
            jumpAreaHeight = getResources().getDimensionPixelSize(R.dimen.cover_jump_height);
            jumpArrowHeight = getResources().getDimensionPixelSize(R.dimen.cover_jump_arrow_height);
            jumpArrowWidth = getResources().getDimensionPixelSize(R.dimen.cover_jump_arrow_width);
            int jumpInnerPadding = getResources().getDimensionPixelSize(R.dimen.cover_jump_inner_padding);
            this.fullscreenJumpBottomMargin = getResources().getDimensionPixelSize(R.dimen.fullscreen_cover_jump_layout_bottom_margin);
            jumpLayoutBottomMargin = getResources().getDimensionPixelSize(R.dimen.cover_jump_layout_bottom_margin);
            int screenWidth = WindowLayoutUtils.getScreenWidth(getContext());
            int startAndEndMargin = getResources().getDimensionPixelSize(R.dimen.cover_jump_start_and_end_margin);
            jumpStartPadding = getResources().getDimensionPixelSize(R.dimen.cover_jump_start_and_end_padding);
            int maxWidth = screenWidth - jumpArrowWidth - jumpInnerPadding - startAndEndMargin * 2 - jumpStartPadding * 2;
            jumpTipLayout = AutoSizeTextHelper.createStaticLayout(statutoryTipText,jumpTextPaint,maxWidth,1,true);
            // The box fits its content: arrow, inner gap, two side paddings and the width of the
            // first line.
            jumpAreaWidth = (int)(jumpArrowWidth + jumpInnerPadding + jumpStartPadding * 2 + jumpTipLayout.getLineWidth(0));
            CoverResourceLoader.log("cover-mJumpTipStaticLayout text: "+jumpTipLayout.getText() + " first line width: "+jumpTipLayout.getLineMax(0)+" ---" + jumpTipLayout.getLineWidth(0)+" width: "+jumpTipLayout.getWidth() + " mJumpAreaWidth: "+jumpAreaWidth +" screenWidth: "+screenWidth);
        }
    }

    /**
     * Null, empty and whitespace-only text all count as no tip.
     */
    private boolean hasStatutoryTip() {
        return statutoryTipText != null && !"".equals(statutoryTipText.trim());
    }

    /**
     * Setting up first makes sure the animator exists and targets the current animState before it
     * starts.
     */
    public void startSlideAnimation() {
        setupAnimators();
        if (slideAnimator != null) {
            slideAnimator.start();
        }
    }

    /**
     * Example: three releases that do not slide out fire onDismiss once, and the fourth starts
     * counting again.
     */
    protected void countTap() {
        tapCount++;
        if (tapCount >= 3) {
            tapCount = 0;
            if (eventListener != null) {
                eventListener.onDismiss();
            }
        }
    }

    /**
     * Turning animation off cancels the tip pulse, which hides the tip through onAnimationCancel.
     */
    public void setVisibilityFlags(boolean sylatoLogoVisible,
            boolean loadingIconEnabled, boolean animationEnabled) {
        this.sylatoLogoVisible = sylatoLogoVisible;
        this.loadingIconEnabled = loadingIconEnabled;
        this.loadingIconEnabledCopy = loadingIconEnabled;
        this.animationEnabled = animationEnabled;
        if (!animationEnabled && this.tipAlphaAnimator != null) {
            this.tipAlphaAnimator.cancel();
        }
        this.invalidate();
    }

    public void setAdButtonType(String type) {
        this.adButtonType = type;
    }

    public void setAdDisplayType(int type) {
        if (TextUtils.isEmpty(this.imageSource)) {
            return;
        }
    }

    /**
     * A null bitmap changes nothing. Otherwise the view switches to the bitmap path, and slideIn
     * takes effect at the next onSizeChanged.
     */
    public void setCoverImage(Bitmap bitmap, boolean slideIn, String imageSource) {
        if (bitmap == null) {
            return;
        }
        hasCustomBitmap = true;
        initialSlideIn = slideIn;
        bgImageDrawable = new BitmapDrawable(getResources(), bitmap);
        this.imageSource = imageSource;
        updateMatrices();
        postInvalidate();
    }


    /**
     * Type "2" places adDrawable at the side and adopts its bounds, so adDrawable must be set for
     * that type. Type "1" positions the text with bgPaint. Other types leave adBounds unchanged.
     */
    protected void prepareAdTextBounds() {
        if (this.adButtonType != null) {
            if (adButtonType.equals("2")) {
                touchRegion.setSidePosition(adDrawable, adPadding);
                adBounds = adDrawable.getBounds();
            } else if (adButtonType.equals("1")) {
                touchRegion.setTextPosition(bgPaint, adDisplayText, adPadding);
                adTextX = touchRegion.getTextX();
                adTextY = touchRegion.getTextY();
                adBounds = touchRegion.getTextRect(bgPaint, adDisplayText);
            }
        }
    }

    /**
     * Returns true to let the release slide, or the listener's isReady() when a target was hit. A
     * start point inside the jump tip is checked first. Types "1" and "2" then test the point
     * against adBounds, and type "3" tests whether start and release are near. The last two
     * require no statutory tip. The point tested is (touchStartX, lastTouchY).
     */
    protected boolean handleAdClick(float currentX, float currentY) {
        if (this.touchRegion == null) {
            return true;
        }
        boolean near = touchRegion.isNear(touchStartX, touchStartY, currentX, currentY);

        if (this.eventListener != null && jumpRect.contains((int)touchStartX,(int)this.lastTouchY)) {
            return eventListener.isReady();
        }

        if(CoverView.AD_TYPE_TAIL_TEXT.equals(this.adButtonType) || CoverView.AD_TYPE_FULL_IMG.equals(this.adButtonType)){
            if(this.adBounds == null){
                return true;
            }
            if (this.adBounds.contains((int)this.touchStartX, (int)this.lastTouchY) && this.adBounds.contains((int)this.touchStartX, (int)this.lastTouchY)) {
                if (this.eventListener != null && !hasStatutoryTip()) {
                    return eventListener.isReady();
                }
            }
        }else if (CoverView.AD_TYPE_FULL_SCREEN.equals(this.adButtonType)) {
            if (near && this.eventListener != null && !hasStatutoryTip()) {
                return eventListener.isReady();
            }
        }

        return true;
    }

    private static final String AD_TYPE_TAIL_TEXT = "1";
    private static final String AD_TYPE_FULL_IMG = "2";
    private static final String AD_TYPE_FULL_SCREEN = "3";

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Values below 1 are ignored at run time. Raising the value can hide the bottom band and lower
     * the jump tip.
     */
    public void setMinBottomHeight(@IntRange(from = 1) int offset) {
        if (offset < 1) {
            return; // ignore
        }
        this.minBottomHeight = offset;
    }

    public Drawable getTagView() {
        return tagDrawable;
    }

    public void showCloseHint() {
        closeHintVisible = true;
        postInvalidate();
    }

    /**
     * If both drawables are null nothing changes, not even the close label. Given dimensions build
     * the touch region when layout has not yet happened. Each button's bounds are computed with
     * both drawables and the tag, so each one can be placed relative to the other.
     */
    public void setAdDrawables(Drawable topAdDrawable,Drawable shareAdDrawable, String adTag , boolean hasSlideTip, int viewWidth, int viewHeight) {
        if (topAdDrawable == null && shareAdDrawable == null) {
            return;
        }
        if (touchRegion == null) {
            touchRegion = new TouchRegion(viewWidth, viewHeight);
        }
        if (hasSlideTip) {
            closeText = getResources().getString(R.string.cover_close_ad);
        }
        this.topAdDrawable = topAdDrawable;
        this.shareAdDrawable = shareAdDrawable;
        // 设置角标坐标
        if (this.topAdDrawable != null) {
            topAdBounds = touchRegion.getButtonRect(getContext(),this.topAdDrawable, this.shareAdDrawable, adTag, true);
            topAdDrawable.setBounds(topAdBounds);
        }
        // 设置分享坐标
        if (this.shareAdDrawable != null) {
            shareAdBounds = touchRegion.getButtonRect(getContext(),this.topAdDrawable, this.shareAdDrawable, adTag, false);
            shareAdDrawable.setBounds(shareAdBounds);
        }
        postInvalidate();
    }

    /**
     * Clears pending ticks first so only one chain runs. Zero or less hides the number. Otherwise
     * the value is stored as time + 1, so the first tick after the delay shows the requested time:
     * 5 becomes 6, and the ticks show 5 down to 1, then no number.
     */
    public void startCountdown(int time, long delay) {
        if (this.handler == null) {
            return;
        }
        this.handler.removeMessages(4353);
        if (time <= 0) {
            this.countdown = 0;
            this.requestLayout();
            return;
        }
        this.countdown = time + 1;
        this.requestLayout();
        this.handler.sendEmptyMessageDelayed(4353, delay);
        return;
    }


    /**
     * 判断触点是否在topAd的区域内
     */
    private boolean isInsideTopAd(int x, int y) {
        // Tests a copy of the stored bounds and is false when either the bounds or the drawable is
        // missing; Rect.contains excludes the right and bottom edges.
        if(this.topAdBounds == null || topAdDrawable == null){
            return false;
        }
        Rect topAdBounds = new Rect();
        topAdBounds.left = this.topAdBounds.left;
        topAdBounds.right = this.topAdBounds.right;
        topAdBounds.top = this.topAdBounds.top;
        topAdBounds.bottom = this.topAdBounds.bottom;
        return topAdBounds.contains(x, y);
    }


    /**
     * 判断触点是否在shareAd的区域内
     */
    private boolean isInsideShareAd(int x, int y) {
        // Same rule as the close button: false without bounds or drawable, and the right and
        // bottom edges are excluded.
        if(this.shareAdBounds == null || shareAdDrawable == null){
            return false;
        }
        Rect shareAdBounds = new Rect();
        shareAdBounds.left = this.shareAdBounds.left;
        shareAdBounds.right= this.shareAdBounds.right;
        shareAdBounds.top= this.shareAdBounds.top;
        shareAdBounds.bottom= this.shareAdBounds.bottom;
        return shareAdBounds.contains(x, y);
    }

    /**
     * Listeners are removed before each cancel, so cancelling calls no onAnimationCancel or
     * onAnimationEnd here. With the handler nulled, later startCountdown calls and pending ticks
     * do nothing.
     */
    public void release() {
        adDisplayText = null;
        adButtonType = null;

        bgColor = null;

        if (handler != null) {
            handler.removeMessages(4353);
            handler = null;
        }

        if (slideAnimator != null) {
            slideAnimator.removeAllListeners();
            slideAnimator.removeAllUpdateListeners();
            slideAnimator.cancel();
        }
        slideAnimator = null;

        if (fadeAnimator != null) {
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
        fadeAnimator = null;

        jumpArrowDrawable = null;
        jumpBackground = null;
        closeHintDrawable = null;
        topAdDrawable = null;

        eventListener = null;
        dspMacroListener = null;
        touchRegion = null;

        if (rotateAnimator != null) {
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
        rotateAnimator = null;

        primaryMatrix = null;
        spareMatrix = null;
        secondaryMatrix = null;

        bgImageDrawable = null;
        adDrawable = null;
        downDrawable = null;
        sylatoLogo = null;
        secondaryImage = null;
        loadingDrawable = null;
        primaryImage = null;

        auxMatrix = null;

        recycleVelocityTracker();

        frameBgPaint = null;
        bgPaint = null;
        framePaint = null;
        drawFilter = null;

        tipPaint = null;
        tipText = null;

        if (tipAlphaAnimator != null) {
            tipAlphaAnimator.removeAllUpdateListeners();
            tipAlphaAnimator.removeAllListeners();
            tipAlphaAnimator.cancel();
            tipAlphaAnimator = null;
        }
    }
}
