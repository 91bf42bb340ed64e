package com.zalrito.SYLATO_Phone.view.article.content;

import android.graphics.Color;
import android.graphics.Rect;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.utils.resources.DimensionUtils;

/**
 * Holds the text sizes, paddings and colours for the article content header and bottom bar. Fields
 * that the constructor does not assign keep the pixel defaults declared here.
 */
public class ArticleContentCoordInfo {
	//标题----来源、时间文字大小
	private float articleContentFromTextSize = 15.0f;
	private float articleContentTimeTextSize = 15.0f;
	private float articleContentTitleTextSize = 20.0f;

	// 二级页 -- padd 距离 -- 底部条和末尾页距离根据屏幕大小而定的自适应距离
	private int articleContentFromPaddLeft = 20;
	private int articleContentTimePaddRight = 20;
	
	//底部条-来源和时间的宽度记录
	private int articleContentFromTextLength = 0;
	// 二级页 -- 来源或者时间 文字高度
	private int articleContentFromTextHeight = 0;
	
	//间距和尺寸
	private int articleContentTitlePaddTOP = 20;
	// 二级页 -- 二级页固定 底部分割线和底部时间来源条 之间的距离
	private int articleContentLinePaddTitle = 10;
	// 二级页 -- 距离分割线
	private int articleContentPaddLine = 10;
	// 二级页 -- 分割线 左右边距
	private int articleContentLinePaddLR = 20;
	// 二级页 -- 分割线
	private int articleContentLineSize = 1;

	//颜色风格
	//style1
	private int articleContentTitleTextColor = 0xFF000000;
	/**
	 * Colours are packed ARGB ints. 0XFFFFFFFF is opaque white, and Color.rgb(130, 130, 130) gives
	 * the opaque grey 0xFF828282.
	 */
	private int articleContentFromTextColorStyle1 = 0XFFFFFFFF;
	private int articleContentTimeTextColorStyle1 = Color.rgb(130, 130, 130);
	// 二级页 -- 标题左右边距---大图样式 二级页页头部
	private int articleContentTitlePaddLRStyle1 = 30;
	// 二级页 -- style1 标题图顶部与顶部GestureDetector
	private int articleContentTopImageSizeStyle1 = 4;
	
	//style2
	private int articleContentFromTextColorStyle2 = Color.rgb(130, 130, 130);
	private int articleContentTimeTextColorStyle2 = Color.rgb(130, 130, 130);
	/**
	 * Stays 0 until its setter is called; nothing else in this class assigns it.
	 */
	private int articleContentLeftImageLengthStyle2 = 0;
	// 标题的宽度
	private int articleContentRightImageLengthStyle2 = 0;
	private int articleContentTitlePaddLRStyle2 = 10;
	
	//工具条
	private int articleContentBarLineHeight = 0;// 底层时间 来源页 与底部分割线的距离
	/**
	 * After construction this holds a rect along the bottom edge of the screen. It stays that way
	 * until the setter replaces it, and the setter also accepts null.
	 */
	private Rect articleContentBarInfo = null;
	
	/**
	 * Reads DisplayConfig.screenWidth and screenHeight once. The bar rect keeps the screen size from
	 * this moment and does not follow later changes.
	 */
	public ArticleContentCoordInfo() {
		articleContentFromTextSize = DimensionUtils.getDimension(R.dimen.articleContext_from_size);
		articleContentTimeTextSize = DimensionUtils.getDimension(R.dimen.articleContext_time_size);
		articleContentTitleTextSize = DimensionUtils.getDimension(R.dimen.articleContext_title_size);
		// The top edge is the screen height minus the bar height, truncated to int. For example, a
		// height of 1920 and a bar of 144.5 give a top of 1775. The bottom edge is screenHeight,
		// so the rect is exactly one bar tall.
		articleContentBarInfo = new Rect(0,(int)(DisplayConfig.screenHeight-DimensionUtils.getDimension(R.dimen.articlelist_bar_h)),DisplayConfig.screenWidth,DisplayConfig.screenHeight);
		// Dimension values come back as float pixels, and the int cast drops the fraction, so 20.7
		// becomes 20.
		articleContentTimePaddRight = (int)DimensionUtils.getDimension(R.dimen.articleContext_time_padd_right);
		articleContentTimePaddRight = (int)DimensionUtils.getDimension(R.dimen.articleContext_time_padd_right);
		articleContentFromPaddLeft = (int)DimensionUtils.getDimension(R.dimen.articleContext_from_padd_left);
		articleContentLinePaddLR =  (int)DimensionUtils.getDimension(R.dimen.articleContext_line_padd_lr);
		// Overwrites the declared default of 0 with the resource value.
		articleContentBarLineHeight = (int)DimensionUtils.getDimension(R.dimen.articleBar_line_height);
	}
	
	
	public Rect getArticleContentBarInfo() {
		// Returns the stored instance itself. A caller that edits the returned rect changes the
		// rect this object holds.
		return articleContentBarInfo;
	}

