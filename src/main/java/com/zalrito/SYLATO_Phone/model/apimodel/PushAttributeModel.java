/*
 * Wraps the list of push attribute items, built by Gson or restored from a Parcel. In the parcel,
 * the base-class data comes first, followed by a byte flag that is 1 when the list is present and
 * 0 when it is null. Each element goes through writeList and is read back with the item class
 * loader.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PushAttributeModel extends BasicProObject{

	private static final long serialVersionUID = 7894144677615453126L;

	private ArrayList<PushAttributeItemModel> attributes;
	
	public static final Creator<PushAttributeModel> CREATOR = new Creator<PushAttributeModel>() {
		
		@Override
		public PushAttributeModel[] newArray(int size) {
			return new PushAttributeModel[size];
		}
		
		@Override
		public PushAttributeModel createFromParcel(Parcel source) {
			return new PushAttributeModel(source);
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	public PushAttributeModel() {
		super();
	}

	public PushAttributeModel(Parcel in) {
		super(in);
		byte attr_tmp = in.readByte();
		// Only a flag of 1 reads a list; otherwise attributes stays null and getAttributes returns
		// null to callers.
		if(attr_tmp == 1){
			this.attributes = new ArrayList<PushAttributeItemModel>();
			in.readList(this.attributes, PushAttributeItemModel.class.getClassLoader());
		}else{
			this.attributes = null;
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		if(this.attributes == null){
			dest.writeByte((byte)0);
		}else{
			dest.writeByte((byte)1);
			dest.writeList(this.attributes);
		}
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<PushAttributeModel>(){}.getType();
	}
	
	public final ArrayList<PushAttributeItemModel> getAttributes() {
		return attributes;
	}
	
}
