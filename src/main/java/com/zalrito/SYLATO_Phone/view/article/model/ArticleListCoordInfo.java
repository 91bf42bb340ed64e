/*
 * Builds the layout rectangles, text sizes, colors and drawable ids the article list draws with,
 * all in the no-argument constructor. The four rectangles come from DisplayConfig's screen width
 * and height plus dimension resources, and the remaining sizes come from dimension resources and
 * ArticleListScreenAdapterConstant. The colors and drawable ids are taken from one of two resource
 * sets, chosen by a single ThemeManager.NightModeHelper.isNightMode() check. After construction
 * the object is a plain holder: every value has a getter and a setter, and callers may overwrite
 * any of them.
 */
package com.zalrito.SYLATO_Phone.view.article.model;

import android.graphics.Color;
import android.graphics.Rect;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.utils.resources.DimensionUtils;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

/**
 * Layout rectangles, sizes, colors and resource ids for the article list. Every value is fixed
 * when the constructor runs, from ScreenInfo and ThemeManager.NightModeHelper.isNightMode() at that moment. A later
 * screen or theme change needs a new instance.
 */
public class ArticleListCoordInfo {
	
	/**
	 * The constructor sets neither padding nor lineSize, so they stay 0 and 1 unless a caller uses
	 * the setters.
	 */
	private int padding = 0;
	private int lineSize = 1;
	private float itemTimeFromSize = 0;
	private int imageItemColor = Color.WHITE;
	/**
	 * No initializer, but both constructor branches assign it, as they do itemTitleBg, contentBg
	 * and the two loading ids.
	 */
	private int articleItemBgForTemple3;
	private int imageItemForColorLumpColor;
	private int imageItemTitleBackgroundColor = Color.BLACK;
	private int itemTitltColor = Color.BLACK;
	private int itemTimeFromColor = Color.rgb(130, 130, 130);
	private int itemTimeReadColor = Color.rgb(130, 130, 130);
	private int itemReadedTextColor = Color.BLACK;
	//分割线颜色
	private int lineColor = Color.rgb(225, 225, 225);
	private int noImageModelItemBg = Color.rgb(225, 225, 225);
	private int itemTextPaddLR = 0;
	/**
	 * Despite the int color type, both constructor branches store a drawable resource id (a
	 * selector) here, not a packed ARGB value.
	 */
	private int itemBackgroundColor;
	private Rect mArticleListTitleInfo = null;
	private Rect mArticleListFootInfo = null;
	private int mArticleListFootPaddRight=0;
	private Rect mArticleListContentInfo= null;
	private Rect mArticleListBarInfo = null;
	
	private float mArticlelistImageNewsTitleTextSize = 0;
	private int mArticleListImageNewsHeight = 0;
	private int mArticleListFootPageTextColor = Color.rgb(130, 130, 130);
	private float mArticleListFootPageTextSize = 0;
    private int mArticleListBarLineHeight = 0;
    /**
     * The defaults 24, 14 and 20 are replaced in the constructor by the values of dimension
     * resources.
     */
    private int mArticleListMaxFontSize = 24;
    private int mArticleListMinFontSize = 14;
    private int mArticleLinePaddLR = 20;
    private int mArticleListTitleImageheight = 0;
    private int itemTitleBg;
    private int contentBg;
    /**
     * Holds a drawable resource id, not a color, chosen for day or night in the constructor.
     */
    private int content_loading_id;
    private int content_loading_big_id;

    public int getImageItemForColorLumpColor(){
        return imageItemForColorLumpColor;
    }

    public void setImageItemForColorLumpColor(int color){
        imageItemForColorLumpColor = color;
    }

    public int getItemTimeReadColor(){
        return itemTimeReadColor;
    }
	public int getmArticleLinePaddLR() {
		return mArticleLinePaddLR;
	}

	public void setmArticleLinePaddLR(int mArticleLinePaddLR) {
		this.mArticleLinePaddLR = mArticleLinePaddLR;
	}

	public int getmArticleListMaxFontSize() {
		return mArticleListMaxFontSize;
	}

	public void setmArticleListMaxFontSize(int mArticleListMaxFontSize) {
		this.mArticleListMaxFontSize = mArticleListMaxFontSize;
	}

	public int getmArticleListMinFontSize() {
		return mArticleListMinFontSize;
	}

	public void setmArticleListMinFontSize(int mArticleListMinFontSize) {
		this.mArticleListMinFontSize = mArticleListMinFontSize;
	}

