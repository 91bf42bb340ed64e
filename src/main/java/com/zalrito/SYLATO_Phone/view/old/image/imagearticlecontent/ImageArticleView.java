/*
 * Shows one article image with caption, title, subtitle and scrollable body text, and lets the
 * user pan and pinch-zoom the image through an ImageView matrix. bindData must run first: it picks
 * the child views by position and styles them. setImage then works out a fit scale and offset and
 * stores them in fitMatrix, baseValues, baseScale and imageSize. The touch handler and the adjust,
 * center and restore methods later measure the current zoom against these. onTouchEvent drives
 * imageMatrix through a mode per gesture, pulls the image back inside the screen on release,
 * reports a long downward pull to the scroll listener, and records in allowParent whether a parent
 * may take the gesture.
 */
package com.zalrito.SYLATO_Phone.view.old.image.imagearticlecontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.core.display.ScreenMetrics;
import com.zalrito.SYLATO_Phone.view.old.image.callback.ArticleClickListener;
import com.zalrito.SYLATO_Phone.view.old.image.callback.ArticleListener;
import com.zalrito.SYLATO_Phone.view.old.imageview.listener.ScrollListener;
import com.zalrito.SYLATO_Phone.view.old.imageview.helper.ImageAnimUtil;
import com.zalrito.SYLATO_Phone.view.old.imageview.anim.LayoutAnimator;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;

/**
 * Acts as OnTouchListener only for the three icons in the info table; touches on the view itself
 * go through onTouchEvent.
 */
public class ImageArticleView extends RelativeLayout implements View.OnTouchListener {
	//view
	private Context context = null;//上下文对象
	public ImageView imageView = null;
	public TextView bodyText = null;
	public TextView titleText = null;
	public TextView subtitleText = null;
	private TextView coverView = null;
	private LinearLayout infoLayout = null;//图片信息(图注)
	private TableLayout tableLayout = null;

	/**
	 * Animates the info layout in showInfo and hideInfo, using animDuration.
	 */
	private LayoutAnimator layoutAnimator = null;
	private ImageView leftIcon = null;
	private ImageView centerIcon = null;
	private ImageView rightIcon = null;
    private GestureDetector gestureDetector = null;
    /**
     * Supplies touchSlop, which the release handler uses to tell a straight downward pull from a
     * sideways move.
     */
    private ScreenMetrics touchConfig = null;
	//参数
    private int animDuration = 200;//动画时间

	//操作图片变量
	private TextView captionText = null;
	Bitmap bitmap = null;
	/**
	 * Applied to the image view after every touch event, whichever branch ran, so each change here
	 * shows at once.
	 */
	Matrix imageMatrix;//变换矩阵
	/**
	 * Snapshot taken when a zoomed drag starts or a second finger lands; drags and zooms are
	 * rebuilt from it on each move, so they do not build up frame by frame.
	 */
	Matrix savedMatrix;//触摸开始时的矩阵
	/**
	 * The matrix right after setImage, or after a vertical re-placement of a wide image; resetZoom
	 * and the shrink-back on release return imageMatrix to it.
	 */
	Matrix fitMatrix; //自适应矩阵，原始大小图片填满屏幕
	PointF downPoint;
	PointF pivotPoint;
	/**
	 * Width and height in pixels at the fit scale. The current displayed size is this times the
	 * current scale over baseScale: with baseScale 0.5 and a current scale of 1.0, the image shows
	 * at twice these sizes.
	 */
	int[] imageSize;//初始显示大小
	float[] baseValues;//初始时矩阵
	float baseScale;//初始化时缩放系数
	/**
	 * The Y translation that setImage picked, which restoreVerticalOffset and the full-screen
	 * branch of adjustImageBounds return to.
	 */
	float verticalOffset = 0;//初始化时显示位置
	//拖动类型
	int MODE_NONE = 0;//无操作
	int MODE_DRAG = 1;//拖动
	int MODE_ZOOM = 2;//缩放
    int MODE_PENDING = 3;//等待滑动方向
	int mode = MODE_NONE;//触摸模式
	/**
	 * Set by a move in MODE_PENDING; while set, a second finger cannot start a zoom. It is cleared
	 * at the end of every release.
	 */
	boolean blocked = false;//是否阻止其他操作
	
