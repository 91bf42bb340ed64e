/*
 * Shows an image drawable centred in the view and strokes a circle around it. Every constructor
 * routes through loadAttributes, which reads the border color, stroke width and gap from the
 * styleable and builds the one stroke Paint. onMeasure sizes the view to the drawable's intrinsic
 * size plus the gap and stroke on each side. onDraw centres the drawable and draws the circle with
 * that paint. The color and width setters update the paint at once, while the gap setter only
 * changes the field, which the next measure or draw reads.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;

public class CircleBorderImageView extends ImageView {

	/**
	 * These defaults are passed to the TypedArray getters as fallbacks, so they stay in force when
	 * the layout leaves the matching attribute out.
	 */
	private int borderColor = Color.GRAY;
	private float borderWidth = 5f;
	private Paint paint;
	/**
	 * Gap in pixels between the drawable's edge and the circle; it is added to the radius and
	 * counted twice in each measured dimension.
	 */
	private float delaBorder = 5f;
	private Drawable drawable;

	public CircleBorderImageView(Context context) {
		super(context);
		loadAttributes(null);
	}

	public CircleBorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs);
	}

	public CircleBorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(attrs);
	}

	@SuppressLint("NewApi")
	public CircleBorderImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		loadAttributes(attrs);
	}

	private void loadAttributes(AttributeSet attrs) {
		// The indices 0, 1 and 2 below are positions in the CircleBorderImageView styleable array,
		// so they follow the order in which its attributes are declared.
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CircleBorderImageView);
		borderColor = array.getColor(0, borderColor);
		borderWidth = array.getDimension(2, borderWidth);
		delaBorder = array.getDimension(1, delaBorder);
		array.recycle();

		// The paint is built after the attributes so it starts with the resolved color and width;
		// the setters below write to it, so it must exist before any of them is called.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setColor(borderColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
	}

	public int getBorderoclorId() {
		return borderColor;
	}

	public void setBorderoclorId(int borderColor) {
		this.borderColor = borderColor;
		paint.setColor(borderColor);
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
		paint.setStrokeWidth(borderWidth);
	}

	public float getDelaBorder() {
		return delaBorder;
	}

	public void setDelaBorder(float delaBorder) {
		this.delaBorder = delaBorder;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The drawable is read here for sizing; onDraw reads the current one again before drawing.
		drawable = getDrawable();
		int width =0;
		int height =0;

		if(drawable !=null){
			width = drawable.getIntrinsicWidth();
			height = drawable.getIntrinsicHeight();
		}

		// The size comes from the drawable alone, not from the measure specs; a 100x80 drawable
		// with gap 5 and stroke 5 measures 120x100.
		setMeasuredDimension(width +(int)(delaBorder*2 + borderWidth *2), height + (int)(delaBorder*2 + borderWidth *2));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawable = getDrawable();
		if(drawable == null){
			return;
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Radius is half the shorter side plus the gap; 100x80 with gap 5 gives 45. The stroke is
		// centred on this radius.
		int circleR = width < height ? width/2 : height/2;
		circleR += delaBorder;

		// The drawable is drawn at its intrinsic size, centred in the view, and its bounds are
		// reset on every draw.
		int left = getWidth()/2 - width/2;
		int top = getHeight()/2 -height/2;
		drawable.setBounds(left, top, left + width, top + height);
		drawable.draw(canvas);
		// The circle is drawn after the drawable, so the stroke lies on top of the image where the
		// two overlap.
		canvas.drawCircle(getWidth()/2, getHeight()/2, circleR, paint);
	}
}
