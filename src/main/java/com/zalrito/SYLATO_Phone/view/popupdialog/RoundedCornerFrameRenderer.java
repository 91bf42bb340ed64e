/*
 * Implements the GIF library's Transform so each animation frame is drawn into the drawable bounds
 * with its top two corners rounded and its bottom corners square. A BitmapShader built from the
 * frame is cached between draws. It is rebuilt only after the radius or the bounds change.
 */
package com.zalrito.SYLATO_Phone.view.popupdialog;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.FloatRange;

import pl.droidsonroids.gif.transforms.Transform;

/**
 * 绘制圆角，顶部圆角，底部直角
 */
public class RoundedCornerFrameRenderer implements Transform {

	private float radius;
	private final RectF bounds = new RectF();
	private Shader shader;

	public RoundedCornerFrameRenderer(@FloatRange(from = 0) float radius) {
		setRadius(radius);
	}

	/**
	 * 设置圆角弧度
	 * @param radius 半径，小于0时按0处理
	 */
	public void setRadius(@FloatRange(from = 0) float radius) {
		// Negative values are clamped to 0. The cached shader is dropped only when the radius
		// really changes.
		radius = Math.max(0, radius);
		if (radius != this.radius) {
			this.radius = radius;
			this.shader = null;
		}
	}

	@Override
	public void onBoundsChange(Rect bounds) {
		this.bounds.set(bounds);
		// The shader's matrix depends on the bounds, so new bounds force it to be rebuilt on the
		// next draw.
		this.shader = null;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint, Bitmap frameBitmap) {
		// With radius 0 no clipping is needed, so the frame is simply scaled into the bounds.
		if (radius == 0) {
			canvas.drawBitmap(frameBitmap, null, bounds, paint);
		} else {
			if (shader == null) {
				shader = new BitmapShader(frameBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				Matrix matrix = new Matrix();
				matrix.setTranslate(bounds.left, bounds.top);
				// The matrix translates to the bounds origin, then scales the bitmap to the bounds
				// size. For example, a 100x50 frame with 200x100 bounds at (10,20) maps frame
				// point (50,25) to (110,70).
				matrix.preScale(
						bounds.width() / (float) frameBitmap.getWidth(),
						bounds.height() / (float) frameBitmap.getHeight()
				);
				shader.setLocalMatrix(matrix);
			}
			paint.setShader(shader);

			Path path = new Path();
			// The radii come as x,y pairs in top-left, top-right, bottom-right, bottom-left order,
			// so the zeros keep the bottom corners square.
			float[] radii = new float[]{
					radius, radius, // TL
					radius, radius, // TR
					0, 0, // BR
					0, 0, // BL
			};
			path.addRoundRect(bounds, radii, Path.Direction.CW);
			canvas.drawPath(path, paint);
		}
	}
}
