/*
 * Collects a toast's text and duration and shows it at the bottom through a new ToastHelper on
 * each show call.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class ToastBuilder {

	private Context context = null;
	private String text = null;
	private int gravity = Gravity.CENTER;
	/**
	 * 0 gives a short toast, since ToastHelper switches to the long length only above 2000.
	 */
	private int duration = 0;

	public ToastBuilder(Context context, View anchor, String text) {
		this.context = context;
		this.text = text;
	}


	public ToastBuilder(Context context, String text) {
		this.context = context;
		this.text = text;
	}


	public void setGravity(int gravity) {
		this.gravity = gravity;
	}
	
	public void show() {
		// A new helper, and so a newly inflated toast view, is created for every show.
		ToastHelper helper=new ToastHelper(context);
		helper.showWithGravity(text, this.duration, Gravity.BOTTOM);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void reset() {
	}

}
