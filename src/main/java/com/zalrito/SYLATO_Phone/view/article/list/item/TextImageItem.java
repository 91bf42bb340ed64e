/*
 * Renders an article as an image view and paints overlays on top of the picture. The overlays are
 * a gradient mask, up to two lines of bottom-aligned title text and an optional corner tag icon.
 * inflateData picks the title and mask state, and it can start a background load of the tag icon.
 * onSizeChanged and refreshTagPosition compute the mask and icon rectangles, and dispatchDraw
 * paints the overlays in that order. A request counter guarded by this object's monitor ties each
 * background icon load to the latest request. clear, close and clearSpecialIcon bump that counter
 * so that icons still loading are dropped.
 */
package com.zalrito.SYLATO_Phone.view.article.list.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.utils.TextFormatUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.FontUtil;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView.TagPosition;

import java.util.ArrayList;

/**
 * 图片+文字
 *         需要做如下事情：
 *         1。加载图片
 *         2。显示标题
 *         3。显示遮罩
 */
public class TextImageItem extends ImageView implements IBaseItem {
	/**
	 * Maximum number of title lines passed to the wrapping helper in drawText.
	 */
	private int DEFAULT_LINE_NUMBER = 2;
	private Paint paint_title;// 根据夜间模式判断

	private Drawable mDrawable;

	private String title;
	private int viewWidth;
	private int viewHeight;

	protected int textPaddLR;
	protected int textPaddBottom;
	protected ArticleListCoordInfo mArticleListCoordInfo = null;
	private boolean isAD = false;

	private int mW;
	private int mH;

	private String mTagPosition;// icon的位置信息。

	private Drawable mTagDrawable;
	private int mIconRequestId;// 最新一次icon加载请求的编号
	private Rect mRectIcon, mRectSharp;// 中放Icon和背景遮罩的位置信息
	private boolean isShowSharp;// 是否显示遮罩背景，根据title来看，如果title为 null，默认显示遮罩，如果是""，不显示遮罩，如果有字符串，显示遮罩背景

