/*
 * ImageView that runs its drawable as a frame animation only while visible: setVisibility starts
 * it on VISIBLE and stops it for any other value. The drawable must be an AnimationDrawable or
 * null, since both start and stop cast it.
 */
package com.zalrito.SYLATO_Phone.view.sns.components;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SylatoLoading extends ImageView{

	public SylatoLoading(Context context, AttributeSet attrs){
		super(context, attrs);
		
	}
	
	public SylatoLoading(Context context, int drawableId) {
		super(context);
		
		setImageResource(drawableId);
	}
	
	public void startAnimation(){
		
		final AnimationDrawable animation = (AnimationDrawable) getDrawable();
		
		// Starting is posted to the view's message queue and rechecks visibility when it runs, so
		// a hide that lands first keeps the animation from starting.
		post(new Runnable() {
			public void run() {
				if (animation != null && getVisibility() == View.VISIBLE) {
					animation.start();
				}
			}
		});
	}
	
	public void stopAnimation(){
		AnimationDrawable animation = (AnimationDrawable) getDrawable();
		// An animation that is not running is left alone.
		if(animation != null && animation.isRunning()){
			animation.stop();
		}
	}
	
	public void setVisibility(int visibility){
		super.setVisibility(visibility);
		if(visibility == View.VISIBLE){
			startAnimation();
		}else{
			stopAnimation();
		}
		
	}

}