	/**
	 * Set to 1, 2 or 3 when a finger goes down on the left, center or right icon; stays 0 until
	 * then.
	 */
	int clickedIndex = 0;
	/**
	 * Duration passed to the zoom and snap-back animations, longer than animDuration.
	 */
	int flingDuration = 350;
	int downRawX;
	int downRawY;
	int lastTouchX;
	int rawX;
	int upRawY;
	/**
	 * Distance between the first two fingers when the second one landed; the zoom factor on each
	 * move is the current distance over this one.
	 */
	float startSpread = 1;
	/**
	 * Chooses between drag and pending on the next down. It is set by any zoom move and cleared
	 * when a down arrives with the info visible, when a second finger lifts below fit scale, by
	 * resetZoom, and by the shrink-to-fit on release.
	 */
	boolean zoomed;
	/**
	 * Refreshed from the info layout's visibility at the start of each touch event; zoom only
	 * starts or ends while the info is gone.
	 */
	boolean infoHidden = false;
	//事件
	ArticleListener listener = null;
	ScrollListener scrollListener = null;
	/**
	 * Shared buffer for every getValues call; each method fills it again before reading, so no
	 * value in it is kept between calls.
	 */
	float[] matrixValues;
	private String articleUrl = null;
	private ArticleClickListener clickListener = null;
	/**
	 * Reset to true at the start of every touch event and cleared by the pending-swipe branches;
	 * parents read it through isAllowParent.
	 */
	boolean allowParent = true;

	public ImageArticleView(Context context) {
        super(context);
    }

	//从布局文件创建时调用此方法
	public ImageArticleView(Context contex, AttributeSet attrs) {
		// Creates the animator, a gesture detector, the screen metrics and the nine-value buffer
		// that the touch and layout methods use.
		super(contex, attrs);
		this.context = contex;
		this.layoutAnimator = new LayoutAnimator(this.context);
		this.gestureDetector = new GestureDetector(contex, new GestureDetector.SimpleOnGestureListener());
        this.touchConfig = new ScreenMetrics();
		this.matrixValues = new float[9];
	}

	//--- 初始化 ---//
    	
	//绑定数据
	public final void bindData(ChannelStyle itemInfo) {
		//组件
		imageView = (ImageView) getChildAt(0);
		infoLayout = (LinearLayout) getChildAt(3);
		captionText = (TextView) getChildAt(2);
		titleText = (TextView) infoLayout.getChildAt(0);
		subtitleText = (TextView) infoLayout.getChildAt(1);
		bodyText = (TextView) infoLayout.getChildAt(2);
        
		//背景
		imageView.setVisibility(View.VISIBLE);//显示
		imageView.setScaleType(ImageView.ScaleType.CENTER);//居中
		imageView.setImageResource(itemInfo.defaultImageRes);
		
		//下边icon
		tableLayout = (TableLayout) infoLayout.getChildAt(3);
		TableRow tableRow = (TableRow) tableLayout.getChildAt(0);
		leftIcon = (ImageView) tableRow.getChildAt(0);
		leftIcon.setOnTouchListener(this);
		centerIcon = (ImageView) tableRow.getChildAt(1);
		centerIcon.setOnTouchListener(this);
		rightIcon = (ImageView) tableRow.getChildAt(2);
		rightIcon.setOnTouchListener(this);
		
		//图片说明
		bodyText.setVisibility(View.VISIBLE);
		bodyText.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		//img
		coverView = (TextView) getChildAt(1);
		coverView.getBackground().setAlpha(150);//半透明
		coverView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
		// The cover takes half the screen height, so with a 1920-pixel screen it is 960 pixels
		// tall.
		layoutParams.height = DisplayConfig.screenHeight / 2;
		coverView.setLayoutParams(layoutParams);
		
		//阴影
		bodyText.setShadowLayer(1, 2, 2, Color.rgb(0, 0, 0));
		titleText.setShadowLayer(1, 2, 2, Color.rgb(0, 0, 0));
		captionText.setShadowLayer(1, 2, 2, Color.rgb(0, 0, 0));
		subtitleText.setShadowLayer(1, 2, 2, Color.rgb(0, 0, 0));
	}

