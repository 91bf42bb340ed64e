/*
 * Holds one search suggestion: the text shown, a style value and a RecommendItemModel describing
 * what opening it leads to. Gson fills these from "text", "style" and "open_info". Two instances
 * are equal when all three parts are equal, and hashCode combines the same three so that equal
 * models hash alike in sets and maps. It is passed as a Parcelable and can be copied with clone.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SearchWordModel extends BasicProObject implements Cloneable{
	private static final long serialVersionUID = 6731723997616282014L;
	@SerializedName("text")
	private String mText;
	@SerializedName("style")
	private String mStyle;
	@SerializedName("open_info")
	private RecommendItemModel mRecommendItemModel;

	public SearchWordModel(Parcel in) {
		super(in);
		this.mText = in.readString();
		this.mStyle = in.readString();
		// The class loader of RecommendItemModel lets Android find the nested object's CREATOR
		// from the class name that writeParcelable stores.
		this.mRecommendItemModel = in.readParcelable(RecommendItemModel.class.getClassLoader());
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<SearchWordModel>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.mText);
		dest.writeString(this.mStyle);
		dest.writeParcelable(this.mRecommendItemModel,0);
	}

	@Override
	public boolean equals(Object o) {

		if (this == o){
			return true;
		}
		if (!(o instanceof SearchWordModel)){
			return false;
		}

		SearchWordModel model = (SearchWordModel) o;

		if (!this.getText().equals(model.getText())){
			return false;
		}
		if (!this.getStyle().equals(model.getStyle())){
			return false;
		}
		if (!this.getRecommendItemModel().equals(model.getRecommendItemModel())){
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier mix. For example, text hash 7, style hash 2 and item hash 3 give
		// (7*31+2)*31+3 = 6792.
		int result = getText().hashCode();
		result = result * 31 + getStyle().hashCode();
		result = result * 31 + getRecommendItemModel().hashCode();

		return result;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public String getStyle() {
		return mStyle;
	}

	public void setStyle(String style) {
		mStyle = style;
	}

	public RecommendItemModel getRecommendItemModel() {
		return mRecommendItemModel;
	}

	public void setRecommendItemModel(RecommendItemModel recommendItemModel) {
		mRecommendItemModel = recommendItemModel;
	}

	@Override
	protected Object clone() {
		// If super.clone throws, the trace is printed and null is returned.
		SearchWordModel model = null;
		try {
			model = (SearchWordModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return model;
	}

	public static Parcelable.Creator<SearchWordModel> CREATOR = new Parcelable.Creator<SearchWordModel>() {
		@Override
		public SearchWordModel createFromParcel(Parcel source) {
			return new SearchWordModel(source);
		}

		@Override
		public SearchWordModel[] newArray(int size) {
			return new SearchWordModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
