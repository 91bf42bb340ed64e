/*
 * Renders an article list item by composing a background image, a lower shade, up to two title
 * lines and an optional corner icon into one off-screen bitmap on every draw. The constructor
 * builds the paint and colors, then loads a placeholder image. inflateData picks the title and
 * shade flag, setTextSize sizes the title font from title length and width, and onSizeChanged
 * fixes the shade and icon rectangles that drawing needs. Icons are decoded on worker threads and
 * applied only if no newer request has started, tracked by a volatile request number.
 */
package com.zalrito.SYLATO_Phone.view.article.old.drawitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.ScreenTypeConstant;
import com.zalrito.SYLATO_Phone.core.util.ArticleTextUtil;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.list.item.IBaseItem;
import com.zalrito.SYLATO_Phone.view.article.list.item.PaintDrawUtil;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;

import java.util.ArrayList;

/**
 * 
 * 文章列表中图片item
 * 
 */
public class ImageTextView extends View implements IBaseItem {
	/**
	 * Source image for the background; holds the placeholder from construction on until
	 * setImageResource or setImageBitmap replaces it.
	 */
	private Bitmap mBackgroundBitmap;
	/**
	 * Shade area, set in onSizeChanged to run from 40% of the padded height down to its bottom,
	 * across the full view width.
	 */
	private Rect mRectSharp;
	// 遮罩的drawable
	private Drawable mDrawable;
	// 是否显示遮罩
	private boolean isShowSharp;
	// 遮罩和视图的绘制
	private Drawable mContentDrawable;

	private String title;
	private Paint paint_title;
	protected int textPaddLR;
	protected int textPaddBottom;
	private int viewHeight;
	private int viewWidth;
	/**
	 * Size of mBackgroundBitmap, read by getMatrix; -1 until initBitmap records a bitmap.
	 */
	private int mDrawableWidth = -1, mDrawableHeight = -1;

