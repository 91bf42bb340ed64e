/*
 * Models a channel entry. fillWithJSONObject copies JSON keys into string fields, and
 * fillWithEncodeString does the same starting from URL-encoded JSON text. Derived checks such as
 * isRootChannel, isDeletable or isRequestLogin then compare those strings against fixed codes, and
 * getTitle prefers block_title over title. equals and hashCode use only pk and title, so two
 * channels with the same pk and title count as one in sets and maps even when other fields differ.
 * isAdded is a local flag that is also read from the JSON.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelModel extends BasicModel {
	
	private String pk;
	private String title;
	private String stitle;
	private String pics;
	private String is_end;
	private String list_icon;
	private String list_stitle;
	private String type;
	private String block_bg_key;
	private String skey;
	private String pic;
	private String token;
	private String p_pk;
	private String web_url;
	private String api_url;
	private String require_web;
	private String api_type;
	private String article_list_type;
	private String tabinfo_url;
	private String requestLogin;
	private String data_type;
	private String block_title;
	/**
	 * Starts false, and fillWithJSONObject overwrites it on every non-null fill, so refilling from
	 * JSON without the key resets it to false.
	 */
	private boolean isAdded = false;
	public void fillWithJSONObject(JSONObject jsonObj) {
		// The base fill runs even when jsonObj is null. Only the local fields are guarded by the
		// check below.
		super.fillWithJSONObject(jsonObj);
		if(jsonObj!=null){
			try {
				this.pk = jsonObj.optString("pk", Contant.DEFAULT_NULL);
				this.title = jsonObj.optString("title", Contant.DEFAULT_NULL);
				this.block_title = jsonObj.optString("block_title", Contant.DEFAULT_NULL);
				this.stitle = jsonObj.optString("stitle", Contant.DEFAULT_NULL);
				this.pics = jsonObj.optString("pics", Contant.DEFAULT_NULL);
				this.is_end = jsonObj.optString("is_end", Contant.DEFAULT_NULL);
				this.list_icon = jsonObj.optString("list_icon", Contant.DEFAULT_NULL);
				this.list_stitle =  jsonObj.optString("list_stitle", Contant.DEFAULT_NULL);
				// The key names cross over: "_type" feeds type, which isExitChildChannel reads,
				// and "type" feeds api_type, which isDeletable reads.
				this.type = jsonObj.optString("_type", Contant.DEFAULT_NULL);
				this.api_type = jsonObj.optString("type", Contant.DEFAULT_NULL);
				this.block_bg_key = jsonObj.optString("block_bg_key", Contant.DEFAULT_NULL);
				this.skey = jsonObj.optString("skey", Contant.DEFAULT_NULL);
				this.pic = jsonObj.optString("pic", Contant.DEFAULT_NULL);
				this.token = jsonObj.optString("token", Contant.DEFAULT_NULL);
				this.p_pk = jsonObj.optString("p_pk", Contant.DEFAULT_NULL);
				this.web_url = jsonObj.optString("web_url", Contant.DEFAULT_NULL);
				this.api_url =  jsonObj.optString("api_url", Contant.DEFAULT_NULL);
				this.require_web = jsonObj.optString("require_web", Contant.DEFAULT_NULL);
				this.data_type = jsonObj.optString("data_type", Contant.DEFAULT_NULL);
				this.article_list_type = jsonObj.optString("article_list_type", Contant.DEFAULT_NULL);
				this.tabinfo_url = jsonObj.optString("tabinfo_url", Contant.DEFAULT_NULL);
				this.requestLogin = jsonObj.optString("requestLogin", Contant.DEFAULT_NULL);
				// Boolean.valueOf is true only for "true" in any letter case. A JSON boolean true
				// reads as the text "true", while "1", "yes" or a missing key give false.
				this.isAdded = Boolean.valueOf(jsonObj.optString("isAdded", "false"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Decodes percent-escapes as UTF-8, which also turns '+' into a space, then parses the result
	 * as a JSON object and hands it to fillWithJSONObject. A decode or parse failure is logged and
	 * the model keeps its previous values. Example: "%7B%22pk%22%3A%225%22%7D" decodes to
	 * {"pk":"5"}, which sets pk to "5" and every other string key to its default.
	 */
	public void fillWithEncodeString(String str){
		try {
			String jsontString = URLDecoder.decode(str, "UTF-8");
			JSONObject jsonObj = new JSONObject(jsontString);
			this.fillWithJSONObject(jsonObj);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Map toMap() {
		return null;
	}

	public String getPk() {
		return pk;
	}

	public String getTitle() {
		// Prefers block_title unless it is null, the Contant.DEFAULT_NULL instance left by a missing
		// key, or is blank after trimming; then title is used. The check is by reference. Example:
		// block_title "  " returns title.
		return (block_title != null && block_title!= Contant.DEFAULT_NULL && !block_title.trim().equals(""))? block_title:title;
	}

	public String getStitle() {
		return stitle;
	}

	public String getPics() {
		return pics;
	}

	public String getIs_end() {
		return is_end;
	}

	public String getList_icon() {
		return list_icon;
	}

	public String getList_stitle() {
		return list_stitle;
	}

	public String getType() {
		return type;
	}

	public String getBlock_bg_key() {
		return block_bg_key;
	}

	/**
	 * True only for the exact text "3". A numeric 3 in the JSON also passes, because optString
	 * stored it as "3".
	 */
	public boolean isSpecialBg(){
		return (block_bg_key!=null && block_bg_key.equals("3"));
	}
	
	public String getSkey() {
		return skey;
	}

	public String getPic() {
		return pic;
	}

	public String getToken() {
		return token;
	}

	public String getP_pk() {
		return p_pk;
	}

	public String getWeb_url() {
		return web_url;
	}

	public String getApi_url() {
		return api_url;
	}

	public String getRequire_web() {
		return require_web;
	}

	public String getApi_type() {
		return api_type;
	}
	
	/**
	 * True when the value read from "_type" is exactly "0".
	 */
	public boolean isExitChildChannel(){
		return (type!=null && type.equals("0"));
	}

	/**
	 * A channel is a root only when p_pk is exactly "0". Null, or any other text such as "00",
	 * gives false.
	 */
	public boolean isRootChannel(){
		return (p_pk!=null && p_pk.equals("0"));
	}
	
	/**
	 * Only an api_type of exactly "system" blocks deletion. Null, or any other text including
	 * "System", counts as deletable.
	 */
	public boolean isDeletable(){
		return (api_type ==null || !api_type.equals("system"));
	}

	public String getArticle_list_type() {
		return article_list_type;
	}

	public String getTabinfo_url() {
		return tabinfo_url;
	}
	/**
	 * Table layout applies only for exactly "table", and the comparison is case-sensitive.
	 */
	public boolean isList(){
		return (article_list_type!=null && article_list_type.equals("table"));
	}

	/**
	 * Requires exactly "Y", so "y" or "YES" give false.
	 */
	public boolean isRequireWeb() {
		return (require_web!=null && require_web.equals("Y"));
	}

	/**
	 * Only the text "1" counts. Null and the Contant.DEFAULT_NULL instance are rejected by the
	 * first two checks before the content comparison.
	 */
	public boolean isRequestLogin() {
		return (requestLogin != null && requestLogin != Contant.DEFAULT_NULL 
				&& requestLogin.equals("1"));
	}

	public String getData_type() {
		return data_type;
	}


	public void setPk(String pk) {
		this.pk = pk;
	}


	public String getRequestLogin() {
		return requestLogin;
	}

	public void setRequestLogin(String requestLogin) {
		this.requestLogin = requestLogin;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBlock_title(String block_title) {
		this.block_title = block_title;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}

	public void setList_icon(String list_icon) {
		this.list_icon = list_icon;
	}

	public void setList_stitle(String list_stitle) {
		this.list_stitle = list_stitle;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setBlock_bg_key(String block_bg_key) {
		this.block_bg_key = block_bg_key;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setP_pk(String p_pk) {
		this.p_pk = p_pk;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public void setApi_url(String api_url) {
		this.api_url = api_url;
	}

	public void setRequire_web(String require_web) {
		this.require_web = require_web;
	}

	public void setApi_type(String api_type) {
		this.api_type = api_type;
	}

	public void setArticle_list_type(String article_list_type) {
		this.article_list_type = article_list_type;
	}

	public void setTabinfo_url(String tabinfo_url) {
		this.tabinfo_url = tabinfo_url;
	}

	public void setData_type(String data_type) {
		this.data_type = data_type;
	}
	
	/**
	 * Compares the raw pk and title fields rather than getTitle, so block_title plays no part, and
	 * a null field matches only null. Example: two channels with pk "7" and title "News" but
	 * different api_url values are equal.
	 */
	public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ChannelModel other = (ChannelModel) obj;
        if (pk == null) {
            if (other.pk != null)
                return false;
        } else if (!pk.equals(other.pk))
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        return true;
	}

	

	
	/**
	 * Combines the same two fields as equals with the usual 31 multiplier, so equal channels hash
	 * alike, and a null field contributes 0. Example: with both fields null the result is 31 * (31
	 * * 1 + 0) + 0 = 961. Changing pk or title through a setter while the object is a HashSet
	 * member or HashMap key changes its hash.
	 */
	public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((pk == null) ? 0 : pk.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        return result;
	}

	/**
	 * Changes only the flag; it has no effect on equals or hashCode.
	 */
	public void setAdded(boolean isAdded) {
		this.isAdded = isAdded;
	}

	public boolean isAdded() {
		return isAdded;
	}

	
	

}
