/*
 * Reads a channel's default settings from JSON into protected string fields, which subclasses and
 * same-package classes use directly because no getters are defined here. Any key missing from the
 * object becomes Contant.DEFAULT_NULL.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

public class ChannelDefaultModel extends BasicModel{
	
	protected String api_url;
	protected String block_bg_key;
	protected String block_title;
	protected String type;
	protected String pic;
	protected String tabinfo_url;
	protected String pk;
	protected String article_list_type;
	
	/**
	 * Here the base fill is skipped entirely for a null argument, so a null leaves both the base
	 * fields and the local fields untouched.
	 */
	public void fillWithJSONObject(JSONObject jsonObj){
		if(jsonObj!=null){
			super.fillWithJSONObject(jsonObj);
			this.api_url= jsonObj.optString("api_url", Contant.DEFAULT_NULL);
			this.block_bg_key= jsonObj.optString("block_bg_key", Contant.DEFAULT_NULL);
			this.block_title= jsonObj.optString("block_title", Contant.DEFAULT_NULL);
			this.type= jsonObj.optString("type", Contant.DEFAULT_NULL);
			this.pic= jsonObj.optString("pic", Contant.DEFAULT_NULL);
			this.tabinfo_url= jsonObj.optString("tabinfo_url", Contant.DEFAULT_NULL);
			this.pk = jsonObj.optString("pk", Contant.DEFAULT_NULL);
			this.article_list_type =  jsonObj.optString("article_list_type", Contant.DEFAULT_NULL);
		}
	}
	
	
	public Map toMap() {
		return null;
	}

}
