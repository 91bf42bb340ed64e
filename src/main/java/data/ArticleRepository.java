/*
 * Wraps the news-flash API calls in RxJava types. Each public method builds its parameters from
 * the defaults plus the device id, calls the shared ApiClient inside fromCallable or fromAction,
 * and turns a non-success status into an IOException so the subscriber sees an error. Nothing runs
 * until the returned Single or Completable is subscribed, and the call runs on whatever scheduler
 * the caller picks.
 */
package data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetNewsFlashResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * 快讯的数据来源：列表、点赞、条目的点赞数与评论数、统计上报
 */
public class ArticleRepository {
    private final Context context;
    private final String deviceId;

    public ArticleRepository(@NonNull Context context, String deviceId) {
        this.context = context;
        this.deviceId = deviceId;
    }

    /**
     * Adds the device id as _udid to the default parameters, and adds pk only when an article key
     * is given; fetchList passes null, so list requests carry no pk.
     */
    private HashMap<String, String> params(String pk) {
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("_udid", deviceId);
        if (pk != null) {
            params.put("pk", pk);
        }
        return params;
    }

    /**
     * Used by fetchExtraInfo. Any status other than success becomes an IOException carrying the
     * server message, which fails the Single.
     */
    private ApiResult fetch(String url, String pk) throws IOException {
        ApiResult result = ApiClient.getInstance().fetchWithParams(url, params(pk));
        if (result.getStatusCode() != ApiResult.RESPONSE_CODE_SUECESS) {
            throw new IOException(result.getMessage());
        }
        return result;
    }

    /**
     * 读取一页快讯
     *
     * @param isRefresh 是否为刷新（第一页）
     * @param force     是否强制刷新
     */
    public Single<AppGetNewsFlashResult> fetchList(String url, boolean isRefresh, boolean force) {
        return Single.fromCallable(() -> {
            HashMap<String, String> params = params(null);
            // force_refresh is sent only when a first-page load is forced; force is ignored when a
            // later page is loaded.
            if (isRefresh && force) {
                params.put("force_refresh", "1");
            }
            ApiResult result = ApiClient.getInstance().fetchWithParams(url, params);
            if (result.getStatusCode() != ApiResult.RESPONSE_CODE_SUECESS) {
                throw new IOException(result.getMessage());
            }
            // fromJson parses the response body into the list result model.
            return (AppGetNewsFlashResult) new AppGetNewsFlashResult().fromJson(result.getData());
        });
    }

    /**
     * 点赞或取消点赞，apiUrl为点赞或取消点赞的地址
     */
    public Completable like(String apiUrl, String articlePk, String channelId) {
        return Completable.fromAction(() -> {
            HashMap<String, String> params = params(articlePk);
            // The channel id goes under app_id, next to the article pk.
            params.put("app_id", channelId);
            ApiResult result = ApiClient.getInstance().fetchWithParams(apiUrl, params);
            if (result.getStatusCode() != ApiResult.RESPONSE_CODE_SUECESS) {
                throw new IOException(result.getMessage());
            }
        });
    }

    /**
     * 条目的点赞数、是否已赞和评论数（不能评论的文章不读评论数）
     */
    public Single<Bundle> fetchExtraInfo(@NonNull ChannelUrlModel channelUrl, String articlePk, boolean noComment) {
        return Single.fromCallable(() -> {
            Bundle bundle = new Bundle();
            // Each count is requested only when its URL is configured, so an empty URL leaves that
            // key out of the bundle. For example, like 12 with user_like Y gives 12 and true; a
            // missing like field reads as 0 through optInt, and a missing user_like reads as
            // false.
            if (!TextUtils.isEmpty(channelUrl.getLike_count_url())) {
                JSONObject like = new JSONObject(fetch(channelUrl.getLike_count_url(), articlePk).getData());
                bundle.putInt("i_like_count_key", like.optInt("like"));
                bundle.putBoolean("b_item_is_like_key", "Y".equals(like.optString("user_like")));
            }
            // The comment count is skipped for articles that cannot be commented on, even when its
            // URL exists.
            if (!noComment && !TextUtils.isEmpty(channelUrl.getComment_count_url())) {
                JSONObject comment = new JSONObject(fetch(channelUrl.getComment_count_url(), articlePk).getData());
                bundle.putInt("i_comment_count_key", comment.optInt("comment_counts"));
            }
            return bundle;
        });
    }

    /**
     * 上报统计，action为open或exposure
     */
    public Completable stat(String statUrl, String articlePk, String action) {
        return Completable.fromAction(() -> {
            HashMap<String, String> params = params(articlePk);
            params.put("action", action);
            // The status is not checked here, so a failed report still completes; only a thrown
            // exception reaches the subscriber.
            ApiClient.getInstance().fetchWithParams(statUrl, params);
        });
    }
}