	/**
	 * The call order matters: initNight needs the paint made by initPaint, and initView reads the
	 * ArticleListCoordInfo created by initNight.
	 */
	public TextImageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		initNight();
		initView();
		mDrawable = this.getResources().getDrawable(R.drawable.article_list_shade1);
	}

	public TextImageItem(Context context) {
		this(context, null);
	}

	/**
	 * 回收
	 */
	public void close() {
		// Releases everything this item holds, and also recycles the tag bitmap. The item is not
		// meant to draw again afterwards, because the paint and mask drawable become null.
		setImageBitmap(null);

		mTagPosition = null;
		if (mTagDrawable instanceof BitmapDrawable) {
			Bitmap mBit = ((BitmapDrawable) mTagDrawable).getBitmap();
			if (mBit != null) {
				mBit.recycle();
			}
		}
		// Bumping the request id under the lock makes any icon decode still running fail the check
		// in setSpecialIconIfCurrent, so it cannot put back an icon after the reset.
		synchronized (this) {
			mIconRequestId++;
			mTagDrawable = null;
		}
		mRectSharp = null;
		mRectIcon = null;

		mArticleListCoordInfo = null;

		mDrawable = null;

		paint_title = null;

		title = null;

		startTime = 0;
		endTime = 0;

	};

	/**
	 * Lighter than close: it resets the image, title, timing and tag icon, but keeps the paint,
	 * mask drawable and rectangles so the item can be filled again.
	 */
	public void clear() {

		setImageBitmap(null);

		startTime = 0;
		endTime = 0;

		title = null;

		synchronized (this) {
			mIconRequestId++;
			mTagDrawable = null;
		}

	}

	@Override
	public void inflateData(ArticleModel oneArticle, int date_format) {
		if (oneArticle != null) {

			setAD(oneArticle.isIs_ad());

			String mThumbnail_title = oneArticle.getThumbnail_title();

			String mTitle = TextFormatUtils.unescapeHtml(oneArticle.getTitle());

			// The explicit show and hide flags win. Otherwise the title that will be shown
			// decides: a null or non-empty string shows the mask, and an empty string hides it.
			// For example, a null thumbnail title with the title "" gives no mask.
			if (oneArticle.isShow_mask()) {
				isShowSharp = true;
			} else if (oneArticle.isHide_mask()) {
				isShowSharp = false;
			} else {
				if (mThumbnail_title == null) {
					if (mTitle == null) {
						isShowSharp = true;
					} else {
						if ("".equals(mTitle)) {
							isShowSharp = false;
						} else {
							isShowSharp = true;
						}
					}
				} else {
					if ("".equals(mThumbnail_title)) {
						isShowSharp = false;
					} else {
						isShowSharp = true;
					}
				}
			}

			// The thumbnail title is used whenever it is non-null, even when empty, so an empty
			// thumbnail title blanks the text.
			if (mThumbnail_title != null) {
				setTitle(mThumbnail_title);
			} else {
				setTitle(mTitle);
			}

			if (oneArticle.getSpecial_type() != null) {

				if (oneArticle.getSpecial_info() != null) {
					setTagPosition(oneArticle.getSpecial_info().getTag_position());

					setSpecialIconUrl(oneArticle.getSpecial_info().getIcon_url());
				}

			}

			// Recomputes the rectangles now that the tag position may have changed; it uses the
			// width and height from the last onSizeChanged, which are 0 before the first layout.
			refreshTagPosition();

		}
	}

	private void initPaint() {
		paint_title = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_title.setTextAlign(Paint.Align.LEFT);
	}

	private void initView() {
		this.setScaleType(ScaleType.CENTER_INSIDE);
		// Depends on initNight having run first, since mArticleListCoordInfo starts out null.
		textPaddLR = mArticleListCoordInfo.getItemTextPaddLR();
		textPaddBottom = ArticleListScreenAdapterConstant.articleListImageItemPaddingBottom;

	}

	public void initNight() {
		mArticleListCoordInfo = new ArticleListCoordInfo();

		paint_title.setColor(mArticleListCoordInfo.getImageItemColor());
	}

	public void setSpecialIconUrl(final String imageUrl) {
		final int requestId;
		// Taking a fresh id marks this as the newest request; earlier loads still running will be
		// ignored when they finish.
		synchronized (this) {
			requestId = ++mIconRequestId;
		}
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Runs on a pool thread: it tries the local picture path first and then the
				// getPicPath_OL path, and decodes whichever is non-null. If neither path exists,
				// nothing is set.
				String picPath = AppService.getInstance().getPicPath(imageUrl);
				if (picPath != null) {
					setSpecialIconIfCurrent(requestId, BitmapFactory.decodeFile(picPath));
				} else {
					String mPicPath = AppService.getInstance().getPicPath_OL(imageUrl, true);
					if (mPicPath != null) {
						setSpecialIconIfCurrent(requestId, BitmapFactory.decodeFile(mPicPath));
					}
				}

			}
		});

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Paint order is mask, then text, then icon, so the text sits on the mask and the icon
		// stays on top of both.
		if (mDrawable != null && isShowSharp && mRectSharp != null) {
			mDrawable.setBounds(mRectSharp);
			mDrawable.draw(canvas);
		}

		drawText(canvas);

		if (mTagDrawable != null && mRectIcon != null) {
			mTagDrawable.setBounds(mRectIcon);
			if (isAD) {
				// Ad items draw the tag icon at alpha 127, roughly half opacity; other items draw
				// it fully opaque.
				mTagDrawable.setAlpha(127);
			} else {
				mTagDrawable.setAlpha(255);
			}
			mTagDrawable.draw(canvas);
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// viewWidth and viewHeight exclude padding and are used for text and mask layout, while mW
		// and mH keep the full size for icon placement.
		viewWidth = w - getPaddingLeft() - getPaddingRight();
		viewHeight = h - getPaddingTop() - getPaddingBottom();

		this.mW = w;
		this.mH = h;

		refreshTagPosition();

	}

	private void refreshTagPosition() {
		int tagIconWidth = this.getResources().getDimensionPixelSize(R.dimen.SpeciaBigImageWidth);
		int tagIconHeight = this.getResources().getDimensionPixelSize(R.dimen.SpeciaBigImageHight);

		if (isAD) {
			mRectIcon = getTagRect(mW, mH, tagIconWidth, tagIconHeight);
		} else {
			mRectIcon = getTagRect(mW, mH, tagIconWidth, tagIconHeight);
		}

		// The mask covers the full width from 40% of the content height down to its bottom; for
		// example, a viewHeight of 200 gives a top of 80 and a bottom of 200.
		mRectSharp = new Rect(0, (int) (viewHeight * 0.4), mW, viewHeight);
	}

	/**
	 * The default is the top-right corner, inset from the top by the dimension padding; the other
	 * three labels move the icon to the remaining corners. For example, with w=300, h=200, an icon
	 * of 60x30 and padding 10, the default is (240,10,300,40) and RIGHT_BOTTOM is
	 * (240,160,300,190).
	 */
	private Rect getTagRect(int w, int h, int tagIconW, int tagIconH) {
		int paddingTopdimen = SYLATOApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.hotdaily_promote_tag_top_padding);
		Rect mRect = new Rect(w - tagIconW, paddingTopdimen, w, paddingTopdimen + tagIconH);

		if (TagPosition.RIGHT_BOTTOM.label.equals(mTagPosition)) {
			mRect = new Rect(w - tagIconW, h - paddingTopdimen - tagIconH, w, h - paddingTopdimen);
		} else if (TagPosition.LEFT_BOTTOM.label.equals(mTagPosition)) {
			mRect = new Rect(0, h - paddingTopdimen - tagIconH, tagIconW, h - paddingTopdimen);
		} else if (TagPosition.LEFT_TOP.label.equals(mTagPosition)) {
			mRect = new Rect(0, paddingTopdimen, tagIconW, paddingTopdimen + tagIconH);
		}

		return mRect;
	}

	@Override
	public void setTextSize(int windowWidth, int gridWidth, int textWidth, boolean isSmallPhone) {
		// The size is computed from whatever title is set at call time, so a later setTitle does
		// not resize the text.
		float useTextSize = FontUtil.computeTitleTextSizeForImageItem(title, textWidth);

		paint_title.setTextSize(useTextSize);
	}

	private void drawText(Canvas canvas) {

		if (title != null && !"".equals(title)) {
			// Wraps within the content width minus the left and right text padding, into at most
			// DEFAULT_LINE_NUMBER lines.
			ArrayList<String> textList = PaintDrawUtil.getMultiRowByText(paint_title, title, DEFAULT_LINE_NUMBER, true, viewWidth - textPaddLR * 2);
			int list_size = textList.size();

			int fontHeght = PaintDrawUtil.getFontHeight(paint_title);
			int fontFix = PaintDrawUtil.getFontFix(paint_title);

			for (int i = list_size - 1; i >= 0; i--) {
				String curString = textList.get(i);
				// Lines are stacked upward from the bottom. With viewHeight 300, textPaddBottom 20
				// and a font height of 40, the last of two lines gets its baseline at 280 minus
				// fontFix and the first at 240 minus fontFix.
				float drawY = viewHeight - textPaddBottom - fontHeght * (list_size - 1 - i) - fontFix;
				canvas.drawText(curString, textPaddLR, drawY, paint_title);
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void switchAppNightModel() {
		initNight();
	}

	@Override
	public void switchItemIsRead(boolean isRead) {

	}

	public String getPk() {
		return null;
	}

	public boolean isAD() {
		return isAD;
	}

	public void setAD(boolean isAD) {
		this.isAD = isAD;
	}

	public String getTagPosition() {
		return mTagPosition;
	}

	public void setTagPosition(String mTagPosition) {
		this.mTagPosition = mTagPosition;
	}

	public void setSpecialIcon(Bitmap mBitMap) {
		mTagDrawable = new BitmapDrawable(this.getResources(), mBitMap);
		this.postInvalidate();
	}

	public void clearSpecialIcon() {
		synchronized (this) {
			mIconRequestId++;
			mTagDrawable = null;
		}
		this.postInvalidate();
	}

	/**
	 * Holds the same monitor as the id increments, so the check and the set cannot interleave with
	 * a reset.
	 */
	private synchronized void setSpecialIconIfCurrent(int requestId, Bitmap mBitMap) {
		if (requestId == mIconRequestId) {
			setSpecialIcon(mBitMap);
		}
	}

	private float computeTestUseArea(int useWidth, int allWidth) {
		return useWidth * allWidth;
	}

	long startTime;
	long endTime;

	/**
	 * Only the first call records a start time; later calls keep it until clear or close resets it
	 * to 0.
	 */
	public void startLoading() {
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}

	}

	/**
	 * Runs once per start: it needs a recorded start time, and it then replaces the title with the
	 * elapsed milliseconds.
	 */
	public void endLoading() {
		if (endTime == 0) {
			if (startTime != 0) {
				endTime = System.currentTimeMillis();
				long useTime = endTime - startTime;
				setTitle("finish time :" + useTime);
			}
		}
	}

	public void error() {
		setTitle("bitmap error");
	}

}
