package com.zalrito.SYLATO_Phone.view.channellist.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * Image view that draws a border drawable over the image after the normal draw. The background is
 * set to the border color resource.
 */
public class HeaderBorderImageView extends ImageView {

	Drawable borderDrawable;
	boolean nightMode=false;
	boolean drawBorder = true;
	public HeaderBorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		nightMode = PersonalizeSettings.isNightMode(context);
		this.setBackgroundResource(R.color.hotdaily_image_border);
	}

	public HeaderBorderImageView(Context context) {
		this(context,null);
	}
	
	public void drawBorder(Canvas canvas)
	{
		updateBorderDrawable();
		if(drawBorder)
		{
			borderDrawable.setBounds(0, 0, getWidth(), getHeight());
			borderDrawable.draw(canvas);
		}
	}

	/**
	 * The border drawable is reloaded when night mode has changed since the last check or none is
	 * loaded yet, so a theme switch shows on the next draw.
	 */
	protected void updateBorderDrawable() {
		if (nightMode != PersonalizeSettings.isNightMode(getContext())) {
			nightMode = PersonalizeSettings.isNightMode(getContext());
			getImage();
	    } else if (this.borderDrawable == null) {
	    	getImage();
	    }
	}
	
	protected void getImage() {
		borderDrawable = getResources().getDrawable(R.drawable.image_border);
	}
	/**
	 * With false the border is skipped, but the drawable is still loaded on every draw.
	 */
	public void setNeedDrawBorder(boolean needDraw)
	{
		this.drawBorder = needDraw;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBorder(canvas);
	}
}
