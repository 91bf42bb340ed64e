package com.zalrito.imagescan.util;

import android.content.Intent;
import android.graphics.Color;

import com.zalrito.imagescan.R;

/**
 * The picker's colours and bar icon. KEY_HEADERBAR_BG_COLOR of the starting intent colours the
 * bars (white by default).
 */
public class ShowImageConfig {
	public int barBackgroundColor;
	public int barIconResId = R.drawable.camera;
	public int titleTextColor = 0xff333333;
	public int buttonTextColorResId = R.color.show_image_button_text;
	public int folderListBackgroundColor = Color.WHITE;
	public int countHighlightColor = 0xffd9403a;

	public ShowImageConfig(Intent intent) {
		barBackgroundColor = intent.getIntExtra("KEY_HEADERBAR_BG_COLOR", Color.WHITE);
	}
}
