/*
 * Collects the service addresses attached to a channel, such as post, save, comment, search and
 * catalog URLs, plus a few display values, all read in one pass from a JSON object. Two button
 * descriptions are nested models created with the instance and filled in place from sub-objects.
 * Their getters therefore return the same live objects across refills. Every top-level value is a
 * plain string with no derived logic, and a missing key becomes Contant.DEFAULT_NULL.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

public class ChannelUrlModel extends BasicModel {
	private String tabinfo_url;
	private String emotions;
	private String aturl;
	
	private String save_url;
	private String post_url; 
	private String comment_url;
	private String comment_list_url;
	private String comment_reply_url;
	private String next_url;
	private String localsave_url;
	private String search_url;
	
	private String block_in_title;
	
	/**
	 * Must stay non-null, because fillWithJSONObject calls into it directly without a check.
	 */
	private ChannelUrlSpBtnModel sp_btn_info = new ChannelUrlSpBtnModel();
	/**
	 * Same rule as sp_btn_info: fillWithJSONObject fills this instance without a null check.
	 */
	private ChannelUrlCatalogBtnModel catalog_btn_info = new ChannelUrlCatalogBtnModel();
	private String readstat;
	
	private String catalog_url;
	private String catalog_title;
	private String author_url;
	
	@Override
	public void fillWithJSONObject(JSONObject jsonObj) {
		// The base fill runs before the null check, so it also sees a null argument.
		super.fillWithJSONObject(jsonObj);
		if(jsonObj!=null){
			this.tabinfo_url = jsonObj.optString("tabinfo_url",Contant.DEFAULT_NULL);
			this.emotions = jsonObj.optString("emotions", Contant.DEFAULT_NULL);
			this.aturl =jsonObj.optString("aturl", Contant.DEFAULT_NULL);
			
			this.post_url = jsonObj.optString("post_url", Contant.DEFAULT_NULL);
			this.save_url =jsonObj.optString("save_url", Contant.DEFAULT_NULL);
			this.comment_url =jsonObj.optString("comment_url", Contant.DEFAULT_NULL);
			this.comment_list_url = jsonObj.optString("comment_list_url", Contant.DEFAULT_NULL);
			this.comment_reply_url = jsonObj.optString("comment_reply_url", Contant.DEFAULT_NULL);
			this.next_url = jsonObj.optString("next_url", Contant.DEFAULT_NULL);
			this.localsave_url = jsonObj.optString("localsave_url", Contant.DEFAULT_NULL);
			this.search_url = jsonObj.optString("search_url", Contant.DEFAULT_NULL);
			
			this.block_in_title =jsonObj.optString("block_in_title", Contant.DEFAULT_NULL);

			
			// optJSONObject returns null when the key is missing or holds something other than an
			// object, and that null is passed on to the nested model. In that case the catalog
			// model keeps its current btn_pic. The nested instances are reused, not rebuilt, so a
			// refill without these keys can leave older button data beside freshly overwritten
			// top-level strings.
			JSONObject spJsonObj = jsonObj.optJSONObject("sp_btn_info");
			this.sp_btn_info.fillWithJSONObject(spJsonObj);
			JSONObject catalogJsonObj = jsonObj.optJSONObject("catalog_btn_info");
			this.catalog_btn_info.fillWithJSONObject(catalogJsonObj);
			
			this.readstat = jsonObj.optString("readstat", Contant.DEFAULT_NULL);
			
			this.catalog_url = jsonObj.optString("catalog_url", Contant.DEFAULT_NULL);
			this.catalog_title = jsonObj.optString("catalog_title", Contant.DEFAULT_NULL);
			this.author_url =jsonObj.optString("author_url", Contant.DEFAULT_NULL);
		}
		
	}

	public String getTabinfo_url() {
		return tabinfo_url;
	}

	public String getEmotions() {
		return emotions;
	}

	public String getAturl() {
		return aturl;
	}



	public String getPost_url() {
		return post_url;
	}

	public String getComment_url() {
		return comment_url;
	}

	public String getComment_list_url() {
		return comment_list_url;
	}

	public String getComment_reply_url() {
		return comment_reply_url;
	}

	public String getLocalsave_url() {
		return localsave_url;
	}

	/**
	 * Returns the live nested instance, not a copy, so changes made through it show up in this
	 * model.
	 */
	public ChannelUrlSpBtnModel getSp_btn_info() {
		return sp_btn_info;
	}

	public String getReadstat() {
		return readstat;
	}

	public String getCatalog_url() {
		return catalog_url;
	}

	public String getCatalog_title() {
		return catalog_title;
	}

	public String getAuthor_url() {
		return author_url;
	}

	public String getSearch_url() {
		return search_url;
	}

	public void setSearch_url(String search_url) {
		this.search_url = search_url;
	}

	public String getBlock_in_title() {
		return block_in_title;
	}

	public void setBlock_in_title(String block_in_title) {
		this.block_in_title = block_in_title;
	}

	public String getNext_url() {
		return next_url;
	}

	public String getSave_url() {
		return save_url;
	}
	
	/**
	 * Also returns the live instance, which later fills write into.
	 */
	public ChannelUrlCatalogBtnModel getCatalog_btn_info() {
		return catalog_btn_info;
	}
	
	public void setTabinfo_url(String tabinfo_url) {
		this.tabinfo_url = tabinfo_url;
	}

	public void setEmotions(String emotions) {
		this.emotions = emotions;
	}

	public void setAturl(String aturl) {
		this.aturl = aturl;
	}

	public void setSave_url(String save_url) {
		this.save_url = save_url;
	}

	public void setPost_url(String post_url) {
		this.post_url = post_url;
	}

	public void setComment_url(String comment_url) {
		this.comment_url = comment_url;
	}

	public void setComment_list_url(String comment_list_url) {
		this.comment_list_url = comment_list_url;
	}

	public void setComment_reply_url(String comment_reply_url) {
		this.comment_reply_url = comment_reply_url;
	}

	public void setNext_url(String next_url) {
		this.next_url = next_url;
	}

	public void setLocalsave_url(String localsave_url) {
		this.localsave_url = localsave_url;
	}

	/**
	 * The instance passed here is the one that later calls to fillWithJSONObject fill in place.
	 */
	public void setSp_btn_info(ChannelUrlSpBtnModel sp_btn_info) {
		this.sp_btn_info = sp_btn_info;
	}

	public void setCatalog_btn_info(ChannelUrlCatalogBtnModel catalog_btn_info) {
		this.catalog_btn_info = catalog_btn_info;
	}

	public void setReadstat(String readstat) {
		this.readstat = readstat;
	}

	public void setCatalog_url(String catalog_url) {
		this.catalog_url = catalog_url;
	}

	public void setCatalog_title(String catalog_title) {
		this.catalog_title = catalog_title;
	}

	public void setAuthor_url(String author_url) {
		this.author_url = author_url;
	}

	@Override
	public Map toMap() {
		return null;
	}
}
