/*
 * Shows a person's info page from a URL passed in the "peopleInfo" bundle of the starting intent,
 * and closes it with a slide animation on Back or on a downward swipe. onCreate builds a
 * PeopleInfoView sized to the DisplayConfig screen, lays it out, and then loads the URL. The
 * activity also registers itself as the view's touch listener, so onTouch sees the gestures.
 * onDestroy releases the view.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class PeopleInfoActivity extends BaseActivity implements View.OnTouchListener {
	private PeopleInfoView infoView = null;
	private String  url = null;
	private ScreenParams screenSize = null;
	int downX = 0;
	int downY = 0;
	boolean scrolledToTop = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// With no intent or no bundle, no content view is set and infoView stays null, which
		// onDestroy allows for.
		if(intent==null){
			return;
		}
		Bundle bundle = intent.getBundleExtra("peopleInfo");
		if(bundle==null){
			return;
		}
		url = bundle.getString("url");
		// ScreenParams takes height first, then width.
		screenSize=new ScreenParams(DisplayConfig.screenHeight,DisplayConfig.screenWidth);		
		infoView = new PeopleInfoView(this,screenSize);
		setContentView(infoView);
		infoView.layout(0, 0, DisplayConfig.screenWidth, DisplayConfig.screenHeight);
		infoView.init();
		infoView.loadUrl(url);
		infoView.setCallback(new PeopleInfoCallback(this));
		infoView.setTouchListener(this);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeWithAnimation();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(infoView!=null){ infoView.release(); }
		infoView = null;
		screenSize = null;
		url = null;
	}

	
	/**
	 * finish() comes before overridePendingTransition so that the back animation applies to this
	 * closing activity.
	 */
	final void closeWithAnimation(){
		finish();
		overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
	}

	// A mostly vertical downward swipe that started at the top of the content closes the page
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int)event.getX();
			downY = (int)event.getY();
			// The scroll position is sampled at touch-down, so the gesture only counts if the
			// content was already at the top when the finger went down.
			scrolledToTop = infoView.scrollView.getScrollY()<=0;
			break;
		case MotionEvent.ACTION_UP :
			float upX = event.getX();
			float upY = event.getY();
			float movedVertically = upY-downY;
			float movedHorizontally = Math.abs(upX-downX);
			// For example, with an 800×480 view the finger must move down more than 80 px and
			// sideways less than 48 px. Upward moves fail the movedVertically > 0 test.
			if(infoView.getHeight()/10 < Math.abs(movedVertically)
					&&movedVertically>0
				&&infoView.getWidth()/10>movedHorizontally
				&&scrolledToTop
				){
				closeWithAnimation();
			}
		}
		// Returning false leaves the event unconsumed, so the page still scrolls normally.
		return false;
	}

}
