/*
 * Shows a status line with an optional spinning icon. The text sits in a centring LinearLayout
 * placed at the loading-text rectangle from the LayoutProvider's metrics, and the icon is placed
 * at the loading-icon rectangle. onLayout both records bounds and calls layoutContent, so the
 * children are placed on every layout pass. setLoadingText updates the text, places the container
 * again and starts or stops an endless rotation on the icon. onDraw draws a thin grey line along
 * the bottom of the text rectangle.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

public class WeiboLoadingView extends ViewGroup{

	private TextView textView = null;
	
	private ImageView iconView = null;
	
	/**
	 * Endless spin shown while loading.
	 */
	private RotateAnimation rotateAnimation = null;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	
	/**
	 * Captured once in the constructor; unlike the icon rectangle, which layoutContent fetches on
	 * each call, it is not refreshed when the metrics change.
	 */
	private Rect layoutBounds = null;
	private Rect bounds = null;
	
	private Paint paint = null;
	
	private LinearLayout container = null;
	
	private LayoutProvider layoutProvider = null;
	
	public static void prepare() {
	}

	public static void dispose() {	
	}
	
	public WeiboLoadingView(Context context, LayoutProvider provider) {
		super(context);
		this.layoutProvider = provider;
		
		this.textView = new TextView(context);
		this.textView.setTextSize(14);
		this.textView.setTextColor(Color.BLACK);
		this.textView.setGravity(Gravity.CENTER);
		
		this.iconView = new ImageView(context);
		this.iconView.setScaleType(ScaleType.CENTER);
		this.iconView.setImageResource(R.drawable.weibo_refresh);
		// Hidden until setLoadingText is called with loading true.
		this.iconView.setVisibility(View.GONE);
		addView(this.iconView);
		
		this.container = new LinearLayout(context);
		this.container.addView(textView, new LinearLayout.LayoutParams(-1, -1));
		this.container.setGravity(Gravity.CENTER);
		addView(this.container);
		
		this.setBackgroundColor(Color.WHITE);
		
		this.layoutBounds = this.layoutProvider.getLayoutMetrics().getLoadingTextRect();
		
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setColor(Color.rgb(205, 205, 205));
		this.paint.setStyle(Style.STROKE);
		// A stroke width of 0 draws a hairline, one pixel wide at any canvas scale.
		this.paint.setStrokeWidth(0);
		
	    // Type 1 is Animation.RELATIVE_TO_SELF, so the icon turns about its own centre (0.5, 0.5);
	    // one turn takes 800 ms and a repeat count of -1 is INFINITE.
	    this.rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
	    this.rotateAnimation.setInterpolator(new LinearInterpolator());
	    this.rotateAnimation.setDuration(800L);
	    this.rotateAnimation.setFillAfter(true);
	    this.rotateAnimation.setRepeatCount(-1);
	    
	    // Half-turn flips of 250 ms about the view's centre, one from -180 to 0 degrees and the
	    // other from 0 back to -180, each holding its end angle.
	    flipUpAnimation = new RotateAnimation(-180.0f, 0.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
	    
		flipDownAnimation = new RotateAnimation(0.0f, -180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);
	}
	
	public final void layoutContent() {
		// Nothing is placed until onLayout has stored bounds; the children's positions come from
		// the metrics, not from the bounds.
		if (this.bounds != null) {
			Rect rect = layoutProvider.getLayoutMetrics().getLoadingIconRect();
			if (this.iconView != null){
				this.iconView.layout(rect.left, rect.top, rect.right, rect.bottom);
			}
			this.container.measure(this.layoutBounds.right - this.layoutBounds.left, this.layoutBounds.bottom - this.layoutBounds.top);
			this.container.layout(this.layoutBounds.left, this.layoutBounds.top, this.layoutBounds.right, this.layoutBounds.bottom);
		}
	}
	
	public final void setLoadingText(String text, boolean loading) {
		this.textView.setText(text);
		// Fetches the text rectangle if the constructor did not set it.
		if (this.layoutBounds == null) {
			this.layoutBounds = layoutProvider.getLayoutMetrics().getLoadingTextRect();
		}
		// Measures and places the container again so the new text is laid out at once, without
		// waiting for the next layout pass.
		container.measure(layoutBounds.right - layoutBounds.left, layoutBounds.bottom - layoutBounds.top);
		container.layout(layoutBounds.left, layoutBounds.top, layoutBounds.right, layoutBounds.bottom);
		
		if (loading) {//开始动画
			iconView.setVisibility(View.VISIBLE);
			iconView.startAnimation(this.rotateAnimation);
		}
		else {//结束动画
			// Clearing stops the infinite spin; hiding the view alone would leave the animation
			// attached.
			iconView.clearAnimation();
			iconView.setVisibility(View.GONE);
		}

		// Requests a redraw so onDraw repaints the divider line.
		invalidate();
	}

	/**
	 * Creates no children and no provider; the other methods depend on what the first constructor
	 * builds.
	 */
	public WeiboLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiboLoadingView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{
	    super(paramContext, paramAttributeSet, paramInt);
	}
  
	protected void onDraw(Canvas canvas)
	{
	    super.onDraw(canvas);
	    
	    Rect rect = layoutProvider.getLayoutMetrics().getLoadingTextRect();
	    // For example, a text rectangle of 0,0,720,80 gives a line from x 0 to 720 at y 79 to 80;
	    // the left edge is 0 whatever the rectangle's left is.
	    Rect drawRect = new Rect(0,rect.bottom-1,rect.right,rect.bottom);
	    canvas.drawRect(drawRect,this.paint); 
	}
	  
	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
	{
		this.bounds = new Rect(paramInt1, paramInt2, paramInt3, paramInt4);
	    layoutContent();
	}
  
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}
}
