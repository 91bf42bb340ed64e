/*
 * Renders one article-list cell in one of two modes: a coloured block with a vertically centred
 * title and author/time line, or a thumbnail with the title placed at its bottom edge. doLayout is
 * the entry point. It picks the mode from the image URLs and the isPhoto flag, sizes the title
 * from the cell area and its character count, and positions every child by hand. Thumbnails
 * missing from local storage are fetched by an ImageRunnable on the thread pool. Results come back
 * through mhandler, which applies them only if the cell still shows the same article key.
 */
package com.zalrito.SYLATO_Phone.view.article.old.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.common.util.ColorPicker;
import com.zalrito.SYLATO_Phone.common.util.DateFormatter;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.image.bitmap.BitmapDecoder;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.PictureUtil;
import com.zalrito.SYLATO_Phone.view.components.SYLATOImage;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * 
  * 
  * description: Single item view of the article list, showing the title over an image or a colour block
  *
 */
@SuppressLint("ViewConstructor")
public class ArticleListImageItemView extends BaseArticleListItemView {

	/**
	 * Last background colour used in day mode; reused once when isBack is set, so a returning list
	 * keeps its colours.
	 */
	private int colorSize;
	String TAG = "ArticleListImageItemView";

	/** 时间文字的大小 */
	private float timeSize = 0;

	/** 标题 */
	private TextView titleTextView = null;

	/** 文章作者，时间 */
	private TextView timeTextView = null;

	/** 标题底部背景 */
	SYLATOImage titleImageView = null;
	
	/**
	 * Offline placeholder shown centred when no local image exists and connections are not
	 * allowed; tapping it starts a download.
	 */
	ImageView offlineImageView = null;

	/** 标题文字的内补丁 */
	private int textPaddLR = 0;
	/**
	 * One-shot flag: when true, the next colour-block layout reuses colorSize instead of drawing a
	 * new colour, then resets the flag.
	 */
	private boolean isBack=false;
	
	/**
	 * Shading overlay drawn over the thumbnail; hidden at the start of each doLayout and shown
	 * only once a bitmap has been set.
	 */
	private ImageView mSharpView=null;
	/**
	 * True selects image mode; exposed through isColor/setColor despite those names, and
	 * downloadImage does nothing while it is false.
	 */
	private boolean isPhoto = false;

	public boolean isColor() {
		return isPhoto;
	}

	public void setColor(boolean isColor) {
		this.isPhoto = isColor;
	}

	public ArticleListImageItemView(Context context, AttributeSet attrs, ArticleListCoordInfo coordInfo) {
		super(context, attrs, coordInfo);
		titleTextView = new TextView(context);
		titleImageView = new SYLATOImage(context);
		timeTextView = new TextView(context);
		speciaImageView = new ImageView(context);
		mSharpView=new ImageView(context);
		offlineImageView=new ImageView(context);

		// Add order fixes drawing order: background image at the bottom, then the shade and icon,
		// then the title above the shade, with the offline icon on top.
		addView(titleImageView);
		addView(timeTextView);
		addView(speciaImageView);
		addView(mSharpView);
		addView(titleTextView);
		addView(offlineImageView);

		// Must run after the children exist, since it styles them and reads sizes that doLayout
		// depends on.
		initView();
	}
	
	public void setBack(boolean isBack){
		
		this.isBack=isBack;
	}

	/**
	 * Releases the image and drops the child references; clear and doLayout dereference these and
	 * so must not run afterwards.
	 */
	@Override
	public void Close() {
		super.Close();
		titleImageView.releaseImage();
		titleTextView.clearComposingText();
		titleTextView.clearFocus();
		titleTextView.clearAnimation();
		timeTextView.clearAnimation();
		timeTextView.clearComposingText();
		titleTextView = null;
		titleImageView = null;
		timeTextView = null;
		speciaImageView = null;
	}

	/**
	 * Resets content for reuse but keeps the child views, unlike Close.
	 */
	@Override
	public void clear() {
		super.clear();
		speciaImageView.clearColorFilter();
		speciaImageView.setBackgroundColor(0);
		titleImageView.clearAnimation();
		titleImageView.releaseImage();
		timeTextView.clearAnimation();
		timeTextView.clearComposingText();
		titleTextView.clearComposingText();
		titleTextView.clearFocus();
		titleTextView.clearAnimation();
	}

