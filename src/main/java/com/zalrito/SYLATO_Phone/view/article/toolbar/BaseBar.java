/*
 * Base LinearLayout for bottom toolbars that slide in and out with 200 ms animations and draw a
 * thin top rule whose colour, like the background, comes from SkinUtil. setBarShow slides the bar
 * in and, once that ends, starts a slide-out delayed by 5 s, so a shown bar hides itself unless
 * interrupted. isStart links the delayed exit animation to clearAnimation: the exit end callback
 * hides the bar only if nothing cleared the animation meanwhile. Subclasses inflate their content
 * in initView, re-read colours in refresh and drop references in Close.
 */
package com.zalrito.SYLATO_Phone.view.article.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.components.AnimationListenerAdapter;

public class BaseBar extends LinearLayout {
    public String TAG = "BaseBar";
    protected View view;
    protected Rect mRect = null;
    protected BarBaseListener barListener = null;
    /**
     * Height in pixels of the top rule drawn in onDraw; the default 0 gives a rule of no height.
     */
    protected int lineSize = 0;
    private SkinUtil skinUtil = null;
    protected Paint mPaint = new Paint();
    /**
     * Reset to false whenever the bar finishes hiding.
     */
    protected boolean isAuto = false;
    /**
     * Set when the delayed exit animation starts; clearAnimation resets it so that animation's end
     * callback leaves the bar visible.
     */
    protected boolean isStart = false;
    protected LayoutInflater mLayoutInflater;

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean isAuto) {
        this.isAuto = isAuto;
    }

    public BaseBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mLayoutInflater = LayoutInflater.from(context);
        skinUtil = new SkinUtil(context);
        // Colours are read once here; refresh builds a new SkinUtil to pick up a changed skin.
        mPaint.setColor(skinUtil.lineColor);
        this.setBackgroundColor(skinUtil.menuBg);
    }

    public Rect getmRect() {
        return mRect;
    }

    public void setmRect(Rect mRect) {
        this.mRect = mRect;
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
    }

    public void addBarListener(BarBaseListener listener) {
        // Only one listener is held; a later call replaces the earlier one.
        this.barListener = listener;

    }

    public void setBarVisibility() {
        final int currentVisibility = getVisibility();
        this.clearAnimation();
        // Toggle: a GONE bar is shown, while VISIBLE or INVISIBLE both go to setBarMiss and slide
        // out.
        if (currentVisibility == View.GONE) {
            setBarShow();
        } else {
            setBarMiss();
        }

    }

    @Override
    public void clearAnimation() {
        // Reset before the base call so that any end callback of the exit animation sees false and
        // does not hide the bar.
        isStart = false;
        super.clearAnimation();
    }

    public void setBarShow() {
        // An already visible bar is left as is, so calling this again does not restart the
        // slide-in or the 5 s timer.
        if (this.getVisibility() == VISIBLE) return;
        this.clearAnimation();
        // Made visible before the slide-in starts so the animation has a visible view to run on.
        this.setVisibility(View.VISIBLE);
        Animation slide = null;
        slide = AnimationUtils.loadAnimation(getContext(), R.anim.bar_push_down_in);
        slide.setAnimationListener(new AnimationListenerAdapter() {
            // 动画结束
            @Override
            public void onAnimationEnd(Animation animation) {
                BaseBar.this.setVisibility(View.VISIBLE);
                Animation exitAnim;
                exitAnim = AnimationUtils.loadAnimation(BaseBar.this.getContext(), R.anim.bar_push_down_out);
                // The slide-out begins 5000 ms after it is started, so the bar hides itself about
                // 5 s after the slide-in ends.
                exitAnim.setStartOffset(5000);
                exitAnim.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // 动画开始
                        isStart = true;
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // If clearAnimation ran during the delay, e.g. the user tapped the bar,
                        // isStart is false and the bar stays visible here.
                        if (isStart) {
                            BaseBar.this.setAuto(false);
                            BaseBar.this.setVisibility(GONE);
                        }
                        isStart = false;
                    }
                });
                exitAnim.setDuration(200);
                BaseBar.this.startAnimation(exitAnim);
            }

        });

        slide.setDuration(200);
        this.startAnimation(slide);
    }

    public void setBarMiss() {

        // Visibility turns GONE only when the 200 ms slide-out ends, so the bar stays drawn while
        // it moves.
        if (this.getVisibility() == GONE) return;
        this.clearAnimation();
        Animation slide;
        slide = AnimationUtils.loadAnimation(getContext(), R.anim.bar_push_down_out);
        slide.setAnimationListener(new AnimationListenerAdapter() {
            // 动画结束
            @Override
            public void onAnimationEnd(Animation animation) {
                BaseBar.this.setVisibility(View.GONE);
                BaseBar.this.setAuto(false);
            }
        });
        slide.setDuration(200);
        this.startAnimation(slide);

    }

    public void initView() {


    }

    public void initDate() {


    }

    public interface BarBaseListener {

    }

    public void Close() {
        // After this mPaint is null, so onDraw stops drawing the rule and refresh skips the paint;
        // mLayoutInflater is null, so initView cannot be run again.
        barListener = null;
        view = null;
        mLayoutInflater = null;
        mRect = null;
        mPaint = null;
        barListener = null;
    }

    public void clear() {


    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mPaint is null after Close.
        if (mPaint != null) {
            mPaint.setColor(skinUtil.lineColor);
            // Draws the rule across the full width from the top edge down to lineSize pixels.
            canvas.drawRect(0, 0, getWidth(), lineSize, mPaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void refresh() {
        // A fresh SkinUtil reads the current colours; invalidate redraws the rule in the new
        // colour.
        skinUtil = new SkinUtil(getContext());
        this.setBackgroundColor(skinUtil.menuBg);
        if (mPaint != null) {
            mPaint.setColor(skinUtil.lineColor);
        }
        invalidate();
    }
}
