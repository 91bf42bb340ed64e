/*
 * Flattens a nested channel tree from JSON into one list, where each channel's parent link is a
 * string: "0" for roots, and the parent's pk joined directly to its title for children.
 * fillWithJSONObject reads the update date and skey from "info", walks "datas", and recurses
 * through each "sons" array. The lookup methods then scan that flat list, matching roots by "0",
 * children by the pk-plus-title key, and a parent by recomputing each channel's key.
 * searchChannelByTitleKey groups matching channels under a breadcrumb of ancestor titles joined by
 * "-".
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.annotation.SuppressLint;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppGetAllChannelResult extends AppGetBasicResult {
	
	private static final long serialVersionUID = 1L;
	private String update_date;
	private List<ChannelModel> allChannelResult = new ArrayList<ChannelModel>();
	private String skeyUpdateTime =null;
	private HashMap<String, List<List<ChannelModel>>> headerChannelModel = null;
	
	public List<ChannelModel> getAllChannelResult() {
		return allChannelResult;
	}

	public void setAllChanelResu(List<ChannelModel> allChanelResu) {
		this.allChannelResult = allChanelResu;
	}
	public String getUpdate_date() {
		return update_date;
	}

	public AppGetAllChannelResult() {
		super();

	}

	/**
	 * 解析根频道，并递归解析其子频道
	 */
	@Override
	public void fillWithJSONObject(JSONObject json) {
		JSONObject info = json.optJSONObject("info");
		if (info != null) {
			// When "info" is missing, update_date gets the fallback but skeyUpdateTime stays null.
			update_date = info.optString("update_date",StoragePaths.UNUSED_DIR);
			skeyUpdateTime = info.optString("skey",StoragePaths.UNUSED_DIR);
		}else{
			update_date = StoragePaths.UNUSED_DIR;
		}
		json.optJSONObject("promotions");
		JSONObject judgeSonJson;
		JSONArray datas = json.optJSONArray("datas");

		if (datas != null) {
			for (int i = 0; i < datas.length(); i++) {
				ChannelModel channelModelResult = new ChannelModel();
				judgeSonJson = datas.optJSONObject(i);
				channelModelResult.fillWithJSONObject(judgeSonJson);
				// The root's parent key is forced to "0" after filling, overriding any value the
				// model read from JSON.
				channelModelResult.setP_pk("0");
				// The parent is added before its sons are parsed, so the flat list is in
				// pre-order, with each channel ahead of its descendants.
				allChannelResult.add(channelModelResult);
				recurrenceSonsChannel(judgeSonJson, channelModelResult);
			}
		}

	}

	private void recurrenceSonsChannel(JSONObject json,
			ChannelModel channelModel) {
		if (!json.has("sons")) {
			return;
		}
		JSONObject newJSONObject;
		JSONArray JSONArray = json.optJSONArray("sons");
		if (JSONArray != null) {
			for (int j = 0; j < JSONArray.length(); j++) {
				ChannelModel sonChannelModel = new ChannelModel();
				newJSONObject = JSONArray.optJSONObject(j);
				sonChannelModel.fillWithJSONObject(newJSONObject);
				// The parent key concatenates pk and title with no separator. For example, a
				// parent with pk "12" and title "News" gives its sons the key "12News".
				sonChannelModel.setP_pk(channelModel.getPk() + channelModel.getTitle());
				// The parent's type is set to "0" whenever it has at least one son, and it is set
				// again for every son.
				channelModel.setType("0");
				allChannelResult.add(sonChannelModel);
				recurrenceSonsChannel(newJSONObject, sonChannelModel);
			}
		}

	}

	public List<ChannelModel> getAllRootChannel() {
		List<ChannelModel> rootChannelModel = new ArrayList<ChannelModel>();
		for (ChannelModel channel : allChannelResult) {
			// Keeps only channels whose parent key is "0", which fillWithJSONObject assigns to
			// every top-level entry of "datas".
			if (channel.getPk() != null && channel.getP_pk().equals("0")) {
				rootChannelModel.add(channel);
			}
		}
		return rootChannelModel;
	}

	@Deprecated
	public List<ChannelModel> getCertainSonsChannel(String certainLevel) {
		List<ChannelModel> rootChannelModel = new ArrayList<ChannelModel>();
		for (ChannelModel channel : allChannelResult) {
			if (channel.getP_pk() != null && channel.getP_pk().equals(certainLevel)) {
				rootChannelModel.add(channel);
			}
		}
		return rootChannelModel;
	}
	
	public List<ChannelModel> getCertainSonsChannel(String certainLevel,String certainTitle) {
		List<ChannelModel> rootChannelModel = new ArrayList<ChannelModel>();
		for (ChannelModel channel : allChannelResult) {
			// Builds the same key that recurrenceSonsChannel stores. For example, ("12", "News")
			// matches the sons stored under "12News".
			String channelId = certainLevel + certainTitle ;
			if (channel.getP_pk() != null && channel.getP_pk().equals(channelId)) {
				rootChannelModel.add(channel);
			}
		}
		return rootChannelModel;
	}
	
	/**
	 * Returns null for a null or root channel. The loop has no break, so if two channels share a
	 * pk-plus-title key, the later one in the list is returned.
	 */
	ChannelModel getDirectParentChannel(ChannelModel currentChannel) { 
		if (currentChannel == null||currentChannel.isRootChannel() ) {
			return null; 
		}
		ChannelModel directParentChannel = null;
		String parentPk = currentChannel.getP_pk();
		for (int i = 0; i < allChannelResult.size(); i++) {
			ChannelModel channel = allChannelResult.get(i);
			String currentChannelId = channel.getPk() + channel.getTitle();
			if (parentPk != null && parentPk.equals(currentChannelId)) {
				directParentChannel = channel;
			}
		}
		return directParentChannel;
	}

	@SuppressLint("DefaultLocale")
	public Map<String, List<ChannelModel>> searchChannelByTitleKey(String keyword) {
		Map<String, List<ChannelModel>> searchedHistoryMap = new HashMap<String, List<ChannelModel>>();
		// Both the keyword and each title are lowercased, so the match is a case-insensitive
		// substring test.
		keyword = keyword.toLowerCase();
		for (ChannelModel channel : allChannelResult) {
			String channelTitle = channel.getTitle().toLowerCase();
			if (channelTitle != null && channelTitle.contains(keyword)) {
				String sonOLevel = new String();
				putObjValueToMap(
						searchedHistoryMap,
						channel.isRootChannel() ? "0": recurrenceParentsChannel(channel,sonOLevel), channel);
			}
		}
		return searchedHistoryMap;
	}

	/**
	 * Appends the value to the list already stored under the key, or creates a one-element list
	 * when the key is new.
	 */
	public static <T> void putObjValueToMap(Map<String, List<T>> map,
			String key, T value) {
		if (map.containsKey(key)) {
			List<T> list;
			list = map.get(key);
			list.add(value);
		} else {
			List<T> list = new ArrayList<T>();
			list.add(value);
			map.put(key, list);
		}
	}

	/**
	 * Walks upward, prepending each ancestor's title, until it reaches a channel that reports
	 * itself as root. For example, a channel under "Sports" under root "News" gives "Sports"
	 * first, then "News-Sports", which is returned when "News" is reached.
	 */
	String recurrenceParentsChannel(ChannelModel currentChannel,String sonOLevel) {

		if (currentChannel.isRootChannel()) {
			return sonOLevel;
		}
		ChannelModel directParentChannel =  getDirectParentChannel(currentChannel);
		sonOLevel = sonOLevel != null && !sonOLevel.equals("") ? (directParentChannel.getTitle() + "-" + sonOLevel)
				: directParentChannel.getTitle();
		return recurrenceParentsChannel(directParentChannel, sonOLevel);
	}

	public String getSkeyUpdateTime() {
		return skeyUpdateTime;
	}

	public void setSkeyUpdateTime(String skeyUpdateTime) {
		this.skeyUpdateTime = skeyUpdateTime;
	}

	public HashMap<String, List<List<ChannelModel>>> getHeaderChannelModel() {
		return headerChannelModel;
	}

	public void setHeaderChannelModel(
			HashMap<String, List<List<ChannelModel>>> headerChannelModel) {
		this.headerChannelModel = headerChannelModel;
	}
}
