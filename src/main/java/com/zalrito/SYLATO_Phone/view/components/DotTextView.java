/*
 * A bold text view that can draw a filled circle in its top-right corner over its normal content.
 * init picks the dot color from night mode and the live flag, setDotColor can override that color,
 * and the radius comes from a dimension resource. onSizeChanged records the width used to place
 * the dot, and setShowDot and setLive trigger a redraw.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class DotTextView extends SylatoBoldTextView {
	public int viewWidth, viewHeight;
	boolean showDot;
	private int dotRadius;
	TextPaint dotPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private boolean live;


	public DotTextView(Context context) {
		super(context);
		init();
		dotRadius = getResources().getDimensionPixelSize(R.dimen.circle_tip_radius);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showDot) {
			// The center sits one radius in from the right and top edges, so the circle touches
			// both: width 200 and radius 8 give a center at (192, 8).
			canvas.drawCircle(viewWidth - dotRadius, dotRadius, dotRadius, dotPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// viewWidth is set only here, so the dot follows the last reported size.
		viewWidth = w;
		viewHeight = h;
	}

	public void setShowDot(boolean b) {
		// An unchanged value returns early, so no redraw is posted.
		if (b == showDot) {
			return;
		}
		this.showDot = b;
		postInvalidate();
	}

	protected void init() {
		if (dotPaint == null) {
			return;
		}
		// Night mode wins over the live flag, so live tips get the night color too.
		if (ThemeManager.NightModeHelper.isNightMode()) {
			dotPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.newboxview_tip_night));
			return;
		}
		if (live) {
			dotPaint.setColor(this.getResources().getColor(R.color.newboxview_tip));
		} else {
			dotPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.newboxview_tip));
		}
	}

	public void setDotColor(boolean bUse,@ColorInt int color) {
		if ((dotPaint == null)) {
			return;
		}
		// Passing false discards the custom color and restores the theme color through init.
		if (bUse) {
			dotPaint.setColor(color);
		}else{
			init();
		}

	}

	/**
	 * 对直播专门配置的dot颜色附值
	 * @param live
     */
	public void setLive(boolean live) {
		this.live=live;
		init();   //更新dot的颜色数据
		postInvalidate();  //更新View
	}
}