	/** Shows or hides the image info and moves a wide image vertically to match **/
	public final void adjustImageBounds() {
		if (!ImageAnimUtil.fullScreen) {
			infoLayout.setVisibility(View.GONE);
			if (imageMatrix != null) {
				imageMatrix.getValues(matrixValues);
				float _baseScale = matrixValues[Matrix.MSCALE_X] / baseScale;
				float _width = this.imageSize[0] * _baseScale;
				float _height = this.imageSize[1] * _baseScale;
				if (_width > _height) {
					matrixValues[Matrix.MTRANS_Y] = (DisplayConfig.screenHeight - _height) / 2f;
					imageMatrix.set(this.savedMatrix);
					imageMatrix.setValues(matrixValues);
					imageView.setImageMatrix(imageMatrix);
					fitMatrix.set(imageView.getImageMatrix());
					fitMatrix.getValues(baseValues);
				}
			}
		} else {
			infoLayout.setVisibility(View.VISIBLE);
			if (imageMatrix != null) {
				imageMatrix.getValues(matrixValues);
				float _baseScale = matrixValues[Matrix.MSCALE_X] / baseScale;
				float _width = this.imageSize[0] * _baseScale;
				float _height = this.imageSize[1] * _baseScale;
				if (_width > _height) {
					matrixValues[Matrix.MTRANS_Y] = this.verticalOffset;
					imageMatrix.set(this.savedMatrix);
					imageMatrix.setValues(matrixValues);
					imageView.setImageMatrix(imageMatrix);
					fitMatrix.set(imageView.getImageMatrix());
					fitMatrix.getValues(baseValues);
				}
			}
		}
	}

	/** Sets the title for the image **/
	public final void setTitles(String title, String subtitle, String caption) {
		titleText.setText(null);
		titleText.setText(title);
		subtitleText.setText(null);
		subtitleText.setText(subtitle);
		captionText.setText(null);
		captionText.setText(caption);
	}

	/** Sets the body text for the image **/
	public final void setDescription(String description) {
		if (description != null)
			{
			bodyText.setText(null);
			bodyText.setVisibility(View.VISIBLE);
			bodyText.setText(description);
			}

	}

	/** Displays the image info **/
	public final void showInfo() {
		// Uses the same animDuration as hideInfo, so showing and hiding take equal time.
		layoutAnimator.show(infoLayout, animDuration);

	}

	/** Hides the image info **/
	public final void hideInfo() {
		layoutAnimator.hide(infoLayout, animDuration);
	}

	/**
	 * Initialize selected image to be shown.
	 * @param bmp Image Bitmap
	 * @param resId id given to the image view
	 */
	public final void setImage(Bitmap bmp, int resId) {
		if (bmp != null) {
			ImageView imgView = this.imageView;
			if (bmp != null && imgView != null) {
				//矩阵
				imageMatrix = new Matrix();//imageView中变换
				fitMatrix = new Matrix();//自适应矩阵
				savedMatrix = new Matrix();
				downPoint = new PointF();
				pivotPoint = new PointF();
						
				imageSize = new int[2];
				baseValues = new float[9];
				imageMatrix.reset();
				fitMatrix.reset();
				savedMatrix.reset();
				if (bmp != null) {//图片不为空
					//decide scale
					float scale = 1.0f;
					float _dx = 0.0f;// 围绕X轴的增量
					float _screenWidth = DisplayConfig.screenWidth;// 屏幕宽
					float _screenHeight = DisplayConfig.screenHeight;// 屏幕高
					// Each branch picks a scale that makes the image fit the screen. With both
					// sides larger, or both smaller, the smaller of the two ratios wins, so the
					// whole image shows. A tall image fits by height, and a wide one fits by
					// width: on a 1080x1920 screen a 2160x1440 bitmap gets 1080/2160 = 0.5.
					if (_screenWidth <= bmp.getWidth() && _screenHeight <= bmp.getHeight()) {//图大屏小
						scale = _screenHeight / bmp.getHeight();//按高拉
						float _widthScale = _screenWidth / bmp.getWidth();//按宽拉
						if (scale > _widthScale) {
							scale = _widthScale;//按宽缩放
						}
					} else if (_screenWidth > bmp.getWidth() && _screenHeight <= bmp.getHeight()) {//高图，宽屏
						scale = _screenHeight / bmp.getHeight();
					} else if (_screenWidth <= bmp.getWidth() && _screenHeight > bmp.getHeight()) {//图宽，屏高
						scale = _screenWidth / bmp.getWidth();
					} else {// 图与屏都小
						scale = _screenHeight / bmp.getHeight();
						float _widthScale = _screenWidth / bmp.getWidth();
						if (scale > _widthScale) {
							scale = _widthScale;
						}
					}
					// Centers the scaled image; for the 2160x1440 example at 0.5, dx is (1080 -
					// 1080) / 2 = 0 and the vertical offset is (1920 - 720) / 2 = 600.
					_dx = (_screenWidth - bmp.getWidth() * scale) / 2;

					verticalOffset = (DisplayConfig.screenHeight - bmp.getHeight() * scale) / 2;
					float dy = verticalOffset;
					// This is 0 while the info layout has not been laid out yet, and then no shift
					// follows.
					int infoHeight = infoLayout.getHeight();
					int realHeight = (int) (bmp.getHeight() * scale);

					// In full screen, a wide image that does not fill the height moves up when the
					// info panel is taller than the free space below it. Example: free space 600
					// and info 800 give dy = 600 - (800 - 600 - 3) = 403; since 800 + 720 stays
					// under 1920, there is no division by 3.
					if (ImageAnimUtil.fullScreen && bmp.getHeight() < bmp.getWidth() && realHeight < DisplayConfig.screenHeight) {
						int freeSpace = (int) ((DisplayConfig.screenHeight - (float) realHeight) / 2);
						if (infoHeight > freeSpace) {
							dy = dy - (infoHeight - freeSpace - 3);
							if (infoHeight + realHeight > DisplayConfig.screenHeight) {
								dy /= 3;
							}
						}
					}
					verticalOffset = dy;

					// 调整imageView到初始位置
					imageView.setScaleType(ImageView.ScaleType.MATRIX);//后置矩阵变化
					// Scale comes first and translate second, so the offsets are in screen pixels
					// and the scale does not change them.
					imageMatrix.postScale(scale, scale);
					imageMatrix.postTranslate(_dx, verticalOffset);//图片在view中的默认位置
					imageView.setImageMatrix(imageMatrix);
					fitMatrix.set(imageView.getImageMatrix());//自适应矩阵设置
					fitMatrix.getValues(baseValues);
					// Index 0 is MSCALE_X, so this is the fit scale picked above; imageSize is
					// truncated to whole pixels.
					baseScale = baseValues[0];
					imageSize[0] = (int) (bmp.getWidth() * baseScale);
					imageSize[1] = (int) (bmp.getHeight() * baseScale);//设置初始显示大小
				}

				bitmap = bmp;
				if (bitmap != null && imgView != null) {
					imgView.setImageBitmap(null);
					imgView.setImageBitmap(bitmap);
					imgView.setId(resId);
					// The cover only shows once an image has been set.
					coverView.setVisibility(View.VISIBLE);
				}
							
			}
		}		
	}

