/*
 * Bundles one batch of article list data with its ad configuration, channel and ad settings into a
 * Serializable value whose fields are fixed when it is built. Serializing it works only if every
 * referenced model type is Serializable too.
 */
package com.zalrito.SYLATO_Phone.view.article.model;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;

import java.io.Serializable;
import java.util.List;

public class ArticleInfoModel implements Serializable {
	//文章列表了
	public final List<ArticleModel> mArticleListModels;
	//ipad广告配置
	public final IpadConfigModel mConfigModel;
	//栏目信息
	public final ChannelModel mChannelModel;
	
	public final int mHideTime;
	
	public final boolean isInsertPageAd;
	
	public final ArticleAdInfoModel mArticleAdInfo;
	
	/** 微博广告相关信息*/
	public final WeiboAdMediaModel mAdMediaModel;
	
	/**
	 * Stores each argument as given, with no copying or null checks, so the caller's list stays
	 * shared with this object.
	 */
	public ArticleInfoModel(List<ArticleModel> articleListModels,IpadConfigModel configModel,ChannelModel channelModel,
			int hideTime,boolean isInsertPageAd,ArticleAdInfoModel articleAdInfo,WeiboAdMediaModel adMediaModel){
		this.mArticleListModels=articleListModels;
		this.mConfigModel=configModel;
		this.mChannelModel=channelModel;
		this.mHideTime=hideTime;
		this.isInsertPageAd=isInsertPageAd;
		this.mArticleAdInfo=articleAdInfo;
		this.mAdMediaModel=adMediaModel;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in mArticleListModels.
	 */
	public List<ArticleModel> getArticlemodel() {
		return mArticleListModels;
	}
}
