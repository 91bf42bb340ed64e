/*
 * Turns one article JSON object into string fields plus three nested parts: a SpeciaInfolModel, an
 * ArticleFullContentModel and a list of ArticleMediaModel. fillWithJSONObject reads every key with
 * Contant.DEFAULT_NULL as the fallback, then derives two values. date gets the formatted time
 * appended when a time is present, and content is swapped with original_content when the latter is
 * non-blank. The nested models are created with the instance and filled in place only when their
 * keys are present. isFull and isTopic turn string flags into booleans.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;
import com.zalrito.SYLATO_Phone.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleModel extends BasicModel{
	private String pk;
	private String original_auther_name;
	private String original_auther_icon;
	private String original_auther_profile_url;
	private String title;
	private String subtitle;
	private String keyword;
	private String date;
	private String time;
	private String full;
	private String catalog;
	private String content;
	private String content_type;
	private String source;
	private String display_comment;
	private String hide_auther_inpic;
	private String type;
	private String thumbnail_pic;
	private String cm_num;
	private String rt_num;
	private String original_rt_num;
	private String original_cm_num;
	private String auther_pk;
	private String auther_name;
	private String auther_icon;
	private String auther_verified;
	private String auther_profile_url;
	private String weburl;
	private String share_by_label;
	private String original_content;
	private String full_url;
	/**
	 * A raw list whose elements are ArticleMediaModel. It starts empty so getMedia_list is
	 * non-null until setMedia_list replaces it. fillWithJSONObject appends to it, so filling the
	 * same instance twice duplicates the entries.
	 */
	private List media_list = new ArrayList();
	private String is_full;
	private String special_type;
	/**
	 * Both nested models exist from construction. If the JSON lacks their keys they stay unfilled
	 * rather than becoming null.
	 */
	private SpeciaInfolModel special_info = new SpeciaInfolModel();
	private ArticleFullContentModel full_content = new ArticleFullContentModel();
	/**
	 * jsonObject must be non-null because optString is called on it directly. Fields are assigned
	 * in place, so a refill overwrites values, but the media list keeps growing.
	 */
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		pk = jsonObject.optString("pk", Contant.DEFAULT_NULL);
		original_auther_name = jsonObject.optString("original_auther_name", Contant.DEFAULT_NULL);
		original_auther_icon = jsonObject.optString("original_auther_icon", Contant.DEFAULT_NULL);
		original_auther_profile_url = jsonObject.optString("original_auther_profile_url", Contant.DEFAULT_NULL);
		title = jsonObject.optString("title", Contant.DEFAULT_NULL);
		subtitle = jsonObject.optString("subtitle", Contant.DEFAULT_NULL);
		keyword = jsonObject.optString("keyword", Contant.DEFAULT_NULL);
		date = jsonObject.optString("date", Contant.DEFAULT_NULL);
		time = jsonObject.optString("time", Contant.DEFAULT_NULL);
		// The identity test works because optString hands back the very fallback object when a key
		// is missing or JSON null. A missing time with a missing date leaves date as "".
		if(time == Contant.DEFAULT_NULL){
			if(date == Contant.DEFAULT_NULL){
				date = "";
			}
		}else{
			// With a time present, date becomes the date text, then "-", then
			// DateUtils.formatTimeParts(time). If date itself was missing, the
			// Contant.DEFAULT_NULL text is what gets prefixed.
			date += "-" + DateUtils.formatTimeParts(time);
		}
		full = jsonObject.optString("full", Contant.DEFAULT_NULL);
		catalog = jsonObject.optString("catalog", Contant.DEFAULT_NULL);
		content_type = jsonObject.optString("content_type", Contant.DEFAULT_NULL);
		// original_content counts only when the key exists and its value is not empty after
		// trimming. For example, "  " does not count.
		boolean has_original_content = false;
		if(jsonObject.has("original_content")){
			String temp = jsonObject.optString("original_content", Contant.DEFAULT_NULL);
			if(temp != null && !temp.trim().equals("")){
				has_original_content = true;
			}
		}
		// A non-empty original_content swaps the roles of content and original_content
		if(has_original_content){
			// For {"content":"A","original_content":"B"}, content becomes "B" and original_content
			// becomes "A". Without a usable original_content, the original_content field is not
			// touched.
			original_content = jsonObject.optString("content", Contant.DEFAULT_NULL);
			content = jsonObject.optString("original_content", Contant.DEFAULT_NULL);
		}else {
			content = jsonObject.optString("content", Contant.DEFAULT_NULL);
		}
		auther_pk = jsonObject.optString("auther_pk", Contant.DEFAULT_NULL);
		auther_name = jsonObject.optString("auther_name", Contant.DEFAULT_NULL);
		auther_icon = jsonObject.optString("auther_icon", Contant.DEFAULT_NULL);
		auther_profile_url = jsonObject.optString("auther_profile_url", Contant.DEFAULT_NULL);
		weburl = jsonObject.optString("weburl", Contant.DEFAULT_NULL);
		share_by_label = jsonObject.optString("share_by_label", Contant.DEFAULT_NULL);
		display_comment = jsonObject.optString("display_comment", Contant.DEFAULT_NULL);
		hide_auther_inpic = jsonObject.optString("hide_auther_inpic", Contant.DEFAULT_NULL);
		type = jsonObject.optString("type", Contant.DEFAULT_NULL);
		thumbnail_pic = jsonObject.optString("thumbnail_pic", Contant.DEFAULT_NULL);
		cm_num = jsonObject.optString("cm_num", Contant.DEFAULT_NULL);
		rt_num = jsonObject.optString("rt_num", Contant.DEFAULT_NULL);
		original_rt_num = jsonObject.optString("original_rt_num", Contant.DEFAULT_NULL);
		original_cm_num = jsonObject.optString("original_cm_num", Contant.DEFAULT_NULL);
		source = jsonObject.optString("source", Contant.DEFAULT_NULL);
		auther_verified = jsonObject.optString("auther_verified", Contant.DEFAULT_NULL);
		full_url = jsonObject.optString("full_url", Contant.DEFAULT_NULL);
		is_full = jsonObject.optString("is_full", Contant.DEFAULT_NULL);
		special_type = jsonObject.optString("special_type", Contant.DEFAULT_NULL);
		// Only the key's presence is checked here. A missing special_info leaves the pre-built
		// instance as it was.
		if(jsonObject.has("special_info")){
			special_info.fillWithJSONObject(jsonObject.optJSONObject("special_info"));
		}
		// optJSONObject returns null both for a missing key and for a non-object value. That null
		// check matters because ArticleFullContentModel's fill does not accept null.
		JSONObject full_content_obj = jsonObject.optJSONObject("zqz_full_content");
		if(full_content_obj != null){
			full_content.fillWithJSONObject(full_content_obj);
		}
		// Every array element yields one ArticleMediaModel, even a non-object one, which is filled
		// from null and keeps null fields. The list therefore grows by exactly the array length.
		JSONArray media_array = jsonObject.optJSONArray("media");
		if(media_array != null){
			for(int i = 0;i < media_array.length();i++){
				ArticleMediaModel article_media = new ArticleMediaModel();
				article_media.fillWithJSONObject(media_array.optJSONObject(i));
				media_list.add(article_media);
			}
		}
	}
	/**
	 * No map form is built, so this always returns null.
	 */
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
	public String getCatalog() {
		return catalog;
	}
	public String getCm_num() {
		return cm_num;
	}
	public String getContent() {
		return content;
	}
	public String getContent_type() {
		return content_type;
	}
	/**
	 * This repeats the blanking from fillWithJSONObject so that a date or time changed through the
	 * setters after filling still reads "" when both are missing. It changes the field, not just
	 * the return value. No time is appended here, because fill already did that.
	 */
	public String getDate() {
		if(time == Contant.DEFAULT_NULL){
			if(date == Contant.DEFAULT_NULL){
				date = "";
			}
		}
		return date;
	}
	public String getDisplay_comment() {
		return display_comment;
	}
	public String getFull() {
		return full;
	}
	public ArticleFullContentModel getFull_content() {
		return full_content;
	}
	public String getFull_url() {
		return full_url;
	}
	public String getHide_auther_inpic() {
		return hide_auther_inpic;
	}
	public String getIs_full() {
		return is_full;
	}
	public String getKeyword() {
		return keyword;
	}
	public List getMedia_list() {
		return media_list;
	}
	public String getOriginal_auther_icon() {
		return original_auther_icon;
	}
	public String getOriginal_auther_name() {
		return original_auther_name;
	}
	public String getOriginal_auther_profile_url() {
		return original_auther_profile_url;
	}
	public String getOriginal_cm_num() {
		return original_cm_num;
	}
	public String getOriginal_content() {
		return original_content;
	}
	public String getOriginal_rt_num() {
		return original_rt_num;
	}
	public String getPk() {
		return pk;
	}
	public String getRt_num() {
		return rt_num;
	}
	public String getShare_by_label() {
		return share_by_label;
	}
	public String getSource() {
		return source;
	}
	public SpeciaInfolModel getSpecial_info() {
		return special_info;
	}
	public String getSpecial_type() {
		return special_type;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getThumbnail_pic() {
		return thumbnail_pic;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public String getWeburl() {
		return weburl;
	}
	/**
	 * An is_full that was never filled, or was set to null, counts as full. Otherwise only the
	 * exact, case-sensitive "YES" does, so "yes" or the fallback value give false.
	 */
	public boolean isFull() {
		if(is_full == null || is_full.equals("YES")){
			return true;
		}
		return false;
	}
	/**
	 * Only the exact string "topic" marks a topic. null and any other value give false.
	 */
	public boolean isTopic(){
		if(special_type != null && special_type.equals("topic")){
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
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}
	public void setCm_num(String cm_num) {
		this.cm_num = cm_num;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	/**
	 * Stores the value as given. Unlike fillWithJSONObject, this does not append the time.
	 */
	public void setDate(String date) {
		this.date = date;
	}
	public void setDisplay_comment(String display_comment) {
		this.display_comment = display_comment;
	}
	public void setFull(String full) {
		this.full = full;
	}
	public void setFull_content(ArticleFullContentModel full_content) {
		this.full_content = full_content;
	}
	public void setFull_url(String full_url) {
		this.full_url = full_url;
	}
	public void setHide_auther_inpic(String hide_auther_inpic) {
		this.hide_auther_inpic = hide_auther_inpic;
	}
	public void setIs_full(String is_full) {
		this.is_full = is_full;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	/**
	 * Replaces the list object itself, and a later fillWithJSONObject appends to whatever list was
	 * set here.
	 */
	public void setMedia_list(List media_list) {
		this.media_list = media_list;
	}
	public void setOriginal_auther_icon(String original_auther_icon) {
		this.original_auther_icon = original_auther_icon;
	}
	public void setOriginal_auther_name(String original_auther_name) {
		this.original_auther_name = original_auther_name;
	}
	public void setOriginal_auther_profile_url(String original_auther_profile_url) {
		this.original_auther_profile_url = original_auther_profile_url;
	}
	public void setOriginal_cm_num(String original_cm_num) {
		this.original_cm_num = original_cm_num;
	}
	public void setOriginal_content(String original_content) {
		this.original_content = original_content;
	}
	public void setOriginal_rt_num(String original_rt_num) {
		this.original_rt_num = original_rt_num;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}
	public void setRt_num(String rt_num) {
		this.rt_num = rt_num;
	}
	public void setShare_by_label(String share_by_label) {
		this.share_by_label = share_by_label;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setSpecial_info(SpeciaInfolModel special_info) {
		this.special_info = special_info;
	}
	public void setSpecial_type(String special_type) {
		this.special_type = special_type;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
	
}
