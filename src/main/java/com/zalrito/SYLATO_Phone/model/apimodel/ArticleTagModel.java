/*
 * A Gson-mapped article tag holding a title, an open type and an optional ChannelModel, which can
 * also travel through a Parcel. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, after the superclass's own data. A marker byte tells whether a
 * channel follows.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ArticleTagModel extends BasicProObject {

	/**
	 * 标题
	 */
	@SerializedName("title")
	private String mTitle;

	@SerializedName("open_type")
	private String mOpenType;

	@SerializedName("open_info")
	private ChannelModel mOpenInfo;

	public ArticleTagModel() {
		super();
	}

	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass captures ArticleTagModel as a full reflected Type,
		// rather than the base class type.
		return new TypeToken<ArticleTagModel>() {
		}.getType();
	}

	public String getTitle() {
		return mTitle;
	}

	public String getOpenType() {
		return mOpenType;
	}

	public ChannelModel getOpenInfo() {
		return mOpenInfo;
	}

	protected ArticleTagModel(Parcel in) {
		super(in);
		mTitle = in.readString();
		mOpenType = in.readString();
		// A marker of 1 means a ChannelModel was written; any other value leaves mOpenInfo null,
		// so a null channel comes back as null.
		byte tmpMOpenInfo = in.readByte();
		if (tmpMOpenInfo == 1) {
			mOpenInfo = (ChannelModel) in.readParcelable(ChannelModel.class.getClassLoader());
		}
	}

	@Override
	public int describeContents() {
		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.mTitle);
		dest.writeString(this.mOpenType);
		// The marker byte is written in both branches so the reader always knows whether to call
		// readParcelable.
		if (mOpenInfo == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeParcelable(this.mOpenInfo, flags);
		}
	}

	public static final Parcelable.Creator<ArticleTagModel> CREATOR = new Parcelable.Creator<ArticleTagModel>() {

		@Override
		public ArticleTagModel createFromParcel(Parcel source) {
			return new ArticleTagModel(source);
		}

		@Override
		public ArticleTagModel[] newArray(int size) {
			return new ArticleTagModel[size];
		}
	};
}
