/*
 * Wraps a list of KeyValueModel entries that Gson fills from a response. The list crosses a Parcel
 * after the BasicProObject data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * {'list':[{'title':'xxx', value':'yyy','url':'zzz'},{},{}]}
 */
public class KeyValueListModel extends BasicProObject {
	/**
	 * When deserializing, Gson accepts the array under either "list" or "report_info". When
	 * serializing, it writes the key "list".
	 */
	@SerializedName(value = "list", alternate = "report_info")
	private ArrayList<KeyValueModel> list;

	public KeyValueListModel() {
		super();
	}

	public ArrayList<KeyValueModel> getList() {
		return list;
	}

	public void setList(ArrayList<KeyValueModel> list) {
		this.list = list;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<KeyValueListModel>() {
		}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Each element is written through KeyValueModel's own parceling. A null list is written as
		// length -1 and createTypedArrayList reads that back as null.
		dest.writeTypedList(this.list);
	}

	protected KeyValueListModel(Parcel in) {
		super(in);
		// Needs KeyValueModel.CREATOR to rebuild each element, in the order written.
		this.list = in.createTypedArrayList(KeyValueModel.CREATOR);
	}

	public static final Parcelable.Creator<KeyValueListModel> CREATOR = new Parcelable.Creator<KeyValueListModel>() {
		@Override
		public KeyValueListModel createFromParcel(Parcel source) {
			return new KeyValueListModel(source);
		}

		@Override
		public KeyValueListModel[] newArray(int size) {
			return new KeyValueListModel[size];
		}
	};
}
