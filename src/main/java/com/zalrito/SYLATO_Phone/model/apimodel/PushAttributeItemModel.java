/*
 * Describes one push attribute: a key, its string values and an error marker taken from the JSON
 * field is_err. The Parcel constructor must mirror writeToParcel field for field. The order is
 * base data, key, a presence byte with the values list only after a 1, and then the raw error
 * marker string.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PushAttributeItemModel extends BasicProObject {

	private static final long serialVersionUID = 4021117600451393543L;
	
	private String key;
	private ArrayList<String> values;

	/**
	 * 是否错误data
	 */
	@SerializedName("is_err")
	private String isErrorData;
	
	public static final Creator<PushAttributeItemModel> CREATOR = new Creator<PushAttributeItemModel>() {
		@Override
		public PushAttributeItemModel createFromParcel(Parcel source) {
			return new PushAttributeItemModel(source);
		}

		@Override
		public PushAttributeItemModel[] newArray(int size) {
			return new PushAttributeItemModel[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public PushAttributeItemModel() {
		super();
	}

	public PushAttributeItemModel(Parcel in) {
		super(in);
		key = in.readString();
		// Any byte other than 1 yields a null values list, so null and empty lists stay
		// distinguishable across a parcel.
		byte value_user_tmp = in.readByte();
		if (value_user_tmp == 1) {
			values = new ArrayList<String>();
			in.readList(values, String.class.getClassLoader());
		} else {
			values = null;
		}
		// Read last because writeToParcel writes it after the list; reading it earlier would shift
		// every later value.
		this.isErrorData = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(key);
		if (values == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(values);
		}
		dest.writeString(isErrorData);
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<PushAttributeItemModel>(){}.getType();
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final ArrayList<String> getValues() {
		return values;
	}

	public final void setValues(ArrayList<String> values) {
		this.values = values;
	}

	/**
	 * Only the exact string Y counts as error data; null, a lowercase y or any other value returns
	 * false.
	 */
	public final boolean isErrorData() {
		return  "Y".equals(this.isErrorData);
	}



}
