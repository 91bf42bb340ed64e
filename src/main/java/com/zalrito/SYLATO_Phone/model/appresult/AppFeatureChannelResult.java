/*
 * Holds one page of a feature channel list: Gson maps next_url, list and block_info onto the three
 * fields, and the getters and setters expose them unchanged. writeToParcel and the Parcel
 * constructor move the base fields first, then the next-page link, the channel list and the info
 * block, in that order. The two methods must stay in step whenever a field changes.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 特色频道列表API对应的实体类
 *
 */
public class AppFeatureChannelResult extends AppBasicProResult {
	private static final long serialVersionUID = 2600397109463341103L;

	/**
	 * 下一页的链接
	 */
	@SerializedName("next_url")
	private String nextUrl;
	
	/**
	 * 频道列表
	 */
	@SerializedName("list")
    private ArrayList<FeatureChannelModel> list;

	/**
	 * block_info decodes into FeatureInfoModel and is written as a Parcelable, so a null value
	 * survives the Parcel round trip.
	 */
	@SerializedName("block_info")
	private FeatureInfoModel info;

	public AppFeatureChannelResult() {
		super();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(nextUrl);
		dest.writeTypedList(list);
		dest.writeParcelable(this.info, flags);
	}

	protected AppFeatureChannelResult(Parcel in) {
		super(in);
		this.nextUrl = in.readString();
		// createTypedArrayList returns null when null was written, so a missing channel list stays
		// null instead of becoming empty.
		this.list = in.createTypedArrayList(FeatureChannelModel.CREATOR);
		this.info = in.readParcelable(FeatureInfoModel.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AppFeatureChannelResult> CREATOR = new Parcelable.Creator<AppFeatureChannelResult>() {
		@Override
		public AppFeatureChannelResult createFromParcel(Parcel source) {
			return new AppFeatureChannelResult(source);
		}

		@Override
		public AppFeatureChannelResult[] newArray(int size) {
			return new AppFeatureChannelResult[size];
		}
	};

	@Override
	public Type getGsonType() {
		// Returns the concrete type that Gson decodes this response into.
		return new TypeToken<AppFeatureChannelResult>() {
		}.getType();
	}
	
	/**
	 * 取得下一页链接
	 * @return
	 */
	public final String getNextUrl() {
		return nextUrl;
	}
	/**
	 * 设置下一页url
	 * @param nextUrl
	 */
	public final void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}
	/**
	 * 获取频道列表
	 * @return
	 */
	public final ArrayList<FeatureChannelModel> getList() {
		return list;
	}
	/**
	 * 设置频道列表
	 * @param list
	 */
	public final void setList(ArrayList<FeatureChannelModel> list) {
		this.list = list;
	}
	/**
	 * 获取info
	 * @return info
	 */
	public FeatureInfoModel getInfo() {
		return info;
	}
	/**
	 * 设置info
	 * @param info
	 */
	public void setInfo(FeatureInfoModel info) {
		this.info = info;
	}

}
