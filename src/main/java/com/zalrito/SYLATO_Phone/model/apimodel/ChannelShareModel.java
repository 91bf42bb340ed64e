/*
 * Holds the data for sharing a channel: a title, a share URL, an action type, three required-item
 * fields and a block key. An instance is filled in one of three ways: from a JSONObject through
 * fillWithJSONObject, by Gson using the type from getGsonType, or from a Parcel through CREATOR.
 * writeToParcel and the Parcel constructor must stay in step, because the Parcel carries the seven
 * strings by position alone.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 频道分享的bean
 * @see {@link com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject}
 */
public class ChannelShareModel extends BasicProObject {
	private String title;
	private String share_url;
	private String action_type;
	private String require_pk;
	private String require_title;
	private String require_web_url;
	private String block_pk;

	public ChannelShareModel() {
	}

	/**
	 * Copies each of the seven keys into its field. A missing key yields StoragePaths.UNUSED_DIR
	 * instead of null, and a null object leaves every field as it was.
	 */
	public void fillWithJSONObject(JSONObject jsonObject) {
		if (jsonObject == null) return;

		this.title = jsonObject.optString("title", StoragePaths.UNUSED_DIR);
		this.share_url = jsonObject.optString("share_url", StoragePaths.UNUSED_DIR);
		this.action_type = jsonObject.optString("action_type", StoragePaths.UNUSED_DIR);

		this.require_pk = jsonObject.optString("require_pk", StoragePaths.UNUSED_DIR);
		this.require_title = jsonObject.optString("require_title", StoragePaths.UNUSED_DIR);
		this.require_web_url = jsonObject.optString("require_web_url", StoragePaths.UNUSED_DIR);
		this.block_pk = jsonObject.optString("block_pk", StoragePaths.UNUSED_DIR);

	}


	public String getTitle() {
		return title;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getAction_type() {
		return action_type;
	}

	public String getRequire_pk() {
		return require_pk;
	}

	public String getRequire_title() {
		return require_title;
	}

	public String getRequire_web_url() {
		return require_web_url;
	}

	public String getBlock_pk() {
		return block_pk;
	}

	public void setBlock_pk(String block_pk) {
		this.block_pk = block_pk;
	}

	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass keeps the concrete type at runtime, so Gson can build a
		// ChannelShareModel from it.
		return new TypeToken<ChannelShareModel>(){}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the seven strings in exactly the order writeToParcel writes them. Reordering either
	 * side would shift each value into the wrong field.
	 */
	protected ChannelShareModel(Parcel in) {
		title = in.readString();
		share_url = in.readString();
		action_type = in.readString();
		require_pk = in.readString();
		require_title = in.readString();
		require_web_url = in.readString();
		block_pk = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(share_url);
		dest.writeString(action_type);
		dest.writeString(require_pk);
		dest.writeString(require_title);
		dest.writeString(require_web_url);
		dest.writeString(block_pk);
	}

	/**
	 * Android calls this to rebuild instances from a Parcel through the protected constructor, and
	 * to allocate typed arrays.
	 */
	public static final Parcelable.Creator<ChannelShareModel> CREATOR = new Parcelable.Creator<ChannelShareModel>() {
		@Override
		public ChannelShareModel createFromParcel(Parcel in) {
			return new ChannelShareModel(in);
		}

		@Override
		public ChannelShareModel[] newArray(int size) {
			return new ChannelShareModel[size];
		}
	};
}
