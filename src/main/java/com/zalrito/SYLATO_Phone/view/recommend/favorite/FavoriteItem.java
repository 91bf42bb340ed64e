/*
 * Shows one tag as a chip: an inflated layout with a title and an action icon, themed for day or
 * night mode. The ButtonType picks the close, refresh or add icon, and updateTheme reapplies the
 * background, text color and icon together. Title changes are either set at once or done as a
 * fade-out and fade-in, with the new text put in at the lowest point of the fade.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class FavoriteItem extends LinearLayout {

	TextView titleView;
    /**
     * Starts as add. updateTheme in initView sets the add icon, so the first setButtonType(add)
     * changes nothing.
     */
    ButtonType buttonType = ButtonType.add;
    View rootView;
	ImageView actionIcon;	
	private boolean animateTextChanges;
	public FavoriteItem(Context context) {
		this(context, null);
	}

	public FavoriteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/* private methods */
	private void initView() {
		// Inflated without a parent, so the XML root's layout_ attributes are not applied; addView
		// then attaches it with default parameters.
		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.favorite_item,null);
		titleView = (TextView) rootView.findViewById(R.id.item_title);
		actionIcon = (ImageView) rootView.findViewById(R.id.item_but);
		// Runs after both views are found, because updateTheme and updateActionIcon use them.
		updateTheme();
		addView(rootView);
	}
	
	/**
	 * View state
	 */
    enum ButtonType {
    	close, refresh, add
    };
    
    public ButtonType getButtonType() {
        return buttonType;
    }

    public void setButtonType(ButtonType buttonType) {
    	// Setting the type that is already set is a no-op, so the icon is not reloaded.
    	if(this.buttonType != buttonType) {
    		this.buttonType = buttonType;
    		updateActionIcon();
    	}    	
    }

	public void disableTextAnimation() {
		animateTextChanges = false;
	}

	public void enableTextAnimation() {
		animateTextChanges = true;
	}
	
	public void setText(String title){
	    if(titleView != null){
	    	setTitleAnimated(title);
	    }
	}
	
	public void setText(int titleRes){
		if(titleView != null){	  
			String title = this.getContext().getString(titleRes);
			setTitleAnimated(title);
		}
	}

	private void setTitleAnimated(final String title) {
		// Off by default; enableTextAnimation turns it on.
		if (animateTextChanges) {
			// lower tag alpha to 0
			AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
			alphaAnimation.setDuration(150);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) { }

				@Override
				public void onAnimationRepeat(Animation animation) {
					titleView.setText(title);					
				}

				@Override
				public void onAnimationEnd(Animation animation) { }
			});
			// With one reverse repeat, the fade runs from 1 to 0 in 150 ms, swaps the text at the
			// repeat, and then runs from 0 back to 1, for 300 ms in all.
			alphaAnimation.setRepeatCount(1);
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			startAnimation(alphaAnimation);
		} else {
			titleView.setText(title);
		}
	}
	
	public void updateActionIcon(){
        switch (buttonType) {
            case close:
            	if(PersonalizeSettings.isNightMode(getContext())){
            		actionIcon.setImageResource(R.drawable.favorite_delete_night);
            	}else{
                actionIcon.setImageResource(R.drawable.favorite_delete);
            	}
                break;
            case refresh:
            	if(PersonalizeSettings.isNightMode(getContext())){
            		actionIcon.setImageResource(R.drawable.app_refresh_pressed);
            	}else{
            		actionIcon.setImageResource(R.drawable.app_refresh_pressed);
            	}
                break;
            case add:
            	if(PersonalizeSettings.isNightMode(getContext())){
            		actionIcon.setImageResource(R.drawable.favorite_add_night);
            	}else{
                actionIcon.setImageResource(R.drawable.favorite_add);
            	}
                break;
        }
    }
	/**
	 * 刷新主题
	 */
	public void updateTheme() {
		// Night mode selects the night background and title color; updateActionIcon then selects
		// the matching icon.
		if (PersonalizeSettings.isNightMode(getContext())) {
			rootView.setBackgroundResource(R.drawable.selector_favorite_tag_item_night);
			titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
		} else {
			rootView.setBackgroundResource(R.drawable.selector_favorite_tag_item);
			titleView.setTextColor(getResources().getColor(R.color.favorite_tag_text_color));
		}
		updateActionIcon();
	}
}
