/*
 * Image button that draws a friend action state.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;

public class FeedFriendActionView extends ImageView {
	private int state;
	public FeedFriendActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * State -1 shows a "changing" icon that spins without end around its own centre, one turn per
	 * 800 ms (pivot type 1 is RELATIVE_TO_SELF). States 0 and 1 stop any spin and show the cancel
	 * or add user icon. Any other value is stored but changes nothing on screen.
	 */
	public void setActionState(int s) {
		this.state = s;
		switch(state) {
		case -1:
            setImageResource(R.drawable.social_action_changing);
            RotateAnimation rotateanimation = new RotateAnimation(0.0F, 360F, 1, 0.5F, 1, 0.5F);
            rotateanimation.setInterpolator(new LinearInterpolator());
            rotateanimation.setDuration(800L);
            rotateanimation.setRepeatCount(-1);
            rotateanimation.setFillAfter(true);
            startAnimation(rotateanimation);
            return;
		case 0:
			clearAnimation();
			setImageResource(R.drawable.sns_icon_profiles_cancel_user);
			return;
		case 1:	
			clearAnimation();
			setImageResource(R.drawable.sns_icon_profiles_add_user);
			return;
		}
	}	
}
