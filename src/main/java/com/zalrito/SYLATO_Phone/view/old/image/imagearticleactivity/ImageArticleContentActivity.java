/*
 * Shows an image article as a horizontally sliding set of pages and reports, on close, which
 * article position was on screen. onCreate reads the shared ImageArticleModel from the application
 * before super.onCreate, then opens on the page mapped from the "id" extra. getAdatper hands that
 * same model to a new controller and adapter. The back key goes to the controller first and closes
 * the screen only if the controller does not consume it; back and onCloseRequested both return the
 * current position with result code 2.
 */
package com.zalrito.SYLATO_Phone.view.old.image.imagearticleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.SlidingActivity;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.SlidingView.IScrollState;
import com.zalrito.SYLATO_Phone.view.old.image.model.ImageArticleModel;
import com.zalrito.SYLATO_Phone.view.old.image.adapter.ImageArticleAdapter;
import com.zalrito.SYLATO_Phone.view.old.image.imagearticlecontent.ImageArticleContentController;
import com.zalrito.SYLATO_Phone.view.old.imageview.callback.PageScrollCallback;
import com.zalrito.SYLATO_Phone.view.share.ShareLauncher;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;

public class ImageArticleContentActivity extends SlidingActivity implements IScrollState, PageScrollCallback {
	public static boolean firstEnterFlag = true;
	public static boolean firstLoadFlag = true;
	final AppService appService = AppService.getInstance();
	public View rootView = null;
	LayoutInflater inflater = null;
	private SYLATOApplication app = null;
	int currentIndex = 0;
	Handler handler = null;
	private ImageArticleModel imageData = null;
	ImageArticleContentController contentController = null;

	@Override
	public void onCreate(Bundle bundle) {
		// The model is stored in the application under "iData"; a null model would fail at
		// getPageById below.
		app = (SYLATOApplication) getApplication();
		imageData = (ImageArticleModel) app.getObject("iData");
		super.onCreate(bundle);

		Bundle bundleger = getIntent().getExtras();
		// A missing "id" extra reads as 0.
		int id = bundleger.getInt("id");

		int currPageNum = imageData.getPageById(id);

		// This activity receives the scroll start and end callbacks handled by onScrollStart and
		// onScrollEnd.
		slidingView.setOnScrollState(this);

		slidingView.showPage(currPageNum);

	}

	@Override
	public Adapter getAdatper() {
		// A new controller is built on each adapter request and kept in the field for key
		// handling; this activity becomes its PageScrollCallback.
		contentController = new ImageArticleContentController(this, imageData, slidingView);
		contentController.callback = this;
		return new ImageArticleAdapter(imageData, contentController);
	}

	@Override
	public void close() {
		// infoHidden is static and shared with every page view, so resetting it here means the
		// next toggle on a later screen shows the info first.
		ImageArticleContentController.infoHidden = true;
		finish();
		overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
	}

	// Returns the article position of the current page to the caller, then closes.
	private void closeWithCurrentPage() {
		int k = this.slidingView.getCurrPage();
		// Element 0 of the returned array is the article position that goes back to the caller.
		int[] indexArray = this.imageData.getPositionByPage(k);
		Intent data = new Intent();
		data.putExtra("curPage", indexArray[0]);
		setResult(2, data);
		close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onCloseRequested() {
		closeWithCurrentPage();
	}

	@Override
	public final void shareToWeibo(String content) {
		String postUrl;
		String atUrl;
		String socialPostUrl;
		// With no stored account, a default post URL is used and no at-URL is passed.
		SocialAccountModel socialModel = SocialAccountUtils.getAccountByPk(SocialAccountUtils.SINA_PK, this);
		if(socialModel != null) {
			postUrl = socialModel.getPost_url();
			atUrl = socialModel.getAt_url();
		}else{
			postUrl = "http://api.newsapp.example/weibo/api_post.php?act=post_img";
			atUrl = null;
		}
		// The final post URL is derived from the account key and the chosen post URL.
		socialPostUrl = SocialAccountUtils.getSocialUrlByPk(this, SocialAccountUtils.SINA_PK, postUrl);
		ShareLauncher shareLauncher = new ShareLauncher();
		shareLauncher.share(this, SocialAccountUtils.SINA_PK, socialPostUrl, content, "", "", atUrl, null, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The switch reads the key code from the event, not the keyCode parameter.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			boolean backHandled = contentController.consumeBackPress();

			if (!backHandled) {
				closeWithCurrentPage();
			}
			break;

		case KeyEvent.KEYCODE_MENU:
			contentController.toggleMode();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Returning true for back and menu stops the default handling, so back never finishes the
		// activity without setting a result.
		return true;
	}

	@Override
	public void onScrollStart() {
		DisplayUtils.showToast(R.string.num_one_page, this);
	}

	@Override
	public void onScrollEnd() {
		if(imageData != null) {
			// Reaching the end of a scroll asks the model for more data; a null model is skipped.
			imageData.loadNextData();
		}
	}

	@Override
	public int getWidth() {
		return DisplayConfig.screenWidth;
	}

	@Override
	public int getHeight() {
		return DisplayConfig.screenHeight;
	}

	@Override
	public void onPageScrolled(int x, int oldX) {
	}

}
