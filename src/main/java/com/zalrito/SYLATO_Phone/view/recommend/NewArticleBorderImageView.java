/*
 * Draws an image view whose measured height follows its width. Over the image it paints a border,
 * a mask, an optional rounded text label with an icon, and a corner tag. onDraw runs these in a
 * fixed order. First super draws the image. Then drawBorder syncs the night-mode flag and paints
 * the border, and a mask color is filled. Only when a drawable is set do drawText and then
 * drawIcon run, since drawIcon reads the text position that drawText stores in the same frame. The
 * tag rectangle is computed in onSizeChanged, while the tag bitmap arrives from a pool-thread task
 * that requests a redraw.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;

public class NewArticleBorderImageView extends ImageView {
	private Drawable borderDrawable;
	private int contentWidth;
	private int contentHeight;
	/**
	 * Last night-mode value seen; updateBorderImage compares it with the current setting to decide
	 * when the border drawable must be reloaded, and onDraw uses it to pick the mask.
	 */
	private boolean nightMode = false;
	private boolean useLightDarkMask = false;
	private boolean needDrawBorder = true;
	private boolean needFixedWidthHeightRatio = true;
	/**
	 * Height-to-width factor applied by onMeasure; setWidthHeightScale accepts only positive
	 * values.
	 */
	private float widthHeightScale = 1.0f;
	public NewArticleBorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.nightMode = PersonalizeSettings.isNightMode(getContext());
		// Black at alpha 73 of 255, roughly a 29% darkening laid over the whole view in night
		// mode.
		nightMaskColor = Color.argb(73, 0, 0, 0);
		lightMaskColor = getResources().getColor(R.color.cardview_title_mask);
		// Clears no flags and adds anti-aliasing and bitmap filtering; drawIcon installs it on the
		// canvas, where it stays for the draws that follow, including the tag.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		sizeHelper = new CornerClipHelper(this);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width from the normal measure is kept and the height replaced: with width 300 and
		// scale 0.5 the view measures 300 by 150, whatever the parent's height spec says.
		if (needFixedWidthHeightRatio) {
			int tempWidth = getMeasuredWidth();
			int tempHeight = getMeasuredHeight();
			tempHeight = (int) (tempWidth * widthHeightScale);
			setMeasuredDimension(tempWidth, tempHeight);	
		}          
	}
	
	private int viewWidth, viewHeight;
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		contentWidth = w-getPaddingLeft()-getPaddingRight();
		contentHeight = h-getPaddingTop()-getPaddingBottom();
		this.viewWidth = w;
		this.viewHeight = h;
		// The tag rectangle depends on the view size, so it is rebuilt only here; a tagPosition
		// set later takes effect at the next size change.
		updateTagRect();
		
		sizeHelper.setBounds(w, h, oldw, oldh);
		sizeHelper.setBounds(w, h, oldw, oldh);
	}

	
	public void setNeedFixedWidthHeightRadio(boolean value){
		this.needFixedWidthHeightRatio = value;
	}
	public void setWidthHeightScale(float scale){
		// Zero, negative or unchanged scales are ignored; an accepted value only invalidates, and
		// the new ratio is applied by the next measure pass.
		if(scale > 0 && scale != widthHeightScale){
			widthHeightScale = scale;
			this.invalidate();
		}
	}

	/**
	 * 绘制边框
	 * @param canvas 画布
	 */
	public void drawBorder(Canvas canvas) {
		// Runs even when the border is disabled, because onDraw relies on it to bring nightMode up
		// to date before choosing the mask.
		updateBorderImage();
		if (needDrawBorder) {
			borderDrawable.setBounds(0, 0, getWidth(), getHeight());
			borderDrawable.draw(canvas);
		}
	}
	
	protected void updateBorderImage(){
		// The drawable is loaded on first use and again whenever the night-mode setting has
		// changed since the last check; otherwise the cached one is reused.
		if (nightMode==PersonalizeSettings.isNightMode(getContext())) {
			if (borderDrawable==null) {
				this.getImage();
			}
		}else {
			nightMode = PersonalizeSettings.isNightMode(getContext());
			this.getImage();
		}
	}

	protected void getImage(){
		borderDrawable = getResources().getDrawable(R.drawable.image_border);
	}

	public void setNeedDrawBorder(boolean draw){
		needDrawBorder = draw;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBorder(canvas);
		// The light mask takes precedence over the night mask; at most one is drawn, and it covers
		// both image and border.
		if (useLightDarkMask) {
			canvas.drawColor(lightMaskColor);
		} else if (nightMode) {
			canvas.drawColor(nightMaskColor);
		}
		// drawText must run before drawIcon: it sets textDrawn, textDrawX and textRadius, which
		// the off-center icon placement reads.
		if (this.getDrawable() != null) {
			drawText(canvas);
			drawIcon(canvas);
		}
		// Drawn last so the tag sits above the mask and the label.
		drawTag(canvas);
	}
	
	// -------- 文本绘制 --------
	private String text;
	private TextPaint textPaint;
	private int textSize = 50;
	private int textColor = 0xffffffff;
	private int textLeft, textRight, textBottom;
	private boolean textAlignRight = false;
	private boolean textDrawn = false;
	/**
	 * Only setText calls this, so text size and color changes made afterwards are applied at the
	 * next setText.
	 */
	private void initTextPaint(){
		if (null ==this.textPaint) {
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		}
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
	}
	public void setTextSize(int size){
		this.textSize = size;
	}
	public void setTextColor(int color){
		this.textColor = color;
	}
	/**
	 * 设置在图片里偏左边的距离
	 * @param left
	 */
	public void setTextLeft(int left){
		this.textLeft = left;
	}
	/**
	 * 设置在图片里偏右边的距离
	 * @param right
	 */
	public void setTextRight(int right){
		this.textRight = right;
	}
	/**
	 * 文字是否右对齐
	 * 这个字段如果为false，则通过LeftPadding来对齐，LeftPadding的值为{@link #textLeft}
	 * 否则通过RightPadding来对齐，RightPadding的值为{@link #textRight}
	 * @param alignRight
	 */
	public void setTextAlignRight(boolean alignRight){
		this.textAlignRight = alignRight;
	}
	/**
	 * 设置在图片里偏底边的距离
	 * @param bottom
	 */
	public void setTextBottom(int bottom){
		this.textBottom = bottom;
	}
	/**
	 * 设置要绘制的文本
	 * @param text
	 */
	public void setText(String text){
		this.text = text;
		initTextPaint();
		// A new background paint is created here with the current textBgColor, so setTextBgColor
		// must be called before setText to take effect.
		initTextBgPaint();
		invalidate();
	}
	
	// -------- 文字背景绘制 --------
	private int textBgColor = 0xffffffff;
	private Paint textBgPaint;
	private int textMarginLeft = 0; // 文字边框紧凑的时候的修饰
	private int textBgMarginTop = 0;
	private void initTextBgPaint(){
		textBgPaint = new Paint();
		textBgPaint.setAntiAlias(true);
		textBgPaint.setColor(textBgColor);
	}
	public void setTextBgColor(int color){
		this.textBgColor = color;
	}
	/**
	 * 设置文本边框距离文字框竖直距离
	 * @param distance 距离
	 */
	public void setTextMarginBgTop(int distance){
		this.textBgMarginTop = distance;
	}
	/**
	 * 设置文本边框距离文字框左边距离
	 * @param distance 距离
	 */
	public void setTextMarginLeft(int distance){
		this.textMarginLeft = distance;
	}
	
	// -------- Icon绘制 --------
	private Bitmap iconBitmap;
	/**
	 * -1 means no icon; setIconBitmap sets these to the bitmap's own size, so drawIcon draws it at
	 * scale 1, and drawText widens the label background by the width.
	 */
	private int iconTargetWidth = -1;
	private int iconTargetHeight = -1;
	private int iconMarginBottom = 0;
	private int iconMarginRight = 0;
	private boolean iconCenter = true;
	private Matrix iconMatrix;
	/**
	 * Text x and corner radius from the latest drawText, used by drawIcon to place a non-centered
	 * icon beside the label.
	 */
	private int textDrawX;
	private int textRadius;
	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
		// The icon is drawn at its own size, beside the label when not centered.
		this.iconTargetWidth = iconBitmap != null ? iconBitmap.getWidth() : -1;
		this.iconTargetHeight = iconBitmap != null ? iconBitmap.getHeight() : -1;
	}
	public void setIconMarginRight(int marginRight) {
		this.iconMarginRight = marginRight;
	}
	public void setIconMarginBottom(int marginBottom) {
		this.iconMarginBottom = marginBottom;
	}
	public void setIconCenter(boolean iconCenter) {
		this.iconCenter = iconCenter;
	}
	private PaintFlagsDrawFilter drawFilter;
	//绘制icon
	private void drawIcon(Canvas canvas){
		// textDrawn is cleared on every exit, so each frame must run drawText again before an icon
		// can be placed next to the label.
		if (iconBitmap == null) {
			textDrawn = false;
			return;
		}
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int bitWidth = iconBitmap.getWidth();
		int bitHeight = iconBitmap.getHeight();
		Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //消除锯齿
		canvas.setDrawFilter(drawFilter); 
        if(this.iconTargetWidth>0 && this.iconTargetHeight>0){
        	if (iconMatrix == null) {
        		iconMatrix = new Matrix();
        	}
            // With the target size equal to the bitmap size both factors are 1; a factor of 0
            // falls back to 1.
            float scaleWidth = (float)iconTargetWidth/bitWidth;   
            float scaleHeight = (float)iconTargetHeight/bitHeight;  
            if(scaleWidth == 0f){
            	scaleWidth = 1f;
            }
            if(scaleHeight == 0f){
            	scaleHeight = 1f;
            }
            float realBitW = bitWidth*scaleWidth;  
            float realBitH = bitHeight*scaleHeight; 
            // 显示位置
            float left = (viewWidth-realBitW)/2f;
            float top = (viewHeight-realBitH)/2f;
            // 矩阵Matrix  
			iconMatrix.setScale(scaleWidth, scaleHeight);
			// Scale is applied first and the translation after it, so the scaled bitmap's top-left
			// lands at (left, top), centering it in the view.
			iconMatrix.postTranslate(left, top);
			if (iconCenter) {
				canvas.drawBitmap(iconBitmap, iconMatrix, bitmapPaint);
			}else if(textDrawn){
				// The icon ends iconMarginRight plus 5 pixels left of the text start; its vertical
				// center is viewHeight - iconMarginBottom - textRadius + 1, which meets the
				// label's center viewHeight - textBottom - radius when iconMarginBottom is
				// textBottom + 1.
				float dealtX = textDrawX-realBitW-iconMarginRight-5;
				float dealtY = viewHeight - realBitH/2 - iconMarginBottom - textRadius+1;
				canvas.drawBitmap(iconBitmap, dealtX, dealtY, null);
			}
		}else{
			// 只显示固定大小
			// 1. 找到图片的显示位置
            float left = (viewWidth-bitWidth)/2f;
            float top = (viewHeight-bitHeight)/2f;
            canvas.drawBitmap(iconBitmap, left, top, bitmapPaint);
		}
		textDrawn = false;
	}
	
	/**
	 * 绘制文本
	 * @param canvas 画布
	 */
	protected void drawText(Canvas canvas){
		// No label is drawn for empty text, or before setText has created the paint.
		if(TextUtils.isEmpty(text) || null == this.textPaint){
			textDrawn = false;
			return ;
		}
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		
		// 2. 绘制文字
		Rect textRect = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), textRect);
		
		// 绘制文字框
		int radius = textRect.height()/2 +textBgMarginTop;
		// Example: text bounds 100 by 20, textBgMarginTop 4, textLeft 10, textBottom 10, a
		// 24-pixel icon and view height 200 give radius 14, a background from x 10 to 162 and y
		// 162 to 190, and text starting at x 23.
		int realTextLeft = textLeft;
		// 文字居右
		if (textAlignRight) {
			// With right alignment the background's right edge lands exactly at viewWidth -
			// textRight, leaving room on its left for the icon and textMarginLeft.
			realTextLeft = viewWidth - textRight - textRect.width() -radius*2 - iconTargetWidth - textMarginLeft;
		}
		RectF textBgRect = new RectF(realTextLeft, 
				viewHeight-textBottom-radius*2, 
				realTextLeft+textRect.width()+radius*2+iconTargetWidth+textMarginLeft, 
				viewHeight-textBottom);
		canvas.drawRoundRect(textBgRect, radius, radius, textBgPaint);
		
		// 绘制文字
		int textX = realTextLeft;
		// Centers the text's bounds height inside the 2*radius band and puts the baseline at its
		// bottom; in the example 162 + (28 - 20) / 2 + 20 = 186.
		int textY = viewHeight-textBottom-radius*2+(radius*2-textRect.height())/2+textRect.height();
		// 文字居右
		if (textAlignRight) {
			// The text ends radius - 1 pixels inside the background's right edge.
			textX = viewWidth - textRight - textRect.width() -radius+1;
		}else{
			// Left aligned, the text starts radius - 1 pixels inside the background's left edge.
			textX += radius-1;
		}
		canvas.drawText(text, textX, textY, textPaint);
		// Stored for drawIcon, which onDraw calls right after this.
		textDrawX = textX;
		textDrawn = true;
		textRadius = radius;
	}
	// -------- 推广推片标签绘制 --------
	protected Drawable tagDrawable;
	private Rect specialTagRect;
	private boolean isAd;
	private String tagPosition;
	public void setIsAd(boolean isAd) {
		this.isAd = isAd;
	}
	public void setTagPosition(String tagPosition) {
		this.tagPosition = tagPosition;
	}
	/**
	 * 欲显示图标
	 * @param iconUrl
	 */
	public void setSpecialIconUrl(final String iconUrl) {
		// Path lookup and decoding run on a pool thread; getPicPath is tried first and
		// getPicPath_OL only when it returns null, and if both return null the tag stays
		// unchanged.
		ThreadPoolManager.getInstance().postTask(new Runnable() {
			@Override
			public void run() {
				String iconPath = AppService.getInstance().getPicPath(iconUrl);
				if (iconPath != null) {
					setTagDrawable(BitmapFactory.decodeFile(iconPath));
				}else {
					iconPath = AppService.getInstance().getPicPath_OL(iconUrl,true);
					if (iconPath != null) {
						setTagDrawable(BitmapFactory.decodeFile(iconPath));
					}
				}
			}
		});
	}
	private void setTagDrawable(Bitmap bitmap) {
		tagDrawable = new BitmapDrawable(getResources(), bitmap);
		// postInvalidate is used because this runs on the pool thread rather than the UI thread.
		postInvalidate();
	}
	private void drawTag(Canvas canvas) {
		if (tagDrawable==null || specialTagRect==null) {
			return;
		}
		tagDrawable.setBounds(specialTagRect);
		// Alpha is set on every draw because the drawable keeps the last value; ad tags are drawn
		// at about half opacity.
		if(isAd){
			tagDrawable.setAlpha(127);
		}else{
			tagDrawable.setAlpha(255);
		}
		tagDrawable.draw(canvas);
	}
	private void updateTagRect() {
		// Before the first layout there is no size, so no tag rectangle exists and drawTag skips
		// drawing.
		if (viewWidth<=0 || viewHeight<=0) {
			specialTagRect = null;
			return;
		}
		int tagWidth = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
		int tagHeight = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
		
		specialTagRect = computeTagRect(viewWidth, viewHeight, tagWidth, tagHeight);
	}

	private Rect computeTagRect(int viewWidth, int viewHeight, int tagWidth, int tagHeight) {
		int topPadding = this.getResources().getDimensionPixelSize(R.dimen.hotdaily_promote_tag_top_padding);
		Rect tagRect;
		// Example: a 300 by 200 view, a 60 by 20 tag and topPadding 8 give (240, 172, 300, 192)
		// for bottom-right, where topPadding acts as the bottom inset; a null or unknown position
		// falls to top-right.
		if(BoxPromoteItemView.TagPosition.RIGHT_BOTTOM.label.equals(this.tagPosition)){
			// 右下角
			tagRect = new Rect(viewWidth-tagWidth, viewHeight-topPadding-tagHeight, viewWidth, viewHeight-topPadding);
		}else if(BoxPromoteItemView.TagPosition.LEFT_BOTTOM.label.equals(this.tagPosition)){
			// 左下角
			tagRect = new Rect(0, viewHeight-topPadding-tagHeight, tagWidth, viewHeight-topPadding);
		}else if(BoxPromoteItemView.TagPosition.LEFT_TOP.label.equals(this.tagPosition)){
			// 左上角
			tagRect = new Rect(0, topPadding, tagWidth, topPadding+tagHeight);
		}else {
			// 默认的右上角
			tagRect = new Rect(viewWidth-tagWidth, topPadding, viewWidth, topPadding+tagHeight);
		}
		return tagRect;
	}

	private int nightMaskColor;
	private int lightMaskColor;

	public void setUseLightDarkMask(boolean useLightDarkMask) {
		this.useLightDarkMask = useLightDarkMask;
	}

	CornerClipHelper sizeHelper;
}
