/*
 * Describes how one message bubble is drawn: number, text, flash time, red-spot flag, image,
 * colour and alpha, plus an icon URL and name taken from a nested "user_info" object.
 * fillWithJSONObject copies the fields out of JSON. Every value is kept as a string, and
 * getBubbleAlpha is the only accessor that converts one, to a float. writeToParcel and
 * readFromParcel move all nine fields through one Bundle under fixed keys, and the CREATOR
 * rebuilds instances from parcels through the package-private constructor.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class MessageBubbleInfoModel extends BasicProObject{

	private String number;
	private String text;
	private String icon_url;
	private String flash_time;
	private String icon_name;
	private String red_spot_show;
	/**
	 * The SerializedName annotations map the camel-case fields to their snake-case JSON names for
	 * Gson, and fillWithJSONObject reads the same names by hand.
	 */
	@SerializedName("img_url")
	private String imageUrl;
	@SerializedName("bubble_color")
	private String bubbleColor;//气泡颜色

	@SerializedName("bubble_alpha")
	private String bubbleAlpha;//气泡透明度

	/**
	 * jsonObject must be non-null because it is dereferenced at once. Missing string keys become
	 * empty strings.
	 */
	public void fillWithJSONObject(JSONObject jsonObject) {
		this.number = jsonObject.optString("number");
		this.text = jsonObject.optString("text");
		this.flash_time = jsonObject.optString("flash_time");
		this.red_spot_show = jsonObject.optString("red_spot_show");
		this.imageUrl = jsonObject.optString("img_url");
		this.bubbleColor = jsonObject.optString("bubble_color");
		this.bubbleAlpha = jsonObject.optString("bubble_alpha");
		// icon_url and icon_name come only from the nested user_info object. When that object is
		// absent, they keep whatever they held before.
		JSONObject userInfoObject = jsonObject.optJSONObject("user_info");
		if(userInfoObject!=null){
			this.icon_url = userInfoObject.optString("icon_url");
			this.icon_name = userInfoObject.optString("icon_name");
		}
	}
	public String getRed_spot_show() {
		return red_spot_show;
	}


	public void setRed_spot_show(String red_spot_show) {
		this.red_spot_show = red_spot_show;
	}


	public final String getNumber() {
		return number;
	}
	public final void setNumber(String number) {
		this.number = number;
	}
	public final String getText() {
		return text;
	}
	public final void setText(String text) {
		this.text = text;
	}

	public final String getFlash_time() {
		return flash_time;
	}
	public final void setFlash_time(String flash_time) {
		this.flash_time = flash_time;
	}

	public final String getIcon_url() {
		return icon_url;
	}
	public final void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public final String getIconName() {
		return icon_name;
	}
	public final void setIconName(String iconName) {
		this.icon_name = iconName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Parses the stored alpha string. For example, "0.5" gives 0.5f. A null, empty or non-numeric
	 * value throws inside parseFloat, the exception is caught, and the method returns 1f.
	 */
	public float getBubbleAlpha(){
		try {
			return Float.parseFloat(bubbleAlpha);
		}catch (Exception e){
			return 1f;
		}
	}

	public void setBubbleAlpha(String bubbleAlpha) {
		this.bubbleAlpha = bubbleAlpha;
	}

	public String getBubbleColor() {
		return bubbleColor;
	}

	public void setBubbleColor(String bubbleColor) {
		this.bubbleColor = bubbleColor;
	}

	/** Creator作用是读取通过writeToParcel方法序列化数据的对象，返回该实现类本身 */
	public static final Parcelable.Creator<MessageBubbleInfoModel> CREATOR = new Parcelable.Creator<MessageBubbleInfoModel>() {

		@Override
		public MessageBubbleInfoModel createFromParcel(Parcel in) {
			return new MessageBubbleInfoModel(in);
		}

		@Override
		public MessageBubbleInfoModel[] newArray(int size) {
			return new MessageBubbleInfoModel[size];
		}
	};

	MessageBubbleInfoModel(Parcel in){
		readFromParcel(in);
	}

//	constructor
	public MessageBubbleInfoModel(){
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

		// Each field goes under its JSON name. readFromParcel must read these exact keys, so a
		// field added here must be added there too.
		bundle.putString("number", this.number);
		bundle.putString("text", this.text);
		bundle.putString("flash_time", this.flash_time);
		bundle.putString("icon_url", this.icon_url);
		bundle.putString("icon_name", this.icon_name);
		bundle.putString("red_spot_show", this.red_spot_show);
		bundle.putString("img_url", this.imageUrl);
		bundle.putString("bubble_color", this.bubbleColor);
		bundle.putString("bubble_alpha", this.bubbleAlpha);

		dest.writeBundle(bundle);
	}

	void readFromParcel(Parcel src){
		Bundle bundle = src.readBundle();
		// A missing Bundle leaves every field as it was.
		if(bundle!=null){
			bundle.setClassLoader(getClass().getClassLoader());
			this.number = bundle.getString("number");
			this.text = bundle.getString("text");
			this.flash_time = bundle.getString("flash_time");
			this.icon_url = bundle.getString("icon_url");
			this.icon_name = bundle.getString("icon_name");
			this.red_spot_show = bundle.getString("red_spot_show");
			this.imageUrl = bundle.getString("img_url");
			this.bubbleColor = bundle.getString("bubble_color");
			this.bubbleAlpha = bundle.getString("bubble_alpha");
		}
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<MessageBubbleInfoModel>(){}.getType();
	}
}
