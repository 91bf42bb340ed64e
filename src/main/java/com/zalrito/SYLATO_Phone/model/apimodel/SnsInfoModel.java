/*
 * Holds a set of endpoint URLs and a count, all as strings, covering checks for new items, message
 * timelines, unread counts, paging and comment actions. fillWithJSONObject copies them from JSON
 * by matching key names. writeToParcel and readFromParcel move the same ten values through one
 * Bundle under the same keys, and the Parcel constructor and CREATOR rebuild an instance through
 * readFromParcel. No value is parsed or checked; each is stored as received.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SnsInfoModel extends BasicProObject {
	 

	
	private String check_new_url;
	private String messages_timeline_url;
	private String messages_unread_count_url;
	private String comments_create_url;
	/**
	 * Kept as the raw string from JSON and never converted to a number here.
	 */
	private String count;
	private String next_url;
	private String pre_url;
	private String comment_add_url ; 
	private String comment_reply_url;
	private String comment_list_url;
	
	  
	public final String getPre_url() {
		return pre_url;
	}
	public final void setPre_url(String pre_url) {
		this.pre_url = pre_url;
	}
	public String getNext_url() {
		return next_url;
	}
	public void setNext_url(String next_url) {
		this.next_url = next_url;
	}
	public String getComment_list_url() {
		return comment_list_url;
	}
	public void setComment_list_url(String comment_list_url) {
		this.comment_list_url = comment_list_url;
	}
	public String getCheck_new_url() {
		return check_new_url;
	}
	public void setCheck_new_url(String check_new_url) {
		this.check_new_url = check_new_url;
	}
	public String getMessages_timeline_url() {
		return messages_timeline_url;
	}
	public void setMessages_timeline_url(String messages_timeline_url) {
		this.messages_timeline_url = messages_timeline_url;
	}
	public String getMessages_unread_count_url() {
		return messages_unread_count_url;
	}
	public void setMessages_unread_count_url(String messages_unread_count_url) {
		this.messages_unread_count_url = messages_unread_count_url;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getComment_add_url() {
		return comment_add_url;
	}
	public void setComment_add_url(String comment_add_url) {
		this.comment_add_url = comment_add_url;
	}
	public String getComment_reply_url() {
		return comment_reply_url;
	}
	public void setComment_reply_url(String comment_reply_url) {
		this.comment_reply_url = comment_reply_url;
	}
	
	
	public final String getComments_create_url() {
		return comments_create_url;
	}
	public final void setComments_create_url(String comments_create_url) {
		this.comments_create_url = comments_create_url;
	}
	/**
	 * A null object leaves every field untouched. Otherwise each field is overwritten, and a
	 * missing key yields an empty string from optString, so after this call no field is null.
	 */
	public void fillWithJSONObject(JSONObject jsonObject){
		if(jsonObject == null){
			return ;
		}
		
		this.check_new_url = jsonObject.optString("check_new_url");
		this.messages_timeline_url = jsonObject.optString("messages_timeline_url");
		this.messages_unread_count_url = jsonObject.optString("messages_unread_count_url");
		this.count = jsonObject.optString("count");
		this.next_url = jsonObject.optString("next_url");
		this.pre_url = jsonObject.optString("pre_url");
		this.comment_add_url = jsonObject.optString("comment_add_url");
		this.comment_reply_url = jsonObject.optString("comment_reply_url");
		this.comment_list_url = jsonObject.optString("comment_list_url");
		this.comments_create_url = jsonObject.optString("comments_create_url");
	}
	/**
	 * A parcel without a bundle leaves all fields as they were, while a key absent from the bundle
	 * sets its field to null. The ten keys must match writeToParcel exactly.
	 */
	public void readFromParcel(Parcel source) {
		Bundle bundle = source.readBundle();
		if (bundle != null) {
			// Sets the loader the bundle uses when it unmarshals its contents; every value read
			// here is a string.
			bundle.setClassLoader(SnsInfoModel.this.getClass().getClassLoader());
			SnsInfoModel.this.check_new_url = bundle.getString("check_new_url");
			SnsInfoModel.this.messages_timeline_url = bundle.getString("messages_timeline_url");
			SnsInfoModel.this.messages_unread_count_url = bundle.getString("messages_unread_count_url");
			SnsInfoModel.this.count = bundle.getString("count");
			SnsInfoModel.this.next_url = bundle.getString("next_url");
			SnsInfoModel.this.pre_url = bundle.getString("pre_url");
			SnsInfoModel.this.comment_add_url = bundle.getString("comment_add_url");
			SnsInfoModel.this.comment_reply_url = bundle.getString("comment_reply_url");
			SnsInfoModel.this.comment_list_url = bundle.getString("comment_list_url");
			SnsInfoModel.this.comments_create_url = bundle.getString("comments_create_url");
		}
	}
	/**
	 * All state goes into one Bundle and super.writeToParcel is not called. The Parcel constructor
	 * matches this by calling super() instead of super(source), so nothing else is read from the
	 * parcel before the bundle.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle ();
		bundle.putString("check_new_url", this.check_new_url);
		bundle.putString("messages_timeline_url", this.messages_timeline_url);
		bundle.putString("messages_unread_count_url", this.messages_unread_count_url);
		bundle.putString("count", this.count);
		bundle.putString("next_url", this.next_url);
		bundle.putString("pre_url", this.pre_url);
		bundle.putString("comment_add_url", this.comment_add_url);
		bundle.putString("comment_reply_url", this.comment_reply_url);
		bundle.putString("comment_list_url", this.comment_list_url);
		bundle.putString("comments_create_url", this.comments_create_url);
		dest.writeBundle(bundle);
	}
	/**
	 * Lets Android recreate instances from a parcel through the Parcel constructor; newArray only
	 * allocates an array of nulls.
	 */
	public static final Parcelable.Creator<SnsInfoModel> CREATOR = new Creator<SnsInfoModel>() {
		@Override
		public SnsInfoModel createFromParcel(Parcel source) { 
			return new SnsInfoModel(source);
		}
		@Override
		public SnsInfoModel[] newArray(int size) {
			return new SnsInfoModel[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	} 
	/**
	 * Returns the reflective Type of this class, captured by an anonymous TypeToken subclass.
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<SnsInfoModel>(){}.getType();
	} 

	/**
	 * Leaves every field null until a fill, a setter or a parcel read sets it.
	 */
	public SnsInfoModel () {
		
	}
	/**
	 * Reads back the single bundle written by writeToParcel.
	 */
	public SnsInfoModel(Parcel source) {
		super();
		this.readFromParcel(source);
	}

}
