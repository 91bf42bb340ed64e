/*
 * Holds a single action URL for a message bubble, read from the "api_url" JSON field and carried
 * across Android parcels. fillWithJSONObject fills it from a JSON object. writeToParcel packs it
 * into a Bundle, and the CREATOR rebuilds an instance through the package-private Parcel
 * constructor, which unpacks that Bundle with readFromParcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class MessageActionInfoModel extends BasicProObject{

	private static final long serialVersionUID = 7828230958504367920L;

	private String api_url;

	public void fillWithJSONObject(JSONObject jsonObject)
	{
		// A null object leaves api_url untouched, so a caller may pass the result of optJSONObject
		// straight in.
		if(jsonObject == null)
		{
			return;
		}
		// optString yields an empty string, not null, when the key is missing.
		this.api_url = jsonObject.optString("api_url");
	}

	public final String getApi_url() {
		return api_url;
	}

	public final void setApi_url(String api_url) {
		this.api_url = api_url;
	}

	/** Creator作用是读取通过writeToParcel方法序列化数据的对象，返回该实现类本身 */
	public static final Parcelable.Creator<MessageActionInfoModel> CREATOR = new Parcelable.Creator<MessageActionInfoModel>() {

		@Override
		public MessageActionInfoModel createFromParcel(Parcel in) {
			return new MessageActionInfoModel(in);
		}

		@Override
		public MessageActionInfoModel[] newArray(int size) {
			return new MessageActionInfoModel[size];
		}
	};

	MessageActionInfoModel(Parcel in){
		readFromParcel(in);
	}

//	constructor
	public MessageActionInfoModel(){
	}

	@Override public int describeContents() {
		return 0;
	}


	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();

		// The value travels inside a Bundle under the key "api_url", and readFromParcel must read
		// back the same key.
		bundle.putString("api_url", api_url);

		dest.writeBundle(bundle);
	}

	void readFromParcel(Parcel src){
		Bundle bundle = src.readBundle();
		// With no Bundle in the parcel, api_url keeps its current value, which is null for an
		// instance built by the Parcel constructor.
		if(bundle!=null){
			bundle.setClassLoader(getClass().getClassLoader());
			this.api_url = bundle.getString("api_url");
		}
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<MessageActionInfoModel>(){}.getType();
	}
}
