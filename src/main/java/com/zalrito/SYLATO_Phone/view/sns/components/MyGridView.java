/*
 * GridView that replaces the parent's height spec with one allowing at most its offered width, so
 * its rows size to content up to that square limit.
 */
package com.zalrito.SYLATO_Phone.view.sns.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView{
	public MyGridView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public void onMeasure(int  widthMeasureSpec , int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec( MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST));
	}
}
