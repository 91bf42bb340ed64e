/*
 * Holds extra data linked to a post, as parsed by Gson and passed as a Parcelable. The item type
 * is parsed to an int on read, and the rest are kept as strings. writeToParcel and the Parcel
 * constructor handle the four fields in the same order, after the superclass data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 推文关联的其他信息
 */
public class GroupPostSpecialModel extends BasicProObject {
	
	private static final long serialVersionUID = -779116026959939980L;
	
	private String item_type;
	
	public GroupPostSpecialModel(){
		
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<GroupPostSpecialModel>(){}.getType();
	}
	/**
	 * A null or non-numeric item_type makes Integer.valueOf throw NumberFormatException. The trace
	 * is printed and 0 is returned, so 0 can mean either "absent" or an actual 0.
	 */
	public final int getItem_type() {
		int itemType = 0;
		try {
			itemType = Integer.valueOf(item_type);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return itemType;
	}
	
	public final void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	private String medias_count;
	public final String getMedias_count() {
		return medias_count;
	}
	public final void setMedias_count(String medias_count) {
		this.medias_count = medias_count;
	}
	
	private String discussion_title;
	private String discussion_info_url;
	public String getDiscussion_title() {
		return discussion_title;
	}
	public void setDiscussion_title(String discussion_title) {
		this.discussion_title = discussion_title;
	}
	public String getDiscussion_info_url() {
		return discussion_info_url;
	}
	public void setDiscussion_info_url(String discussion_info_url) {
		this.discussion_info_url = discussion_info_url;
	}

	public static final Parcelable.Creator<GroupPostSpecialModel> CREATOR = new Parcelable.Creator<GroupPostSpecialModel>() {
		@Override
		public GroupPostSpecialModel createFromParcel(Parcel source) {
			return new GroupPostSpecialModel(source);
		}

		@Override
		public GroupPostSpecialModel[] newArray(int size) {
			return new GroupPostSpecialModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass data goes first, then four strings whose order the Parcel constructor
		// must match exactly.
		super.writeToParcel(dest, flags);
		dest.writeString(this.item_type);
		dest.writeString(this.medias_count);
		dest.writeString(this.discussion_title);
		dest.writeString(this.discussion_info_url);
	}

	/**
	 * Reads the four strings in the same order writeToParcel wrote them.
	 */
	protected GroupPostSpecialModel(Parcel in) {
		super(in);
		this.item_type = in.readString();
		this.medias_count = in.readString();
		this.discussion_title = in.readString();
		this.discussion_info_url = in.readString();
	}
}