	@Override
	public void doLayout() {

		if (mRect != null) {// 整个CONTENT大小
			this.measure(mRect.right - mRect.left, mRect.bottom - mRect.top);// 测量自己
			this.layout(mRect.left, mRect.top, mRect.right, mRect.bottom);// 排版自己
		}

		// 设置标题的最大宽度，也就是离两边有些距离
		titleTextView.setMaxWidth(this.getWidth() - (textPaddLR) * 2);

		// 设置文章标题的高宽
		final int left = 1;					// 留出文章边框的空间
		final int right = mRect.right;		// 宽度
		final int height = mRect.height();	// 高度
		titleImageView.setDisplayArea(left, right, height);

		mSharpView.setVisibility(View.GONE);
		mSharpView.setImageResource(R.drawable.article_list_shade1);
		mSharpView.setAlpha(75);
		
		offlineImageView.setVisibility(View.GONE);
		
		// Both values are overwritten below: from the selector's result when it returns URLs, or
		// set to null and colour mode forced when it does not.
		String thumbnail_mpic = mArticleModel.getThumbnail_pic();
		String thumbnail_bigpic = mArticleModel.getThumbnail_mpic();
		String[] image = ImageSelectUtil.getImageUrl(mArticleModel);
		// 默认是有图片的
		boolean isNoPic = false;
		if(image != null){
			thumbnail_bigpic = image[1];
			thumbnail_mpic = image[0];
		}else{
			isNoPic = true;
			thumbnail_bigpic = null;
			thumbnail_mpic = null;
		}
		
		// 设置标题文字
		String showtitle = mArticleModel.getThumbnail_title();
		if (showtitle != null) {
			titleTextView.setText(showtitle.trim());
		} else {
			titleTextView.setText(mArticleModel.getTitle().trim());
		}

		// 如果没有图片或者当前不是图片模式，那么使用色块背景
		if (isNoPic || (!isPhoto)) {
			titleTextView.setTextColor(mArticleListCoordInfo.getImageItemForColorLumpColor());
			timeTextView.setTextColor(mArticleListCoordInfo.getImageItemForColorLumpColor());
			if(offlineImageView!=null){
				offlineImageView.setVisibility(View.GONE);
			}
			titleTextView.setShadowLayer(0, 0, 0, 0);
			
			int myColor;
			// 如果当前是夜间模式
			if(ThemeManager.NightModeHelper.isNightMode()){
				// Night mode uses the fixed no-image background. A zero colour is replaced just
				// below, but in night mode that replacement reaches only myColor, not the
				// background.
				myColor = mArticleListCoordInfo.getNoImageModelItemBg();
				titleImageView.setBackgroundColor(myColor);
			}else{
				if (isBack){
					myColor = colorSize;
					isBack=false;
				}else{
					myColor = ColorPicker.nextColor();
				}
			}
			if (myColor == 0) {
				myColor = ColorPicker.nextColor();
			}
			titleTextView.setGravity(Gravity.LEFT);
			titleTextView.setPadding(0, 0, 0, 0);
			titleTextView.setEllipsize(TruncateAt.END);

			// 设置标题底部背景
			titleImageView.releaseImage();
			
			// 如果当前是日间单色模式
			if(!ThemeManager.NightModeHelper.isNightMode()){
				titleImageView.setBackgroundColor(myColor);
				colorSize = myColor;
			}
			timeTextView.setVisibility(View.VISIBLE);
			timeTextView.setTextSize((timeSize));
			//进行信息编辑
			String finalTime = DateFormatter.format(mArticleModel.getDate(),hideTime);
			timeTextView.setText(mArticleModel.getAuther_name() + " " + finalTime);
			
			// 测试使用的参数
			int h = this.getHeight();
			float useArea = computeTestUseArea();
				
			// 设置文章标题正文文字
			float titleTextSize = computeTitleTextSize(true, titleTextView.getText().toString(), mRect.right, useArea);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			
			// 让作者和TT的位置固定在中心
			timeTextView.measure(1, 1);
			titleTextView.measure(1, 1);
			int titleTextHight = titleTextView.getMeasuredHeight();
			int timeTextHight = timeTextView.getMeasuredHeight();
			// Centres the title and time block vertically. Example: height 300, title 120, time 40
			// gives leftHeight 70. The title occupies 70 to 190 and the time 190 to 230.
			int leftHeight = (this.getHeight() - (titleTextHight + timeTextHight)) / 2;
			titleTextView.layout(mRect.left + textPaddLR, leftHeight, mRect.right - 10, leftHeight + titleTextHight);
			timeTextView.layout(mRect.left + textPaddLR, leftHeight + titleTextHight, mRect.right - 10, h - leftHeight);
			// 显示特采图标
			layoutSpeciaImageViewForNoImage(leftHeight);

		} else {

			titleTextView.setTextColor(mArticleListCoordInfo.getImageItemColor());
			timeTextView.setTextColor(mArticleListCoordInfo.getImageItemColor());
			timeTextView.setVisibility(View.GONE);
			
			PictureUtil util = new PictureUtil(getContext());
			String localPath = util.getLocalPath(thumbnail_mpic,thumbnail_bigpic);

			// The no-image colour shows behind the thumbnail until a bitmap arrives.
			titleImageView.setBackgroundColor(mArticleListCoordInfo.getNoImageModelItemBg());
			if (localPath != null && localPath.length() > 0) {
				setImageToBackImageView(localPath);
			} else if(PersonalizeSettings.isConnectionAllowed()){
				titleImageView.setScaleType(ScaleType.CENTER_INSIDE);
				titleImageView.setImageResource(mArticleListCoordInfo.getContent_loading_id());
			} else {
				// Neither a local file nor a connection is available, so the offline icon is
				// centred in the cell.
				if(offlineImageView.getVisibility()==View.GONE){
					offlineImageView.setVisibility(View.VISIBLE);	
				}
				offlineImageView.setBackgroundResource(R.drawable.offline);
				offlineImageView.setScaleType(ScaleType.CENTER_INSIDE);
				offlineImageView.measure(1, 1);
				offlineImageView.layout((mRect.width() - offlineImageView.getMeasuredWidth()) / 2,
									    (mRect.height() - offlineImageView.getMeasuredHeight()) / 2,
									    (mRect.width() + offlineImageView.getMeasuredWidth()) / 2,
									    (mRect.height() + offlineImageView.getMeasuredHeight()) / 2);					
				offlineImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping hides the icon, shows the loading drawable and retries;
						// downloadImage still exits unless isPhoto is true.
						if(offlineImageView!=null&&offlineImageView.getVisibility()==View.VISIBLE){
							offlineImageView.setVisibility(View.GONE);
						}
						titleImageView.setScaleType(ScaleType.CENTER_INSIDE);
						titleImageView.setImageResource(R.drawable.content_loading);
						downloadImage();
					}
				});
			}
			

			titleTextView.setGravity(Gravity.BOTTOM);
			titleTextView.setEllipsize(TruncateAt.END);

			// 当前标题的大小
			float titleTextSize = computeTitleTextSize(false, titleTextView.getText().toString(), mRect.right, computeTestUseArea());
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			titleTextView.setShadowLayer(1, 1, 1, Color.BLACK);
			titleTextView.measure(1, 1);
			// Title sits at the bottom of the cell, lifted by the bottom padding constant; its
			// height comes from the measure call just above.
			titleTextView.layout(textPaddLR, mRect.height() - (titleTextView.getMeasuredHeight() 
																			+ ArticleListScreenAdapterConstant.articleListImageItemPaddingBottom),
																			mRect.right - textPaddLR, 
																			mRect.height() - ArticleListScreenAdapterConstant.articleListImageItemPaddingBottom);
			
			// Shade covers the lower 70% of the cell, starting at 3/10 of its height.
			mSharpView.layout(0, (mRect.bottom - mRect.top)*3/10, mRect.right, mRect.bottom - mRect.top);
			
			// 设置内容缩略图特采图标
			layoutSpeciaImageView();			
		}
	}
	
	/**
	 * 计算测试使用的Area
	 * 
	 * @return
	 */
	private float computeTestUseArea() {
		// 测试使用的参数
		int w = mRect.right;
		// Estimates the area available to the title: full cell area minus one time-text line
		// across the full width. Example: w 480, h 300, line height 30 gives 144000 minus 14400,
		// which is 129600.
		int h = this.getHeight();
		String originalTitle = titleTextView.getText().toString();
		int length = originalTitle.length();
		float useArea = w * h - (float) timeTextView.getLineHeight() * w;
		return useArea;
	}
	
	/**
	 * 计算标题内容的大小
	 * 
	 * @param isColorBg
	 * @param originalTitle
	 * @param width
	 * @param useArea
	 * @return
	 */
	private float computeTitleTextSize(boolean isColorBg, String originalTitle, int width, float useArea) {
		// An empty or null title yields size 0.
		float ts = 0;
		if ((originalTitle == null) || ("".equals(originalTitle))) {
			return ts;
		}else {
			// 标题文本的长度
			int length = originalTitle.length();
			// Full-width cells use the fixed maximum for short titles: up to 20 characters on
			// colour and up to 15 on image. Narrower cells round the length up to a bucket of 10,
			// 15 or 20 before calling the area formula. A length of exactly 15 falls in the 20
			// bucket, because that test is strict. Above 20, the real length is used with divisor
			// 3, which yields smaller text.
			if (width == DisplayConfig.screenWidth) {
				// 与屏幕同宽
				if(isColorBg) {
					if(length <= 20) {
						ts = ArticleListScreenAdapterConstant.articleListTitleColorBgTextSizeMax;
					}else {
						ts = computeTitleTextSizeByUseArea(true, useArea, length, 2);
					}
				}else {
					if(length <= 15) {
						ts = ArticleListScreenAdapterConstant.articleListTitleTextSizeMax;
					}else {
						ts = computeTitleTextSizeByUseArea(false, useArea, length, 2);
					}
				}
			}else {
				if(length <= 6) {
					// 6个字及以内
					ts = ArticleListScreenAdapterConstant.articleListTitleTextSizeMax;
				}else if (length <= 10) {
					// 7~10个字按照10个字计算
					ts = computeTitleTextSizeByUseArea(isColorBg, useArea, 10, 2);
				}else if (length < 15) {
					// 11~14个字按照15个字计算
					ts = computeTitleTextSizeByUseArea(isColorBg, useArea, 15, 2);
				}else if (length <= 20) {
					// 15~20个字按照20个字计算
					ts = computeTitleTextSizeByUseArea(isColorBg, useArea, 20, 2);
				}else {
					// 20个字以上
					ts = computeTitleTextSizeByUseArea(isColorBg, useArea, length, 3);
				}
			}
		}
		return ts;
	}
	
	/**
	 * 根据面积和文本长度计算字体大小
	 * 
	 * @param isColorBg
	 * @param imageArea
	 * @param textLenght
	 * @param param
	 * @return
	 */
	private float computeTitleTextSizeByUseArea(boolean isColorBg, float imageArea, int textLenght, int param) {
		// Treats the title as param times textLenght square glyph cells filling the area, so the
		// side length is sqrt(area / (param * len)). Example: 129600 / (2 * 20) gives 3240, and
		// its square root is about 56.9 before clamping.
		float teTxtSize = (float)(Math.sqrt((imageArea / (param * textLenght))));
		// Clamps to the mode's range; colour mode and image mode use different minimum and maximum
		// constants.
		if(isColorBg) {
			if(teTxtSize < ArticleListScreenAdapterConstant.articleListTitleColorBgTextSizeMin) {
				// 低于最小值
				teTxtSize = ArticleListScreenAdapterConstant.articleListTitleColorBgTextSizeMin;
			} else if(teTxtSize > ArticleListScreenAdapterConstant.articleListTitleColorBgTextSizeMax) {
				// 高于最大值
				teTxtSize = ArticleListScreenAdapterConstant.articleListTitleColorBgTextSizeMax;
			}
		}else {
			if(teTxtSize < ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMin) {
				// 低于最小值
				teTxtSize = ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMin;
			} else if(teTxtSize > ArticleListScreenAdapterConstant.articleListTitleTextSizeMax) {
				// 高于最大值
				teTxtSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeMax;
			}
		}
		return teTxtSize;
	}

	/**
	 * Shows the special icon directly under the title and hides the time line in its place. It
	 * uses the cached icon file when AppService has one and otherwise starts a download.
	 */
	public void layoutSpeciaImageViewForNoImage(int textTop) {
		if (mArticleModel.getSpecial_type() != null) {
			speciaImageView.setVisibility(View.VISIBLE);
			timeTextView.setVisibility(View.GONE);
			String url = mArticleModel.getSpecial_info().getIcon_url();
			String picFilePath = AppService.getInstance().getPicPath(url);
			if (picFilePath != null) {
				setSpeciaImage(picFilePath);
			} else {
				downloadSpeciaImage(url);
			}
			speciaImageView.measure(-2, -2);
			speciaImageView.layout(textPaddLR, titleTextView.getMeasuredHeight() + textTop, (int) (textPaddLR + getContext().getResources().getDimension(R.dimen.SpeciaBigImageWidth)), (int) (titleTextView.getMeasuredHeight() + textTop + getContext().getResources().getDimension(
					R.dimen.SpeciaBigImageHight)));
		} else {
			speciaImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * In image mode the special icon is pinned to the right edge, one eighth of the way down the
	 * cell.
	 */
	public void layoutSpeciaImageView() {
		if (mArticleModel.getSpecial_type() != null) {
			speciaImageView.setVisibility(View.VISIBLE);
			String url = mArticleModel.getSpecial_info().getIcon_url();
			String picFilePath = AppService.getInstance().getPicPath(url);
			if (picFilePath != null) {
				setSpeciaImage(picFilePath);
			} else {
				downloadSpeciaImage(url);
			}
			speciaImageView.measure(-2, -2);
			speciaImageView.layout((int) (mRect.right - getContext().getResources().getDimension(R.dimen.SpeciaBigImageWidth)), mRect.height() / 8, mRect.right, (int) (mRect.height() / 8 + getContext().getResources().getDimension(R.dimen.SpeciaBigImageHight)));
		} else {
			speciaImageView.setVisibility(View.GONE);
		}
	}



	/***
	 * 字体算法：由区域面积（减去作者时间行）和标题字数计算字体大小
	 * 
	 * @param E
	 * @param S
	 * @return
	 */
	@SuppressWarnings("unused")
	public float makeText2(int E, int S) {
		int n = titleTextView.getText().toString().length();
		// Scales against a 320-pixel-wide reference screen, so the result is in reference units,
		// not pixels.
		float sizeP = DisplayConfig.screenWidth / 320.0F;

		// 开平方
		float fontSize = (float) Math.sqrt((S * E - (float)timeTextView.getLineHeight() * E)/ (3 * n)) / sizeP;
		// Result is clamped to the range from min+4 to max+2 of the coordinate info's font sizes.
		if (fontSize < mArticleListCoordInfo.getmArticleListMinFontSize() + 4)
			fontSize = mArticleListCoordInfo.getmArticleListMinFontSize() + 4;
		else if (fontSize > mArticleListCoordInfo.getmArticleListMaxFontSize() + 2)
			fontSize = mArticleListCoordInfo.getmArticleListMaxFontSize() + 2;
		return fontSize;
	}

	/***
	 * 有图片的字体算法
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	@SuppressWarnings("unused")
	public float makeTextForImage(int width, int height) {
		// Same scheme as makeText2 over the full area with divisor 2, but capped lower at max-2.
		int n = titleTextView.getText().toString().length();
		float sizeP = DisplayConfig.screenWidth / 320.0F;
		float fontSize = (float) Math.sqrt((float) (height * width) / (2 * n)) / sizeP;
		if (fontSize < mArticleListCoordInfo.getmArticleListMinFontSize() + 4)
			fontSize = mArticleListCoordInfo.getmArticleListMinFontSize() + 4;
		else if (fontSize > mArticleListCoordInfo.getmArticleListMaxFontSize() - 2)
			fontSize = mArticleListCoordInfo.getmArticleListMaxFontSize() - 2;
		return fontSize;
	}

	public void downloadImage() {
		if (mArticleModel == null||!isPhoto) {
			return;
		}
		String [] url = ImageSelectUtil.getImageUrl(mArticleModel);
		if(url == null){
			return;
		}
		PictureUtil util = new PictureUtil(getContext());
		// url[0] and url[1] are passed in the same order that getLocalPath gets in doLayout, so
		// both look up the same cached file.
		String localPicPath = util.getLocalPath(url[0],url[1]);
		
		if (localPicPath != null && !TextUtils.isEmpty(localPicPath)) { // 如果已经下载过了
			// 如果图片已经存在本地了，那么直接获取图片设置即可
			setImageToBackImageView(localPicPath);
		} else { // 如果还没有下载的话
			// loadImage's first argument becomes ImageRunnable's maxUrl and its third becomes
			// minUrl. ImageRunnable then passes (minUrl, maxUrl), which is again (url[0], url[1]).
			loadImage(url[1], mArticleModel.getPk(), url[0]);
		}
	}
	
	@Override
	public void initView() {
		// Sets fonts, scale types and sizes once. timeSize and textPaddLR must be read here before
		// the first doLayout uses them.
		Typeface typeFace = Typeface.SERIF;
		titleTextView.setTypeface(typeFace);
		titleImageView.setupImage();
		titleImageView.applyDefaultStyle();
		
		mSharpView.setScaleType(ImageView.ScaleType.FIT_XY);
		speciaImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// 时间文字大小
		timeSize = mArticleListCoordInfo.getItemTimeFromSize();
		textPaddLR = mArticleListCoordInfo.getItemTextPaddLR();
		titleTextView.setMaxLines(2);
	}

	/**
	 * Synchronized because it can be reached both from layout and from handler callbacks. It
	 * decodes the file at the view's current size, hides the offline icon and shows the shade.
	 */
	final synchronized void setImageToBackImageView(String picFile) {
		if (picFile != null && picFile.length() > 0) {
			if(offlineImageView!=null&&offlineImageView.getVisibility()==View.VISIBLE){
				offlineImageView.setVisibility(View.GONE);
			}
			titleImageView.setScaleType(ScaleType.CENTER);
			Bitmap bitmap = BitmapDecoder.decodeFile(picFile, this.getWidth(), this.getHeight());
			titleImageView.setImageBitmap(bitmap);
			mSharpView.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isCloseed) {
				return;
			}
			String markID = null;
			String picFile = null;
			Object[] obj = (Object[])msg.obj;
			if (mArticleModel!=null) {
				markID = mArticleModel.getPk();
				// The message carries {article key, file path}. A recycled cell that now shows
				// another article ignores stale results.
				if (obj[0].equals(markID)) {
					picFile = (String) obj[1];
					setImageToBackImageView(picFile);
				}
			}
		};
	};

	private void loadImage(String url, String articlePK, String largeDrawUrl){	
		// Runs the download on the shared pool so the calling thread is not blocked.
		ThreadPoolManager.getInstance().execute(new ImageRunnable(this,url,articlePK,largeDrawUrl));
		
	}
	
	public class ImageRunnable implements Runnable{

		private String maxUrl = null;
		private String minUrl = null;
		private String pk = null;
		final ArticleListImageItemView view ;
		
		/**
		 * Parameter order is (view, maxUrl, pk, minUrl), which differs from loadImage's (url, pk,
		 * largeDrawUrl).
		 */
		public ImageRunnable(ArticleListImageItemView view,String maxUrl,String pk,String minUrl){
			this.view = view;
			this.maxUrl = maxUrl;
			this.minUrl = minUrl;
			this.pk=pk;
		}
		
		@Override
		public void run() {
			
			PictureUtil util = new PictureUtil(view.getContext());
			// Executes on a pool thread and posts the result, even a null path, back through
			// mhandler for the view to apply.
			String path = util.downLocalPathByWifi(minUrl,maxUrl);
			if(view.mhandler!=null){
				Message message = view.mhandler.obtainMessage();
				message.obj = new Object[]{pk,path};
				view.mhandler.sendMessageDelayed(message, 0);
			}
		}
		
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draws a line on the top edge and another on the last pixel row, using the coordinate
		// info's line colour.
		Paint linePaint = new Paint();
		linePaint.setColor(mArticleListCoordInfo.getLineColor());
		if(mRect != null) {
			canvas.drawLine(0, 0, mRect.width(), 0, linePaint);
			canvas.drawLine(0, mRect.height() - 1, mRect.width(), mRect.height() - 1, linePaint);
		}
	}
	
	@Override
	public void setCancelCollect(boolean isCancelCollect){
		super.setCancelCollect(isCancelCollect);
		if(this.isCancelCollect()){
			// setFlags replaces every paint flag, which is why antialiasing is turned back on
			// afterwards.
			titleTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			titleTextView.getPaint().setAntiAlias(true);
		}
	};

}