	/** 横图垂直居中 **/
	public final void centerImageVertically() {
		if (imageMatrix != null) {
			imageMatrix.getValues(matrixValues);
			float _baseScale = matrixValues[Matrix.MSCALE_X] / baseScale;
			float _width = this.imageSize[0] * _baseScale;
			float _height = this.imageSize[1] * _baseScale;
			float offset = matrixValues[Matrix.MTRANS_Y];
			if (_width > _height) {
				matrixValues[Matrix.MTRANS_Y] = (DisplayConfig.screenHeight - _height) / 2f;
				offset = (offset - matrixValues[Matrix.MTRANS_Y]);
				imageMatrix.set(this.savedMatrix);
				imageMatrix.setValues(matrixValues);

				ImageAnimUtil.translateBack(imageView, 0, (int) offset, animDuration);
				imageView.setImageMatrix(imageMatrix);
				fitMatrix.set(imageView.getImageMatrix());
				fitMatrix.getValues(baseValues);
			}
		}
	}

	/** 横图恢复初始垂直位置 **/
	public final void restoreVerticalOffset() {
		if (imageMatrix != null) {
			imageMatrix.getValues(matrixValues);
			float _baseScale = matrixValues[Matrix.MSCALE_X] / baseScale;
			float _width = this.imageSize[0] * _baseScale;
			float _height = this.imageSize[1] * _baseScale;
			float yOffset = matrixValues[Matrix.MTRANS_Y];
			if (_width > _height) {
				matrixValues[Matrix.MTRANS_Y] = verticalOffset;
				yOffset = (int) (yOffset - matrixValues[Matrix.MTRANS_Y]);
				imageMatrix.set(savedMatrix);
				imageMatrix.setValues(matrixValues);

				ImageAnimUtil.translateBack(imageView, 0, (int) yOffset, animDuration);
				imageView.setImageMatrix(imageMatrix);
				fitMatrix.set(imageView.getImageMatrix());
				fitMatrix.getValues(baseValues);
			}

		}
	}
	
