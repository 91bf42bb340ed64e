/*
 * Loads the life order list and order details over the network, using the context and
 * networkManager inherited from the cache manager, and saves successful list responses as JSON
 * files. getOrderList prefers a cached result that is normal and younger than the age limit.
 * Otherwise it asks the network and uses the fresh result only if it is normal, falling back to
 * the cached one. Cache files live in the life folder and are named by a hash of the request URL.
 * Each written result is stamped with the current time so that isCacheExpired can measure its age.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeOrderResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppOrderDetailResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;

import java.io.File;
import java.util.HashMap;

public class LifeOrderManager extends ChannelCacheManager {

	public LifeOrderManager(Context context) {
		super(context);
	}

	/**
	 * A normal cache younger than the limit is returned as is. An expired one is replaced only by
	 * a normal fresh result. Without a normal cache the fresh result is returned if normal,
	 * otherwise the cached value, which may be null.
	 */
	public AppLifeOrderResult getOrderList(String url) {
		AppLifeOrderResult appLifeOrderResult = null;
		AppLifeOrderResult cacheResult = loadCachedOrders(url);
		if (AppBasicProResult.isNormal(cacheResult)) {
			// cached orders stay valid for five minutes
			if (isCacheExpired(context, cacheResult, 300000L)) {
				AppLifeOrderResult freshResult = requestOrders(url);
				if (!AppBasicProResult.isNormal(freshResult)) {
					return cacheResult;
				}
				appLifeOrderResult = freshResult;
			} else {
				appLifeOrderResult = cacheResult;
			}
			return appLifeOrderResult;
		}
		AppLifeOrderResult freshResult = requestOrders(url);
		if (!AppBasicProResult.isNormal(freshResult)) {
			return cacheResult;
		}
		appLifeOrderResult = freshResult;
		return appLifeOrderResult;
	}

	public AppLifeOrderResult getOrders(String url) {
		return getOrderList(url);
	}

	public AppLifeOrderResult fetchOrdersFromNetwork(String url) {
		return requestOrders(url);
	}

	private AppLifeOrderResult loadCachedOrders(String url) {
		return null;
	}

	/**
	 * Sends the base parameters to the URL. A null network response yields an empty result object
	 * rather than null. Only successful responses are cached, each stamped with its fetch time.
	 */
	private AppLifeOrderResult requestOrders(String url) {
		HashMap<String, String> params = ApiParamsUtils.getBaseParams(context, true);
		ApiResult webResult = networkManager.fetchWithParams(url, params);
		AppLifeOrderResult result = new AppLifeOrderResult();
		if (webResult != null) {
			result = AppBasicProResult.convertFromWebResult(result, webResult);
			result.setObjectLastTime(System.currentTimeMillis());
			if (webResult.isSuccess()) {
				cacheResult(url, result);
			}
		}
		return result;
	}

	/**
	 * Adds order_id to the base parameters, then parses the order model from the response data and
	 * attaches it together with the response status. A null response gives an empty result with no
	 * model.
	 */
	public AppOrderDetailResult getOrderDetail(String url, String id) {
		HashMap<String, String> params = ApiParamsUtils.getBaseParams(context, true);
		params.put("order_id", id);
		ApiResult apiResult = networkManager.fetchWithParams(url, params);
		AppOrderDetailResult result = new AppOrderDetailResult();
		if (apiResult != null) {
			LifeOrderModel orderModel = LifeOrderModel.convertFromJson(new LifeOrderModel(), apiResult.getData());
			result.fillWithWebServiceResult(apiResult);
			result.setLifeOrderModel(orderModel);
		}
		return result;
	}

	String getCacheFolder() {
		return StoragePaths.LIFE_DIR;
	}

	/**
	 * Each distinct URL hashes to its own cache file.
	 */
	String getCacheKey(String url) {
		return Md5Utils.md5Half(url);
	}

	/**
	 * The result is restamped here so that its age is measured from the moment of writing.
	 */
	void cacheResult(String id, AppBasicProResult result) {
		result.setObjectLastTime(System.currentTimeMillis());
		File file = FileStorage.getInstance().getOrCreateFile(getCacheFolder(), getCacheKey(id), this.context);
		FileStorage.getInstance().writeString(result.toJson(), file, false);
	}

	/**
	 * A result is expired only when it is strictly older than outTime. With outTime 300000, a
	 * result stamped 301000 ms ago is expired, while one stamped exactly 300000 ms ago is not. The
	 * context argument is not used.
	 */
	public boolean isCacheExpired(Context context, AppBasicProResult result, long outTime) {
		long lastTime = result.getObjectLastTime();
		long diffTime = System.currentTimeMillis() - lastTime;
		return diffTime > outTime;
	}

	/**
	 * An empty or null URL returns null without making a request.
	 */
	public ApiResult requestWebResult(String url) {
		if(TextUtils.isEmpty(url)){
			return null;
		}
		HashMap<String, String> params = ApiParamsUtils.getBaseParams(context, true);
		return networkManager.fetchWithParams(url, params);
	}
}
