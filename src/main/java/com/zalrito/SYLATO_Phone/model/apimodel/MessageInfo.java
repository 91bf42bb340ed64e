/*
 * Reads refresh_key and show_key from an org.json object. A null object leaves both fields null,
 * and a missing key gives an empty string.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import java.util.Map;

import org.json.JSONObject;

/**
 * 接口返回的消息气泡信息：刷新标识和展示标识
 */
public class MessageInfo extends BasicModel {
	private static final long serialVersionUID = 1L;
	private String refresh_key;
	private String show_key;

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		refresh_key = jsonObject.optString("refresh_key");
		show_key = jsonObject.optString("show_key");
	}

	@Override
	public Map<String, Object> toMap() {
		return null;
	}

	public String getRefresh_key() {
		return refresh_key;
	}

	public String getShow_key() {
		return show_key;
	}
}
