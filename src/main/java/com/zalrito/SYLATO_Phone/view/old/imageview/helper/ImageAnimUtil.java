package com.zalrito.SYLATO_Phone.view.old.imageview.helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The gallery's animations: a page sliding in or out, and a picture springing back from where the
 * finger left it to where its matrix now puts it.
 */
public class ImageAnimUtil {

	/** Whether the image-article pages show their info panel (ImageArticleView.adjustImageBounds). */
	public static boolean fullScreen = false;

	/** Moves horizontally from fromX to toX at the height y. */
	public static TranslateAnimation createTranslateAnimation(int fromX, int toX, int y, int duration) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, y, y);
		animation.setDuration(duration);
		return animation;
	}

	/** Starts the view offset by (dx, dy) from its place and brings it back. */
	public static void translateBack(View view, int dx, int dy, int duration) {
		TranslateAnimation animation = new TranslateAnimation(dx, 0, dy, 0);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/**
	 * Starts the view at the scale (scaleX, scaleY) about the pivot given as fractions of its size
	 * and brings it back to its own size.
	 */
	public static void scaleBack(View view, float scaleX, float scaleY, float pivotX, float pivotY, int duration) {
		ScaleAnimation animation = new ScaleAnimation(scaleX, 1, scaleY, 1,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}
}
