/*
 * Shows an article list item as an inflated layout holding a title and, below it, either an
 * author-and-time line or a special icon. The constructor reads padding and the author font size,
 * inflates and attaches the layout, then applies colors. inflateData fills the title, read state
 * and author or icon, and setTextSize sizes the title from its text and the width. Icon files are
 * found and decoded on worker threads and handed to a Handler, which applies a bitmap only when
 * its request number still matches the latest one.
 */
package com.zalrito.SYLATO_Phone.view.article.old.drawitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.ScreenTypeConstant;
import com.zalrito.SYLATO_Phone.core.util.ArticleTextUtil;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.list.item.IBaseItem;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadInfoUtil;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

/**
 * 文章列表中纯文字部分
 * 
 */
public class TextItemLayout extends LinearLayout implements IBaseItem {
	private SylatoTextView mTitleText;
	private boolean isRead;// 是否已阅读,需变换颜色，
	private SylatoTextView mAuthorText;
	private String title;
	private int viewWidth;
	private int viewHeight;
	private float authorFontSize;
	private float titleFontSize;
	private int paddingLeft;
	private int paddingRight;
	/**
	 * Shown instead of mAuthorText for special articles; showIcon and hideIcon switch between the
	 * two.
	 */
	ImageView mDrawIconView;
	private Drawable mIconDrawable;
	private ArticleListCoordInfo mArticleListCoordInfo;
	/**
	 * Bumped by each setSpecialIconUrl; mHandler drops bitmaps tagged with an older value.
	 */
	private volatile int mIconRequest;

	/**
	 * Bound to the looper of the constructing thread, so the ImageView is set on that thread; the
	 * request check discards results from loads started before the latest one.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			if (msg.arg1 == mIconRequest) {
				mDrawIconView.setImageBitmap(bitmap);
			}
			super.dispatchMessage(msg);
		}
	};

	public TextItemLayout(Context context) {
		this(context, null);
	}

	public TextItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Order matters: initParam sets authorFontSize, which initView reads, and initView finds
		// the text views that initNight colors.
		this.initParam();
		this.initView();
		this.initNight();
	}

	/**
	 * Expects a non-null article. setRead also recolors the title. Special articles switch to the
	 * icon and need getSpecial_info to be non-null; others show the author name and formatted date
	 * joined by a space.
	 */
	@Override
	public void inflateData(ArticleModel articleModel, int position) {
		/* 设置标题信息 */
		String thumbnail_title = articleModel.getThumbnail_title();
		if (thumbnail_title != null) {
			this.setTitle(thumbnail_title);
		} else {
			this.setTitle(ArticleTextUtil.formatTitle(articleModel.getTitle()));
		}

		String dateString = articleModel.getDate();

		String formatTime = ArticleTextUtil.formatDate(dateString, position);
		setRead(ReadInfoUtil.isRead(articleModel.getPk()));

		if(articleModel.getSpecial_type() == null){
			setAuthor(articleModel.getAuther_name() + " " + formatTime);
		}else{
			setSpecialIconUrl(articleModel.getSpecial_info().getIcon_url());		
		}
	}

	private void initParam() {
		this.mArticleListCoordInfo = new ArticleListCoordInfo();
		// Both side paddings use the same value; paddingLeft later feeds the area estimate.
		paddingLeft = this.mArticleListCoordInfo.getItemTextPaddLR();
		paddingRight = this.mArticleListCoordInfo.getItemTextPaddLR();
		authorFontSize = ArticleListScreenAdapterConstant.articleListItemTimeTextSize;
	}

	public void initNight() {
		// Rebuilds the coordinate info so the background, time color and title color are read
		// again; the title color still follows isRead.
		this.mArticleListCoordInfo = new ArticleListCoordInfo();
		this.setBackgroundResource(this.mArticleListCoordInfo.getItemBackgroundColor());
		
		int timeFromColor = mArticleListCoordInfo.getItemTimeFromColor();
		this.mAuthorText.setTextColor(timeFromColor);
		this.initTitleColor();
		this.postInvalidate();
	}

