/*
 * Builds and sends the social friend, search, comment and user-action requests through the
 * inherited networkManager. Each public load method first asks a private cache getter and then
 * falls back to a request method. Every cache getter here returns null, so a failed remote call
 * makes the public method return null, while a successful one returns the converted result.
 * Request methods start from the context's default API parameters, add their own fields, convert
 * any response into the typed result and stamp it with the current time. Blacklist and ban
 * requests instead sign the URL's own query and merge in URL-encoded base parameters.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppSnsCommentDetailResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppSnsFriendResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsFriendMoreResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.UrlHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class SnsFriendManager extends ChannelCacheManager {
    public SnsFriendManager(Context context) {
        super(context);
    }

    @Nullable
    private AppSnsFriendResult getCachedFriendList(String url) {
        return null;
    }

    @Nullable
    private SnsFriendMoreResult getCachedFriendPage(String url, String _uid, String act) {
        return null;
    }

    @Nullable
    private SnsFriendMoreResult getCachedSearchResult(String url, String _uid, String act) {
        return null;
    }

    @Nullable
    private AppSnsCommentDetailResult getCachedCommentDetail(String url) {
        return null;
    }

    public AppSnsFriendResult fetchFriends(String url, Bundle parameters, SnsFriendActivity.PageType pageType, SnsFriendLoader.LoaderType loaderType) {
        AppSnsFriendResult result = getCachedFriendList(url);
        // A usable cached value would be returned without any network call; otherwise a remote
        // result that is not normal is discarded in favour of the cached value.
        if (!AppBasicProResult.isNormal(result)) {
            AppSnsFriendResult remoteResult = requestFriends(url, parameters, pageType, loaderType);
            if (AppBasicProResult.isNormal(remoteResult)) {
                return remoteResult;
            }
        }
        return result;
    }

    private AppSnsFriendResult requestFriends(String url, Bundle parameters, SnsFriendActivity.PageType pageType, SnsFriendLoader.LoaderType loaderType) {
        AppSnsFriendResult appSnsAtfriendResult = new AppSnsFriendResult();
        Map<String, String> params = ApiParamsUtils.getDefaultParams(this.context);
        // Follow, fans and doyen pages send the viewed uid as access_uid. They add min_id only
        // when loading the next page with a non-empty id from the bundle, so a first load starts
        // from the top. The parameters bundle must be non-null for every case except blacklist and
        // default.
        switch (pageType) {
            case isFollowFragment:
                String followUid = parameters.getString("sns_friend_uid_key");
                String followDoyenId = parameters.getString("sns_friend_min_id_key");
                params.put("access_uid", followUid);
                if (loaderType == SnsFriendLoader.LoaderType.isFriendNextLoader && followDoyenId != null && !"".equals(followDoyenId)) {
                    params.put("min_id", followDoyenId);
                }
                break;
            case isFansFragment:
            case isDoyenFragment:
                String otherUid = parameters.getString("sns_friend_uid_key");
                String doyenId = parameters.getString("sns_friend_min_id_key");
                params.put("access_uid", otherUid);
                if (loaderType == SnsFriendLoader.LoaderType.isFriendNextLoader && doyenId != null && !"".equals(doyenId)) {
                    params.put("min_id", doyenId);
                }
                break;
            // Like-user pages identify the feed by its id and author uid; no paging id is sent.
            case isLikeUserFragment:
                String feedId = parameters.getString("sns_like_feed_id_key");
                String feedUid = parameters.getString("sns_like_feed_uid_key");
                params.put("feed_id", feedId);
                params.put("feed_uid", feedUid);
                break;
            case isBlackListFragment:
                // The blacklist page takes the signed-URL path and skips the default parameters
                // built above.
                return fetchSignedResult(url, appSnsAtfriendResult);
            default:
                break;
        }

        // If the call gives no ApiResult, the empty result object is returned, not null, and the
        // caller's isNormal check decides what to do with it.
        ApiResult apiResult = networkManager.fetchWithParams(url, params);
        if (apiResult != null) {
            appSnsAtfriendResult = AppBasicProResult.convertFromWebResult(appSnsAtfriendResult, apiResult);
            appSnsAtfriendResult.setObjectLastTime(System.currentTimeMillis());
        }
        return appSnsAtfriendResult;
    }

    private AppSnsFriendResult fetchSignedResult(String url, AppSnsFriendResult result) {
        // An invalid URL, a URL without query parameters, or one lacking sign_arg makes the method
        // return the result unfilled, with no request sent.
        if (!UrlHelper.isValidUrl(url)) {
            return result;
        }

        // Base part of the URL without its query
        String urlGeneralPart = UrlParamUtils.getUrlPrefix(url);

        Map<String, String> urlParams = UrlParamUtils.parseUrlParams(url);
        if (urlParams == null || urlParams.isEmpty()) {
            return result;
        }

        if (!urlParams.containsKey("sign_arg")) {
            return result;
        }

        if (urlParams.containsKey("sign_arg")) {
            // addSignature receives the query map before base parameters are merged in, and its
            // output is written over the query values.
            Map<String, String> requestSignParams = UrlParamUtils.addSignature(urlParams);
            urlParams.putAll(requestSignParams);
        }

        // Base parameters are added URL-encoded
        Map<String, String> baseParams = ApiParamsUtils.getBaseParams(this.context, true);
        // Base parameters are written after the signature and overwrite any query parameter of the
        // same name; an entry whose encoding fails is left out.
        for (Iterator<Map.Entry<String, String>> iterator = baseParams.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            try {
                String encodeString = URLEncoder.encode(entry.getValue(), "utf-8");
                urlParams.put(entry.getKey(), encodeString);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }

        // The request goes to the URL prefix with the merged map, so the original query travels
        // only as parameters.
        ApiResult webResult = networkManager.fetchWithParams(urlGeneralPart, urlParams);
        if (webResult != null) {
            result = AppBasicProResult.convertFromWebResult(result, webResult);
            result.setObjectLastTime(System.currentTimeMillis());
        }
        return result;
    }

    public SnsFriendMoreResult loadFriendPage(String url, String act, @Nullable String q) {
        // act and q are passed on in the positions the cache getter names _uid and act.
        SnsFriendMoreResult result = getCachedFriendPage(url, act, q);
        if (!AppBasicProResult.isNormal(result)) {
            SnsFriendMoreResult remoteResult = fetchFriendPage(url, act, q);
            if (AppBasicProResult.isNormal(remoteResult)) {
                return remoteResult;
            }
        }
        return result;
    }

    private SnsFriendMoreResult fetchFriendPage(String url, String act, @Nullable String q) {
        SnsFriendMoreResult result = new SnsFriendMoreResult();
        Map<String, String> paramsMap = ApiParamsUtils.getDefaultParams(this.context);
        // The act argument goes out as _uid and q as act.
        paramsMap.put("_uid", act);
        paramsMap.put("act", q);
        ApiResult apiResult = networkManager.fetchWithParams(url, paramsMap);
        if (apiResult != null) {
            result = AppBasicProResult.convertFromWebResult(result, apiResult);
            result.setObjectLastTime(System.currentTimeMillis());
        }
        return result;
    }

    public SnsFriendMoreResult searchFriends(String url, @Nullable String key, String action) {
        SnsFriendMoreResult result = getCachedSearchResult(url, key, action);
        if (!AppBasicProResult.isNormal(result)) {
            SnsFriendMoreResult remoteResult = requestSearchFriends(url, key, action);
            if (AppBasicProResult.isNormal(remoteResult)) {
                return remoteResult;
            }
        }
        return result;
    }

    /**
     * act is always find; key is sent as _uid and action as q, each only when non-empty.
     */
    private SnsFriendMoreResult requestSearchFriends(String url, String key, String action) {
        SnsFriendMoreResult result = new SnsFriendMoreResult();
        Map<String, String> paramsMap = ApiParamsUtils.getDefaultParams(this.context);
        if (!TextUtils.isEmpty(key)) {
            paramsMap.put("_uid", key);
        }
        paramsMap.put("act", "find");
        if (!TextUtils.isEmpty(action)) {
            paramsMap.put("q", action);
        }

        ApiResult apiResult = networkManager.fetchWithParams(url, paramsMap);
        if (apiResult != null) {
            result = AppBasicProResult.convertFromWebResult(result, apiResult);
            result.setObjectLastTime(System.currentTimeMillis());
        }
        return result;
    }

    public AppSnsCommentDetailResult loadCommentDetail(String url) {
        AppSnsCommentDetailResult result = getCachedCommentDetail(url);
        if (!AppBasicProResult.isNormal(result)) {
            AppSnsCommentDetailResult remoteResult = requestCommentDetail(url);
            if (AppBasicProResult.isNormal(remoteResult)) {
                return remoteResult;
            }
        }
        return result;
    }

    private AppSnsCommentDetailResult requestCommentDetail(String url) {
        AppSnsCommentDetailResult result = new AppSnsCommentDetailResult();

        // Comment detail is fetched from the URL as given, with no default parameters added.
        ApiResult apiResult = networkManager.fetch(url);
        if (apiResult != null) {
            result = AppBasicProResult.convertFromWebResult(result, apiResult);
            result.setObjectLastTime(System.currentTimeMillis());
        }
        return result;
    }

    /**
     * Unlike the load methods, this and the other action requests return the raw ApiResult without
     * conversion or timestamp.
     */
    public ApiResult requestFriendAction(String url, String uid, String friendId, String action) {
        Map<String, String> paramsMap = ApiParamsUtils.getDefaultParams(this.context);
        paramsMap.put("_uid", uid);
        paramsMap.put("friend_id", friendId);
        paramsMap.put("act", action);
        return networkManager.fetchWithParams(url, paramsMap);
    }

    /**
     * Package-private ban request that mirrors the blacklist signing steps. When any check fails,
     * it returns null and sends no request.
     */
    ApiResult requestBanUser(String url, String uid) {
        // Requires a valid URL and a non-empty ban uid
        if (!UrlHelper.isValidUrl(url) || TextUtils.isEmpty(uid)) {
            return null;
        }

        // Base part of the URL without its query
        String urlGeneralPart = UrlParamUtils.getUrlPrefix(url);

        Map<String, String> urlParams = UrlParamUtils.parseUrlParams(url);
        if (urlParams == null || urlParams.isEmpty()) {
            return null;
        }

        if (!urlParams.containsKey("sign_arg")) {
            return null;
        }

        if (urlParams.containsKey("sign_arg")) {
            Map<String, String> requestSignParams = UrlParamUtils.addSignature(urlParams);
            urlParams.putAll(requestSignParams);
        }

        // Base parameters are added URL-encoded
        Map<String, String> baseParams = ApiParamsUtils.getBaseParams(this.context, true);
        for (Iterator<Map.Entry<String, String>> iterator = baseParams.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            try {
                String encodeString = URLEncoder.encode(entry.getValue(), "utf-8");
                urlParams.put(entry.getKey(), encodeString);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }

        // ban_uid is put last, so it overrides any ban_uid from the query or base parameters, and
        // it is not in the map addSignature received.
        urlParams.put("ban_uid", uid);

        return networkManager.fetchWithParams(urlGeneralPart, urlParams);
    }

    /**
     * Sends the feed, feed author, acting user and comment ids together with the default
     * parameters.
     */
    public ApiResult requestFeedCommentAction(String url, String feedId, String feedUid,  String uid, String commentId) {
        Map<String, String> paramsMap = ApiParamsUtils.getDefaultParams(this.context);
        paramsMap.put("feed_id", feedId);
        paramsMap.put("feed_uid", feedUid);
        paramsMap.put("uid", uid);
        paramsMap.put("comment_id", commentId);
        return networkManager.fetchWithParams(url, paramsMap);
    }

    public ApiResult requestFeedUserAction(String url, String uid, String feedId) {
        Map<String, String> paramsMap = ApiParamsUtils.getDefaultParams(this.context);
        paramsMap.put("uid", uid);
        paramsMap.put("feed_id", feedId);
        return networkManager.fetchWithParams(url, paramsMap);
    }

}
