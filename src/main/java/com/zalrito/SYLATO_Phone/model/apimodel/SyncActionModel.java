/*
 * Represents one sync action: a pk, a type string, a time string and a nested ChannelModel. It is
 * filled from a JSONObject by fillWithJSONObject or restored from a Parcel. The no-arg constructor
 * creates the nested model so parsing can fill it in place, and getAyncAcionType maps the type
 * string to an enum constant. The Parcel is written and read in one order: parent data, three
 * strings, then the nested Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SyncActionModel extends BasicProObject{
  
    private static final long serialVersionUID = 1L;
    private String pk;
    private String type;
    private String time;
    private ChannelModel block_info; 
    
    public void fillWithJSONObject(JSONObject jsonData) {
    	// Missing keys fall back to StoragePaths.UNUSED_DIR.
    	pk = jsonData.optString("pk", StoragePaths.UNUSED_DIR);
    	type = jsonData.optString("type", StoragePaths.UNUSED_DIR);
    	time = jsonData.optString("time", StoragePaths.UNUSED_DIR);
		// block_info is filled only when the key exists; otherwise the ChannelModel created in the
		// constructor is left as it was.
		if (jsonData.has("block_info")) {
			block_info.fillWithJSONObject(jsonData.optJSONObject("block_info"));
		}
    }
    
    public SyncActionModel(){
    	// Created eagerly so fillWithJSONObject can populate it in place without a null check.
    	block_info = new ChannelModel();
    }

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ChannelModel getBlock_info() {
		return block_info;
	}

	public void setBlock_info(ChannelModel block_info) {
		this.block_info = block_info;
	}
	
	
	public static enum  SyncActionType {
		isRemove,
		isAdded,
		unKnown
	}
	
    public SyncActionType getAyncAcionType(){
    	// The comparison is exact and case-sensitive. "remove" gives isRemove and "add" gives
    	// isAdded. Null, or any other value such as "Add", gives unKnown.
    	if (type!=null&&type.equals("remove")) {
      	  return SyncActionType.isRemove;	
		}else if (type!=null&&type.equals("add")) {
		  return SyncActionType.isAdded;
		}else {
		  return SyncActionType.unKnown;
		}
    }

	@Override
	public Type getGsonType() {
		TypeToken<SyncActionModel> typeToken = new TypeToken<SyncActionModel>(){};
		return typeToken.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.pk);
		dest.writeString(this.type);
		dest.writeString(this.time);
		// Written as a Parcelable together with its class name, which is why the constructor reads
		// it back with ChannelModel's class loader. A null block_info round-trips as null.
		dest.writeParcelable(this.block_info, flags);
	}

	protected SyncActionModel(Parcel in) {
		super(in);
		this.pk = in.readString();
		this.type = in.readString();
		this.time = in.readString();
		this.block_info = in.readParcelable(ChannelModel.class.getClassLoader());
	}

	public static final Parcelable.Creator<SyncActionModel> CREATOR = new Parcelable.Creator<SyncActionModel>() {
		@Override
		public SyncActionModel createFromParcel(Parcel source) {
			return new SyncActionModel(source);
		}

		@Override
		public SyncActionModel[] newArray(int size) {
			return new SyncActionModel[size];
		}
	};
}
