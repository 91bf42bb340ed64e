/*
 * Holds the full-content section of an article read from a JSON object. fillWithJSONObject copies
 * four string keys into fields and substitutes Contant.DEFAULT_NULL for any key that is absent.
 * ArticleModel fills one of these from its "zqz_full_content" key.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

public class ArticleFullContentModel extends BasicModel{
	private String content;
	private String content_format;
	private String full_content;
	private String pk;
	/**
	 * Unlike the media and letter models, this has no null guard, so jsonObject must be non-null
	 * or the first optString call throws NullPointerException.
	 */
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		content = jsonObject.optString("content", Contant.DEFAULT_NULL);
		pk = jsonObject.optString("pk", Contant.DEFAULT_NULL);
		content_format = jsonObject.optString("content_format", Contant.DEFAULT_NULL);
		full_content = jsonObject.optString("full_content", Contant.DEFAULT_NULL);
	}

	/**
	 * No map form is built for this model, so callers always receive null.
	 */
	@Override
	public Map toMap() {
		return null;
	}

	public String getContent() {
		return content;
	}

	public String getContent_format() {
		return content_format;
	}

	public String getFull_content() {
		return full_content;
	}

	public String getPk() {
		return pk;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContent_format(String content_format) {
		this.content_format = content_format;
	}

	public void setFull_content(String full_content) {
		this.full_content = full_content;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

}
