/*
 * Holds an anti-aliased paint, a matrix, a corner radius fixed at 20 and a bounds rectangle for
 * the given ImageView; setBounds replaces the rectangle.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

public class CornerClipHelper {
    private Matrix matrix;
    private Paint paint;
    private ImageView imageView;
    private int radius;
    /**
     * Stays null until setBounds is called.
     */
    private RectF bounds;

    public CornerClipHelper(ImageView imageView) {
        this.imageView = imageView;
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        radius = 20;
    }

    public void setBounds(int top, int bottom, int left, int right) {
        bounds = new RectF(0, 0, top, bottom);
    }
}
