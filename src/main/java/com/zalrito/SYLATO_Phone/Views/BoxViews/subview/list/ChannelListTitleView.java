/*
 * Draws a title bar of three parts: a forward button on the left, a centred single-line title, and
 * an add button on the right, with one-pixel dividers between them. The constructor only creates
 * the views that are reused. removeAllChildViews measures and places each direct child by hand
 * from the bar's current width and height, so it must run after the bar has a size. setTitle and
 * setForwardVisibility change the shared views after that.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews.subview.list;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.Views.BoxViews.BoxBasicView;

public class ChannelListTitleView extends BoxBasicView {

	public static String defaultTitle = "SYLATO";
	public static int minMargin = -10;
	public static int defaultMargin = 10;
	TitleViewListener listener = null;
	private ImageView addButton;
	private TextView titleView;
	private LinearLayout titleContainer;
	private ImageView forwardButton;
	
	private int dividerWidth = 1;
	private int margin = defaultMargin;
	
	public ChannelListTitleView(Context context, AttributeSet attr) {
		super(context, attr);
		setBackgroundResource(R.drawable.rootblock_add_toolbar_bg);

		this.forwardButton = new ImageView(context);
		this.titleContainer = new LinearLayout(context);
		this.titleView = new TextView(context);
		this.addButton = new ImageView(context);
	}
	
	@Override
	public final void removeAllChildViews() {
		// The title view is reused across calls, so it is first taken out of its container; adding
		// a view that still has a parent throws IllegalStateException.
		if( titleContainer != null ){
			titleContainer.removeAllViews();
		}
		// This also detaches the reused buttons and container from this view before they are added
		// again. The old dividers are dropped and new ones are made below.
		removeAllViews();
		// Each button takes a sixth of the width, truncated. At 600 px wide, iconWidth is 100, the
		// dividers sit at 100..101 and 499..500, the title area spans 101..499 and the add button
		// spans 500..600.
		int iconWidth =  (int) ((getWidth() + 0.0) / 6);
		//向左移动
		this.forwardButton.setScaleType(ImageView.ScaleType.CENTER);
		this.forwardButton.measure(iconWidth, getHeight());
		this.forwardButton.layout(0, 0, iconWidth, getHeight());
		this.forwardButton.setImageResource(R.drawable.selector_goforward_btn);
		this.forwardButton.setBackgroundResource(R.drawable.rootblock_add_toolbar_bg);
		this.forwardButton.setOnClickListener(new ForwardClickListener(this));
		addView(this.forwardButton);
		// The forward button starts hidden on every rebuild, whatever setForwardVisibility set
		// before.
		this.forwardButton.setVisibility(View.INVISIBLE);
		//分割线
		int dividerLeft = iconWidth;
		ImageView iv_left = new ImageView(getContext());
		addView(iv_left);
		iv_left.measure(dividerWidth, getHeight());
		iv_left.layout(dividerLeft, 0, dividerLeft+dividerWidth, getHeight());
		iv_left.setBackgroundResource(R.drawable.rootblock_add_toolbar_magin);
		//分割线 最右边
		int dividerRight = getWidth() - iconWidth;
		ImageView iv_right = new ImageView(getContext());
		addView(iv_right);
		iv_right.measure(dividerWidth, getHeight());
		iv_right.layout(dividerRight-dividerWidth, 0, dividerRight, getHeight());
		iv_right.setBackgroundResource(R.drawable.rootblock_add_toolbar_magin);
		
		//中间部分
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
		titleView.setTextColor(Color.WHITE);
		titleView.setText(defaultTitle);
		titleView.setId(1);
		// This is the width left between the two dividers: 600 - (1 + 100) * 2 = 398 in the
		// example above.
		int width = getWidth() - (dividerWidth + iconWidth)*2;
		titleView.setWidth(width);
		titleContainer.setGravity(Gravity.CENTER);
		titleContainer.addView(titleView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		titleContainer.measure(width, getHeight());
		titleContainer.setBackgroundResource(R.drawable.rootblock_add_toolbar_bg);
		titleContainer.layout(iconWidth + dividerWidth, 0, getWidth() - iconWidth - dividerWidth, getHeight());
		addView(titleContainer);
		//右边按钮部分
		this.addButton.setScaleType(ImageView.ScaleType.CENTER);
		this.addButton.measure(iconWidth, getHeight());
		this.addButton.layout(getWidth() - iconWidth, 0, getWidth(), getHeight());
		this.addButton.setImageResource(R.drawable.rootblock_add_toolbar_added);
		this.addButton.setBackgroundResource(R.drawable.rootblock_add_toolbar_bg);
		this.addButton.setOnClickListener(new AddClickListener(this));
		addView(this.addButton);
	}
	
	
	/**
	 * removeAllChildViews replaces the text set here with defaultTitle the next time it runs.
	 */
	public final void setTitle(String title){
		this.titleView.setText(title);
		invalidate();
	}
	
	public final void setForwardVisibility(int visibility){
		this.forwardButton.setVisibility(visibility);
		invalidate();
	}

	public final void setListener(TitleViewListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onDetach() {
	}

	public final void setMargin(int margin) {
		this.margin =  margin;
	}

}
