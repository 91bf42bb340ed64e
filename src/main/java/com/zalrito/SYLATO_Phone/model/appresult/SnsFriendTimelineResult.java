/*
 * Parses the friend-timeline response into one info model and a list of feed models, after the
 * parent parses the shared fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsFeedModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 朋友圈service返回的结果
 * 
 */
public class SnsFriendTimelineResult extends AppGetBasicResult {
	
	private static final long serialVersionUID = 1L;
	private SnsInfoModel info = new SnsInfoModel();
	private List<SnsFeedModel> feeds = new ArrayList<SnsFeedModel>();
	
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		if(jsonObject == null){
			return;
		}
		JSONObject jInfo = jsonObject.optJSONObject("info");
		// The info model is passed whatever optJSONObject returned, which is null when "info" is
		// missing or is not an object.
		info.fillWithJSONObject(jInfo);
		JSONArray jArrays = jsonObject.optJSONArray("feeds");
		// Feeds are appended, so a second parse adds to the existing list, and non-object entries
		// are skipped.
		for(int i = 0; (jArrays != null) && i < jArrays.length(); i++) {
			JSONObject jItem = jArrays.optJSONObject(i);
			if (jItem != null) {
				SnsFeedModel item = new SnsFeedModel();
				item.fillWithJSONObject(jItem);
				feeds.add(item);
			}
		}
	}

	public SnsInfoModel getInfo() {
		return info;
	}

	public void setInfo(SnsInfoModel info) {
		this.info = info;
	}

	public List<SnsFeedModel> getFeeds() {
		return feeds;
	}

	public void setFeeds(List<SnsFeedModel> feeds) {
		this.feeds = feeds;
	}

}
