/*
 * Draws a circular progress indicator: a filled track circle with a pie wedge over it whose angle
 * is the progress fraction times 360. Attaching the view or making it visible starts a
 * SpinnerThread, which pulses the wedge's alpha and requests redraws with postInvalidate.
 * Detaching the view or setting any other visibility cancels the thread. Colors come from
 * updateColors, which picks a night or day palette and, by day, a normal or shallow track.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager.NightModeHelper;

public class SYLATOProgressBar extends View {
    Paint arcPaint;
    RectF arcBounds;
    int arcColor;
    Paint trackPaint;
    int trackColor;
    long max;
    long progress;

    /**
     * The radius is min(width, height) divided by this value, computed on the first draw.
     */
    int radiusDivisor = 20;

    boolean spinnerShown = false;

    SpinnerThread spinnerThread = null;

    /**
     * 0 means not yet computed; once set, the value is kept until setProgressCycleHeight replaces
     * it.
     */
    int radius = 0;

    /**
     * Wedge angle in degrees; setPercent maps 0..1 to 0..360.
     */
    float sweepAngle = 0.0f;
    final int lightArcColor = -2039584;
    final int lightTrackColor = -638521104;
    final int shallowTrackColor = 871428336;
    final int darkArcColor = -13421773;
    final int darkTrackColor = -652074462;
    private boolean shallowProgress = false;

    // Pulses the arc's alpha down and up again, pausing briefly after each cycle
    class SpinnerThread extends Thread {

        volatile boolean running = true;

        final int frameInterval = 20;

        final int pauseInterval = 500;

        SpinnerThread() {
        }

        /**
         * Each frame changes alpha by 2 and waits 20 ms. Going from 205 down to 125 takes 40
         * frames and going back to 205 takes another 40. Two 500 ms sleeps then pause the pulse
         * for about a second before the next fade. Once cancelled, the loop ends and alpha returns
         * to 255.
         */
        @Override // java.lang.Thread, java.lang.Runnable
        public void run() {
            boolean nextPaused;
            boolean paused = false;
            int alpha = 205;
            int pauseTicks = 0;
            boolean fadingOut = true;
            while (this.running) {
                if (paused) {
                    int nextTicks = pauseTicks + 1;
                    // The second pause tick ends the pause.
                    if (nextTicks == 2) {
                        nextPaused = false;
                    } else {
                        nextPaused = paused;
                    }
                    try {
                        Thread.sleep(500L);
                        paused = nextPaused;
                        pauseTicks = nextTicks;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        paused = nextPaused;
                        pauseTicks = nextTicks;
                    }
                } else {
                    int nextAlpha = fadingOut ? alpha - 2 : alpha + 2;
                    if (nextAlpha <= 125 && fadingOut) {
                        alpha = nextAlpha;
                        fadingOut = false;
                    } else if (nextAlpha < 205 || fadingOut) {
                        alpha = nextAlpha;
                    } else {
                        // Reaching 205 on the way up starts the pause and turns the direction back
                        // to fading out.
                        paused = true;
                        pauseTicks = 0;
                        alpha = nextAlpha;
                        fadingOut = true;
                    }
                    SYLATOProgressBar.this.arcPaint.setAlpha(alpha);
                    SYLATOProgressBar.this.postInvalidate();
                    try {
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            SYLATOProgressBar.this.arcPaint.setAlpha(255);
            SYLATOProgressBar.this.postInvalidate();
        }

        /**
         * Sets the volatile flag the loop reads; the thread stops after its current sleep.
         */
        public void cancel() {
            this.running = false;
        }
    }

    public SYLATOProgressBar(Context context) {
        this(context, null);
    }

    public SYLATOProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    /**
     * Builds both paints from the current colors. The arc paint starts at full alpha until the
     * spinner's next frame.
     */
    void initPaints() {
        updateColors();
        this.arcPaint = new Paint();
        this.arcPaint.setStyle(Paint.Style.FILL);
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setColor(this.arcColor);
        this.trackPaint = new Paint();
        this.trackPaint.setStyle(Paint.Style.FILL);
        this.trackPaint.setAntiAlias(true);
        this.trackPaint.setColor(this.trackColor);
    }

    /**
     * Sets only the color fields; callers copy them into the paints.
     */
    private void updateColors() {
        if (NightModeHelper.isNightMode()) {
            this.arcColor = -13421773;
            this.trackColor = -652074462;
            return;
        }
        this.arcColor = -2039584;
        this.trackColor = this.shallowProgress ? 871428336 : -638521104;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.spinnerShown) {
            int height = getHeight();
            int width = getWidth();
            int i = this.radiusDivisor;
            // Cached: for a 200x100 view the radius is 100 / 20 = 5, and it stays 5 even if the
            // view is later resized.
            if (this.radius == 0) {
                this.radius = Math.min(height, width) / i;
            }
            if (this.arcBounds == null) {
                this.arcBounds = new RectF((width / 2) - this.radius, (height / 2) - this.radius, (width / 2) + this.radius, (height / 2) + this.radius);
            }
            // The wedge starts at 0 degrees (three o'clock) and, because useCenter is true, is
            // drawn as a pie slice.
            canvas.drawCircle(width / 2, height / 2, this.radius, this.trackPaint);
            canvas.drawArc(this.arcBounds, 0.0f, this.sweepAngle, true, this.arcPaint);
        }
    }

    public void setPercent(float f) {
        this.sweepAngle = f * 360.0f;
        postInvalidate();
    }

    public float getPercent() {
        return this.sweepAngle / 360.0f;
    }

    public void setMax(long max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        // For example, 30 of 120 gives 0.25 and a 90 degree wedge. With max 0 the float division
        // gives infinity or NaN instead of throwing.
        setPercent(((float) this.progress) / ((float) this.max));
        postInvalidate();
    }

    public void showSpinner() {
        this.spinnerShown = true;
        postInvalidate();
    }

    public void hideSpinner() {
        this.spinnerShown = false;
        postInvalidate();
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSpinner();
    }

    /**
     * Any previous thread is cancelled first, so repeated attach or visibility calls do not leave
     * extra pulse loops running.
     */
    private void startSpinner() {
        if (this.spinnerThread != null) {
            this.spinnerThread.cancel();
        }
        this.spinnerThread = new SpinnerThread();
        this.spinnerThread.start();
        showSpinner();
    }

    private void stopSpinner() {
        if (this.spinnerThread != null) {
            this.spinnerThread.cancel();
            this.spinnerThread = null;
        }
        hideSpinner();
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpinner();
    }

    @Override // android.view.View
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 0 is View.VISIBLE; INVISIBLE and GONE both stop the spinner.
        if (visibility == 0) {
            startSpinner();
        } else {
            stopSpinner();
        }
    }

    /**
     * Clearing arcBounds makes onDraw rebuild the bounds around the new radius.
     */
    public void setProgressCycleHeight(int radius) {
        this.radius = radius;
        this.arcBounds = null;
    }

    public void refreshPaints() {
        initPaints();
    }

    /**
     * Updates the track color in place; the arc paint keeps its color.
     */
    public void setIsShallowProgress(boolean shallowProgress) {
        this.shallowProgress = shallowProgress;
        updateColors();
        if (this.trackPaint != null) {
            this.trackPaint.setColor(this.trackColor);
        }
    }
}
