/*
 * Groups a titled list of SnsUserModel entries and moves it through a Parcel after the superclass
 * part. A presence byte is written before the list, so a null list survives the round trip as null
 * rather than coming back empty.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddFriendItemModel extends BasicProObject{
	private String title;
	private ArrayList<SnsUserModel> list;
	
	public AddFriendItemModel() {
		super();
	}
	public AddFriendItemModel(Parcel in) {
		super(in);
		title = in.readString();
		// A byte of 1 means a list follows, and any other value leaves list null. An empty list
		// was written with 1, so it comes back empty, not null.
		byte cmtIsNotNull = in.readByte();
		if (cmtIsNotNull==1) {
			list = new ArrayList<SnsUserModel>();
			// SnsUserModel's class loader is passed so that the list elements can be recreated.
			in.readList(list, SnsUserModel.class.getClassLoader());
		}else
			list = null;
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(title);
		if (list==null) {
			dest.writeByte((byte)0);
		}else{
			dest.writeByte((byte)1);
			dest.writeList(list);
		}
	}
	
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Returns the stored list itself, so a caller's changes show up in this object. The result is
	 * null when no list was set or parceled.
	 */
	public final List<SnsUserModel> getlist() {
		return list;
	}
	public final void setlist(ArrayList<SnsUserModel> list) {
		this.list = list;
	}


	public static Parcelable.Creator<AddFriendItemModel> CREATOR = new Parcelable.Creator<AddFriendItemModel>()
	{
		@Override
		public AddFriendItemModel[] newArray(int size)
		{
			return new AddFriendItemModel[size];
		}

		@Override
		public AddFriendItemModel createFromParcel(Parcel in)
		{
			return new AddFriendItemModel(in);
		}
	};

	@Override
	public Type getGsonType() {
		return new TypeToken<AddFriendItemModel>(){}.getType();
	}

}
