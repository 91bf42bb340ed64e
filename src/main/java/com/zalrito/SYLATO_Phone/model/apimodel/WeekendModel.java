/*
 * Holds six string fields for one item: content, order and share links, an order label, a full
 * link and a type. It moves them across Android Parcels, exposes a Gson type token, and defines
 * value equality over all six fields. writeToParcel and the Parcel constructor must use the same
 * field order, because a Parcel carries no field names, and CREATOR is what rebuilds an instance
 * from such a Parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class WeekendModel extends BasicProObject{
	
	private static final long serialVersionUID = 2588675236316529326L;
	
	private String content_url;
	private String weeken_type;
	private String order_url;
	private String share_url;
	private String order_text;
	private String full_url;
	
	public WeekendModel(){
		
	}
	/**
	 * Reads the six strings in exactly the order writeToParcel writes them; reordering either side
	 * shifts every later value into the wrong field.
	 */
	protected WeekendModel(Parcel in) {
		content_url = in.readString();
		weeken_type = in.readString();
		order_url = in.readString();
		share_url = in.readString();
		order_text = in.readString();
		full_url = in.readString();
	}
	
	public final String getContent_url() {
		return content_url;
	}
	public final void setContent_url(String contentUrl) {
		content_url = contentUrl;
	}
	public final String getWeeken_type() {
		return weeken_type;
	}
	public final void setWeeken_type(String weekenType) {
		weeken_type = weekenType;
	}
	public final String getOrder_url() {
		return order_url;
	}
	public final void setOrder_url(String orderUrl) {
		order_url = orderUrl;
	}
	public final String getShare_url() {
		return share_url;
	}
	public final void setShare_url(String shareUrl) {
		share_url = shareUrl;
	}
	public final String getOrder_text() {
		return order_text;
	}
	public final void setOrder_text(String orderText) {
		order_text = orderText;
	}
	
	public final String getFull_url() {
		return full_url;
	}
	public final void setFull_url(String fullUrl) {
		full_url = fullUrl;
	}
	
	/**
	 * Writes the fields in the same order the Parcel constructor reads them back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content_url);
		dest.writeString(weeken_type);
		dest.writeString(order_url);
		dest.writeString(share_url);
		dest.writeString(order_text);
		dest.writeString(full_url);
	}
	
	/**
	 * Android looks up this static CREATOR to rebuild instances; createFromParcel delegates to the
	 * Parcel constructor, and newArray only allocates an array of nulls.
	 */
	public static Parcelable.Creator<WeekendModel> CREATOR = new Parcelable.Creator<WeekendModel>() {

		@Override
		public WeekendModel createFromParcel(Parcel source) {
			return new WeekendModel(source);
		}
		
		@Override
		public WeekendModel[] newArray(int size) {
			return new WeekendModel[size];
		}
	};
	
	
	/**
	 * The anonymous TypeToken subclass captures WeekendModel as a reflective Type, for Gson calls
	 * that need the concrete class.
	 */
	public Type getGsonType() {
		return new TypeToken<WeekendModel>(){}.getType();
	}
	
	/**
	 * Folds in each field's hash with the 31-multiplier scheme, using 0 for null; it covers the
	 * same six fields equals compares, so equal objects always hash alike, and a field added to
	 * one method must be added to the other.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((content_url == null) ? 0 : content_url.hashCode());
		result = prime * result + ((full_url == null) ? 0 : full_url.hashCode());
		result = prime * result + ((order_text == null) ? 0 : order_text.hashCode());
		result = prime * result + ((order_url == null) ? 0 : order_url.hashCode());
		result = prime * result + ((share_url == null) ? 0 : share_url.hashCode());
		result = prime * result + ((weeken_type == null) ? 0 : weeken_type.hashCode());
		return result;
	}
	
	/**
	 * Compares all six strings null-safely, so two nulls match; checking getClass rather than
	 * instanceof means a subclass instance never equals a plain WeekendModel.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WeekendModel other = (WeekendModel) obj;
		if (content_url == null) {
			if (other.content_url != null)
				return false;
		} else if (!content_url.equals(other.content_url))
			return false;
		if (full_url == null) {
			if (other.full_url != null)
				return false;
		} else if (!full_url.equals(other.full_url))
			return false;
		if (order_text == null) {
			if (other.order_text != null)
				return false;
		} else if (!order_text.equals(other.order_text))
			return false;
		if (order_url == null) {
			if (other.order_url != null)
				return false;
		} else if (!order_url.equals(other.order_url))
			return false;
		if (share_url == null) {
			if (other.share_url != null)
				return false;
		} else if (!share_url.equals(other.share_url))
			return false;
		if (weeken_type == null) {
			if (other.weeken_type != null)
				return false;
		} else if (!weeken_type.equals(other.weeken_type))
			return false;
		return true;
	}
}
