/*
 * Wraps one RecommendItemModel with the data shown around it in a list: a section title and its
 * background, a header id and position, a more link, a description, a group icon, and flags for
 * hot, first, first-list and end items. Callers fill it through setters. writeToParcel and the
 * Parcel constructor carry every field after the parent's state, in one shared order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class WrappedRecommendItemModel extends BasicProObject {
	/**
	 * Null until set; because it is parceled with writeParcelable, a null model is carried across
	 * a Parcel.
	 */
	private RecommendItemModel model = null;
    private String title = null;
    private String title_bg = null;
    private boolean isEndItem = false;
	private int headerId;
	private String moreUrl;
	private String desc;
	private boolean isHot;
	/**
	 * Starts at -1 rather than 0, so an unset position is distinguishable from position 0.
	 */
	private int headerPosition = -1;
	private boolean isFirst;
	private boolean isFirstList;
	private String groupIcon;

	public WrappedRecommendItemModel() {
		super();
	}

	/**
	 * Reads the parent's state first, then each field in writeToParcel's order. isFirst comes
	 * before headerPosition and isFirstList here, which differs from the field declarations, so
	 * both methods must be edited together.
	 */
	protected WrappedRecommendItemModel(Parcel in) {
		super(in);
		// Passing the RecommendItemModel class loader lets the Parcel find that class when it
		// unpacks the nested object.
		this.model = in.readParcelable(RecommendItemModel.class.getClassLoader());
		this.title = in.readString();
		this.title_bg = in.readString();
		// Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
		// as true.
		this.isEndItem = in.readByte() != 0;
		this.headerId = in.readInt();
		this.moreUrl = in.readString();
		this.desc = in.readString();
		this.isHot = in.readByte() != 0;
		this.isFirst = in.readByte() != 0;
		this.headerPosition = in.readInt();
		this.isFirstList = in.readByte() != 0;
		this.groupIcon = in.readString();
	}

	public boolean isHot() {
		return isHot;
	}

	/**
	 * Setter for the hot flag; it shares the getter's name and differs only by taking a boolean.
	 */
	public void isHot(boolean hot) {
		isHot = hot;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getMoreUrl() {
		return moreUrl;
	}

	public void setMoreUrl(String moreUrl) {
		this.moreUrl = moreUrl;
	}

	public RecommendItemModel getModel() {
		return model;
	}

	public void setModel(RecommendItemModel model) {
		this.model = model;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_bg() {
		return title_bg;
	}

	public void setTitle_bg(String title_bg) {
		this.title_bg = title_bg;
	}

	public final boolean isEndItem() {
		return isEndItem;
	}

	public final void setEndItem(boolean isEndItem) {
		this.isEndItem = isEndItem;
	}

	public int getHeaderId() {
		return headerId;
	}

	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public boolean isFirstList() {
		return isFirstList;
	}

	public void setFirstList(boolean isFirstList) {
		this.isFirstList = isFirstList;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}

	public int getHeaderPosition() {
		return headerPosition;
	}

	public void setHeaderPosition(int headerPosition) {
		this.headerPosition = headerPosition;
	}

	/**
	 * The anonymous TypeToken subclass captures this class as a reflective Type for Gson.
	 */
	public Type getGsonType() {
        return new TypeToken<WrappedRecommendItemModel>(){}.getType();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.model, flags);
		dest.writeString(this.title);
		dest.writeString(this.title_bg);
		dest.writeByte((byte) (this.isEndItem ? 1 : 0));
		dest.writeInt(this.headerId);
		dest.writeString(this.moreUrl);
		dest.writeString(this.desc);
		dest.writeByte((byte) (this.isHot ? 1 : 0));
		dest.writeByte((byte) (this.isFirst ? 1 : 0));
		dest.writeInt(this.headerPosition);
		dest.writeByte((byte) (this.isFirstList ? 1 : 0));
		dest.writeString(this.groupIcon);
	}

	/**
	 * Android uses this CREATOR to rebuild instances; createFromParcel delegates to the Parcel
	 * constructor, and newArray allocates an array of nulls.
	 */
	public static final Parcelable.Creator<WrappedRecommendItemModel> CREATOR = new Parcelable.Creator<WrappedRecommendItemModel>() {
		@Override
		public WrappedRecommendItemModel createFromParcel(Parcel source) {
			return new WrappedRecommendItemModel(source);
		}

		@Override
		public WrappedRecommendItemModel[] newArray(int size) {
			return new WrappedRecommendItemModel[size];
		}
	};
}
