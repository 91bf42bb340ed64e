/*
 * A larger set of shared pixel and text sizes, kept as mutable statics and computed the same way
 * as LayoutDimens. scaleAll resets every field to its default and then applies AppConstants.scale,
 * truncating int fields and passing float fields through scaleFloat. Callers read the fields
 * directly, so the values depend on when scaleAll last ran.
 */
package com.zalrito.SYLATO_Phone.view.components;

import com.zalrito.SYLATO_Phone.storage.AppConstants;

public class ScaledDimens {
	/**
	 * These initial values match resetDefaults, so reads before any scaleAll see the unscaled
	 * defaults.
	 */
	public static int footerHeight = 119;
	public static int footerMargin = 65;

	public static int baseWidth = 100;
	public static int baseMargin = 32;
	public static float iconSize = 28;
	public static float iconPadding = 28;
	public static int avatarSize = 105;
	public static int titleHeight = 55;
	public static int titleMargin = 18;
	public static int bodyHeight = 95;
	public static int bodyMargin = 94;
	public static int actionSize = 64;
	public static int actionMargin = 70;
	public static int thumbSize = 90;
	public static int thumbMargin = 64;
	
	public static float headlineSize = 36;

	public static int cardWidth = 100;

	public static float subtitleSize = 32;
	public static float captionSize = 30;
	public static float bodyTextSize = 32;
	public static float hintSize = 28;

	public static int dialogWidth = 500;
	public static int dialogHeight = 100;

	public static int imageWidth = 148;
	public static int imageHeight = 64;

	public static int textSize = 120;

	/**
	 * A new field must be added here and in scaleAll, using the same literal as its declaration.
	 * If it is missing here, repeated scaleAll calls would compound its value.
	 */
	public static void resetDefaults() {
		footerHeight = 119;
		footerMargin = 65;

		baseWidth = 100;
		baseMargin = 32;
		iconSize = 28;
		iconPadding = 28;
		avatarSize = 105;
		titleHeight = 55;
		titleMargin = 18;
		bodyHeight = 95;
		actionMargin = 70;
		thumbSize = 90;
		thumbMargin = 64;
		headlineSize = 36;

		cardWidth = 100;

		subtitleSize = 32;
		captionSize = 30;
		bodyTextSize = 32;
		hintSize = 28;

		dialogWidth = 500;
		dialogHeight = 100;

		imageWidth = 148;
		imageHeight = 64;

		bodyMargin = 94;
		actionSize = 64;

		textSize = 120;
	}

	public static void scaleAll() {
		// Scaling always starts from the defaults: with scale 2, footerHeight is 238 after every
		// call, never 476 after a second call.
		resetDefaults();

		footerHeight = scaleInt(footerHeight);
		footerMargin = scaleInt(footerMargin);

		baseWidth = scaleInt(baseWidth);
		baseMargin = scaleInt(baseMargin);
		iconSize = scaleFloat(iconSize);
		iconPadding = scaleFloat(iconPadding);
		avatarSize = scaleInt(avatarSize);
		titleHeight = scaleInt(titleHeight);
		textSize = scaleInt(textSize);
		titleMargin = scaleInt(titleMargin);
		bodyHeight = scaleInt(bodyHeight);
		bodyMargin = scaleInt(bodyMargin);
		actionSize = scaleInt(actionSize);
		actionMargin = scaleInt(actionMargin);
		thumbSize = scaleInt(thumbSize);
		thumbMargin = scaleInt(thumbMargin);
		
		headlineSize = scaleFloat(headlineSize);

		cardWidth = scaleInt(cardWidth);

		subtitleSize = scaleFloat(subtitleSize);
		captionSize = scaleFloat(captionSize);
		bodyTextSize = scaleFloat(bodyTextSize);
		hintSize = scaleFloat(hintSize);

		dialogWidth = scaleInt(dialogWidth);
		dialogHeight = scaleInt(dialogHeight);

		imageWidth = scaleInt(imageWidth);
		imageHeight = scaleInt(imageHeight);
	}

	/**
	 * Float sizes keep their fraction, unlike the int path below.
	 */
	private static float scaleFloat(float f) {
		return f * AppConstants.scale + AppConstants.density;
	}

	/**
	 * The cast truncates toward zero: 65 × 0.75 = 48.75 gives 48.
	 */
	private static int scaleInt(int i) {
		return (int) (i * AppConstants.scale);
	}

}
