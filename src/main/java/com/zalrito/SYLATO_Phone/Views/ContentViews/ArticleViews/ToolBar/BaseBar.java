/*
 * Base class for the article toolbars. It keeps the bounds, a ToolBarListener, a top offset and an
 * animating flag, and gives subclasses hooks to build, lay out and release their buttons.
 * initViews calls setupButtons, and layoutChildren places the bar at its bounds before subclasses
 * place buttons below topOffset. onDraw fills the top strip of height topOffset in light grey, and
 * toggleWithAnimation slides the bar in or out over 200 ms.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ToolBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.Views.SYLATOView;

public class BaseBar extends SYLATOView {
    public String tag = "BaseBar";

    protected Rect bounds = null;

    protected ToolBarListener listener = null;

    protected int topOffset = 0;

    /**
     * Changed only through setAnimating; toggleWithAnimation does not set it.
     */
    protected boolean animating = false;
    
	public BaseBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initViews() {
		setupButtons();
	}

	public final void setTopOffset(int top) {
	    topOffset = top;
	}

	public final void setBounds(Rect rect) {
	    bounds = rect;
	}

	public final void setListener(ToolBarListener toolBarListener) {
	    listener = toolBarListener;
	}
	
	public void setupButtons() {
	    
	}

	public void layoutChildren() {
        measure(bounds.width(), bounds.height());
        layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }
	
	public final void setAnimating(boolean scroll) {
	    animating = scroll;
	}
	
	public void clearReferences() {
        bounds = null;
        listener = null;
    }
	
	public void clearAnimations() {
		
	}

	public final boolean isAnimating() {
	    return animating;
	}

	public final void toggleWithAnimation() {
        // A bar that is gone is made visible before its animation starts, so the slide-in can be
        // seen. The hide animation runs on the still-visible bar.
        if (getVisibility() == GONE) {
            Animation showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bar_push_down_in);
            setVisibility(VISIBLE);
            showAnimation.setAnimationListener(new BarShowAnimationListener(this));
            showAnimation.setDuration(200L);
            startAnimation(showAnimation);
        } else {
            Animation hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bar_push_down_out);
            hideAnimation.setAnimationListener(new BarHideAnimationListener(this));
            hideAnimation.setDuration(200L);
            startAnimation(hideAnimation);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until bounds are set.
        if (bounds != null) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(225, 225, 225));
            canvas.drawRect(0F, 0F, bounds.width(), topOffset, paint);
        }
    }

}
