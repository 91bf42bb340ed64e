/*
 * Parses one tab entry from JSON into seven string fields and classifies the tab by its type
 * string. The four is… predicates compare type against different fixed lowercase keys, so at most
 * one is true for a given tab. A type that matches none of them, or is null, makes all four false.
 * Missing keys become null via Contant.DEFAULT_NULL, and a null JSON object leaves the fields as
 * they were.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

public class TabInfoModel extends BasicModel{
	
	private String pk;
	private String title;
	private String type;
	private String api_url;
	/**
	 * Kept as the raw JSON string with no numeric parsing here, so a count of 5 is stored as "5".
	 */
	private String alert_num;
	private String image;
	private String app_icon;
	
	@Override
	public void fillWithJSONObject(JSONObject jsonObj) {
		
		super.fillWithJSONObject(jsonObj);
		if (null != jsonObj) {
			pk = jsonObj.optString("pk", Contant.DEFAULT_NULL);
			type = jsonObj.optString("type", Contant.DEFAULT_NULL);
			title = jsonObj.optString("title", Contant.DEFAULT_NULL);
			app_icon = jsonObj.optString("app_icon", Contant.DEFAULT_NULL);
			image = jsonObj.optString("image", Contant.DEFAULT_NULL);
			api_url = jsonObj.optString("api_url", Contant.DEFAULT_NULL);
			alert_num = jsonObj.optString("alert_num", Contant.DEFAULT_NULL);
		}
	}

	@Override
	public Map toMap() {
		return null;
	}

	public String getAlert_num() {
		return alert_num;
	}

	public String getApi_url() {
		return api_url;
	}

	public String getApp_icon() {
		return app_icon;
	}

	public String getImage() {
		return image;
	}

	public String getPk() {
		return pk;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
	
	public boolean isPersonalLetter(){
		// Exact, case-sensitive match: "Sixin" or " sixin" returns false. The three predicates
		// below follow the same rule.
		if (type != null && type.equals("sixin")) {
			return true;
		}else {
			return false;
		}
	}

	public boolean isAppRecommend(){
		if (type != null && type.equals("tuijian")) {
			return true;
		}else {
			return false;
		}
	}
	
	public boolean isSearch(){
		if (type != null && type.equals("search")) {
			return true;
		}else {
			return false;
		}
	}

	public boolean isFans(){
		if (type != null && type.equals("fensi")) {
			return true;
		}else {
			return false;
		}
	}

	public void setAlert_num(String alert_num) {
		this.alert_num = alert_num;
	}

	public void setApi_url(String api_url) {
		this.api_url = api_url;
	}

	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}
}
