/*
 * Parses a feature page whose layout is chosen by show_type: the codes "2", "4", "5", "6" and "7"
 * mark the feature kinds tested by the is* methods. For those kinds, fillWithJSONObject reads the
 * abstract texts, gallery, articles, focus rows, topic list and tab groups. Other show_type values
 * fall back to the parent parse. handleData flattens the articles into WrappedRecommendItemModel
 * rows that carry their group's title, header id and first/last flags for a sectioned list. The
 * models list is shared state: the private handleData appends to it, while the public one clears
 * it and rebuilds it from articles.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WrappedRecommendItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppGetFeatureResult extends AppGetCacheArticlesResult {
	private static final String TYPE_CHANGE_FEATURE = "5";
	private static final String TYPE_DAILY_FEATURE = "7";
	private static final String TYPE_NEW_FEATURE = "6";
	private static final String TYPE_OLD_FEATURE = "2";
	private static final String TYPE_SPONSOR_FEATURE = "4";
	private static final long serialVersionUID = 1L;
	private String abstractCenter;
	private ShareInfoModel info;
	private String msg_for_share;
	private String shareurl;
	/**
	 * Article groups parsed from "articles"; handleData reads them to build models.
	 */
	private List<RecommendModel> articles=null;
	/**
	 * Rows of focus items, one inner list per "focus" entry that is an array.
	 */
	private List<List<RecommendItemModel>> focus = null;
	private String abstractString = null;
	private String abstract_title = null;
	private String abstract_sub_title = null;
	private String stat_read_url = null;
	/**
	 * Flat list built from articles; null until the first non-empty article list is handled.
	 */
	private List<WrappedRecommendItemModel> models = null;

	private RecommendItemModel bannerAd;

	private ChannelModel topic_list =null;
	private String disable_topic_list_btn;
	private String refreshTime;
	
	public ChannelModel getTopic_list() {
		return topic_list;
	}

	public void setTopic_list(ChannelModel topic_list) {
		this.topic_list = topic_list;
	}

	public String getDisable_topic_list_btn() {
		return disable_topic_list_btn;
	}

	public void setDisable_topic_list_btn(String disable_topic_list_btn) {
		this.disable_topic_list_btn = disable_topic_list_btn;
	}

	public final RecommendItemModel getBannerAd() {
		return bannerAd;
	}

	public final void setBannerAd(RecommendItemModel bannerAd) {
		this.bannerAd = bannerAd;
	}

	public List<RecommendModel> getRecommendModels() {
		return articles;
	}
	
	public List<WrappedRecommendItemModel> getModels(){
		return models;
	}
	
	public void setModels(List<WrappedRecommendItemModel> models){
		this.models=models;
	}

	public void setRecommendModels(
			List<RecommendModel> recommendModels) {
		this.articles = recommendModels;
	}
	
	public List<List<RecommendItemModel>> getFocus() {
		return focus;
	}

	public void setFocus(List<List<RecommendItemModel>> focus) {
		this.focus = focus;
	}

	@Override
	public List<RecommendItemModel> getGallery() {
		return gallery;
	}
	
	@Override
	public void setGallery(List<RecommendItemModel> gallery) {
		this.gallery = gallery;
	}

	public String getAbstractString() {
		return abstractString;
	}

	public void setAbstractString(String abstractString) {
		this.abstractString = abstractString;
	}

	public final String getMsg_for_share() {
		return msg_for_share;
	}

	public final void setMsg_for_share(String msg_for_share) {
		this.msg_for_share = msg_for_share;
	}

	public ShareInfoModel getInfo() {
		return info;
	}

	public void setInfo(ShareInfoModel info) {
		this.info = info;
	}

	/**
	 * show_type is an inherited field, set from "show_type" during parsing.
	 */
	public boolean isOldFeature() {
		return show_type != null && "2".equals(show_type);
	}

	public boolean isSponsorFeature() {
		return show_type != null && "4".equals(show_type);
	}

	public boolean isChangeFeature() {
		return show_type != null && "5".equals(show_type);
	}

	public boolean isNewFeature() {
		return show_type != null && "6".equals(show_type);
	}

	public boolean isDailyFeature() {
		return show_type != null && "7".equals(show_type);
	}
	
	@SerializedName("tab_group")
	private List<RecommendModel> tabGroup;
	public List<RecommendModel> getTabGroup() {
		return tabGroup;
	}

	public void setTabGroup(List<RecommendModel> tabGroup) {
		this.tabGroup = tabGroup;
	}

	/**
	 * Only the exact string "1" from "abstract_center" counts as centered; a missing key leaves
	 * the field null, which gives false.
	 */
	public boolean isAbstractCenter() {
		return "1".equals(abstractCenter);
	}

	public final String getShareurl() {
		return shareurl;
	}

	public final void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getAbstract_title() {
		return abstract_title;
	}

	public void setAbstract_title(String abstract_title) {
		this.abstract_title = abstract_title;
	}

	public String getAbstract_sub_title() {
		return abstract_sub_title;
	}

	public void setAbstract_sub_title(String abstract_sub_title) {
		this.abstract_sub_title = abstract_sub_title;
	}

	public String getStat_read_url() {
		return stat_read_url;
	}

	public void setStat_read_url(String stat_read_url) {
		this.stat_read_url = stat_read_url;
	}
	
	public String getrefreshTime() {
		return refreshTime;
	}
	
	public void setrefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}

	/**
	 * Appends one wrapped entry per item of every article group that has items, creating models on
	 * first use; groups with no items add nothing. Each entry copies its group's title, title
	 * background, description and icon, and uses the group's hashCode as header id, so entries of
	 * one group share a header.
	 */
	private void handleData(List<RecommendModel> articles) {
		if (articles==null||articles.size()<=0) {
			return;
		}
		if (models==null) {
			models=new ArrayList<WrappedRecommendItemModel>();
		}
		for(int i=0;i<articles.size();i++){
			RecommendModel tempRM=articles.get(i);
			List<RecommendItemModel> tempRIMList=tempRM.getItemList();
			if(tempRIMList==null||tempRIMList.size()<=0){
				continue;
			}
			int headerId=tempRM.hashCode();
			for(int j=0;j<tempRIMList.size();j++){
				WrappedRecommendItemModel wrappedRIM=new WrappedRecommendItemModel();
				RecommendItemModel tempRIM=tempRIMList.get(j);
				wrappedRIM.setModel(tempRIM);
				wrappedRIM.setTitle(tempRM.getTitle());
				wrappedRIM.setTitle_bg(tempRM.getTitle_bg());
				wrappedRIM.setDesc(tempRM.getDesc());
				wrappedRIM.setHeaderId(headerId);
				// For the "6" feature kind, the header id becomes the group's own id and the group
				// index is recorded; the index also counts empty groups that were skipped.
				if (isNewFeature()) {
					wrappedRIM.setHeaderPosition(i);
					wrappedRIM.setHeaderId(tempRM.getGroupId());
				}

				wrappedRIM.setGroupIcon(tempRM.getGroupIcon());
				// Example: groups G0 with 3 items and G1 with 1 item give 4 entries. G0's items
				// are first at index 0 and end at index 2, and the end entry also gets G0's
				// more_url. G1's single item is both first and end, and only G0's entries are
				// marked as belonging to the first list.
				if(j==0){
					wrappedRIM.setFirst(true);
				}else{
					wrappedRIM.setFirst(false);
				}
				if(i==0){
					wrappedRIM.setFirstList(true);
				}else{
					wrappedRIM.setFirstList(false);
				}
				if(j==tempRIMList.size()-1){
					wrappedRIM.setEndItem(true);
					wrappedRIM.setMoreUrl(tempRM.getMore_url());
				}else{
					wrappedRIM.setEndItem(false);
				}
				models.add(wrappedRIM);
				
			}
		}
	}

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		// The parent parse runs before the null check, so a null object still reaches it.
		super.fillWithJSONObject(jsonObject);
		if (jsonObject == null) {
			return;
		}

		JSONObject banner_ad = jsonObject.optJSONObject("banner_ad");
		if (banner_ad != null) {
			bannerAd = new RecommendItemModel();
			bannerAd.fillWithJSONObject(banner_ad);
		}

		// Read before the type test below, which depends on it; falls back to
		// StoragePaths.UNUSED_DIR.
		this.show_type = jsonObject.optString("show_type", StoragePaths.UNUSED_DIR);

		JSONObject info = jsonObject.optJSONObject("info");
		this.msg_for_share = jsonObject.optString("msg_for_share", StoragePaths.UNUSED_DIR);
		if (info != null) {
			this.info = new ShareInfoModel();
			// The new model and the object's JSON text go to BasicProObject.convertFromJson, and
			// its return value becomes info.
			this.info = BasicProObject.convertFromJson(this.info, info.toString());
		}
			
		JSONObject blockInfo = jsonObject.optJSONObject("block_info");
		if (blockInfo != null) {
			// mBlockInfo is inherited and is only replaced when "block_info" is an object.
			this.mBlockInfo = new BlockInfoModel();
			mBlockInfo.fillWithJSONObject(blockInfo);
		}
		
		// For any type outside the five feature codes, the parent parse runs again and every
		// feature-specific field below is skipped, keeping its previous value.
		if (!(isOldFeature() || isSponsorFeature() || isChangeFeature() || isNewFeature() ||isDailyFeature())) {
			super.fillWithJSONObject(jsonObject);
			return;
		}

		this.abstractString = jsonObject.optString("abstract", StoragePaths.UNUSED_DIR);
		this.abstract_title = jsonObject.optString("abstract_title", StoragePaths.UNUSED_DIR);
		this.abstract_sub_title = jsonObject.optString("abstract_subtitle", StoragePaths.UNUSED_DIR);
		
		this.stat_read_url = jsonObject.optString("stat_read_url", StoragePaths.UNUSED_DIR);

		
		JSONArray tempJA = jsonObject.optJSONArray("gallery");
		// The gallery is replaced only by a non-empty array; entries that are not objects are
		// skipped.
		if (tempJA != null && tempJA.length() > 0) {
			this.gallery = new ArrayList<RecommendItemModel>();
			RecommendItemModel tempModel = null;
			for (int i = 0; i < tempJA.length(); i++) {
				JSONObject tempObj = tempJA.optJSONObject(i);
				if (tempObj != null) {
					tempModel = new RecommendItemModel();
					tempModel.fillWithJSONObject(tempObj);
					this.gallery.add(tempModel);
				}
			}
		}

		this.articles = BasicProObject.convertFromJsonArray(RecommendModel.class,jsonObject.optString("articles"));
		// Appends to models, so parsing into an object whose models list already exists adds to
		// that list; the public handleData() clears it first.
		handleData(articles);
				
		JSONArray focus = jsonObject.optJSONArray("focus");
		// Entries of "focus" that are not arrays are skipped, so there may be fewer focus rows
		// than JSON entries.
		if (focus != null && focus.length() > 0) {
			this.focus = new ArrayList<List<RecommendItemModel>>();
			JSONArray allJA = null;
			RecommendItemModel tempModel = null;
			for (int i = 0; i < focus.length(); i++) {
				allJA = focus.optJSONArray(i);
				if (allJA != null) {
					List<RecommendItemModel> models = new ArrayList<RecommendItemModel>();
					for (int j =0; j < allJA.length(); j++) {
						tempModel = new RecommendItemModel();
						tempModel.fillWithJSONObject(allJA.optJSONObject(j));
						models.add(tempModel);
					}
					this.focus.add(models);
				}
			}
		}
		// These keys are only copied when present, so an absent key keeps any earlier value.
		if(jsonObject.has("topic_list") ){
			topic_list = new ChannelModel();
			JSONObject jsonTopic_list = jsonObject.optJSONObject("topic_list");
			topic_list.fillWithJSONObject(jsonTopic_list);
		}
		
		if (jsonObject.has("disable_topic_list_btn")) {
			disable_topic_list_btn = jsonObject.optString("disable_topic_list_btn");
		}

		if (jsonObject.has("refresh_interval")) {
			refreshTime = jsonObject.optString("refresh_interval");
		}

		if (jsonObject.has("abstract_center")) {
			this.abstractCenter = jsonObject.optString("abstract_center", StoragePaths.UNUSED_DIR);
		}
		// Parsed from the "tab_group" text in the same way as articles.
		this.tabGroup = BasicProObject.convertFromJsonArray(RecommendModel.class,jsonObject.optString("tab_group"));
	}

	/**
	 * Clears models and rebuilds it from articles, so entries are not doubled. Does nothing while
	 * models is still null, that is, before any article list with items was handled.
	 */
	public void handleData() {
		if (models == null) {
			return;
		}

		models.clear();
		handleData(articles);
	}
}
