/*
 * Fetches data for the post-writing screens over the network: a friend list, friend search results
 * and post labels. Each method starts from an empty result object and sends the context's default
 * request parameters, plus search fields in searchFriends, through the inherited networkManager.
 * When a response arrives, the method replaces the empty object with the converted one and stamps
 * it with the current time. When fetchWithParams returns null, the caller gets the untouched empty
 * result with no timestamp set.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;

import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppAddFriendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPostLabelResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 发表评论的附加的接口
 */
public class PostWriteApi extends ChannelCacheManager {

	public PostWriteApi(Context context) {
		super(context);
	}

	/**
	 * 获取添加好友搜索的结果列表
	 */
	public AppAddFriendResult getAddFriendData(String searchFriendUrl) {
		AppAddFriendResult appAddFriendResult = new AppAddFriendResult();
		HashMap<String, String> params = ApiParamsUtils.getDefaultParams(this.context);
		ApiResult webResult = this.networkManager.fetchWithParams(searchFriendUrl,params);
		if (webResult != null) {
			// convertFromWebResult returns the filled object, so the result is reassigned rather
			// than changed in place; the two other methods follow the same pattern.
			appAddFriendResult = AppBasicProResult.convertFromWebResult(appAddFriendResult,webResult);
			appAddFriendResult.setObjectLastTime(System.currentTimeMillis());
		}
		return appAddFriendResult;
	}

    /**
     * 搜索用户
     */
    public AppAddFriendResult searchFriends(String searchFriendUrl,String _uid, String key) {
        AppAddFriendResult appAddFriendResult = new AppAddFriendResult();
        Map<String,String> params = ApiParamsUtils.getDefaultParams(this.context);
        // These three keys go into the map returned by getDefaultParams, so a default parameter
        // with the same name would be overwritten.
        params.put("_uid",_uid);
        params.put("action", "search");
        params.put("keyword", key);
        ApiResult webResult = this.networkManager.fetchWithParams(searchFriendUrl,params);
        if (webResult != null) {
            appAddFriendResult = AppBasicProResult.convertFromWebResult(appAddFriendResult,webResult);
            appAddFriendResult.setObjectLastTime(System.currentTimeMillis());
        }
        return appAddFriendResult;
    }

	// get labels
	public AppGetPostLabelResult getPostLabels(String postLabelUrl) {
		AppGetPostLabelResult appGetPostLabelResult = new AppGetPostLabelResult();
		HashMap<String, String> params = ApiParamsUtils.getDefaultParams(this.context);
		ApiResult webResult = this.networkManager.fetchWithParams(postLabelUrl,params);
		if (webResult != null) {
			appGetPostLabelResult = AppBasicProResult.convertFromWebResult(appGetPostLabelResult,webResult);
			appGetPostLabelResult.setObjectLastTime(System.currentTimeMillis());
		}
		return appGetPostLabelResult;
	}

}
