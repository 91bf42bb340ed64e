/*
 * Carries out the actions a user takes on episode articles: opening web pages, media viewers and
 * comment detail, showing a share menu, and liking. It holds the channel, the link model set
 * through setChannelUrlModel, and a context that is cast to Activity for transitions and UI-thread
 * work, so that context must be an Activity. When a logged-out user likes an article, login starts
 * and the like change waits in pendingRunnable until onLoginComplete reports success. release
 * drops every reference, so methods that use the context must not be called after it.
 */
package com.zalrito.SYLATO_Phone.view.episode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.StatEventNames;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentDetailProActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.components.LikeManager;
import com.zalrito.SYLATO_Phone.view.components.LikeToast;
import com.zalrito.SYLATO_Phone.view.components.gif.GIFActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanSimpleActivity;
import com.zalrito.SYLATO_Phone.view.share.ShareCaptureHolder;
import com.zalrito.SYLATO_Phone.view.share.model.ShareContent;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.EvernoteHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

import java.util.ArrayList;
import java.util.List;

public class EpisodeInteraction implements EpisodeInteractionExecuter {

	Context context;
	ChannelModel channelModel ;
	ChannelUrlModel channelUrlModel;
	String commentListUrl;
	/**
	 * Only one deferred like waits at a time; each logged-out like replaces the previous one.
	 */
	Runnable pendingRunnable = null;
	List<ChannelShareModel> channelShares;
	public EpisodeInteraction(ChannelModel _channel,Context _context) {
		super();
		this.context = _context;
		channelModel = _channel;
	}

	@Override
	public void setChannelUrlModel(ChannelUrlModel overrideLinkInfo) {
		channelUrlModel = overrideLinkInfo;
		commentListUrl = channelUrlModel == null ? null : channelUrlModel.getComment_list_url();
	}