    public int getmArticleListBarLineHeight(){
      return mArticleListBarLineHeight;
    }
    public void setmArticleListBarLineHeight(int _mArticleListBarLineHeight){
      mArticleListBarLineHeight = _mArticleListBarLineHeight;
    }
	public int getPadding() {
		return padding;
	}
	public void setPadding(int padding) {
		this.padding = padding;
	}
	public int getLineSize() {
		return lineSize;
	}
	public void setLineSize(int lineSize) {
		this.lineSize = lineSize;
	}
	public float getItemTimeFromSize() {
		return itemTimeFromSize;
	}
	public void setItemTimeFromSize(float itemTimeFromSize) {
		this.itemTimeFromSize = itemTimeFromSize;
	}
	/**
	 * This int overload widens its argument to the float field, so setItemTimeFromSize(12) stores
	 * 12.0f.
	 */
	public void setItemTimeFromSize(int itemTimeFromSize) {
		this.itemTimeFromSize = itemTimeFromSize;
	}
	public int getImageItemColor() {
		return imageItemColor;
	}
	
	public void setImageItemColor(int imageItemColor) {
		this.imageItemColor = imageItemColor;
	}
	public int getItemTitltColor() {
		return itemTitltColor;
	}
	public void setItemTitltColor(int itemTitltColor) {
		this.itemTitltColor = itemTitltColor;
	}
	public int getLineColor() {
		return lineColor;
	}
	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public Rect getmArticleListTitleInfo() {
		return mArticleListTitleInfo;
	}

	public void setmArticleListTitleInfo(Rect mArticleListTitleInfo) {
		this.mArticleListTitleInfo = mArticleListTitleInfo;
	}

	public int getImageItemTitleBackgroundColor() {
		return imageItemTitleBackgroundColor;
	}

	public void setImageItemTitleBackgroundColor(int imageItemTitleBackgroundColor) {
		this.imageItemTitleBackgroundColor = imageItemTitleBackgroundColor;
	}

	public Rect getmArticleListBarInfo() {
		return mArticleListBarInfo;
	}

	public void setmArticleListBarInfo(Rect mArticleListBarInfo) {
		this.mArticleListBarInfo = mArticleListBarInfo;
	}

	public Rect getmArticleListFootInfo() {
		return mArticleListFootInfo;
	}

	public void setmArticleListFootInfo(Rect mArticleListFootInfo) {
		this.mArticleListFootInfo = mArticleListFootInfo;
	}

	public Rect getmArticleListContentInfo() {
		return mArticleListContentInfo;
	}

	public void setmArticleListContentInfo(Rect mArticleListContentInfo) {
		this.mArticleListContentInfo = mArticleListContentInfo;
	}

	/**
	 * The int overload widens to the float field in the same way as the float setter further down.
	 */
	public void setmArticlelistImageNewsTitleTextSize(int mArticlelistImageNewsTitleTextSize) {
		this.mArticlelistImageNewsTitleTextSize = mArticlelistImageNewsTitleTextSize;
	}

	public int getmArticleListImageNewsHeight() {
		return mArticleListImageNewsHeight;
	}

	public void setmArticleListImageNewsHeight(int mArticleListImageNewsHeight) {
		this.mArticleListImageNewsHeight = mArticleListImageNewsHeight;
	}

	public int getItemTextPaddLR() {
		return itemTextPaddLR;
	}

	public void setItemTextPaddLR(int itemTextPaddLR) {
		this.itemTextPaddLR = itemTextPaddLR;
	}

	public int getmArticleListFootPageTextColor() {
		return mArticleListFootPageTextColor;
	}

	public void setmArticleListFootPageTextColor(int mArticleListFootPageTextColor) {
		this.mArticleListFootPageTextColor = mArticleListFootPageTextColor;
	}

	public float getmArticlelistImageNewsTitleTextSize() {
		return mArticlelistImageNewsTitleTextSize;
	}

	public void setmArticlelistImageNewsTitleTextSize(float mArticlelistImageNewsTitleTextSize) {
		this.mArticlelistImageNewsTitleTextSize = mArticlelistImageNewsTitleTextSize;
	}

	public float getmArticleListFootPageTextSize() {
		return mArticleListFootPageTextSize;
	}

