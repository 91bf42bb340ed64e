/*
 * Holds the content of a share card: title, body, cover, author, date, background icon, QR code
 * address, logo and a title font pattern. These fields are filled either by fillWithJSONObject or
 * by Gson, and both use the same JSON keys. The fields are public and are parcelled after the
 * superclass state in a fixed order. isVideoArticle reads the background icon flag to tell video
 * articles from others.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 分享卡片模型
 *
 */
public class ArticleShareCardModel extends BasicProObject {

	@SerializedName("title")
	public String title;

	@SerializedName("content")
	public String content;

	@SerializedName("cover")
	public String cover;

	@SerializedName("author")
	public String author;

	@SerializedName("date")
	public String date;

	@SerializedName("bg_icon")
	public String bgIcon;

	@SerializedName("qrcode_url")
	public String qrcodeUrl;

	/* 标题字体正则 */
	@SerializedName("title_font_regex_androidphone")
	public String mTitleFontRegex;

	@SerializedName("logo")
	public String mLogo;

	/**
	 * 视频文章的分享卡标识
	 */
	public static final String FLAG_VIDEO = "video_icon";
	/**
	 * 纯文文章的分享卡标识
	 */
	public static final String FLAG_TEXT = "txt_icon";

	public ArticleShareCardModel() {
		super();
	}

	/**
	 * org.json's optString without a fallback returns "" for a missing key, so absent values
	 * become empty strings, not null. A null object returns early and leaves the fields unchanged.
	 */
	public void fillWithJSONObject(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		title = jsonObject.optString("title");
		content = jsonObject.optString("content");
		cover = jsonObject.optString("cover");
		author = jsonObject.optString("author");
		date = jsonObject.optString("date");
		bgIcon = jsonObject.optString("bg_icon");
		qrcodeUrl = jsonObject.optString("qrcode_url");
		mLogo = jsonObject.optString("logo");
		mTitleFontRegex = jsonObject.optString("title_font_regex_androidphone");
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public String getCover() {
		return cover;
	}

	public String getAuthor() {
		return author;
	}

	public String getDate() {
		return date;
	}

	public String getBgIcon() {
		return bgIcon;
	}

	public String getLogo() { return mLogo; }

	/**
	 * 计算bgIcon的值，来判断是否为视频类型的文章
	 */
	public boolean isVideoArticle() {
		// True only when bgIcon is exactly FLAG_VIDEO; FLAG_TEXT, an empty value and null all give
		// false. The isEmpty check keeps equals from being called on null.
		if (!TextUtils.isEmpty(bgIcon) && bgIcon.equals(FLAG_VIDEO)) {
			return true;
		}
		return false;
	}

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public String getTitleFontRegex() {
		return mTitleFontRegex;
	}

	/**
	 * Lets Android rebuild instances through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<ArticleShareCardModel> CREATOR = new Parcelable.Creator<ArticleShareCardModel>() {
		@Override
		public ArticleShareCardModel createFromParcel(Parcel source) {
			return new ArticleShareCardModel(source);
		}

		@Override
		public ArticleShareCardModel[] newArray(int size) {
			return new ArticleShareCardModel[size];
		}
	};

	/** {@inheritDoc} */
	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass gives Gson the concrete class to build.
		return new TypeToken<ArticleShareCardModel>() {
		}.getType();
	}

	/**
	 * Must mirror writeToParcel: superclass state first, then title through qrcodeUrl, then the
	 * font pattern before the logo.
	 */
	protected ArticleShareCardModel(Parcel in) {
		super(in);
		title = in.readString();
		content = in.readString();
		cover = in.readString();
		author = in.readString();
		date = in.readString();
		bgIcon = in.readString();
		qrcodeUrl = in.readString();
		mTitleFontRegex = in.readString();
		mLogo = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the one the Parcel constructor reads back; reordering here without
		// changing it swaps values between fields.
		super.writeToParcel(dest, flags);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(cover);
		dest.writeString(author);
		dest.writeString(date);
		dest.writeString(bgIcon);
		dest.writeString(qrcodeUrl);
		dest.writeString(mTitleFontRegex);
		dest.writeString(mLogo);
	}
}
