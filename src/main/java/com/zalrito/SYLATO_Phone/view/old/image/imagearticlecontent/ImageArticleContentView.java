/*
 * One page of the image pager, showing a single article image with title, author, date and an
 * "n/total" index. bind looks up child views by position in the inflated layout. showMedia fills
 * the texts and starts an image load whose bitmap comes back through onBitmapLoaded. Whether the
 * info overlay is shown lives in the static ImageArticleContentController.infoHidden, shared by
 * all pages. toggleMode and consumeBackPress flip that flag and then refresh the data source, so
 * setDependencies must run before either of them.
 */
package com.zalrito.SYLATO_Phone.view.old.image.imagearticlecontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.ISlidingPage;
import com.zalrito.SYLATO_Phone.view.old.image.callback.ArticleClickListener;
import com.zalrito.SYLATO_Phone.view.old.image.callback.ArticleListener;
import com.zalrito.SYLATO_Phone.view.old.image.callback.ImageDataSource;
import com.zalrito.SYLATO_Phone.view.old.imageview.listener.ScrollListener;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.util.HeaderImageListener;
import com.zalrito.SYLATO_Phone.view.weibo.util.ImageLoadTask;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageArticleContentView extends RelativeLayout 
implements View.OnClickListener, ISlidingPage, ArticleListener, HeaderImageListener {
	private ImageArticleView articleView = null;
	private ImageView imageView = null;
	private TextView infoView = null;
	private LinearLayout bottomBar = null;
	private ImageLoadTask imageLoader = null;
	String currentUrl = null;

	int currentIndex = 0;

	private ScrollListener listener = null;
	private ArticleClickListener mediaCallback = null;

	public ImageArticleContentView(Context context) {
		super(context);
	}

	public ImageArticleContentView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	public final void bind(ChannelStyle info) {
		// The layout must keep this order: child 0 is a LinearLayout holding the ImageArticleView,
		// and child 1 is the bottom bar with an ImageView and then a TextView. Any other order
		// fails the casts.
		LinearLayout linearLayout = (LinearLayout) getChildAt(0);
		articleView = (ImageArticleView) linearLayout.getChildAt(0);
		bottomBar = (LinearLayout) getChildAt(1);
		imageView = (ImageView) bottomBar.getChildAt(0);
		imageView.setOnClickListener(this);
		infoView = (TextView) bottomBar.getChildAt(1);
		infoView.setBackgroundColor(Color.WHITE);
		imageView.setBackgroundColor(Color.WHITE);

		if (articleView != null) {
			// The listeners handed over are the field values at this moment, so setDependencies
			// has to be called before bind.
			articleView.bindData(info);
			articleView.setListener(this);
			articleView.setClickListener(listener);
			articleView.setArticleClickListener(mediaCallback);
		}
		articleView.adjustImageBounds();

		// The bottom bar starts hidden but still receives bitmaps that arrive with index -1.
		bottomBar.setVisibility(View.GONE);
	}


	public final void refresh() {
		articleView.adjustImageBounds();
	}

	

	// A non-empty date is shown as today's date; a missing date gives an empty string.
	private static String getCurrentDate(String date) {
		String dateStr = date;
		if (date != null && date.length() > 0) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
				dateStr = dateFormat.format(new Date());
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		} else {
			dateStr = "";
		}

		return dateStr;
	}

	public final void showMedia(int[] mediaPositions, ArticleModel articleModel, int currentPage) {
		this.currentIndex = currentPage;
		imageView.setImageResource(R.drawable.icon_olympic_default);
		// Element 1 is the index into the media list; an index out of range throws.
		int mediaPos = mediaPositions[1];
		ArticleMediaModel mediaModel = articleModel.getMedia_list().get(mediaPos);

		String day = getCurrentDate(articleModel.getDate());
		String author = articleModel.getAuther_name();

		currentUrl = mediaModel.getUrl();
		articleView.setArticleUrl(currentUrl);

		String description = mediaModel.getComment();
		String titleStr = articleModel.getTitle();

		String authorAndDay = null;
		// day is never null, because getCurrentDate returns "" or a string. So with author "A" and
		// no date, the result is "A" followed by two spaces, and authorAndDay is never null.
		if(author != null && day != null) {
			authorAndDay = author + "  " + day;
		}else{
			if(author == null && day != null) {
				authorAndDay = day;
			}else{
				if(author != null && day == null) {
					authorAndDay = author;
				}else{
					authorAndDay = null;
				}
			}
		}
		
		// For example, mediaPos 2 in a list of 5 gives "3/5".
		String titleIndexStr = (mediaPos + 1) + "/" + articleModel.getMedia_list().size();
		articleView.setTitles(titleStr, authorAndDay, titleIndexStr);
		if (description != null) {
			articleView.setDescription(description);
		}
		
		if (currentUrl != null) {
			// A new loader starts on every call; the previous one is detached from this view first.
			if (imageLoader != null) {
				imageLoader.setListener(null);
			}
			imageLoader = new ImageLoadTask();
			imageLoader.setListener(this);
			imageLoader.defExecute(currentUrl, currentPage);
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public final void onBitmapLoaded(Bitmap bmp, int index) {
		// A null bitmap is ignored. Index -1 goes to the bottom-bar image, and any other index
		// goes to the article view.
		if (bmp != null) {
			if (index == -1) {
				imageView.setImageBitmap(bmp);
			} else {
				articleView.setImage(bmp, index);
			}
		}
	}
	@Override
	public void setCurrPage(int currPage) {
		
	}
	@Override
	public void setPageNum(int pageNum) {
		
	}
	@Override
	public void showCurrPage() {
		
	}
	@Override
	public void free() {
		
	}

	@Override
	public void close() {
		articleView.release();
		if (imageLoader != null) {
			// Dropping the listener keeps a running load from reaching this page; the field is
			// cleared so a later close does nothing.
			imageLoader.setListener(null);
			imageLoader = null;
		}
	}

	public final void setDependencies(ScrollListener listener, ArticleClickListener mediaCallback, ImageDataSource imageDataSource) {
		this.listener = listener;
		this.mediaCallback = mediaCallback;
		dataSource = imageDataSource;
	}

	private ImageDataSource dataSource = null;
	int currPage = 0;
	
	@Override
	public final void onPageSelected(int position) {
		// Selecting a page flips the shared overlay state for the page now shown.
		currPage = position;
		toggleMode();
	}

	public final void toggleMode() {
		// Zoom is reset either way. Visible info is hidden with the vertical offset restored;
		// hidden info is shown with the image centred.
		articleView.resetZoom();
		if(!ImageArticleContentController.infoHidden) {
			activateMode();
			articleView.restoreVerticalOffset();
		}else{
			ImageArticleContentController.infoHidden = false;
			articleView.showInfo();
			articleView.centerImageVertically();
		}
		dataSource.refreshData();
	}

	public final boolean consumeBackPress() {
		// Back is consumed only while the info is visible, hiding it as toggleMode does. When it
		// is already hidden, false lets the activity close.
		if (!ImageArticleContentController.infoHidden) {
			articleView.resetZoom();
			activateMode();
			articleView.restoreVerticalOffset();
			dataSource.refreshData();
			return true;
		} else {
			return false;
		}
	}

	private void activateMode() {
		// The shared flag is set before hiding, so the other pages see the new state.
		ImageArticleContentController.infoHidden = true;
		articleView.hideInfo();
	}

	@Override
	public boolean isConsumption() {
		// Whether the page keeps the touch is decided by the article view's isAllowParent.
		return articleView.isAllowParent();
	}

	@Override
	public void showMenu() {
		
	}
}
