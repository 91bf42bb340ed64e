/*
 * Holds seven strings for a message tied to a block. Gson reads them from JSON through the
 * SerializedName keys and getGsonType, and the object is carried between components as a Parcel.
 * writeToParcel writes the superclass state and then the strings in the same order the Parcel
 * constructor reads them, and clone returns a field-by-field copy.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BlockMsgModel extends BasicProObject implements Cloneable {

	private static final long serialVersionUID = 1521832742969856356L;

	@SerializedName("pk")
	private String pk;

	@SerializedName("type")
	private String type;

	@SerializedName("block_pk")
	private String block_pk;

	@SerializedName("endtime")
	private String endtime;

	@SerializedName("refresh_key")
	private String refresh_key;

	@SerializedName("stitle")
	private String stitle;

	@SerializedName("icon_url")
	private String icon_url;
	
	/**
	 * Reads in the same order writeToParcel writes: superclass state first, then pk through
	 * icon_url.
	 */
	public BlockMsgModel(Parcel in) {
		super(in);
		this.pk = in.readString();
		this.type = in.readString();
		this.block_pk = in.readString();
		this.endtime = in.readString();
		this.refresh_key = in.readString();
		this.stitle = in.readString();
		this.icon_url = in.readString();
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<BlockMsgModel>() {}.getType();
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getBlock_pk() {
		return block_pk;
	}
	public void setBlock_pk(String block_pk) {
		this.block_pk = block_pk;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getRefresh_key() {
		return refresh_key;
	}
	public void setRefresh_key(String refresh_key) {
		this.refresh_key = refresh_key;
	}
	public String getStitle() {
		return stitle;
	}
	public void setStitle(String stitle) {
		this.stitle = stitle;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public String getPk() {
		return pk;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.pk);
		dest.writeString(this.type);
		dest.writeString(this.block_pk);
		dest.writeString(this.endtime);
		dest.writeString(this.refresh_key);
		dest.writeString(this.stitle);
		dest.writeString(this.icon_url);
	}

	/**
	 * super.clone copies fields one by one, and the String fields here need no deeper copy since
	 * strings cannot change. If cloning throws, the trace is printed and null is returned, so
	 * callers must allow for null.
	 */
	@Override
	protected Object clone() {
		BlockMsgModel blockMsgModel = null;
		try {
			blockMsgModel = (BlockMsgModel) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blockMsgModel;
	}
	
	/**
	 * Exposes the serialization id constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Used by Android to rebuild a BlockMsgModel from a Parcel and to make typed arrays.
	 */
	public static Parcelable.Creator<BlockMsgModel> CREATOR = new Parcelable.Creator<BlockMsgModel>() {

		@Override
		public BlockMsgModel createFromParcel(Parcel source) {
			return new BlockMsgModel(source);
		}

		@Override
		public BlockMsgModel[] newArray(int size) {
			return new BlockMsgModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

}
