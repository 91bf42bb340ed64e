/*
 * Activity with a transparent background whose skin switch only applies the night mask.
 */
package com.zalrito.SYLATO_Phone.view;

import android.os.Bundle;

import com.sylato.support.swipeback.SwipeBackCallback;

public class TransparentBaseActivity extends BaseActivity implements SwipeBackCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class creation sees the transparent type.
		backgroundType = BackgroundType.isTransparent;
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void switchAppSkin() {
		switchMaskNightModel();
	}

}
