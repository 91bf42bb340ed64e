/*
 * Declares the actions an episode row can request. EpisodeInteraction implements them and
 * EpisodeAdapter passes the same instance to every row. setChannelUrlModel should come before
 * openComment, which does nothing without a link model, onLoginComplete resumes a like that was
 * waiting on login, and release ends use of the instance.
 */
package com.zalrito.SYLATO_Phone.view.episode;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.share.ShareCaptureHolder;

import java.util.List;

public interface EpisodeInteractionExecuter {
	void setChannelUrlModel(ChannelUrlModel overrideLinkInfo);
	void openWebUrl(String url);
	void openMedia(ArticleModel articleModel,boolean isGIFMedia);
	void openComment(ArticleModel articleModel);
	void share(ArticleModel articleModel, View shareButton, ShareCaptureHolder.CaptureViewProvider captureProvider);
	void like(ArticleModel articleModel,View likeButton,LikeAction defaultLikeAction,BaseArticleContentView.OnLikerStatChange onLikerStatChange);
	/**
	 * Returns the like action it builds, so the caller can later pass it to like.
	 */
	LikeAction toggleLike(ArticleModel articleModel,final BaseArticleContentView.OnLikerStatChange onLikerStatChange);
	void onLoginComplete(int loginResult);
	void release();
	void setChannelShares(List<ChannelShareModel> channelShares);
}