	/** Resets the zoom to base **/
	public final void resetZoom() {
		if (imageMatrix != null) {
			imageMatrix.getValues(matrixValues);
			float _baseScale = matrixValues[Matrix.MSCALE_X];
			_baseScale = _baseScale / this.baseScale;
			imageMatrix.set(fitMatrix);
			imageView.setImageMatrix(imageMatrix);
			ImageAnimUtil.scaleBack(imageView, _baseScale, _baseScale, pivotPoint.x / DisplayConfig.screenWidth, pivotPoint.y / DisplayConfig.screenHeight, flingDuration);//缩小
			zoomed = false;
			mode = MODE_NONE;
		}
	}
	
	//处理触点
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event before the switch.
		this.gestureDetector.onTouchEvent(ev);
		int x ;
		infoHidden = infoLayout.getVisibility() == View.GONE;// 子视图是隐藏时
        allowParent = true;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	x = (int) ev.getX();
            	downRawX = (int) ev.getRawX();
            	downRawY = (int) ev.getRawY();
            	lastTouchX = x;
            	if (downPoint != null) {
            		downPoint.set(ev.getX(), ev.getY());
            	}            
            	// While the info shows, zoom state is dropped at each down, so the gesture starts
            	// in MODE_PENDING.
            	if (!infoHidden){
            		mode = MODE_NONE;
            		zoomed = false;
            	}
            	// A zoomed down starts a drag from the matrix the view shows now, saved in
            	// savedMatrix so moves are measured from it.
            	if (this.zoomed) {
            		try {
            			imageMatrix.set(imageView.getImageMatrix());
            			savedMatrix.set(imageMatrix);
            		} catch (Exception ex) {
            			ex.printStackTrace();
            		}
                	mode = MODE_DRAG;
            	}else{
            		mode = MODE_PENDING;
            	}
            	break;

