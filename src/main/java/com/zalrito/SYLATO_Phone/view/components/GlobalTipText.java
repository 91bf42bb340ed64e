/*
 * Shows a one-line tip banner that slides into place, optionally waits, then slides back out, all
 * driven by one show animator, one delay timer and an animationState machine advanced in
 * onAnimationEnd. showText stores the text and type; startShowAnimation then picks the direction
 * and whether the view listens for the end of the slide, and a listened slide leads to the delay
 * and then the reverse slide. A reverse that ends clears the text and calls the retry and dismiss
 * listeners. Nothing animates until onSizeChanged has supplied the height, because every slide
 * distance is viewHeight. Types 4 and 6 draw a retry icon and turn a tap into a dismissal.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class GlobalTipText extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    final String tag = "HotDailyTipText";
    /**
     * Show types, as mapped in startShowAnimation: 0 slides down from above and auto-dismisses; 1
     * slides down and stays; 2 rises from below and auto-dismisses; 4 slides down with the retry
     * icon and stays; 5 rises from below and stays; 6 rises from below with the retry icon and
     * stays. Any other value starts no animation.
     */
    final int typeNone = 0;
    final int typeSlideIn = 1;
    final int typeBlink = 2;

    private static final int typeReloadFailed = 4;
    private static final int typeRetryLoading = 5;
    private static final int typeReLoadFailed_Dialog = 6;
    /**
     * Time in milliseconds the tip stays fully shown between slide-in and slide-out; setDelay_time
     * changes it for later delays.
     */
    final int defaultDelay = 1500;

    int delayTime = defaultDelay;

    int showTextType = 0;
    int viewWidth;
    int viewHeight;

    String text;
    Paint textPaint;

    Rect textRect;
    Paint bgPaint;

    ValueAnimator showAnimator;
    ValueAnimator delayAnimator;
    /**
     * Vertical translation applied to the whole drawing: it runs from -viewHeight (hidden above)
     * or +viewHeight (hidden below) to 0 (in place).
     */
    float offsetY;

    private static final int animationStateSlideIn = 0;
    private static final int animationStateDelay = 1;
    private static final int animationStateSlideOut = 2;
    /**
     * Read in onAnimationEnd to decide the next step: slide-in, then delay, then slide-out, then
     * back to slide-in.
     */
    int animationState = animationStateSlideIn;

    PaintFlagsDrawFilter drawFilter;
    Paint strokePaint;

    boolean initialized = false;
    /**
     * Set on the first size change and never reset; until then showText only stores the text and
     * type, and onSizeChanged starts the animation.
     */
    boolean sizeChanged = false;
    boolean slidingOut = false;

    Drawable retryIcon;
    DismissListener dismissListener;
    RetryClickListener retryClickListener;
    boolean bubbleStyle = false;

    float downX;
    float downY;
    /**
     * True when the dismissing tap began in the right-hand fifth (clickArea); it then suppresses
     * the retry callback at the end of the slide-out.
     */
    boolean clickedInside = false;
    RectF clickArea;


    public GlobalTipText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTypeface(FontManager.getInstance(context).getRegularTypeface());
        this.bgPaint = new Paint();
        this.bgPaint.setStyle(Paint.Style.FILL);
        // bgPaint must exist before this call because updateBackgroundColor sets its color.
        this.updateBackgroundColor();
        this.strokePaint = new Paint();
        this.strokePaint.setColor(0x7FEEEEEE);
        this.strokePaint.setStrokeWidth(1f);
        // Adds anti-aliasing and bitmap filtering to every draw on the canvas, so the retry icon
        // bitmap is filtered too.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.retryIcon = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_loading_cancel));
    }


    public RetryClickListener getOnRetryClick() {
        return this.retryClickListener;
    }

    public void setOnRetryClick(RetryClickListener click) {
        this.retryClickListener = click;
    }

    public DismissListener getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == this.text) {
            // just draw nothing if no text;
        } else {
            RectF textBg = new RectF();
            if (bubbleStyle) {
                // The bubble pads the text by half the height on each side so the rounded ends
                // fit; e.g. width 1080, height 100, text 400 gives allWidth 500 and a bubble from
                // x 290 to 790 with corner radius 50.
                int textWith = (int) textPaint.measureText(text);
                int allWidth = textWith + viewHeight;
                int startX = (viewWidth - allWidth) / 2;
                int endX = startX + allWidth;
                textRect = new Rect(startX, 0, endX, viewHeight);
                textBg = new RectF(startX, 0, endX, viewHeight);
            }
            canvas.setDrawFilter(this.drawFilter);
            // Shifts background, icon and text together by the animated offset, so one value moves
            // the whole banner.
            canvas.translate(0, this.offsetY);
            if (bubbleStyle) {
                canvas.drawRoundRect(textBg, viewHeight / 2f, viewHeight / 2f, this.bgPaint);
            } else {
                canvas.drawRect(this.textRect, this.bgPaint);
            }
            if (hasRetryIcon()) {
                retryIcon.draw(canvas);
            }
            Paint.FontMetricsInt metrics = this.textPaint.getFontMetricsInt();

            float x = viewWidth / 2;
            // Centers the text vertically with int math; e.g. height 100, descent 8, bottom 10,
            // top -40 gives 50 - 8 + 25 = 67 as the baseline.
            float y = viewHeight / 2 - metrics.descent + (metrics.bottom - metrics.top) / 2;
            canvas.drawText(this.text, x, y, this.textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        this.sizeChanged = true;
        this.textRect = new Rect(0, 0, w, h);
        // The right-hand fifth of the view, e.g. x 800 to 1000 for width 1000; a tap that starts
        // there only dismisses, with no retry.
        clickArea = new RectF(w * 4 / 5, 0, w, h);
        // Text size scales with the height, e.g. 40 px for a 100 px tall view.
        this.textPaint.setTextSize(h / 2.5f);
        // Centers the retry icon at its intrinsic size on the point at 90% of the width and half
        // the height, inside clickArea.
        retryIcon.setBounds(w * 9 / 10 - retryIcon.getIntrinsicWidth() / 2, h / 2 - retryIcon.getIntrinsicHeight() / 2,
                w * 9 / 10 + retryIcon.getIntrinsicWidth() / 2, h / 2 + retryIcon.getIntrinsicHeight() / 2);
        // The first layout starts the animation for text that showText stored before the view had
        // a size.
        if (!this.initialized) {
            this.initialized = true;
            this.animationState = animationStateSlideIn;
            this.startShowAnimation();
        }
    }

    public void updateBackgroundColor() {
        if (PersonalizeSettings.isNightMode(getContext())) {
            bgPaint.setColor(0xFF1D1F20);
        } else {
            // Night mode uses an opaque dark gray; otherwise black at alpha 0xCC (about 80%) lets
            // content show through.
            bgPaint.setColor(0xCC000000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here detaches the listeners too, so no dismiss or retry callback fires for a
        // view that is leaving the window.
        this.cancelAnimators();
    }

    public void showText(int showTextType, String text) {
        this.text = text;
        this.showTextType = showTextType;
        // Once the view has a size, each call restarts from the slide-in state, replacing whatever
        // tip was animating.
        if (this.sizeChanged) {
            this.initialized = true;
            this.animationState = animationStateSlideIn;
            this.startShowAnimation();
        }
    }

    public void showTextRes(int showType, int stringRes) {
        this.showText(showType, this.getResources().getString(stringRes));
    }

    public int getShowTextType() {
        // Returns -1 while sliding out (and after clearText), so callers see no active tip during
        // the exit.
        if (this.animationState != animationStateSlideIn && this.animationState != animationStateDelay) {
            return -1;
        }
        return this.showTextType;
    }

    public void clearText() {
        this.text = null;
        this.invalidate();
        this.cancelAnimators();
        this.animationState = animationStateSlideIn;
        // With the type at -1, hasRetryIcon turns false and touches fall through to the default
        // handling.
        showTextType = -1;

    }

    public void startDismiss() {
        this.reverseAnimation();
    }

    public int getDelay_time() {
        return delayTime;
    }

    public void setDelay_time(int delay_time) {
        this.delayTime = delay_time;
    }

    public void startDelay(int time) {
        this.startDelayAnimator(time);
    }

    protected void startShowAnimation() {
        // Stops any running slide or delay first so two animators never drive offsetY at once.
        this.cancelAnimators();
        switch (this.showTextType) {
            case typeNone:
                this.animateIn(true);
                break;
            case typeSlideIn:
                this.animateIn(false);
                break;
            case typeBlink:
                this.animateOut(true);
                break;
            case typeReloadFailed:
                clickedInside = false;
                this.animateIn(false);
                break;
            case typeRetryLoading:
                this.animateOut(false);
                break;
            case typeReLoadFailed_Dialog:
                clickedInside = false;
                this.animateOut(false);
                break;
            default:
                break;
        }
    }

    protected void cancelAnimators() {
        // Listeners are removed before cancel so that the cancel does not reach onAnimationEnd and
        // advance the state machine.
        if (null != this.showAnimator) {
            this.showAnimator.removeAllListeners();
            this.showAnimator.removeAllUpdateListeners();
            this.showAnimator.cancel();
        }
        if (null != this.delayAnimator) {
            this.delayAnimator.removeAllListeners();
            this.delayAnimator.removeAllUpdateListeners();
            this.delayAnimator.cancel();
        }
    }

    protected void animateIn(boolean delay) {
        this.slidingOut = false;
        // No duration is set, so the animator's default duration applies; the tip moves from one
        // height above its place down to 0.
        this.showAnimator = ValueAnimator.ofFloat(-this.viewHeight, 0);
        this.showAnimator.addUpdateListener(this);
        // Only when this view listens for the end does the slide-in lead into the delay and
        // auto-dismiss; otherwise the tip stays until startDismiss.
        if (delay) {
            this.showAnimator.addListener(this);
        }
        this.showAnimator.setInterpolator(new LinearInterpolator());
        this.showAnimator.start();
    }

    protected void animateOut(boolean delay) {
        this.slidingOut = true;
        // Mirror of animateIn: starts one height below and moves up to 0.
        this.showAnimator = ValueAnimator.ofFloat(this.viewHeight, 0);
        this.showAnimator.addUpdateListener(this);
        if (delay) {
            this.showAnimator.addListener(this);
        }
        this.showAnimator.setInterpolator(new LinearInterpolator());
        this.showAnimator.start();
    }

    protected void startDefaultDelay() {
        this.startDelayAnimator(delayTime);
    }

    protected void startDelayAnimator(int time) {
        // Used only as a timer: there are no update listeners, so the values are unused and only
        // the end callback after time ms matters.
        this.delayAnimator = ValueAnimator.ofInt(Integer.MAX_VALUE, 0);
        this.delayAnimator.setDuration(time);
        this.delayAnimator.addListener(this);
        this.delayAnimator.start();
    }

    protected void reverseAnimation() {
        // Needs showAnimator from an earlier show; reverse plays it back from 0 to the hidden
        // offset it started at, and the listener is re-added so the end reaches the slide-out
        // case.
        if (this.initialized) {
            this.animationState = animationStateSlideOut;
            this.showAnimator.removeAllListeners();
            this.showAnimator.addListener(this);
            this.showAnimator.reverse();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hasRetryIcon()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap is an up within 20 px of the down point on both axes; the down point,
                    // not the up point, decides whether it hit clickArea.
                    if (isInsideTouchSlop(event.getX(), event.getY())) {
                        clickedInside = clickArea.contains(downX, downY);
                        startDismiss();
                    }
                    break;
            }
            // While the retry icon shows, the view consumes every touch so that the down event is
            // followed by the up.
            return true;
        }
        return super.onTouchEvent(event);
    }

    protected boolean hasRetryIcon() {
        return showTextType == typeReLoadFailed_Dialog || showTextType == typeReloadFailed;
    }

    protected boolean isInsideTouchSlop(float eventX, float eventY) {
        return Math.abs(downX - eventX) < 20 && Math.abs(downY - eventY) < 20;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (this.animationState) {
            case animationStateSlideIn:
                this.animationState = animationStateDelay;
                // Slide-in finished: wait delayTime, then the delay's end triggers the reverse.
                this.startDefaultDelay();
                break;
            case animationStateDelay:
                this.animationState = animationStateSlideOut;
                this.reverseAnimation();
                break;
            case animationStateSlideOut:
                this.animationState = animationStateSlideIn;
                // Retry fires only for the retry types, with a listener set, and only when the tap
                // was outside the icon area, or the dismissal came from startDismiss without a
                // tap.
                if (hasRetryIcon() && retryClickListener != null && !clickedInside) {
                    retryClickListener.onRetryClick();
                }
                clickedInside = false;
                // clearText runs before onDismiss, so the listener sees the text already cleared
                // and the type already at -1.
                this.clearText();
                if (null != this.dismissListener) {
                    this.dismissListener.onDismiss();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Leaves offsetY untouched while in the delay state, keeping the tip in place.
        if (animationState != animationStateDelay) {
            this.offsetY = (Float) valueAnimator.getAnimatedValue();
            this.postInvalidate();
        }
    }


    public void setBubbleStyle(boolean isStyle) {
        this.bubbleStyle = isStyle;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface RetryClickListener {
        void onRetryClick();
    }
}
