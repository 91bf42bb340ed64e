/*
 * Loads channel data from the server and keeps local copies of it. The find-promotion and
 * find-list pairs share one pattern: the fetch method takes its URL from MessageRefreshHelper and
 * sends the request. Only on a normal result does it write the Gson JSON to a named file under
 * ALL_CHANNEL_INFO_DIR and save the current time under a ROOT_SETTING key. The matching getCached
 * method reads that same file back. fetchChannelList and getCachedAllChannels pair the same way
 * over the "NewAllChannel" file in DATA_STR_DIR, so each file name must match between writer and
 * reader.
 */
package com.zalrito.SYLATO_Phone.manager;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppAdChannelListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindListResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindPromotionResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageRefreshInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ChannelUpdatePrefs;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageRefreshHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelService extends BaseService{

	public ChannelService(Context context) {
		super(context);
	}
	
	public ChannelFindPromotionResult getCachedChannelFindPromotion() {
		ChannelFindPromotionResult result = null;
		String dir = StoragePaths.ALL_CHANNEL_INFO_DIR;
		String filename = "ChannelFindPromotion";
		File file = this.helper.findFile(dir, filename,context);
		// A missing cache file gives null, so callers must check before use; otherwise the result
		// is whatever GsonUtils parses from the text.
		if (file == null) {
			return result;
		}
		String fileString = this.helper.readFile(file);
		result = GsonUtils.change2FindPromotionObject(fileString);
		return result;
	}
	
	public ChannelFindPromotionResult fetchChannelFindPromotion() {
		ChannelFindPromotionResult result = new ChannelFindPromotionResult();
		
		//确定正式的url
        MessageRefreshInfoModel refreshInfo = MessageRefreshHelper.getRefreshInfo(MessageBubbleType.SC_PROMOTION_API, context);
        String url = refreshInfo.getValidApiUrl();
		
		Map<String,String> params = ApiParamsUtils.getArticleParams(context);
		
		ApiResult webResult = this.networkManager.fetchWithFlag(url, params, true);
		
		// A null response skips filling and leaves the result's default state for the isNormal
		// check below.
		if(webResult!=null){
			result.fillWithWebServiceResult(webResult);
		}

		//检查是否解析成功
		boolean isSuccess = result.isNormal();
		
		// A failed fetch writes nothing and saves no time, so the previous cache file and its
		// timestamp stay in place.
		if(isSuccess){
			result.fillWithJSONObject(webResult.getDataJson());		
			//写文件
			File f = this.helper.getOrCreateFile(StoragePaths.ALL_CHANNEL_INFO_DIR,
					"ChannelFindPromotion",context);
			this.helper.writeString(GsonUtils.change2Json(result),f, false);
			//存储更新时间
			KeyValuePrefs keyValuePrefs = new KeyValuePrefs(context, "ROOT_SETTING");
			// Each cache has its own time key in ROOT_SETTING, so the promotion and list update
			// times are tracked apart.
			keyValuePrefs.saveString("channellist_find_promotion_time_key", DateUtils.getNowDateTime());
		}
		return result;
	}
	
	public ChannelFindListResult getCachedChannelFindList() {
		ChannelFindListResult result = null;
		String dir = StoragePaths.ALL_CHANNEL_INFO_DIR;
		// Must match the name written by fetchChannelFindList.
		String filename = "ChannelFindList_v4.0.3";
		File file = this.helper.findFile(dir, filename,context);
		if (file == null) {
			return result;
		}
		String fileString = this.helper.readFile(file);
		result = GsonUtils.change2FindListObject(fileString);
		return result;
	}
	
	public ChannelFindListResult fetchChannelFindList() {
		ChannelFindListResult result = new ChannelFindListResult();
		
		//确定正式的url
        MessageRefreshInfoModel refreshInfo = MessageRefreshHelper.getRefreshInfo(MessageBubbleType.SC_FIND_API, context);
        String url = refreshInfo.getValidApiUrl();
		
		Map<String,String> params = ApiParamsUtils.getChannelParams(context);
		
		ApiResult webResult = this.networkManager.fetchWithFlag(url, params, true);
		
		if(webResult!=null){
			result.fillWithWebServiceResult(webResult);
		}

		//检查是否解析成功
		boolean isSuccess = result.isNormal();
		
		if(isSuccess){
			result.fillWithJSONObject(webResult.getDataJson());		
			//写文件
			File f = this.helper.getOrCreateFile(StoragePaths.ALL_CHANNEL_INFO_DIR,
					"ChannelFindList_v4.0.3",context);
			this.helper.writeString(GsonUtils.change2Json(result),f, false);
			//存储更新时间
			KeyValuePrefs keyValuePrefs = new KeyValuePrefs(context, "ROOT_SETTING");
			keyValuePrefs.saveString("channellist_find_list_time_key", DateUtils.getNowDateTime());
		}
		return result;
	}
	
	/**
	 * Uses the caller's URL through fetchWithContext and writes no cache. A failed request,
	 * missing data or a JSON error all return the result with only the common response fields
	 * filled.
	 */
	public AppAdChannelListResult fetchAdChannelList(String url){
		AppAdChannelListResult appResult = new AppAdChannelListResult();
		ApiResult webResult = this.networkManager.fetchWithContext(context, url);
		//解析常用的参数
		appResult.fillWithWebServiceResult(webResult);
		//如果请求失败，直接返回
		if (!webResult.isSuccess()) {
			return appResult;
		}

		String json =  webResult.getData();
		//如果json数据不存在，直接返回
		if (json == null) {
			return appResult;
		}
		try {
			JSONObject jo = new JSONObject(json);
			appResult.fillWithJSONObject(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appResult;
	}
	
	/**
	 * Builds one AppGetBlockResult per element of the stored block JSON array, in array order.
	 * When nothing is stored it returns null. Text that is not an array gives an empty list, and a
	 * failing element ends the loop with the earlier blocks kept.
	 */
	public List<AppGetBlockResult> getCachedBlocks(){
		
		List<AppGetBlockResult> blockResultList = null;
		try {
			String catchBlocks = helper.readAllAddedBlock(context);
			if(catchBlocks != null){
				
				blockResultList = new ArrayList<>();
				JSONArray jsonArray = new JSONArray(catchBlocks);
				//加入本地频道
                for(int i=0; i < jsonArray.length();i++){
                	AppGetBlockResult tmpResult = new AppGetBlockResult();
                	tmpResult.fillWithJSONObject(jsonArray.getJSONObject(i));
                	blockResultList.add(tmpResult);
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return blockResultList;
	}
	
	/**
	 * The context parameter hides the inherited field, so the refresh info, parameters, file write
	 * and settings in this method all use the argument.
	 */
	public AppGetChannelListResult fetchChannelList(Context context,String skey){
		AppGetChannelListResult appResult = new AppGetChannelListResult();
		//确定正式的url
		String url = "";
        MessageRefreshInfoModel refreshInfo = MessageRefreshHelper.getRefreshInfo(MessageBubbleType.SC_CATEGORY, context);
		url = refreshInfo.getValidApiUrl();
		
		HashMap<String,String> params = ApiParamsUtils.getAdaptiveParams(context);
		
		// A null from getAdaptiveParams becomes an empty map, so "skey" can still be added.
		if(params == null){
			params  = new HashMap<>();
		}
		params.put("skey", skey);
		ApiResult webResult = this.networkManager.fetchWithParams(url, params);
		appResult.fillWithWebServiceResult(webResult);
		//如果请求没有成功，直接返回
		if (!webResult.isSuccess()) {
			return appResult;
		}
		
		String json =  webResult.getData();
		//如果json数据不存在直接返回
		if (json == null) {
			return appResult;
		}
		try {
			JSONObject jo = new JSONObject(json);
			appResult.fillWithJSONObject(jo);
			//把更新完成的时间放到object里
			String last_update_time = DateUtils.getNowDateTime();
			// The time is put into jo after appResult was filled from it and before the file
			// write, so it reaches the cached copy.
			jo.put("last_update_time", last_update_time);
			// The cache file changes only when the result has data, but the update time and
			// version below are saved whenever parsing got this far.
			if(appResult.hasData()){
				helper.writeToFile(StoragePaths.DATA_STR_DIR, "NewAllChannel", jo.toString(),false,context);
			}
			
			AppSettings2 appSettings = AppSettings2.getInstance(context);
			appSettings.saveChannelListUpdateTime(appResult.getSkeyUpdateTime());
			ChannelUpdatePrefs channelUpdatePrefs = ChannelUpdatePrefs.getInstance(context);
			channelUpdatePrefs.setVersion("8.80");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appResult;
	}
	
	/**
	 * Stat 1 marks cached text that parsed. Stat -1 covers a missing, blank or unparseable file,
	 * including a parse error after stat 1 was set.
	 */
	public AppGetChannelListResult getCachedAllChannels(){
		AppGetChannelListResult result = new AppGetChannelListResult();
		
		String path = StoragePaths.DATA_STR_DIR+File.separator;
		String newChannelString = helper.readText("NewAllChannel", path,context);

		JSONObject jsonObject;
		try {
			if (newChannelString != null && !newChannelString.trim().equals("")) {
				jsonObject = new JSONObject(newChannelString);
				result.setStat(1);
				result.fillWithJSONObject(jsonObject);
			}
			else{
				result.setStat(-1);
			}
		} catch (JSONException e) {
			result.setStat(-1);
		}
		
		return result;
	}


}
