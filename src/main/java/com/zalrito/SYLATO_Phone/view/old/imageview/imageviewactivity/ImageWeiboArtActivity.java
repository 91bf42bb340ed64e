/*
 * Full-screen image pager opened with an index and a list of image URLs, closed with a shrink
 * animation. onCreate builds one ImagePagerView and registers this activity as both its message
 * listener and its action callback, so the pager calls back here to close, share, show toasts and
 * run the transition popup. showTransitionAnim creates the TransitionPopup that
 * closeTransitionAnim and setOnDismissListener later use, so it has to run first. onDestroy
 * releases the pager, and the menu key toggles the pager's menu.
 */
package com.zalrito.SYLATO_Phone.view.old.imageview.imageviewactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.core.social.ArticlePkHolder;
import com.zalrito.SYLATO_Phone.core.AppStateChecker;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.MessageToast;
import com.zalrito.SYLATO_Phone.view.components.TransitionPopup;
import com.zalrito.SYLATO_Phone.view.components.animation.SlideAnimation;
import com.zalrito.SYLATO_Phone.view.DismissListener;
import com.zalrito.SYLATO_Phone.view.MessageListener;
import com.zalrito.SYLATO_Phone.view.old.imageview.pager.ImageActionCallback;
import com.zalrito.SYLATO_Phone.view.old.imageview.pager.ImagePagerView;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;

import java.util.ArrayList;

/**
 * 图片Show界面
 */
public class ImageWeiboArtActivity extends BaseActivity implements
		MessageListener, ImageActionCallback {

	final AppService appService = AppService.getInstance();

	public int indexA = 0;
	public int indexB = 0;
	/**
	 * 图片轮播
	 */
	private ImagePagerView imagePager = null;

	private Context context = null;
	private int startIndex = 0;

	private ArrayList<String> imageUrls = null;

	protected TransitionPopup transitionPopup = null;
	protected MessageToast messagePopup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Only a null list or a negative index makes the activity finish; an index past the end of
		// the list is passed to the pager unchecked.
		startIndex = getIntent().getExtras().getInt("index");
		imageUrls = getIntent().getExtras().getStringArrayList("listURL");
		if (null == imageUrls || startIndex < 0) {
			finish();
			return;
		}
		// The pager is built inside a try so that an OutOfMemoryError while creating it closes the
		// screen instead of crashing the app.
		try{
			imagePager = new ImagePagerView(context, startIndex,imageUrls, AppStateChecker.getState(context));
			imagePager.setMessageListener(this);
			imagePager.setActionCallback(this);
			this.setContentView(imagePager);
		}catch (OutOfMemoryError error){
			error.printStackTrace();
			finish();
		}
	}

	/**
	 * 退出当前界面,并附加返回动画.
	 */
	private void finishWithAnimation() {
		finish();
		// Called right after finish() so that the exit uses these two animations in place of the
		// default transition.
		overridePendingTransition(R.anim.a_back_b_of_in_smalltobig, R.anim.a_back_b_of_out_bigtosmall);
	}

	/**
	 * 关闭当前页面.
	 */
	@Override
	public final void closeImageView() {
		finishWithAnimation();
	}

	/**
	 * 夜间模式下设置窗口背景
	 */
	@Override
	protected void switchAppNightModel() {
		getWindow().setBackgroundDrawableResource(R.color.article_item_bg_night);
	}



	@Override
	public final void shareImage(final String mediaUrl) {
		// Starts from a fixed post URL, which is replaced by the account's own post URL when an
		// account matches the current weibo pk. The result is then passed through getSocialUrlByPk
		// before sharing, so that call decides the final URL.
		String url = "http://api.newsapp.example/weibo/api_post.php?act=post_img";
		String weiboPK = ArticlePkHolder.weiboPk;
		String topicContent = "";
		String atUrl = null;

		SocialAccountModel accountModel = SocialAccountUtils.getAccountByPk(weiboPK, ImageWeiboArtActivity.this);

		if (accountModel != null) {
			url = accountModel.getPost_url();
			atUrl = accountModel.getAt_url();
		}
		new ShareHelper();
		url = SocialAccountUtils.getSocialUrlByPk(ImageWeiboArtActivity.this, weiboPK, url);
		ShareHelper.shareToSocial(this,weiboPK, url, mediaUrl, topicContent, atUrl, null, null);
	}

	/**
	 * 关闭过度动画
	 */
	@Override
	public void closeTransitionAnim() {
		// transitionPopup is only assigned in showTransitionAnim, so this must not run before that
		// method.
		transitionPopup.dismiss();
	}

	@Override
	public void showMessage(String message) {
		if(null != messagePopup && null != messagePopup){
			MessageToast popup = messagePopup;
			messagePopup = null;
		}
		ImagePagerView mainView = imagePager;
		// Each call creates and shows a new MessageToast, and messagePopup always ends up holding
		// the latest one.
		messagePopup = new MessageToast(this, message);
		messagePopup.showToast();
	}

	/**
	 * 显示过度动画
	 */
	@Override
	public void showTransitionAnim() {
		SlideAnimation slideAnimation = new SlideAnimation(imagePager,ImageWeiboArtActivity.this, DisplayConfig.screenWidth,DisplayConfig.screenHeight);
		transitionPopup = new TransitionPopup(this, imagePager);
		transitionPopup.setSlideAnimation(slideAnimation);
		transitionPopup.showPopup();
	}

	/**
	 * 设置过度动画关闭监听
	 */
	@Override
	public void setOnDismissListener(DismissListener handler) {
		// Has no effect until showTransitionAnim has created the popup; a listener set earlier is
		// dropped.
		if (null != transitionPopup) {
			TransitionPopup popup = transitionPopup;
			popup.setDismissListener(handler);
		}
	}


	/**
	 * 关闭当前界面.
	 */
	@Override
	public void onBackPressed() {

		// The pager's exitView runs before finishing. When the pager was never created, the back
		// press does nothing.
		if(imagePager!=null){
			imagePager.exitView();
			finishWithAnimation();
		}
		
	}

	@Override
	protected void onDestroy() {
		if(imagePager != null){
			imagePager.release();
		}
		super.onDestroy();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The menu key only toggles the pager menu and reports the key as handled; every other key
		// goes to the default handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MENU:
			imagePager.toggleMenu();
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

}