            case MotionEvent.ACTION_POINTER_DOWN://第二个点
               // A pinch starts only with an image set, the info hidden and no pending swipe
               // blocking; its pivot is the midpoint of the first two fingers.
               if (!blocked && imageMatrix != null && infoHidden){
                   	startSpread = spacing(ev);
                   	try {
                   		savedMatrix.set(imageMatrix);
                   		pivotPoint.set((ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
                   		mode = MODE_ZOOM;	
                   	} catch (Exception ex) {
                   		ex.printStackTrace();
                   	}
                }
               break;
            case MotionEvent.ACTION_POINTER_UP:
	            // Zoom stays set only at or above the fit scale. The mode goes back to none in
	            // every case, so the finger left on the screen does not drag until the next down.
	            if (!blocked && imageMatrix != null && infoHidden) {// 第二个离开屏幕时，第一个还在屏幕上滑动
	            	try {
	            		imageMatrix.getValues(matrixValues);
	            		if(matrixValues[0] < baseValues[0]){
	            			zoomed = false;
	            		}	            		
	            	} catch (Exception ex) {
	            		ex.printStackTrace();
	            	}
	            }
	            mode = MODE_NONE;
	            break;
	        case MotionEvent.ACTION_UP://最后一个
	        	rawX = (int) ev.getRawX();//横向绝对坐标
	        	upRawY = (int) ev.getRawY();//纵向绝对坐标
	        	lastTouchX = 0;
	        	// Positive when the finger moved down; on a 1920-pixel screen the pull threshold
	        	// gapY is 320.
	        	float deltaY = upRawY - downRawY;
	        	int gapY = DisplayConfig.screenHeight / 6;
	        	// A downward pull needs a vertical move past the threshold, a horizontal move
	        	// within touch slop, no scroll and no zoom. scrollListener must be set before such
	        	// a gesture. Leaving via break skips the snap-back below, so blocked is reset here.
	        	if( (deltaY > gapY) && (getScrollY() <= 0) && (Math.abs(rawX - downRawX) <= touchConfig.touchSlop) && !zoomed){
	        		scrollListener.onPullDown();
	        		blocked = false;
	        		break;
	        	}else if(mode == MODE_PENDING && !zoomed){
                    allowParent = false;
                }else{
                	//avoid ui interruption from tap events
		            if (blocked && mode == MODE_NONE) {
                        allowParent = false;
                    }else{
                    	try {
                    		if (imageMatrix != null) {
                    			imageMatrix.getValues(matrixValues);
                    			// The current ratio to fit scale gives the displayed size, and
                    			// xOffset and yOffset hold the current translation. Each snap-back
                    			// below writes the target translation into the buffer and passes
                    			// old minus new to translateBack.
                    			float _baseScale = matrixValues[Matrix.MSCALE_X] / baseScale;
                    			float _width = this.imageSize[0] * _baseScale;
                    			float _height = this.imageSize[1] * _baseScale;
                    			float xOffset = matrixValues[Matrix.MTRANS_X];
                    			float yOffset = matrixValues[Matrix.MTRANS_Y];
                    			// 优先Y轴居中
                    			if(_height < DisplayConfig.screenHeight || _width < DisplayConfig.screenWidth){
                    				matrixValues[Matrix.MTRANS_Y] = (DisplayConfig.screenHeight - _height) / 2;
                    				// Smaller on both axes: the image scales back to fit size and
                    				// leaves the zoomed state.
                    				if(_height < DisplayConfig.screenHeight && _width < DisplayConfig.screenWidth){
                    					//自适应屏幕
                    					ImageAnimUtil.scaleBack(imageView, _baseScale, _baseScale, pivotPoint.x/DisplayConfig.screenWidth,
                                                pivotPoint.y/DisplayConfig.screenHeight, flingDuration);
                    					imageMatrix.set(fitMatrix);
                    					zoomed = false;
                    				}else if(_height < DisplayConfig.screenHeight && _width > DisplayConfig.screenWidth){
                    					yOffset = (yOffset - matrixValues[Matrix.MTRANS_Y]);
                    					if(xOffset > 0){//X轴拖动距离>0
                    						matrixValues[Matrix.MTRANS_X] = 0;
                                            ImageAnimUtil.translateBack(imageView, (int)xOffset, (int)yOffset,
                                                    flingDuration);
                    						imageMatrix.set(savedMatrix);
                    						imageMatrix.setValues(matrixValues);
                    					}else if(Math.abs(xOffset) + DisplayConfig.screenWidth > _width){
                    						xOffset = -(DisplayConfig.screenWidth-(xOffset+_width));
                    						matrixValues[Matrix.MTRANS_X] = -(_width-DisplayConfig.screenWidth);
                    						ImageAnimUtil.translateBack(imageView, (int)xOffset, (int)yOffset,
                                                    flingDuration);
                    						imageMatrix.set(savedMatrix);
                    						imageMatrix.setValues(matrixValues);
                    					}else{// 恢复Y轴
                    						matrixValues[Matrix.MTRANS_Y] = (DisplayConfig.screenHeight - _height) / 2f;
                    						matrixValues[Matrix.MTRANS_X] = (int)xOffset;
                    						imageMatrix.set(savedMatrix);
                    						imageMatrix.setValues(matrixValues);
                    						ImageAnimUtil.translateBack(imageView, 0, (int)yOffset, flingDuration);
                    					}
                    				}
                    				// X居中
                    				if(_height > DisplayConfig.screenHeight && _width < DisplayConfig.screenWidth){
                    					matrixValues[Matrix.MTRANS_X] = (DisplayConfig.screenWidth-_width)/2f;
                    					xOffset = (xOffset - matrixValues[Matrix.MTRANS_X]);
                    					if(yOffset > 0){
                    						matrixValues[Matrix.MTRANS_Y] = 0;
                    						imageMatrix.set(savedMatrix);
                    						imageMatrix.setValues(matrixValues);
                    						ImageAnimUtil.translateBack(imageView, (int)xOffset, (int)yOffset, flingDuration);
                    					}else if(Math.abs(yOffset) + DisplayConfig.screenHeight > _height){
                    						matrixValues[Matrix.MTRANS_Y] = -(_height-DisplayConfig.screenHeight);
                    						yOffset = -(DisplayConfig.screenHeight-(yOffset+_height));
                    						imageMatrix.set(savedMatrix);
                    						imageMatrix.setValues(matrixValues);
                    						ImageAnimUtil.translateBack(imageView, (int)xOffset , (int)yOffset, flingDuration);
                    					}else{// 恢复X轴
                    						matrixValues[Matrix.MTRANS_Y] = yOffset;
                    						imageMatrix.set(savedMatrix);
                    						imageMatrix.setValues(matrixValues);
                    						ImageAnimUtil.translateBack(imageView, (int)xOffset, 0, flingDuration);
                    					}
                    				}
                    			}
                    			// 图片足够大，有移动空间
                    			if(_height>DisplayConfig.screenHeight &&_width > DisplayConfig.screenWidth){
                    				if(xOffset >= 0 && yOffset >=0){// 左上角移出屏幕
                    					matrixValues[Matrix.MTRANS_X] = 0;// 恢复X轴
                    					matrixValues[Matrix.MTRANS_Y] = 0;// 恢复Y轴
                    					ImageAnimUtil.translateBack(imageView, (int)xOffset, (int)yOffset, flingDuration);
                    					imageMatrix.set(savedMatrix);
                    					imageMatrix.setValues(matrixValues);
                    				}
                    				// X goes to 0. Y moves only when a gap shows below the image,
                    				// and then the bottom edge goes to the bottom of the screen.
                    				if(xOffset > 0 && yOffset<0){//右上角移出屏幕
                    					matrixValues[Matrix.MTRANS_X] = 0;
                    					if(_height < Math.abs(yOffset) + DisplayConfig.screenHeight){// 下方空白出现
                    						matrixValues[Matrix.MTRANS_Y] = DisplayConfig.screenHeight - _height;// 恢复Y轴
                    						yOffset = -(DisplayConfig.screenHeight-(yOffset+_height));
                    					}else{
                    						yOffset = 0;
                    					}
                    					ImageAnimUtil.translateBack(imageView, (int)xOffset, (int)yOffset, flingDuration);
                    					imageMatrix.set(savedMatrix);
                    					imageMatrix.setValues(matrixValues);
                    				}
                    				// Y goes to 0. X moves only when a gap shows right of the
                    				// image, and then the right edge goes to the right of the
                    				// screen.
                    				if(xOffset < 0 && yOffset >=0){// 左上移出屏幕
                    					if(_width < Math.abs(xOffset) + DisplayConfig.screenWidth){// 右方空白
                    						matrixValues[Matrix.MTRANS_X] = DisplayConfig.screenWidth - _width;
                    						xOffset = -(DisplayConfig.screenWidth-(xOffset+_width));
                    					}else{
                    						xOffset = 0;
                    					}
                    					matrixValues[Matrix.MTRANS_Y] = 0;
                    					ImageAnimUtil.translateBack(imageView, (int)xOffset, (int)yOffset, flingDuration);
                    					imageMatrix.set(savedMatrix);
                    					imageMatrix.setValues(matrixValues);
                    				}
                    				// The three checks below cover a gap on the right and below,
                    				// on the right only, and below only. The strict comparisons
                    				// mean no check matches when an edge lies exactly on the
                    				// screen border.
                    				if(xOffset < 0 && yOffset <0){// 左下移出屏幕
                    					if(_width < Math.abs(xOffset) + DisplayConfig.screenWidth && _height < Math.abs(yOffset) + DisplayConfig.screenHeight){
                    						matrixValues[Matrix.MTRANS_X] = DisplayConfig.screenWidth - _width;
                    						matrixValues[Matrix.MTRANS_Y] = DisplayConfig.screenHeight - _height;// 恢复Y轴
                    						int transX = (int) -(DisplayConfig.screenWidth-(xOffset+_width));
                    						int transY = (int) -(DisplayConfig.screenHeight-(yOffset+_height));
                    						ImageAnimUtil.translateBack(imageView, transX, transY, flingDuration);
                    						imageMatrix.set(savedMatrix);
                    						imageMatrix.setValues(matrixValues);
                    					}
                    					if(_width < Math.abs(xOffset) + DisplayConfig.screenWidth && _height > Math.abs(yOffset) + DisplayConfig.screenHeight){// 右方空白
                    						matrixValues[Matrix.MTRANS_X] = DisplayConfig.screenWidth - _width;
                    						int transX = (int) -(DisplayConfig.screenWidth-(xOffset+_width));

                    						ImageAnimUtil.translateBack(imageView, transX, 0 , flingDuration);
                    						imageMatrix.set(savedMatrix);
                    						imageMatrix.setValues(matrixValues);
                    					}
                    					if(_width > Math.abs(xOffset) + DisplayConfig.screenWidth && _height < Math.abs(yOffset) + DisplayConfig.screenHeight){
                    						matrixValues[Matrix.MTRANS_Y] = DisplayConfig.screenHeight - _height;// 恢复Y轴
                    						int transY = (int) -(DisplayConfig.screenHeight-(yOffset+_height));
                    						ImageAnimUtil.translateBack(imageView, 0, transY, flingDuration);
                    						imageMatrix.set(savedMatrix);
                    						imageMatrix.setValues(matrixValues);
                    					}
                    				}
                    			}

                    		}
                    	}catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    }	        		
	        }
	        // Cleared at the end of every release.
	        blocked = false;
	        break;
            case MotionEvent.ACTION_MOVE:
	        	x = (int) ev.getX();
	        	rawX = (int) ev.getRawX();
	        	// Any move in a pending, unzoomed gesture blocks pinch-zoom and keeps the parent
	        	// out until release.
	        	if(mode == MODE_PENDING && !zoomed){
                    allowParent = false;
                    blocked = true;
                }else if(mode == MODE_DRAG){//拖动图片
                	try {
                		imageMatrix.getValues(matrixValues);
                		float scale = 1;
                		// A drag moves the image only above fit scale, by half the finger travel
                		// since down: 200 pixels to the right moves it 100.
                		if(matrixValues[Matrix.MSCALE_X] > baseValues[0]){
                			scale = matrixValues[Matrix.MSCALE_X] / baseScale;
                			float height = imageSize[1] * scale;
                			float width = imageSize[0] * scale;
                			if (height > DisplayConfig.screenHeight || width > DisplayConfig.screenWidth) {
                				imageMatrix.set(savedMatrix);
                				imageMatrix.postTranslate((ev.getX() - downPoint.x) / 2,
                						(ev.getY() - downPoint.y) / 2);
                			} else if (height < DisplayConfig.screenHeight && width < DisplayConfig.screenWidth) {
                				imageMatrix.set(savedMatrix);
                				imageMatrix.postTranslate(0, 0);
                			}
                		}
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                    allowParent = true;
                }else if (mode == MODE_ZOOM) {//缩放图片
                    allowParent = true;
                    float nextSpread = spacing(ev);
                    // Finger distances of 10 pixels or less are ignored.
                    if (nextSpread > 10f) {
                        try {
                            if (imageMatrix != null && savedMatrix != null) {
                                imageMatrix.getValues(matrixValues);
                                float _baseScale = matrixValues[Matrix.MSCALE_X] / baseScale;
                                float nextHeight = imageSize[1] * _baseScale;
                                float nextWidth = imageSize[0] * _baseScale;
                                float scale = nextSpread / startSpread;

                                // While the displayed size is above 80% of the fit size on both
                                // axes, any pinch applies. Below that, only a spread wider than at
                                // the start applies. For a fit size of 1080x720 that bound is
                                // 864x576.
                                if (nextHeight > imageSize[1] * 0.8
                                        && nextWidth > imageSize[0] * 0.8) {
                                    imageMatrix.set(savedMatrix);
                                    imageMatrix
                                            .postScale(scale, scale, pivotPoint.x, pivotPoint.y);
                                } else if (scale > 1) {
                                    imageMatrix.set(savedMatrix);
                                    imageMatrix
                                            .postScale(scale, scale, pivotPoint.x, pivotPoint.y);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Set even when neither scale branch ran, so the next down starts a drag.
                        zoomed = true;
                    }
                }
                lastTouchX = x;
	            break;
            default:
                break;
		}
		if (this.imageView != null) {
            this.imageView.setImageMatrix(imageMatrix);
        }
		// Always true, so this view gets every later event of the gesture; parents learn through
		// isAllowParent whether they may take it.
		return true;
	}

	/**
	 * Determine the space between the first two fingers
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public final void setListener(ArticleListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Recycles the bitmap and drops the image view and body text, so bindData must run again
	 * before the other methods use them.
	 */
	public final void release() {
		if(imageView != null){
			imageView.setImageBitmap(null);
			imageView = null;
		}
		if(bitmap != null){
			bitmap.recycle();
		}
		if(bodyText != null){
			bodyText.setText(null);
			bodyText = null;
		}
	}

	/**
	 * Stores the listener whose onPullDown fires when the release handler sees a downward pull.
	 */
	public final void setClickListener(ScrollListener listener) {
		this.scrollListener = listener;
	}

	/**
	 * Passed to the article click listener when a finger lifts from an icon.
	 */
	public final void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}
    
    public final void setArticleClickListener(ArticleClickListener clickListener) {
    	this.clickListener = clickListener; 
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Called for every action on any of the three icons; the article click fires once, when the
		// finger lifts. articleUrl may still be null.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				if(clickListener != null){
					clickListener.onArticleClick(articleUrl);
				}
				break;
			case MotionEvent.ACTION_DOWN:
				if(v.equals(leftIcon)){
					clickedIndex = 1;
				}else if(v.equals(centerIcon)){
					clickedIndex = 2;
				}else if(v.equals(rightIcon)){
					clickedIndex = 3;
				}		
				break;
			default:
                break;
		}
		// Returning false lets the icon's own touch handling run as well.
		return false;
	}

    /**
     * Reflects only the last touch event handled by onTouchEvent.
     */
    public final boolean isAllowParent() {
        return allowParent;
    }
	
}