	public void setArticleContentBarInfo(Rect articleContentBarInfo) {
		// Keeps the caller's rect rather than a copy, so later edits by the caller show through
		// the getter.
		this.articleContentBarInfo = articleContentBarInfo;
	}

	public int getArticleContentBarLineHeight() {
		return articleContentBarLineHeight;
	}


	public void setArticleContentBarLineHeight(int articleContentBarLineHeight) {
		this.articleContentBarLineHeight = articleContentBarLineHeight;
	}


	public int getArticleContentFromTextHeight() {
		// Stays 0 until set; the constructor does not compute it.
		return articleContentFromTextHeight;
	}

	public void setArticleContentFromTextHeight(int articleContentFromTextHeight) {
		this.articleContentFromTextHeight = articleContentFromTextHeight;
	}


	/**
	 * @return the articleContentFromTextSize
	 */
	public float getArticleContentFromTextSize() {
		return articleContentFromTextSize;
	}

	/**
	 * @param articleContentFromTextSize the articleContentFromTextSize to set
	 */
	public void setArticleContentFromTextSize(float articleContentFromTextSize) {
		// The float overload stores the value unchanged.
		this.articleContentFromTextSize = articleContentFromTextSize;
	}

	/**
	 * @return the articleContentTimeTextSize
	 */
	public float getArticleContentTimeTextSize() {
		return articleContentTimeTextSize;
	}
	
	
	/**
	 * @return the articleContentTitleTextSize
	 */
	public float getArticleContentTitleTextSize() {
		return articleContentTitleTextSize;
	}


	/**
	 * @param articleContentTitleTextSize the articleContentTitleTextSize to set
	 */
	public void setArticleContentTitleTextSize(float articleContentTitleTextSize) {
		this.articleContentTitleTextSize = articleContentTitleTextSize;
	}


	/**
	 * @param articleContentTimeTextSize the articleContentTimeTextSize to set
	 */
	public void setArticleContentTimeTextSize(float articleContentTimeTextSize) {
		this.articleContentTimeTextSize = articleContentTimeTextSize;
	}


	/**
	 * @param articleContentFromTextSize the articleContentFromTextSize to set
	 */
	public void setArticleContentFromTextSize(int articleContentFromTextSize) {
		// This int overload widens the value to float. A call with an int argument picks it over
		// the float overload and stores the same size.
		this.articleContentFromTextSize = articleContentFromTextSize;
	}

	/**
	 * @param articleContentTimeTextSize the articleContentTimeTextSize to set
	 */
	public void setArticleContentTimeTextSize(int articleContentTimeTextSize) {
		// Same widening as the int setter for the from text size.
		this.articleContentTimeTextSize = articleContentTimeTextSize;
	}


	public void close() {

	}

	/**
	 * @param articleContentTitleTextSize the articleContentTitleTextSize to set
	 */
	public void setArticleContentTitleTextSize(int articleContentTitleTextSize) {
		// Same widening as the other int size setters. Title size has both overloads too.
		this.articleContentTitleTextSize = articleContentTitleTextSize;
	}


	/**
	 * @return the articleContentFromTextColorStyle1
	 */
	public int getArticleContentFromTextColorStyle1() {
		return articleContentFromTextColorStyle1;
	}


