/*
 * Holds one personal letter, or message, read from a JSON object as plain strings, with
 * Contant.DEFAULT_NULL for absent keys. A null jsonObject leaves every field null instead of
 * failing. Unlike ArticleModel, date and time stay separate and are returned unchanged. isSelf and
 * isTheAutherPassVerified turn the string flags "Y" and "1" into booleans.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

public class ArticlePersonalLetterModel extends BasicModel{
	private String pk;
	private String date;
	private String time;
	private String auther_pk;
	private String auther_name;
	private String auther_icon;
	private String auther_verified;
	private String text;
	private String detail_url;
	private String post_url;
	private String new_num;
	private String is_self;
	/**
	 * The null guard lets callers pass the result of optJSONObject directly. On null, all fields
	 * keep their previous values, which are null on a fresh instance.
	 */
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		if(jsonObject != null){
			pk = jsonObject.optString("pk", Contant.DEFAULT_NULL);
			date = jsonObject.optString("date", Contant.DEFAULT_NULL);
			time = jsonObject.optString("time", Contant.DEFAULT_NULL);
			auther_pk = jsonObject.optString("auther_pk", Contant.DEFAULT_NULL);
			auther_name = jsonObject.optString("auther_name", Contant.DEFAULT_NULL);
			auther_icon = jsonObject.optString("auther_icon", Contant.DEFAULT_NULL);
			text = jsonObject.optString("text", Contant.DEFAULT_NULL);
			detail_url = jsonObject.optString("detail_url", Contant.DEFAULT_NULL);
			post_url = jsonObject.optString("post_url", Contant.DEFAULT_NULL);
			new_num = jsonObject.optString("new_num", Contant.DEFAULT_NULL);
			is_self = jsonObject.optString("is_self", Contant.DEFAULT_NULL);
			auther_verified = jsonObject.optString("auther_verified", Contant.DEFAULT_NULL);
		}
	}
	@Override
	public Map toMap() {
		return null;
	}
	public String getAuther_icon() {
		return auther_icon;
	}
	public String getAuther_name() {
		return auther_name;
	}
	public String getAuther_pk() {
		return auther_pk;
	}
	public String getAuther_verified() {
		return auther_verified;
	}
	/**
	 * Returns the raw date. The time is kept in its own field and is not combined here.
	 */
	public String getDate() {
		return date;
	}
	public String getDetail_url() {
		return detail_url;
	}
	public String getIs_self() {
		return is_self;
	}
	public String getNew_num() {
		return new_num;
	}
	public String getPk() {
		return pk;
	}
	public String getPost_url() {
		return post_url;
	}
	public String getText() {
		return text;
	}
	public String getTime() {
		return time;
	}
	/**
	 * The match is exact and case-sensitive: "Y" gives true, while "y", "yes", null or the
	 * fallback give false.
	 */
	public boolean isSelf(){
		if(this.is_self != null && this.is_self.equals("Y")){
			return true;
		}
		return false;
	}
	/**
	 * auther_verified is text, so only the exact string "1" means verified. " 1" or "true" do not.
	 */
	public boolean isTheAutherPassVerified(){
		if(auther_verified != null && auther_verified.equals("1")){
			return true;
		}
		return false;
	}
	public void setAuther_icon(String auther_icon) {
		this.auther_icon = auther_icon;
	}
	public void setAuther_name(String auther_name) {
		this.auther_name = auther_name;
	}
	public void setAuther_pk(String auther_pk) {
		this.auther_pk = auther_pk;
	}
	public void setAuther_verified(String auther_verified) {
		this.auther_verified = auther_verified;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}
	public void setIs_self(String is_self) {
		this.is_self = is_self;
	}
	public void setNew_num(String new_num) {
		this.new_num = new_num;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}
	public void setPost_url(String post_url) {
		this.post_url = post_url;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTime(String time) {
		this.time = time;
	}

}
