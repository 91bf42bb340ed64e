/*
 * Reports whether a layout's height differs from the height it had when it was first laid out. The
 * first measure pass that sees a non-zero getHeight records that height; from then on, every pass
 * calls the listener with true if the height spec differs from it and false if it matches.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout{
	 Context context;
	 int originalHeight;
	 boolean heightRecorded;
	 OnResizeChangeListener resizeListener;
	 
	 public ResizeLayout(Context context){
		 this(context,null);
		 this.context = context;
	 }
	 
	 public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	 
	 public void setOnResizeChangeListener(OnResizeChangeListener resizeListener){
		 this.resizeListener = resizeListener;
	 }
	 
	 @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int originalH = getHeight();
		//first time use original layout size (match_parent) to record the originalheight
		if(!heightRecorded && originalH > 0){
			heightRecorded = true;
			this.originalHeight = originalH;
		}
		if(heightRecorded){
			// The listener fires on every pass, not only on change: with 1800 recorded, a spec of
			// 1000 gives true and 1800 gives false.
			if(h != originalHeight){
				if(resizeListener!=null){
					resizeListener.onResize(true);
				}
			}else{
				if(resizeListener!=null){
					resizeListener.onResize(false);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	 
	 public interface OnResizeChangeListener{
		 void onResize(boolean isResize);
	 }
	
}
