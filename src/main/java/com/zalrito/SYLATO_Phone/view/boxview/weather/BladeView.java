/*
 * Draws a vertical index strip of "#" and A–Z and turns touches into letter selections. The touch
 * y coordinate is split into equal bands, one per letter. Each change of band calls the listener
 * and shows a large centered hint letter in a separate window. The hint is removed on release,
 * cancel or state save. While touched, the strip gets a faint dark tint and the selected letter is
 * drawn blue.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;

public class BladeView extends View {
	String[] letters = {"#","A","B","C","D","E","F","G","H",
			"I","J","K","L","M","N","O","P","Q","R",
			"S","T","U","V","W","X","Y","Z"};

	/**
	 * -1 means no letter is selected, so the first touch always counts as a change.
	 */
	int selectedIndex = -1;
	Paint paint = new Paint();
	private OnItemClickListener2 listener;

	boolean touching = false;
	private int textSize = 10;
	private WindowManager windowManager;
	private TextView hintView;


	public BladeView(Context context) {
		super(context);
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(this.touching){

			canvas.drawColor(Color.argb(30, 0, 0, 0));
		}else{
			canvas.drawColor(Color.parseColor("#00000000"));
		}
		int height = getHeight();
		int width = getWidth(); 
		// Integer division gives each of the 27 letters an equal band. For example, height 540
		// gives bands of 20 and a text size of 540/37 = 14.
		int singleHeight = height / letters.length;
		//根据控件长度决定字体大小
		textSize = height/37;
		for(int i = 0; i < letters.length; i++){
			paint.setColor(Color.rgb(125, 125, 125));
			paint.setTextSize(textSize);
			paint.setTypeface(FontManager.getInstance(getContext()).getRegularTypeface());
			paint.setFakeBoldText(true);
			paint.setAntiAlias(true);

			if(i == selectedIndex){
				paint.setColor(Color.parseColor("#3399ff"));
			}else{
				paint.setColor(getResources().getColor(R.color.sns_hint_text_color));
			}

			float xPos = width/2 - paint.measureText(letters[i])/2;
			// The baseline sits at the bottom of the letter's band.
			float yPos = singleHeight * i +singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Resetting clears every paint setting, which is why color, size, typeface and flags
			// are set again on each pass.
			paint.reset();
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Removes the hint window before the state is saved, so it is not left attached.
		this.hideHint();
		return super.onSaveInstanceState();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldIndex = selectedIndex;
		// Maps y to a band index. For example, y = 100 on a 540-high view gives 100/540*27 = 5,
		// which is "E". A y above or below the view gives an index outside the range, which the
		// checks below ignore.
		final int c = (int) (y/getHeight()*letters.length);
		switch(action){
			case MotionEvent.ACTION_DOWN:
				touching = true;
				// The listener fires only when the band changes, so small moves within one letter
				// do not repeat the callback.
				if(oldIndex != c){
					if(c >= 0 && c < letters.length){
						onLetterSelected(c);
						selectedIndex = c;
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(oldIndex != c){
					if(c >= 0 && c < letters.length){
						onLetterSelected(c);
						selectedIndex = c;
						invalidate();					
					}
				}
			
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				selectedIndex = -1;
				hideHint();
				invalidate();
				break;
		}
		// Every event is consumed without calling super.
		return true;
	}

	private void showHint(int index) {
		// The hint window is created lazily and reused during one touch. hideHint clears it, so
		// the next touch adds a new one.
		if (hintView == null) {
			WindowManager.LayoutParams lp;
			/*数据和布局初始化*/
			hintView = new BaseTextView(getContext());
			hintView.setTextColor(PersonalizeSettings.isNightMode(getContext())?Color.GRAY:Color.BLACK);
			hintView.setTextSize(50);
			hintView.setGravity(Gravity.CENTER);
			hintView.setBackgroundResource(R.drawable.round);
			int size = DensityUtils.dpToPx(getContext(),70);
			hintView.setMinHeight(size);
			hintView.setMaxHeight(size);
			hintView.setMinWidth(size);
			hintView.setMaxWidth(size);
			hintView.getBackground().setAlpha(30);

			lp = new WindowManager.LayoutParams();
			lp.gravity = Gravity.CENTER;
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			lp.format = PixelFormat.TRANSLUCENT;
			lp.flags |=  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			lp.width = size;
			lp.height = size;

			windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(hintView, lp);
		}

		if (index >= 0 && index < letters.length) {
			hintView.setText(letters[index]);
		} else {
			hintView.setText("#");
		}


	}


	private void hideHint() {
		if (windowManager != null) {
			if (hintView != null) {
				windowManager.removeView(hintView);
				// Clearing both references lets the next showHint add a fresh view and turns a
				// second hideHint into a no-op.
				windowManager = null;
				hintView = null;
			}
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnItemClickListener(OnItemClickListener2 listener){
		this.listener = listener;
	}

	private void onLetterSelected(int index){
		if(listener != null){
			listener.onItemClick(letters[index]);
			// The hint appears only when a listener is set.
			showHint(index);
		}
	}
	
	public interface  OnItemClickListener2 {
		public void onItemClick(String s);
	}
}