	/**
	 * Most lines the title is wrapped into before drawing.
	 */
	private int DEFAULT_LINE_NUMBER = 2;
	protected ArticleListCoordInfo mArticleListCoordInfo = null;
	// 专题信息
	private Rect mRectIcon;
	private Drawable mIconDrawable;
	/**
	 * Icon load counter; each setSpecialIconUrl takes the next value, so only the latest load's
	 * result is applied.
	 */
	private volatile int mIconRequest;

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Order matters: initPaint must come before initNight, which sets the title paint color,
		// and initNight must come before initView and initDefaultBackImage, because it creates the
		// mArticleListCoordInfo that both read.
		initPaint();
		initNight();
		initView();
		initDefaultBackImage();
		mDrawable = getResources().getDrawable(R.drawable.article_list_shade1);
	}

	private void initPaint() {
		paint_title = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_title.setTextAlign(Paint.Align.LEFT);
		paint_title.setTypeface(Typeface.SERIF);
		paint_title.setShadowLayer(1, 1, 1, Color.BLACK);
	}

	/**
	 * 初始化默认背景图片
	 */
	public void initDefaultBackImage() {
		// Rasterizes the loading placeholder into mBackgroundBitmap, so drawing has a source
		// before any real image arrives.
		this.setImageResource(mArticleListCoordInfo.getContent_loading_id());
	}

	private void initView() {
		textPaddLR = this.mArticleListCoordInfo.getItemTextPaddLR();
		textPaddBottom = ArticleListScreenAdapterConstant.articleListImageItemPaddingBottom;
	}

	public void initNight() {
		this.mArticleListCoordInfo = new ArticleListCoordInfo();
		// 设置背景颜色色值
		this.setBackgroundColor(this.mArticleListCoordInfo
				.getNoImageModelItemBg());
		paint_title.setColor(this.mArticleListCoordInfo.getImageItemColor());
	}

	// 初始化bitmap
	private void initBitmap() {
		if (mBackgroundBitmap != null) {
			// Records the size for getMatrix; postInvalidate may be called from any thread, so
			// this also works when a bitmap arrives off the UI thread.
			mDrawableHeight = mBackgroundBitmap.getHeight();
			mDrawableWidth = mBackgroundBitmap.getWidth();
		}
		postInvalidate();
	}

	// 创建背景视图bitmap
	private void creatBackBitmap() {
		// Needs a measured view: getWidth and getHeight must be positive for createBitmap, and
		// mRectSharp and mRectIcon are only set in onSizeChanged. RGB_565 is opaque, so the view
		// background color does not show through the composite.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		if (bitmap != null) {
			// 在画布上绘制bitmap图片
			canvas.drawBitmap(mBackgroundBitmap, getMatrix(), new Paint());
		}
		if (mDrawable != null && isShowSharp) {
			mDrawable.setBounds(mRectSharp);
			mDrawable.draw(canvas);
		}
		this.drawText(canvas);
		// 绘制专题信息
		if (mIconDrawable != null) {
			mIconDrawable.setBounds(mRectIcon);
			mIconDrawable.draw(canvas);
		}
		// Replaced on every draw; onDraw paints it at the padded size.
		mContentDrawable = new BitmapDrawable(getResources(), bitmap);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Padded size, used for the text area and the content bounds.
		viewWidth = w - this.getPaddingLeft() - this.getPaddingRight();
		viewHeight = h - this.getPaddingTop() - this.getPaddingBottom();
		// 图标和遮罩的区域
		int iconWidth = getResources().getDimensionPixelSize(
				R.dimen.SpeciaBigImageWidth);
		int iconHeight = getResources().getDimensionPixelSize(
				R.dimen.SpeciaBigImageHight);
		// The icon sits against the right edge, starting one eighth of the way down; e.g. h = 400
		// gives a top of 50 and a bottom of 50 plus the icon height.
		mRectIcon = new Rect(w - iconWidth, h / 8, w, h / 8 + iconHeight);
		// The shade spans the full width but uses the padded height; e.g. viewHeight 300 gives
		// rows 120 to 300.
		mRectSharp = new Rect(0, (int) (viewHeight * 0.4), w, viewHeight);
	}

	/**
	 * Fit-center transform: images that already fit keep scale 1, and larger ones shrink by the
	 * smaller of the width and height ratios, then are centered with rounded offsets. E.g. a
	 * 400x300 image in a 200x200 area gives scale 0.5, a 200x150 result, dx 0 and dy =
	 * (50*0.5+0.5) truncated to 25.
	 */
	@Override
	public Matrix getMatrix() {
		Matrix mMatrix;
		mMatrix = new Matrix();
		int dwidth = mDrawableWidth;
		int dheight = mDrawableHeight;
		int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int vheight = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale, dx, dy;
		if (dwidth <= vwidth && dheight <= vheight) {
			scale = 1.0f;
		} else {
			scale = Math.min((float) vwidth / (float) dwidth,
					(float) vheight / (float) dheight);
		}
		dx = (int) ((vwidth - dwidth * scale) * 0.5f + 0.5f);
		dy = (int) ((vheight - dheight * scale) * 0.5f + 0.5f);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(dx, dy);
		return mMatrix;
	}

	/**
	 * 设置图标的url
	 */
	public void setSpecialIconUrl(final String url) {
		// Takes the request number before the thread starts, so the worker's result can be
		// compared against any later call.
		final int request = ++mIconRequest;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				AppService appService = AppService.getInstance();
				// Tries the local picture path first, then getPicPath_OL; if both give null,
				// nothing is set and the icon stays as it was.
				String picPath = appService.getPicPath(url);
				if (picPath != null) {
					setSpecialIcon(BitmapFactory.decodeFile(picPath), request);
				} else {
					picPath = appService.getPicPath_OL(url, true);
					if (picPath != null) {
						setSpecialIcon(BitmapFactory.decodeFile(picPath), request);
					}
				}
			}
		});
		thread.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The composite is rebuilt from current state on each draw, so changes to the title, shade
		// flag or icon show after the next invalidate.
		this.creatBackBitmap();
		if (mContentDrawable != null) {// 绘制资源
			mContentDrawable.setBounds(new Rect(0, 0, viewWidth, viewHeight));
			mContentDrawable.draw(canvas);
		}

	}

	/**
	 * A null article leaves the item unchanged. The shade flag follows show_mask first, then
	 * hide_mask, and otherwise is on whenever a thumbnail title or formatted title exists. The
	 * shown title prefers the thumbnail title. Call this before setTextSize, which sizes the font
	 * from the stored title.
	 */
	@Override
	public void inflateData(ArticleModel articleModel, int position) {
		if (articleModel != null) {
			/* 设置标题信息 */
			String thumbnail_title = articleModel.getThumbnail_title();
			String title = articleModel.getTitle();
			title = ArticleTextUtil.formatTitle(title);

			if (articleModel.isShow_mask()) {
				this.isShowSharp = true;
			} else if (articleModel.isHide_mask()) {
				this.isShowSharp = false;
			} else {
				if (thumbnail_title == null) {
					if (title == null) {
						isShowSharp = false;
					} else {
						isShowSharp = true;
					}
				} else {
					isShowSharp = true;
				}
			}

			if (thumbnail_title != null) {
				this.setTitle(thumbnail_title);
			} else {
				this.setTitle(title);
			}

		}
	}

	@Override
	public void setTextSize(int viewWidth, int screenType, int defaultTextSize,
			boolean isShowPreview) {
		// Passes false for the preview flag, so the non-preview bounds apply whatever
		// isShowPreview says; the usable area is screenType times viewWidth.
		int titleFontSize = (int) this.computeTitleTextSize(false,
				title, screenType, this.computeTestUseArea(screenType,
						viewWidth));
		paint_title.setTextSize(titleFontSize);
	}

	@Override
	public String getPk() {
		return null;
	}

	@Override
	public void switchItemIsRead(boolean isRead) {

	}

	@Override
	public void switchAppNightModel() {

	}

	/**
	 * Wraps the title into at most DEFAULT_LINE_NUMBER lines within the width minus both side
	 * paddings, then draws bottom-up: line i's baseline is viewHeight - textPaddBottom -
	 * lineHeight*(last - i) - fontFix. E.g. with two lines, the last sits fontFix above the bottom
	 * margin and the first sits one line height higher.
	 */
	private void drawText(Canvas canvas) {
		if (title != null && !"".equals(title)) {
			ArrayList<String> textList = PaintDrawUtil.getMultiRowByText(
					paint_title, title, DEFAULT_LINE_NUMBER, true, viewWidth
							- textPaddLR * 2);
			int currentPostion = viewHeight - textPaddBottom;
			int baseLineOffset;
			int beginIndex;
			int textSize = textList.size() - 1;
			// 从最后一行开始由下往上绘制
			beginIndex = textSize;
			for (int i = beginIndex; i >= 0; i--) {
				int lineHeight = PaintDrawUtil.getFontHeight(paint_title);
				int fontFlag = PaintDrawUtil.getFontFix(paint_title);
				baseLineOffset = lineHeight * (beginIndex - i) + fontFlag;
				canvas.drawText(textList.get(i), textPaddLR, currentPostion
						- baseLineOffset, paint_title);
			}
		}
	}

	/**
	 * Draws the resource at its intrinsic size into a new bitmap. It uses ARGB_8888 when the
	 * drawable is not opaque, so alpha survives, and RGB_565 otherwise; createBitmap rejects a
	 * drawable without a positive intrinsic size.
	 */
	public void setImageResource(int resid) {
		// This local hides the shade field of the same name, so the shade drawable is left
		// untouched.
		Drawable mDrawable = getResources().getDrawable(resid);
		Bitmap mBitmap = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(),
				mDrawable.getIntrinsicHeight(),
				mDrawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
						: Config.RGB_565);
		Canvas canvas = new Canvas(mBitmap);
		mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),
				mDrawable.getIntrinsicHeight());
		mDrawable.draw(canvas);
		mBackgroundBitmap = mBitmap;
		initBitmap();
	}

	public void setImageBitmap(Bitmap mBitmap) {
		mBackgroundBitmap = mBitmap;
		initBitmap();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Applies at once with no request check, so a pending url load can still replace this icon
	 * later.
	 */
	public void setSpecialIcon(Bitmap mIconBitmap) {
		this.mIconDrawable = new BitmapDrawable(getResources(), mIconBitmap);
		postInvalidate();
	}

	private void setSpecialIcon(Bitmap mIconBitmap, int request) {
		// A decode started for an earlier item is dropped once a newer one has begun.
		if (request == mIconRequest) {
			setSpecialIcon(mIconBitmap);
		}
	}

	public void clearSpecialIcon() {
		// Does not bump mIconRequest, so a load still running can set an icon after this call.
		this.mIconDrawable = null;
		postInvalidate();
	}

	private float computeTestUseArea(int screenType, int viewWidth) {
		return screenType * viewWidth;
	}

	/**
	 * Empty or null titles give 0. On long screens, titles up to 15 characters (20 with preview)
	 * get the maximum, and longer ones use the area formula with their real length. Otherwise,
	 * lengths up to 6 get the maximum; longer ones round up to a slot of 10, 15 or 20 with factor
	 * 2. Length 15 lands in the 20 slot because its test is strict, and beyond 20 the real length
	 * with factor 3 is used.
	 */
	private float computeTitleTextSize(boolean isShowPreview, String title,
			int screenType, float userArea) {
		float titleTextSize = 0f;

		if (title != null && !"".equals(title)) {
			int titleLength = title.length();
			if (screenType == ScreenTypeConstant.SCREEN_TYPE_LONG) {
				if (isShowPreview) {
					if (titleLength <= 20) {
						titleTextSize = ArticleListScreenAdapterConstant.articleListTitleColorBgTextSizeMax;
					} else {
						titleTextSize = computeTitleTextSizeByUseArea(
								isShowPreview, userArea, titleLength, 2);
					}
				} else {
					if (titleLength <= 15) {
						titleTextSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeMax;
					} else {
						titleTextSize = this.computeTitleTextSizeByUseArea(
								isShowPreview, userArea, titleLength, 2);
					}
				}

			} else {
				if (titleLength <= 6) {
					titleTextSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeMax;
					// 6-10
				} else if (titleLength <= 10) {
					titleTextSize = this.computeTitleTextSizeByUseArea(
							isShowPreview, userArea, 10, 2);

				} else if (titleLength < 15) {
					titleTextSize = this.computeTitleTextSizeByUseArea(
							isShowPreview, userArea, 15, 2);

				} else if (titleLength <= 20) {
					titleTextSize = this.computeTitleTextSizeByUseArea(
							isShowPreview, userArea, 20, 2);

				}
				// >20
				else {
					titleTextSize = this.computeTitleTextSizeByUseArea(
							isShowPreview, userArea, titleLength, 3);
				}
			}
		}else{
			//title为空时设置字体为没有。
			titleTextSize = 0f;
		}
		return titleTextSize;

	}

	/**
	 * 通过可用矩形区域面积计算字体大小。
	 * 
	 * @param isShowPreview
	 *            是否显示彩色背景
	 * @param useArea
	 *            标题区域可用矩形面积
	 * @param titleLength
	 *            标题长度
	 * @param factor
	 *            放大系数，为该系数乘以标题长度。
	 * @return 计算后得到义的字体大小。
	 */
	private float computeTitleTextSizeByUseArea(boolean isShowPreview,
			float useArea, int titleLength, int factor) {
		float titleTextSize;
		// Font size is sqrt(area / (factor * length)), the side of one square cell per character,
		// then clamped to the preview or plain bounds. E.g. area 1440, slot 15 and factor 2 give
		// sqrt(48) ≈ 6.9 before clamping.
		titleTextSize = (float) Math.sqrt(useArea / (factor * titleLength));
		if (isShowPreview) {
			if (titleTextSize < ArticleListScreenAdapterConstant.articleListTitleColorBgTextSizeMin) {
				titleTextSize = ArticleListScreenAdapterConstant.articleListTitleColorBgTextSizeMin;
			} else if (titleTextSize > ArticleListScreenAdapterConstant.articleListTitleColorBgTextSizeMax) {
				titleTextSize = ArticleListScreenAdapterConstant.articleListTitleColorBgTextSizeMax;
			}
		} else {
			if (titleTextSize < ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMin) {
				titleTextSize = ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMin;
			} else if (titleTextSize > ArticleListScreenAdapterConstant.articleListTitleTextSizeMax) {
				titleTextSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeMax;
			}
		}
		return titleTextSize;
	}

}
