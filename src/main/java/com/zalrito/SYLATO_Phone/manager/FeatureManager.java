/*
 * Fetches topic (feature) data from a given URL and can cache the parsed result as JSON in a
 * per-topic file, which loadCachedFeature reads back later; it also fetches DSP topic data. Each
 * topic URL maps to a file named by Md5Utils.md5Half of the URL, inside a "feature" folder under
 * the cache directory. Writing and reading find the same file only because both build the path
 * with getFeatureDir and getFeatureFileName. A normal fetch also records a save time in
 * AppSettings2 under the same md5Half key.
 */
package com.zalrito.SYLATO_Phone.manager;

import com.zalrito.SYLATO_Phone.utils.FileStorage;
import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPTopicResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFeatureResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 获取专题数据的Manager
 *
 */
public class FeatureManager extends BaseService {

	public FeatureManager(Context context) {
		super(context);
	}

	/**
	 * 把AppGetFeatureResult数据缓存在本地
	 */
	private boolean saveFeature(String feature, AppGetFeatureResult gateResult) {
		if (gateResult != null) {
			String savedJson = GsonUtils.change2Json(gateResult);
			File savedFile = getWriteFile(feature);
			return FileStorage.getInstance().writeString(savedJson,savedFile,false);
		}
		return false;
	}

	/**
	 * 专题缓存文件
	 */
	private File getWriteFile(String feature) {
		String featureDir = getFeatureDir();
		String featureFileName = getFeatureFileName(feature);
		return FileStorage.getInstance().getOrCreateFile(featureDir, featureFileName, context);
	}

	private File getReadFile(String feature){
		String featureDir = getFeatureDir();
		String featureFileName = getFeatureFileName(feature);
		return FileStorage.getInstance().findFile(featureDir, featureFileName, context);
	}

	/**
	 * 获取专题存放的文件路径
	 */
	private String getFeatureDir() {
		String cacheDir = StoragePaths.CACHE_DIR;
		return cacheDir + File.separator + "feature";
	}

	private String getFeatureFileName(String feature){
		return Md5Utils.md5Half(feature);
	}

	/**
	 * 发起专题请求
	 */
	private ApiResult requestFeature(String feature, HashMap<String,String> map) {
		// A null map is replaced with an empty one, so fetchWithFlag always receives a parameter
		// map.
		if(map == null){
			map = new HashMap<String, String>();
		}
		return networkManager.fetchWithFlag(feature, map, true);
	}

	/**
	 * 请求专题数据
	 * @param feature 请求的专题url
	 * @param toCache 是否需要把AppGetFeatureResult缓存在本地
	 * @param headerExtra 未使用
	 * @return
	 */
	public AppGetFeatureResult fetchFeature(String feature, boolean toCache, HashMap<String,String> headerExtra){
		if (TextUtils.isEmpty(feature))
            return null;

		// The parameters come from the mask-based helper plus api_version=1; the headerExtra
		// argument is never read.
		HashMap<String,String> params= ApiParamsUtils.getParamsMask195(this.context);
		params.put("api_version","1");
		ApiResult apiResult = requestFeature(feature, params);
		AppGetFeatureResult gateResult = null;
		if (apiResult != null) {
			// A result object is created only when a response arrived, so a null ApiResult makes
			// this method return null, as an empty URL does.
			gateResult = new AppGetFeatureResult();
			gateResult.fillWithWebServiceResult(apiResult);

			if(gateResult.isNormal()){
				// The save time is recorded and the cache written only for a normal status. Any
				// other status returns the result without data and leaves an earlier cached file
				// as it was.
				AppSettings2.getInstance(this.context).saveTimeByKey(Md5Utils.md5Half(feature));
				gateResult.fillWithJSONObject(apiResult.getDataJson());
				if(toCache){
					saveFeature(feature, gateResult);
				}
			}
		}
		return gateResult;
	}

	/**
	 * 读取本地缓存的AppGetFeatureResult数据
	 */
	public AppGetFeatureResult loadCachedFeature(String feature){
		if (TextUtils.isEmpty(feature)) {
			return null;
		}
		// When readFile returns null the method returns null; otherwise the JSON is converted back
		// through GsonUtils.
		String cacheStr = FileStorage.getInstance().readFile(getReadFile(feature));
		if(cacheStr!=null){
			return GsonUtils.change2FeatureResult(cacheStr);
		}
		return null;
	}

	/**
	 * 获取DSP数据
	 */
	public AppDSPTopicResult fetchDspTopic(String dspUrl) {
		AppDSPTopicResult result = new AppDSPTopicResult();
		Context context = this.context;
		// With no connection or an empty URL, the empty AppDSPTopicResult is returned, not null.
		if (NetworkUtils.isNetworkConnected(context) && !TextUtils.isEmpty(dspUrl)) {
			HashMap<String, String> params = ApiParamsUtils.getDspTestParams(context);
			// Carrier and manufacturer from DeviceParams are added to the DSP test parameters
			// before the request.
			params.put("carrier", DeviceParams.getInstance().extraInfo);
			params.put("phone_brand", DeviceParams.getInstance().manufacturer);
			ApiResult webResult = networkManager.fetchWithFlag(dspUrl, params, true);
			if (webResult != null && webResult.isSuccess()) {
				result = AppBasicProResult.convertFromWebResult(result, webResult);
			}
		}

		return result;
	}
}
