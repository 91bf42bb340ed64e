/*
 * Reads the new item's pk after the superclass has parsed its shared part.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import org.json.JSONObject;

/**
 * 发表评论/文章的结果：新内容的 pk，为空表示没有发表成功
 */
public class AppPostArticleResult extends AppGetBasicResult {
	private static final long serialVersionUID = 1L;
	private String pk;

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		if (jsonObject == null) {
			return;
		}
		// optString makes a missing pk an empty string, not null.
		pk = jsonObject.optString("pk");
	}

	@Override
	public String getPk() {
		return pk;
	}
}
