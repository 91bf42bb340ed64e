/*
 * Holds one media entry of an article, such as a picture, read from a JSON object. ArticleModel
 * creates one instance per element of its "media" array, fills it, and adds it to its media list.
 * The getters and setters expose the six string fields as read, with no conversion.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

public class ArticleMediaModel extends BasicModel{
	private String width;
	private String height;
	private String type;
	private String url;
	private String s_url;
	private String comment;
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		// ArticleModel passes optJSONObject(i), which is null for a non-object array element, so
		// this guard leaves every field null instead of throwing.
		if (jsonObject != null) {
			// The JSON uses the short keys "w" and "h", and getW/getH keep those names. The sizes
			// stay as text, not numbers.
			width = jsonObject.optString("w", Contant.DEFAULT_NULL);
			height = jsonObject.optString("h", Contant.DEFAULT_NULL);
			type = jsonObject.optString("type", Contant.DEFAULT_NULL);
			url = jsonObject.optString("url", Contant.DEFAULT_NULL);
			s_url = jsonObject.optString("s_url", Contant.DEFAULT_NULL);
			comment = jsonObject.optString("comment", Contant.DEFAULT_NULL);
		}
	}
	@Override
	public Map toMap() {
		return null;
	}
	public String getComment() {
		return comment;
	}

	public String getH() {
		return height;
	}

	public String getS_url() {
		return s_url;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getW() {
		return width;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setH(String h) {
		this.height = h;
	}

	public void setS_url(String s_url) {
		this.s_url = s_url;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setW(String w) {
		this.width = w;
	}
	
}