	public void setmArticleListFootPageTextSize(float mArticleListFootPageTextSize) {
		this.mArticleListFootPageTextSize = mArticleListFootPageTextSize;
	}
	/**
	 * The int overload widens to float; for example setmArticleListFootPageTextSize(14) stores
	 * 14.0f.
	 */
	public void setmArticleListFootPageTextSize(int mArticleListFootPageTextSize) {
		this.mArticleListFootPageTextSize = mArticleListFootPageTextSize;
	}

	public int getItemTimeFromColor() {
		return itemTimeFromColor;
	}

	public void setItemTimeFromColor(int itemTimeFromColor) {
		this.itemTimeFromColor = itemTimeFromColor;
	}

	public int getmArticleListFootPaddRight() {
		return mArticleListFootPaddRight;
	}

	public void setmArticleListFootPaddRight(int mArticleListFootPaddRight) {
		this.mArticleListFootPaddRight = mArticleListFootPaddRight;
	}

	public int getItemBackgroundColor() {
		return itemBackgroundColor;
	}

	public void setItemBackgroundColor(int itemBackgroundColor) {
		this.itemBackgroundColor = itemBackgroundColor;
	}

	public int getmArticleListTitleImageheight() {
		return mArticleListTitleImageheight;
	}

	public void setmArticleListTitleImageheight(int mArticleListTitleImageheight) {
		this.mArticleListTitleImageheight = mArticleListTitleImageheight;
	}
	public int getItemReadedTextColor() {
		return itemReadedTextColor;
	}

	public void setItemReadedTextColor(int itemReadedTextColor) {
		this.itemReadedTextColor = itemReadedTextColor;
	}

	public int getNoImageModelItemBg(){
		return noImageModelItemBg;
	}

	public void setNoImageModelItemBg(int nonImageModeItemBg){
		this.noImageModelItemBg = nonImageModeItemBg;
	}

	public int getItemTitleBg() {
		return itemTitleBg;
	}

	public void setItemTitleBg(int itemTitleBg) {
		this.itemTitleBg = itemTitleBg;
	}

	public int getContentBg() {
		return contentBg;
	}

	public void setContentBg(int contentBg) {
		this.contentBg = contentBg;
	}

	public int getContent_loading_id() {
		return content_loading_id;
	}

	public void setContent_loading_id(int content_loading_id) {
		this.content_loading_id = content_loading_id;
	}

	public int getContent_loading_big_id() {
		return content_loading_big_id;
	}

	public void setContent_loading_big_id(int content_loading_big_id) {
		this.content_loading_big_id = content_loading_big_id;
	}

	public int getArticleItemBgForTemple3() {
		return articleItemBgForTemple3;
	}

