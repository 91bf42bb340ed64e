/*
 * Parses one special-info entry from JSON into five string fields (pk, type, icon, skey, api_url)
 * and exposes them through getters and setters. After the parent fill, a null object leaves every
 * field unchanged, and any key missing from the JSON sets its field to null through
 * Contant.DEFAULT_NULL. toMap returns null.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

public class SpeciaInfolModel extends BasicModel{
	
	private String pk;
	private String type;
	private String api_url;
	private String skey;
	private String icon;
	
	@Override
	public void fillWithJSONObject(JSONObject jsonObj) {
		super.fillWithJSONObject(jsonObj);
		if (null != jsonObj) {
			pk = jsonObj.optString("pk", Contant.DEFAULT_NULL);
			type = jsonObj.optString("type", Contant.DEFAULT_NULL);
			icon = jsonObj.optString("icon", Contant.DEFAULT_NULL);
			skey = jsonObj.optString("skey", Contant.DEFAULT_NULL);
			api_url = jsonObj.optString("api_url", Contant.DEFAULT_NULL);
		}
	}

	@Override
	public Map toMap() {
		return null;
	}

	public String getApi_url() {
		return api_url;
	}

	public String getIcon() {
		return icon;
	}

	public String getPk() {
		return pk;
	}

	public String getSkey() {
		return skey;
	}

	public String getType() {
		return type;
	}

	public void setApi_url(String api_url) {
		this.api_url = api_url;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public void setType(String type) {
		this.type = type;
	}
}
