/*
 * Holds display settings for a web page, all as raw strings: toolbar position and style, a bounce
 * switch, a title, a loading title and text, and a switch for the more button. The fields can be
 * set from an org.json object through fillWithJSONObject, or by Gson through getGsonType. Unlike
 * the other models, parcelling covers only these seven strings and none of the parent's data.
 * writeToParcel and the Parcel constructor must therefore keep the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class WebShowInfoModelModel extends BasicProObject{

	private static final long serialVersionUID = 1L;
	
	private String toolbar_position;
	private String toolbar_style;
	private String disable_bounces;
	private String title;
	private String loading_title;
	private String loading_text;
	/**
	 * Like disable_bounces, kept as a raw string; nothing here turns it into a boolean.
	 */
	private String disable_more_btn;
	
	public WebShowInfoModelModel() {
		super();
	}




	public String getToolbar_position() {
		return toolbar_position;
	}




	public void setToolbar_position(String toolbarPosition) {
		toolbar_position = toolbarPosition;
	}




	public String getToolbar_style() {
		return toolbar_style;
	}




	public void setToolbar_style(String toolbarStyle) {
		toolbar_style = toolbarStyle;
	}




	public String getDisable_bounces() {
		return disable_bounces;
	}




	public void setDisable_bounces(String disableBounces) {
		disable_bounces = disableBounces;
	}




	public String getTitle() {
		return title;
	}




	public void setTitle(String title) {
		this.title = title;
	}




	public String getLoading_title() {
		return loading_title;
	}




	public void setLoading_title(String loadingTitle) {
		loading_title = loadingTitle;
	}




	public String getLoading_text() {
		return loading_text;
	}




	public void setLoading_text(String loadingText) {
		loading_text = loadingText;
	}




	public String getDisable_more_btn() {
		return disable_more_btn;
	}




	public void setDisable_more_btn(String disableMoreBtn) {
		disable_more_btn = disableMoreBtn;
	}




	/**
	 * A null object leaves every field unchanged. Otherwise each missing key sets its field to
	 * null, clearing any value set earlier.
	 */
	public void fillWithJSONObject(JSONObject jSON_GSO) {
		if(jSON_GSO == null){
			return;
	    }
		toolbar_position = jSON_GSO.optString("toolbar_position",null);
		toolbar_style = jSON_GSO.optString("toolbar_style", null);
		disable_bounces = jSON_GSO.optString("disable_bounces", null);
	    title = jSON_GSO.optString("title", null);
	    loading_title = jSON_GSO.optString("loading_title", null);
	    loading_text = jSON_GSO.optString("loading_text", null);
	    disable_more_btn = jSON_GSO.optString("disable_more_btn", null);
	
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<WebShowInfoModelModel>(){}.getType();
	}

	public static Parcelable.Creator<WebShowInfoModelModel> CREATOR = new Parcelable.Creator<WebShowInfoModelModel>()
	{
		@Override
		public WebShowInfoModelModel[] newArray(int size)
		{
			return new WebShowInfoModelModel[size];
		}
		
		@Override
		public WebShowInfoModelModel createFromParcel(Parcel source)
		{
			return new WebShowInfoModelModel(source);
		}
	};
    
    /**
     * Relies on the parent's no-argument constructor instead of a Parcel one, matching
     * writeToParcel, which writes no parent data. The seven reads follow the write order exactly.
     */
    protected WebShowInfoModelModel(Parcel source){
    	toolbar_position = source.readString();
    	toolbar_style = source.readString();
    	disable_bounces = source.readString();
    	title = source.readString();
    	loading_title = source.readString();
    	loading_text = source.readString();
    	disable_more_btn = source.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// The order toolbar_position, toolbar_style, disable_bounces, title, loading_title,
    	// loading_text, disable_more_btn must match the reads in the Parcel constructor.
    	dest.writeString(toolbar_position);
    	dest.writeString(toolbar_style);
    	dest.writeString(disable_bounces);
    	dest.writeString(title);
    	dest.writeString(loading_title);
    	dest.writeString(loading_text);
    	dest.writeString(disable_more_btn);
    	
    }

}