	@Override
	public void openWebUrl(String url) {
		// The url travels in the url extra, and the Activity cast for the transition requires the
		// stored context to be an Activity.
		Intent intent = new Intent();
		intent.setClass(context, WebBrowserBaseActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
	}

	@Override
	public void openMedia(ArticleModel articleModel , boolean isGIFMedia) {
		Intent intent = new Intent();
		// The GIF viewer shows only the first media item, so the media list must not be empty; the
		// path extra is the local picture path AppService gives for that url.
		if (isGIFMedia) {
			String gifURL = articleModel.getMedia_list().get(0).getGif_url();
			intent.setClass(context, GIFActivity.class);
			intent.putExtra("url", gifURL);
			intent.putExtra("path",
					AppService.getInstance().getPicPath(gifURL));
			// The GIF viewer reads article_pk and channel_pk, while the photo viewer below uses
			// the keys channelPk and articlePk.
			intent.putExtra("article_pk", articleModel.getPk());
			intent.putExtra("channel_pk", channelModel.getPk());
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
		} else {
			intent.setClass(context, PhotoScanSimpleActivity.class);
			// The photo viewer starts at the first image and gets every media url, so it can page
			// through all of them.
			intent.putExtra("index", 0);
			intent.putStringArrayListExtra("listURL", getImageUrls(articleModel));
			intent.putExtra("channelPk", channelModel.getPk());
			intent.putExtra("articlePk", articleModel.getPk());
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
		}
	}
	/**
	 * Collects each media item's url in list order; three media items give a three-entry list.
	 */
	private ArrayList<String> getImageUrls(ArticleModel articleModel){
		ArrayList<String> imageUrls = new ArrayList<String>();
		List<ArticleMediaModel> mediaModels =articleModel.getMedia_list();
		for(ArticleMediaModel model :mediaModels){
			imageUrls.add(model.getUrl());
		}
		return imageUrls;
	}
	@Override
	public void openComment(ArticleModel articleModel) {
		// Returns without any feedback when the article or channel is missing.
		if (articleModel == null || channelModel == null) {
			return;
		}

		// The comment screen opens only once setChannelUrlModel has supplied a non-null model,
		// even though that model is not passed to the intent.
		if (channelUrlModel == null) {
			return;
		}
		Intent intent = CommentDetailProActivity.newIntent(context, articleModel.getPk(),channelModel.getPk(),articleModel.getTitle(), articleModel);
		context.startActivity(intent);
	}

	/**
	 * Bundles the article, link model, channel and a full-content model for the share menu.
	 */
	private ShareContent buildShareData(final ArticleModel articleModel){
		ShareContent shareContent = new ShareContent();
		shareContent.article = articleModel;
		shareContent.channelUrl = channelUrlModel;
		shareContent.channel = channelModel;
		shareContent.fullContent = buildFullContent(articleModel);
		return shareContent;
	}
	private ArticleFullContentModel buildFullContent(final ArticleModel articleModel){
		String abstractContent = articleModel.getThumbnail_content();
		// An empty or whitespace-only thumbnail text, such as two spaces that trim to an empty
		// string, falls back to the article's full content.
		if (abstractContent == null || abstractContent.trim().equals("")) {
			abstractContent = articleModel.getContent();
		}
		return EvernoteHelper.buildArticleModel(abstractContent,articleModel.getMedia_list());
	}
	@Override
	public void share(ArticleModel articleModel,
			View shareButton,ShareCaptureHolder.CaptureViewProvider captureProvider) {
		final ShareContent shareContent = buildShareData(articleModel);
		ShareMenuFragment fragment = ShareMenuFragment.newInstance(shareContent);
		// On top of the share content, the menu gets an edit-article entry and a copy-url entry.
		fragment.addShareItem(ShareItem.isEditArticle);
		fragment.addShareItem(ShareItem.isCopyUrl);
		// The fragment manager comes from the button's own context, not the stored one, and no
		// menu appears when that context is not a FragmentActivity.
		Context context = shareButton.getContext();
		if (context instanceof FragmentActivity){
			fragment.show(((FragmentActivity) context).getSupportFragmentManager(),"Episode");
		}
	}

	/**
	 * A missing article or channel gives null keys instead of an exception, and the like urls are
	 * filled in only when a link model is present.
	 */
	private LikeAction buildLikeAction(ArticleModel articleModel){
		String articlePk = articleModel != null ? articleModel.getPk() : null;
		String mChannelPk =channelModel != null ? channelModel.getPk() : null;
		LikeAction likeAction = new LikeAction(mChannelPk,articlePk);
		if (channelUrlModel != null) {
			likeAction.setLike_count_url(channelUrlModel.getLike_count_url());
			likeAction.setLike_remove_url(channelUrlModel.getLike_remove_url());
			likeAction.setLike_save_url(channelUrlModel.getLike_save_url());
		}
		likeAction.setArticleType();
		return likeAction;
	}
	@Override
	public void like(ArticleModel articleModel, final View likeButton,
			final LikeAction defaultLikeAction,final BaseArticleContentView.OnLikerStatChange onLikerStatChange) {
		// The fallback statistics event is set before the login check, so both the logged-in and
		// logged-out paths record it.
		StatEventNames.ActionEvent.fallback= StatEventNames.ActionEvent.TOGGLE_LIKE_IN_ARTICLE;
		if (AppSettings.getInstance(context).hasLoginUid()) {
			applyLikeChange(likeButton,defaultLikeAction,onLikerStatChange);
		}else{
			AppSettings.getInstance(context).saveFirstLike(false);
			int type = 3;
			int snsStatisticsFrom = 3;
			SnsLoginNavigator.startSnsLoginForResult(context,
					type, snsStatisticsFrom);
			// applied once login finishes, see onLoginComplete
			pendingRunnable = new Runnable() {
				@Override
				public void run() {
					applyLikeChange(likeButton,defaultLikeAction,onLikerStatChange);
				}
			};
		}
	}
	/**
	 * Flips the action's liked state first, then reports the new state and shows the matching
	 * toast. For example, an action that was liked becomes unliked, onChange(false) is called and
	 * the cancel toast is shown. The change is saved before commitLikes runs.
	 */
	private void applyLikeChange(View likeButton,LikeAction defaultLikeAction,BaseArticleContentView.OnLikerStatChange stateChange){
		defaultLikeAction.reverseUser_like();
		LikeToast likeToast = LikeToast.getInstance(context);
		if (defaultLikeAction.isLiked()) {
			if (stateChange != null) {
				stateChange.onChange(true);
			}
			likeToast.show(likeButton, LikeToast.TYPE_ADD);
		}else{
			if (stateChange != null) {
				stateChange.onChange(false);
			}
			likeToast.show(likeButton, LikeToast.TYPE_CANCEL);
		}
		likeToast.hide(false);
		LikeManager.getInstance(context).saveLike(defaultLikeAction);
		//上报
		LikeManager.getInstance(context).commitLikes();
	}
	/**
	 * Returns the freshly built action right away; the listener is told the liked state when
	 * fetchLike reports a non-null result, and a null result is ignored.
	 */
	@Override
	public LikeAction toggleLike(ArticleModel articleModel,
			final BaseArticleContentView.OnLikerStatChange onLikerStatChange) {
		LikeAction likeAction = buildLikeAction(articleModel);
		LikeManager.getInstance(context).fetchLike(likeAction, new LikeManager.LikeListener() {
			@Override
			public void onLikeResult(LikeAction likeAction) {
				if (likeAction == null) {
					return;
				}
				if (onLikerStatChange!=null) {
					onLikerStatChange.onChange(likeAction.isLiked());
				}
			}
		});
		return likeAction;
	}
	

	
	@Override
	public void onLoginComplete(int loginResult) {
		// Only a result of 1 runs the deferred like, on the UI thread. Any other result discards
		// it, and clearing it in every case stops a later login from replaying an old like.
		if (loginResult == 1 && pendingRunnable != null) {
			((Activity)context).runOnUiThread(pendingRunnable);
		}
		pendingRunnable = null;
	}

	@Override
	public void release() {
		channelModel = null;
		channelUrlModel = null;
		context = null;
		commentListUrl = null;
		pendingRunnable = null;
		channelShares = null;
	}

	@Override
	public void setChannelShares(List<ChannelShareModel> channelShares) {
		this.channelShares = channelShares;
	}

}
