/*
 * Draws an article list item straight onto the canvas: a wrapped title, with either a one-line
 * author or a special icon below it, vertically centred. inflateData stores the article key, title
 * and author, or starts a background load of the special icon. setTextSize picks the font size,
 * padding and maximum title lines for a layout type, and onSizeChanged fixes the usable width.
 * Each dispatchDraw wraps the text again and paints it. The pk field lets a finished icon load be
 * ignored once the view shows a different article.
 */
package com.zalrito.SYLATO_Phone.view.article.list.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.FontUtil;

import java.util.List;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class ColorTextItem extends View implements IBaseItem {
	private List<String> displayTitles;
	private String displayAuthor;
	private String title;
	private String author;
	/**
	 * This is the maximum number of title lines passed to the wrapper. setTextSize sets it to 10
	 * for layout types 1 and 3 and to 2 for the rest.
	 */
	private int DEFAULT_LINE_NUMBER = 10;
	private Paint paintTitle, paintAuthor;
	/**
	 * The width left after both paddings, set in onSizeChanged; viewHeght is the full height.
	 */
	private int viewWidth;
	private int viewHeght;
	private float titleFontSize = 30;
	private float authorFontSize = 20;
	private int paintTitleColor = Color.BLACK;
	private int paintAuthorColor = Color.GRAY;
	private int paddingLeft = 10;
	private int paddingRight = 10;
	private ArticleListCoordInfo mArticleListCoordInfo = null;
	private int mBackgroundColor = Color.WHITE;
	private String pk;
	private Drawable mIconDrawable;

	public ColorTextItem(Context context) {
		super(context);
		mArticleListCoordInfo = new ArticleListCoordInfo();
		initPaint();
		init();


	}
	/**
	 * pk is captured when the call is made. The pool task tries getPicPath first, then
	 * getPicPath_OL, and applies the decoded bitmap only if the item still shows the same article.
	 * If neither call yields a path, the icon stays cleared.
	 */
	public void setSpecialIconUrl(final String specialUrl) {
		final String requestPk = pk;
		ThreadPoolManager.getInstance().execute(new Runnable() {
			public void run() {
				String specialIconPath = AppService.getInstance().getPicPath(specialUrl);
				if(specialIconPath!=null){
					Bitmap specialIconBitmap = BitmapFactory.decodeFile(specialIconPath);
					applySpecialIcon(requestPk, specialIconBitmap);
				}else{
					specialIconPath = AppService.getInstance().getPicPath_OL(specialUrl, true);
					if(specialIconPath!=null){
						Bitmap specialIconBitmap = BitmapFactory.decodeFile(specialIconPath);
						applySpecialIcon(requestPk, specialIconBitmap);
					}
				}
				
			}
		});
	}

	/**
	 * This runs on a pool thread; setSpecialIcon uses postInvalidate, so the redraw itself happens
	 * on the UI thread.
	 */
	private void applySpecialIcon(String requestPk, Bitmap bitmap) {
		if (TextUtils.equals(requestPk, pk)) {
			setSpecialIcon(bitmap);
		}
	}

	@Override
	public void inflateData(ArticleModel articleModel, int position) {
		if (articleModel == null) {
			return;
		}
		// Set before the icon request so that setSpecialIconUrl captures this article's key.
		this.pk = articleModel.getPk();


        this.setTitle(articleModel.getTitle());

        if(articleModel.getSpecial_type() == null){
            clearSpecialIcon();
            this.setAuthor(articleModel.getAuther_name());
        }else{
            clearSpecialIcon();
            this.setAuthor(null);
            // countText only overwrites displayAuthor when author is non-null, so the previous
            // article's author is cleared here, or it would be drawn until the icon arrives.
            displayAuthor = null;
            setSpecialIconUrl(articleModel.getSpecial_info().getIcon_url());

        }




	}
	
	//初始化paint
	private void initPaint() {
		paintTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintAuthor = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintTitle.setTextAlign(Paint.Align.LEFT);
	}
	
	
	public void initNight() {
		if (!ThemeManager.NightModeHelper.isNightMode()) {
			 setBackgroundColor(mBackgroundColor);
		} else {
			setBackgroundColor(mArticleListCoordInfo.getNoImageModelItemBg());
		}
		// Title and author share one colour in both modes; only the background depends on night
		// mode.
		paintTitleColor = mArticleListCoordInfo.getImageItemForColorLumpColor();
		paintAuthorColor = mArticleListCoordInfo.getImageItemForColorLumpColor();
		paintTitle.setColor(paintTitleColor);
		paintAuthor.setColor(paintAuthorColor);
	}

	/**
	 * Relies on initPaint having created both paints. The paddings set here stay in effect until
	 * setTextSize changes them.
	 */
	protected void init() {
		paddingLeft = mArticleListCoordInfo.getItemTextPaddLR();
		paddingRight = mArticleListCoordInfo.getItemTextPaddLR(); ;
		authorFontSize = ArticleListScreenAdapterConstant.articleListItemTimeTextSize;
		paintAuthor.setTextSize(authorFontSize);
		paintTitle.setTextSize(titleFontSize);
	}

	public void setSpecialIcon(Bitmap banner) {
		mIconDrawable = new BitmapDrawable(getResources(),banner);
		postInvalidate();
	}
	public void clearSpecialIcon() {
		mIconDrawable = null;
		postInvalidate();
	}

	public void setTitle(String title) {
		this.title = title ;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * The title size comes from FontUtil for the current title, so setTitle must run first. Layout
	 * type 1 widens the side padding by half, so a base padding of 20 becomes 30. New padding only
	 * changes viewWidth at the next onSizeChanged.
	 */
	@Override
	public void setTextSize(int itemWidth, int itemHeight, int layoutType, boolean currentState) {
		titleFontSize = FontUtil.computeTitleTextSizeForColorItem(title, layoutType);
		// The size is truncated to whole pixels before it is set on the paint.
		int textSize = (int)titleFontSize;
		if(layoutType == 1){
			paddingLeft = (int) (mArticleListCoordInfo.getItemTextPaddLR() * 1.5);
			paddingRight = (int) (mArticleListCoordInfo.getItemTextPaddLR() * 1.5); 
			DEFAULT_LINE_NUMBER = 10;
					}else if(layoutType == 3){
			paddingLeft = mArticleListCoordInfo.getItemTextPaddLR();
			paddingRight = mArticleListCoordInfo.getItemTextPaddLR();
			DEFAULT_LINE_NUMBER = 10;
						}else{
			DEFAULT_LINE_NUMBER = 2;
			paddingLeft = mArticleListCoordInfo.getItemTextPaddLR();
			paddingRight = mArticleListCoordInfo.getItemTextPaddLR();
		}
		paintTitle.setTextSize(textSize);
	}

	@Override 
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w - paddingLeft - paddingRight;
		viewHeght = h;
	}

	private float computeTestUseArea(){

		int canUseWidth = viewWidth;
		int canUseHeight = viewHeght;

		return canUseWidth*canUseHeight;
	}

	/**
	 * Wraps the title into at most DEFAULT_LINE_NUMBER lines and fits the author on one line, both
	 * within viewWidth. A null title or author leaves the earlier result in place.
	 */
	protected void countText() {
		if (title != null) {
			displayTitles = PaintDrawUtil.getMultiRowByText(paintTitle, title,
					DEFAULT_LINE_NUMBER, true, viewWidth);
		}
		if (author != null) {
			displayAuthor = PaintDrawUtil.getSingleLineContext(paintAuthor,
					author, true, viewWidth);
		}
	}


	/**
	 * Returns the y at which the text block starts so that it is vertically centred: one title
	 * line height per wrapped line, plus one author line if present. For example, a 200 px view
	 * with three 30 px title lines and a 20 px author line gives 100 − 55 = 45.
	 */
	protected float countCenter() {

		float h = 0;

		if (displayTitles != null) {
			for (int i = 0;i < displayTitles.size();i++){
				Paint.FontMetrics fm = paintTitle.getFontMetrics();
				h += fm.bottom - fm.top;
			}
		}

		if (displayAuthor != null) {
			Paint.FontMetrics fm = paintAuthor.getFontMetrics();
			h +=  (fm.bottom - fm.top);
		}

		return viewHeght / 2 - h / 2;

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// The text is wrapped again on every draw, so changes to the title, author or paint appear
		// at the next invalidate.
		countText();
		float bottomY = countCenter();

		if (displayTitles != null) {
			int height = PaintDrawUtil.getFontHeight(paintTitle);
			int fix = PaintDrawUtil.getFontFix(paintTitle);
			for (String displayTitle : displayTitles) {
				// Each line moves bottomY down by one font height and is drawn at bottomY minus
				// the getFontFix offset.
				bottomY += height;
				canvas.drawText(displayTitle, paddingLeft, bottomY - fix,
						paintTitle);
			}
		}
		
		// A loaded icon takes the author's place; either one sits 2 dp below the title.
		if(mIconDrawable==null)
		{
			bottomY += DensityUtils.dpToPx(getContext(), 2);
			if (displayAuthor != null) {
				int height = PaintDrawUtil.getFontHeight(paintAuthor);
				int fix = PaintDrawUtil.getFontFix(paintAuthor);
				bottomY += height;
				canvas.drawText(displayAuthor, paddingLeft,
						bottomY - fix, paintAuthor);
			}
		}else{
			
			bottomY += DensityUtils.dpToPx(getContext(), 2);
            int intrinsicWidth = getResources().getDimensionPixelSize(R.dimen.SpeciaBigImageWidth);
            int intrinsicHeight= getResources().getDimensionPixelSize(R.dimen.SpeciaBigImageHight);
			// The icon is drawn at the fixed dimension sizes from resources, not at the bitmap's
			// own size, with its top at bottomY.
			mIconDrawable.setBounds(paddingLeft, (int)bottomY, paddingLeft + intrinsicWidth, (int)bottomY + intrinsicHeight);
			mIconDrawable.draw(canvas);
		}
	}

	@Override
	public void close() {
		mIconDrawable = null;
		displayAuthor = null;
		if (displayTitles != null) {
			displayTitles.clear();
			displayTitles = null;
		}
		paintAuthor = null;
		paintTitle = null;
		pk =null;
		title = null;
		author = null;
		mArticleListCoordInfo = null;
	}

	@Override
	public void clear() {
		mIconDrawable = null;
		displayAuthor = null;
		if(displayTitles!=null){
			displayTitles.clear();
		}
		pk =null;
		title = null;
		author = null;
	}

	@Override
	public void switchAppNightModel() {
		// The coordinate info is created again before initNight so that the colours are re-read.
		mArticleListCoordInfo = new ArticleListCoordInfo(); 
		this.initNight();
	}

	@Override
	public void switchItemIsRead(boolean isRead) {
	}

	public int getmBackgroundColor() {
		return mBackgroundColor;
	}

	/**
	 * initNight reads this colour only in day mode, so call initNight afterwards for the change to
	 * show.
	 */
	public void setmBackgroundColor(int mBackgroundColor) {
		this.mBackgroundColor = mBackgroundColor;
	}

	@Override
	public String getPk() {
		return pk;
	}
}
