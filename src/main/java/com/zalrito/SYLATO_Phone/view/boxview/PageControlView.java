/*
 * A horizontal LinearLayout that fills its parent's width and centres a single white TextView
 * showing a page number. The page starts at 1, and nothing in this class changes it after
 * construction.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PageControlView extends LinearLayout {
	private TextView label;
	private int page;
	
	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(params);
		this.setGravity(Gravity.CENTER);
		
		label = new TextView(this.getContext());
		page = 1;
		label.setText(String.valueOf(page));
		// The minimum width is twice the text size in pixels; for example, 28 px text gives a 56
		// px label.
		label.setMinWidth((int)(2 * label.getTextSize()));
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.WHITE);
		
		params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		addView(label, params);
	}
}
