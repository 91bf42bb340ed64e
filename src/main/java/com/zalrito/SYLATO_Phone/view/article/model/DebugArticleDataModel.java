/*
 * Carries an article's app id and key plus two flags, and moves as a Parcelable or through Gson
 * using the type from getGsonType. newInstance builds one only on tablet devices. CREATOR rebuilds
 * one from a Parcel.
 */
package com.zalrito.SYLATO_Phone.view.article.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class DebugArticleDataModel extends BasicProObject {

	private static final long serialVersionUID = -1987554244249486999L;
	private String mArticleAppId;
	
	private String mArticlePk;

	private boolean isWeb3;

	private boolean isDynamicArticle;

	/**
	 * Returns null when SYLATOApplication.isTabletDevice is false, so callers must check the
	 * result.
	 */
	public static DebugArticleDataModel newInstance(String articleAppId,String articlePk){
		if(SYLATOApplication.isTabletDevice){
			return new DebugArticleDataModel(articleAppId, articlePk);
		}else{
			return null;
		}
	}
	
	/**
	 * Both flags start false and are set afterwards through their setters.
	 */
	private DebugArticleDataModel(String articleAppId,String articlePk){
		mArticleAppId = articleAppId;
		mArticlePk = articlePk;
	}
	

	public final String getmArticleAppId() {
		return this.mArticleAppId;
	}


	public final String getmArticlePk() {
		return this.mArticlePk;
	}

	public boolean isWeb3(){
		return isWeb3;
	}

	public void setWeb3(boolean web3){
		isWeb3 = web3;
	}

	public boolean isDynamicArticle() {
		return isDynamicArticle;
	}

	public void setDynamicArticle(boolean dynamicArticle) {
		isDynamicArticle = dynamicArticle;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<DebugArticleDataModel>() {
		}.getType();
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.mArticleAppId);
		dest.writeString(this.mArticlePk);
		// Each boolean is written as a byte, 1 or 0, and read back as true for any nonzero byte.
		dest.writeByte(this.isWeb3 ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isDynamicArticle ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads fields in the order they were written: the superclass state, app id, key, then the two
	 * flag bytes. Changing one side without the other misreads every later field.
	 */
	protected DebugArticleDataModel(Parcel in) {
		super(in);
		this.mArticleAppId = in.readString();
		this.mArticlePk = in.readString();
		this.isWeb3 = in.readByte() != 0;
		this.isDynamicArticle = in.readByte() != 0;
	}

	public static final Parcelable.Creator<DebugArticleDataModel> CREATOR = new Parcelable.Creator<DebugArticleDataModel>() {
		@Override
		public DebugArticleDataModel createFromParcel(Parcel source) {
			return new DebugArticleDataModel(source);
		}

		@Override
		public DebugArticleDataModel[] newArray(int size) {
			return new DebugArticleDataModel[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero, because no file descriptors are written.
		return 0;
	}
}