	/**
	 * @param articleContentFromTextColorStyle1 the articleContentFromTextColorStyle1 to set
	 */
	public void setArticleContentFromTextColorStyle1(int articleContentFromTextColorStyle1) {
		this.articleContentFromTextColorStyle1 = articleContentFromTextColorStyle1;
	}


	/**
	 * @return the articleContentTimeTextColorStyle1
	 */
	public int getArticleContentTimeTextColorStyle1() {
		return articleContentTimeTextColorStyle1;
	}


	/**
	 * @param articleContentTimeTextColorStyle1 the articleContentTimeTextColorStyle1 to set
	 */
	public void setArticleContentTimeTextColorStyle1(int articleContentTimeTextColorStyle1) {
		this.articleContentTimeTextColorStyle1 = articleContentTimeTextColorStyle1;
	}


	/**
	 * @return the articleContentFromTextColorStyle2
	 */
	public int getArticleContentFromTextColorStyle2() {
		return articleContentFromTextColorStyle2;
	}


	/**
	 * @param articleContentFromTextColorStyle2 the articleContentFromTextColorStyle2 to set
	 */
	public void setArticleContentFromTextColorStyle2(int articleContentFromTextColorStyle2) {
		this.articleContentFromTextColorStyle2 = articleContentFromTextColorStyle2;
	}


	/**
	 * @return the articleContentTimeTextColorStyle2
	 */
	public int getArticleContentTimeTextColorStyle2() {
		return articleContentTimeTextColorStyle2;
	}


	/**
	 * @param articleContentTimeTextColorStyle2 the articleContentTimeTextColorStyle2 to set
	 */
	public void setArticleContentTimeTextColorStyle2(int articleContentTimeTextColorStyle2) {
		this.articleContentTimeTextColorStyle2 = articleContentTimeTextColorStyle2;
	}


	/**
	 * @return the articleContentTitleTextColor
	 */
	public int getArticleContentTitleTextColor() {
		return articleContentTitleTextColor;
	}


	/**
	 * @param articleContentTitleTextColor the articleContentTitleTextColor to set
	 */
	public void setArticleContentTitleTextColor(int articleContentTitleTextColor) {
		this.articleContentTitleTextColor = articleContentTitleTextColor;
	}


	/**
	 * @return the articleContentFromTextLength
	 */
	public int getArticleContentFromTextLength() {
		// Stays 0 until a caller records the measured width.
		return articleContentFromTextLength;
	}


	/**
	 * @param articleContentFromTextLength the articleContentFromTextLength to set
	 */
	public void setArticleContentFromTextLength(int articleContentFromTextLength) {
		this.articleContentFromTextLength = articleContentFromTextLength;
	}


	/**
	 * @return the articleContentLeftImageLengthStyle2
	 */
	public int getArticleContentLeftImageLengthStyle2() {
		return articleContentLeftImageLengthStyle2;
	}


	/**
	 * @param articleContentLeftImageLengthStyle2 the articleContentLeftImageLengthStyle2 to set
	 */
	public void setArticleContentLeftImageLengthStyle2(int articleContentLeftImageLengthStyle2) {
		this.articleContentLeftImageLengthStyle2 = articleContentLeftImageLengthStyle2;
	}


	/**
	 * @return the articleContentRightImageLengthStyle2
	 */
	public int getArticleContentRightImageLengthStyle2() {
		return articleContentRightImageLengthStyle2;
	}


	/**
	 * @param articleContentRightImageLengthStyle2 the articleContentRightImageLengthStyle2 to set
	 */
	public void setArticleContentRightImageLengthStyle2(int articleContentRightImageLengthStyle2) {
		this.articleContentRightImageLengthStyle2 = articleContentRightImageLengthStyle2;
	}


	/**
	 * @return the articleContentTopImageSizeStyle1
	 */
	public int getArticleContentTopImageSizeStyle1() {
		return articleContentTopImageSizeStyle1;
	}


	/**
	 * @param articleContentTopImageSizeStyle1 the articleContentTopImageSizeStyle1 to set
	 */
	public void setArticleContentTopImageSizeStyle1(int articleContentTopImageSizeStyle1) {
		this.articleContentTopImageSizeStyle1 = articleContentTopImageSizeStyle1;
	}


