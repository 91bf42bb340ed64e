/*
 * Parses a channel-list response into a tree of ChannelListModel entries, plus an "info" update
 * stamp and a "promotions" map of recommendation rows. fillWithJSONObject must run first, because
 * it fills the fields that hasData, getModelByPk and searchChannelByKey read. Each object in
 * "datas" goes through jsonToModel, which attaches a flat list of son entries to a top-level
 * entry. Both lookups walk only those son lists and skip channels that report isUnEnd. Parsing
 * always reports success, and a missing "promotions" or "datas" leaves its field null.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppGetChannelListResult extends BaseMessageResult{
	private static final long serialVersionUID = 1L;
	private String update_date;
	private String skeyUpdateTime = null;
	private List<ChannelListModel> channelListModels = null;
	/**
	 * Maps each key of the "promotions" object to its rows of recommendation items; stays null
	 * when the response has no "promotions" object.
	 */
	private HashMap<String, List<List<RecommendItemModel>>> headerChannelModel = null;

	public List<ChannelListModel> getChannelListModels() {
		return channelListModels;
	}

	public void setChannelListModels(List<ChannelListModel> channelListModels) {
		this.channelListModels = channelListModels;
	}
	
	/**
	 * True only when the inherited isNormal check passes and at least one top-level channel was
	 * parsed.
	 */
	public boolean hasData(){
		boolean hasSuperData = isNormal();
		if (!hasSuperData) {
			return false;
		}
		return channelListModels!=null && channelListModels.size()>0;
	}

	public String getUpdate_date() {
		return update_date;
	}

	@Override
	public boolean fillWithJSONObject(JSONObject jo) {
		super.fillWithJSONObject(jo);
		
		JSONObject infoJo = jo.optJSONObject("info");
		if (infoJo != null) {
			// Both values fall back to StoragePaths.UNUSED_DIR. skeyUpdateTime is only set when
			// "info" is present, so otherwise it stays null.
			update_date = infoJo.optString("update_date",StoragePaths.UNUSED_DIR);
			this.skeyUpdateTime = infoJo.optString("skey",StoragePaths.UNUSED_DIR);
		}else {
			update_date = StoragePaths.UNUSED_DIR;
		}
		JSONObject promotionsJo = jo.optJSONObject("promotions");
		if (promotionsJo != null) {
			headerChannelModel = new HashMap<String, List<List<RecommendItemModel>>>();
			// Each promotion key holds a "promotion" array of arrays, and every inner array
			// becomes one row, so [[a,b],[c]] yields a row of two items and a row of one.
			Iterator<?> it = promotionsJo.keys();
			while (it.hasNext()) {
				String key = (String)it.next();
				JSONObject promotionJo = promotionsJo.optJSONObject(key);
				JSONArray promotionJa = promotionJo.optJSONArray("promotion");
				List<List<RecommendItemModel>> items = new ArrayList<List<RecommendItemModel>>();
				JSONArray allJa;
				for (int i = 0; i < promotionJa.length(); i++) {
					List<RecommendItemModel> item = new ArrayList<RecommendItemModel>();
					allJa = promotionJa.optJSONArray(i);
					for (int j = 0; j < allJa.length(); j++) {
						RecommendItemModel tempModel = new RecommendItemModel();
						tempModel.fillWithJSONObject(allJa.optJSONObject(j));
						item.add(tempModel);
					}
					items.add(item);
				}
				headerChannelModel.put(key, items);
			}
		}
		
		JSONArray channelListJA = jo.optJSONArray("datas");
		// With no channel data the previous list is kept (null on a fresh object) and the parse
		// still reports success.
		if (channelListJA==null || channelListJA.length()==0) {
			return true;
		}
		channelListModels = new ArrayList<ChannelListModel>();
		for (int i = 0; i < channelListJA.length(); i++) {
			JSONObject channelListJO = channelListJA.optJSONObject(i);
			// Entries that are not objects are skipped, so the list can be shorter than the JSON
			// array.
			if (channelListJO == null) {
				continue;
			}
			ChannelListModel channelList = jsonToModel(channelListJO, null
					);
			channelListModels.add(channelList);
		}
		
		return true;
	}
	
	/**
	 * Returns the ChannelModel of the first son entry whose pk equals the argument, taking
	 * top-level channels in order; top-level channels themselves are never matched. Returns null
	 * for an empty tree, a null or empty pk, or no match.
	 */
	public ChannelModel getModelByPk(String pk){
		if (this.channelListModels==null || this.channelListModels.size()==0) {
			return null;
		}
		if (pk == null || ("".equals(pk))) {
			return null;
		}
		for (int i = 0 ; i < channelListModels.size() ; i++){
			 ChannelListModel model = channelListModels.get(i);
				if (model == null) {
					continue;
				}
				model.sonsAreEnd();
				List<ChannelListModel> channelSons = model.getSons();
				if (channelSons==null || channelSons.size()==0) {
					continue;
				}
				for (int j = 0 ; j < channelSons.size() ; j++){
					ChannelListModel sonModel = channelSons.get(j);
					if ( isResultModel(pk,sonModel) ) {
						return sonModel.getChannelModel();
					}
					
				}		
		}
		return null;		
	}
	
	/**
	 * Collects son entries whose title contains the key, ignoring case. Returns null when nothing
	 * was parsed, but an empty list when nothing matches.
	 */
	public List<ChannelListModel> searchChannelByKey(String key){
		if ( channelListModels == null || channelListModels.size() == 0) {
			return null;
		}
		List<ChannelListModel> retList = new ArrayList<ChannelListModel>();
		for (int i = 0 ; i < channelListModels.size() ; i++){
			 ChannelListModel model = channelListModels.get(i);
				if (model == null) {
					continue;
				}
				model.sonsAreEnd();
				List<ChannelListModel> channelSons = model.getSons();
				if (channelSons==null || channelSons.size()==0) {
					continue;
				}
								
				for (int j = 0 ; j < channelSons.size() ; j++){
					ChannelListModel sonModel = channelSons.get(j);
					isContain(key, retList, sonModel);
				}
		}
		return retList;
	}

	/**
	 * Appends sonModel when its channel title contains key and it is not already in retList, so
	 * results keep first-seen order without duplicates. Lowercasing with Locale.US keeps the match
	 * independent of the device language; for example key "NEWS" matches title "World News".
	 */
	private void isContain(String key, List<ChannelListModel> retList,ChannelListModel sonModel) {

		if (sonModel==null){
			return;
		}
		ChannelModel sonModelC = sonModel.getChannelModel();
		if (sonModelC==null || sonModelC.isUnEnd()) {
			return;
		}
		
		boolean searchTitle = (sonModelC.getTitle().toLowerCase(Locale.US)).contains(key.toLowerCase(Locale.US));
		if (searchTitle && !(retList.contains(sonModel))) {
			retList.add(sonModel);
		}
												
	}
	
	/**
	 * An entry without a channel, or whose channel reports isUnEnd, never matches.
	 */
	private boolean isResultModel(String pk,ChannelListModel sonModel){
		
		if (sonModel==null){
			return false;
		}
		ChannelModel sonModelC = sonModel.getChannelModel();
		if (sonModelC==null || sonModelC.isUnEnd()) {
			return false;
		}
		
		return pk.equals(sonModelC.getPk());
		
	}

	/**
	 * Builds a top-level entry from one "datas" object. When sons_are_end holds, each son object
	 * becomes a direct entry. Otherwise each son is treated as a group: only the objects in its
	 * own "sons" become entries, all flattened into one list, each with the group channel as
	 * parent and the last of each group marked as end item. For sons [A{sons:[a1,a2]},
	 * B{sons:[b1]}] the list is a1, a2 (end), b1 (end).
	 */
	private ChannelListModel jsonToModel(JSONObject obj,String type) {
		if (obj==null) {
			return null;
		}
		ChannelListModel cm = new ChannelListModel();
		cm.setTopLevel(true);
		ChannelModel channel = new ChannelModel();
		channel.fillWithJSONObject(obj);
		cm.setChannelModel(channel);
		cm.setSonsAreEnd(obj.optString("sons_are_end",StoragePaths.UNUSED_DIR));
		
		JSONArray ja = obj.optJSONArray("sons");
		if (ja != null && ja.length()>0) {
			
			// A channel with any sons is given type "0".
			channel.setType("0");
			List<ChannelListModel> allsons = new ArrayList<ChannelListModel>();
			
			for (int i = 0 ; i < ja.length(); i++){
				
				if(cm.sonsAreEnd()){
					JSONObject sonObj = ja.optJSONObject(i);
					if (sonObj != null) {
						ChannelListModel sonCm = new ChannelListModel();
						ChannelModel sonChannel = new ChannelModel();
						sonChannel.fillWithJSONObject(sonObj);
						sonCm.setChannelModel(sonChannel);
						allsons.add(sonCm);
					}			
				}else {
					JSONObject sonObj = ja.optJSONObject(i);
					
					ChannelModel sonChannel = new ChannelModel();
					sonChannel.fillWithJSONObject(sonObj);				
					JSONArray sonJA =sonObj.optJSONArray("sons");
					if(sonJA != null && sonJA.length()>0){
						for(int j = 0 ; j < sonJA.length(); j++){
							JSONObject tempsonObj = sonJA.optJSONObject(j);
							ChannelListModel tempsonCm = new ChannelListModel();
							ChannelModel tempchannel = new ChannelModel();
							tempchannel.fillWithJSONObject(tempsonObj);
							tempsonCm.setChannelModel(tempchannel);
							tempsonCm.setParentModel(sonChannel);
							allsons.add(tempsonCm);
							if(j==(sonJA.length()-1)){
								tempsonCm.setEndItem(true);			
							}
											
						}
					}
				}
			}
			
			cm.setSons(allsons);		
		}
		
		return cm;
	}

	public String getSkeyUpdateTime() {
		return skeyUpdateTime;
	}

	public void setSkeyUpdateTime(String skeyUpdateTime) {
		this.skeyUpdateTime = skeyUpdateTime;
	}

	public HashMap<String, List<List<RecommendItemModel>>> getHeaderChannelModel() {
		return headerChannelModel;
	}

	public void setHeaderChannelModel(HashMap<String, List<List<RecommendItemModel>>> headerChannelModel) {
		this.headerChannelModel = headerChannelModel;
	}

	
}
