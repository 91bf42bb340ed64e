package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

/**
 * Cover fields. Absent keys become Contant.DEFAULT_NULL.
 */
public class CoverModel extends BasicModel {
	private String title;
	private String stitle;
	private String skey;
	private String pic;

	public void fillWithJSONObject(JSONObject jsonObj) {
		super.fillWithJSONObject(jsonObj);
		// A null object skips these assignments, but the superclass fill above still runs.
		if(jsonObj!=null){
			title = jsonObj.optString("title", Contant.DEFAULT_NULL);
			stitle = jsonObj.optString("stitle", Contant.DEFAULT_NULL);
			skey = jsonObj.optString("skey", Contant.DEFAULT_NULL);
			pic = jsonObj.optString("pic", Contant.DEFAULT_NULL);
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

	public Map toMap() {
		return null;
	}
}
