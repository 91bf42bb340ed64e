/*
 * Shows a full-screen image pager over pictures keyed by a 1-based page index, with swiping, pinch
 * zoom, panning and a thumbnail strip. onCreate gets a data source from the application's object
 * store, building and storing an ImageDataSource when none is there. It then finds the page that
 * matches the requested article image, wires the three page views, the gallery and the buttons,
 * and loads the current page into view slot 0. showBitmap fits each loaded bitmap to the screen
 * and records its fit matrix, scale and size in maps keyed by page index, which onTouch reads and
 * updates as the user drags, pinches and releases. Swipes change currentIndex and animate slot 1
 * in while slot 0 animates out, passing the destination page to the animation listeners.
 */
package com.zalrito.SYLATO_Phone.view.old.imageview.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.core.display.ScreenMetrics;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.IData;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.IView;
import com.zalrito.SYLATO_Phone.view.components.SYLATOImage;
import com.zalrito.SYLATO_Phone.view.old.imageview.helper.ImageAnimUtil;
import com.zalrito.SYLATO_Phone.view.old.imageview.helper.ImageDataSource;
import com.zalrito.SYLATO_Phone.view.old.imageview.model.CachedPicture;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Picture extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Article position taken from the launching intent; findStartPosition maps it to a picture
	 * page.
	 */
	private int startIndex;
	/**
	 * Three page views reused in rotation; getPageView picks one by page index modulo 3.
	 */
	private ImageView firstPageView = null;
	private ImageView secondPageView = null;
	private ImageView thirdPageView = null;
	int[] screenSize = new int[6]; // 屏幕尺寸数组，依次包括：图片起始X、Y坐标及图片宽高，屏幕宽高
	private Bitmap firstBitmap = null;
	private Bitmap secondBitmap = null;
	GalleryAdapter galleryAdapter = null;
	Gallery gallery = null;
	private SYLATOImage zoomOutButton = null;
	private SYLATOImage downButton = null;
	private SYLATOImage closeButton = null;
	AppService appService = AppService.getInstance();
	float[] matrixValues;
	float[] matrixBuffer;
	/**
	 * Number of 100-pixel thumbnails that fit across the screen, or -1 while every thumbnail fits;
	 * in that case the selection code does not scroll the strip.
	 */
	int pageWidth = -1;
	/**
	 * Fit scale of the most recently shown bitmap, read back from its matrix.
	 */
	float scale;
	private ImageDataSource imageDataSource = null;
	private ArticleInfoModel articleInfo = null;
	/**
	 * Pictures keyed by 1-based page; set from the data source in findStartPosition and set to
	 * null on close.
	 */
	Map<Integer, CachedPicture> pictureMap = null;
	/**
	 * 1-based page currently shown; it stays 0 only until findStartPosition runs, or when there
	 * are no pictures.
	 */
	public int currentIndex = 0;
	public int pageCount = 0;
	private ChannelModel channelModel = null;
	private SYLATOApplication app = null;
	private List<AppGetCacheArticlesResult> cacheArticles = null;
	ScreenMetrics screenMetrics = null;
	public IView dataView = null;
	protected Map<Integer, SYLATOImage> imageViews = null;
	private Context context = null;
	private int padding = 0;
	private IData dataSource = null;
	/**
	 * Per-page state keyed by 1-based page index: current matrix, fit matrix, fit scale, fit
	 * matrix values, the view holding the page and the page's size at fit scale. showBitmap fills
	 * all six together, so onTouch can read any of them for currentIndex once that page has been
	 * shown.
	 */
	Map<Integer, Matrix> matrices = null;
	Map<Integer, Matrix> initialMatrices = null;
	Map<Integer, Float> scales = null;
	Map<Integer, float[]> baseMatrixValues = null;
	Map<Integer, ImageView> pageViews = null;
	Map<Integer, int[]> pageSizes = null;
	/**
	 * True once a pinch has moved; decides whether a new press starts a drag or a pending tap or
	 * swipe.
	 */
	boolean isZoomed;
	/**
	 * Matrix snapshot taken when a drag or pinch starts; each move reapplies its offset or scale
	 * to this snapshot, so changes do not pile up across events.
	 */
	Matrix savedMatrix = null;
	PointF downPoint = null;
	PointF midPoint = null;
	long lastDownTime;
	int[] tempSize = null;
	int lastTouchX;
	/**
	 * Pending means a single finger is down on an unzoomed image and the gesture is settled on
	 * release.
	 */
	int modeNone = 0, modeDrag = 1, modeZoom = 2, modePending = 3;
	int mode = modeNone;
	boolean longPressed = false;
	int downRawX;
	int downRawY;
	int upRawY;
	int upRawX = 0;
	int animDuration = 350;
	/**
	 * Finger distance at pinch start, used as the divisor for the zoom ratio; it starts at 1 so it
	 * is never zero before the first pinch.
	 */
	float initialSpacing = 1;

	/**
	 * Fits the bitmap into the screen and stores its matrices and sizes for the given page.
	 */
	static void showBitmap(Picture picture, int index, Bitmap bitmap, int viewIndex) {
		// A fresh matrix pair is built on each call because the maps below keep references, and
		// reusing one object would tie every page to the same matrix.
		Matrix matrix = new Matrix();
		Matrix initialMatrix = new Matrix();
		// The shared touch objects and both arrays are replaced on each call. tempSize and
		// matrixBuffer are stored by reference in pageSizes and baseMatrixValues, so new arrays
		// keep earlier pages' entries intact.
		picture.savedMatrix = new Matrix();
		picture.downPoint = new PointF();
		picture.midPoint = new PointF();
		picture.tempSize = new int[2];
		picture.matrixBuffer = new float[9];
		matrix.reset();
		initialMatrix.reset();
		picture.savedMatrix.reset();
		ImageView view = picture.getPageView(viewIndex);
		// Clearing the view first leaves it blank when bitmap is null; in that case nothing is
		// recorded for the index.
		view.setImageBitmap(null);
		view.setImageMatrix(null);
		if (bitmap != null) {
			// In each of the four branches fitScale ends up as the smaller of the width and height
			// ratios, so the bitmap shrinks or grows to fit the screen minus its margins. Example:
			// a 720x1280 screen with margins 40 and 80 and a 1360x1200 bitmap gives ratios
			// 680/1360 = 0.5 and 1200/1200 = 1.0, so fitScale is 0.5.
			float availableWidth = DisplayConfig.screenWidth
					- picture.screenMetrics.horizontalMargin;
			float availableHeight = DisplayConfig.screenHeight
					- picture.screenMetrics.verticalMargin;
			float heightRatio;
			float fitScale;
			if (availableWidth <= bitmap.getWidth()
					&& availableHeight <= bitmap.getHeight()) {
				heightRatio = availableHeight / bitmap.getHeight();
				fitScale = availableWidth / bitmap.getWidth();
				if (heightRatio <= fitScale) {
					fitScale = heightRatio;
				}
			} else if (availableWidth > bitmap.getWidth()
					&& availableHeight <= bitmap.getHeight()) {
				fitScale = availableHeight / bitmap.getHeight();
			} else if (availableWidth <= bitmap.getWidth()
					&& availableHeight > bitmap.getHeight()) {
				fitScale = availableWidth / bitmap.getWidth();
			} else {
				heightRatio = availableHeight / bitmap.getHeight();
				fitScale = availableWidth / bitmap.getWidth();
				if (heightRatio <= fitScale) {
					fitScale = heightRatio;
				}
			}
			// Centres the scaled bitmap. In the example above it is 680x600, so left = (720 - 680)
			// / 2 = 20 and top = (1280 - 600) / 2 = 340.
			float left = (DisplayConfig.screenWidth - bitmap.getWidth() * fitScale) / 2.0F;
			float top = (DisplayConfig.screenHeight - bitmap.getHeight() * fitScale) / 2.0F;
			// When the leftover width is no more than half the horizontal margin, left is pinned
			// to half that margin. Height is checked the same way only when width was not pinned.
			if (DisplayConfig.screenWidth - bitmap.getWidth() * fitScale <= picture.screenMetrics.horizontalMargin / 2) {
				left = picture.screenMetrics.horizontalMargin / 2;
			} else if (DisplayConfig.screenHeight - bitmap.getHeight() * fitScale <= picture.screenMetrics.verticalMargin / 2) {
				top = picture.screenMetrics.verticalMargin / 2;
			}
			if (DisplayConfig.screenWidth - bitmap.getWidth() * fitScale <= picture.screenMetrics.horizontalMargin / 2) {
				left = picture.screenMetrics.horizontalMargin / 2;
			} else if (DisplayConfig.screenHeight - bitmap.getHeight() * fitScale <= picture.screenMetrics.verticalMargin / 2) {
				top = picture.screenMetrics.verticalMargin / 2;
			}
			// The MATRIX scale type is needed for setImageMatrix to take effect.
			view.setScaleType(ImageView.ScaleType.MATRIX);
			matrix.postScale(fitScale, fitScale);
			matrix.postTranslate(left, top);
			view.setImageMatrix(matrix);
			// The fit matrix is read back from the view. Its MSCALE_X entry becomes the page's fit
			// scale and the base value that onTouch compares against to tell whether the image is
			// zoomed in.
			initialMatrix.set(view.getImageMatrix());
			initialMatrix.getValues(picture.matrixBuffer);
			picture.scale = picture.matrixBuffer[0];
			// Page size at fit scale; onTouch multiplies it by the current zoom factor to get the
			// on-screen size.
			picture.tempSize[0] = (int) (bitmap.getWidth() * picture.scale);
			picture.tempSize[1] = (int) (bitmap.getHeight() * picture.scale);
			picture.pageSizes.put(index, picture.tempSize);
			picture.matrices.put(index, matrix);
			picture.initialMatrices.put(index, initialMatrix);
			picture.scales.put(index, picture.scale);
			picture.baseMatrixValues.put(index, picture.matrixBuffer);
			picture.pageViews.put(index, view);
			view.setImageBitmap(bitmap);
		}
	}

	/**
	 * Returns the slot-1 view, the one that slideToPage and handleSwipe load incoming pages into
	 * and animate in.
	 */
	static ImageView getIncomingPageView(Picture picture) {
		return picture.getPageView(1);
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SYLATOApplication) getApplication();
		// A data source already in the application store under this key is reused; otherwise one
		// is built below from the stored channel model and article list and stored under the same
		// key.
		this.dataSource = (IData) app.getObject("CellViewActivity");
		startIndex = getIntent().getExtras().getInt("index");
		articleInfo = (ArticleInfoModel) getIntent().getSerializableExtra(
				"articleInfoModel");
		padding = getIntent().getExtras().getInt(
				"padding");
		if (dataSource == null && app != null) {
			this.channelModel = (ChannelModel) app
					.getObject("channelModel");
			this.cacheArticles = (List<AppGetCacheArticlesResult>) app
					.getObject("list");
			if (channelModel != null && cacheArticles != null) {
				dataSource = new ImageDataSource(this, channelModel,
						cacheArticles);
				app.putObject("CellViewActivity", dataSource);
			}
		}
		matrixValues = new float[9];
		screenMetrics = new ScreenMetrics();
		// Per-page maps keyed by 1-based page index; they start empty and showBitmap fills them.
		matrices = new HashMap();
		scales = new HashMap();
		baseMatrixValues = new HashMap();
		initialMatrices = new HashMap();
		pageViews = new HashMap();
		pageSizes = new HashMap();

		// Without a data source the activity finishes at once. The cast below requires the stored
		// object to be an ImageDataSource.
		if (dataSource != null) {
			this.imageDataSource = (ImageDataSource) dataSource;
			// Runs before the adapter is built, since it sets pictureMap, currentIndex and
			// pageCount, which the code below uses.
			findStartPosition(startIndex);
			setContentView(R.layout.picture);
			View rootView = findViewById(R.id.picture);
			rootView.setBackgroundColor(Color.rgb(33, 33, 33));
			rootView.setOnTouchListener(this);
			firstPageView = (ImageView) findViewById(R.id.imageView);
			firstPageView.setOnTouchListener(this);
			firstPageView.setBackgroundColor(Color.rgb(33, 33, 33));
			secondPageView = (ImageView) findViewById(R.id.imageView2);
			secondPageView.setBackgroundColor(Color.rgb(33, 33, 33));
			// Slots 1 and 2 stay hidden until a swipe animates a page into slot 1.
			secondPageView.setVisibility(View.GONE);
			thirdPageView = (ImageView) findViewById(R.id.imageView3);
			thirdPageView.setBackgroundColor(Color.rgb(33, 33, 33));
			thirdPageView.setVisibility(View.GONE);
			gallery = (Gallery) findViewById(R.id.gallery);
			// One listener instance serves both the gallery and the adapter's items.
			GalleryTouchListener touchListener = new GalleryTouchListener(this);
			gallery.setOnTouchListener(touchListener);
			galleryAdapter = new GalleryAdapter(Picture.this, pictureMap);
			galleryAdapter.setTouchListener(touchListener);
			gallery.setAdapter(galleryAdapter);
			// A single picture needs no thumbnail strip.
			if (pictureMap.size() == 1) {
				gallery.setVisibility(View.GONE);
			}
			zoomOutButton = (SYLATOImage) findViewById(R.id.zoomout);
			zoomOutButton.setImageResource(R.drawable.selector_photo_transmit);// 设置背景及多种状态
			zoomOutButton.setOnClickListener(this);// 设置监听器
			zoomOutButton.setScaleType(ImageView.ScaleType.CENTER);
			downButton = (SYLATOImage) findViewById(R.id.down);
			downButton.setImageResource(R.drawable.selector_photo_down);
			downButton.setOnClickListener(this);// 设置监听器
			downButton.setScaleType(ImageView.ScaleType.CENTER);
			closeButton = (SYLATOImage) findViewById(R.id.closs);
			closeButton.setImageResource(R.drawable.selector_photo_cancle);// 设置背景及多种状态
			closeButton.setOnClickListener(this);// 设置监听器
			closeButton.setScaleType(ImageView.ScaleType.CENTER);
			// 获取屏幕尺寸
			readScreenSize();
			// Must follow readScreenSize, since it reads the width from screenSize[2].
			updateGallerySelection();
			galleryAdapter.setSelectedIndex(currentIndex);
			// Slot 0 gets the first page. loadImage ignores currentIndex 0, which is what remains
			// when pictureMap is empty.
			loadImage(currentIndex, 0);// 装载数据
		} else {
			finish();
		}
	}

	/**
	 * Maps a page index to one of three reusable views by remainder: 0 gives the first, 1 the
	 * second and 2 the third. A negative index gives a negative remainder and falls through to the
	 * third view.
	 */
	private ImageView getPageView(int pageIndex) {
		ImageView result;
		try {
			if (pageIndex % 3 == 0) {
				result = firstPageView;
			} else if (pageIndex % 3 == 1) {
				result = secondPageView;
			} else {
				result = thirdPageView;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ImageView(this);
		}
		return result;
	}

	/**
	 * Reads the first media URL and the primary key of the article at index. On any failure both
	 * stay null, no picture can match, and the first page is used.
	 */
	private void findStartPosition(int index) {
		String imageUrl = null;
		String pk = null;
		this.pictureMap = this.imageDataSource.getPictureMap();
		if (articleInfo != null) {
			try {
				imageUrl = articleInfo.getArticlemodel().get(index)
						.getMedia_list().get(0).getUrl();
				pk = articleInfo.getArticlemodel().get(index).getPk();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Picture keys are taken as consecutive from 1 to size, not read from the iterator; the
		// loop ends at size. If nothing matches, currentIndex becomes the first page, and an empty
		// map gives pageCount 0.
		Iterator<Integer> iterator = pictureMap.keySet().iterator();
		if (iterator != null) {
			int i = 1;
			while (iterator.hasNext()) {

				if (pictureMap.get(i).getImageUrl().equals(imageUrl)
						&& pictureMap.get(i).getPk().equals(pk)) {
					currentIndex = i;
					break;
				}

				if (i == pictureMap.size()) {
					break;
				} else {
					i++;
				}
			}

			// pageCount is the map size, so valid pages run from 1 to pageCount.
			pageCount = pictureMap.size();
			if (currentIndex == 0 && pageCount > 0) {
				currentIndex = 1;
			}
		}

	}

	/**
	 * Each thumbnail is counted as 100 pixels wide. Example: on a 720-pixel screen with 5
	 * pictures, 720 > 500, so item 2 is selected and pageWidth keeps its value. With 20 pictures,
	 * 720 <= 2000, so pageWidth = 7 and item 3 is selected.
	 */
	private void updateGallerySelection() {
		if (screenSize[2] > pictureMap.size() * 100) {
			gallery.setSelection(pictureMap.size() / 2);// 设置初始选中项
		} else {
			pageWidth = screenSize[2] / 100;
			gallery.setSelection(pageWidth / 2);// 设置初始选中项
		}
	}

	/**
	 * Loads dest into slot 1 and shows it, then starts two translations spanning screenSize[2] in
	 * opposite directions on slots 1 and 0. SlideInListener is given dest.
	 */
	private void slideToPage(int dest) {
		loadImage(dest, 1);
		getPageView(1).setVisibility(View.VISIBLE);
		TranslateAnimation inAnim = ImageAnimUtil.createTranslateAnimation(
				screenSize[2], 0, 0, 300);
		inAnim.setAnimationListener(new SlideInListener(this, dest));
		getPageView(1).startAnimation(inAnim);
		TranslateAnimation outAnim = ImageAnimUtil.createTranslateAnimation(0,
				-screenSize[2], 0, 300);
		getPageView(0).startAnimation(outAnim);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Screen size is read again before the gallery selection, which uses screenSize[2]. The
		// current page is reloaded into slot 0 so it is fitted again.
		readScreenSize();
		loadImage(currentIndex, 0);// 装载数据
		updateGallerySelection();
		if (currentIndex >= pageWidth && pageWidth != -1) {
			gallery.setSelection(currentIndex - pageWidth + pageWidth / 2);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 读取屏幕尺寸
	 */
	private void readScreenSize() {
		// The image area is the whole display: origin 0,0, with width and height equal to the
		// display's.
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		screenSize[4] = display.getWidth();
		screenSize[5] = display.getHeight();
		screenSize[0] = 0;
		screenSize[1] = 0;
		screenSize[2] = screenSize[4];
		screenSize[3] = screenSize[5];
	}

	/**
	 * Jumps straight to the given 1-based page in slot 0 without animation and marks it selected
	 * in the thumbnail strip.
	 */
	public void onClick(int index) {
		currentIndex = index;
		loadImage(currentIndex, 0);
		// Keeps the selected thumbnail in view when the strip is wider than the screen. Example:
		// pageWidth 7 and page 10 select item 10 - 7 + 3 = 6.
		if (currentIndex >= pageWidth && pageWidth != -1) {
			gallery.setSelection(currentIndex - pageWidth + pageWidth / 2);
		}
		galleryAdapter.setSelectedIndex(index);
		galleryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Close detaches the current images from their views, recycles the two held bitmaps if
		// present, drops pictureMap and finishes.
		if (v == closeButton) {
			firstPageView.setImageBitmap(null);
			if (pageViews.get(currentIndex) != null) {
				pageViews.get(currentIndex).setImageBitmap(null);
			}
			pictureMap = null;
			if (firstBitmap != null) {
				firstBitmap.recycle();
				firstBitmap = null;
			}
			if (secondBitmap != null) {
				secondBitmap.recycle();
				secondBitmap = null;
			}
			finish();
		} else if (v == zoomOutButton) {

		} else if (v == downButton) {

		}
	}

	/**
	 * Runs a small gesture state machine. A press starts a drag when zoomed, or a pending tap or
	 * swipe otherwise, and a second finger starts a pinch. Moves update the current page's matrix,
	 * and release either changes page or snaps the image back inside the screen.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// Press time and raw position are kept for the long-press test and for the swipe
			// distance in handleSwipe.
			lastDownTime = System.currentTimeMillis();
			int curTouchX = (int) event.getX();
			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();
			lastTouchX = curTouchX;
			// downPoint stays null until showBitmap has run once.
			if (downPoint != null) {
				downPoint.set(event.getX(), event.getY());
			}
			// When zoomed, the matrix is first synced from the view and snapshotted, so drag
			// offsets apply to where the image actually is.
			if (isZoomed) {
				try {
					matrices.get(currentIndex).set(
							pageViews.get(currentIndex).getImageMatrix());
					savedMatrix.set(matrices.get(currentIndex));
				} catch (Exception e) {

				}
				mode = modeDrag;
			} else {
				mode = modePending;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			int moveTouchX = (int) event.getX();
			upRawX = (int) event.getRawX();
			// Only a pending, unzoomed press held longer than 200 ms becomes a long press; mode
			// stays pending, so release still runs handleSwipe.
			if ((System.currentTimeMillis() - lastDownTime) > 200
					&& mode == modePending && !isZoomed) { // 按下后等待200ms再判断是否长按，否则归为单击
				if (lastTouchX == 0) {
					lastTouchX = moveTouchX;
				}

				longPressed = true;

			} else if (mode == modeDrag) {
				// Dragging works only while the zoom is above the fit scale. Here scale is the
				// zoom factor relative to fit, and the fit size times it is the on-screen size.
				// Each axis pans only where the image is larger than the screen, by half the
				// finger travel. Example: fit 680x600 at zoom 2 is 1360x1200 on a 720x1280 screen,
				// so a 100-pixel move pans 50 pixels horizontally and none vertically.
				try {
					matrices.get(currentIndex).getValues(matrixValues);
					if (matrixValues[0] > baseMatrixValues.get(currentIndex)[0]) {
						float scale = matrixValues[0]
								/ scales.get(currentIndex);
						float scalePicHeight = scale
								* pageSizes.get(currentIndex)[1];
						float scalePicWidth = scale
								* pageSizes.get(currentIndex)[0];
						if (scalePicHeight > DisplayConfig.screenHeight
								|| scalePicWidth > DisplayConfig.screenWidth) {
							if (scalePicHeight > DisplayConfig.screenHeight
									&& scalePicWidth > DisplayConfig.screenWidth) {
								matrices.get(currentIndex).set(savedMatrix);
								matrices.get(currentIndex).postTranslate(
										(event.getX() - downPoint.x) / 2,
										(event.getY() - downPoint.y) / 2);
							}
							if (scalePicHeight > DisplayConfig.screenHeight
									&& scalePicWidth < DisplayConfig.screenWidth) {
								matrices.get(currentIndex).set(savedMatrix);
								matrices.get(currentIndex).postTranslate(0,
										(event.getY() - downPoint.y) / 2);
							}
							if (scalePicHeight < DisplayConfig.screenHeight
									&& scalePicWidth > DisplayConfig.screenWidth) {
								matrices.get(currentIndex).set(savedMatrix);
								matrices.get(currentIndex).postTranslate(
										(event.getX() - downPoint.x) / 2, 0);
							}
						} else {
							// An image smaller than the screen on both axes is reset to the
							// snapshot without moving.
							if (scalePicHeight < DisplayConfig.screenHeight
									&& scalePicWidth < DisplayConfig.screenWidth) {
								matrices.get(currentIndex).set(savedMatrix);
								matrices.get(currentIndex).postTranslate(0, 0);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (mode == modeZoom) {
				// Spacings of 10 pixels or less are ignored.
				float newDist = getFingerSpacing(event);
				if (newDist > 10f) {
					try {
						if (matrices != null && savedMatrix != null) {
							matrices.get(currentIndex)
									.getValues(matrixValues);
							float scale = matrixValues[0]
									/ scales.get(currentIndex);
							float scalePicHeight = scale
									* pageSizes.get(currentIndex)[1];
							float scalePicWidth = scale
									* pageSizes.get(currentIndex)[0];
							// Ratio against the spacing at pinch start, applied to the snapshot
							// around the pinch midpoint. For example, fingers moving from 200 to
							// 300 pixels apart scale the image by 1.5.
							float scaleRate = newDist / initialSpacing;
							// While the image is above 80% of its fit size on both axes, any ratio
							// applies; below that only enlarging ratios are accepted, so shrinking
							// stops near 80%.
							if (scalePicHeight > pageSizes.get(currentIndex)[1] * 0.8
									&& scalePicWidth > pageSizes
											.get(currentIndex)[0] * 0.8) {
								matrices.get(currentIndex).set(savedMatrix);
								matrices.get(currentIndex).postScale(
										scaleRate,
										scaleRate, midPoint.x,
										midPoint.y);
							} else {
								if (scaleRate > 1) {
									matrices.get(currentIndex).set(savedMatrix);
									matrices.get(currentIndex).postScale(
											scaleRate,
											scaleRate, midPoint.x,
											midPoint.y);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Set even by a shrinking pinch; the pointer-up check clears it when the scale
					// ends below fit.
					isZoomed = true;
				}
			}
			lastTouchX = moveTouchX;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Requires no long press, a non-null path from getPicPath for the current picture, and
			// a matrix for the page. A pinch that ends below the fit scale counts as not zoomed.
			if (!longPressed
					&& appService.getPicPath(
							pictureMap.get(currentIndex).getImageUrl()) != null
					&& matrices.get(currentIndex) != null) {
				try {
					matrices.get(currentIndex).getValues(matrixValues);
					if (matrixValues[0] < baseMatrixValues
							.get(currentIndex)[0]) {
						isZoomed = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mode = modeNone;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch can start only under the same conditions as at pointer up; otherwise the
			// second finger is ignored and the mode is left as it was.
			if (longPressed
					|| appService.getPicPath(
							pictureMap.get(currentIndex).getImageUrl()) == null
					|| matrices.get(currentIndex) == null) {
				break;
			}
			// Spacing, snapshot and midpoint are all captured here, so move events scale relative
			// to this moment.
			initialSpacing = getFingerSpacing(event);
			try {
				savedMatrix.set(matrices.get(currentIndex));
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				mode = modeZoom;
			} catch (Exception e) {
			}
			break;
		case MotionEvent.ACTION_UP:
			upRawX = (int) event.getRawX();
			upRawY = (int) event.getRawY();
			lastTouchX = 0; // 重设滑动临时值
			// A mostly vertical downward move longer than 100 pixels per 480 pixels of screen
			// height ends the gesture here, with neither a swipe nor a snap-back. For example, a
			// 960-pixel-high screen sets the threshold at 200 pixels.
			float scaleValue = DisplayConfig.screenHeight / 480;
			if (upRawY - downRawY > scaleValue * 100
					&& Math.abs(upRawX - downRawX) <= screenMetrics.touchSlop
					&& !isZoomed && mode != modeNone) {
				break;
			}
			// An unzoomed pending press, or a long press, is treated as a possible page swipe;
			// everything else goes to the snap-back below.
			if (mode == modePending && !isZoomed) {
				handleSwipe();
			} else if (longPressed && mode == modeNone) {
				handleSwipe();
			} else {
				try {
					if (matrices != null && matrices.get(currentIndex) != null) {
						matrices.get(currentIndex).getValues(matrixValues);
						// Same zoom factor and on-screen size as in a drag, plus the current
						// translation. The branches below clamp it by editing matrixValues and
						// writing it back.
						float scale = matrixValues[0]
								/ scales.get(currentIndex);
						float scalePicHeight = scale
								* pageSizes.get(currentIndex)[1];
						float scalePicWidth = scale
								* pageSizes.get(currentIndex)[0];
						float transX = matrixValues[Matrix.MTRANS_X];
						float transY = matrixValues[Matrix.MTRANS_Y];

						/** 长或宽小于屏幕 **/
						if (scalePicHeight < DisplayConfig.screenHeight
								|| scalePicWidth < DisplayConfig.screenWidth) {
							// When either side is smaller than the screen, the image is first
							// centred vertically in the value array.
							matrixValues[Matrix.MTRANS_Y] = (DisplayConfig.screenHeight - scalePicHeight) / 2;
							if (scalePicHeight < DisplayConfig.screenHeight
									&& scalePicWidth < DisplayConfig.screenWidth) {
								// Smaller than the screen on both axes: the view animates back,
								// the fit matrix is restored and the zoom ends.
								ImageAnimUtil.scaleBack(
										pageViews.get(currentIndex),
										scale,
										scale,
										midPoint.x
												/ DisplayConfig.screenWidth,
										midPoint.y
												/ DisplayConfig.screenHeight,
										animDuration);
								matrices.get(currentIndex).set(
										initialMatrices
												.get(currentIndex));
								isZoomed = false;
							}

							/** 高度小于屏幕、宽度大于屏幕 **/
							if (scalePicHeight < DisplayConfig.screenHeight
									&& scalePicWidth > DisplayConfig.screenWidth) {

								// Wider than the screen only: a gap at the left edge snaps the
								// translation to 0, and a gap at the right edge aligns the image's
								// right edge with the screen's. Example: width 1000 on a 720
								// screen at transX -400 puts the right edge at 600, so the
								// translation becomes -280 and the animation gets 600 - 720 =
								// -120.
								if (transX > 0) {
									matrixValues[Matrix.MTRANS_X] = 0;
									ImageAnimUtil.translateBack(
											pageViews
													.get(currentIndex),
											(int) (transX), 0,
											animDuration);
									matrices.get(currentIndex).set(
											savedMatrix);
									matrices.get(currentIndex)
											.setValues(matrixValues);
								} else if (Math.abs(transX)
										+ DisplayConfig.screenWidth > scalePicWidth) {
									int hTranslateTo = (int) -(DisplayConfig.screenWidth
											- (scalePicWidth + transX));
									matrixValues[Matrix.MTRANS_X] = -(scalePicWidth - DisplayConfig.screenWidth);
									ImageAnimUtil.translateBack(
											pageViews
													.get(currentIndex),
											hTranslateTo, 0,
											animDuration);
									matrices.get(currentIndex).set(
											savedMatrix);
									matrices.get(currentIndex)
											.setValues(matrixValues);
								}
							}

							/** 高度大于屏幕、宽度小于屏幕 **/
							if (scalePicHeight > DisplayConfig.screenHeight
									&& scalePicWidth < DisplayConfig.screenWidth) {
								// Taller than the screen only: the image is centred horizontally,
								// and its top and bottom edges are clamped the same way.
								matrixValues[Matrix.MTRANS_X] = (DisplayConfig.screenWidth - scalePicWidth) / 2;
								if (transY > 0) {
									matrixValues[Matrix.MTRANS_Y] = 0;
									matrices.get(currentIndex).set(
											savedMatrix);
									matrices.get(currentIndex)
											.setValues(matrixValues);
									ImageAnimUtil.translateBack(
											pageViews
													.get(currentIndex),
											0, (int) (transY),
											animDuration);
								} else if (Math.abs(transY)
										+ DisplayConfig.screenHeight > scalePicHeight) {
									matrixValues[Matrix.MTRANS_Y] = -(scalePicHeight - DisplayConfig.screenHeight);
									int vTranslateTo = (int) -(DisplayConfig.screenHeight
											- (scalePicHeight + transY));
									matrices.get(currentIndex).set(
											savedMatrix);
									matrices.get(currentIndex)
											.setValues(matrixValues);
									ImageAnimUtil.translateBack(
											pageViews
													.get(currentIndex),
											0, vTranslateTo,
											animDuration);
								}
							}
						}

						// Larger on both axes: each case below handles a different mix of edges
						// pulled into view and moves only the axes that show a gap.
						if (scalePicHeight > DisplayConfig.screenHeight
								&& scalePicWidth > DisplayConfig.screenWidth) {
							/** X走向Y走向均已回弹 **/
							if (transX >= 0 && transY >= 0) {
								matrixValues[Matrix.MTRANS_X] = 0;
								matrixValues[Matrix.MTRANS_Y] = 0;
								ImageAnimUtil.translateBack(
										pageViews.get(currentIndex),
										(int) (transX),
										(int) (transY), animDuration);
								matrices.get(currentIndex).set(savedMatrix);
								matrices.get(currentIndex).setValues(
										matrixValues);
							}

							/** X走向回弹、Y走向未回弹 **/
							if (transX > 0 && transY < 0) {
								matrixValues[Matrix.MTRANS_X] = 0;
								int vTranslateTo = 0;
								if (scalePicHeight < Math.abs(transY)
										+ DisplayConfig.screenHeight) {
									matrixValues[Matrix.MTRANS_Y] = -(scalePicHeight - DisplayConfig.screenHeight);
									vTranslateTo = (int) -(DisplayConfig.screenHeight
											- (scalePicHeight + transY));
								}
								ImageAnimUtil.translateBack(
										pageViews.get(currentIndex),
										(int) (transX),
										vTranslateTo, animDuration);
								matrices.get(currentIndex).set(savedMatrix);
								matrices.get(currentIndex).setValues(
										matrixValues);
							}

							// Image moved left with the top edge inside: Y snaps to 0, and X is
							// clamped to the right edge only when it shows a gap.
							if (transX < 0 && transY >= 0) {
								int hTranslateTo = 0;
								if (scalePicWidth < Math.abs(transX)
										+ DisplayConfig.screenWidth) {
									matrixValues[Matrix.MTRANS_X] = -(scalePicWidth - DisplayConfig.screenWidth);
									hTranslateTo = (int) -(DisplayConfig.screenWidth
											- (scalePicWidth + transX));
								}
								matrixValues[Matrix.MTRANS_Y] = 0;
								ImageAnimUtil.translateBack(
										pageViews.get(currentIndex),
										hTranslateTo, (int) (transY),
										animDuration);
								matrices.get(currentIndex).set(savedMatrix);
								matrices.get(currentIndex).setValues(
										matrixValues);
							}

							/** X走向、Y走向均未回弹 **/
							if (transX < 0
									&& scalePicWidth > Math.abs(transX)
											+ DisplayConfig.screenWidth
									&& transY < 0
									&& scalePicHeight > Math.abs(transY)
											+ DisplayConfig.screenHeight) {

							} else {
								if (transX < 0
										&& scalePicWidth < Math.abs(transX)
												+ DisplayConfig.screenWidth
										&& transY < 0
										&& scalePicHeight < Math.abs(transY)
												+ DisplayConfig.screenHeight) {
									matrixValues[Matrix.MTRANS_X] = -(scalePicWidth - DisplayConfig.screenWidth);
									matrixValues[Matrix.MTRANS_Y] = -(scalePicHeight - DisplayConfig.screenHeight);
									int hTranslateTo = (int) -(DisplayConfig.screenWidth
											- (scalePicWidth + transX));
									int vTranslateTo = (int) -(DisplayConfig.screenHeight
											- (scalePicHeight + transY));
									ImageAnimUtil
											.translateBack(pageViews
													.get(currentIndex),
													hTranslateTo,
													vTranslateTo,
													animDuration);

									matrices.get(currentIndex).set(savedMatrix);
									matrices.get(currentIndex).setValues(
											matrixValues);
								}
								if (transX < 0
										&& scalePicWidth < Math.abs(transX)
												+ DisplayConfig.screenWidth
										&& transY < 0
										&& scalePicHeight > Math.abs(transY)
												+ DisplayConfig.screenHeight) {
									matrixValues[Matrix.MTRANS_X] = -(scalePicWidth - DisplayConfig.screenWidth);
									int hTranslateTo = (int) -(DisplayConfig.screenWidth
											- (scalePicWidth + transX));
									ImageAnimUtil
											.translateBack(pageViews
													.get(currentIndex),
													hTranslateTo,
													0,
													animDuration);

									matrices.get(currentIndex).set(savedMatrix);
									matrices.get(currentIndex).setValues(
											matrixValues);
								}
								if (transX < 0
										&& scalePicWidth > Math.abs(transX)
												+ DisplayConfig.screenWidth
										&& transY < 0
										&& scalePicHeight < Math.abs(transY)
												+ DisplayConfig.screenHeight) {
									matrixValues[Matrix.MTRANS_Y] = -(scalePicHeight - DisplayConfig.screenHeight);
									int vTranslateTo = (int) -(DisplayConfig.screenHeight
											- (scalePicHeight + transY));
									ImageAnimUtil
											.translateBack(pageViews
													.get(currentIndex),
													0,
													vTranslateTo,
													animDuration);

									matrices.get(currentIndex).set(savedMatrix);
									matrices.get(currentIndex).setValues(
											matrixValues);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			longPressed = false;
			break;
		}

		// Every event ends by pushing the page's matrix to its view. Returning true keeps the rest
		// of the gesture's events coming to this listener.
		if (pageViews.get(currentIndex) != null) {
			pageViews.get(currentIndex).setImageMatrix(
					matrices.get(currentIndex));
		}
		return true;
	}

	/**
	 * Determine the space between the first two fingers
	 */
	private static float getFingerSpacing(MotionEvent event) {
		// Distance between pointers 0 and 1, so the event must carry two pointers; offsets of 30
		// and 40 give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Horizontal raw travel beyond touchSlop changes page: a leftward move goes forward and a
	 * rightward one goes back. currentIndex changes before any animation runs.
	 */
	private void handleSwipe() {
		if (Math.abs(upRawX - downRawX) > screenMetrics.touchSlop) {
			if (upRawX - downRawX <= 0) {
				currentIndex = currentIndex + 1;
				// On the last page the index is held at pageCount, and slideToPage still runs for
				// that same page.
				if (currentIndex > pageCount) {
					currentIndex = pageCount;
					slideToPage(currentIndex);
				} else {
					slideToPage(currentIndex);
				}
			} else {
				currentIndex = currentIndex - 1;
				// Going back stops at page 1, which is then reloaded and animated like any other
				// page.
				if (currentIndex <= 0) {
					currentIndex = 1;
				}
				if (currentIndex > 0) {
					loadImage(currentIndex, 1);
					getPageView(1).setVisibility(View.VISIBLE);
					// Mirror of slideToPage: slot 1 comes in from the opposite side, and
					// SlideOutListener is given the new index.
					TranslateAnimation inAnim = ImageAnimUtil.createTranslateAnimation(
							-screenSize[2], 0, 0, 300);
					inAnim.setAnimationListener(new SlideOutListener(this,
							currentIndex));
					getPageView(1).startAnimation(inAnim);
					TranslateAnimation outAnim = ImageAnimUtil.createTranslateAnimation(0,
							screenSize[2], 0, 300);
					getPageView(0).startAnimation(outAnim);
				}
			}
		}
	}

	/**
	 * Ignores pages outside 1 to pageCount; otherwise hands the page and the view slot to a new
	 * LoadImageTask.
	 */
	public final void loadImage(int dest, int currentImageView) {
		if (dest > 0 && dest <= pageCount) {
			new LoadImageTask(this).execute(new Integer[] { dest,
					currentImageView });
		}
	}

}
