/*
 * Overlay that shows a message with an optional spinning icon, inflated from box_sidebar_loading
 * into itself. showLoading makes the whole view visible and hideLoading hides it.
 */
package com.zalrito.SYLATO_Phone.view.boxmsg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

public class BoxSidebarLoadingView extends RelativeLayout {
	
	private View loadingIcon;
	private TextView loadingText;

	public BoxSidebarLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.box_sidebar_loading, this);
		loadingIcon = findViewById(R.id.box_sidebar_loading_iv);
		loadingText = (TextView) findViewById(R.id.box_sidebar_loading_tv);
	}
	
	public final void showLoading(int textId, boolean showIcon) {
		if (showIcon) {
			View loadingIcon = this.loadingIcon;
			// Rotates about the icon's center at constant speed, one turn every 700 ms, repeating
			// until cleared.
			RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setDuration(700L);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setRepeatCount(-1);
			loadingIcon.startAnimation(rotateAnimation);
			this.loadingIcon.setVisibility(View.VISIBLE);
		} else {
			// Without the icon, any running rotation is stopped and the icon takes up no space.
			loadingIcon.clearAnimation();
			loadingIcon.setVisibility(View.GONE);
		}
		loadingText.setText(textId);
		// The text is set on each call, so a later call replaces an earlier loading or error
		// message.
		setVisibility(View.VISIBLE);
	}
	
	public final void hideLoading() {
		setVisibility(View.GONE);
	}
	
}
