/*
 * Carries one ArticleColumnInfoModel, filled by Gson through getGsonType or restored from a Parcel
 * as a presence byte followed by the value.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;

import java.lang.reflect.Type;

public class AppTopTabInfoResult extends AppBasicProResult {
	private static final long serialVersionUID = 8100723590353550995L;
	public static final Parcelable.Creator<AppTopTabInfoResult> CREATOR = new Parcelable.Creator<AppTopTabInfoResult>() {
		public AppTopTabInfoResult createFromParcel(Parcel in) {
			return new AppTopTabInfoResult(in);
		}

		public AppTopTabInfoResult[] newArray(int size) {
			return new AppTopTabInfoResult[size];
		}
	};

	/**
	 * Does not call super(in), so no base-class fields are read. This matches writeToParcel, which
	 * writes only the presence byte and the model.
	 */
	protected AppTopTabInfoResult(Parcel in) {
		if (in.readByte() == 0x01) {
			top_tab_info = (ArticleColumnInfoModel) in.readValue(ArticleColumnInfoModel.class.getClassLoader());
		} else {
			top_tab_info = null;
		}
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<AppTopTabInfoResult>() {
		}.getType();
	}
	
	public AppTopTabInfoResult(){
	}

	/**
	 * Writing base fields here would shift the byte the constructor reads first, so both sides
	 * must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (top_tab_info == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeValue(top_tab_info);
		}
	}

	/**
	 * Declared after the methods; Gson and the parcel code both fill this single field.
	 */
	private ArticleColumnInfoModel top_tab_info;

	public final ArticleColumnInfoModel getTop_tab_info() {
		return top_tab_info;
	}

	public final void setTop_tab_info(ArticleColumnInfoModel top_tab_info) {
		this.top_tab_info = top_tab_info;
	}


}
