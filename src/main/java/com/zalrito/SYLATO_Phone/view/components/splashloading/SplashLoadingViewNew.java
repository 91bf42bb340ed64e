/*
 * Runs a splash loading animation in a FrameLayout: icons slide in and out of a centre slot in the
 * upper third, a pull switch is drawn near three quarters of the height, and the screen then opens
 * through a growing circle. An infinite 750 ms loop calls advanceAnimation on start and on each
 * repeat, and advanceAnimation picks which pair of views to slide from the shared state field.
 * Dragging the switch past height/11 while in the drag state calls beginFinish, which slides the
 * finish image out and fires onLoadingFinished. setLoadingResIds must be called before the view is
 * first sized, because onSizeChanged builds every child from that list and then calls start.
 */
package com.zalrito.SYLATO_Phone.view.components.splashloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.zalrito.SYLATO_Phone.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class SplashLoadingViewNew extends FrameLayout
{
    final String TAG="SplashLoadingViewNew";

    /**
     * Added last in onSizeChanged, so it is drawn above the icon views; its scale animation starts
     * when the reveal circle has finished growing.
     */
    ScaleView scaleView;
    /**
     * Fills the whole view except the reveal circle while the state is STATE_REVEAL.
     */
    Paint revealPaint;
    OnRefreshListener listener;
    /**
     * advanceAnimation, drawSwitch and onTouchEvent test the state against these values; the
     * initial -1 matches none of them, so until start runs nothing slides, the switch is not drawn
     * and touches are ignored.
     */
    final int STATE_START=0;

    public int getDiretion()
    {
        return direction;
    }

    /**
     * A value of 1 gives advanceAnimation a negative step, so icons move left; any other value
     * moves them right.
     */
    public void setDiretion(int direction)
    {
        this.direction=direction;
    }

    final int STATE_DRAG=1;
    final int STATE_HOOK=2;
    final int STATE_REVEAL=4;
    final int STATE_SCALE=3;

    public SplashLoadingViewNew(Context context)
    {
        this(context, null);
    }

    public SplashLoadingViewNew(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // FrameLayout skips onDraw by default, and onDraw is where the reveal mask is painted.
        setWillNotDraw(false);

        // Turns on anti-aliasing and bitmap filtering for every draw made on the canvas in onDraw.
        drawFilter=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        revealPaint=new Paint();
        revealPaint.setColor(0xFF349910);
        textPaint=new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFFCCCCCC);
        fillPaint=new Paint();
        fillPaint.setColor(0xFFeeeeee);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint=new Paint();
        strokePaint.setColor(0xFFdcdcdc);
        strokePaint.setStrokeWidth(1);
        strokePaint.setStyle(Paint.Style.STROKE);
        switchDrawable=getResources().getDrawable(R.drawable.splash_switch);
        maskDrawable=getResources().getDrawable(R.drawable.splash_mask);
        // Stays empty until setLoadingResIds fills it, and onSizeChanged builds no children while
        // it is empty.
        loadingResIds = new ArrayList<Integer>();
    }

    /**
     * onLoadingFinished fires when the finish slide of STATE_SCALE ends; onRevealFinished fires
     * when the scale view's animation ends after the reveal.
     */
    public interface OnRefreshListener
    {
        public void onLoadingFinished();
        public void onRevealFinished();
    }

    public void setOnRefreshListener(OnRefreshListener listener)
    {
        this.listener=listener;
    }

    /**
     * startLoop does nothing while a loop animator already exists, so calling this again only
     * resets the state to STATE_START.
     */
    public void start()
    {
        state=STATE_START;
        startLoop();
    }

    /**
     * Nulling the field after removing its listeners lets startLoop and startRevealAnimation build
     * a fresh animator, since both create one only when the field is null.
     */
    public void cancelLoop()
    {
        if (loopAnimator!=null)
        {
            loopAnimator.cancel();
            loopAnimator.removeAllListeners();
            loopAnimator.removeAllUpdateListeners();
            loopAnimator=null;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Stops the infinite loop so it no longer calls advanceAnimation once the view has left
        // the window.
        cancelLoop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every event is consumed by the return true at the end, so the view receives the whole
        // gesture in every state, but the drag handling below runs only in STATE_DRAG.
        performClick();

        if (state==STATE_DRAG)
        {
            int touchY;

            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY=(int)event.getY();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    // The release threshold is height/11; with a height of 1920 it is 174 px, so
                    // any release at 174 px or more finishes, and anything less snaps the switch
                    // back to 0.
                    if (dragOffset>=getHeight()/11)
                    {
                        // The loop must stop before beginFinish, or its next repeat would call
                        // advanceAnimation again.
                        cancelLoop();
                        beginFinish();
                        resetDragOffset();

                        // 让开关停在中点
                        dragOffset=(int)Math.ceil(getHeight()/11.0d);
                    }
                    else
                    {
                        dragOffset=0;
                    }

                    break;

                case MotionEvent.ACTION_MOVE:

                    touchY=(int)event.getY();

                    int delta=touchY-lastTouchY;

                    // 拖拽边界

                    if (dragOffset + delta >= (-(getWidth() / 14)) && dragOffset + delta <= (getHeight() / 11 + getWidth() / 14))
                    {
                        // A move is applied only if the new offset stays between -width/14 and
                        // height/11 + width/14, which is -77 to 251 for a 1080 x 1920 view; a move
                        // that would overshoot is dropped whole rather than clamped.
                        dragOffset += delta;
                    }

                    // Updated even when the move was rejected, so the next delta is measured from
                    // where the finger is now.
                    lastTouchY=touchY;

                    break;
            }

            // Triggers dispatchDraw, which redraws the switch at the new dragOffset.
            postInvalidate();
        }

        return true;
    }

    /**
     * The loop is already cancelled when this is called, so advanceAnimation is called directly to
     * run the STATE_SCALE slide once.
     */
    protected void beginFinish()
    {
        state=STATE_SCALE;
        advanceAnimation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Without resource ids, loadingViews would be unset and there would be nothing to slide,
        // so layout is skipped until the list is filled.
        if(loadingResIds.isEmpty()){
            return;
        }
        // Every size change rebuilds all children from scratch, so none from an earlier size stay
        // in the layout.
        removeAllViews();

        // For a 1080 x 1920 view this gives text size 43, iconRadius 108, centerX 540 and centerY
        // 640, so each icon slot is 216 px square.
        textPaint.setTextSize(getWidth()/25);
        iconRadius=getWidth()/10;
        centerY=getHeight()/3;
        centerX=getWidth()/2;

        int size=iconRadius*2;
        createLoadingViews(size);

        hookView=new HookView(getContext());
        LayoutParams params=new LayoutParams(size, size);
        addView(hookView, params);

        finishImage=new SplashLoadingImageView(getContext());
        LayoutParams params2=new LayoutParams(size, size);
        finishImage.setImageSrc(R.drawable.guide_loading_tag_finish);
        finishImage.resetBitmap();
        addView(finishImage, params2);

        scaleView=new ScaleView(getContext());
        LayoutParams params3=new LayoutParams(getWidth(), getHeight());
        scaleView.addMaskLayout(getWidth(),getHeight());
        addView(scaleView,params3);

        start();
    }

    final int MSG_TIP_FIRST=12;
    final int MSG_TIP_SECOND=13;
    final int MSG_TIP_THIRD=14;

    /**
     * -1 matches no state constant, so nothing is drawn or animated before start.
     */
    int state=-1;
    int currentIndex=0;
    /**
     * Pixels the switch knob is moved down from its rest position; drawSwitch adds it to the knob
     * bounds.
     */
    int dragOffset=0;
    /**
     * Starts at 0 so the switch is invisible until fadeInContent raises it.
     */
    int contentAlpha=0;
    int textAlpha=255;
    int textState=MSG_TIP_FIRST;
    int pendingState=0;

    int lastTouchY=0;

    /**
     * Set when the first drag-state slide ends; until then drawSwitch draws nothing.
     */
    boolean ready=false;

    public int direction = 1;//1 为图片向左移动   -1为图片向右移动

    PaintFlagsDrawFilter drawFilter;
    ValueAnimator loopAnimator;
    private int iconRadius=0;
    private int centerY=0;
    private int centerX=0;
    Path clipPath=new Path();
    int revealRadius;
    private SplashLoadingImageView[] loadingViews;
    private List<Integer> loadingResIds;

    /**
     * currentIndex starts at the last index, so the first slide moves the last icon out; an empty
     * list gives a zero-length array and currentIndex -1.
     */
    public void setLoadingResIds(List<Integer> resIds){
        loadingResIds.clear();
        loadingResIds.addAll(resIds);
        // The array is only filled in onSizeChanged, so this call must come before the view's
        // first sizing.
        loadingViews = new SplashLoadingImageView[loadingResIds.size()];


        currentIndex = loadingViews.length-1;
    }

    /**
     * Icons are created in list order, so loadingViews[i] holds the bitmap of loadingResIds[i].
     */
    private void createLoadingViews(int size){
        LayoutParams params;
        int i = 0;
        for(Integer draw : loadingResIds){
            loadingViews[i] = new SplashLoadingImageView(getContext());
            params = new LayoutParams(size,size);
            addView(loadingViews[i],params);
            loadingViews[i].setImageSrc(draw);
            loadingViews[i].resetBitmap();
            i++;
        }

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);

        // The rectangle plus the circle, filled with EVEN_ODD, paints the whole view except the
        // circle, so content shows only through the growing hole; the radius runs up to width/10,
        // which equals iconRadius, so the test holds for the whole reveal.
        if (state==STATE_REVEAL)
        {
            if (revealRadius<=iconRadius)
            {
                clipPath.reset();
                clipPath.addRect(0,0,getWidth(),getHeight(), Path.Direction.CCW);
                clipPath.addCircle(centerX,centerY,revealRadius, Path.Direction.CCW);
                clipPath.setFillType(Path.FillType.EVEN_ODD);
                canvas.drawPath(clipPath,revealPaint);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // The switch and tip text are drawn after the children, so they appear on top of the
        // icons.
        super.dispatchDraw(canvas);

        drawSwitch(canvas);
        drawTipText(canvas);
    }


    Paint fillPaint;
    Paint strokePaint;
    Drawable switchDrawable;
    Drawable maskDrawable;
    TextPaint textPaint;
    HookView hookView;
    SplashLoadingImageView finishImage;

    protected void startRevealAnimation()
    {
        // Reuses the loop field for the reveal; cancelLoop nulls it first so the null check below
        // passes.
        cancelLoop();
        revealRadius=0;

        int radius=getWidth()/10;

        if (loopAnimator==null)
        {
            // Grows the hole from 0 to width/10 (108 px at width 1080) over 250 ms after a 700 ms
            // delay.
            loopAnimator=ValueAnimator.ofInt(0,radius);
            loopAnimator.setDuration(250);
            loopAnimator.setStartDelay(700);
            loopAnimator.setInterpolator(new LinearInterpolator());
            loopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                    revealRadius = (Integer) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            loopAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    super.onAnimationStart(animation);
                    // Entering STATE_REVEAL makes onDraw paint the mask, while the tip text fades
                    // out and every icon is made transparent.
                    state=STATE_REVEAL;
                    animateTextState(-1,true);
                    hideAllViews();
                    invalidate();
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    //进行缓慢放大的动画
                    ViewPropertyAnimatorCompat scaleAnimator = scaleView.startScaleAnimation();
                    scaleAnimator.setListener(new ViewPropertyAnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(View view) {
                            // Setting the state to -1 stops onDraw painting the mask and stops
                            // drawSwitch once the scale animation begins.
                            state=-1;
                            invalidate();
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            if(listener!=null){
                                listener.onRevealFinished();
                            }
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                        }
                    });
                }
            });


            loopAnimator.start();
        }
    }




    /**
     * Returns null for an index outside the array, for example currentIndex -1 when the list is
     * empty.
     */
    protected SplashLoadingImageView getLoadingView(int index){
        if(index < 0 || index >= loadingViews.length){
            return null;
        }
        return loadingViews[index];
    }
    /**
     * Steps one index back and wraps from 0 to the last element; with three icons, index 0 gives
     * index 2. It returns null only when the array is empty.
     */
    protected SplashLoadingImageView getPreviousLoadingView(int index){
        int len = loadingViews.length;
        int newIndex = index - 1;
        if(newIndex < 0){
            newIndex = len -1;
        }
        if(newIndex < 0){
            return null;
        }
        return loadingViews[newIndex];
    }

    /**
     * The views stay in the layout and only become transparent, so their positions are kept.
     */
    protected void hideAllViews()
    {
        for(SplashLoadingImageView imageView : loadingViews){
            ViewCompat.setAlpha(imageView,0.0f);
        }
        ViewCompat.setAlpha(hookView,0.0f);
        ViewCompat.setAlpha(finishImage,0.0f);
    }

    protected void startLoop()
    {
        if (loopAnimator==null)
        {

            // The 0 to 256 value is never read; the animator serves only as a 750 ms timer, and
            // each start and repeat triggers one advanceAnimation.
            loopAnimator=ValueAnimator.ofFloat(0.0f,256.0f);

            loopAnimator.setDuration(750);
            loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loopAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationStart(Animator animator)
                {
                    super.onAnimationStart(animator);
                    advanceAnimation();
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                    super.onAnimationRepeat(animation);
                    advanceAnimation();
                }
            });
            loopAnimator.start();
        }
    }

    protected void advanceAnimation()
    {
        ViewPropertyAnimatorCompat animator1;
        ViewPropertyAnimatorCompat animator2;

        // With iconRadius 108 the step is 216 - 1: -215 for direction 1 and 215 otherwise.
        int moveX=iconRadius*2;
        if(direction ==1){
            moveX = 0-moveX+1;
        }
        else{
            moveX = moveX -1;
        }

        // Each case puts view1 in the centre slot and view2 one step away on the opposite side,
        // then moves both by moveX over 250 ms after a 500 ms delay, so view1 leaves and view2
        // lands in the centre; 500 + 250 ms matches the loop's 750 ms period.
        switch (state)
        {
            case STATE_START:   //显示图片横向移动出来
            {
                final SplashLoadingImageView view1=getLoadingView(currentIndex);
                // Because currentIndex is decremented after each slide, the previous index is the
                // icon that slides in now; with three icons the order is 2 to 1, 1 to 0, then 0 to
                // 2.
                final SplashLoadingImageView view2=getPreviousLoadingView(currentIndex);

                ViewCompat.setX(view1,centerX-iconRadius);
                ViewCompat.setY(view1,centerY-iconRadius);

                ViewCompat.setX(view2,centerX-iconRadius-moveX);
                ViewCompat.setY(view2,centerY-iconRadius);
                animator1=ViewCompat.animate(view1).translationXBy(moveX).setDuration(250).setInterpolator(new DecelerateInterpolator()).setStartDelay(500);

                animator1.setListener(new ViewPropertyAnimatorListener()
                {
                    @Override
                    public void onAnimationStart(View view)
                    {
                        view1.showBitmap();
                        view2.showBitmap();
                    }

                    @Override
                    public void onAnimationEnd(View view)
                    {
                        view1.resetBitmap();
                        view2.resetBitmap();
                    }

                    @Override
                    public void onAnimationCancel(View view)
                    {

                    }
                });

                // A listener of null clears any listener left on this view's animator by an
                // earlier step, because a view that is view1 in one tick becomes view2 in a later
                // one.
                animator2 = ViewCompat.animate(view2).translationXBy(moveX).setDuration(250).setInterpolator(new DecelerateInterpolator()).setStartDelay(500).setListener(null);

                currentIndex--;
                if(currentIndex < 0){
                    currentIndex = loadingViews.length -1;
                }
            }
            break;

            case STATE_DRAG:
            {
                final SplashLoadingImageView view1=getLoadingView(currentIndex);
                // In the drag state the finish image slides into the centre in place of the next
                // icon.
                final SplashLoadingImageView view2=finishImage;

                ViewCompat.setX(view1,centerX-iconRadius);
                ViewCompat.setY(view1,centerY-iconRadius);
                ViewCompat.setX(view2,centerX-iconRadius-moveX);
                ViewCompat.setY(view2,centerY-iconRadius);
                animator1=ViewCompat.animate(view1).translationXBy(moveX).setDuration(250).setInterpolator(new DecelerateInterpolator()).setStartDelay(500);

                animator1.setListener(new ViewPropertyAnimatorListener()
                {
                    @Override
                    public void onAnimationStart(View view)
                    {
                        view1.showBitmap();
                        view2.showBitmap();

                        if (!ready)
                        {
                            // The switch fades in only the first time, because ready becomes true
                            // when this slide ends.
                            fadeInContent();
                        }

                        animateTextState(MSG_TIP_SECOND, false);
                    }

                    @Override
                    public void onAnimationEnd(View view)
                    {
                        view1.resetBitmap();
                        view2.resetBitmap();

                        ready=true;
                    }

                    @Override
                    public void onAnimationCancel(View view)
                    {

                    }
                });

                animator2 = ViewCompat.animate(view2).translationXBy(moveX).setDuration(250).setInterpolator(new DecelerateInterpolator()).setStartDelay(500).setListener(null);

                // 只移动一次，移动完毕后停止切换图片
                loopAnimator.cancel();
            }
            break;

            // The hook view slides in, and when the slide ends its own animation and the reveal
            // both start.
            case STATE_HOOK:
            {
                // The background is cleared so that, once the reveal starts, only the mask colour
                // and the children are drawn.
                setBackgroundColor(Color.TRANSPARENT);
                final SplashLoadingImageView view1=getLoadingView(currentIndex);
                final HookView view2=hookView;

                ViewCompat.setX(view1,centerX-iconRadius);
                ViewCompat.setY(view1,centerY-iconRadius);

                ViewCompat.setX(view2,centerX-iconRadius-moveX);
                ViewCompat.setY(view2,centerY-iconRadius);

                animator1=ViewCompat.animate(view1).translationXBy(moveX).setDuration(250).setInterpolator(new DecelerateInterpolator()).setStartDelay(500);

                animator1.setListener(new ViewPropertyAnimatorListener()
                {
                    @Override
                    public void onAnimationStart(View view)
                    {
                        view1.showBitmap();

                        fadeOutContent();

                        animateTextState(MSG_TIP_THIRD, false);
                    }

                    @Override
                    public void onAnimationEnd(View view)
                    {
                        view1.resetBitmap();

                        view2.startAnimation();

                        startRevealAnimation();
                    }

                    @Override
                    public void onAnimationCancel(View view)
                    {

                    }
                });

                animator2 = ViewCompat.animate(view2).translationXBy(moveX).setDuration(250).setInterpolator(new DecelerateInterpolator()).setStartDelay(500).setListener(null);

                // Unlike cancelLoop, cancel here leaves loopAnimator set, so startLoop will not
                // create a new loop while it remains.
                loopAnimator.cancel();
            }
            break;

            case STATE_SCALE:
            {
                // The roles are reversed here: the finish image starts in the centre and slides
                // out while the current icon slides in from the other side.
                final SplashLoadingImageView view1=finishImage;
                final SplashLoadingImageView view2=getLoadingView(currentIndex);

                ViewCompat.setX(view1,centerX-iconRadius);
                ViewCompat.setY(view1,centerY-iconRadius);

                ViewCompat.setX(view2,centerX-iconRadius-moveX);
                ViewCompat.setY(view2,centerY-iconRadius);

                animator1=ViewCompat.animate(view1).translationXBy(moveX).setDuration(250).setInterpolator(new DecelerateInterpolator()).setStartDelay(500);

                animator1.setListener(new ViewPropertyAnimatorListener()
                {
                    @Override
                    public void onAnimationStart(View view)
                    {
                        view1.showBitmap();
                        view2.showBitmap();
                        animateTextState(MSG_TIP_FIRST, false);
                    }

                    @Override
                    public void onAnimationEnd(View view)
                    {
                        view1.resetBitmap();
                        view2.resetBitmap();

                        if(listener!=null){
                            listener.onLoadingFinished();
                        }
                    }

                    @Override
                    public void onAnimationCancel(View view)
                    {

                    }
                });

                animator2 = ViewCompat.animate(view2).translationXBy(moveX).setDuration(250).setInterpolator(new DecelerateInterpolator()).setListener(null).setStartDelay(500);
            }

            break;
        }
    }

    protected void resetDragOffset()
    {
        // Animates the knob from its released offset back to 0 over 250 ms, redrawing on every
        // update.
        ValueAnimator animator1=ValueAnimator.ofInt(dragOffset,0);
        animator1.setDuration(250);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                dragOffset=(Integer)valueAnimator.getAnimatedValue();
                invalidate();
            }
        });

        animator1.start();
    }

    protected void fadeOutContent()
    {
        // Drives the alpha of the switch and its track from 255 to 0 over 300 ms.
        ValueAnimator animator1=ValueAnimator.ofInt(255,0);
        animator1.setDuration(300);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                contentAlpha=(Integer)valueAnimator.getAnimatedValue();
                invalidate();
            }
        });

        animator1.start();
    }
    protected void fadeInContent()
    {
        // Drives the alpha of the switch and its track from 0 to 255 over 300 ms.
        ValueAnimator animator1=ValueAnimator.ofInt(0,255);
        animator1.setDuration(300);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                contentAlpha=(Integer)valueAnimator.getAnimatedValue();
                invalidate();
            }
        });

        animator1.start();
    }

    protected void drawSwitch(Canvas canvas)
    {
        // For a 1080 x 1920 view: the track spans x 509 to 571 and y 1272 to 1620, and the knob
        // spans x 473 to 607 and y 1266 to 1400, both knob values shifted by dragOffset.
        if (ready)
        {
            switch (state)
            {
                case STATE_START:
                case STATE_DRAG:
                case STATE_HOOK:
                case STATE_SCALE:
                {
                    int x=getWidth()/2;
                    int w=getWidth()/34;
                    int h=getWidth()/40;
                    int tipY=(int)Math.floor(getHeight()/11.0D);
                    int baseX = getWidth()/16;
                    // This local centerY shadows the field, so the switch is centred at three
                    // quarters of the height, not on the icons.
                    int centerY=getHeight()*3/4;

                    RectF rect=new RectF(x-w,centerY-tipY+baseX/10, x+w, centerY+tipY+baseX/10);

                    fillPaint.setAlpha(contentAlpha);
                    strokePaint.setAlpha(contentAlpha);

                    canvas.drawRoundRect(rect,h,h,fillPaint);
                    canvas.drawRoundRect(rect,h,h,strokePaint);

                    switchDrawable.setBounds(x-baseX,centerY-tipY+dragOffset,x+baseX,centerY-tipY+baseX+baseX+dragOffset);
                    switchDrawable.setAlpha(contentAlpha);
                    switchDrawable.draw(canvas);
                }
                break;
            }
        }
    }



    protected void drawTipText(Canvas canvas)
    {
        // The baseline is height/3 + width/6, which is 820 for a 1080 x 1920 view, just below the
        // icon whose bottom edge is at 748.
        int x=getHeight()/3+getWidth()/6;
        String text;

        textPaint.setAlpha(textAlpha);

        // Only MSG_TIP_FIRST has text, so in the second and third tip states the fade runs but
        // nothing is drawn.
        switch (textState)
        {
            case MSG_TIP_FIRST:
                //下拉开启默认状态
                text=getResources().getString(R.string.guide_tag_loading_tip);
                canvas.drawText(text, getWidth()/2, x, textPaint);

                break;
        }
    }
    ValueAnimator fadeAnimator;
    /**
     * Cancels any running fade, which leaves textAlpha at whatever value it had reached. hideOnly
     * fades 255 to 0; otherwise the alpha goes 255 to 0 and back to 255 in 300 ms, with textState
     * swapped while the value is under 30, near the midpoint.
     */
    protected void animateTextState(final int newTextState, final boolean hideOnly)
    {
        if (fadeAnimator!=null)
        {
            fadeAnimator.cancel();
            fadeAnimator=null;
        }

        if (fadeAnimator==null)
        {
            if (!hideOnly)
            {
                fadeAnimator=ValueAnimator.ofInt(255,0,255);
            }
            else
            {
                fadeAnimator=ValueAnimator.ofInt(255,0);
            }

            fadeAnimator.setDuration(300);
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                    int value=(Integer)valueAnimator.getAnimatedValue();

                    // switch the tip text while it is nearly invisible
                    if (value>-30&&value<30&&!hideOnly)
                    {
                        textState=newTextState;
                    }

                    textAlpha=value;
                    invalidate();
                }
            });

            fadeAnimator.start();
        }
    }
}
