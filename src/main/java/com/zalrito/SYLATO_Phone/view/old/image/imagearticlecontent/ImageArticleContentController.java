package com.zalrito.SYLATO_Phone.view.old.image.imagearticlecontent;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.SlidingView;
import com.zalrito.SYLATO_Phone.view.old.image.callback.ArticleClickListener;
import com.zalrito.SYLATO_Phone.view.old.image.callback.ImageDataSource;
import com.zalrito.SYLATO_Phone.view.old.image.model.ImageArticleModel;
import com.zalrito.SYLATO_Phone.view.old.imageview.callback.PageScrollCallback;
import com.zalrito.SYLATO_Phone.view.old.imageview.helper.ImageAnimUtil;
import com.zalrito.SYLATO_Phone.view.old.imageview.listener.ScrollListener;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;

/**
 * Builds the picture pages of the model and passes the screen's keys to the page shown; a page's
 * pull down closes the screen and its icons share the picture.
 */
public class ImageArticleContentController implements ScrollListener, ArticleClickListener, ImageDataSource {
	/** Whether the pages' info is hidden; all pages share it. */
	public static boolean infoHidden = true;
	public PageScrollCallback callback = null;
	private final Activity activity;
	private final ImageArticleModel model;
	private final SlidingView slidingView;

	public ImageArticleContentController(Activity activity, ImageArticleModel model, SlidingView slidingView) {
		this.activity = activity;
		this.model = model;
		this.slidingView = slidingView;
	}

	/** The page of a picture (page numbers from 1) with its article's titles and the picture. */
	public View createPage(int page, ViewGroup parent) {
		ImageArticleContentView view = (ImageArticleContentView) LayoutInflater.from(activity)
				.inflate(R.layout.image_article_content_page, parent, false);
		view.setDependencies(this, this, this);
		view.bind(new ChannelStyle(activity));
		int[] positions = model.getPositionByPage(page);
		view.showMedia(positions, (ArticleModel) model.getItem(positions[0]), page);
		return view;
	}

	private ImageArticleContentView currentPage() {
		View page = slidingView.getCurrIPage();
		return page instanceof ImageArticleContentView ? (ImageArticleContentView) page : null;
	}

	public void toggleMode() {
		if (currentPage() != null) {
			currentPage().toggleMode();
		}
	}

	public boolean consumeBackPress() {
		return currentPage() != null && currentPage().consumeBackPress();
	}

	@Override
	public void onPullDown() {
		if (callback != null) {
			callback.onCloseRequested();
		}
	}

	@Override
	public void onArticleClick(String url) {
		if (callback != null) {
			callback.shareToWeibo(url);
		}
	}

	/** The other pages held follow the shown page's info. */
	@Override
	public void refreshData() {
		ImageAnimUtil.fullScreen = !infoHidden;
		for (View page : slidingView.getAllPage()) {
			if (page != slidingView.getCurrIPage() && page instanceof ImageArticleContentView) {
				((ImageArticleContentView) page).refresh();
			}
		}
	}
}
