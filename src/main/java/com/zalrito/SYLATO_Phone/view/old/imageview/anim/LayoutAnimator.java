/*
 * Fades a view in or out with an AlphaAnimation over the given number of milliseconds.
 */
package com.zalrito.SYLATO_Phone.view.old.imageview.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Shows and hides a panel with a fade.
 */
public class LayoutAnimator {

	public LayoutAnimator(Context context) {
	}

	public void show(View view, int duration) {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(duration);
		// The view is made visible before the fade starts, so the fade-in is drawn from
		// transparent.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	public void hide(View view, int duration) {
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(duration);
		view.startAnimation(animation);
		view.setVisibility(View.GONE);
	}
}
