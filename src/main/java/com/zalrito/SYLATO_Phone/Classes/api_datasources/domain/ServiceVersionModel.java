/*
 * Carries a service version reply parsed from JSON: status, version, update link and description,
 * all kept as strings. Unlike the sibling models, fillWithJSONObject has no null check before
 * reading keys, so it cannot parse a null object. Missing keys become null through
 * Contant.DEFAULT_NULL.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

public class ServiceVersionModel extends BasicModel{
	private static final long serialVersionUID = 1L;
	
	private String stat = null;
	private String version = null;
	private String updateUrl = null;
	private String description = null;
	
	@Override
	public void fillWithJSONObject(JSONObject jsonObj) {
		super.fillWithJSONObject(jsonObj);
		stat = jsonObj.optString("stat", Contant.DEFAULT_NULL);
		version = jsonObj.optString("version", Contant.DEFAULT_NULL);
		// The update link is read from the JSON key "url", not "updateUrl".
		updateUrl = jsonObj.optString("url", Contant.DEFAULT_NULL);
		description = jsonObj.optString("description", Contant.DEFAULT_NULL);
	}
	
	@Override
	public Map toMap()
	{
		return null;
	}

	public String getDescription() {
		return description;
	}

	public String getStat() {
		return stat;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
