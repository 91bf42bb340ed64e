/*
 * Right-aligned, vertically centred label that shows a page-number string. The constructor first
 * converts the fixed 43 by 33 dp box to pixels and only then calls layoutView. If layoutView ran
 * before that conversion, the text view would be sized in raw dp values. Callers set the colour
 * and text through the two setters.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.photo.PhotoSizeConfig;

public class PageNumberView extends RelativeLayout{
	TextView numberText;
	int width = 43, height = 33;
	
	public PageNumberView(Context context){
		super(context);
		this.numberText = new SylatoTextView(context);
		width = toPixels(context, width);
		height = toPixels(context, height);
		this.layoutView();
	}
	
	public void layoutView() {
		LayoutParams params = new LayoutParams(width, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(this.numberText, params);
		this.numberText.setGravity(Gravity.TOP|Gravity.RIGHT);
		this.numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PhotoSizeConfig.cellPadding);
	}
	            
	/**
	 * Multiplies dp by the display density and truncates the result. For example, 43 dp at density
	 * 1.5 gives 64.5, which becomes 64 px.
	 */
	private int toPixels(Context context, int dp) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return (int) (dp * metrics.density);
	}
	
	public void setTextColor(int color){
		numberText.setTextColor(color);
	}
	
	public void setText(String info){
		numberText.setText(info);
	}
}
