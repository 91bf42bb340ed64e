/*
 * Hosts one matrix-scaled ImageView and lets the user drag and pinch-zoom the image inside it.
 * Each down or second-finger down copies the current matrix into savedMatrix, and each move
 * rebuilds matrix from that copy plus the finger offset or the pinch ratio, so changes never pile
 * up from one move to the next. When a finger lifts, adjustMatrixBounds compares the scaled image
 * size with DisplayConfig's screen size, clamps the translation and hands the jump to
 * ImageAnimUtil. The zoomed flag decides whether a one-finger down starts a drag; pinching sets
 * it, and shrinking below minValues[0] or below the screen clears it.
 */
package com.zalrito.SYLATO_Phone.view.old.image.imagearticlecontent;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.view.old.imageview.helper.ImageAnimUtil;

public class ScaleView extends LinearLayout {
	private ImageView imageView = null;
	Matrix savedMatrix = null;
	PointF downPoint = null;
	PointF pinchCenter = null;
	int[] imageSize = null;
	Matrix fitMatrix = null;
	Matrix matrix = null;
	float initialDistance = 0.0f;
	float[] matrixValues;
	/**
	 * Gesture states kept in mode; only modeDrag and modePinch change the matrix on ACTION_MOVE.
	 */
	int modeNone = 0;
	int modeDrag = 1;
	int modePinch = 2;
	int mode = modeNone;
	float baseScale;
	float[] minValues;
	int lastX;
	int downRawX;
	int downRawY;
	int upRawY;
	int lastRawX = 0;
	/**
	 * Set once a pinch has applied a scale; a later single-finger down only enters drag mode while
	 * this is true.
	 */
	boolean zoomed;
	int animDuration = 350;
	float startPinchDistance = 1.0f;
	public ScaleView(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		matrixValues = new float[9];
	}
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// ACTION_MASK strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match whichever finger caused them.
		switch(event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			int initialX = (int)event.getX();
			downRawX = (int)event.getRawX();
			downRawY = (int)event.getRawY();
			lastX = initialX;
			if(downPoint != null) downPoint.set(event.getX(), event.getY());
			// Drag starts only after a pinch, from the matrix the ImageView actually shows;
			// failures are caught and printed so the handler still returns true.
			if(zoomed){
				//模板图片当前的matirx值
				try{
					matrix.set(imageView.getImageMatrix());
					savedMatrix.set(matrix);
				}catch (Exception e) {
					e.printStackTrace();
				}
				mode = modeDrag;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			//imageView获取到模板图片
			if(matrix != null){
				// The starting finger gap is the divisor for every later pinch ratio in
				// ACTION_MOVE.
				startPinchDistance = spacing(event);
				//模板图片当前的matrix值
				try{
					savedMatrix.set(matrix);
					//预储存两指中点位置
					pinchCenter.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
					mode = modePinch;
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			final int lRawX = (int)event.getRawX();
			lastRawX = lRawX;
			upRawY = (int)event.getRawY();
			lastX = 0;
			// Snapping happens only when a drag or pinch was in progress.
			if(mode != modeNone) adjustMatrixBounds();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if(matrix != null){
				try{
					matrix.getValues(matrixValues);
					// A scale below the minimum clears zoomed, so the next single-finger down will
					// not start a drag.
					if(matrixValues[0] < minValues[0]) zoomed = false;
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				if(mode != modeNone) adjustMatrixBounds();
			}
			// Resetting here means the finger still down is ignored until a fresh ACTION_DOWN.
			mode = modeNone;
			break;
		case MotionEvent.ACTION_MOVE:
			int currentX = (int) event.getX();
			lastRawX = (int) event.getRawX();
			if(mode == modeDrag){//如果是拖动模式
				try{
					matrix.getValues(matrixValues);
					//缩放比例大于初始比例时才允许拖动
					if(matrixValues[0] > minValues[0]){
						// Converts the matrix scale into a factor of the image's base size; for
						// example a scale of 3 with baseScale 1.5 gives 2, so a 1000x800 image
						// counts as 2000x1600.
						float scale = matrixValues[0] / baseScale;
						//思路计算图片当前的宽高大于屏幕，才执行图片移动
						float height = imageSize[1] * scale;//当前图片的宽高
						float width = scale * imageSize[0];
						//当前图片的高度大于屏幕或者宽度大于屏幕,只有当宽高都小于屏幕时才不能移动
						if(height > DisplayConfig.screenHeight || width > DisplayConfig.screenWidth){
							matrix.set(savedMatrix);
							double moveX = (event.getX() - downPoint.x) / 1.5f;
							double moveY = (event.getY() - downPoint.y) / 1.5f;
							matrix.postTranslate((float)moveX, (float)moveY);
						}else if(height < DisplayConfig.screenHeight && width < DisplayConfig.screenWidth){
							matrix.set(savedMatrix);
							matrix.postTranslate(0, 0);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}else if(mode == modePinch){
				final float newDistance = spacing(event);
				// Gaps of 10px or less are skipped, so a near-zero finger gap never produces an
				// extreme ratio.
				if(newDistance > 10.0f){
					try{
						if(matrix != null && savedMatrix != null){
							matrix.getValues(matrixValues);
							float coefScale = matrixValues[0] / baseScale;
							float coefImageH = imageSize[1] * coefScale;
							float coefImageW = coefScale * imageSize[0];
							// Ratio of current to starting gap; fingers moving from 100px to 150px
							// apart scale by 1.5 about pinchCenter.
							double originScale = newDistance / startPinchDistance;
							//缩放后宽高都大于原始宽高的4/5时可继续缩放，否则只允许放大
							if(coefImageH > imageSize[1] * 0.8 && coefImageW > imageSize[0] * 0.8){
								matrix.set(savedMatrix);
								matrix.postScale((float)originScale, (float)originScale, pinchCenter.x, pinchCenter.y);
							}else if(originScale > 1.0f){
								matrix.set(savedMatrix);
								matrix.postScale((float)originScale, (float)originScale, pinchCenter.x, pinchCenter.y);
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					zoomed = true;
				}
			}
			lastX = currentX;
			break;
		default:
			break;
		}
		// The matrix is pushed to the ImageView after every event, and returning true keeps this
		// view receiving the rest of the gesture.
		if(imageView != null) imageView.setImageMatrix(matrix);
		return true;
	}
	
	//松手后将图片位置修正回屏幕范围内
	private void adjustMatrixBounds(){
		float width;
		float height;
		float transX;
		float transY;
		try{
			if(matrix != null){
				matrix.getValues(matrixValues);
				float coefScale = matrixValues[0] / baseScale;
				width = coefScale * imageSize[0];
				height = coefScale * (float) imageSize[1];
				transX = matrixValues[2];
				transY = matrixValues[5];
				if(height < DisplayConfig.screenHeight || width < DisplayConfig.screenWidth){
					// Vertical centring offset, e.g. screen height 1920 and image height 1200 give
					// 360.
					matrixValues[5] = (DisplayConfig.screenHeight - height) / 2.0f;
					//宽高都小于屏幕时恢复到适应屏幕的状态
					if(height < DisplayConfig.screenHeight && width < DisplayConfig.screenWidth){
						// When both sides fit, the image animates back and the matrix is replaced
						// by fitMatrix, ending the zoomed state.
						ImageAnimUtil.scaleBack(imageView, coefScale, coefScale, pinchCenter.x / DisplayConfig.screenWidth, pinchCenter.y / DisplayConfig.screenHeight, animDuration);
						matrix.set(fitMatrix);
						zoomed = false;
					}
					//如果高度小于屏幕，而宽度大于屏幕
					if(height < DisplayConfig.screenHeight && width > DisplayConfig.screenWidth){
						// Vertical distance between the current position and the centred one,
						// passed to the animation.
						int tmp = (int) (transY - matrixValues[5]);
						//如果横向已经向右移动出界
						int x2 = 0;
						if(transX > 0){
							matrixValues[2] = 0;
							ImageAnimUtil.translateBack(imageView, (int)transX, tmp, animDuration);
							matrix.set(savedMatrix);
							matrix.setValues(matrixValues);
						}else{
							//如果缩放后的宽度小于当前位置
							if(Math.abs(transX) + DisplayConfig.screenWidth > width){
								x2 = (int) -(DisplayConfig.screenWidth - (width + transX));
								matrixValues[2] = -(width - DisplayConfig.screenWidth);
								ImageAnimUtil.translateBack(imageView, x2, tmp, animDuration);
								matrix.set(savedMatrix);
								matrix.setValues(matrixValues);
							}else{
								matrixValues[5] = (DisplayConfig.screenHeight - height) / 2.0f;
								matrixValues[2] = (int) transX;
								tmp = (int) (transY - matrixValues[5]);
								matrix.set(savedMatrix);
								matrix.setValues(matrixValues);
								ImageAnimUtil.translateBack(imageView, x2, tmp, animDuration);
							}
						}
					}
					//如果高度大于屏幕，而宽度小于屏幕
					if(height > DisplayConfig.screenHeight && width < DisplayConfig.screenWidth){
						int x = 0;
						int y = 0;
						// Centres the image horizontally; x is how far it moves to get there.
						matrixValues[2] = (DisplayConfig.screenWidth - width) / 2.0f;
						x = (int) (transX - matrixValues[2]);
						if(transY > 0){
							matrixValues[5] = 0;
							matrix.set(savedMatrix);
							matrix.setValues(matrixValues);
							ImageAnimUtil.translateBack(imageView, x, (int) transY, animDuration);
						}else{
							// Mirrors the horizontal clamp: a bottom edge above the screen bottom
							// is pinned to it.
							if(Math.abs(transY) + DisplayConfig.screenHeight > height){
								matrixValues[5] = -(height - DisplayConfig.screenHeight);
								y = (int) -(DisplayConfig.screenHeight - (height + transY));
								matrix.set(savedMatrix);
								matrix.setValues(matrixValues);
								ImageAnimUtil.translateBack(imageView, x, y, animDuration);
							}else{
								matrixValues[5] = transY;
								matrix.set(savedMatrix);
								matrix.setValues(matrixValues);
								ImageAnimUtil.translateBack(imageView, x, y, animDuration);
							}
						}
					}
				}else if(height > DisplayConfig.screenHeight && width > DisplayConfig.screenWidth){
					//如果宽高都已经大于屏幕
					if(transX < 0 && transY < 0){
						//如果左右向外移动且上下移动小于当前大小
						if(width < Math.abs(transX) + DisplayConfig.screenWidth && height < Math.abs(transY) + DisplayConfig.screenHeight){
							matrixValues[2] = DisplayConfig.screenWidth - width;
							matrixValues[5] = DisplayConfig.screenHeight - height;
							int x = (int) -(DisplayConfig.screenWidth - (width + transX));
							int y = (int) -(DisplayConfig.screenHeight - (height + transY));
							ImageAnimUtil.translateBack(imageView, x, y, animDuration);
							matrix.set(savedMatrix);
							matrix.setValues(matrixValues);
						}
						if(width < Math.abs(transX) + DisplayConfig.screenWidth && height > Math.abs(transY) + DisplayConfig.screenHeight){
							matrixValues[2] = DisplayConfig.screenWidth - width;
							int x = (int) -(DisplayConfig.screenWidth - (width + transX));
							ImageAnimUtil.translateBack(imageView, x, 0, animDuration);
							matrix.set(savedMatrix);
							matrix.setValues(matrixValues);
						}
						if(width > Math.abs(transX) + DisplayConfig.screenWidth && height < Math.abs(transY) + DisplayConfig.screenHeight){
							matrixValues[5] = DisplayConfig.screenHeight - height;
							int y = (int) -(DisplayConfig.screenHeight - (height + transY));
							ImageAnimUtil.translateBack(imageView, 0, y, animDuration);
							matrix.set(savedMatrix);
							matrix.setValues(matrixValues);
						}
					}else{
						// Top-left gap on both axes: both offsets are clamped to 0.
						if(transX >= 0 && transY >= 0){
							matrixValues[2] = 0;
							matrixValues[5] = 0;
							ImageAnimUtil.translateBack(imageView, (int)transX, (int)transY, animDuration);
							matrix.set(savedMatrix);
							matrix.setValues(matrixValues);
						}
						if(transX > 0 && transY < 0){
							int y = 0;
							matrixValues[2] = 0;
							if(height < Math.abs(transY) + DisplayConfig.screenHeight){
								matrixValues[5] = DisplayConfig.screenHeight - height;
								y = (int) -(DisplayConfig.screenHeight - (height + transY));
							}
							ImageAnimUtil.translateBack(imageView, (int)transX, y, animDuration);
							matrix.set(savedMatrix);
							matrix.setValues(matrixValues);
						}
						if(transX < 0 && transY >= 0){
							int x = 0;
							if(width < Math.abs(transX) + DisplayConfig.screenWidth){
								matrixValues[2] = DisplayConfig.screenWidth - width;
								x = (int) -(DisplayConfig.screenWidth - (width + transX));
							}
							matrixValues[5] = 0;
							ImageAnimUtil.translateBack(imageView, x, (int)transY, animDuration);
							matrix.set(savedMatrix);
							matrix.setValues(matrixValues);
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Euclidean distance between pointers 0 and 1, so it needs at least two fingers down.
	 */
	private static float spacing(MotionEvent event) {
		//获取两指之间的距离
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
