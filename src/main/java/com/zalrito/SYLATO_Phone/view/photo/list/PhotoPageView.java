/*
 * Renders one photo page as a RelativeLayout. bind waits until a width is known, then bindPage
 * asks PhotoPageLayouter for the item rectangles. rebuildPages creates the child views,
 * bindBodyItems pairs articles with the body image views, and setPageNum writes the label into the
 * footer. Images load through Universal Image Loader and prefer locally cached copies. A failed
 * download is retried once with the second URL. Taps on body images go to the registered
 * OnPhotoItemClickListener with the article bound to that view.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.FadeInBitmapDisplayer2;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.theme.RandomCycle;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.photo.PhotoSizeConfig;
import com.zalrito.SYLATO_Phone.view.photo.PhotoViewTheme;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPageView extends RelativeLayout {
	private List<PhotoPageItem> pageItems;
	private PhotoViewTheme style;
	private ArticleInfoModel articleInfo;
	boolean delayedLoad = false;
	/**
	 * Holds at most one deferred bind. A second bind before layout replaces it, so only the latest
	 * arguments are applied.
	 */
	Runnable pendingLayoutTask = null;
	String  pageInfo = null;
	
	public PhotoPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Set by setSize or by every onLayout pass; bind treats a value of zero or less as not yet
	 * measured.
	 */
	int viewWidth;
	int viewHeight;
	public void setSize(int x, int y) {
		viewWidth = x;
		viewHeight = y;
	}

	public void bind(ArticleInfoModel articleInfo, PhotoViewTheme style, boolean delayedLoad, int pageNumber, String pageInfo) {
		if (viewWidth <= 0) {
			// wait for layout, otherwise we can't get the correct page dimension
			pendingLayoutTask = new Runnable() {
				@Override
				public void run() {
					bind(articleInfo, style, delayedLoad, pageNumber, pageInfo);
				}};
			return;
		}
		bindPage(articleInfo, style, delayedLoad, pageNumber, pageInfo);
	}
	
	void bindPage(ArticleInfoModel articleInfo, PhotoViewTheme style, boolean delayedLoad, int pageNumber, String pageInfo){
		if(articleInfo == null){
			return;
		}
		// A new layouter is created on each bind, but its templates still come from the shared
		// static cache.
		List<PhotoPageItem> items = new PhotoPageLayouter(this.getContext(), articleInfo.mConfigModel)
			.layout(articleInfo.mArticleListModels, pageNumber, new Point(viewWidth, viewHeight));
		this.articleInfo = articleInfo;
		this.pageItems = items;
		this.style = style;
		this.delayedLoad = delayedLoad;
		// This builder is shared by every body image on the page. It waits 100 ms before loading,
		// or 350 ms when delayedLoad is set, and uses power-of-two sampling with RGB_565 to halve
		// the bytes per pixel.
		optionsBuilder = ImageOptionsFactory.createDefaultOptionsBuilder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(100);
		if (delayedLoad) {
			optionsBuilder.delayBeforeLoading(350);
		}
		// Order matters: the child views must exist before bindBodyItems walks them and before
		// setPageNum searches for the footer.
		rebuildPages();
		bindBodyItems();
		setPageNum(pageInfo);
	}

	/**
	 * Records the real size on each pass and runs a pending bind once. The task is cleared before
	 * it runs, so a task that bind stores again during that run is kept.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		viewWidth = r - l;
		viewHeight = b - t;
		if (pendingLayoutTask != null) {
			Runnable task = pendingLayoutTask;
			pendingLayoutTask = null;
			task.run();
		}
	}
	
	public void setPageNum(String pageInfo){
		this.pageInfo = pageInfo;
		// Searches from the last child because the footer is added last, and stops at the first
		// PageNumberView it finds.
		for(int i = getChildCount()-1; i>=0; i--){
			View v = getChildAt(i);
			if(v instanceof PageNumberView){
				PageNumberView pageView = (PageNumberView) v;
				pageView.setText(pageInfo);
				break;
			}
		}
	}
	
	private OnPhotoItemClickListener onPhotoItemListener;
	/**
	 * Needs a prior bindPage so that articleInfo is set. Body image views are paired, in child
	 * order, with articles in list order, and pairing stops when either runs out. For example,
	 * with 3 image slots and 5 articles, only the first 3 articles are bound.
	 */
	public void bindBodyItems(){
		Iterator<ArticleModel> it = articleInfo.mArticleListModels.iterator();
		int n = getChildCount();
		for(int i = 0; i < n && it.hasNext(); i++) {
			View item = getChildAt(i);
			if (item instanceof PhotoBodyItemView) {
				final ArticleModel article = it.next();
				loadBodyImage(article, (PhotoBodyItemView) item);
				// The reported id is the view id the layouter assigned, so the first image reports
				// 1.
				getChildAt(i).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onPhotoItemListener != null) {
							onPhotoItemListener.onItemClick(v, article, v.getId());
						}
					}
				});
			}
		}
	}
	
	private DisplayImageOptions.Builder optionsBuilder;
    /**
     * Uses the first URL (m_url) if a local copy exists. Otherwise it uses the second URL (url) if
     * that one is cached. Otherwise it downloads the first URL with a listener that falls back to
     * the second on failure. Nothing loads when there is no media, the first URL is blank, or the
     * loader is not initialised.
     */
    void loadBodyImage(ArticleModel articleModel, final PhotoBodyItemView imageView) {
    	ArrayList<String> urls = getImageUrls(articleModel);
    	if (urls.isEmpty()) return;
    	String uri = urls.get(0);
    	if (!hasText(uri)) {
    		return;
    	}
    	ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) return;
        DisplayImageOptions options = buildDisplayOptions(imageView);
        if (isCachedImage(uri)) {
			imageLoader.displayImage(uri, imageView, options);
		} else if (urls.size() > 1 && hasText(urls.get(1))
				&& isCachedImage(urls.get(1))) {
			ImageLoaderHelper.displayImage(urls.get(1), imageView, options, getContext());
		} else {
			PageImageLoadingListener listener = new PageImageLoadingListener(urls);
			listener.index = indexOfChild(imageView);
			ImageLoaderHelper.displayImage(uri, imageView, options, getContext(),listener);
		}
    }
    
    /**
     * An image counts as cached when AppService returns a local path for its URL.
     */
    boolean isCachedImage(String url){
    	return AppService.getInstance().getPicPath(url) != null;
    }
    
    /**
     * Mutates the shared optionsBuilder, so the decoding options from the most recent call stay on
     * it. inSampleSize 2 halves each dimension when decoding. The post-processor crops the bitmap
     * to the view's size at processing time and returns the uncropped bitmap if cropping throws.
     */
    DisplayImageOptions buildDisplayOptions(final ImageView imageView){
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.outWidth = imageView.getWidth();
		options.outHeight = imageView.getHeight();
		options.inSampleSize = 2;
		return optionsBuilder.decodingOptions(options)
        		.displayer(new FadeInBitmapDisplayer2(150, true, false, false))
        		.postProcessor(new BitmapProcessor() {
					public Bitmap process(Bitmap bmp) {
						try {
							bmp = AdBitmapUtils.cropToSize(bmp, imageView.getWidth(), imageView.getHeight());
						} catch (Exception e) {
							e.printStackTrace();
						}
						return bmp;
					}
        		 }).build();
    }
    
	/**
	 * Only the first media item is used: index 0 holds its m_url and index 1 its url, and either
	 * may be null. The list is empty when the model is null or has no media.
	 */
	public  ArrayList<String> getImageUrls(ArticleModel model) {
        ArrayList<String> resultList = new ArrayList<String>();
        if (model == null || model.getMedia_list().isEmpty() ) {
            return resultList;
        }
        ArticleMediaModel mediaModel = model.getMedia_list().get(0);
        resultList.add(0, mediaModel.getM_url());
        resultList.add(1, mediaModel.getUrl());
        return resultList;
	}
	
	boolean hasText(String text) {
		return text != null && !"".equals(text.trim());
	}
	
	private String templateKey;
	/**
	 * Concatenates the group and the style, each with its default when there is no config;
	 * rebuildPages compares this key to decide whether to recreate the views.
	 */
	String buildTemplateKey() {
		IpadConfigModel config = articleInfo.mConfigModel;
		return getPageLayoutGroup(config) + getThemeStyle();
	}
	
	String getPageLayoutGroup(IpadConfigModel config) {
		return config != null ? config.getTpl_group() : "7";
	}
	
	String  getThemeStyle() {
		IpadConfigModel config = articleInfo.mConfigModel;
		return config != null ? config.getTpl_style() : "1";
	}

	/**
	 * Child views are recreated only when the key differs from the last build. When the key
	 * matches, the existing views and their positions stay, even though pageItems was just
	 * recomputed.
	 */
	void rebuildPages() {
		String key = buildTemplateKey();
		if(templateKey == null
				|| !templateKey.equals(key)) {
			removeAllViews();
		} else {
			return;
		}
		for (PhotoPageItem item : pageItems) {
			addPageItemView(item);
		}
		templateKey = key;
	}

	/**
	 * Each item becomes a view whose LayoutParams carry the item's size and margins. The item id
	 * becomes the view id, which the click handler later reports.
	 */
	void addPageItemView(PhotoPageItem item) {
		PhotoPageItemType type = item.getType();
		View itemView = null;
		switch (type) {
		case isPageBodyImage:
			itemView = createBodyImageView();
			break;
		case isPageBodyText:
			itemView = createTextView();
			break;
		case isPageNumText:
			itemView = createPageNumView();
		default:
			break;
		}
		if (itemView != null) {
			LayoutParams layoutParams = new LayoutParams(item.getWidth(), item.getHeight());
			layoutParams.leftMargin = item.getLeftMargin();
			layoutParams.topMargin = item.getTopMargin();
			itemView.setId(item.getId());
			addView(itemView, layoutParams);
		}
	}
	
	View createPageNumView(){
		PageNumberView pageNumView =  new PageNumberView(this.getContext());
		pageNumView.setTextColor(style.timeColor);
		return pageNumView;
	}

	View createBodyImageView() {
		return new PhotoBodyItemView(this.getContext(), style);
	}

	/**
	 * The header cell shows the channel title, centred. In night mode its background is the
	 * theme's title colour. Otherwise RandomCycle.pickValue chooses one of the configured colours;
	 * entries that are empty or that Color.parseColor rejects are dropped.
	 */
	View createTextView() {
		String title = articleInfo.mChannelModel.getTitle();
		ColorTextView tv = new ColorTextView(getContext());
		tv.setText(title);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(PhotoPageView.this.style.titleColor);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PhotoSizeConfig.cellSize);
		List<String> onlyTextPageBgColorList = articleInfo.mConfigModel != null ? articleInfo.mConfigModel.getOnly_text_page_bgcolors() : null;
		final List<Integer> colors = new ArrayList<Integer>();
		for(int i = 0; onlyTextPageBgColorList != null && i < onlyTextPageBgColorList.size(); i++) {
			String colorStr = onlyTextPageBgColorList.get(i);
			if (colorStr != null && !"".equals(colorStr)) {
				try {
					int color = Color.parseColor(colorStr);
					colors.add(color);
				} catch (Exception e) {
					//ignore
				}
			}
		}
		
		if(PersonalizeSettings.isNightMode(getContext())){
			tv.setBackgroundColor(PhotoPageView.this.style.titleBgColor);
		} else {
			tv.setBackgroundColor(RandomCycle.pickValue(colors));
		}
		return tv;
	}

	public void setOnPhotoItemListener(OnPhotoItemClickListener listener) {
		this.onPhotoItemListener = listener;
	}
	
	/**
	 * For each body image, cancels its pending load, clears the bitmap and shows the theme's
	 * loading drawable.
	 */
	public void recycleBodyImages() {
		for (int i = getChildCount() - 1; i>=0; i--) {
			View view = getChildAt(i);
			if (view instanceof PhotoBodyItemView) {
				PhotoBodyItemView imageView = (PhotoBodyItemView)view;
				ImageLoaderHelper.cancelDisplay(imageView);
				imageView.setImageBitmap(null);
				imageView.setImageResource(this.style.loadingDrawable);
			}
		}
	}
	
	/**
	 * Per-image listener that appends each load event, with the child index and page label, to its
	 * log buffer. On the first failure it retries once with the second URL from its list.
	 */
	class PageImageLoadingListener extends SimpleImageLoadingListener {
		private boolean retried = false;
		private ArrayList<String> imageUrls = null;
		/**
		 * Child index of the target view, set by loadBodyImage after construction; it is -1 until
		 * then.
		 */
		public int index = -1; 

		public PageImageLoadingListener(ArrayList<String> imageUrls) {
			this.imageUrls = imageUrls;
		}
		
		long startTime = 0;
		StringBuffer log = new StringBuffer();
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
			log.append("onLoadingCancelled index: ").append(index)
			.append(" pageInfo: ").append(pageInfo)
			.append(" imageUri: ")
					.append(imageUri)
			.append("\n");
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			log.append("onLoadingComplete index: ").append(index)
			.append(" pageInfo: ").append(pageInfo)
			.append(" imageUri: ")
					.append(imageUri)
			.append("\n");
		}
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			startTime = System.currentTimeMillis();
			log.append("onLoadingStarted index: ").append(index)
			.append(" pageInfo: ").append(pageInfo)
			.append(" imageUri: ")
					.append(imageUri).append(" useOfTestStartTime: ")
							.append(startTime + "")
			.append("\n");
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			log.append("onLoadingFailed index: ").append(index)
			.append(" pageInfo: ").append(pageInfo)
			.append(" imageUri: ")
					.append(imageUri);
			if (failReason != null && failReason.getCause() != null) {
				log.append(" failReason: ").append(" " + failReason.getCause().toString());
			}
			
			log.append("\n");
			// retry once with the second url
			if (!retried && view instanceof ImageView) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				if (imageLoader.isInited()) {
					ImageView imageView = (ImageView) view;
					DisplayImageOptions options = buildDisplayOptions(imageView);
					if (imageUrls != null && imageUrls.size() > 1) {
						ImageLoaderHelper.displayImage(imageUrls.get(1), imageView, options, getContext());
					}
				}
				retried = true;
			}
		}
	}
}
