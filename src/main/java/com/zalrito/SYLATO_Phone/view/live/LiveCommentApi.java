package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleLiveModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveDetailInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveEmojiUpdateResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

/**
 * Requests of a live page: its info, the refreshed detail, the emoji list, comment pages and
 * sending a comment. Each url comes from the live's own data.
 */
public class LiveCommentApi extends BaseService {

    public LiveCommentApi(Context context) {
        super(context);
    }

    /**
     * The whole live; with needUserInfo the login identity goes along. Null on a failed request.
     */
    public ArticleLiveModel loadLiveInfo(String apiUrl, boolean needUserInfo) {
        return fetchModel(apiUrl, ApiParamsUtils.getParamsByLogin(needUserInfo, context), new ArticleLiveModel());
    }

    /**
     * The live's detail, polled while the page is open. Null on a failed request.
     */
    public LiveDetailInfoModel refreshLiveInfo(String url) {
        return fetchModel(url, ApiParamsUtils.getDefaultParams(context), new LiveDetailInfoModel());
    }

    public AppLiveEmojiUpdateResult loadEmoji(String url) {
        return fetchModel(url, ApiParamsUtils.getDefaultParams(context), new AppLiveEmojiUpdateResult());
    }

    public AppLiveCommentResult loadComments(String url) {
        AppLiveCommentResult result = new AppLiveCommentResult();
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        ApiResult apiResult = networkManager.fetchWithParams(url, ApiParamsUtils.getDefaultParams(context));
        return AppBasicProResult.convertFromWebResult(result, apiResult);
    }

    /**
     * The next page of comments, from the next url of the last page.
     */
    public AppLiveCommentResult fetchComments(String nextUrl) {
        return loadComments(nextUrl);
    }

    /**
     * The comments sent before the viewer came in (the comment info's pre url).
     */
    public AppLiveCommentResult getPreComments(String preUrl) {
        return loadComments(preUrl);
    }

    /**
     * Sends a comment, as a reply when commentId is given.
     */
    public ApiResult sendComment(String content, String commentId, String commentType, String url) {
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("content", content);
        if (!TextUtils.isEmpty(commentId)) {
            params.put("comment_id", commentId);
        }
        if (!TextUtils.isEmpty(commentType)) {
            params.put("comment_type", commentType);
        }
        return networkManager.fetchWithParams(url, params);
    }

    private <T extends BasicProObject> T fetchModel(String url, HashMap<String, String> params, T model) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ApiResult apiResult = networkManager.fetchWithParams(url, params);
        if (apiResult == null || !apiResult.isSuccess() || TextUtils.isEmpty(apiResult.getData())) {
            return null;
        }
        T result = BasicProObject.convertFromJson(model, apiResult.getData());
        result.setObjectLastTime(System.currentTimeMillis());
        return result;
    }
}
