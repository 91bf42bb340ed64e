/*
 * Holds one hot daily card as mapped by Gson from JSON keys. It carries the title, image, source,
 * count and time texts, the group logo and name, the RecommendItemModel used to open the item,
 * click and read stat URLs, and a label icon. Getters return each field as stored. writeToParcel
 * and the Parcel constructor copy every field after the superclass's state, so card lists can
 * travel inside a Parcel.
 */
package com.zalrito.SYLATO_Phone.modules.hotdaily.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;

/**
 * @Description: Hot Daily Item Card
 */
public class HotDailyCardModel extends BasicProObject {
	@SerializedName("title")
	private String title;
	@SerializedName("pic")
	private String pic;
	@SerializedName("sort")
	private String sort;
	@SerializedName("pk")
	private String pk;
	@SerializedName("type")
	private String type;
	/**
	 * source, publishTimeText and commentTotal start as empty strings. When Gson builds the object
	 * through the no-arg constructor, a missing key leaves them empty rather than null, while a
	 * key sent as null still yields null.
	 */
	@SerializedName("source")
	private String source = "";
	@SerializedName("click_total_text")
	private String clickTotalText;
	@SerializedName("flock_logo")
	private String flockLogo;
	@SerializedName("flock_name")
	private String flockName;
	@SerializedName("publish_time_text")
	private String publishTimeText = "";
	/**
	 * 评论数量
	 */
	@SerializedName("comment_total_text")
	private String commentTotal = "";

	/**
	 * Carries the data for opening the card's target; the view holder ignores taps when it is
	 * null.
	 */
	@SerializedName("item_open_info")
	private RecommendItemModel itemOpenInfo;
	@SerializedName("stat_click_url")
	private String statClickUrl;
	@SerializedName("stat_read_url")
	private String statReadUrl;
	@SerializedName("label_icon")
	private String labelIcon;

	public HotDailyCardModel() {

	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getSort() {
		return sort;
	}

	public String getPk() {
		return pk;
	}

	public String getType() {
		return type;
	}

	public String getSource() {
		return source;
	}

	public String getClickTotalText() {
		return clickTotalText;
	}

	public String getFlockLogo() {
		return flockLogo;
	}

	public String getFlockName() {
		return flockName;
	}

	public String getPublishTimeText() {
		return publishTimeText;
	}

	public String getCommentTotal() {
		return commentTotal;
	}

	public RecommendItemModel getItemOpenInfo() {
		return itemOpenInfo;
	}

	public String getStatClickUrl() {
		return statClickUrl;
	}

	public String getStatReadUrl() {
		return statReadUrl;
	}

	public String getLabelIcon() {
		return labelIcon;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<HotDailyCardModel>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The fifteen values follow the superclass's data in a fixed order that the Parcel
		// constructor mirrors exactly, so any new field must be added at the same spot in both.
		super.writeToParcel(dest, flags);
		dest.writeString(this.title);
		dest.writeString(this.pic);
		dest.writeString(this.sort);
		dest.writeString(this.pk);
		dest.writeString(this.type);
		dest.writeString(this.source);
		dest.writeString(this.clickTotalText);
		dest.writeString(this.flockLogo);
		dest.writeString(this.flockName);
		dest.writeString(this.publishTimeText);
		dest.writeString(this.commentTotal);
		dest.writeParcelable(this.itemOpenInfo, flags);
		dest.writeString(this.statClickUrl);
		dest.writeString(this.statReadUrl);
		dest.writeString(this.labelIcon);
	}

	protected HotDailyCardModel(Parcel in) {
		super(in);
		this.title = in.readString();
		this.pic = in.readString();
		this.sort = in.readString();
		this.pk = in.readString();
		this.type = in.readString();
		// Read values replace the field defaults, so a null written for source comes back as null
		// rather than an empty string.
		this.source = in.readString();
		this.clickTotalText = in.readString();
		this.flockLogo = in.readString();
		this.flockName = in.readString();
		this.publishTimeText = in.readString();
		this.commentTotal = in.readString();
		// RecommendItemModel's class loader lets the nested Parcelable be found when unparcelling.
		this.itemOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
		this.statClickUrl = in.readString();
		this.statReadUrl = in.readString();
		this.labelIcon = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<HotDailyCardModel> CREATOR =
			new Parcelable.Creator<HotDailyCardModel>() {
				@Override
				public HotDailyCardModel createFromParcel(Parcel source){
					return new HotDailyCardModel(source);
				}

				@Override
				public HotDailyCardModel[] newArray(int size) {
					return new HotDailyCardModel[size];
				}
			};
}
