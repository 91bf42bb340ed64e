/*
 * Holds a single button picture string for a channel's URL catalog. It can be filled from a
 * JSONObject, by Gson through getGsonType, or from a Parcel, and it passes the base class state
 * through the Parcel ahead of its own field.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Model:频道btn
 * @see {@link com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject}
 */
public class ChannelUrlCatalogBtnModel extends BasicProObject {
	private static final long serialVersionUID = 6116570073183950156L;
	private String btn_pic;

	public ChannelUrlCatalogBtnModel() {
	}

	public void fillWithJSONObject(JSONObject jsonObject) {
		if (jsonObject == null)
			return;

		// If the btn_pic key is missing, the field gets StoragePaths.UNUSED_DIR instead of null. A
		// null object leaves the field unchanged.
		this.btn_pic = jsonObject.optString("btn_pic", StoragePaths.UNUSED_DIR);

	}

	public String getBtn_pic() {
		return btn_pic;
	}

	public void setBtn_pic(String btn_pic) {
		this.btn_pic = btn_pic;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<ChannelUrlCatalogBtnModel>(){}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent state comes before btn_pic, matching the constructor below, which calls
		// super(in) and then reads btn_pic.
		super.writeToParcel(dest, flags);
		dest.writeString(btn_pic);

	}
	protected ChannelUrlCatalogBtnModel(Parcel in) {
		super(in);
		btn_pic = in.readString();
	}
	
	/**
	 * Android uses this to recreate instances from a Parcel through the protected constructor.
	 */
	public static final Parcelable.Creator<ChannelUrlCatalogBtnModel> CREATOR = new Parcelable.Creator<ChannelUrlCatalogBtnModel>() {
		@Override
		public ChannelUrlCatalogBtnModel createFromParcel(Parcel in) {
			return new ChannelUrlCatalogBtnModel(in);
		}

		@Override
		public ChannelUrlCatalogBtnModel[] newArray(int size) {
			return new ChannelUrlCatalogBtnModel[size];
		}
	};
}
