/*
 * Draws an ImageView whose picture is scaled to the view height through an image matrix, with a
 * select icon drawn over its top edge. The icon sits centred on the scaled image's right edge, or
 * flush with the view's right edge when that would overflow. computeMatrix computes both the
 * matrix and the icon rectangle. It runs again on every size change and on every setImageBitmap,
 * so the icon follows the picture. The visible and hidden flags decide whether the icon is
 * painted.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;

public class PicSelector extends ImageView {
	/**
	 * Icon rectangle in view coordinates, set by computeMatrix. It stays null until an image with
	 * a drawable has been laid out, and dispatchDraw skips the icon while it is null.
	 */
	Rect bounds;
	boolean visible = true;
	public final boolean isVisible() {
		return visible;
	}
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}
	boolean hidden = false;
	boolean pressed = false;
	int mode = 0;
	BitmapDrawable iconDrawable;
  
	int viewWidth,viewHeight;
	public final void setHidden(boolean chosen){
		hidden = chosen;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The icon is painted after super.dispatchDraw, so it appears on top of the image. It only
		// shows when hidden is false and visible is true.
		if(hidden==false&&visible==true&&bounds!=null){
			iconDrawable.setBounds(bounds);
			iconDrawable.draw(canvas);
		}
		
	}
	public PicSelector(Context context,AttributeSet attrs){
		super(context,attrs);
		iconDrawable=new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(),R.drawable.select_icon));
		// The intrinsic icon size is kept only for its aspect ratio, which computeMatrix uses to
		// derive the icon height from a width of one third of the view.
		iconHeight = iconDrawable.getIntrinsicHeight();
		iconWidth = iconDrawable.getIntrinsicWidth();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
	}
	public PicSelector(Context context) {
		this(context,null);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// viewWidth is stored before computeMatrix runs because the icon width is derived from it.
		// Until the first size change it is 0, and the icon rectangle then has zero width.
		viewWidth = w;
		viewHeight = h;
		
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(computeMatrix(this, getDrawable()));
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	private Paint paint;
    final int iconMargin=135;
    final int borderWidth = 2;
    int iconHeight,iconWidth;
    @Override
    public void setImageBitmap(Bitmap bm) {
    	super.setImageBitmap(bm);
    	setScaleType(ScaleType.MATRIX);
        setImageMatrix(computeMatrix(this, getDrawable()));
    }
	// Scales the image to the view height and places the select icon at the image's right edge
	private Matrix computeMatrix(View view,Drawable drawable){
		Matrix matrix=new Matrix();
		if(drawable!=null){
			int height_old=view.getMeasuredHeight();
			int width_old=view.getMeasuredWidth();
			int imageW=drawable.getIntrinsicWidth();
			int imageH=drawable.getIntrinsicHeight();
			// The scale fits the image height to the view height, and the width follows
			// proportionally.
			float scale=(float)height_old/imageH;
			matrix.setScale(scale, scale);
			int newImageW=(int)(imageW*scale);
			int iW = viewWidth/3;
			int iH= iW*iconHeight/iconWidth;
			// Example: a 300×200 view with a 100×100 image gives scale 2, newImageW 200 and iW
			// 100. Since 200 < 250, the icon spans x 150..250. A 150×100 image gives newImageW
			// 300, so the icon sits at 200..300 instead.
			if(newImageW<width_old-iW/2){
				bounds = new Rect(newImageW-iW/2,0,newImageW+iW/2,iH);
			}else{
				bounds = new Rect(width_old-iW,0,width_old,iH);
			}
			
		}
		return matrix;
	}

	
	

}
