/*
 * Builds the horizontal title bar shared by the weibo screens. It inflates one top bar layout,
 * sizes its icons from WeiboDimens, and forwards taps on five child views to three abstract click
 * hooks. Both constructors run the same setup. That setup needs every looked-up id in the layout
 * and needs the write, indicator and back icons inside a RelativeLayout. Title text, indicator
 * visibility, the middle image and the spin of the right button are changed through setters after
 * construction.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SpanImageView;
import com.zalrito.SYLATO_Phone.view.weibo.WeiboDimens;

public abstract class HeadParentLayout extends LinearLayout implements
		View.OnClickListener {
	// 标题栏左边按钮
	private ImageView backImageView = null;
	// 编辑按钮
	private ImageView writeImageView= null;
	// 标题文本内容
	private TextView titleTextView = null;
	// 标题文本旁边的指示器
	private ImageView categoryIndicator = null;
	// 标题按钮
	protected SpanImageView middleImageView = null;
	
	/**
	 * Set during initViews from the constructor argument and kept for subclasses.
	 */
	protected Context context = null;

	public HeadParentLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		initViews(context);

	}

	public HeadParentLayout(Context context, AttributeSet set) {
		super(context, set);
		setOrientation(LinearLayout.HORIZONTAL);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		// The bar color comes from the theme color resource; the inflated bar is then made
		// transparent so this color shows through.
		setBackgroundColor(context.getResources().getColor(ThemeManager.themeColor));
		LayoutInflater inflater = LayoutInflater.from(context);
		// 生成顶部View
		View topBar = inflater.inflate(R.layout.weibo_home_topbar_layout, null);
		topBar.setBackgroundColor(Color.TRANSPARENT);
		backImageView = (ImageView) topBar.findViewById(R.id.WeiboHomeTopbarBackImageView);
		writeImageView = (ImageView) topBar.findViewById(R.id.WeiboHomeTopbarWriteImageView);
		middleImageView = (SpanImageView) topBar.findViewById(R.id.WeiboHomeTopbarMiddleImageView);
		titleTextView = (TextView) topBar.findViewById(R.id.WeiboHomeTopbarTitleTextView);
		categoryIndicator = (ImageView) topBar.findViewById(R.id.WeiboHomeTopbarCategoryIndicator);
		  
		// This view is the single listener for all five children, and onClick tells them apart by
		// id.
		categoryIndicator.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		titleTextView.setOnClickListener(this);
		writeImageView.setOnClickListener(this);
		middleImageView.setOnClickListener(this);
		//设置标题颜色
		titleTextView.setTextColor(Color.WHITE);
		//设置标题大小
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				WeiboDimens.titleTextSize);
		//设置编辑按钮大小
		RelativeLayout.LayoutParams writeLayoutParams = (RelativeLayout.LayoutParams) writeImageView
				.getLayoutParams();
		// The params are edited in place before the bar is added, so the first layout already uses
		// these sizes.
		writeLayoutParams.height = WeiboDimens.iconSize;
		writeLayoutParams.width = WeiboDimens.iconSize;
		
		//设置指示器大小
		RelativeLayout.LayoutParams categoryIndicatorParams = (RelativeLayout.LayoutParams) categoryIndicator
				.getLayoutParams();
		categoryIndicatorParams.height = WeiboDimens.categoryIndicatorSize;
		categoryIndicatorParams.width = WeiboDimens.categoryIndicatorSize;
		
		//设置返回icon大小
		RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backImageView
				.getLayoutParams();
		backParams.height = WeiboDimens.iconSize;
		backParams.width = WeiboDimens.iconSize;
		
		// Width wraps the content while height is fixed to WeiboDimens.topBarHeight.
		addView(topBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				WeiboDimens.topBarHeight));
	}

	@Override
	public void onClick(View view) {
		// The title text and the middle image pass themselves to onMiddleClick, and the indicator
		// passes the title view instead. The handler therefore always gets either the title or the
		// middle image, for example as a popup anchor. Ids not listed are ignored.
		switch (view.getId()) {
		case R.id.WeiboHomeTopbarMiddleImageView:
			onMiddleClick(view);
			break;
		case R.id.WeiboHomeTopbarBackImageView:
			onBackClick();
			break;
		case R.id.WeiboHomeTopbarWriteImageView:
			onWriteClick();
			break;
		case R.id.WeiboHomeTopbarTitleTextView:
			onMiddleClick(view);
			break;
		case R.id.WeiboHomeTopbarCategoryIndicator:
			onMiddleClick(titleTextView);
			break;
		}
	}

	public abstract void onWriteClick();

	public abstract void onBackClick();

	public abstract void onMiddleClick(View view);

	

	public final void setTitle(CharSequence text) {
		titleTextView.setText(text);
	}
	/**
	 * 设置标题右边的指示器是否显示
	 * @param visible
	 */
	public final void setCategoryIndicatorVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden indicator takes no space beside the title.
		if (visible) {
			categoryIndicator.setVisibility(View.VISIBLE);
		} else {
			categoryIndicator.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置标题颜色
	 * @param color
	 */
	public final void setTitleColor(int color){
		titleTextView.setTextColor(color);
	}
	
	/**
	 * 设置WriteImageView显示与隐藏
	 * @param visibility
	 */
	public void setWriteVisibility(int visibility){
		// Takes a raw View visibility constant and, unlike most setters here, is not final, so
		// subclasses may override it.
		writeImageView.setVisibility(visibility);
	}
	
	/**
	 * 设置Write icon
	 * @param resId 资源id 
	 */
	public final void setWriteImageResource(int resId){
		writeImageView.setImageResource(resId);
	}

	public final void setLeftButtonImage(int resId) {
		backImageView.setImageResource(resId);
	}

	public final void showLeftButton() {
		backImageView.setVisibility(View.VISIBLE);
	}

	public final void showMiddleView() {
		middleImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * 标题处的大图；showDefaultHeader 去掉它。
	 */
	public final void setHeaderImage(Bitmap bitmap) {
		middleImageView.setImageBitmap(bitmap);
	}

	public final void showDefaultHeader() {
		// Clearing the drawable leaves the middle view in the layout but empty.
		middleImageView.setImageDrawable(null);
	}

	/**
	 * 右边的按钮转起来，表示正在刷新。
	 */
	public final void startRefreshAnim() {
		// Pivots at half the view's own width and height, so the icon spins about its center
		// through 0 to 360 degrees every 1000 ms, repeating until stopRefreshAnim.
		RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spin.setDuration(1000);
		spin.setRepeatCount(Animation.INFINITE);
		writeImageView.startAnimation(spin);
	}

	/**
	 * 停止右边按钮的刷新转动。
	 */
	public final void stopRefreshAnim() {
		// Removing the animation stops the endless spin and draws the icon unrotated again.
		writeImageView.clearAnimation();
	}

}
