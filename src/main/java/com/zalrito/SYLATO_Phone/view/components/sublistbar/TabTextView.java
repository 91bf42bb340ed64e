/*
 * Draws an underline beneath a tab's text while it is selected. ListTabBar toggles the state with
 * selectTab and unselectTab and sets the colour through setLineColor, each of which schedules a
 * redraw.
 */
package com.zalrito.SYLATO_Phone.view.components.sublistbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.components.SylatoBoldTextView;

public class TabTextView extends SylatoBoldTextView
{
	public TabTextView(Context context)
	{
		this(context, null);
	}

	public TabTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The paint is built from the field defaults: a 5 px stroke in lineColor.
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(lineWidth);
	}

	int lineColor = 0xFFFB4747;
	final int lineWidth = 5;
	boolean selected = false;
	Paint linePaint;

	public void selectTab()
	{
		selected = true;
		postInvalidate();
	}

	public void unselectTab()
	{
		selected = false;
		postInvalidate();
	}

	public void setLineColor(int color)
	{
		lineColor = color;
		linePaint.setColor(lineColor);
		postInvalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (selected)
		{
			// The line spans the text width centred in the view, half a line height below the
			// middle plus the stroke width: a 120 px tall view with 40 px lines draws at y 85.
			int ch = getHeight() / 2;
			int cw = getWidth() / 2;
			float textWidth = getPaint()
					.measureText(getText().toString());
			float h = ch + getLineHeight() / 2;
			canvas.drawLine(cw - textWidth / 2,
					h + linePaint.getStrokeWidth(), cw + textWidth / 2,
					h + linePaint.getStrokeWidth(), linePaint);
		}
	}

}
