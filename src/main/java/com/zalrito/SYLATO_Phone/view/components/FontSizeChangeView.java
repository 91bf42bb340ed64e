/*
 * A control with two halves, "+" on the left and "-" on the right, each drawn as a filled,
 * bordered rectangle. onSizeChanged splits the view into plusRect and minusRect and sets both
 * label sizes to half the height. dispatchDraw paints the halves in day or night colors according
 * to nightMode and the pressed flags. A touch down inside a half sets its flag, calls the
 * listener's onIncrease or onDecrease, and posts a task that clears both flags 300 ms later.
 * Drawing and touch handling use the rectangles, which exist only after the first onSizeChanged.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class FontSizeChangeView extends View {

	// 监听器
	public interface FontSizeChangeListener {
		void onIncrease();

		void onDecrease();
	}

	float plusTextSize;
	float minusTextSize;
	final String plusLabel = "+";
	final String minusLabel = "-";
	// 监听器
	FontSizeChangeListener clickListener = null;

	Rect plusRect = null;
	Rect minusRect = null;

	/**
	 * The initial value comes from the context when the view is constructed; setNightModel
	 * replaces it later.
	 */
	boolean nightMode = PersonalizeSettings.isNightMode(getContext());
	boolean plusPressed = false;
	boolean minusPressed = false;

	Paint borderPaint = null;
	Paint fillPaint = null;
	Paint textPaint = null;

	// 日间颜色
	int dayBorderColor = 0xffc7c7c7;
	int nightBorderColor = 0xff1c1c1c;
	int dayTextColor = 0xffc7c7c7;
	int dayPressedTextColor = 0xffaeadad;
	int dayPressedFillColor = 0xfff7f6f6;
	int dayFillColor = 0xffffffff;
	// 夜间颜色
	int nightTextColor = 0xff1c1c1c;
	int nightPressedFillColor = 0xff141414;
	int nightFillColor = 0xff2b2b2b;

	public FontSizeChangeView(Context context) {
		this(context, null);
	}

	public FontSizeChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/**
	 * The border stroke is 1 pixel wide and the rectangles are inset by 1, which keeps the border
	 * inside the view.
	 */
	void initPaints() {
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);

		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1);

		textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (nightMode) {

			if (!plusPressed) {
				fillPaint.setColor(nightFillColor);
				canvas.drawRect(plusRect, fillPaint);
			} else {
				fillPaint.setColor(nightPressedFillColor);
				canvas.drawRect(plusRect, fillPaint);
			}
			if (!minusPressed) {
				fillPaint.setColor(nightFillColor);
				canvas.drawRect(minusRect, fillPaint);
			} else {
				fillPaint.setColor(nightPressedFillColor);
				canvas.drawRect(minusRect, fillPaint);
			}

			borderPaint.setColor(nightBorderColor);
			canvas.drawRect(plusRect, borderPaint);
			canvas.drawRect(minusRect, borderPaint);

			// Night mode uses one text color whether or not a half is pressed, while the day
			// branch switches to dayPressedTextColor.
			textPaint.setColor(nightTextColor);

			textPaint.setTextSize(plusTextSize);
			// Because textPaint is centre-aligned, x is the horizontal middle of the rectangle.
			canvas.drawText(plusLabel, plusRect.left + plusRect.width() / 2, centerTextVertically(textPaint, plusRect.height()), textPaint);

			textPaint.setTextSize(minusTextSize);
			canvas.drawText(minusLabel, minusRect.left + minusRect.width() / 2, centerTextVertically(textPaint, minusRect.height()), textPaint);

		} else {

			if (!plusPressed) {
				fillPaint.setColor(dayFillColor);
				canvas.drawRect(plusRect, fillPaint);
			} else {
				fillPaint.setColor(dayPressedFillColor);
				canvas.drawRect(plusRect, fillPaint);
			}
			if (!minusPressed) {
				fillPaint.setColor(dayFillColor);
				canvas.drawRect(minusRect, fillPaint);
			} else {
				fillPaint.setColor(dayPressedFillColor);
				canvas.drawRect(minusRect, fillPaint);
			}

			borderPaint.setColor(dayBorderColor);
			canvas.drawRect(plusRect, borderPaint);
			canvas.drawRect(minusRect, borderPaint);

			textPaint.setTextSize(plusTextSize);
			if (plusPressed) {
				textPaint.setColor(dayPressedTextColor);
			} else {
				textPaint.setColor(dayTextColor);
			}
			canvas.drawText(plusLabel, plusRect.left + plusRect.width() / 2, centerTextVertically(textPaint, plusRect.height()), textPaint);

			if (minusPressed) {
				textPaint.setColor(dayPressedTextColor);
			} else {
				textPaint.setColor(dayTextColor);
			}
			textPaint.setTextSize(minusTextSize);
			canvas.drawText(minusLabel, minusRect.left + minusRect.width() / 2, centerTextVertically(textPaint, minusRect.height()), textPaint);

		}
	}

	/**
	 * 由于在绘制text的时候，y坐标表示的是底线（baseline）的位置，所以需要计算使文字在给定高度内垂直居中的baseline位置
	 */
	protected float centerTextVertically(Paint paint, int height) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float textHeight = fontMetrics.bottom - fontMetrics.top;

		// The value is used directly as the canvas y. A height of 40 with top -30 and bottom 8
		// gives textHeight 38 and a baseline of 40 - 1 - 8 = 31.
		return height - (height - textHeight) / 2 - fontMetrics.bottom;
	}

	public void setNightModel(boolean nightModel) {
		this.nightMode = nightModel;
		// postInvalidate lets this be called from threads other than the UI thread.
		this.postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A 200x60 view gives plus (1,1,100,59), minus (100,1,199,59) and text size 30; since
		// Rect.contains excludes the right edge, x 100 belongs to minus.
		plusRect = new Rect(1, 1, w / 2, h - 1);
		minusRect = new Rect(w / 2, 1, w - 1, h - 1);

		plusTextSize = minusTextSize = h / 2.0f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is handled here; every other action goes to the default handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		default:
			return super.onTouchEvent(event);
		}

		int x = (int) event.getX();
		int y = (int) event.getY();

		// A touch on neither half, such as the 1-pixel margin, sets no flag and calls no listener
		// but still schedules the reset.
		if (plusRect.contains(x, y)) {
			plusPressed = true;
			if (clickListener != null) {
				clickListener.onIncrease();
			}

		} else if (minusRect.contains(x, y)) {
			minusPressed = true;
			if (clickListener != null) {
				clickListener.onDecrease();
			}
		}

		this.postInvalidate();

		Runnable rb = new Runnable() {

			@Override
			public void run() {
				minusPressed = false;
				plusPressed = false;
				FontSizeChangeView.this.postInvalidate();
			}
		};

		// Each touch down posts its own reset, so during quick taps an earlier reset can clear a
		// newer press in under 300 ms.
		this.postDelayed(rb, 300);

		return true;
	}

	public FontSizeChangeListener getOnClickEventListener() {
		return clickListener;
	}

	public void setOnClickEventListener(FontSizeChangeListener clickEventListener) {
		this.clickListener = clickEventListener;
	}

}
