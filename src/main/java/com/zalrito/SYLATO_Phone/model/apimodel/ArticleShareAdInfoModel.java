/*
 * Describes an advertisement shown with a shared article. It extends RecommendItemModel, adds the
 * ad's app ids and start time, and is parcelled by appending those two after the superclass data.
 * isExpired reads the inherited end time as seconds and compares it with the current clock. equals
 * and customEquals use different keys: equals compares start times, while customEquals compares
 * the inherited pk.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.Equatable;

import java.util.ArrayList;

public class ArticleShareAdInfoModel extends RecommendItemModel implements Equatable, Cloneable{

	/**
	 * 广告应用
	 */
	@SerializedName("app_ids")
	private ArrayList<String> mAppIds;

	/**
	 * 广告开始时间
	 */
	@SerializedName("start_time")
	private String mStartTime;

	public ArticleShareAdInfoModel() {

	}

	/**
	 * Reads the list first and then the string, matching the order in writeToParcel.
	 */
	protected ArticleShareAdInfoModel(Parcel in) {
		super(in);
		mAppIds = in.createStringArrayList();
		mStartTime = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeStringList(mAppIds);
		dest.writeString(mStartTime);
	}

	public static final Parcelable.Creator<ArticleShareAdInfoModel> CREATOR = new Parcelable.Creator<ArticleShareAdInfoModel>() {
		@Override
		public ArticleShareAdInfoModel createFromParcel(Parcel source) {
			return new ArticleShareAdInfoModel(source);
		}

		@Override
		public ArticleShareAdInfoModel[] newArray(int size) {
			return new ArticleShareAdInfoModel[size];
		}
	};

	@Override
	protected Object clone() {
		ArticleShareAdInfoModel adInfoModel = null;
		try {
			adInfoModel = (ArticleShareAdInfoModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return adInfoModel;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (!(o instanceof ArticleShareAdInfoModel))
			return false;
		ArticleShareAdInfoModel other = (ArticleShareAdInfoModel) o;
		if (mStartTime == null) {
			return other.getStartTime() == null;
		} else
			return mStartTime.equals(other.getStartTime());
	}

	public ArrayList<String> getAppIds() {
		return mAppIds;
	}

	public void setAppIds(ArrayList<String> appIds) {
		this.mAppIds = appIds;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public void setStartTime(String startTime) {
		this.mStartTime = startTime;
	}

	/**
	 * 广告是否已过期
	 */
	public boolean isExpired() {
		// The end time is read as Unix seconds, so "100" gives a deadline of 100000 ms, which is
		// in the past, and the ad is expired. A null or empty end time also counts as expired. So
		// does text that fails to parse, because the deadline then stays 0.
		String endTime = getEnd_time();
		if (TextUtils.isEmpty(endTime)) {
			return true;
		}
		long deadline = 0;
		try {
			deadline =  1000L * Long.valueOf(endTime);
		} catch (NumberFormatException e) {

		}
		if (System.currentTimeMillis() > deadline) {
			return true;
		}
		return false;
	}

	@Override
	public boolean customEquals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof ArticleShareAdInfoModel) {
			return TextUtils.equals(((ArticleShareAdInfoModel) obj).getPk(), getPk());
		}
		return false;
	}
}