	private void initTitleColor() {
		int titleColor;
		if (this.isRead) {
			titleColor = mArticleListCoordInfo.getItemReadedTextColor();
		} else {
			titleColor = mArticleListCoordInfo.getItemTitltColor();
		}
		this.mTitleText.setTextColor(titleColor);
	}

	private void initView() {
		this.mArticleListCoordInfo = new ArticleListCoordInfo();
		View layout = LayoutInflater.from(getContext()).inflate(
				R.layout.article_text_item, null);
		mTitleText = (SylatoTextView) layout.findViewById(R.id.textItemTitle);
		mAuthorText = (SylatoTextView) layout.findViewById(R.id.textItemTime);
		mDrawIconView = (ImageView) layout.findViewById(R.id.drawIcon);
		// 设置margin值
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		// Horizontal margins equal the item text padding on both sides.
		layoutParams.setMargins(
				this.mArticleListCoordInfo.getItemTextPaddLR(), 0,
				this.mArticleListCoordInfo.getItemTextPaddLR(), 0);
		this.addView(layout, layoutParams);

		// Pixel units, so the constant is used as-is with no density scaling.
		mAuthorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, authorFontSize);
		mTitleText.setLineSpacing(3, 1f);

	}

	public void hideIcon() {
		mDrawIconView.setImageBitmap(null);
		mDrawIconView.setVisibility(View.GONE);
		mAuthorText.setVisibility(View.VISIBLE);

	}

	public void showIcon() {
		// Clears the old bitmap, so nothing from an earlier item shows until the new decode
		// arrives.
		mDrawIconView.setImageBitmap(null);
		mAuthorText.setVisibility(View.GONE);
		mDrawIconView.setVisibility(View.VISIBLE);
	}

	public void setRead(boolean state) {
		this.isRead = state;
		this.initTitleColor();
	}

	public void setSpecialIcon(Bitmap bitmap) {
		// Uses the current request number, so this passes the Handler check unless a newer url
		// load starts before delivery.
		sendSpecialIcon(bitmap, mIconRequest);
	}

	private void sendSpecialIcon(Bitmap bitmap, int request) {
		android.os.Message message = mHandler.obtainMessage();
		message.obj = bitmap;
		message.arg1 = request;
		// Delivery is asynchronous; the Handler decides on its own thread whether the bitmap is
		// used.
		mHandler.sendMessage(message);
	}

	public void setTitle(String title) {
		mTitleText.setText(title);
	}

	@Override
	public void setTextSize(int viewWidth, int mScreenType, int defaultTextSize,
			boolean isShowPerView) {
		// Sizes from the text already in the title view, so setTitle must run first.
		titleFontSize = this.computeTitleTextSize(mTitleText.getText().toString(), mScreenType,
				this.computeTestUseArea(viewWidth, mScreenType));
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
	}

	private float computeTestUseArea(int viewWidth, int mScreenType) {
		// 作者
		int authorHeight = mAuthorText.getLineHeight();

		// Area is (viewWidth - author line height - both paddings) * screenType; e.g. width 600,
		// line height 30, padding 20 and screen type 2 give (600 - 30 - 40) * 2 = 1060.
		float usedTitleArea = viewWidth * mScreenType - (float) authorHeight
				* mScreenType - paddingLeft * 2 * mScreenType;

		return usedTitleArea;
	}

	public void setAuthor(String author) {
		// A null author leaves the icon state unchanged but still clears the text.
		if (author != null) {
			hideIcon();
		}
		mAuthorText.setText(author);
	}

	public void setSpecialIconUrl(final String Iconurl) {
		// Switches to icon mode only for a non-null url; the load starts either way.
		if (Iconurl != null) {
			showIcon();
		}
		// The request number is taken before the thread starts, so later calls supersede this one.
		final int request = ++mIconRequest;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				AppService appService = AppService.getInstance();
				// Tries the local path first, then getPicPath_OL; if neither finds a file, nothing
				// is sent and the icon view stays as showIcon left it.
				String picPath = appService.getPicPath(Iconurl);
				if (picPath != null) {
					sendSpecialIcon(BitmapFactory.decodeFile(picPath), request);
				} else {
					picPath = appService.getPicPath_OL(Iconurl, true);
					if (picPath != null) {
						sendSpecialIcon(BitmapFactory.decodeFile(picPath), request);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Empty or null titles give 0. Long screens use the long-screen maximum up to 15 characters
	 * and the long-screen area formula beyond that. Other screens give the maximum up to 6, then
	 * slots 10, 15 and 19 with factor 2, and the real length beyond 20. E.g. 18 characters on area
	 * 1060 use slot 19: 1060 / 38 ≈ 27.9, whose square root ≈ 5.3 before clamping.
	 */
	private float computeTitleTextSize(String title, int screenType, float userArea) {
		float titleTextSize = 0f;
		if (title != null && !"".equals(title)) {
			int titleLength = title.length();
			if (screenType == ScreenTypeConstant.SCREEN_TYPE_LONG) {
				if (titleLength <= 15) {
					titleTextSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeMax_long;
				} else {
					titleTextSize = this.computeTitleTextSizeByUseArea_long(
							userArea, titleLength, 2);
				}
			} else {
				if (titleLength <= 6) {
					titleTextSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeMax;
					// 6-10
				} else if (titleLength <= 10) {
					titleTextSize = this.computeTitleTextSizeByUseArea(
							userArea, 10, 2);

				} else if (titleLength <= 15) {
					titleTextSize = this.computeTitleTextSizeByUseArea(
							userArea, 15, 2);

				} else if (titleLength <= 20) {
					titleTextSize = this.computeTitleTextSizeByUseArea(
							userArea, 19, 2);

				}
				// >20
				else {
					titleTextSize = this.computeTitleTextSizeByUseArea(
							userArea, titleLength, 2);
				}
			}
		}
		return titleTextSize;
	}
	
	/**
	 * 通过可用矩形区域面积计算字体大小。
	 * @param useArea 标题区域可用矩形面积
	 * @param titleLength 标题长度
	 * @param factor 放大系数，为该系数乘以标题长度。 
	 * @return 计算后得到义的字体大小。
	 */
	private float computeTitleTextSizeByUseArea(float useArea, int titleLength,
			int factor) {
		// Square root of the area per character cell, clamped to the plain item minimum and
		// maximum.
		float txtWidth = useArea / (factor * titleLength);
		float titleTextSize = (float) Math.sqrt(txtWidth);
			if (titleTextSize < ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMin) {
				titleTextSize = ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMin;
			} else if(titleTextSize > ArticleListScreenAdapterConstant.articleListTitleTextSizeMax){
				titleTextSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeMax;
			}
		return titleTextSize;
	}

	/**
	 * 通过可用矩形区域面积计算字体大小。
	 * @param useArea 标题区域可用矩形面积
	 * @param titleLength 标题长度
	 * @param factor 放大系数，为该系数乘以标题长度。 
	 * @return 计算后得到义的字体大小。
	 */
	private float computeTitleTextSizeByUseArea_long(float useArea,
			int titleLength, int factor) {
		
		// Same formula, clamped to the long-screen bounds.
		float txtWidth = useArea / (factor * titleLength);
		float titleTextSize = (float)Math.sqrt(txtWidth);
			if (titleTextSize < ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMin_long) {
				titleTextSize = ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMin_long;
			} else if(titleTextSize > ArticleListScreenAdapterConstant.articleListTitleTextSizeMax_long){
				titleTextSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeMax_long;
			}
		return titleTextSize;
	}

	public void close() {

	}

	@Override
	public String getPk() {
		return null;
	}

	@Override
	public void switchAppNightModel() {

	}

	@Override
	public void switchItemIsRead(boolean isRead) {

	}
}
