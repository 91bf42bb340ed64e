/*
 * Holds one written post and its author, read from a JSON object as strings, with
 * Contant.DEFAULT_NULL for absent keys. A null jsonObject leaves the fields as they were. getDate
 * combines date and time each time it is called instead of storing the result, so the stored date
 * stays raw. isPassVerified and isSelf map the strings "1" and "Y" to booleans.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;
import com.zalrito.SYLATO_Phone.utils.DateUtils;

import java.util.Map;

import org.json.JSONObject;

public class ArticleWriterModel extends BasicModel{
	private String pk;
	private String auther_pk;
	private String auther_name;
	private String auther_icon;
	private String auther_verified;
	private String auther_profile_url;
	private String title;
	private String content;
	private String date;
	private String time;
	private String source;
	private String is_self;
	/**
	 * The parent's fillWithJSONObject runs first. After that, each field is overwritten only when
	 * jsonObject is non-null.
	 */
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		if(jsonObject != null){
			pk = jsonObject.optString("pk", Contant.DEFAULT_NULL);
			auther_pk = jsonObject.optString("auther_pk", Contant.DEFAULT_NULL);
			auther_name = jsonObject.optString("auther_name", Contant.DEFAULT_NULL);
			auther_icon = jsonObject.optString("auther_icon", Contant.DEFAULT_NULL);
			auther_verified = jsonObject.optString("auther_verified", Contant.DEFAULT_NULL);
			auther_profile_url = jsonObject.optString("auther_profile_url", Contant.DEFAULT_NULL);
			title = jsonObject.optString("title", Contant.DEFAULT_NULL);
			content = jsonObject.optString("content", Contant.DEFAULT_NULL);
			date = jsonObject.optString("date", Contant.DEFAULT_NULL);
			time = jsonObject.optString("time", Contant.DEFAULT_NULL);
			source = jsonObject.optString("source", Contant.DEFAULT_NULL);
			is_self = jsonObject.optString("is_self", Contant.DEFAULT_NULL);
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
	public String getAuther_profile_url() {
		return auther_profile_url;
	}
	public String getAuther_verified() {
		return auther_verified;
	}
	public String getContent() {
		return content;
	}
	public String getDate() {
		// The identity comparison detects a missing key, because optString returns the fallback
		// object itself. With both date and time missing, the field is set to "" and returned.
		if(time == Contant.DEFAULT_NULL){
			if(date == Contant.DEFAULT_NULL){
				date = "";
			}
		}else{
			// With date "D" and a time present, this returns "D-" followed by
			// DateUtils.formatTimeParts(time). The field is not changed, so repeated calls give
			// the same result.
			return date + "-" + DateUtils.formatTimeParts(time);
		}
		return date;
	}
	public String getPk() {
		return pk;
	}
	public String getSource() {
		return source;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * Only the exact string "1" means verified. null and other text give false.
	 */
	public boolean isPassVerified(){
		if(this.auther_verified != null && this.auther_verified.equals("1")){
			return true;
		}
		return false;
	}
	/**
	 * Only the exact, case-sensitive "Y" gives true.
	 */
	public boolean isSelf(){
		if(this.is_self != null && this.is_self.equals("Y")){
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
	public void setAuther_profile_url(String auther_profile_url) {
		this.auther_profile_url = auther_profile_url;
	}
	public void setAuther_verified(String auther_verified) {
		this.auther_verified = auther_verified;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * The stored date stays raw, and getDate still appends the time whenever one is set.
	 */
	public void setDate(String date) {
		this.date = date;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
