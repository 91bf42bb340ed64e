/*
 * Holds the emoticon package list that Gson reads from the "packages" key of the response, and
 * carries it through a Parcel after the base fields. writeTypedList and createTypedArrayList pair
 * up, so a null list is restored as null and each package is rebuilt through
 * EmoticonSetModel.CREATOR.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 表情管理API
 * 从返回JSON中直接获取表情包列表
 *
 */
public class AppEmoticonResult extends AppBasicProResult{

	@SerializedName("packages")
	private List<EmoticonSetModel> mEmoticonSetModels;

	public List<EmoticonSetModel> getEmoticonSets(){
		return mEmoticonSetModels;
	}

	public void setEmoticonSets(List<EmoticonSetModel> emoticonSetModels){
		mEmoticonSetModels = emoticonSetModels;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<AppEmoticonResult>(){}.getType();
	}

	public AppEmoticonResult() {
		super();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(mEmoticonSetModels);
	}

	protected AppEmoticonResult(Parcel in) {
		super(in);
		// Must read in the same order that writeToParcel writes: base fields first, then the
		// package list.
		this.mEmoticonSetModels = in.createTypedArrayList(EmoticonSetModel.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AppEmoticonResult> CREATOR = new Parcelable.Creator<AppEmoticonResult>() {
		@Override
		public AppEmoticonResult createFromParcel(Parcel source) {
			return new AppEmoticonResult(source);
		}

		@Override
		public AppEmoticonResult[] newArray(int size) {
			return new AppEmoticonResult[size];
		}
	};
}
