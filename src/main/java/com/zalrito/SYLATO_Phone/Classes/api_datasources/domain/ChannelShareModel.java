/*
 * Holds sharing data for a channel read from JSON: a title, an action type, a share URL and three
 * require_ fields. With no setters in the class, the values come only from fillWithJSONObject, and
 * a missing key yields Contant.DEFAULT_NULL.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

public class ChannelShareModel extends BasicModel {
	
	private String title;
	private String action_type;
	private String share_url;
	private String require_pk;
	private String require_title;
	private String require_web_url;
	

	/**
	 * The base fill runs first, even for null. A null object then leaves the six fields as they
	 * were, which is null on a fresh instance.
	 */
	public void fillWithJSONObject(JSONObject jsonObj) {
		super.fillWithJSONObject(jsonObj);
		if(jsonObj!=null){
			this.title = jsonObj.optString("title", Contant.DEFAULT_NULL);
			this.share_url = jsonObj.optString("share_url", Contant.DEFAULT_NULL);
			this.action_type = jsonObj.optString("action_type", Contant.DEFAULT_NULL);
			this.require_pk = jsonObj.optString("require_pk", Contant.DEFAULT_NULL);
			this.require_title = jsonObj.optString("require_title", Contant.DEFAULT_NULL);
			this.require_web_url = jsonObj.optString("require_web_url", Contant.DEFAULT_NULL);
		}
	}

	public String getTitle() {
		return title;
	}

	public String getAction_type() {
		return action_type;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getRequire_pk() {
		return require_pk;
	}

	public String getRequire_title() {
		return require_title;
	}

	public String getRequire_web_url() {
		return require_web_url;
	}

	@Override
	public Map toMap() {
		return null;
	}

	
}
