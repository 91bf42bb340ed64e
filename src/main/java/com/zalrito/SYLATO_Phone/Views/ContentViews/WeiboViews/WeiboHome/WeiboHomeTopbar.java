/*
 * Builds a top bar with a write button, a refresh button and a title button wrapped in a centring
 * LinearLayout, each wired to its own click listener that receives this bar. onLayout only stores
 * the bounds. A separate call to layoutButtons places the three children at rectangles taken from
 * the LayoutProvider's metrics, and it does nothing until a layout pass has run. hideWriteButton
 * and showRefreshOnly switch visibility and enabled state, and release detaches the write and
 * title buttons and drops the input listener.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.listener.ChatBackListener;
import com.zalrito.SYLATO_Phone.listener.ChatInputListener;

public class WeiboHomeTopbar extends ViewGroup {
	
	/**
	 * Asked for fresh metrics on every layoutButtons call, so changed metrics take effect at the
	 * next call.
	 */
	LayoutProvider layoutProvider = null;

	private Rect bounds;
	ChatInputListener chatInputListener = null;
	ChatBackListener chatBackListener = null;
	
	private Button titleButton;
	private ImageView writeButton;
	private ImageView refreshButton;
	private RotateAnimation rotateAnimation = null;
	
	private LinearLayout titleContainer = null;

	public WeiboHomeTopbar(Context context, LayoutProvider provider) {
		super(context);
		this.layoutProvider = provider;
		this.titleButton = new Button(context);
		this.titleButton.setTextColor(Color.WHITE);
		this.titleButton.setTextSize(20.0F);
		// 17 is Gravity.CENTER, the union of horizontal (1) and vertical (16) centring.
		this.titleButton.setGravity(17);
		this.titleButton.setBackgroundColor(Color.TRANSPARENT);
		// The listener is given this bar rather than the button.
		this.titleButton.setOnClickListener(new TopbarTitleClickListener(this));	
		
		//添加发微博按钮
		this.writeButton = new ImageView(context);
		this.writeButton.setScaleType(ScaleType.CENTER);
		this.writeButton.setImageResource(R.drawable.selector_weibo_write_button);
		this.writeButton.setOnClickListener(new TopbarWriteClickListener(this));
		addView(this.writeButton);
		
		this.refreshButton = new ImageView(context);
		this.refreshButton.setScaleType(ScaleType.CENTER);
		this.refreshButton.setImageResource(R.drawable.selector_weibo_refresh_button);
		this.refreshButton.setOnClickListener(new TopbarRefreshClickListener(this));
		addView(this.refreshButton);
		
		this.titleContainer = new LinearLayout(context);
		// -2 is WRAP_CONTENT width and -1 is MATCH_PARENT height, so the title button is as wide
		// as its text and fills the container's height.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2, -1);
	    this.titleContainer.setGravity(17);
	    this.titleContainer.addView(this.titleButton, params1);
		// Only the container is a direct child, so layoutButtons positions the container and the
		// container's gravity centres the button inside it.
		addView(this.titleContainer);
		
		this.setBackgroundResource(R.color.weibo_bg);
	}

	

	/**
	 * Creates no children and no provider; the layout and show/hide methods depend on what the
	 * other constructor sets up.
	 */
	public WeiboHomeTopbar(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        // Children are not placed here; layoutButtons must be called after this has run.
        this.bounds = new Rect(paramInt1, paramInt2, paramInt3, paramInt4);
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
     }

	public final void setChatBackListener(ChatBackListener paramChatBackListener)
	{
	    this.chatBackListener = paramChatBackListener;
	}

	public final void setChatInputListener(ChatInputListener paramChatInputListener)
	{
	    this.chatInputListener = paramChatInputListener;
	}

	/**
	 * A null title throws NullPointerException, as does any call after release has cleared
	 * titleButton.
	 */
	public final void setTitle(String paramString)
	{
		paramString.indexOf("[菜单]");
		this.titleButton.setText(paramString);
	}
	
	public static void reset() {
	}
	
	public final void layoutButtons() {//layout按钮
		
		if (this.bounds != null) {
			Rect rect = layoutProvider.getLayoutMetrics().getWriteButtonRect();
			this.writeButton.layout(rect.left, rect.top, rect.right, rect.bottom);
			rect = layoutProvider.getLayoutMetrics().getTitleRect();
			// The container is measured to the title rectangle's size before layout, so its
			// centring gravity has a size to work within.
			titleContainer.measure(rect.right - rect.left, rect.bottom - rect.top);
			titleContainer.layout(rect.left, rect.top, rect.right, rect.bottom);
			rect = layoutProvider.getLayoutMetrics().getRefreshButtonRect();
			this.refreshButton.layout(rect.left, rect.top, rect.right, rect.bottom);
		}
			
			
	}

	public final void hideWriteButton() 
	{
	    // 8 is View.GONE, so the button takes no space, and disabling it also stops clicks.
	    this.writeButton.setVisibility(8);
	    this.writeButton.setEnabled(false);
	}
	
	public final void showRefreshOnly(){
		// 0 is View.VISIBLE.
		this.refreshButton.setVisibility(0);
		this.refreshButton.setEnabled(true);
		this.writeButton.setVisibility(8);
		this.writeButton.setEnabled(false);
	}
	
	 /**
	  * Each step is null-checked, so a second call does nothing. The refresh button, container and
	  * chatBackListener stay attached. After this, hideWriteButton, showRefreshOnly and setTitle
	  * throw NullPointerException.
	  */
	 public final void release()
	  {
	    if (this.writeButton != null)
	    {
	      removeView(this.writeButton);
	      this.writeButton = null;
	    }
	    if (this.titleButton != null)
	    {
	      this.titleContainer.removeView(this.titleButton);
	      this.titleButton = null;
	    }
	    if (this.chatInputListener != null) {
	      this.chatInputListener = null;
	    }
	  }
}
