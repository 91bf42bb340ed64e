/*
 * TextView whose constructor, onLayout and onMeasure only delegate to TextView, so it lays out
 * exactly like one; its sole constructor takes an AttributeSet, the form used when inflating from
 * layout XML.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SYLATOText extends TextView {
	
	public SYLATOText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onLayout(boolean changed,int left,int top,int right,int bottom){
		super.onLayout(changed, left, top, right, bottom);
	}
	@Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
    } 

}
