/*
 * Carries the share and comment settings for one item. Gson maps twelve JSON keys onto the private
 * strings, getGsonType names the target type, and getters and setters expose each value. The
 * Parcel constructor and writeToParcel move the same twelve strings in one fixed order after the
 * base class's part, so both must change together. equals and hashCode use eleven of the fields
 * and leave out mIconUrl, so two shares that differ only in icon compare equal and hash alike.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;

public class ShareInfoModel extends BasicProObject implements Cloneable  {
	@SerializedName("shareurl")
	private String mShareUrl;
	@SerializedName("title_for_share")
	private String mTitle;
	@SerializedName("icon_for_share")
	private String mIconUrl;
	@SerializedName("msg_for_share")
	private String mContent;
	@SerializedName("title_for_share_timeline")
	private String mTimeLineTitle;
	@SerializedName("ad_url")
	private String mAdUrl;
	@SerializedName("comment_list_url")
	private String mCommentListUrl;
	@SerializedName("comment_reply_url")
	private String mCommentReplyUrl;

	@SerializedName("comment_del_url")
	private String mCommentDelUrl;

	@SerializedName("comment_report_url")
	private String mCommentReportUrl;

	@SerializedName("comment_title")
	private String mCommentTitle;
	@SerializedName("comment_description")
	private String mCommentDesc;
	public ShareInfoModel(){


	}

	/**
	 * Returns 0 because the parcel holds only strings and the base part, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Reads twelve strings in the exact order writeToParcel writes them, after the base
	 * constructor has consumed its own part. A change to either sequence must be mirrored in the
	 * other. Parcel strings keep null, so a value missing from the JSON stays null after the round
	 * trip.
	 */
	protected ShareInfoModel(Parcel in) {
		super(in);
		mShareUrl = in.readString();
		mTitle = in.readString();
		mIconUrl = in.readString();
		mContent = in.readString();
		mTimeLineTitle = in.readString();
		mAdUrl = in.readString();
		mCommentListUrl = in.readString();
		mCommentReplyUrl = in.readString();
		mCommentDelUrl = in.readString();
		mCommentReportUrl = in.readString();
		mCommentTitle = in.readString();
		mCommentDesc = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mShareUrl);
		dest.writeString(mTitle);
		dest.writeString(mIconUrl);
		dest.writeString(mContent);
		dest.writeString(mTimeLineTitle);
		dest.writeString(mAdUrl);
		dest.writeString(mCommentListUrl);
		dest.writeString(mCommentReplyUrl);
		dest.writeString(mCommentDelUrl);
		dest.writeString(mCommentReportUrl);
		dest.writeString(mCommentTitle);
		dest.writeString(mCommentDesc);
	}

	/**
	 * Android finds this static field by name to rebuild a ShareInfoModel, and createFromParcel
	 * forwards to the protected Parcel constructor.
	 */
	public static Parcelable.Creator<ShareInfoModel> CREATOR = new Parcelable.Creator<ShareInfoModel>() {
		@Override
		public ShareInfoModel createFromParcel(Parcel in) {
			return new ShareInfoModel(in);
		}

		@Override
		public ShareInfoModel[] newArray(int size) {
			return new ShareInfoModel[size];
		}
	};
	/**
	 * This clone is public, unlike the protected one in ShakeInfoModel, so other classes can copy
	 * a share. A CloneNotSupportedException from super.clone is printed and turns into a null
	 * result.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		try{
			return (ShareInfoModel) super.clone();
		}  catch (CloneNotSupportedException e) {
			e.printStackTrace();

		}
		return null;
	};

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ShareInfoModel) )
			return false;

		// The fields are compared one by one with the same null rule: null matches only null, and
		// a non-null value must match by String.equals. The order differs from the declaration
		// order, but it covers the same eleven fields that hashCode hashes.
		ShareInfoModel model = (ShareInfoModel)obj;
		if (mShareUrl == null){
			if (model.getShareUrl() != null)
				return false;
		} else if (!model.getShareUrl().equals(mShareUrl))
			return false;

		if (mTitle == null){
			if (model.getTitle() != null)
				return false;
		} else if (!model.getTitle().equals(mTitle))
			return false;

		if (mContent == null){
			if (model.getContent() != null)
				return false;
		} else if (!model.getContent().equals(mContent))
			return false;
		if (mTimeLineTitle == null){
			if (model.getTimeLineTitle() != null)
				return false;
		} else if (!model.getTimeLineTitle().equals(mTimeLineTitle))
			return false;
		if (mAdUrl == null){
			if (model.getAdUrl() != null)
				return false;
		} else if (!model.getAdUrl().equals(mAdUrl))
			return false;
		if (mCommentListUrl == null){
			if (model.getCommentListUrl() != null)
				return false;
		} else if (!model.getCommentListUrl().equals(mCommentListUrl))
			return false;


		if (mCommentReplyUrl == null){
			if (model.getCommentReplyUrl() != null)
				return false;
		} else if (!model.getCommentReplyUrl().equals(mCommentReplyUrl))
			return false;

		if (mCommentReportUrl == null){
			if (model.getCommentReportUrl() != null)
				return false;
		} else if (!model.getCommentReportUrl().equals(mCommentReportUrl))
			return false;

		if (mCommentDelUrl == null){
			if (model.getCommentDelUrl() != null)
				return false;
		} else if (!model.getCommentDelUrl().equals(mCommentDelUrl))
			return false;

		if (mCommentTitle == null){
			if (model.getCommentTitle() != null)
				return false;
		} else if (!model.getCommentTitle().equals(mCommentTitle))
			return false;

		if (mCommentDesc == null){
			if (model.getCommentDesc() != null)
				return false;
		} else if (!model.getCommentDesc().equals(mCommentDesc))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode treats null elements as 0 and combines them in array order. The array
		// holds exactly the fields equals compares, which keeps equal objects at equal hash codes.
		// Putting a field here that equals does not check would break that pairing.
		return Arrays.hashCode(new Object[] { mShareUrl, mTitle, mContent, mTimeLineTitle, mAdUrl,
				mCommentListUrl, mCommentReplyUrl, mCommentReportUrl, mCommentDelUrl, mCommentTitle,
				mCommentDesc });
	}

	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass captures ShareInfoModel as the type Gson should build.
		return new TypeToken<ShareInfoModel>(){}.getType();
	}

	public String getShareUrl() {
		return mShareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.mShareUrl = shareUrl;
	}

	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getIconUrl() {
		return mIconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}

	public String getContent() {
		return mContent;
	}
	public void setContent(String content) {
		this.mContent = content;
	}
	public String getTimeLineTitle() {
		return mTimeLineTitle;
	}
	public void setTimeLineTitle(String timeLineTitle) {
		this.mTimeLineTitle = timeLineTitle;
	}
	public String getAdUrl() {
		return mAdUrl;
	}
	public void setAdUrl(String adUrl) {
		this.mAdUrl = adUrl;
	}
	public String getCommentListUrl() {
		return mCommentListUrl;
	}
	public void setCommentListUrl(String commentListUrl) {
		this.mCommentListUrl = commentListUrl;
	}

	public String getCommentReplyUrl() {
		return mCommentReplyUrl;
	}

	public void setCommentReplyUrl(String mCommentReplyUrl) {
		this.mCommentReplyUrl = mCommentReplyUrl;
	}

	public String getCommentDelUrl() {
		return mCommentDelUrl;
	}

	public void setCommentDelUrl(String mCommentDelUrl) {
		this.mCommentDelUrl = mCommentDelUrl;
	}

	public String getCommentReportUrl() {
		return mCommentReportUrl;
	}

	public void setCommentReportUrl(String mCommentReportUrl) {
		this.mCommentReportUrl = mCommentReportUrl;
	}

	public String getCommentTitle() {
		return mCommentTitle;
	}

	public void setCommentTitle(String mCommentTitle) {
		this.mCommentTitle = mCommentTitle;
	}

	public String getCommentDesc() {
		return mCommentDesc;
	}

	public void setCommentDesc(String mCommentDesc) {
		this.mCommentDesc = mCommentDesc;
	}
}