	public void setArticleItemBgForTemple3(int articleItemBgForTemple3) {
		this.articleItemBgForTemple3 = articleItemBgForTemple3;
	}
	/**
	 * 计算各个模块的显示信息
	 */
	public ArticleListCoordInfo(){
		 // The title strip keeps a 640:120 width-to-height ratio; on a 1080-pixel-wide screen its
		 // height is 1080 * 120 / 640 = 202.5, truncated to 202.
		 mArticleListTitleInfo = new Rect(0, 0, DisplayConfig.screenWidth, (int) (DisplayConfig.screenWidth * 120f / 640f));
		 // The foot is a strip at the bottom of the screen, as tall as articlelist_foot_h; with
		 // screenHeight 1920 and a 96-pixel foot it spans y 1824 to 1920.
		 mArticleListFootInfo = new Rect(0, (int) (DisplayConfig.screenHeight-DimensionUtils.getDimension(R.dimen.articlelist_foot_h)), DisplayConfig.screenWidth, DisplayConfig.screenHeight);
		 // The content area starts exactly where the title strip ends and stops where the foot
		 // starts, so title, content and foot together cover the whole height without overlap.
		 mArticleListContentInfo = new Rect(0, (int) (DisplayConfig.screenWidth * 120f / 640f), DisplayConfig.screenWidth, (int) (DisplayConfig.screenHeight-DimensionUtils.getDimension(R.dimen.articlelist_foot_h)));
		 // The bar rectangle is also anchored to the screen bottom but uses articlelist_bar_h, so
		 // it can overlap the foot rectangle by whichever height is smaller.
		 mArticleListBarInfo = new Rect(0, (int) (DisplayConfig.screenHeight-DimensionUtils.getDimension(R.dimen.articlelist_bar_h)), DisplayConfig.screenWidth, DisplayConfig.screenHeight);
		 itemTimeFromSize  = DimensionUtils.getDimension(R.dimen.articlelist_image_titlefrom_text_size);
		 mArticlelistImageNewsTitleTextSize = DimensionUtils.getDimension(R.dimen.articlelist_image_title_text_size);
		 // The (int) casts here and below drop the fractional part of the pixel dimension, so 40.7
		 // becomes 40.
		 mArticleListImageNewsHeight = (int)DimensionUtils.getDimension(R.dimen.articlelist_image_title_height_size);
		 // Unlike the other sizes, these two values are copied from
		 // ArticleListScreenAdapterConstant at construction time rather than read from resources.
		 mArticleListFootPageTextSize = ArticleListScreenAdapterConstant.articleListPageNumberTextSize;
		 itemTextPaddLR = ArticleListScreenAdapterConstant.articlelistTextPaddlrSize;
		 mArticleListFootPaddRight = (int)DimensionUtils.getDimension(R.dimen.articlelist_foot_text_padd_left);
		 mArticleListBarLineHeight = (int)DimensionUtils.getDimension(R.dimen.articleBar_line_height);
		 mArticleLinePaddLR = (int)DimensionUtils.getDimension(R.dimen.articlelist_line_paddlr_size);
		 mArticleListMaxFontSize = (int)DimensionUtils.getDimension(R.dimen.articlelist_title_max_size);
		 mArticleListMinFontSize = (int) DimensionUtils.getDimension(R.dimen.articlelist_title_min_size);
		// The theme is checked once, here, so switching night mode later has no effect on an
		// existing instance.
		if(ThemeManager.NightModeHelper.isNightMode()){
			articleItemBgForTemple3 = DimensionUtils.getColor(R.color.article_item_bg_fro_temp3_night);
			imageItemForColorLumpColor = DimensionUtils.getColor(R.color.article_picitem_title_forlump_night);
			imageItemColor = DimensionUtils.getColor(R.color.article_picitem_title_night);
			itemTitltColor = DimensionUtils.getColor(R.color.article_item_title_night);
			itemTimeFromColor = DimensionUtils.getColor(R.color.article_item_time_night);
			itemTimeReadColor = DimensionUtils.getColor(R.color.article_time_readed_night);
			lineColor = DimensionUtils.getColor(R.color.sylato_list_divider_color_night);
			mArticleListFootPageTextColor = DimensionUtils.getColor(R.color.article_item_time_night);
			imageItemTitleBackgroundColor = DimensionUtils.getColor(R.color.article_item_long_bg_night);
			// The selector's drawable id goes into itemBackgroundColor in both branches.
			itemBackgroundColor = R.drawable.selector_article_item_bg_night;
			itemReadedTextColor = DimensionUtils.getColor(R.color.article_item_title_readed_night);
			noImageModelItemBg = DimensionUtils.getColor(R.color.article_item_long_bg_night);
			itemTitleBg = DimensionUtils.getColor(R.color.article_title_item_bg_night);
			contentBg = DimensionUtils.getColor(R.color.article_content_bg_night);
			content_loading_id = R.drawable.content_loading_night;
			content_loading_big_id = R.drawable.content_loading_big_night;
		}else{
			articleItemBgForTemple3 = DimensionUtils.getColor(R.color.article_item_bg_fro_temp3);
			imageItemForColorLumpColor = DimensionUtils.getColor(R.color.article_picitem_title);
			imageItemColor = DimensionUtils.getColor(R.color.article_picitem_title);
			itemTitltColor = DimensionUtils.getColor(R.color.article_item_title);
			itemTimeFromColor = DimensionUtils.getColor(R.color.article_item_time);
			itemTimeReadColor = DimensionUtils.getColor(R.color.article_time_readed);
			lineColor = DimensionUtils.getColor(R.color.article_item_line_bg);
			mArticleListFootPageTextColor = DimensionUtils.getColor(R.color.article_item_time);
			imageItemTitleBackgroundColor = DimensionUtils.getColor(R.color.article_item_long_bg);
			itemBackgroundColor = R.drawable.selector_article_item_bg;
			itemReadedTextColor = DimensionUtils.getColor(R.color.article_item_title_readed);
			// In the light branch this value and itemTitleBg are fixed RGB literals, not resource
			// colors, while the night branch reads both from resources.
			noImageModelItemBg = Color.rgb(248, 248, 248);
			itemTitleBg = Color.rgb(225,225,225);
			contentBg = DimensionUtils.getColor(R.color.article_content_bg);
			content_loading_id = R.drawable.content_loading;
			content_loading_big_id = R.drawable.content_loading_big;
		}
	}
}
