/*
 * Builds a list of ChannelModel entries from the datas array of a JSON object, plus the show_type
 * and alert_msg strings. This runs after the superclass fills its own fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppOlympicCategoryResult extends AppGetBasicResult {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list and is only appended to, so a second fill adds to the earlier
	 * entries rather than replacing them.
	 */
	private List<ChannelModel> datas = new ArrayList<ChannelModel>();

	private String show_type;
	private String alert_msg;

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);

		if (jsonObject == null) {
			return;
		}

		JSONArray jsonArray = jsonObject.optJSONArray("datas");
		// The null check sits in the loop condition, so a missing datas array adds nothing. An
		// array of three elements appends three models, and non-object elements are passed on as
		// null.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject dataJson = jsonArray.optJSONObject(i);
			ChannelModel channelModel = new ChannelModel();
			channelModel.fillWithJSONObject(dataJson);
			datas.add(channelModel);
		}
		alert_msg = jsonObject.optString("alert_msg", StoragePaths.UNUSED_DIR);
		show_type = jsonObject.optString("show_type", StoragePaths.UNUSED_DIR);
	}

	public List<ChannelModel> getDatas() {
		return datas;
	}

	public void setDatas(List<ChannelModel> datas) {
		this.datas = datas;
	}

	public String getShow_type() {
		return show_type;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	public String getAlert_msg() {
		return alert_msg;
	}

	public void setAlert_msg(String alert_msg) {
		this.alert_msg = alert_msg;
	}
}
