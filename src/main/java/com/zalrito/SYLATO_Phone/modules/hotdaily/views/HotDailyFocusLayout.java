/*
 * A ConstraintLayout subclass that adds no behavior; its three constructors pass straight to the
 * parent, so it can be built in code or inflated from XML with attributes and a default style.
 */
package com.zalrito.SYLATO_Phone.modules.hotdaily.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * @Description: 焦点图ItemLayout
 */
public class HotDailyFocusLayout extends ConstraintLayout {
	public HotDailyFocusLayout(@NonNull Context context) {
		super(context);
	}

	public HotDailyFocusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public HotDailyFocusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
