/*
 * Holds one block's display fields. fillWithJSONObject reads them from a JSON object, and plain
 * getters and setters expose them. The base model is filled first, then seven string keys are
 * copied. A missing key leaves Contant.DEFAULT_NULL rather than null, so callers check for that
 * value as well as for null.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

public class BlockInfoModel extends BasicModel {
	private String title;
	private String stitle;
	private String skey;
	private String pic;
	private String refresh_type;
	private String detail_pic;
	private String detail_content;
	
	/**
	 * Runs the base fill even for a null argument, but copies fields only for a non-null object,
	 * so on null the existing values stay. A non-string JSON value comes back as its text, e.g. a
	 * number 5 becomes "5".
	 */
	public void fillWithJSONObject(JSONObject jsonObj) {
		super.fillWithJSONObject(jsonObj);
		if(jsonObj!=null){
			title = jsonObj.optString("title", Contant.DEFAULT_NULL);
			stitle = jsonObj.optString("stitle", Contant.DEFAULT_NULL);
			skey = jsonObj.optString("skey", Contant.DEFAULT_NULL);
			pic = jsonObj.optString("pic", Contant.DEFAULT_NULL);
			refresh_type = jsonObj.optString("refresh_type", Contant.DEFAULT_NULL);
			detail_pic = jsonObj.optString("detail_pic", Contant.DEFAULT_NULL);
			detail_content = jsonObj.optString("detail_content", Contant.DEFAULT_NULL);
		}
	}

	public String getTitle() {
		return title;
	}

	public String getStitle() {
		return stitle;
	}

	public String getSkey() {
		return skey;
	}

	public String getPic() {
		return pic;
	}

	public String getRefresh_type() {
		return refresh_type;
	}

	public String getDetail_pic() {
		return detail_pic;
	}

	public String getDetail_content() {
		return detail_content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setRefresh_type(String refresh_type) {
		this.refresh_type = refresh_type;
	}

	public void setDetail_pic(String detail_pic) {
		this.detail_pic = detail_pic;
	}

	public void setDetail_content(String detail_content) {
		this.detail_content = detail_content;
	}

	public Map toMap() {
		return null;
	}
}
