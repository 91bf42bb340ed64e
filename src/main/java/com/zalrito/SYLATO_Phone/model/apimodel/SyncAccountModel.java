/*
 * Stores the uid and token returned after a synced account login, read from JSON by
 * fillWithJSONObject. Unlike the models around it, it extends BasicModel and has no Parcel code.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import java.util.Map;

import org.json.JSONObject;

/**
 * 同步账号登录后服务器返回的用户信息
 */
public class SyncAccountModel extends BasicModel {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String token;

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		uid = jsonObject.optString("uid");
		token = jsonObject.optString("token");
	}

	@Override
	public Map<String, Object> toMap() {
		return null;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
