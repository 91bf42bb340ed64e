/*
 * Carries one button image address, read from the "btn_pic" key or set directly.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

public class ChannelUrlCatalogBtnModel extends BasicModel {

	private String btn_pic;

	/**
	 * For a null object only the base fill runs and btn_pic keeps its value. This is the path
	 * taken when ChannelUrlModel passes the result of optJSONObject for an absent key.
	 */
	@Override
	public void fillWithJSONObject(JSONObject jsonObj) {
		super.fillWithJSONObject(jsonObj);
		if(jsonObj!=null){
			this.btn_pic = jsonObj.optString("btn_pic",Contant.DEFAULT_NULL);
		}
	}
	
	public String getBtn_pic() {
		return btn_pic;
	}

	public void setBtn_pic(String btn_pic) {
		this.btn_pic = btn_pic;
	}

	@Override
	public Map toMap() {
		return null;
	}

}
