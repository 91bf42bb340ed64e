/*
 * An EditText whose every constructor sets the platform serif typeface.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class SylatoEditView extends EditText {
	public SylatoEditView(Context context, AttributeSet attr){
		super(context, attr);
		setSerifTypeface(); // 设置为宋体
	}
	public SylatoEditView(Context context, AttributeSet attr, int defStyle){
		super(context, attr, defStyle);
		setSerifTypeface(); // 设置为宋体
	}
	
	public SylatoEditView(Context context){
		super(context);
		setSerifTypeface(); // 设置为宋体
	}
	
	/**
	 * Public so callers can restore the serif face after another typeface has been set.
	 */
	public void setSerifTypeface(){
		this.setTypeface(Typeface.SERIF); // 设置为宋体
	}
}
