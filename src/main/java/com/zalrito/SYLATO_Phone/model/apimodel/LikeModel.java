/*
 * Holds one like record: whether the current user liked something, a like value, an action time, a
 * message and a numeric state. Fields arrive either from a JSONObject through fillWithJSONObject
 * or through Gson using getGsonType. The record travels between components as a Parcelable whose
 * parcel constructor reads the parent's fields and then its own in the same order writeToParcel
 * writes them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class LikeModel extends BasicProObject {

	private static final long serialVersionUID = 1L;
	private String user_like;
	private String like;
	private String action_time;
	private String msg;
	/**
	 * Starts at -100, so isNormal is false until setState or a parcel supplies 0 or 1;
	 * fillWithJSONObject never sets it.
	 */
	private int state = -100;

	public void fillWithJSONObject(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		// Each key missing from the object falls back to StoragePaths.UNUSED_DIR, while msg and
		// state are left as they were.
		this.user_like = jsonObject.optString("user_like", StoragePaths.UNUSED_DIR);
		this.like = jsonObject.optString("like", StoragePaths.UNUSED_DIR);
		this.action_time = jsonObject.optString("action_time", StoragePaths.UNUSED_DIR);
	}

	public String getAction_time() {
		return action_time;
	}

	public void setAction_time(String action_time) {
		this.action_time = action_time;
	}

	public String getUser_like() {
		return user_like;
	}

	public void setUser_like(String user_like) {
		this.user_like = user_like;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getMsg() {
		return msg;
	}

	public int getState() {
		return this.state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isNormal() {
		// For example, the default -100 gives false, while 0 or 1 give true.
		return 1 == state || 0 == state;
	}

	public boolean isLiked() {
		// Only the exact string "1" counts, so null or "true" gives false.
		return "1".equals(user_like);
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<LikeModel>() {
		}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.user_like);
		dest.writeString(this.like);
		dest.writeString(this.action_time);
		dest.writeString(this.msg);
		dest.writeInt(this.state);
	}

	public LikeModel() {
	}

	protected LikeModel(Parcel in) {
		super(in);
		this.user_like = in.readString();
		this.like = in.readString();
		this.action_time = in.readString();
		this.msg = in.readString();
		this.state = in.readInt();
	}

	public static final Parcelable.Creator<LikeModel> CREATOR = new Parcelable.Creator<LikeModel>() {
		public LikeModel createFromParcel(Parcel source) {
			return new LikeModel(source);
		}

		public LikeModel[] newArray(int size) {
			return new LikeModel[size];
		}
	};
}
