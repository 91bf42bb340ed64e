/*
 * Parses a default block response into two lists: channel blocks from "blocksData" and page
 * descriptions from "pageInfos". Both lists start empty and each parse appends to them, so filling
 * the same object twice duplicates entries.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelDefaultPageInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppGetDefaultBlcokResult extends AppGetBasicResult{
	private static final long serialVersionUID = 1L;
	private List<ChannelDefaultPageInfoModel> pageInfos =  new ArrayList<ChannelDefaultPageInfoModel>();
	private List<ChannelModel>  blocksData = new ArrayList<ChannelModel>();
	
	@Override
	public void fillWithJSONObject(JSONObject json) {
		if (json == null) {
			return;			
		}
		// The inherited fields are filled before the lists, so they are kept even if the list
		// parsing below fails.
		super.fillWithJSONObject(json);
		// getJSONArray and getJSONObject throw JSONException on a value of the wrong type. The
		// catch prints the error and stops, keeping entries already added; a failure inside
		// "blocksData" skips "pageInfos" entirely.
		try {
			if (json.has("blocksData")) {   
				JSONArray  blocksJson = json.getJSONArray("blocksData");
				for (int i = 0; i < blocksJson.length(); i++) {
					JSONObject tempBlockJson = blocksJson.getJSONObject(i);
					ChannelModel channel = new ChannelModel();
					channel.fillWithJSONObject(tempBlockJson);
					blocksData.add(channel);
				}
			}			
			if(json.has("pageInfos")){
				JSONArray pageinfoArray = json.getJSONArray("pageInfos");
				for (int i = 0; i < pageinfoArray.length(); i++) {
					JSONObject pageinfoJson = pageinfoArray.getJSONObject(i);
					ChannelDefaultPageInfoModel pageInfo = new ChannelDefaultPageInfoModel();
					pageInfo.fillWithJSONObject(pageinfoJson);
					pageInfos.add(pageInfo);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public List<ChannelDefaultPageInfoModel> getPageInfos() {
		return pageInfos;
	}

	public void setPageInfos(List<ChannelDefaultPageInfoModel> pageInfos) {
		this.pageInfos = pageInfos;
	}

	public List<ChannelModel> getBlocksData() {
		return blocksData;
	}

	public void setBlocksData(List<ChannelModel> blocksData) {
		this.blocksData = blocksData;
	}

}
