/*
 * Loads sidebar and banner promotions and hotspot news, keeps a JSON copy of each under
 * DATA_STR_DIR, and builds two fixed system channels. Each fetch method fills the common response
 * fields and checks isNormal. It then parses the data JSON and writes its cache file, and the
 * matching getCached method reads that file with fromJson. The file names "box-sidebar-ad",
 * "all-hotspot" and "BoxBannerPromote.zk" tie each writer to its reader. Hotspot requests narrow
 * their channel filter to blocks the user has added, through filterAddedBlockPks.
 */
package com.zalrito.SYLATO_Phone.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppHotspotResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageRefreshHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PromotionService extends BaseService{

	public PromotionService(Context context) {
		super(context);
	}

	/**
	 * 加载侧边栏广告接口数据
	 */
	public AppPromoteResult fetchSidebarPromote(){
		
		AppPromoteResult appResult = new AppPromoteResult();

        // The URL comes from the refresh info for PC_PROMOTION, the same lookup ChannelService
        // uses for its own types.
        String url = MessageRefreshHelper.getRefreshInfo(MessageBubbleType.PC_PROMOTION, context).getValidApiUrl();
		
		Map<String,String> params = new HashMap<>();
		params = ApiParamsUtils.getCommentParams(context);
		
		ApiResult webResult = this.networkManager.fetchWithParams(url, params);
		//解析常用的参数
		appResult.fillWithWebServiceResult(webResult);
		//检查是否解析成功
		boolean isSuccess = appResult.isNormal();
		// Nothing is cached and no ad keys are saved unless the result is normal.
		if(isSuccess){
			//解析服务器数据
			JSONObject dataJson = webResult.getDataJson();
			appResult.fillWithJSONObject(dataJson);
			//写入缓存中
			String storePath = helper.storagePath(StoragePaths.DATA_STR_DIR,context);
			helper.writeToDir(storePath, "box-sidebar-ad", appResult.toJson(), false);
			// Besides the cache file, the ad keys are stored in local settings through setAdIds.
			localStore.setAdIds(appResult.getAd_key());
		}
		return appResult;
	}
	
	public AppPromoteResult getCachedSidebarPromote(){
		
		AppPromoteResult cacheResult = new AppPromoteResult();
		// Any read or parse exception is caught and the default empty result is returned;
		// otherwise the result is whatever fromJson gives.
		try{
			String path = helper.storagePath(StoragePaths.DATA_STR_DIR,context);
			String json = helper.readFileAt(path, "box-sidebar-ad");
			cacheResult = cacheResult.fromJson(json);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return cacheResult;
	}
	
	/**
	 * Keeps the pks from the comma list that match the channel pk of an added block, in input
	 * order. Returns null for null or empty input and "" when nothing matches. Matches are
	 * joined by commas, so "1,2,3" with 1 and 3 added gives "1,3". On an exception, whatever
	 * was built so far is returned.
	 */
	String filterAddedBlockPks(String checked_pks){
		
		if(checked_pks ==null || "".equals(checked_pks))
			return null;
		
		StringBuffer pk = new StringBuffer();
		try {
			String pks[] = checked_pks.split(",");
			List<AppGetBlockResult> addedBlockInfoModelList = AppService.getInstance().getAllAddedBlockInfo();
			for(int i=0;i<pks.length;i++){
				if(pks[i]==null)continue;
				// A pk repeated in the input is kept each time it appears, and one that matches
				// several added blocks is appended once per match, so "1,1" with one block 1 gives
				// "1,1".
				for(AppGetBlockResult item:addedBlockInfoModelList){
					if(pks[i].equals(item.getmChannel().getPk())){
						if(pk.length()>0)
							pk.append(",");
						pk.append(pks[i]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pk.toString();
	}
	/**
	 * 热点信息获取
	 */
	public AppHotspotResult fetchHotspot(){
		
		AppHotspotResult appResult = new AppHotspotResult();
		
		// The hotspot URL is fixed here rather than taken from refresh info like the sidebar URL.
		String url = "http://iphone.newsapp.example/news/msg_hotspot.php";
		
		HashMap<String,String> params = ApiParamsUtils.getBaseParams(context, false);
		params.put("size", "10");
		// Only pks of added channels are sent; null or empty stored pks put a null "block_pks"
		// value in the map.
		params.put("block_pks", filterAddedBlockPks(this.localStore.getCheckBlockPks()));
		
		ApiResult webResult = this.networkManager.fetchWithParams(url, params);
		//解析常用的参数
		appResult.fillWithWebServiceResult(webResult);
		//检查是否解析成功
		boolean isSuccess = appResult.isNormal();
		if(isSuccess){
			//解析服务器数据
			JSONObject dataJson = webResult.getDataJson();
			appResult.fillWithJSONObject(dataJson);
			//写入缓存中
			String storePath = helper.storagePath(StoragePaths.DATA_STR_DIR,context);
			String toJson = appResult.toJson();
			// The cache is rewritten only when the serialized result is non-empty.
			if(toJson!=null && !"".equals(toJson)){
				helper.writeToDir(storePath, "all-hotspot", toJson, false);
			}
		}
		return appResult;
	}
	
	/**
	 * 热点信息获取
	 */
	public AppHotspotResult fetchHotspotFromUrl(String url){
		
		AppHotspotResult appResult = new AppHotspotResult();
		
		//传递自己的网络参数信息
		HashMap<String,String> params = ApiParamsUtils.getDefaultParams(context);
		ApiResult webResult = this.networkManager.fetchWithParams(url, params);
		//解析常用的参数
		appResult.fillWithWebServiceResult(webResult);
		//检查是否解析成功
		boolean isSuccess = appResult.isNormal();
		// On a failed fetch neither the cache nor the merge is touched.
		if(isSuccess){
			//解析服务器数据
			JSONObject dataJson = webResult.getDataJson();
			appResult.fillWithJSONObject(dataJson);
			//写入缓存中
			String storePath = helper.storagePath(StoragePaths.DATA_STR_DIR,context);
			// hotspotResult starts as the same object as appResult, not a copy.
			AppHotspotResult hotspotResult = appResult;
			//获得缓存数据
			String jsonStr = helper.readFileAt(storePath, "all-hotspot");
			AppHotspotResult ca_result = appResult.fromJson(jsonStr);
			if(ca_result !=null && ca_result.isNormal()){
				// New items go to the front: fetched [c, d] and cached [a, b] become [c, d, a, b]
				// with the fetched info. The method still returns appResult, not the merged
				// object.
				ca_result.getList().addAll(0,hotspotResult.getList());
				ca_result.setInfo(hotspotResult.getInfo());
				hotspotResult = ca_result;
			}
			
			// The file receives the merged result, or the freshly fetched one when no normal cache exists.
			helper.writeToDir(storePath, "all-hotspot", hotspotResult.toJson(), false);
		}
		return appResult;
	}
	
	public AppHotspotResult getCachedHotspot(){
		
		AppHotspotResult cacheResult = new AppHotspotResult();
		// Uses the same read pattern as getCachedSidebarPromote, over the "all-hotspot" file that
		// both hotspot fetch methods write.
		try{
			String path = helper.storagePath(StoragePaths.DATA_STR_DIR,context);
			String json = helper.readFileAt(path, "all-hotspot");
			cacheResult = cacheResult.fromJson(json);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return cacheResult;
	}
	/**
	 * 获得缓存中横幅广告接口数据
	 */
	public AppPromoteResult getCachedBannerPromote(){
		
		AppPromoteResult cacheResult = new AppPromoteResult();
		try{
			String path = helper.storagePath(StoragePaths.DATA_STR_DIR,context);
			String fileNameStr = "BoxBannerPromote.zk";
			String json = helper.readFileAt(path, fileNameStr);
			// An empty banner file returns the default result without parsing.
			if(TextUtils.isEmpty(json)){
				return cacheResult;
			}
			cacheResult = cacheResult.fromJson(json);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return cacheResult;
	}
	
	/**
	 * 加载横幅广告接口数据
	 */
	public AppPromoteResult fetchBannerPromote(String url,Map<String,String> params){
		
		AppPromoteResult appResult = new AppPromoteResult();
		
		ApiResult webResult = this.networkManager.fetchWithParams(url, params);
		//解析常用的参数
		appResult.fillWithWebServiceResult(webResult);
		//检查是否解析成功
		boolean isSuccess = appResult.isNormal();
		if(isSuccess){
			//解析服务器数据
			JSONObject dataJson = webResult.getDataJson();
			appResult.fillWithJSONObject(dataJson);
			
			// A response without promotions leaves the previous banner cache untouched.
			if(appResult.getPromotions()!=null && !appResult.getPromotions().isEmpty()){
				//写入缓存中
				String storePath = helper.storagePath(StoragePaths.DATA_STR_DIR,context);
				String fileNameStr = "BoxBannerPromote.zk";
				helper.writeToDir(storePath, fileNameStr, appResult.toJson(), false);
			}
		}
		return appResult;
	}

	/**
	 * Both factory methods use one string resource for title and block title, with type "system",
	 * background key "3" and need_userinfo "YES". They differ in title resource, URL, icon and pk:
	 * 300001 here and 300002 for the read-history channel.
	 */
	public static final ChannelModel createFavorChannel(Context context){
		ChannelModel favorChannel = new ChannelModel();
		
		String title = context.getString(R.string.box_sidebar_channel_favor_name);
		
		favorChannel.setBlock_title(title);
		favorChannel.setTitle(title);
		favorChannel.setApi_url("http://iphone.newsapp.example/news/fav.php");
		favorChannel.setPic("http://upload.newsapp.example/data/image/logo/1076.png");
		favorChannel.setType("system");
		favorChannel.setBlock_bg_key("3");
		favorChannel.setPk("300001");
		//需要登录
		favorChannel.setNeed_userinfo("YES");
		return favorChannel;
	}

    public static final ChannelModel createReadHistoryChannel(Context context){
        ChannelModel favorChannel = new ChannelModel();

        String title = context.getString(R.string.personal_center_item_myread);

        favorChannel.setBlock_title(title);
        favorChannel.setTitle(title);
        favorChannel.setApi_url("http://iphone.newsapp.example/news/read_history_list.php");
        favorChannel.setPic("http://upload.newsapp.example/data/image/logo/1057.png");
        favorChannel.setType("system");
        favorChannel.setBlock_bg_key("3");
        favorChannel.setPk("300002");
        //需要登录
        favorChannel.setNeed_userinfo("YES");
        return favorChannel;
    }
}
