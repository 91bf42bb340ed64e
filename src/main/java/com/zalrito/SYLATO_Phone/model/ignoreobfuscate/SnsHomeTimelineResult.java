/*
 * Parses a home timeline response. The base class reads its fields first; then the info and
 * extend_info models are filled in place, and each object in the feeds array becomes a
 * SnsFeedModel appended to feeds. All members start non-null, so parsing can call into them
 * directly.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsExtendInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFeedModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsHomeTimelineResult extends AppGetBasicResult {
	
	private static final long serialVersionUID = 1L;
	private SnsInfoModel info = new SnsInfoModel();
	public final SnsExtendInfoModel getExtend_info() {
		return extend_info;
	}
	public final void setExtend_info(SnsExtendInfoModel extend_info) {
		this.extend_info = extend_info;
	}
	private SnsExtendInfoModel extend_info = new SnsExtendInfoModel();
	private List<SnsFeedModel> feeds = new ArrayList<SnsFeedModel>();
	
	public SnsHomeTimelineResult() {
		super();
	}
	
	
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		// Base parsing runs before the null check, so the superclass also receives a null input.
		super.fillWithJSONObject(jsonObject);
		if(jsonObject == null){
			return;
		}
		JSONObject infoJsonObj = jsonObject.optJSONObject("info");
		// optJSONObject gives null when "info" is missing or is not an object, and that null is
		// passed straight to the model.
		info.fillWithJSONObject(infoJsonObj);
		
		JSONObject extendInfoJsonObj = jsonObject.optJSONObject("extend_info");
		extend_info.fillWithJSONObject(extendInfoJsonObj);
		
		JSONArray feedsJsonArr = jsonObject.optJSONArray("feeds");
		// Entries are appended to the existing list, so a second call on the same instance keeps
		// the earlier feeds. Elements that are not objects are skipped.
		for(int i = 0; feedsJsonArr != null && i < feedsJsonArr.length(); i++){
			JSONObject feedJso = feedsJsonArr.optJSONObject(i);
			if(feedJso != null){
				SnsFeedModel model = new SnsFeedModel();
				model.fillWithJSONObject(feedJso);
				feeds.add(model);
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
