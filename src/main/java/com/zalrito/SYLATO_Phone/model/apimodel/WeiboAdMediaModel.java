/*
 * Builds the media description of an ad from a JSON object: an id, a background color string, an
 * image size and two image links from a nested pic_v object, a display type, and a list of extra
 * images. getBgColor turns the color string into an Android color int. The Parcel constructor and
 * writeToParcel carry every field after the parent's state, in one shared order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 媒体内容
 *
 */
public class WeiboAdMediaModel extends BasicProObject {
	private static final long serialVersionUID = 1L;
	private String ad_id = null;
	private String display_type;
	private int w = 0;
	private int h = 0;
	private String url = null;
	private String mUrl = null;
	/**
	 * Null unless fillWithJSONObject finds an extra_image array; a Parcel restores it either as
	 * null or as a list.
	 */
	ArrayList<CoverAdExtraImageModel> mExtraImages;
	String bg_color;

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public WeiboAdMediaModel() {
		super();
	}

	/**
	 * Reads the parent's state first, then each field in the order writeToParcel writes it, so the
	 * two methods must change together.
	 */
	protected WeiboAdMediaModel(Parcel in) {
		super(in);
		this.ad_id = in.readString();
		this.w = in.readInt();
		this.h = in.readInt();
		this.url = in.readString();
		this.mUrl = in.readString();
		this.display_type = in.readString();
		this.mExtraImages = in.createTypedArrayList(CoverAdExtraImageModel.CREATOR);
		this.bg_color = in.readString();
	}

	/**
	 * Missing string keys fall back to StoragePaths.UNUSED_DIR, except display_type, which falls
	 * back to null.
	 */
	public void fillWithJSONObject(JSONObject jsonObject) {
		this.ad_id = jsonObject.optString("ad_id", StoragePaths.UNUSED_DIR);
		this.bg_color = jsonObject.optString("bg_color", StoragePaths.UNUSED_DIR);
		JSONObject pic_v = jsonObject.optJSONObject("pic_v");
		JSONArray extraObject = jsonObject.optJSONArray("extra_image");
		// When extra_image is absent, the list is left as it was, so a second call on a reused
		// object keeps the earlier images; each element is filled through
		// CoverAdExtraImageModel.fillWithJSONObject.
		if (extraObject != null) {
			mExtraImages = new ArrayList<>();
			for (int j = 0; j < extraObject.length(); j++) {
				JSONObject itemjsonObject = extraObject.optJSONObject(j);
				CoverAdExtraImageModel item_mode = new CoverAdExtraImageModel();
				item_mode.fillWithJSONObject(itemjsonObject);
				mExtraImages.add(item_mode);
			}
		}
		// Without pic_v, the fields w, h, url and mUrl keep their current values, which are 0, 0,
		// null and null on a fresh object.
		if (pic_v != null) {
			this.w = pic_v.optInt("w", 0);
			this.h = pic_v.optInt("h", 0);
			this.url = pic_v.optString("url", StoragePaths.UNUSED_DIR);
			this.mUrl = pic_v.optString("m_url", StoragePaths.UNUSED_DIR);
		}
		this.display_type = jsonObject.optString("display_type", null);
	}

	public String getDisplay_type() {
		return display_type;
	}

	public void setDisplay_type(String display_type) {
		this.display_type = display_type;
	}

	/**
	 * A null or empty bg_color gives Color.BLACK. A value Color.parseColor accepts, such as
	 * #FF0000, gives that color, and any string it rejects, such as a misspelled color name, also
	 * falls back to black.
	 */
	public int getBgColor() {
		if (TextUtils.isEmpty(bg_color)) {
			return Color.BLACK;
		}
		int colorValue;
		try {
			colorValue = Color.parseColor(bg_color);
		} catch (Exception ex) {
			colorValue = Color.BLACK;
		}
		return colorValue;
	}

	public ArrayList<CoverAdExtraImageModel> getExtraImages() {
		return mExtraImages;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<WeiboAdMediaModel>() {
		}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.ad_id);
		dest.writeInt(this.w);
		dest.writeInt(this.h);
		dest.writeString(this.url);
		dest.writeString(this.mUrl);
		dest.writeString(this.display_type);
		// writeTypedList writes a null list as a -1 length, which createTypedArrayList reads back
		// as null, so an absent list survives the round trip.
		dest.writeTypedList(mExtraImages);
		dest.writeString(this.bg_color);
	}

	public static final Parcelable.Creator<WeiboAdMediaModel> CREATOR = new Parcelable.Creator<WeiboAdMediaModel>() {
		@Override
		public WeiboAdMediaModel createFromParcel(Parcel source) {
			return new WeiboAdMediaModel(source);
		}

		@Override
		public WeiboAdMediaModel[] newArray(int size) {
			return new WeiboAdMediaModel[size];
		}
	};
}
