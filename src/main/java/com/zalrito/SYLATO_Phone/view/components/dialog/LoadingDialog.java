/*
 * A modal loading indicator: an image spun endlessly by a RotateAnimation, with optional text
 * below it. The views and the animation are built in onCreate, which runs on the first show().
 * showLoading is therefore the entry point: it shows the dialog, then restarts the spin. startSpin
 * and stopSpin need those views to exist, while the text setters do nothing before the first show.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/* 
 * 类描述：这里封装一个通用的LoadingDialog，圈圈在旋转，可设置圈圈下的文字
 */
public class LoadingDialog extends AlertDialog{

    private ImageView loadingImage = null;
    private TextView loadingText = null;
    private RotateAnimation rotateAnimation = null;
    public LoadingDialog(Context context) {
        this(context,1);
    }
    public LoadingDialog(Context context,int theme) {
        // The dialog style is always Theme_OutDateDialog; the one-argument constructor passes 1.
        super(context,R.style.Theme_OutDateDialog);
        if(theme==0){
    		TypedValue typeValue = new TypedValue();
            context.getTheme().resolveAttribute(R.style.Theme_OutDateDialog, typeValue, true);
    	}
        }
    private void initViews(){
    	setContentView(R.layout.sylato_loading_dialog);
    	loadingImage = (ImageView)findViewById(R.id.sylato_loading_image);
    	loadingText = (TextView)findViewById(R.id.sylato_loading_text);

        if(PersonalizeSettings.isNightMode(getContext())){
            findViewById(R.id.mask).setVisibility(View.VISIBLE);
        }
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initAnimation();
	}
    
    private void initAnimation() {
    	// One full turn around the image's centre (0.5 of its own width and height), linear, 800
    	// ms per turn, repeating without end.
    	rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
    	rotateAnimation.setInterpolator(new LinearInterpolator());
    	rotateAnimation.setDuration(800);
    	rotateAnimation.setFillAfter(true);
    	rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
    	// setAnimation only attaches the animation. startSpin clears and restarts it, so each
    	// showLoading begins from 0 degrees.
    	loadingImage.setAnimation(rotateAnimation);

    }
    public void startSpin() {
        loadingImage.clearAnimation();
        loadingImage.startAnimation(rotateAnimation);
    }
    public void stopSpin() {
    	loadingImage.clearAnimation();
    }
    public void showLoading(){
    	show();
    	startSpin();
    }
    /**
     * Calls made before the first show are dropped, because loadingText is still null; set the
     * text after showLoading.
     */
    public void setLoadingText(CharSequence message){
    	if(loadingText!=null){
    		loadingText.setText(message);
    	}
    }
    public void setLoadingTextResId(int resId){
    	if(loadingText!=null){
    		loadingText.setText(resId);
    	}
    }

	@Override
	public void setTitle(int titleId) {
	}

	@Override
	public void setTitle(CharSequence title) {
	}
}