	/**
	 * @return the articleContentTitlePaddTOP
	 */
	public int getArticleContentTitlePaddTOP() {
		return articleContentTitlePaddTOP;
	}


	/**
	 * @param articleContentTitlePaddTOP the articleContentTitlePaddTOP to set
	 */
	public void setArticleContentTitlePaddTOP(int articleContentTitlePaddTOP) {
		this.articleContentTitlePaddTOP = articleContentTitlePaddTOP;
	}


	/**
	 * @return the articleContentLinePaddTitle
	 */
	public int getArticleContentLinePaddTitle() {
		return articleContentLinePaddTitle;
	}


	/**
	 * @param articleContentLinePaddTitle the articleContentLinePaddTitle to set
	 */
	public void setArticleContentLinePaddTitle(int articleContentLinePaddTitle) {
		this.articleContentLinePaddTitle = articleContentLinePaddTitle;
	}


	/**
	 * @return the articleContentPaddLine
	 */
	public int getArticleContentPaddLine() {
		return articleContentPaddLine;
	}


	/**
	 * @param articleContentPaddLine the articleContentPaddLine to set
	 */
	public void setArticleContentPaddLine(int articleContentPaddLine) {
		this.articleContentPaddLine = articleContentPaddLine;
	}


	/**
	 * @return the articleContentLinePaddLR
	 */
	public int getArticleContentLinePaddLR() {
		return articleContentLinePaddLR;
	}


	/**
	 * @param articleContentLinePaddLR the articleContentLinePaddLR to set
	 */
	public void setArticleContentLinePaddLR(int articleContentLinePaddLR) {
		this.articleContentLinePaddLR = articleContentLinePaddLR;
	}


	/**
	 * @return the articleContentLineSize
	 */
	public int getArticleContentLineSize() {
		// The line size defaults to 1 pixel and is not read from resources.
		return articleContentLineSize;
	}


	/**
	 * @param articleContentLineSize the articleContentLineSize to set
	 */
	public void setArticleContentLineSize(int articleContentLineSize) {
		this.articleContentLineSize = articleContentLineSize;
	}


	/**
	 * @return the articleContentTitlePaddLRStyle1
	 */
	public int getArticleContentTitlePaddLRStyle1() {
		// 30 is a raw pixel value; no resource scales it.
		return articleContentTitlePaddLRStyle1;
	}


	/**
	 * @param articleContentTitlePaddLRStyle1 the articleContentTitlePaddLRStyle1 to set
	 */
	public void setArticleContentTitlePaddLRStyle1(int articleContentTitlePaddLRStyle1) {
		this.articleContentTitlePaddLRStyle1 = articleContentTitlePaddLRStyle1;
	}


	/**
	 * @return the articleContentTitlePaddLRStyle2
	 */
	public int getArticleContentTitlePaddLRStyle2() {
		// 10 is a raw pixel value; no resource scales it.
		return articleContentTitlePaddLRStyle2;
	}


	/**
	 * @param articleContentTitlePaddLRStyle2 the articleContentTitlePaddLRStyle2 to set
	 */
	public void setArticleContentTitlePaddLRStyle2(int articleContentTitlePaddLRStyle2) {
		this.articleContentTitlePaddLRStyle2 = articleContentTitlePaddLRStyle2;
	}


	/**
	 * @return the articleContentFromPaddLeft
	 */
	public int getArticleContentFromPaddLeft() {
		// After construction this holds the resource value, not the declared 20.
		return articleContentFromPaddLeft;
	}


	/**
	 * @param articleContentFromPaddLeft the articleContentFromPaddLeft to set
	 */
	public void setArticleContentFromPaddLeft(int articleContentFromPaddLeft) {
		this.articleContentFromPaddLeft = articleContentFromPaddLeft;
	}


	/**
	 * @return the articleContentTimePaddRight
	 */
	public int getArticleContentTimePaddRight() {
		// After construction this holds the resource value, not the declared 20.
		return articleContentTimePaddRight;
	}


	/**
	 * @param articleContentTimePaddRight the articleContentTimePaddRight to set
	 */
	public void setArticleContentTimePaddRight(int articleContentTimePaddRight) {
		this.articleContentTimePaddRight = articleContentTimePaddRight;
	}


	
	
}
