/*
 * Moves one image-load event's fields into and out of an Android Bundle under fixed string keys.
 * parse copies every key into the fields, and build writes all the fields into a new Bundle. The
 * setters return the builder so calls can be chained before build, except setGif, which returns
 * void. Keys missing from a parsed bundle read as 0, null or false, following Bundle defaults.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.os.Bundle;

public class ArticleImageExtrasBuilder {
	private static final String INDEX_KEY = "index";
	private static final String URL_KEY = "url";
	private static final String ARTICLE_PK_KEY = "pk";//文章pk
	private static final String GIF_URL_KEY = "gifUrl";
	private static final String IS_GIF_KEY = "isGif";
	private static final String IS_LOAD_BIG_IMAGE = "is_load_big_image";
	private static final String IS_MIN_URL_KEY = "isMinUrl";
	private static final String IMAGE_DOWNLOAD_PROGRESS = "image_download_progress";
	private int mIndex;
	private String mUrl;
	private String mArticlePk; //文章pk

	private String mGifUrl;
	private boolean mIsMinUrl;
	private boolean mIsGif;
	private int mDownloadProgress;//下载进度
	private boolean mIsLoadBigImage;//是否加载大图

	public ArticleImageExtrasBuilder() {
	}

	/**
	 * A null bundle is ignored, so the builder keeps its previous values; otherwise every field is
	 * overwritten, even by absent keys.
	 */
	public void parse(Bundle extras){
		if (extras == null) {
			return;
		}
		this.mIndex = extras.getInt(INDEX_KEY);
		this.mUrl = extras.getString(URL_KEY);
		this.mArticlePk = extras.getString(ARTICLE_PK_KEY);
		this.mGifUrl = extras.getString(GIF_URL_KEY);
		this.mIsMinUrl = extras.getBoolean(IS_MIN_URL_KEY);
		this.mIsGif = extras.getBoolean(IS_GIF_KEY);
		mDownloadProgress = extras.getInt(IMAGE_DOWNLOAD_PROGRESS);
		mIsLoadBigImage = extras.getBoolean(IS_LOAD_BIG_IMAGE);
	}

	/**
	 * Each call returns a new Bundle holding all eight keys, including default values for fields
	 * that were never set.
	 */
	public Bundle build(){
		Bundle extras = new Bundle();
		extras.putInt(INDEX_KEY,this.mIndex);
		extras.putString(URL_KEY,this.mUrl);
		extras.putString(ARTICLE_PK_KEY, this.mArticlePk);
		extras.putString(GIF_URL_KEY,this.mGifUrl);
		extras.putBoolean(IS_MIN_URL_KEY,this.mIsMinUrl);
		extras.putBoolean(IS_GIF_KEY,this.mIsGif);
		extras.putInt(IMAGE_DOWNLOAD_PROGRESS,this.mDownloadProgress);
		extras.putBoolean(IS_LOAD_BIG_IMAGE,mIsLoadBigImage);
		return extras;
	}

	public int getIndex() {
		return mIndex;
	}

	public ArticleImageExtrasBuilder setIndex(int index) {
		this.mIndex = index;
		return this;
	}

	public String getUrl() {
		return mUrl;
	}

	public ArticleImageExtrasBuilder setUrl(String url) {
		this.mUrl = url;
		return this;
	}

	public String getGifUrl() {
		return mGifUrl;
	}

	public ArticleImageExtrasBuilder setGifUrl(String gifUrl) {
		this.mGifUrl = gifUrl;
		return this;
	}

	public String getArticlePk() {
		return mArticlePk;
	}

	public ArticleImageExtrasBuilder setArticlePk(String articlePk) {
		this.mArticlePk = articlePk;
		return this;
	}
	public boolean isMinUrl() {
		return mIsMinUrl;
	}

	public ArticleImageExtrasBuilder setMinUrl(boolean minUrl) {
		this.mIsMinUrl = minUrl;
		return this;
	}

	public boolean isGif() {
		return mIsGif;
	}

	/**
	 * Returns void, unlike the other setters, so it cannot be used in a setter chain.
	 */
	public void setGif(boolean gif) {
		this.mIsGif = gif;
	}

	public int getDownloadProgress() {
		return mDownloadProgress;
	}

	public ArticleImageExtrasBuilder setDownloadProgress(int downloadProgress) {
		this.mDownloadProgress = downloadProgress;
		return this;
	}

	public boolean isLoadBigImage() {
		return mIsLoadBigImage;
	}

	public ArticleImageExtrasBuilder setLoadBigImage(boolean loadBigImage) {
		this.mIsLoadBigImage = loadBigImage;
		return this;
	}
}
