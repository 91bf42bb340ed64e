/*
 * Builds one custom-layout Toast per instance and shows messages with it. Bottom and top
 * placements get fixed dp offsets, and a millisecond duration is mapped to short or long. The
 * static show methods make a throwaway instance per message, and night mode makes the layout's
 * mask view visible.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class ToastHelper {

	private Toast toast=null;
	private TextView messageView=null;
	private Context appContext=null;
	View view;  
	
	public ToastHelper(Context context){
		// With a null context the toast and messageView stay null, so any later show or cancel on
		// this instance throws.
		if(context==null){
			return;
		}
		
		//saved the application context
		this.appContext=context.getApplicationContext();

		// The view is inflated with the given context and its theme, while appContext is kept only
		// for the dp conversions.
		view = LayoutInflater.from(context).inflate(R.layout.zakershowtoast, null);
		view.setBackgroundResource(R.drawable.shake_snackbar_shape);
    	messageView = (TextView) view.findViewById(R.id.show);
    	// Night mode is checked once here, so an instance does not follow later theme changes.
    	if(PersonalizeSettings.isNightMode(context)){
    		view.findViewById(R.id.mask).setVisibility(View.VISIBLE);
    	}
    	
		toast=new Toast(context);
		// This gravity is replaced on every showWithGravity call.
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setView(view);
		
	}
	
	
	
	/**
	 * Show Toast at the bottom
	 * @param msg
	 * @param duration
	 */
	public void show(String msg, int duration){
		showWithGravity(msg,duration, Gravity.BOTTOM);
	}
	
	/**
	 * Show Toast
	 * @param message
	 * @param duration
	 * @param gravity
	 */
	public void showWithGravity(String message,int duration,int gravity){
		int yOffset = 0;
		// Bottom toasts sit 60dp above the edge and top toasts 50dp below it; any other gravity,
		// such as CENTER, gets no offset.
		if (gravity == Gravity.BOTTOM) {
			yOffset = DensityUtils.dipToPx(appContext, 60);
		}else if(gravity == Gravity.TOP){
			yOffset = DensityUtils.dipToPx(appContext, 50);
		}
		int toastDuration = Toast.LENGTH_SHORT;
		// 2000 stays short and 2001 becomes long; 0 is short.
		if (duration > 2000) {
			toastDuration = Toast.LENGTH_LONG;
		}
		// The same toast is reused, so a second call replaces its text.
		messageView.setText(message);
		toast.setDuration(toastDuration);
		toast.setGravity(gravity, 0, yOffset);
		toast.show();
	}

	
	/**
	 * Show a message with the given gravity
	 */
	public static void show(String msg, int gravity, Context context){
		// Duration 0 means these static helpers always show a short toast.
		new ToastHelper(context).showWithGravity(msg, 0, gravity);
	}

	public static void show(int msgId, int gravity, Context context){
		show(context.getString(msgId), gravity, context);
	}

	/**
	 * Cancel current notifying
	 */
	public void cancel(){
		// Only this instance's toast is cancelled.
		toast.cancel();
	}
	
	
}
