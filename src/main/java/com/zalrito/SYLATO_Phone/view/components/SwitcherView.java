/*
 * Two-state switch drawn from a left and a right bitmap, each scaled to the full view size and
 * painted side by side. offsetX slides the pair: 0 shows the left image when checked, and -width
 * shows the right image otherwise. width stays -1 until measure or layout, and both updateOffset
 * and loadSkinImages return early until then. Layout reloads the day or night images at the
 * current size. A click starts a SwitchAnimator from the current checked state, unless one is
 * already animating.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;

/**
 * 自定义的按钮
 */
public class SwitcherView extends View implements View.OnClickListener {

	boolean checked = false;
	boolean animating = false;
	boolean clickable = true;

	boolean dayMode = true;
	boolean nightMode = false;

	/**
	 * -1 marks "not yet measured", and the bitmap loading and offset code wait on it.
	 */
	int width = -1, height;
	int offsetX = 0, offsetY = 0;

	Bitmap leftBitmap, rightBitmap;

	Paint paint = null;

	/**
	 * The handler is given this view so that SwitchHandler can act on it.
	 */
	Handler handler = new SwitchHandler(this);

	public SwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		updateClickable();
	}

	public SwitcherView(Context context) {
		this(context, null);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (leftBitmap != null) {
			canvas.drawBitmap(leftBitmap, offsetX, offsetY, paint);
		}
		if (rightBitmap != null) {
			// The right bitmap is drawn one view-width to the right of the left one. With offsetX
			// = -width it lands exactly in the view, and the left bitmap falls off-screen.
			canvas.drawBitmap(rightBitmap, offsetX + width, offsetY, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		updateOffset();
	}

	private void loadSkinImages() {
		if (width == -1) {
			return;
		}

		// dayMode wins over nightMode. Night images are used only when dayMode is false and
		// nightMode is true, and both flags false falls back to the day images.
		if (dayMode) {
			loadBitmaps(R.drawable.switch_left, R.drawable.switch_right);
		} else if (nightMode) {
			loadBitmaps(R.drawable.switch_left_night,
					R.drawable.switch_right_night);
		} else {
			loadBitmaps(R.drawable.switch_left, R.drawable.switch_right);
		}
	}

	private void loadBitmaps(int leftResource, int RightResource) {
		int w = width;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 keeps no alpha and uses 2 bytes per pixel, half of ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// The previous bitmap is recycled before the new decode replaces the reference.
		if (leftBitmap != null && !leftBitmap.isRecycled()) {
			leftBitmap.recycle();
			leftBitmap = null;
		}
		leftBitmap = BitmapFactory.decodeResource(getResources(), leftResource,
				options);
		if (leftBitmap != null) {
			// Each image is stretched to the full view size without filtering, so both halves line
			// up with the width used as the offset step.
			leftBitmap = Bitmap.createScaledBitmap(leftBitmap, w, height, false);
		}

		BitmapFactory.Options rightOptions = new BitmapFactory.Options();
		rightOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		if (rightBitmap != null && !rightBitmap.isRecycled()) {
			rightBitmap.recycle();
			rightBitmap = null;
		}
		rightBitmap = BitmapFactory.decodeResource(getResources(), RightResource
				, rightOptions);
		if (rightBitmap != null) {
			rightBitmap = Bitmap.createScaledBitmap(rightBitmap, w, height,
					false);
		}
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setChecked(boolean c) {
		checked = c;
		updateOffset();
	}

	public final void setListener(SwitchListener l) {
		listener = l;
	}

	private void updateOffset() {
		if (width == -1) {
			return;
		}

		if (checked) {
			offsetX = 0;
			postInvalidate();
		} else {
			// Shifting left by one width hides the left image and brings the right image into
			// view.
			offsetX = -width;
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
			// The size is taken from the layout bounds, and the images are reloaded to match it.
			this.width = right - left;
			this.height = bottom - top;
			loadSkinImages();
	}
	
	SwitchListener listener;
	
	SwitchAnimator animator = null;

	@Override
	public void onClick(View v) {
		if (animating) {
			return;
		}
		// Any earlier animator is cancelled before a new one starts from the current checked
		// value.
		if(animator!=null){
			animator.cancel();
		}
		animator = new SwitchAnimator(this, checked);
		animator.start();
	}
	public final void enableClick(){
		clickable=true;
		updateClickable();
	}
	private void updateClickable(){
		// The click listener is attached only while clickable is true, and removing it stops
		// clicks from reaching onClick.
		if(clickable==true){
			setOnClickListener(this);
		}else{
			setOnClickListener(null);
		}
	}
	public final void setDayMode(boolean mode){
		dayMode = mode;
		loadSkinImages();
		invalidate();
	}
	public final void setNightMode(boolean mode){
		// dayMode is cleared so that the nightMode flag alone decides the skin. Passing false
		// therefore selects the day images through the final else branch.
		dayMode = false;
		nightMode = mode;
		loadSkinImages();
		invalidate();
		
	}

}
